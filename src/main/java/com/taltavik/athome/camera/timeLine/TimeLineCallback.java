package com.taltavik.athome.camera.timeLine;

/**
 * What a timeline view tells its screen: progress, messages, the days with recordings
 * ("yyyy-MM-dd", oldest first), the number of the day's alarm events and the directory of the
 * event pictures.
 */
public interface TimeLineCallback {
	void onDismissProgressDialog();

	void onShowProgressDialog();

	void onShowToast(String text);

	/**
	 * Never called with an empty array; no days gives a toast instead.
	 */
	void onGetTimeLineCalendar(String[] days);

	void onGetALLTimeLineEvent(int count);

	void onGetIconPath(String dirPath);
}
