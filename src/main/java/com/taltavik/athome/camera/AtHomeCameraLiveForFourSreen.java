/*
 * Shows up to four live streams at once and drives the pan/tilt of one of them. onCreate takes the
 * cids of the first four saved cameras in list order. Each filled slot gets a GLLiveVideoView
 * whose link listener drives that slot's spinner and warning; the other slots show their
 * add-camera place. onResume opens every stream and onPause stops them, so the streams run only
 * while the screen is in front. The slot index is the shared key across cids, videoViews, slots,
 * frames, progress and warns, and selected names the slot the pad acts on.
 */
package com.taltavik.athome.camera;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.manager.CidOperation;
import com.taltavik.athome.modelBean.AvsBean;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.ResultCallback;
import com.taltavik.rvs.viewer.ui.AbstractMediaView;
import com.taltavik.rvs.viewer.ui.BaseGLVideoView;
import com.taltavik.rvs.viewer.ui.GLLiveVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The live view of four cameras at once: the first four cameras saved by cid each play their live
 * stream in one slot (a slot without a camera shows its "add camera" place). A tap on a slot
 * selects its camera; the pan/tilt pad turns the selected camera's head while it is pressed.
 * AtHomeCameraLiveForFourSreen_ binds the views and the pad.
 */
public class AtHomeCameraLiveForFourSreen extends BaseActivity {
	Animation slide_left_in, slide_left_out, slide_bottom_in, slide_bottom_out, slide_up_in, slide_up_out,
			push_bottom_in, push_bottom_out, alpha_in, alpha_out;
	RelativeLayout bottom_arrow_left_layout, bottom_arrow_right_layout, operation_layout,
			live_stream_relayout_1, live_stream_relayout_2, live_stream_relayout_3, live_stream_relayout_4,
			relative_up, relative_down, sound_layout, record_layout, mic_layout, control_layout,
			landscape_video_quailty_image_layout, capture_layout, switch_layout, flash_layout, choose_color_layout,
			recording_layout, live_camera_layout, add_camera_livevideo_relayout_1, add_camera_livevideo_relayout_2,
			add_camera_livevideo_relayout_3, add_camera_livevideo_relayout_4, group_layout, video_quailty_layout,
			night_vision_layout, video_quailty_img, control_up_layout, control_down_layout, control_left_layout,
			control_right_layout;
	ImageView click_imageview_1, click_imageview_2, click_imageview_3, click_imageview_4, landscape_flip_img,
			landscape_switch_image, landscape_flash_image, landscape_sound_image, landscape_record_video,
			landscape_mic_image, mic_image, sound_image, img_click, flash_img, switch_img, record_image,
			no_choose_image, night_vision_img, landspace_noclick_image_top, landspace_noclick_image_bottom,
			select_camera_bg, img_screen, img_explanation, control_img, choose_color_img, submit_camera_one_image,
			white_line1, white_line2, white_line3, select_one_screen, landscape_one_screen, landscape_night_vision,
			speed_mode_image, control_up_bg, control_down_bg, control_left_bg, control_right_bg, sound_disable_image,
			mic_disable_image;
	LinearLayout select_videoqualitylevel_layout_fourscreen, landscape_video_quailty_layout, top_linlayout,
			bottom_linlayout, live_camera_show_layout, surfaceview_layout_camera_1, surfaceview_layout_camera_2,
			surfaceview_layout_camera_3, surfaceview_layout_camera_4, avs_back_title, record_capture_prompt_layout,
			record_capture_prompt_look, record_capture_prompt_share, record_capture_prompt_close,
			land_record_capture_prompt_layout, land_record_capture_prompt_look, land_record_capture_prompt_share,
			land_record_capture_prompt_close, control_panel_layout, privacy_mode_layout, control_flip_layout,
			speed_mode_layout, control_close_layout;
	Button cancel_select_video_quality_btn, videoqualitylevel_high_btn, videoqualitylevel_middle_btn,
			videoqualitylevel_low_btn;
	ProgressBar sound_progress, progressBar_1, progressBar_2, progressBar_3, progressBar_4;
	TextView group_name, camera_info, warn_select_label, view_warn_1, view_warn_2, view_warn_3, view_warn_4,
			camera_num, video_quailty_text_fourscreen, landscape_video_quailty_text,
			landscape_video_quailty_text_high, landscape_video_quailty_text_middle, landscape_video_quailty_text_low,
			tv_video_resolution, record_capture_prompt_label, land_record_capture_prompt_label;

