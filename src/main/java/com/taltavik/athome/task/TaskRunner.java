package com.taltavik.athome.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Runs a task's work on a thread of its own and hands the result to the UI thread. */
public final class TaskRunner {
	private TaskRunner() {
	}

	public static void start(Context context, final TaskCallback callback, final ResultListener listener) {
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Object result = callback.runInBackground();
				ui.post(new Runnable() {
					@Override
					public void run() {
						listener.onResult(result);
					}
				});
			}
		}).start();
	}
}
