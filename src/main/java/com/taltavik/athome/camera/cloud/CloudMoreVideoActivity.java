/*
 * Lists the cloud videos of one day and record type for a camera and deletes the checked ones.
 * requestVideos sends the request with this activity as callback. onResult clears the data list,
 * the adapter and the check marks together, so row i always shows videos.get(i). Deleting collects
 * the checked rows' file ids, sends them, and reloads whatever the outcome. RESULT_OK, once set
 * after a deletion, stays for the rest of the screen's life.
 */
package com.taltavik.athome.camera.cloud;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltavik.athome.camera.R;
import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.util.DateUtils;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.callback.ResultCallback;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud videos of one day ("date", yyyyMMdd) and record type ("recordType") of the camera
 * "cid": select some or all and delete them. After a deletion the result is RESULT_OK.
 */
public class CloudMoreVideoActivity extends BaseActivity implements ResultCallback<List<CloudFileInfo>> {
	TextView delete_video_btn;
	TextView select_all_video_btn;
	RelativeLayout not_viedeoList;
	private ListView videoList;
	private ArrayAdapter<String> adapter;
	private final List<CloudFileInfo> videos = new ArrayList<CloudFileInfo>();
	private final Command command = Viewer.getViewer().getCommand();
	private long cid;
	private String day;
	private RvsRecordType recordType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		// The cid extra must be a numeric string, or Long.parseLong throws NumberFormatException.
		cid = Long.parseLong(b.getString("cid"));
		// The date arrives as yyyyMMdd and is turned into the yyyy-MM-dd form kept for the
		// request.
		day = DateUtils.convertDate(b.getString("date"), "yyyyMMdd", "yyyy-MM-dd");
		recordType = RvsRecordType.valueOfInt(b.getInt("recordType"));
		setContentView(R.layout.cloud_more_video_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.cloud_more_video_title,
				R.string.back_nav_item, 0, 2);
		videoList = (ListView) findViewById(R.id.cloud_video_list);
		// The multiple-choice row layout together with CHOICE_MODE_MULTIPLE gives every row a
		// check mark that the list view keeps by position.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
		videoList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		videoList.setAdapter(adapter);
		select_all_video_btn.setOnClickListener(this);
		delete_video_btn.setOnClickListener(this);
		requestVideos();
	}

	private void requestVideos() {
		progressDialogs();
		command.reqCloudRecordList(cid, day, recordType, this);
	}

	@Override
	public void onResult(long requestId, int status, List<CloudFileInfo> result) {
		dismissDialog();
		videos.clear();
		adapter.clear();
		// Without clearing, checks from the old list would stay on the same positions in the new
		// one.
		videoList.clearChoices();
		if (status == 0) {
			videos.addAll(result);
			for (CloudFileInfo video : result) {
				// substring(11) keeps the characters from index 11 on; a 19-character stamp shaped
				// "yyyy-MM-dd HH:mm:ss" shows as "HH:mm:ss". A stamp shorter than 11 characters
				// throws.
				adapter.add(video.startTime.substring(11) + " - " + video.endTime.substring(11));
			}
		} else {
			showToast(R.string.warnning_request_failed);
		}
		// The empty panel shows both for a day without videos and after a failed request.
		not_viedeoList.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.select_all_video_btn) {
			// A toggle: if any row is unchecked, all get checked, otherwise all get cleared. With
			// 3 videos, 2 checked gives all checked; 3 checked gives none.
			boolean all = videoList.getCheckedItemCount() < videos.size();
			for (int i = 0; i < videos.size(); i++) {
				videoList.setItemChecked(i, all);
			}
		} else if (v.getId() == R.id.delete_video_btn) {
			deleteChecked();
		} else {
			super.onClick(v);
		}
	}

	private void deleteChecked() {
		List<String> fileIds = new ArrayList<String>();
		// Checked positions match videos indexes because onResult filled both from the same
		// result.
		for (int i = 0; i < videos.size(); i++) {
			if (videoList.isItemChecked(i)) {
				fileIds.add(videos.get(i).fileId);
			}
		}
		if (fileIds.isEmpty()) {
			showToast(R.string.select_video_first);
			return;
		}
		progressDialogs();
		command.deleteCloudRecords(cid, fileIds, new ResultCallback<Integer>() {
			@Override
			public void onResult(long requestId, int status, Integer deleted) {
				if (status == 0) {
					// After one success the result stays RESULT_OK, even if a later deletion
					// fails.
					setResult(RESULT_OK);
				} else {
					showToast(R.string.warnning_request_failed);
				}
				// The list is reloaded after failure too, so rows and checks match the server
				// again.
				requestVideos();
			}
		});
	}
}
