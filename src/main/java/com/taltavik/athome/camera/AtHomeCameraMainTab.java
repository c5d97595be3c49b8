/*
 * Tab host for one camera, with a video list tab, a live camera tab and a settings tab, each
 * launched with the server IP, port and camera number from the starting intent. The tab_id extra
 * picks the opening tab (100, 101 or 102) and the matching header. The radio group later switches
 * tabs and rewrites the header the same way. fullScreen is set only while the camera tab is
 * selected, and onConfigurationChanged reads it to hide the bars and go full screen in landscape.
 * A connectivity receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.taltavik.athome.camera;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;

import com.taltavik.athome.util.Logger;

public class AtHomeCameraMainTab extends TabActivity implements OnClickListener,OnCheckedChangeListener
{
    private TabHost mTabHost = null;
    private RadioGroup mRadioGroup = null;
    /**
     * Radio button checked to match the opening tab; it stays null when tab_id is none of 100, 101
     * or 102.
     */
    private RadioButton checkedRadio = null;
    String servIp = "";
    String servPort = "";

    int cameraNum = 0;
    int tabId = 0;

    /**
     * Header and tab bar, hidden in landscape full screen and shown again in portrait.
     */
    private View topBar;
    private View bottomBar;
    PeekaViewApplication app;

    /**
     * True only while the camera tab is current; onConfigurationChanged changes the window only
     * when it is set.
     */
    boolean fullScreen = false;
    int appId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Title removal must be requested before the content is set; the header shown here comes
        // from the layout instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_camera_tab);

        TextView titleView = (TextView)this.findViewById(R.id.header_title);
        titleView.setText(R.string.videolist_title);

        Button saveButton = (Button)this.findViewById(R.id.header_button_right);
        Button backButton = (Button)this.findViewById(R.id.header_button_left);
        if (backButton != null)
        {
            backButton.setOnClickListener(this);
        }
        saveButton.setOnClickListener(this);
        saveButton.setText(R.string.editcam_save);
        // Save starts hidden; only the settings tab shows it.
        saveButton.setVisibility(View.GONE);
        titleView.setText(R.string.videolist_title);

        {
            // The extras are required, and a missing camera_num or tab_id reads as 0.
            Bundle extras = getIntent().getExtras();
            servIp = extras.getString("serv_ip");
            servPort = extras.getString("serv_port");
            cameraNum = extras.getInt("camera_num");
            tabId = extras.getInt("tab_id");
            Logger.log(Log.DEBUG,"AtHomeCameraMainTab","ip="+servIp+",port="+servPort+",iCam="+cameraNum+"  tab_id="+tabId);
        }

        topBar = (View)this.findViewById(R.id.tab_head);
        bottomBar = (View)this.findViewById(R.id.tab_bottom_id);

        mTabHost = getTabHost();
        mTabHost.setup();

        Intent tab0Intent = new Intent();
        Intent tab1Intent = new Intent();
        Intent tab2Intent = new Intent();

        // Tabs are added in the order video list, camera, settings, so their indexes are 0, 1 and
        // 2; the setCurrentTab calls below depend on this order.
        tab0Intent.setClass(this, AtHomeCameraTabVideolist.class);
        tab0Intent.putExtra("serv_ip", servIp);
        tab0Intent.putExtra("serv_port", servPort);
        tab0Intent.putExtra("camera_num", cameraNum);
        tab0Intent.putExtra("tab", "tab");

        TabHost.TabSpec videolistSpec = mTabHost.newTabSpec("tab_videolist").setIndicator("").setContent(tab0Intent);
        mTabHost.addTab(videolistSpec);

        tab1Intent.setClass(this, AtHomeCameraTabCamera.class);
        tab1Intent.putExtra("serv_ip", servIp);
        tab1Intent.putExtra("serv_port", servPort);
        tab1Intent.putExtra("camera_num", cameraNum);
        TabHost.TabSpec cameraSpec = mTabHost.newTabSpec("tab_camera").setIndicator("").setContent(tab1Intent);
        mTabHost.addTab(cameraSpec);

        tab2Intent.setClass(this, AtHomeCameraTabSetting.class);
        tab2Intent.putExtra("serv_ip", servIp);
        tab2Intent.putExtra("serv_port", servPort);
        tab2Intent.putExtra("camera_num", cameraNum);
        TabHost.TabSpec settingSpec = mTabHost.newTabSpec("tab_setting").setIndicator("").setContent(tab2Intent);
        mTabHost.addTab(settingSpec);

        saveButton = (Button)this.findViewById(R.id.header_button_right);
        ImageButton settingButton = (ImageButton)this.findViewById(R.id.header_button_setting);
        settingButton.setOnClickListener(this);
        titleView = (TextView)this.findViewById(R.id.header_title);
        // For example tab_id 101, sent by the camera list, selects index 1 (the camera tab),
        // checks its radio button and hides both header buttons. A tab_id of 0 or any other value
        // matches no case, so no radio button is checked and the header keeps the title set above.
        switch (tabId)
        {
            case 101:
                fullScreen = true;
                mTabHost.setCurrentTab(1);

                checkedRadio = (RadioButton)this.findViewById(R.id.tab_camera);
                checkedRadio.setChecked(true);

                saveButton.setVisibility(View.GONE);
                settingButton.setVisibility(View.GONE);
                titleView.setText(R.string.camera_title);

                break;
            case 102:
                fullScreen = false;
                mTabHost.setCurrentTab(2);
                checkedRadio = (RadioButton)this.findViewById(R.id.tab_setting);
                checkedRadio.setChecked(true);
                settingButton.setVisibility(View.GONE);

                saveButton.setText(R.string.editcam_save);
                saveButton.setVisibility(View.VISIBLE);
                titleView.setText(R.string.setting_title);
                break;
            case 100:
                fullScreen = false;
                mTabHost.setCurrentTab(0);
                checkedRadio = (RadioButton)this.findViewById(R.id.tab_videolist);
                checkedRadio.setChecked(true);
                settingButton.setImageResource(R.drawable.settings);
                settingButton.setVisibility(View.VISIBLE);

                saveButton.setText(R.string.setting_videolist);
                saveButton.setVisibility(View.GONE);
                titleView.setText(R.string.videolist_title);
                break;
            default:
                break;

        }

        // The listener is attached after the initial radio button was checked, so that check does
        // not call onCheckedChanged; the switch above has already set the header.
        mRadioGroup = (RadioGroup)this.findViewById(R.id.tab_buttons);
        mRadioGroup.setOnCheckedChangeListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(1000);
        registerReceiver(connectivityReceiver, filter);

        app = (PeekaViewApplication)getApplication();
        appId = app.getAppId();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Opens server settings for the same IP and port; this class makes the button visible
            // only for the video list tab.
            case R.id.header_button_setting:
            {
                Intent launchIntent = new Intent();
                launchIntent.putExtra("serv_ip", servIp);
                launchIntent.putExtra("serv_port", servPort);
                launchIntent.setClass(this, AtHomeCameraServerSetting.class);
                startActivity(launchIntent);
                break;
            }
            case R.id.header_button_right:
            {
                // In the settings tab, save saves the showing tab. That activity must implement
                // Refreshable, or the cast throws.
                Refreshable currentTab = (Refreshable)getCurrentActivity();
                currentTab.save();
                break;
            }
            case R.id.header_button_left:
            {
                finish();
                break;
            }
        }
    }

    /*  OnCheckedChangeListener  */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {

        // The header views are looked up on each change and set to match the chosen tab, mirroring
        // the tab_id cases in onCreate.
        Button buttonRight = (Button)this.findViewById(R.id.header_button_right);
        ImageButton settingButton = (ImageButton)this.findViewById(R.id.header_button_setting);
        TextView titleView = (TextView)this.findViewById(R.id.header_title);
        switch (checkedId)
        {
            case R.id.tab_videolist:
                fullScreen = false;
                mTabHost.setCurrentTabByTag("tab_videolist");
                buttonRight.setText(R.string.setting_videolist);
                buttonRight.setVisibility(View.GONE);
                titleView.setText(R.string.videolist_title);
                settingButton.setImageResource(R.drawable.settings);
                settingButton.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_camera:
                fullScreen = true;
                mTabHost.setCurrentTabByTag("tab_camera");
                buttonRight.setVisibility(View.GONE);
                settingButton.setVisibility(View.GONE);
                titleView.setText(R.string.camera_title);
                break;
            case R.id.tab_setting:
                fullScreen = false;
                mTabHost.setCurrentTabByTag("tab_setting");
                buttonRight.setText(R.string.editcam_save);
                buttonRight.setVisibility(View.VISIBLE);
                titleView.setText(R.string.setting_title);
                settingButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // With fullScreen false, the window flags and bar visibility are left as they are and only
        // the default handling runs.
        if (fullScreen) {
            super.onConfigurationChanged(newConfig);
            Log.i("AtHomeCameraMainTab", "onConfigurationChanged:");

            // Landscape adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS and hides both bars, while
            // portrait clears both flags and shows the bars again; the orientation is read from
            // the current resources after super has run.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);

            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);

            }
        }else {
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it spans the activity's whole
     * lifetime.
     */
    private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
    }
}
