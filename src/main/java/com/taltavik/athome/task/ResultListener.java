package com.taltavik.athome.task;

/** Takes a task's result on the UI thread. */
public interface ResultListener {
	void onResult(Object result);
}
