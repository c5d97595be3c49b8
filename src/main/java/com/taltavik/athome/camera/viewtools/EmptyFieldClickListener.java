package com.taltavik.athome.camera.viewtools;

/** Closes the alert about a blank field. */
class EmptyFieldClickListener extends FinishClickListener {
	EmptyFieldClickListener(NavigationPage page) {
		// No activity, so the alert closes and the page stays.
		super(null);
	}
}
