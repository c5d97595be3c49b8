/*
 * Cloud page of the first camera saved by cid. refresh reads that camera, the sign-in state and
 * whether the camera has the cloud service, then sets which panels show: the settings button, the
 * sign-in hint, the buy hint, or the video tabs with their picture. selectTab stores the tab,
 * which chooses the record type that a tap on the picture opens. onClick starts each screen
 * through start, which adds the camera's cid. Results refresh the page only on RESULT_OK.
 */
package com.taltavik.athome.camera.cloud;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltavik.athome.camera.LoginOrRegisterActivity;
import com.taltavik.athome.camera.AtHomeCameraAddCamera;
import com.taltavik.athome.camera.R;
import com.taltavik.athome.camera.ShowWebViewActivity;
import com.taltavik.athome.manager.CidOperation;
import com.taltavik.athome.manager.CloudServiceManager;
import com.taltavik.athome.modelBean.AvsBean;
import com.taltavik.athome.util.AppConstants;
import com.taltavik.athome.util.CacheKeyUtils;
import com.taltavik.athome.util.DateUtils;
import com.taltavik.athome.util.LoginManager;
import com.taltavik.athome.util.SurveyUrls;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.text.MessageFormat;
import java.util.List;

/**
 * The cloud page of the first camera saved by cid: its name and cid, the log-in hint until the
 * user is signed in, then the introduction and buy buttons until the camera has the cloud service,
 * then the cloud video and timelapse tabs (a tap on the picture lists that day's videos).
 */
public class CloudFragment extends Fragment implements View.OnClickListener {
	RelativeLayout cloud_login_hint, cloud_video_title;
	LinearLayout set_btn_layout, back_linlayout;
	ScrollView cloud_cid_paid_hint;
	ImageView id_tab_line_iv;
	TextView avs_name, avs_cid, title_cloud_video_label, title_timelapse_video_label;
	Button cloud_login_btn, cloud_introduce_btn, buy_cloud_btn;
	ImageSwitcher cloud_switcher;
	Animation silde_up_in, silde_up_out;
	private AvsBean avs;
	private int tab;

	/**
	 * The switcher needs its factory before selectTab sets an image, since ImageSwitcher shows
	 * images in the views the factory creates.
	 */
	void setViewAction() {
		for (View v : new View[] { set_btn_layout, back_linlayout, avs_name, title_cloud_video_label,
				title_timelapse_video_label, cloud_login_btn, cloud_introduce_btn, buy_cloud_btn, cloud_switcher }) {
			v.setOnClickListener(this);
		}
		cloud_switcher.setFactory(() -> new ImageView(getActivity()));
		cloud_switcher.setInAnimation(silde_up_in);
		cloud_switcher.setOutAnimation(silde_up_out);
		selectTab(0);
		refresh();
	}

	private void refresh() {
		List<AvsBean> list = CidOperation.getInstance(getActivity()).getAvsList();
		// Only the first saved camera is shown; with none, avs is null, and the later branches
		// test for that.
		avs = list.isEmpty() ? null : list.get(0);
		avs_name.setText(avs == null ? getString(R.string.cloud_no_camera) : avs.getName());
		avs_cid.setText(avs == null ? "" : avs.getCid());
		boolean login = LoginManager.getInstance().isLoggedIn();
		// Paid needs both a camera and a sign-in. Signed out, only the sign-in hint shows; signed
		// in without the service, the buy hint shows; with the service, the video title and
		// switcher show.
		boolean paid = avs != null && login && CloudServiceManager.getInstance().hasCloudService(avs.getCid());
		// The settings row shows only with a camera, and onClick reads avs.getName for it without
		// a null check.
		show(set_btn_layout, avs != null);
		show(cloud_login_hint, !login);
		show(cloud_cid_paid_hint, avs != null && login && !paid);
		show(cloud_video_title, paid);
		show(cloud_switcher, paid);
	}

