/*
 * Shows a paged list of recorded files that a camera server serves over HTTP, and opens a player
 * when an entry is tapped. onCreate reads the server address from the starting intent and builds
 * the views, so it must run before anything else. Each load builds a URL from serverIp,
 * serverPort, channelId and pageIndex, then starts a TabVideoListTask and keeps it in loadTask.
 * reload starts again at page 0 with replaceList set to true, while the load-more button moves to
 * the next page with replaceList set to false. onResume always calls reload, and onPause cancels
 * the task kept in loadTask.
 */
package com.taltavik.athome.camera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.taltavik.athome.util.Logger;
import com.taltavik.athome.camera.viewtools.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AtHomeCameraTabVideolist extends BaseActivity implements AdapterView.OnItemClickListener, Refreshable{
	ListView listView;
	TabVideoListAdapter adapter;
	List videoList;
	View footerView;
	String serverIp;
	String serverPort;
	String baseUrl;
	String currentUrl;
	/**
	 * Each request sets this before its task starts: reload sets it to true and load more sets it
	 * to false, so it always matches the newest request.
	 */
	boolean replaceList = false;
	int cameraCount;
	int channelId;
	Button loadMoreButton;
	ProgressDialog progressDialog;
	/**
	 * Counts pages from 0. reload resets it, and load more increments it before the URL is built.
	 */
	int pageIndex;
	boolean resetPending;
	/**
	 * Holds only the most recently started task. Starting a new load overwrites the reference, so
	 * onPause can cancel only the newest one.
	 */
	private AsyncTask loadTask;
	com.taltavik.athome.camera.viewtools.ViewHelper viewHelper = new com.taltavik.athome.camera.viewtools.ViewHelper();
	
    @Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.btn_servsetting://go to setting page
			Intent intent = new Intent();
			intent.putExtra("serv_ip", serverIp);
			intent.putExtra("serv_port", serverPort);
			intent.setClass(this, AtHomeCameraServerSetting.class);
			startActivity(intent);
			break;
		case R.id.btn_loadmore://load more videos from server
			pageIndex ++;
			currentUrl = "http://"+serverIp+":"
			+serverPort+"/hzdq" + String.format("%02d%04d", channelId, 
					pageIndex*26);
			loadMoreButton.setText(R.string.loading);
			
			Logger.log(Log.DEBUG, "AtHomeCameraTabVideolist", 
					"1.url="+currentUrl);
			
			replaceList = false;
			// The task is created with this activity and reads the state set above, so replaceList
			// and pageIndex must be set before execute.
			loadTask = new TabVideoListTask(this).execute(currentUrl);
			break;
		}
	}
    
    @Override
    public final void reload() {
    	
    	// pageIndex=0时，相当于重新刷新
    	pageIndex = 0;
    	resetPending = false;
    	currentUrl = "http://"+serverIp+":"
		+serverPort+"/hzdq" + String.format("%02d%04d", channelId, 
				pageIndex*26);
    	replaceList = true;
    	// Kept in loadTask so onPause can cancel it, as is the load-more task.
    	loadTask = new TabVideoListTask(this).execute(currentUrl);
    	
    }
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atc_tab_videolist);
        
        // The starting intent must carry extras. serv_ip and serv_port are needed because every
        // URL and the setting page use them.
        Bundle bundle = this.getIntent().getExtras();
        serverIp = bundle.getString("serv_ip");
        serverPort = bundle.getString("serv_port");
        // Bundle.getInt returns 0 when camera_num is absent, so cameraCount is then 1.
        cameraCount = bundle.getInt("camera_num")+1;
        channelId = 99;
        pageIndex = 0;
        resetPending = false;
        baseUrl = "http://"+serverIp+":"
		+serverPort+"/";
        // Page 0 gives the suffix "990000". onResume calls reload right after creation, so this
        // value is rebuilt before the first load.
        currentUrl = "http://"+serverIp+":"
				+serverPort+"/hzdq" + String.format("%02d%04d", channelId, 
						pageIndex*26);
        Logger.log(Log.DEBUG, "AtHomeCameraTabVideolist", 
        		"1.url="+currentUrl);

        listView = (ListView)this.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        videoList = new ArrayList();
		LayoutInflater inflater = LayoutInflater.from(this);
        // The footer starts hidden and is added as not selectable, so taps on it reach the
        // load-more button's click listener and not onItemClick. It is added before setAdapter,
        // which older ListView versions require.
        footerView = inflater.inflate(R.layout.tab_video_list_footer, null);
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView, null, false);
        loadMoreButton = (Button)footerView.findViewById(R.id.btn_loadmore);
        loadMoreButton.setText(R.string.load_more_videofile);
        loadMoreButton.setOnClickListener(this);
        adapter = new TabVideoListAdapter(this, this);
        listView.setAdapter(adapter);
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {	
		// Position 0 never opens a file. Position n reads videoList entry n-1, so row 1 maps to
		// entry 0.
		if(position>0){
			Map info = (Map)videoList.get(position-1);
			if(info!=null){
				String videoName = (String)info.get("video_name");
				String videoUrl = baseUrl+videoName;
				Logger.log(Log.DEBUG, "AtHomeCameraTabVideolist", 
						"********* videoUrl="+videoUrl);
				if(this.serverIp!=null&&this.serverIp.equals("127.0.0.1")){
					String videoSize = (String)info.get("video_size");
					if(videoSize!=null){
						if(videoSize.endsWith("M")){
							this.showToast(R.string.net_local_can_only_play_pictures);
							return;
						}
					}
				}
				Intent intent = new Intent();
				intent.putExtra("url", videoUrl);
				intent.setClass(view.getContext(), playVideoView.class);		
				view.getContext().startActivity(intent);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		// Cancels the task kept in loadTask, so no load finishes after the activity leaves the
		// screen.
		if(loadTask!=null&&!loadTask.isCancelled()){
			loadTask.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		// Every resume reloads the list from its first page, so returning from the setting or
		// player page shows it afresh.
		reload();
	}   
}
