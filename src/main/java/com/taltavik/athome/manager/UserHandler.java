package com.taltavik.athome.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.taltavik.athome.http.AtHomeHttpClient;

/**
 * Account requests of a screen, answered on its handler: the password mail posts 1007 (sent),
 * 1020 (no such account) or 1 (failed).
 */
public class UserHandler {
	private volatile Handler handler;

	public UserHandler(Handler handler, SharedPreferences userInfo, Context context) {
		this.handler = handler;
	}

	public void requestPasswordEmail(final String email) {
		new Thread(() -> {
			int code = AtHomeHttpClient.getInstance().requestPasswordMail(email);
			Handler h = handler;
			if (h != null) {
				h.sendEmptyMessage(code);
			}
		}).start();
	}

	/** No answers reach the handler after this. */
	public void release() {
		handler = null;
	}
}
