package com.taltavik.athome.camera.filter;

/** Told when Enter is typed into a field. */
public interface KeyboardListener {
	/**
	 * Called inside the filter, before the line break is dropped.
	 */
	void onEnterKey();
}
