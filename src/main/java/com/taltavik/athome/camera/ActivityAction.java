package com.taltavik.athome.camera;

/** A tab page of the add and edit hosts: the host's save button saves the page showing. */
public interface ActivityAction {
	/**
	 * Called by the host when its save button is pressed.
	 */
	void onSave();
}
