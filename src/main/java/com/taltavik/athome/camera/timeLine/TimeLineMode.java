package com.taltavik.athome.camera.timeLine;

/**
 * How the cloud timeline plays: the new mode opens a camera's cloud recordings by time, the old
 * mode opens each record by its file.
 */
public enum TimeLineMode {
	MODE_CLOUD_NEW,
	/**
	 * Only this mode filters the cloud list by record type.
	 */
	MODE_CLOUD_OLD
}
