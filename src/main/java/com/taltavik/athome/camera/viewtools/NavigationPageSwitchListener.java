package com.taltavik.athome.camera.viewtools;

/** Keeps the wizard's step at the screen its pager shows. */
class NavigationPageSwitchListener implements PageSwitchListener {
	private final NavigationPage page;

	NavigationPageSwitchListener(NavigationPage page) {
		this.page = page;
	}

	@Override
	public void onScreenSwitched(int screen) {
		page.step = screen;
	}
}
