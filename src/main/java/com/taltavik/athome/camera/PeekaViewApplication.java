package com.taltavik.athome.camera;

import android.app.Application;

import java.util.Locale;

/**
 * The application: its id, the device language and whether the gesture lock is on.
 */
public class PeekaViewApplication extends Application {
	private static PeekaViewApplication instance;
	private int openGesture;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** The running application, for helpers that are given no Context. */
	public static PeekaViewApplication getInstance() {
		return instance;
	}

	public int getAppId() {
		return getApplicationInfo().uid;
	}

	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public void setOpenGesture(int openGesture) {
		this.openGesture = openGesture;
	}
}
