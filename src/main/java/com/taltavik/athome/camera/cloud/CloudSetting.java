/*
 * Settings screen for one camera's cloud service. onCreate shows the local cache size and the
 * service rows, hides the settings and calls reqCloudSet. onResult is the callback both for that
 * load and for every setCloudSet that save sends, so the toggles are redrawn from each reply. set
 * stays null until the first successful reply. changed records edits and purchases, so leaving can
 * report RESULT_OK.
 */
package com.taltavik.athome.camera.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.taltavik.athome.camera.R;
import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.face.PersonFaceDataListActivity_;
import com.taltavik.athome.manager.CloudServiceManager;
import com.taltavik.athome.util.AppDirUtils;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.CloudSetInfo;
import com.taltavik.rvs.viewer.callback.ResultCallback;
import com.taltavik.rvs.viewer.constant.ServiceType;

import java.io.File;

/**
 * The cloud settings of the camera "cid" (named "avsName"): its cloud cache (size, clear), the
 * alarm video and timelapse toggles and the timelapse frame interval (FrameSetting) of the camera,
 * the face search, and its services with the buy button. Leaving answers RESULT_OK when anything
 * was changed or bought.
 */
public class CloudSetting extends BaseActivity implements ResultCallback<CloudSetInfo> {
	TextView setting_avs_name, setting_avs_cid, avs_cache_size, timelapse_duration, tv_face_search_tip;
	ImageView cloud_service_buy_btn;
	ToggleButton alarm_video_alert, timelapse_video_alert;
	RelativeLayout frame_layout, clearCache_layout, search_face_video;
	LinearLayout setting_layout, ll_service_container;
	private final Command command = Viewer.getViewer().getCommand();
	private String cid;
	private CloudSetInfo set;
	private File cacheDir;
	private boolean changed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		cid = getIntent().getStringExtra("cid");
		setContentView(R.layout.cloud_setting_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.setting_title,
				R.string.back_nav_item, 0, 2);
		setting_avs_name.setText(getIntent().getStringExtra("avsName"));
		setting_avs_cid.setText(cid);
		// The cache is a directory per cid, which showCacheSize sums and clearCache_layout
		// empties.
		cacheDir = AppDirUtils.getDir(this, "AtHome/cloud/" + cid);
		showCacheSize();
		showServices();
		for (View v : new View[] { frame_layout, clearCache_layout, search_face_video, cloud_service_buy_btn,
				alarm_video_alert, timelapse_video_alert }) {
			v.setOnClickListener(this);
		}
		// The settings stay hidden until a successful reply fills set.
		setting_layout.setVisibility(View.GONE);
		progressDialogs();
		// The cid must parse as a long here and in showServices.
		command.reqCloudSet(Long.parseLong(cid), this);
	}

	/** The camera's cloud settings as they are now; failed when it is offline. */
	@Override
	public void onResult(long requestId, int status, CloudSetInfo result) {
		dismissDialog();
		// Any nonzero status counts as offline; set and the toggles keep their earlier values.
		if (status != 0) {
			showToast(R.string.warnning_avs_state_offline);
			return;
		}
		// After a save, the camera's reply takes the place of the locally edited set.
		set = result;
		setting_layout.setVisibility(View.VISIBLE);
		alarm_video_alert.setChecked(set.alarmVideo);
		timelapse_video_alert.setChecked(set.timelapse);
		timelapse_duration.setText(FrameSetting.durationText(this, set.timelapseDuration));
	}

	private void save() {
		// The flag is set when the request is sent, not when it succeeds, so a failed save still
		// reports a change.
		changed = true;
		progressDialogs();
		command.setCloudSet(Long.parseLong(cid), set, this);
	}

	private void showCacheSize() {
		long size = 0;
		// Only the direct entries' lengths are summed, so files in subdirectories don't count.
		for (File file : cacheDir.listFiles()) {
			size += file.length();
		}
		avs_cache_size.setText(Formatter.formatFileSize(this, size));
	}

	private void showServices() {
		ll_service_container.removeAllViews();
		CloudServiceManager services = CloudServiceManager.getInstance();
		// bought and names are parallel arrays: index 0 is the cloud service, 1 human detection
		// and 2 face, and each makes one row.
		boolean[] bought = { services.hasCloudService(cid),
				services.hasService(Long.parseLong(cid), ServiceType.HUMAN.intValue()),
				services.hasService(Long.parseLong(cid), ServiceType.AI_FACE.intValue()) };
		int[] names = { R.string.cloudservice_introduction_title, R.string.service_human, R.string.service_face };
		for (int i = 0; i < names.length; i++) {
			TextView row = new TextView(this);
			row.setText(getString(names[i]) + ": " + getString(bought[i] ? R.string.service_bought : R.string.service_not_bought));
			ll_service_container.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.alarm_video_alert) {
			// A ToggleButton has already flipped its state when onClick runs, so isChecked gives
			// the new value.
			set.alarmVideo = alarm_video_alert.isChecked();
			save();
		} else if (id == R.id.timelapse_video_alert) {
			set.timelapse = timelapse_video_alert.isChecked();
			save();
		} else if (id == R.id.frame_layout) {
			// The current interval goes along so FrameSetting can check its option; the choice
			// comes back under request 1.
			startActivityForResult(new Intent(this, FrameSetting_.class).putExtra("duration", set.timelapseDuration), 1);
		} else if (id == R.id.clearCache_layout) {
			// The directory is made again after deleting it, so showCacheSize has a directory to
			// list and shows zero.
			AppDirUtils.deleteFile(cacheDir.getPath());
			cacheDir.mkdirs();
			showCacheSize();
		} else if (id == R.id.search_face_video) {
			startActivity(new Intent(this, PersonFaceDataListActivity_.class)
					.putExtra("cidStr", cid));
		} else if (id == R.id.cloud_service_buy_btn) {
			startActivityForResult(new Intent(this, CloudBuyActivity_.class).putExtra("cid", cid), 8010);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// A missing extra gives 0, the automatic interval.
			set.timelapseDuration = data.getIntExtra("duration", 0);
			save();
		} else if (requestCode == 8010 && resultCode == RESULT_OK) {
			// A purchase needs no save, but it still counts as a change for the caller.
			changed = true;
			showServices();
		}
	}

	@Override
	protected void onBackAction() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (changed) {
			setResult(RESULT_OK);
		}
		finish();
	}
}
