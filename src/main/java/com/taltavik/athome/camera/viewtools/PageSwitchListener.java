package com.taltavik.athome.camera.viewtools;

/** Told which screen a HorizontalPager has switched to. */
public interface PageSwitchListener {
	void onScreenSwitched(int screen);
}
