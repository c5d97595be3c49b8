/*
 * Runs an unbindable background service that, on each start, fetches version information right
 * away and then every four hours on a Timer thread. At most once per service instance, it opens
 * the UpdateVersion activity with the fetched title, content and download URL.
 */
package com.taltavik.athome.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.taltavik.athome.camera.UpdateVersion;
import com.taltavik.athome.camera.utils.l;
import com.taltavik.athome.camera.utils.m_2;
import com.taltavik.athome.camera.utils.n;
import com.taltavik.athome.http.JsonSerializer;
import com.taltavik.athome.http.a;
import com.taltavik.athome.http.bean.VersionInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 监听应用升级变化
 */

public class UpdateVersionInfoService extends Service {

	private SharedPreferences userInfo;

    /**
     * Becomes true on the first result whose code is not 1000, even if m_2.B then rejects it, so
     * later checks never open the activity.
     */
    boolean isShowUpdateInfo = false;
	@Override
	public void onCreate() {
		super.onCreate();
		userInfo = getSharedPreferences("", Context.MODE_PRIVATE);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        checkTimer = new Timer();
        checkTask = new TimerTask() {
            @Override
            public void run() {
                updateInfo();
            }
        };
        // 4*60*60*1000 is 14,400,000 ms, which is four hours, and the delay of 0 runs the first
        // check immediately.
        checkTimer.scheduleAtFixedRate(checkTask, 0, 4*60*60*1000);

		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * 获取最新升级信息
	 */
	private void updateInfo() {
		try {
			 String url = a.a().a(l.g(l.i(this)),String.valueOf(n.R),userInfo.getString("local_cid", ""));
			VersionInfo version = JsonSerializer.a(
					url, VersionInfo.class);

			// A non-numeric code makes Integer.valueOf throw, which the catch below absorbs.
			if (Integer.valueOf(version.getCode()) != 1000) {
				content = a.a().h(version.getMsgurl());
				downLoadurl = version.getDownurl();
				// 服务器版本号
				title = l.a(Integer.parseInt(version.getVersion()));
                if (!isShowUpdateInfo){
                    isShowUpdateInfo = true;
                        if (m_2.B(version.getCode())) {
                            Intent i = new Intent(getBaseContext(), UpdateVersion.class);
                            i.putExtra("code", version.getCode());
                            i.putExtra("title", title);
                            i.putExtra("content", content);
                            i.putExtra("downLoadurl", downLoadurl);
                            // Needed because the activity is started from a service context rather
                            // than from an activity.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplication().startActivity(i);
                        }
                }
            }
		} catch (Exception e) {
			// Catching here inside run keeps the timer thread alive, so a failed check does not
			// stop later ones.
			e.printStackTrace();
		}
	}
	
	
	String title;
	String content;
	String downLoadurl;

    Timer checkTimer;
    TimerTask checkTask;
}
