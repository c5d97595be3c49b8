/*
 * Shows a paged list of recorded files from a camera server under a custom title bar, and plays a
 * tapped entry. onCreate takes serv_ip and serv_port from the intent and builds the URLs and the
 * list view, so it must run first. reload fetches page 0 with replaceList set to true, and the
 * load-more footer button fetches the next page with replaceList set to false. Both paths run a
 * VideoListTask and keep it in loadTask. onResume reloads every time, and onPause cancels the kept
 * task.
 */
package com.taltavik.athome.camera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.taltavik.athome.util.Logger;
import com.taltavik.athome.camera.viewtools.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AtHomeCameraVideolist extends BaseActivity implements AdapterView.OnItemClickListener, Refreshable{
	ListView listView;
	VideoListAdapter adapter;
	List videoList;
	View footerView;
	String serverIp;
	String serverPort;
	String baseUrl;
	String currentUrl;
	/**
	 * reload sets this to true and load more sets it to false, each before starting the task, so
	 * the task sees the flag for its own request.
	 */
	boolean replaceList = false;
	int channelId;
	Button loadMoreButton;
	ProgressDialog progressDialog;
	/**
	 * pageIndex 0 is the first page. Each load-more tap adds one, and reload sets it back to 0.
	 */
	int pageIndex;
	boolean resetPending;
	/**
	 * Only the latest task is kept, so an earlier load is no longer reachable once a new one
	 * starts.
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
			replaceList = false;
			// For pageIndex 2 the "%02d%04d" format turns 99 and 52 into "990052", so the URL ends
			// in /hzdq990052.
			currentUrl = "http://"+serverIp+":"
			+serverPort+"/hzdq" + String.format("%02d%04d", channelId, 
					pageIndex*26);
			loadMoreButton.setText(R.string.loading);
			
			Logger.log(Log.DEBUG, "AtHomeCameraTabVideolist", 
					"1.url="+currentUrl);
			loadTask = new VideoListTask(this).execute(currentUrl);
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
    	// Stored so onPause can cancel it, as is the load-more task.
    	loadTask = new VideoListTask(this).execute(currentUrl);
    	
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This request has to come before setContentView, or Android throws. initTitleBar then
        // relies on the custom title being present.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.atc_tab_videolist);
        initTitleBar(R.string.item_valumelist,R.string.tab_2);
        
        // getExtras must be non-null, and serv_ip and serv_port must be present, since every URL
        // and the setting page use them.
        Bundle bundle = this.getIntent().getExtras();
        serverIp = bundle.getString("serv_ip");
        serverPort = bundle.getString("serv_port");
        channelId = 99;
        pageIndex = 0;
        resetPending = false;
        baseUrl = "http://"+serverIp+":"
		+serverPort+"/";
        // The first-page URL ends in /hzdq990000. reload builds the same URL again when onResume
        // runs right after creation.
        currentUrl = "http://"+serverIp+":"
				+serverPort+"/hzdq" + String.format("%02d%04d", channelId, 
						pageIndex*26);
        Logger.log(Log.DEBUG, "AtHomeCameraTabVideolist", 
        		"1.url="+currentUrl);

        listView = (ListView)this.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        videoList = new ArrayList();
		LayoutInflater inflater = LayoutInflater.from(this);
        // The footer holds the load-more button and starts hidden. Adding it as not selectable
        // keeps it out of onItemClick, and adding it before setAdapter is what older ListView
        // versions require.
        footerView = inflater.inflate(R.layout.tab_video_list_footer, null);
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView, null, false);
        loadMoreButton = (Button)footerView.findViewById(R.id.btn_loadmore);
        loadMoreButton.setText(R.string.load_more_videofile);
        loadMoreButton.setOnClickListener(this);
        adapter = new VideoListAdapter(this, this);
        listView.setAdapter(adapter);
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {	
		// Row 0 never opens a file. Row n uses videoList entry n-1, so the rows run one ahead of
		// the list indices.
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
				// The player is started from the row view's context and gets the full file URL,
				// built as baseUrl plus video_name.
				intent.setClass(view.getContext(), playVideoView.class);		
				view.getContext().startActivity(intent);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		// Cancels the running load, so no page arrives after pause.
		if(loadTask!=null&&!loadTask.isCancelled()){
			loadTask.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		// Each resume reloads the list from its first page.
		reload();
	}   
}
