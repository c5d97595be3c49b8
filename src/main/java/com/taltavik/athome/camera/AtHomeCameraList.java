/*
 * Shows the cameras of one server, as passed in by the launching intent. A tapped row opens the
 * per-camera tab screen, and the buttons open the server's video list or custom settings. onCreate
 * also requests push registration when no id is stored and registers a connectivity receiver for
 * the activity's lifetime; the notify receiver lives from onStart to onStop. A selection saved in
 * shared preferences is read once in onCreate, applied to the adapter on each resume and removed
 * from the preferences on pause, and a logout prompt appears on resume only while active is still
 * true from onCreate.
 */
package com.taltavik.athome.camera;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.taltavik.athome.util.Logger;
import com.taltavik.athome.camera.filter.C2dmConfig;
import com.taltavik.athome.camera.filter.EmailValidator;
import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AtHomeCameraList extends BaseActivity implements OnItemClickListener {

    private Button videoListButton;
    /**
     * Registered in onStart and unregistered in onStop, so notifications are received only while
     * the list is visible.
     */
    BroadcastReceiver notifyReceiver = new NotifyReceiver(this);
    int cameraCount;
    int appId;
    CameraListAdapter adapter;
    String servIp;
    String servPort;
    String servCid;
    ArrayList cameras;
    ListView cameraListView;
    /**
     * Read once in onCreate; onPause removes the stored entries but not these fields, so every
     * later onResume reapplies the same selection.
     */
    String savedIndex = "";
    String savedScid = "";
    PeekaViewApplication app;
    /**
     * Set true only in onCreate and cleared in onPause and onStop, so it is true only through the
     * first onStart and onResume after creation.
     */
    private boolean active = false;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.camera_list);
        setHeader(R.string.camera_list_title, R.string.setting_title);


        Intent intent = getIntent();
        cameraCount = intent.getIntExtra("camer_number", 0/*Default Value*/);
        servIp = intent.getStringExtra("serv_ip");
        servPort = intent.getStringExtra("serv_port");
        servCid = intent.getStringExtra("serv_cid");
        cameras = intent.getStringArrayListExtra("camers");

        cameraListView = (ListView)findViewById(R.id.cameralist_listview);

        videoListButton = (Button)findViewById(R.id.cameralist_btn_videolist);

        videoListButton.setOnClickListener(this);

        // Without a stored registration id, registration is requested with the configured sender
        // id; otherwise the existing id is stored again.
        String registration = C2DMRegistration.getRegistrationId(this);
        if(registration.equals("") ){
        	Logger.log(Log.DEBUG,"AtHomeCameraList","Register C2DM");
            C2DMRegistration.register(this, C2dmConfig.senderId);
        }
        else{
        	Logger.log(Log.DEBUG,"AtHomeCameraList","C2DM registered");
        	C2DMRegistration.storeRegistrationId(this, C2DMRegistration.getRegistrationId(this));
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(1000);
        // Unregistered in onDestroy, so this receiver spans the whole activity lifetime.
        registerReceiver(connectivityReceiver, filter);

        app = (PeekaViewApplication)getApplication();

        appId = app.getAppId();
        SharedPreferences fileData = this.getSharedPreferences("", MODE_PRIVATE);
        savedIndex = fileData.getString("index", "");
        savedScid = fileData.getString("scid", "");
        active = true;
    }

    @Override
    protected final void onBackAction()
    {
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())  // specify processing according to button ID
        {
            case R.id.header_button_right:
            {
                Intent launchIntent = new Intent();
                launchIntent.putExtra("serv_ip", servIp);
                launchIntent.putExtra("serv_port", servPort);

                launchIntent.setClass(this, AtHomeCameraServerCustomSetting.class);
                startActivity(launchIntent);
                break;

            }

            case R.id.header_button_left:
            {
                Logger.log(Log.DEBUG,"AtHomeCameraList"," click BACK button");
                finish();
                break;
            }

            case R.id.cameralist_btn_videolist:
            {
                Logger.log(Log.DEBUG,"AtHomeCameraList"," videolist button");
                // The video list opens only when Logger reports a connection; otherwise the tap is
                // ignored.
                if (Logger.isConnected() == true)
                {
                    Intent intent = new Intent();
                    intent.putExtra("serv_ip", servIp);
                    intent.putExtra("serv_port", servPort);
                    intent.putExtra("camera_num", 99);
                    intent.setClass(AtHomeCameraList.this, AtHomeCameraVideolist.class);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int iCam, long id)
    {
        Intent intent = new Intent();
        intent.putExtra("serv_ip", servIp);
        intent.putExtra("serv_port", servPort);
        // The row position is passed as the camera number, and tab_id 101 makes the tab screen
        // open on its camera tab in full-screen mode.
        intent.putExtra("camera_num", iCam);
        intent.putExtra("tab_id", 101);
        intent.setClass(this, AtHomeCameraMainTab.class);
        startActivity(intent);
    }

    private final BroadcastReceiver connectivityReceiver = new NetworkReceiver(this);

    @Override
    public void onStart()
    {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltavik.athome.camera.notifyReceiver");
        registerReceiver(notifyReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // The adapter is rebuilt on every resume from the intent data read in onCreate.
        adapter = new CameraListAdapter(this, servIp, servPort, cameraCount, cameras);

        // hasText keeps parseInt from seeing an empty value, and the scid selection is applied
        // only when the saved scid equals this server's cid.
        if(EmailValidator.hasText(savedIndex)) {
            adapter.selectIndex(Integer.parseInt(savedIndex));
            if (savedScid.equals(servCid)) {
                adapter.selectByScid();
            }
        }

        cameraListView.setAdapter(adapter);
        cameraListView.setOnItemClickListener(AtHomeCameraList.this);

        // Because active is cleared on pause and only set in onCreate, this prompt can appear on
        // the first resume after creation but not after returning from another screen.
        if ((AtHomeCameraLogin.connection.status.code == 0) && active) {
            AlertDialog.Builder alert = new AlertDialog.Builder(AtHomeCameraList.this);
            alert.setTitle(getString(R.string.logout_prompt_title));
            alert.setMessage(getString(R.string.logout_prompt));
            alert.setPositiveButton(getString(R.string.ok), new LoginPromptListener(AtHomeCameraList.this, alert));
            alert.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(notifyReceiver);
        active = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        active = false;

        // Removing the entries keeps the saved selection from being read again by a newly created
        // list.
        if(EmailValidator.hasText(savedIndex)) {
            SharedPreferences fileData = getSharedPreferences("", MODE_PRIVATE);
            fileData.edit().remove("index").remove("scid").commit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
