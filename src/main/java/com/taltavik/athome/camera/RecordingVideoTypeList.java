/*
 * Serves as the entry screen for one camera's recorded videos, offering timed recordings, alarm
 * recordings and a cloud-service promotion. onCreate reads cid and cid_statu, and readIntentExtra
 * loads the camera info from AvsInfoManager, closing the screen if it is missing. initView wires
 * the rows and hides options the device cannot use. startVideoList opens the video list only for
 * an online camera, and onResume and onActivityResult keep the promotion banner in step with the
 * cloud-service state.
 */
package com.taltavik.athome.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.modelBean.AvsInfoBean;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

import com.taltavik.athome.manager.CloudServiceManager;

import com.taltavik.athome.util.AppConstants;
import com.taltavik.athome.util.AppFlags;
import com.taltavik.athome.util.CacheKeyUtils;
import com.taltavik.athome.util.SurveyUrls;

import java.text.MessageFormat;

import com.taltavik.athome.manager.AvsInfoManager;
import com.taltavik.athome.manager.FeatureVersionChecker;

public class RecordingVideoTypeList extends BaseActivity {
	private AvsInfoBean avsInfoBean;
	String cidStr;
	int cid_statu;
    RelativeLayout relayout_time_recording_video;
    RelativeLayout relayout_alarm_video;
    LinearLayout user_is_buy_could;
    boolean hasCloudService = false;
	public static final int CID_STATUS_ONLINE = StreamerPresenceState.ONLINE.intValue();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recording_videotypelist);
		customTitleBar(R.layout.athome_camera_title_bar_with_button,
				R.string.recorded_video_label, R.string.back_nav_item,
				R.string.video_list_controller_del_settings_btn, 0);
		isShowConnect = true;
		readIntentExtra();
	}

	private void readIntentExtra() {
		Bundle bundle = getIntent().getExtras();
		cidStr = bundle.getString("cid");
		// cid_statu is the presence state that startVideoList later compares against
		// StreamerPresenceState values.
		cid_statu = bundle.getInt("cid_statu");
		if (avsInfoBean == null) {
			avsInfoBean = AvsInfoManager.getInstance().getAvsInfo(cidStr);
			// Missing info or missing basic info ends the screen with a failure toast, and
			// initView then never runs, so its views stay unbound.
			if (avsInfoBean == null || avsInfoBean.getBasicInfo() == null) {
				showToast(R.string.warnning_request_failed);
				finish();
			} else {
				hasCloudService =  CloudServiceManager.getInstance().hasCloudService(cidStr);
				initView();
			}
		}
	}
	
	private void initView() {
		findViewById(R.id.relayout_time_recording_video).setOnClickListener(this);
		relayout_alarm_video = (RelativeLayout) findViewById(R.id.relayout_alarm_video);
		relayout_alarm_video.setOnClickListener(this);
		findViewById(R.id.know_more_details).setOnClickListener(this);
		user_is_buy_could = (LinearLayout) findViewById(R.id.user_is_buy_could);
		// For device-type streamers the settings entry is hidden, and the alarm row and its
		// divider are removed when alarm recording is not supported.
		if (avsInfoBean.getBasicInfo().getStreamerType() == AppFlags.STREAMER_TYPE_DEVICE) {
			findViewById(R.id.opt_linlayout).setVisibility(View.INVISIBLE);
			if(!FeatureVersionChecker.isAlarmRecordSupported(cidStr)) {
				relayout_alarm_video.setVisibility(View.GONE);
				findViewById(R.id.line_1).setVisibility(View.GONE);
			} 
		}
		// The banner is only shown here, never hidden; onResume decides its final state.
		if(!hasCloudService){
			user_is_buy_could.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.opt_linlayout:
			Intent intent = new Intent(this, AtHomeCameraServerSetting.class);
			intent.putExtra("cid", cidStr);
			startActivity(intent);
			break;
		case R.id.relayout_time_recording_video:
			startVideoList(RvsRecordType.TIMINGRECORD.intValue());
			break;
		case R.id.relayout_alarm_video:
			// Alarm videos are requested with the PRERECORD record type.
			startVideoList(RvsRecordType.PRERECORD.intValue());
			break;
		case R.id.know_more_details:
			String urlString = "";
			// Language type 1 selects the CN intro URL; both templates receive the app version and
			// the language code as their format arguments.
			if (AppConstants.LANGUAGE_TYPE == 1) {
				urlString = MessageFormat.format(SurveyUrls.INTRO_URL_CN,
						CacheKeyUtils.getAppVersion(), AppConstants.LANGUAGE_CODE);
			} else {
				urlString = MessageFormat.format(SurveyUrls.INTRO_URL,
						CacheKeyUtils.getAppVersion(), AppConstants.LANGUAGE_CODE);
			}
			Intent intent_user = new Intent();
			intent_user.setClass(this, ShowWebViewActivity.class);
			intent_user.putExtra("url", urlString);
			intent_user.putExtra("cid_statu", cid_statu);
			intent_user.putExtra("cid", cidStr);
			intent_user.putExtra("activityTapt", 1);
			intent_user.putExtra("title",
					R.string.cloudservice_introduction_title);
			// Request code 10 is what onActivityResult checks to learn that cloud service was
			// bought.
			startActivityForResult(intent_user, 10);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 10 &&resultCode == RESULT_OK) {
			setResult(RESULT_OK); //这一句说明购买了云存储
			hasCloudService = true;
			user_is_buy_could.setVisibility(View.GONE);
		}
	}
	
	private void startVideoList(int resType) {
		// For example, a camera whose state is USRNAME_PWD_ERR gets the wrong-password dialog, and
		// every state other than online or that one gets the offline dialog.
		if (cid_statu == StreamerPresenceState.ONLINE.intValue()) {
			Intent intent = new Intent();
			intent.putExtra("video_type", resType);
			intent.setClass(RecordingVideoTypeList.this,
					AtHomeCameraVideolistNaoCan.class);
			intent.putExtra("cid", cidStr);
			startActivity(intent);
		} else if (cid_statu == StreamerPresenceState.USRNAME_PWD_ERR.intValue()) {
			openDialogMessage(R.string.alert_title, getResources().getString(
					R.string.member_cid_status_wrong_password));
		} else {
			openDialogMessage(R.string.alert_title, getResources().getString(
					R.string.warnning_avs_state_offline));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks cloud service on each resume, so the banner reflects purchases made on other
		// screens.
		if(CloudServiceManager.getInstance().hasCloudService(cidStr)) {
			hasCloudService = true;
			user_is_buy_could.setVisibility(View.GONE);
		} else {
			user_is_buy_could.setVisibility(View.VISIBLE);
			hasCloudService = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
