package com.taltavik.athome.task;

/** The work of a task, run off the UI thread. */
public interface TaskCallback {
	Object runInBackground();
}