	/**
	 * cids.get(i) belongs to slot i. videoViews[i] is set only for i below cids.size().
	 */
	private final List<String> cids = new ArrayList<String>();
	private final GLLiveVideoView[] videoViews = new GLLiveVideoView[4];
	private RelativeLayout[] slots;
	private ImageView[] frames;
	private ProgressBar[] progress;
	private TextView[] warns;
	/**
	 * selected always holds a slot index from 0 to 3, but the slot may have no camera.
	 */
	private int selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_four_screen);
		// The arrays copy the view fields as they are now, so a field still null here stays null
		// in its array.
		slots = new RelativeLayout[] { live_stream_relayout_1, live_stream_relayout_2, live_stream_relayout_3, live_stream_relayout_4 };
		frames = new ImageView[] { click_imageview_1, click_imageview_2, click_imageview_3, click_imageview_4 };
		progress = new ProgressBar[] { progressBar_1, progressBar_2, progressBar_3, progressBar_4 };
		warns = new TextView[] { view_warn_1, view_warn_2, view_warn_3, view_warn_4 };
		RelativeLayout[] addCamera = { add_camera_livevideo_relayout_1, add_camera_livevideo_relayout_2,
				add_camera_livevideo_relayout_3, add_camera_livevideo_relayout_4 };
		LinearLayout[] surfaces = { surfaceview_layout_camera_1, surfaceview_layout_camera_2,
				surfaceview_layout_camera_3, surfaceview_layout_camera_4 };
		// With six saved cameras, cids takes the first four. With two, cids has size 2.
		for (AvsBean avs : CidOperation.getInstance(this).getAvsList()) {
			if (cids.size() < slots.length) {
				cids.add(avs.getCid());
			}
		}
		for (int i = 0; i < slots.length; i++) {
			slots[i].setOnClickListener(this);
			// With two cameras, slots 0 and 1 hide their add-camera place and slots 2 and 3 show
			// it. All four slots still take clicks.
			addCamera[i].setVisibility(i < cids.size() ? View.GONE : View.VISIBLE);
			if (i < cids.size()) {
				// Only filled slots get a video view. Empty slots keep null, which is why the
				// resume and pause loops stop at cids.size().
				videoViews[i] = new GLLiveVideoView(this);
				videoViews[i].setOnLinkCameraStatusListener(linkListener(i));
				surfaces[i].addView(videoViews[i], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
		}
		avs_back_title.setOnClickListener(this);
		// The first slot is marked selected even when there is no camera at all.
		select(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (int i = 0; i < cids.size(); i++) {
			// Each cid string is parsed as a long here, so a non-numeric cid throws
			// NumberFormatException.
			videoViews[i].openLiveVideo(Long.parseLong(cids.get(i)), 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (int i = 0; i < cids.size(); i++) {
			videoViews[i].stopPlayVideo();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == avs_back_title) {
			finish();
		}
		// A click on an empty slot still selects it; the pad then refuses that slot.
		for (int i = 0; i < slots.length; i++) {
			if (v == slots[i]) {
				select(i);
			}
		}
	}

	private void select(int index) {
		selected = index;
		for (int i = 0; i < frames.length; i++) {
			// Only the selected slot's frame is visible. The others are INVISIBLE, so the layout
			// does not shift.
			frames[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** The pad: pressing a direction turns the selected camera's head that way, releasing stops it. */
	boolean touchControlView(View v, MotionEvent event) {
		// For example, with two cameras and slot 3 selected, the pad returns false and sends
		// nothing.
		if (selected >= cids.size()) {
			return false;
		}
		int id = v.getId();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setPressed(true);
			// Left sends (-1, 0), right (1, 0), up (0, 1) and down (0, -1). Any other view sends
			// (0, 0).
			ptz(id == R.id.control_left_layout ? -1 : id == R.id.control_right_layout ? 1 : 0,
					id == R.id.control_up_layout ? 1 : id == R.id.control_down_layout ? -1 : 0);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setPressed(false);
			ptz(0, 0);
		}
		// Returning true on DOWN keeps the rest of the gesture, including the UP that stops the
		// head, coming to this view.
		return true;
	}

	private void ptz(int pan, int tilt) {
		// The camera is read from selected when the command is sent. Only a failed status shows a
		// toast; success is silent.
		Viewer.getViewer().getCommand().ptzControl(Long.parseLong(cids.get(selected)), pan, tilt,
				new ResultCallback<Integer>() {
					@Override
					public void onResult(long requestId, int status, Integer result) {
						if (status != 0) {
							showToast(R.string.warnning_request_failed);
						}
					}
				});
	}

	/**
	 * The slot is captured, so each listener updates only its own slot's spinner and warning.
	 */
	private BaseGLVideoView.LinkMediaStatusListener linkListener(final int slot) {
		return new BaseGLVideoView.LinkMediaStatusListener() {
			@Override
			public void startToLink() {
				progress[slot].setVisibility(View.VISIBLE);
				// A new attempt hides the warning from an earlier failure.
				warns[slot].setVisibility(View.GONE);
			}

			@Override
			public void linkSucces() {
				progress[slot].setVisibility(View.GONE);
			}

			@Override
			public void linkFailed(AbstractMediaView.LinkCameraError error) {
				progress[slot].setVisibility(View.GONE);
				// A wrong user or password and an offline streamer each get their own text. Any
				// other error, such as a timeout, shows the general link failure.
				warns[slot].setText(error == AbstractMediaView.LinkCameraError.USRNAME_PWD_ERR ? R.string.member_cid_status_wrong_password
						: error == AbstractMediaView.LinkCameraError.STREAMER_OFFLINE ? R.string.warnning_avs_state_offline
						: R.string.live_link_failed);
				warns[slot].setVisibility(View.VISIBLE);
			}
		};
	}
}
