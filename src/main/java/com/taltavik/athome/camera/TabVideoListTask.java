package com.taltavik.athome.camera;

/** Loads a page of the video list tab. */
class TabVideoListTask extends VideoPageTask {
	TabVideoListTask(AtHomeCameraTabVideolist list) {
		// The list's fields are read once here, so the tab must set them before this runs.
		super(list.replaceList, list.videoList, list.adapter, list.footerView, list.loadMoreButton);
	}
}
