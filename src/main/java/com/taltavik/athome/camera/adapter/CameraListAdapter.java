package com.taltavik.athome.camera.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.taltavik.athome.util.CacheKeyUtils;
import com.taltavik.rvs.viewer.bean.StreamerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of a camera's sub-cameras for the timelines' picker; one without a name shows as
 * "Cam" and its index.
 */
public class CameraListAdapter extends ArrayAdapter<String> {

	public CameraListAdapter(Context context, List<StreamerInfo.CameraInfo> cameras) {
		super(context, android.R.layout.simple_list_item_1, names(cameras));
	}

	private static List<String> names(List<StreamerInfo.CameraInfo> cameras) {
		List<String> names = new ArrayList<String>();
		for (StreamerInfo.CameraInfo camera : cameras) {
			String name = camera.getCameraName();
			// names.size() is this camera's index, so a third camera without a name shows as Cam2.
			names.add(CacheKeyUtils.isEmpty(name) ? "Cam" + names.size() : name);
		}
		return names;
	}
}
