/*
 * Asks the camera SDK for the record list once, behind a progress dialog. The callback turns each
 * record into a "start - end" row of a plain list, and an empty result leaves the empty view
 * showing.
 */
package com.taltavik.athome.camera;

import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings of one type ("video_type", an RvsRecordType value) on the camera ("cid"), as
 * the camera SDK lists them: start and end of each.
 */
public class AtHomeCameraVideolistNaoCan extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist_naocan);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.recorded_video_label,
				R.string.back_nav_item, 0, 2);
		final ListView list = (ListView) findViewById(R.id.video_list);
		list.setEmptyView(findViewById(R.id.video_empty));
		// A missing video_type extra is read as 0.
		RvsRecordType type = RvsRecordType.valueOfInt(getIntent().getIntExtra("video_type", 0));
		progressDialogs();
		// The cid extra must be a numeric string; a missing or non-numeric cid throws before any
		// request is sent.
		Viewer.getViewer().getCommand().reqRecordList(Long.parseLong(getIntent().getStringExtra("cid")), type,
				(requestId, status, records) -> {
					// The dialog is dismissed before the result is checked, so a failed request
					// does not leave it spinning.
					dismissDialog();
					if (records == null) {
						showToast(R.string.warnning_request_failed);
						return;
					}
					List<String> rows = new ArrayList<String>();
					for (RecordFileInfo r : records) {
						rows.add(r.startTime + " - " + r.endTime);
					}
					// With zero records the adapter is empty, and the empty view set earlier is
					// shown.
					list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
				});
	}
}