	private static void show(View v, boolean visible) {
		v.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void selectTab(int tab) {
		this.tab = tab;
		int on = getResources().getColor(R.color.title_bar), off = getResources().getColor(R.color.line);
		title_cloud_video_label.setTextColor(tab == 0 ? on : off);
		title_timelapse_video_label.setTextColor(tab == 1 ? on : off);
		// The tab line moves one label width per tab; with a width of 180 px, tab 1 gives 180.
		// Before layout the width is 0, so the line stays at the start.
		id_tab_line_iv.setTranslationX(tab * title_cloud_video_label.getWidth());
		cloud_switcher.setImageResource(tab == 0 ? R.drawable.cloud_video_tab : R.drawable.timelapse_video_tab);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_linlayout) {
			getActivity().onBackPressed();
		} else if (id == R.id.avs_name && avs == null) {
			start(new Intent(getActivity(), AtHomeCameraAddCamera.class), 1002);
		} else if (id == R.id.title_cloud_video_label || id == R.id.title_timelapse_video_label) {
			selectTab(id == R.id.title_cloud_video_label ? 0 : 1);
		} else if (id == R.id.cloud_login_btn) {
			start(new Intent(getActivity(), LoginOrRegisterActivity.class), 1001);
		} else if (id == R.id.cloud_introduce_btn) {
			// LANGUAGE_TYPE 1 selects the CN address. The app version and language code fill the
			// pattern's arguments 0 and 1.
			String url = MessageFormat.format(AppConstants.LANGUAGE_TYPE == 1 ? SurveyUrls.INTRO_URL_CN
					: SurveyUrls.INTRO_URL, CacheKeyUtils.getAppVersion(), AppConstants.LANGUAGE_CODE);
			start(new Intent(getActivity(), ShowWebViewActivity.class).putExtra("url", url)
					.putExtra("title", R.string.cloudservice_introduction_title).putExtra("activityTapt", 1), 8010);
		} else if (id == R.id.buy_cloud_btn) {
			// Request 8010 comes back through onActivityResult, which refreshes when the buy page
			// reports the service bought.
			start(new Intent(getActivity(), CloudBuyActivity_.class), 8010);
		} else if (id == R.id.set_btn_layout) {
			start(new Intent(getActivity(), CloudSetting_.class).putExtra("avsName", avs.getName()), 1004);
		} else if (id == R.id.cloud_switcher) {
			// the cloud tab lists the alarm videos, the timelapse tab the timed recordings
			RvsRecordType type = tab == 0 ? RvsRecordType.PRERECORD : RvsRecordType.TIMINGRECORD;
			// Tab 0 opens PRERECORD videos and tab 1 TIMINGRECORD ones, for today in the yyyyMMdd
			// form that CloudMoreVideoActivity parses.
			start(new Intent(getActivity(), CloudMoreVideoActivity_.class).putExtra("recordType", type.intValue())
					.putExtra("date", DateUtils.getCurrentTime("yyyyMMdd")), 1003);
		}
	}

	/** Starts the screen for the camera (extra "cid"). */
	private void start(Intent intent, int requestCode) {
		// The cid is null without a camera; the settings and video screens parse it as a number,
		// but their triggers show only when a camera is saved.
		startActivityForResult(intent.putExtra("cid", avs == null ? null : avs.getCid()), requestCode);
	}

	void onLoginResult(int resultCode, Intent data) {
		refreshIfOk(resultCode);
	}

	void onAddDeviceResult(int resultCode, Intent data) {
		refreshIfOk(resultCode);
	}

	/**
	 * A deletion only shows a toast, because this page lists no videos that would need a refresh.
	 */
	void deleteResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Toast.makeText(getActivity(), R.string.cloud_videos_deleted, Toast.LENGTH_SHORT).show();
		}
	}

	void cloudSetResult(int resultCode, Intent data) {
		refreshIfOk(resultCode);
	}

	/** The buy page and the introduction (8010) answer RESULT_OK when the service was bought. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 8010 is handled here.
		if (requestCode == 8010) {
			refreshIfOk(resultCode);
		}
	}

	private void refreshIfOk(int resultCode) {
		if (resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}
}
