/*
 * Plays back one camera's recorded video along a scrollable one-day timeline, with date and camera
 * pickers, snapshots and sound toggling. Startup runs initData, then initView, which either asks
 * the streamer for its SD card info or goes straight to the timeline calendar;
 * onGetTimeLineCalendar then opens the latest listed day and asks timeLineView for that day's
 * records and thumbnail folder. Any scroll end or play request calls stopRender and then
 * playTimeLine, whose playOrNot picks the record holding, or just after, the chosen time and posts
 * playRunnable 1.5 s later to build the GL view. Position callbacks from that view send handler
 * messages 1009 and 1010, which advance playClockMillis, the time label and the timeline scroll.
 * initTimeVideoView only builds a view while glSurfaceView is null, so stopRender must run before
 * each new playback.
 */
package com.taltavik.athome.camera.timeLine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.taltavik.athome.camera.AtHomeCameraVideolistNaoCan;
import com.taltavik.athome.camera.AtHomeMain;
import com.taltavik.athome.camera.LocalVideoList;
import com.taltavik.athome.camera.R;
import com.taltavik.athome.camera.adapter.CameraListAdapter;
import com.taltavik.athome.camera.cloud.CloudBuyActivity_;
import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.modelBean.AvsInfoBean;
import com.taltavik.athome.view.CalendarView;
import com.taltavik.athome.view.toast.ToastUtils;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.QueryCommandCallback;
import com.taltavik.rvs.viewer.exception.IllegalCidException;
import com.taltavik.rvs.viewer.ui.AbstractMediaView;
import com.taltavik.rvs.viewer.ui.GLTimeLineVideoView;
import com.taltavik.rvs.viewer.ui.MyGLTimeLineVideoView;

import com.taltavik.athome.util.AppUtils;
import com.taltavik.athome.util.CacheKeyUtils;
import com.taltavik.athome.util.AppConstants;
import com.taltavik.athome.util.DateUtils;
import com.taltavik.athome.util.AppDirUtils;
import com.taltavik.athome.util.AppFlags;
import com.taltavik.athome.util.NetworkUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.taltavik.athome.manager.AvsInfoManager;

/**
 * timeline播放界面
 */
public class TimeLineRecordActivity extends BaseActivity implements CommandCallback, QueryCommandCallback, CalendarView.OnItemClickListener, AdapterView.OnItemClickListener, TimeLineCallback {
	private static final String TAG = TimeLineRecordActivity.class.getName();
	private String mCid;
	private String camerName;
	ListView cameraListView;
	ImageView iv_alarmicon;
	ImageView select_camera_bg;
	/**
	 * Index into the camera info array of avsInfoBean; it is passed to timeLineView.setCameraId
	 * and to openVideoFile, and is set by the camera list click.
	 */
	private int iCam = 0;
	/**
	 * Path of the last snapshot, read by the share button.
	 */
	private String capturePath;
	/**
	 * Set when the SD card reports a nonzero size or the streamer is not a device; the date picker
	 * opens only while it is true.
	 */
	private boolean isHasSDCard;
	/**
	 * Minutes per thumbnail bucket in getIconPath, so minute 17 falls in the bucket that starts at
	 * 15.
	 */
	private static final int INTERVAL_TIME = 3;

	Animation alpha_in;
	Animation alpha_out;
	Animation slide_up_in;
	Animation slide_up_out;
	// 界面控件
	TextView tv_alarmcount;
	TextView tv_currenttime;
	TextView tv_currentdate;
	ImageView athome_up_down_arrow;
	TextView titleText;
	RelativeLayout relayout_selectTime, glsurfaceviewlayout, rl_tip;
	private View calendarPopupView;
	private TextView calendar_month_text;
	private TextView calendar_year_text;
	private CalendarView calendar_view;
	private LinearLayout calendar_close_btn;
	private String[] month_name;
	private LinearLayout calendar_all_time_btn;
	private ImageView calendar_arrow_left;
	private ImageView calendar_arrow_right;
	private CameraListAdapter cameraListAdapter;
	private ViewGroup.MarginLayoutParams camera_bg_params;
	RelativeLayout relayout_camera_bg, rl_full_screen, ll_container, rl_timeline_container;
	RelativeLayout athome_up_down;
	LinearLayout relayout_alert;
	RelativeLayout land_record_capture_prompt_wrapper;
	LinearLayout opt_linlayout;
	// 时间轴
	TimeLineViewEx timeLineView;
	RelativeLayout relayout_play_control, rl_pause, camera_title, rl_timeline_capture, rl_timeline_voice;
	ImageView pause, full_screen, ipc_warn_img, timeline_capture, timeline_voice;
	ProgressBar pb_icon;
	TextView select_time;
	LinearLayout ll_indicate;
	LinearLayout ll_detail_container;
	LinearLayout land_record_capture_prompt_layout, record_capture_prompt_layout;
	LinearLayout land_record_capture_prompt_look, record_capture_prompt_look;
	LinearLayout land_record_capture_prompt_close, record_capture_prompt_close;
	LinearLayout land_record_capture_prompt_share, record_capture_prompt_share;
	LinearLayout back_linlayout;
	private PopupWindow calendarPopup;
	private Calendar date_click;
	private int orientationStatus = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Row index from the last calendar click, handed back to calendar_view.setData so the popup
	 * shows the same selection.
	 */
	private int downIndex;
	/**
	 * Days in "yyyy-MM-dd" form that have recordings; records are only queried for a day that
	 * appears here.
	 */
	private List<String> timelineCalendarList = new ArrayList<String>();
	/**
	 * Thumbnail paths keyed by "yyyy-MM-dd HH:mm:ss", built by readIconPath from the file names
	 * and cleared by releaseData.
	 */
	private Map<String, String> iconPathMap = new HashMap<String, String>();
	/**
	 * Holds the view only while a playback is open; stopRender removes it and sets it back to
	 * null.
	 */
	private GLTimeLineVideoView glSurfaceView;
	/**
	 * Last whole second seen by the position listener; initCallBack resets it to 0 so the first
	 * tick of a new view always counts.
	 */
	private int oldSec;
	/**
	 * Length in ms of the record chosen by playOrNot, its end minus its start; it is passed to
	 * openVideoFile as the duration.
	 */
	private long toatalDuration;
	/**
	 * Time string where playback should start; playOrNot may move it to the start of a nearby
	 * record.
	 */
	private String stopTime;
	/**
	 * Last time shown in the clock label; onStart reopens playback from it.
	 */
	private String lastPlayTime;
	/**
	 * End of the record at index 0, which playOrNot treats as the latest; message 1009 stops
	 * playback once the clock passes it.
	 */
	private long lastTimeStamp;
	private int section;
	/**
	 * Chosen start time in ms; snapped to a record start when the chosen time falls in a short
	 * gap.
	 */
	private long timeStamp;
	/**
	 * True until playOrNot finds a record to play; if it stays true, the tip is shown instead of
	 * video.
	 */
	private boolean isShowIcon;
	/**
	 * Position in timeLineView.timeLineRecordList of the record being played, or -1 for none;
	 * playNext steps it down toward 0.
	 */
	private int playIndex = -1;
	private boolean isPlaying;
	private int playSection;
	private SharedPreferences soundInfo;
	private boolean isPlayVoice;
	TextView land_record_capture_prompt_label, record_capture_prompt_label;
	/**
	 * linkSucces resumes the video while this is true and pauses it otherwise.
	 */
	private boolean isAutoPlay = true;
	
	/**
	 * Request id from reqStreamerSDCardInfo; replies with any other id are ignored.
	 */
	private long checkSDCardID;
	private Command command;

	/**
	 * Time in ms of the frame being played, advanced by 1000 on each handler tick.
	 */
	private long playClockMillis;

	private String currentDate;
	/**
	 * When false, position callbacks no longer move the clock; releaseData clears it and
	 * initCallBack sets it again.
	 */
	private boolean isShowTime = true;
	/**
	 * Bounds of the selected day, reused when the camera changes.
	 */
	private String recordBeginTime;
	private String recordEndTime;

	private AvsInfoBean avsInfoBean;
	/**
	 * Navigation bar height, used to lift the calendar popup above the bar.
	 */
	private int popupYOffset = 0;
	private Date itemSelectDate;

	/**
	 * Thumbnail bitmaps keyed by file path; sizes are counted in KB, to match the capacity set in
	 * initData.
	 */
	private androidx.collection.LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Snapshots are allowed only after the stream has linked; releaseData and onDestroy clear it.
	 */
	private boolean isShowCapture;

	/**
	 * Display size measured once in initView and used for all 16:9 sizing.
	 */
	private int width, height;
	
	/**
	 * Main-thread handler for the one-second playback ticks and the delayed runnables; onDestroy
	 * clears every pending message and callback on it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1009:
				// Marks the scroll below as code-driven, so onScroll, which only acts while
				// isTouch is true, does not treat it as a drag.
				timeLineView.isTouch = false;
				// Each message stands for one second of video, for example 10:00:05 becomes
				// 10:00:06.
				playClockMillis += 1000;
				String time = CacheKeyUtils.formatTime(playClockMillis);
				lastPlayTime = time;
				int position = (int) timeLineView.getPositionByTime(time);
				timeLineView.scrollTo(0, position);
				tv_currenttime.setText(DateUtils.convertDate(time,
						"yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
				// Once the clock runs past the end of the latest record, playback stops and the
				// tip is shown.
				if (playClockMillis > lastTimeStamp) {
					stopRender();
					playIndex = -1;
					showStopDefaultIcon();
				}
				break;
			case 1010:
				// Message 1010 only moves the clock label, so the timeline scrolls just on the
				// seconds that send 1009.
				playClockMillis += 1000;
				String curTime = CacheKeyUtils.formatTime(playClockMillis);
				lastPlayTime = curTime;
				tv_currenttime.setText(DateUtils.convertDate(curTime,
						"yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
				break;

			default:
				break;
			}
		}
	};

	BaseTimeLineView.OnTimeLineScrollListener onScrollListener = new BaseTimeLineView.OnTimeLineScrollListener() {
		@Override
		public void onScrollFinished(String time, int place) {
			// The spinner stays up until the link callbacks or showStopDefaultIcon hide it.
			pb_icon.setVisibility(View.VISIBLE);
			// allScaleMap maps hours to scroll places and later hours sit at smaller places: a
			// place at or below the 24-hour mark minus indicateLine shows 24:00:00, and one at or
			// above the 0-hour mark minus indicateLine shows 00:00:00.
			if (null != timeLineView.allScaleMap && timeLineView.allScaleMap.size() > 0) {
				int max = timeLineView.allScaleMap.get(24);
				if (place <= max - timeLineView.indicateLine) {
					tv_currenttime.setText("24:00:00");
				} else {
					int min = timeLineView.allScaleMap.get(0);
					if (place >= min - timeLineView.indicateLine) {
						tv_currenttime.setText("00:00:00");
					} else {
						tv_currenttime.setText(DateUtils.convertDate(time,
								"yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
					}
				}
			} else {
				tv_currenttime.setText(DateUtils.convertDate(time,
						"yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
			}
			// 停止渲染
			stopRender();
			playTimeLine(time);
		}

		@Override
		public void onScroll(String time, int place) {
			// Only user drags update the preview, since code-driven scrolls clear isTouch first.
			if (timeLineView.isTouch) {
				relayout_play_control.setVisibility(View.VISIBLE);
				rl_pause.setVisibility(View.VISIBLE);
				rl_tip.setVisibility(View.GONE);
				tv_currenttime.setText(DateUtils.convertDate(time,
						"yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));

				if (glSurfaceView != null) {
					if (isPlaying) {
						// The view is stopped but kept, while showDefaultIcon puts up the
						// thumbnail nearest the dragged time.
						glSurfaceView.stopPlayVideo();
					}
				}
				showDefaultIcon(time);
			}
		}
	};

	BaseTimeLineView.OnPlayTimeLineListener playTimeLineListener = new BaseTimeLineView.OnPlayTimeLineListener() {
		@Override
		public void onPlayTimeLine(String time) {
			// 停止渲染
			stopRender();
			playTimeLine(time);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Keeps the screen on for the whole time the activity is shown.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.timeline_activity);
		// initView depends on mCid, avsInfoBean and the memory cache set up here, so the two calls
		// must stay in this order.
		initData();
		initView();
	}

	@Override
	public void onBackPressed() {
		// Releases the GL view before the activity closes.
		super.onBackPressed();
		stopRender();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_linlayout:
			stopRender();
			finish();
			break;
		case R.id.opt_linlayout:
			// Opens the video list screen for the same cid.
			Intent intent = new Intent(this, AtHomeCameraVideolistNaoCan.class);
			intent.putExtra("cid", mCid);
			startActivity(intent);
			break;
		case R.id.relayout_selectTime:
			// The date picker needs the calendar, which is loaded only once an SD card is
			// confirmed or the check is skipped.
			if (isHasSDCard) {
				popUpCalendarView();
			}else {
				ToastUtils.makeText(this, getResources().getString(R.string.warnning_sd_card_not_found), Toast.LENGTH_SHORT);
			}
			break;
		case R.id.calendar_close_btn:
			calendarPopup.dismiss();
			break;
		case R.id.calendar_all_time_btn:
			calendarPopup.dismiss();
			break;
		case R.id.calendar_arrow_left:
			// clickLeftMonth returns the month now shown; its 0-based MONTH field indexes
			// month_name directly.
			date_click = calendar_view.clickLeftMonth();
			calendar_year_text.setText(date_click.get(Calendar.YEAR) + getResources().getString(R.string.calender_y));
			calendar_month_text.setText(month_name[date_click
					.get(Calendar.MONTH)] + "");
			break;
		case R.id.calendar_arrow_right:
			date_click = calendar_view.clickRightMonth();
			calendar_year_text.setText(date_click.get(Calendar.YEAR) + getResources().getString(R.string.calender_y));
			calendar_month_text.setText(month_name[date_click
					.get(Calendar.MONTH)] + "");
			break;
		case R.id.rl_pause:
			if (isPlaying) {
				pauseVideo();
			} else {
				resumeVideo();
			}
			break;
		case R.id.relayout_camera_bg:
			// Showing the controls schedules an auto-hide after 5 s; the earlier callback is
			// removed first so only one hide is pending.
			if (relayout_play_control.getVisibility() == View.GONE) {
				relayout_play_control.setVisibility(View.VISIBLE);
				handler.removeCallbacks(hideControlsRunnable);
				handler.postDelayed(hideControlsRunnable, 5000);
			} else {
				relayout_play_control.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_full_screen:
			// orientationStatus uses the Configuration orientation constants.
			if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
				orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (orientationStatus == Configuration.ORIENTATION_LANDSCAPE) {
				orientationStatus = Configuration.ORIENTATION_PORTRAIT;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			// After 2 s, if system auto-rotate is on, the orientation lock is released so the
			// sensor can rotate the screen again.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if ((Settings.System.getInt(getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION, 0) == 1)) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					}
				}
			}, 2000);
			break;
		case R.id.rl_timeline_voice:
			if (isPlayVoice) {
				if (glSurfaceView != null) {
					glSurfaceView.soundOff();
					timeline_voice.setImageResource(R.drawable.timeline_voice_close);
				}
			} else {
				if (glSurfaceView != null) {
					glSurfaceView.soundOn();
					timeline_voice.setImageResource(R.drawable.timeline_voice);
				}
			}

			// The sound choice is saved per cid; initTimeVideoView reads it back with true as the
			// default.
			isPlayVoice = !isPlayVoice;
			soundInfo.edit().putBoolean(mCid, isPlayVoice).commit();
			break;
		case R.id.rl_timeline_capture:
			// Ignored until linkSucces has enabled snapshots.
			if (isShowCapture) {
				capture();
			}
			break;
		case R.id.land_record_capture_prompt_look:
		case R.id.record_capture_prompt_look:
			// Playback is paused before another screen opens on top.
			pauseVideo();
			startActivity(new Intent(this, LocalVideoList.class).putExtra("type", 2));
			break;
		case R.id.land_record_capture_prompt_share:
		case R.id.record_capture_prompt_share:
			pauseVideo();
			AppUtils.shareImage(this, capturePath);
			break;
		case R.id.land_record_capture_prompt_close:
		case R.id.record_capture_prompt_close:
			// The pending auto-hide is dropped because the prompt is closed now.
			handler.removeCallbacks(hideRunnable);
			hidePrompt();
			break;
		case R.id.athome_up_down:
			// Toggles the camera list with a slide animation; the dim backdrop follows its
			// visibility.
			if (relayout_alert.getVisibility() == View.VISIBLE) {
				relayout_alert.startAnimation(slide_up_out);
				relayout_alert.setVisibility(View.GONE);
				select_camera_bg.setVisibility(View.GONE);
			} else {
				relayout_alert.startAnimation(slide_up_in);
				relayout_alert.setVisibility(View.VISIBLE);
				select_camera_bg.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.select_camera_bg:
			setViewGone();
			break;
		}
	}

	/**
	 * Needs network access and an open view; the file name is a timestamp under the capture
	 * folder, and the path is kept for sharing.
	 */
	private void capture() {
		if(NetworkUtils.getInstance().isAvailable() && glSurfaceView != null){
			String saveDir = AppDirUtils.getDir(this, AppConstants.CAPTURE_DIR)
					.getAbsolutePath()
					+ "/"
					+ DateUtils.getFileTimeStamp()
					+ ".jpg";
			capturePath = saveDir;
			if(glSurfaceView.takeCapture(saveDir)){
				showCapturePrompt();
			}else {
				showToast(R.string.warnning_save_photo_failed);
			}
		}
	}

	private void showCapturePrompt() {
		// The prompt layout matches the current orientation and hides itself after 5 s.
		if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
			record_capture_prompt_layout.startAnimation(alpha_out);
			record_capture_prompt_layout.setVisibility(View.VISIBLE);
		}else {
			land_record_capture_prompt_wrapper.startAnimation(alpha_out);
			land_record_capture_prompt_wrapper.setVisibility(View.VISIBLE);
		}
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 5000);
		AtHomeMain.isShowAlbumDate = "";
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Portrait drops the fullscreen flags and fits a 16:9 box to the width, for example 1080
		// px wide gives 1080 * 9 / 16 = 607 px high.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			
			camera_bg_params.width = width;
			camera_bg_params.height = width * 9 / 16;
			relayout_camera_bg.setLayoutParams(camera_bg_params);
			camera_title.setVisibility(View.VISIBLE);
			orientationStatus = Configuration.ORIENTATION_PORTRAIT;
			handler.removeCallbacks(hideControlsRunnable);
			handler.postDelayed(hideControlsRunnable, 5000);
			AppUtils.setFullScreen(this, false);
			//显示详情
			ll_detail_container.setVisibility(View.VISIBLE);
			rl_timeline_container.setVisibility(View.VISIBLE);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			
			// Landscape uses the width measured in initView as the height and 16:9 of it as the
			// width, for example 1080 gives 1920.
			camera_bg_params.width = width * 16 / 9;
			camera_bg_params.height = width;
			relayout_camera_bg.setLayoutParams(camera_bg_params);
			camera_title.setVisibility(View.GONE);
			orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
			handler.removeCallbacks(hideControlsRunnable);
			handler.postDelayed(hideControlsRunnable, 5000);
			AppUtils.setFullScreen(this, true);
			//隐藏详情
			ll_detail_container.setVisibility(View.GONE);
			rl_timeline_container.setVisibility(View.GONE);
			//隐藏切换cam列表
			setViewGone();
		}
	}

	@Override
	protected void onDestroy() {
		// Dropping every pending callback and message keeps the play, hide and tick runnables from
		// firing after the activity is destroyed.
		super.onDestroy();
		isShowCapture = false;
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDismissProgressDialog() {
		dismissDialog();
	}

	@Override
	public void onShowProgressDialog() {
		progressDialogs(true);
	}

	@Override
	public void onShowToast(String text) {
		showToast(text);
	}

	@Override
	public void onGetTimeLineCalendar(String[] days) {
		timelineCalendarList.addAll(Arrays.asList(days));
		String day = days[days.length - 1];
		currentDate = day;
		recordBeginTime = day + " 0:00:00";
		recordEndTime = day + " 23:59:59";
		tv_currentdate.setText(day);
		// 查询
		timeLineView.setQueryTime(recordBeginTime, recordEndTime);
		timeLineView.getTimeLineRecordList(recordBeginTime, recordEndTime);
		timeLineView.getTimeLineIconPath(day);
	}

	@Override
	public void onGetALLTimeLineEvent(int count) {
		tv_alarmcount.setVisibility(View.VISIBLE);
		tv_alarmcount.setText(String.format(getResources().getString(R.string.client_timeline_event_count_label), count));
		// Event thumbnails are requested 2 s after the event count arrives.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				timeLineView.requestEventJpeg();
			}
		}, 2000);
	}
	
	@Override
	public void onGetIconPath(String path) {
		readIconPath(path);
	}

	@Override
	public void OnItemClick(Date dateStart, Date dateEnd, Date date, int downIndex) {
		this.downIndex = downIndex;
		CalendarView.dateIntegerMap.clear();
		CalendarView.dateIntegerMap.put(date, downIndex);
		itemSelectDate = date;
		tv_currentdate.setText(DateUtils.formatDate("yyyy-MM-dd", date));
		tv_currenttime.setText(DateUtils.getCurrentTime("HH:mm:ss"));
		currentDate = DateUtils.formatDate("yyyy-MM-dd", date);
		recordBeginTime = DateUtils.formatDate("yyyy-MM-dd 00:00:00", date);
		recordEndTime = DateUtils.formatDate("yyyy-MM-dd 23:59:59", date);
		select_time.setText(DateUtils.getDisplayDate(date));
		// Stops playback and clears the old day's thumbnails before the new day is loaded.
		releaseData();
		// A day without recordings is not queried and goes straight to the failed state.
		if (timelineCalendarList.contains(currentDate)) {
			progressDialogs(true);
			timeLineView.setQueryTime(recordBeginTime, recordEndTime);
			timeLineView.getTimeLineRecordList(recordBeginTime, recordEndTime);
			// 获取图标路径
			timeLineView.getTimeLineIconPath(currentDate);
		}else {
			timeLineView.getTimeLineRecordFailed();
		}
		calendarPopup.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.iCam = position;
		String camName = avsInfoBean.getBasicInfo().getCameraInfo()[iCam].getCameraName();
		if (CacheKeyUtils.isEmpty(camName)) {
			camName = "Cam" + iCam;
		}
		titleText.setText(camName);
		setViewGone();
		releaseData();
		// The camera id is set before the record query; the query reuses the day bounds already
		// chosen.
		timeLineView.setCameraId(iCam);
		if (timelineCalendarList.contains(currentDate)) {
			progressDialogs(true);
			timeLineView.getTimeLineRecordList(recordBeginTime, recordEndTime);
			// 获取图标路径
			timeLineView.getTimeLineIconPath(currentDate);
		}else {
			timeLineView.getTimeLineRecordFailed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		setViewGone();
	}

	@Override
	public void onReqStreamerSDCardInfo(long requestId, long totalSize,
			long freeSize) {
		// A total size of 0 means no card: the spinner and indicator are hidden, today's date is
		// shown and a toast is raised; any other size loads the calendar.
		if (checkSDCardID == requestId) {
			if (totalSize == 0) {
				pb_icon.setVisibility(View.GONE);
				ll_indicate.setVisibility(View.GONE);
				tv_currentdate.setText(DateUtils.getCurrentTime("yyyy-MM-dd"));
				dismissDialog();
				ToastUtils.makeText(this, getResources().getString(R.string.warnning_sd_card_not_found), Toast.LENGTH_SHORT);
			}else {
				isHasSDCard = true;
				timeLineView.getTimeLineCalendar();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resumes from the last played or chosen time after onStop released the surface.
		if (CacheKeyUtils.isNotEmpty(lastPlayTime)) {
			playTimeLine(lastPlayTime);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the GL surface and any pending start while the activity is not visible.
		// onStart reopens it at the last played or chosen time.
		handler.removeCallbacks(playRunnable);
		stopRender();
	}

	/**
	 * isShowIcon starts as true, so the tip is shown unless playOrNot finds a record.
	 */
	public void playTimeLine(String time){
		stopTime = time;
		// 默认显示icon
		isShowIcon = true;
		// 判断是否进行播放逻辑
		playOrNot();
	}
	
	private void playOrNot(){
		// Converts the target time to ms; the loop below compares it with each record's start and
		// end.
		long clickTime = CacheKeyUtils.parseTime(stopTime);
		this.timeStamp = clickTime;
		if (null != timeLineView.timeLineRecordList && timeLineView.timeLineRecordList.size() > 0) {
			// Index 0 is treated as the latest record, so a time after its end can never play.
			lastTimeStamp = CacheKeyUtils.parseTime(timeLineView.timeLineRecordList.get(0).getEndTime());
			if (timeStamp <= lastTimeStamp) {
				// 点击事件在最后一段录像之前,字段之间或者字段内
				for (int i = timeLineView.timeLineRecordList.size() - 1; i >= 0; i--) {
					TimeLineRecord record = timeLineView.timeLineRecordList.get(i);
					String startTime = record.getStartTime();
					String endTime = record.getEndTime();
					section = record.getSection().getIndex();
					long startTimeStamp = CacheKeyUtils.parseTime(startTime);
					long endTimeStamp = CacheKeyUtils.parseTime(endTime);
					// A time in a gap shortly before a record, closer than attractDis, snaps to
					// that record's start, for example 09:59:50 snaps to 10:00:00 when attractDis
					// is over 10000.
					if (clickTime < startTimeStamp) {
						if (startTimeStamp - clickTime < timeLineView.attractDis) {
							isShowIcon = false;
							isPlaying = false;
							timeStamp = startTimeStamp;// 重新校准时间
							stopTime = startTime;
							toatalDuration = endTimeStamp - startTimeStamp;
							playSection = section;
							int place = (int) timeLineView.getPositionByTime(startTime);
							timeLineView.smoothScrollTo(0, place);
							tv_currenttime.setText(DateUtils.convertDate(stopTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
							timeLineView.isTouch = false;
							playIndex = i;
							break;
						}
					}
					// A time inside [start, end) plays from that time, but the duration passed on
					// is still the whole record's length.
					if (clickTime >= startTimeStamp) {
						if (clickTime < endTimeStamp) {
							isShowIcon = false;
							isPlaying = true;
							toatalDuration = endTimeStamp - startTimeStamp;
							playSection = section;
							tv_currenttime.setText(DateUtils.convertDate(stopTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
							playIndex = i;
							break;
						}
					}
				}
			}else {
				//点击时间在最后一段录像之后,显示tip
				showStopDefaultIcon();
			}
			if (isShowIcon) {
				showStopDefaultIcon();
			}else {
				rl_pause.setVisibility(View.VISIBLE);
				// The clock starts at the chosen or snapped time; onStop removes playRunnable if
				// the activity leaves before it runs.
				playClockMillis = timeStamp;
				lastPlayTime = stopTime;
				rl_tip.setVisibility(View.GONE);
				pb_icon.setVisibility(View.VISIBLE);
				// 延迟1.5秒后开始播放
				handler.postDelayed(playRunnable, 1500);
			}
		}else {
			//没有录像,显示tip
			showStopDefaultIcon();
		}
	}
	
	private void setViewGone() {
		relayout_alert.setVisibility(View.GONE);
		select_camera_bg.setVisibility(View.GONE);
	}
	
	/**
	 * The popup and its views are built anew on each call; its buttons and day cells report back
	 * to this activity's click handlers.
	 */
	private void popUpCalendarView() {
		calendarPopupView = LayoutInflater.from(this).inflate(R.layout.calendar_layout, null);
		calendarPopup = new PopupWindow(calendarPopupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		calendarPopup.setFocusable(true);
		calendarPopup.setBackgroundDrawable(new BitmapDrawable());

		calendar_month_text = (TextView) calendarPopupView.findViewById(R.id.calendar_month_text);
		calendar_year_text = (TextView) calendarPopupView.findViewById(R.id.calendar_year_text);
		calendar_close_btn = (LinearLayout) calendarPopupView.findViewById(R.id.calendar_close_btn);
		calendar_all_time_btn = (LinearLayout) calendarPopupView.findViewById(R.id.calendar_all_time_btn);
		calendar_arrow_left = (ImageView) calendarPopupView.findViewById(R.id.calendar_arrow_left);
		calendar_arrow_right = (ImageView) calendarPopupView.findViewById(R.id.calendar_arrow_right);
		calendar_view = (CalendarView) calendarPopupView.findViewById(R.id.calendar_view);
		calendar_view.setOnItemClickListener(this);

		calendar_arrow_left.setOnClickListener(this);
		calendar_arrow_right.setOnClickListener(this);
		calendar_close_btn.setOnClickListener(this);
		calendar_all_time_btn.setOnClickListener(this);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (AppUtils.hasNavigationBar(this)) {
				popupYOffset = AppUtils.getNavigationBarHeight(this);
			}
		}

		if (itemSelectDate != null) {
			// With a previous pick, the labels come from that date; otherwise they are parsed from
			// the "yyyy-MM-dd" date label, where month "07" gives index 6.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String date = sdf.format(itemSelectDate);
			String[] split = date.split("-");
			calendar_year_text.setText(split[0] + getResources().getString(R.string.calender_y));
			calendar_month_text.setText(month_name[Integer.parseInt(split[1]) - 1] + "");
			calendar_view.setCurDate(itemSelectDate);
		} else {
			String dateStr = tv_currentdate.getText().toString();
			String[] split = dateStr.split("-");
			calendar_year_text.setText(split[0] + getResources().getString(R.string.calender_y));
			calendar_month_text.setText(month_name[Integer.parseInt(split[1]) - 1] + "");
		}

		calendar_view.setData(itemSelectDate, downIndex);
		// The popup sits at the bottom of ll_container, raised by popupYOffset.
		calendarPopup.showAtLocation(ll_container, Gravity.BOTTOM, 0, popupYOffset);
	}
	
	Runnable hideRunnable = new Runnable() {
		public void run() {
			hidePrompt();
		}
	};

	private Runnable hideControlsRunnable = new Runnable() {
		public void run() {
			if(relayout_play_control.getVisibility() == View.VISIBLE){
				relayout_play_control.startAnimation(alpha_in);
				relayout_play_control.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Reads stopTime, toatalDuration and playSection only when it runs, so it uses whatever
	 * playOrNot set last.
	 */
	private Runnable playRunnable = new Runnable() {
		@Override
		public void run() {
			initTimeVideoView(stopTime, String.valueOf(toatalDuration), playSection);
		}
	};

	private void initData() {
		mCid = getIntent().getStringExtra("cid");
		camerName = getIntent().getStringExtra("camera_name");
		month_name = getResources().getStringArray(R.array.month_array);
		// Registers this activity as the callback of the shared viewer command, so the SD card
		// reply reaches onReqStreamerSDCardInfo.
		command = Viewer.getViewer().getCommand();
		command.setCmdCallback(this);
		command.setQueryCmdCallback(this);
		avsInfoBean = AvsInfoManager.getInstance().getAvsInfo(mCid);
		soundInfo = getSharedPreferences("SOUNDINFO", Context.MODE_PRIVATE);
		currentDate = DateUtils.getCurrentTime("yyyy-MM-dd");
		
		// 初始化图片缓存
		int memory_size = (int) (Runtime.getRuntime().maxMemory() / 1024);
		if (mMemoryCache == null) {
			mMemoryCache = new androidx.collection.LruCache<String, Bitmap>(memory_size / 8){
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Bitmap size in KB, row bytes times height divided by 1024, the same unit as
					// the capacity.
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}
			};
		}
	}

	private void initView() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// The size is read once here; onConfigurationChanged reuses it without reading it again.
		width = dm.widthPixels;
		height = dm.heightPixels;
		ViewGroup.LayoutParams iv_alarmicon_param = iv_alarmicon.getLayoutParams();
		iv_alarmicon_param.width = width;
		iv_alarmicon_param.height = width * 9 / 16;
		iv_alarmicon.setLayoutParams(iv_alarmicon_param);
		camera_bg_params = (ViewGroup.MarginLayoutParams) relayout_camera_bg.getLayoutParams();
		camera_bg_params.width = width;
		camera_bg_params.height = width * 9 / 16;
		relayout_camera_bg.setLayoutParams(camera_bg_params);
		relayout_camera_bg.setOnClickListener(this);
		relayout_play_control.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams rl_tip_params = rl_tip.getLayoutParams();
		rl_tip_params.width = width;
		rl_tip_params.height = width * 9 / 16;
		rl_tip.setLayoutParams(rl_tip_params);
		rl_tip.setVisibility(View.VISIBLE);

		// mCid must be numeric, since it is parsed as a long here and in initTimeVideoView.
		timeLineView.setCid(Long.valueOf(mCid));
		timeLineView.setCameraId(iCam);
		timeLineView.setTimeLineCallback(this);
		
		timeLineView.setOnScrollListener(onScrollListener);
		timeLineView.setPlayTimeLineListener(playTimeLineListener);
		relayout_selectTime.setOnClickListener(this);
		rl_pause.setOnClickListener(this);
		rl_full_screen.setOnClickListener(this);
        rl_timeline_voice.setOnClickListener(this);
        rl_timeline_capture.setOnClickListener(this);
		back_linlayout.setOnClickListener(this);
		opt_linlayout.setOnClickListener(this);
		
		select_camera_bg.setOnClickListener(this);

		//截图后的显示layout
        record_capture_prompt_layout.setBackgroundResource(R.color.play_mode_text_color);
        record_capture_prompt_label.setTextColor(getResources().getColor(R.color.white));
        record_capture_prompt_look.setOnClickListener(this);
        record_capture_prompt_share.setOnClickListener(this);
        record_capture_prompt_close.setOnClickListener(this);
        //横屏截图后的显示layout
        land_record_capture_prompt_layout.setBackgroundResource(R.color.trans);
        land_record_capture_prompt_look.setOnClickListener(this);
        land_record_capture_prompt_share.setOnClickListener(this);
        land_record_capture_prompt_close.setOnClickListener(this);
        //横屏局中
        RelativeLayout.LayoutParams params = (LayoutParams) land_record_capture_prompt_layout.getLayoutParams();
		// Centres the landscape prompt at three fifths of the measured height, for example 1920
		// gives 1152; removeRule is only present from API 17, and earlier versions clear the rule
		// by adding it with 0.
		params.width = height * 3/5;
		params.bottomMargin = 0;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){            
			params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		}
        land_record_capture_prompt_layout.setLayoutParams(params);
		
		if (null != avsInfoBean) {
			if (avsInfoBean.getBasicInfo() != null) {
				// The camera picker is enabled only when there is more than one camera.
				if (avsInfoBean.getBasicInfo().getCamCount() > 1) {
					titleText.setText("Cam0");
					athome_up_down_arrow.setVisibility(View.VISIBLE);
					athome_up_down.setClickable(true);
					athome_up_down.setOnClickListener(this);
					cameraListAdapter = new CameraListAdapter(this, Arrays.asList(avsInfoBean.getBasicInfo().getCameraInfo()));
					cameraListView.setAdapter(cameraListAdapter);
					cameraListView.setOnItemClickListener(this);
				}
				// A camera device first checks the SD card. Other types load the calendar
				// directly.
				if (avsInfoBean.getBasicInfo().getStreamerType() == AppFlags.STREAMER_TYPE_DEVICE) {
					checkStreamerSD();
				}else {
					isHasSDCard = true;
					timeLineView.getTimeLineCalendar();
				}
			}
		}
	}
	
	private void openDialogToBuyCloud(int content_res, int sure_res) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_title);
		builder.setMessage(content_res);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
						finish();
					}
				});
		builder.setPositiveButton(sure_res, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
						Intent intent = new Intent().setClass(TimeLineRecordActivity.this, CloudBuyActivity_.class);
						intent.putExtra("cid", mCid);
						startActivityForResult(intent, 8010);
					}
				});
		builder.show();
	}
	
	private void hidePrompt(){
		if(record_capture_prompt_layout.getVisibility() == View.VISIBLE){
			record_capture_prompt_layout.startAnimation(alpha_in);
			record_capture_prompt_layout.setVisibility(View.GONE);
		}
		if(land_record_capture_prompt_wrapper.getVisibility() == View.VISIBLE){
			land_record_capture_prompt_wrapper.startAnimation(alpha_in);
			land_record_capture_prompt_wrapper.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing while a view already exists; otherwise it applies the saved sound setting,
	 * attaches the callbacks, opens the record at start, and adds the view even if opening threw
	 * IllegalCidException.
	 */
	private void initTimeVideoView(String start, String duration, int section) {
		int videoDuration = Integer.parseInt(duration);
		if (glSurfaceView == null) {
			glSurfaceView = new MyGLTimeLineVideoView(this);
			glSurfaceView.setBackgroundColor(0, 0, 0, 0);
			isPlayVoice = soundInfo.getBoolean(mCid, true);
			if(isPlayVoice){
				timeline_voice.setImageResource(R.drawable.timeline_voice);
				glSurfaceView.soundOn();
			}else {
				timeline_voice.setImageResource(R.drawable.timeline_voice_close);
				glSurfaceView.soundOff();
			}
			initCallBack();
			try {
				((MyGLTimeLineVideoView) glSurfaceView).openVideoFile(Long.parseLong(mCid), iCam, start, section, videoDuration);
			} catch (IllegalCidException e) {
				e.printStackTrace();
			}
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			glsurfaceviewlayout.addView(glSurfaceView, params);
			glsurfaceviewlayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void stopRender(){
		// Clears isPlaying even when there is no view to release.
		isPlaying = false;
		if (glsurfaceviewlayout != null) {
			if (glSurfaceView != null) {
				glSurfaceView.stopPlayVideo();
				glsurfaceviewlayout.removeView(glSurfaceView);
				glSurfaceView = null;
			}
		}
	}

	private void checkStreamerSD() {
		// The progress dialog stays up until the reply arrives in onReqStreamerSDCardInfo.
		progressDialogs(true);
		checkSDCardID = command.reqStreamerSDCardInfo(Long.valueOf(mCid));
	}

	private void initCallBack() {
		// Clears the time gate and second counter that releaseData left behind, so the new view's
		// ticks move the clock.
		isShowTime = true;
		oldSec = 0;
		glSurfaceView.setOnLinkCameraStatusListener(new GLTimeLineVideoView.LinkMediaStatusListener() {
			@Override
			public void linkFailed(final AbstractMediaView.LinkCameraError error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A closed live stream is taken as the end of the record and moves on to
						// the next one; other errors leave the view paused.
						if (error == AbstractMediaView.LinkCameraError.LIVE_STREAM_CLOSED) {
							playNext();
						}else {
							iv_alarmicon.setVisibility(View.GONE);
							pb_icon.setVisibility(View.GONE);
							// The view may already have been released by stopRender before this runs.
							if (glSurfaceView != null) {
								glSurfaceView.pauseVideo();
							}
						}
					}
				});
			}

			@Override
			public void linkSucces() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						iv_alarmicon.setVisibility(View.GONE);
						pb_icon.setVisibility(View.GONE);
						// A linked stream is what makes snapshots possible.
						isShowCapture = true;
						if (glSurfaceView != null) {
							if (isAutoPlay) {
								resumeVideo();
							} else {
								pauseVideo();
							}
						}
					}
				});
			}

			@Override
			public void startToLink() {

			}
		});
		glSurfaceView.setVideoPositionListener(new GLTimeLineVideoView.VideoPositionListener() {
			@Override
			public void onVideoPositionChange(final int position) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						// position is in ms and only a change of the whole second counts, for
						// example 65432 gives 65.
						if(isShowTime){
							if(position > 0){
								// position is in milliseconds, so sec is whole seconds, e.g. 65432 gives 65.
								int sec = position / 1000;
								if (oldSec != sec) {
									// With rateMax 5, seconds 60 and 65 send 1009 and scroll the
									// timeline, while the seconds in between send 1010.
									if(sec % timeLineView.rateMax == 0){
										handler.sendEmptyMessage(1009);
									}else {
										handler.sendEmptyMessage(1010);
									}
									oldSec = sec;
								}
							}
						}
					}
				});
			}
		});
	}
	
	/**
	 * Stepping playIndex down moves toward index 0, the latest record; at 0 or -1 nothing follows
	 * and the tip is shown.
	 */
	private void playNext(){
		isPlaying = false;
		if (playIndex <= 0) {
			showStopDefaultIcon();
		}else {
			stopRender();
			TimeLineRecord record = timeLineView.timeLineRecordList.get(--playIndex);
			playTimeLine(record.getStartTime());
		}
	}

	/**
	 * Each resume restarts the 5 s auto-hide for the controls.
	 */
	private void resumeVideo() {
		isPlaying = true;
		pause.setImageResource(R.drawable.timeline_pause);
		if (glSurfaceView != null) {
			glSurfaceView.resumeVideo();
		}
		handler.removeCallbacks(hideControlsRunnable);
		handler.postDelayed(hideControlsRunnable, 5000);
	}

	private void pauseVideo() {
		isPlaying = false;
		pause.setImageResource(R.drawable.timeline_play);
		if (glSurfaceView != null) {
			glSurfaceView.pauseVideo();
		}
	}
	
	/**
	 * Hides the thumbnail and spinner and shows the tip panel over the video area.
	 */
	private void showStopDefaultIcon(){
		iv_alarmicon.setVisibility(View.GONE);
		pb_icon.setVisibility(View.GONE);
		rl_tip.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns the screen to an empty state before another day or camera is loaded: the view is
	 * released, the timeline cleared, and snapshots and clock ticks disabled.
	 */
	private void releaseData(){
		stopRender();
		timeLineView.release();
		playIndex = -1;
		isShowTime = false;
		isShowCapture = false;
		pb_icon.setVisibility(View.GONE);
		tv_alarmcount.setVisibility(View.GONE);

		iv_alarmicon.setImageDrawable(null);
		iconPathMap.clear();
		if(mMemoryCache.size() > 0){
			mMemoryCache.evictAll();
		}
	}
	
	/**
	 * The minute is rounded down to a 3-minute bucket; for 10:17 it tries 10:15, then 10:12, then
	 * 10:18. Bucket 57 tries the next hour's :00 once the earlier bucket fails, while buckets 0 to
	 * 2 only try the previous hour's :57.
	 */
	private String getIconPath(String currentTime){
		String dayFormat = "yyyy-MM-dd";
		String datetime = "yyyy-MM-dd HH:mm:ss";
		
		if (iconPathMap.size() <= 0) {
			return null;
		}
		//根据时间点取图片,先取当前三分钟,然后取前一个三分钟,然后取后一个三分钟,然后前一个小时的最后三分钟,然后后一个小时的第一个三分钟
		String day = DateUtils.convertDate(currentTime, datetime, dayFormat);
		int currentHour = Integer.parseInt(DateUtils.convertDate(currentTime, datetime, "HH"));
		int currentMinute = Integer.parseInt(DateUtils.convertDate(currentTime, datetime, "mm"));
		currentMinute -= currentMinute % INTERVAL_TIME;
		String path = getPath(day, currentHour, currentMinute);
		if (path != null) {
			return path;
		}else {
			if (currentMinute >= INTERVAL_TIME) {
				String earlierPath = getPath(day, currentHour, currentMinute - INTERVAL_TIME);
				if (earlierPath != null) {
					return earlierPath;
				}else {
					if (currentMinute < 60 - INTERVAL_TIME) {
						String laterPath = getPath(day, currentHour, currentMinute + INTERVAL_TIME);
						if (laterPath != null) {
							return laterPath;
						}
					}else {
						if (currentHour < 23) {
							String nextHourPath = getPath(day, currentHour+1, 0);
							if (nextHourPath != null) {
								return nextHourPath;
							}
						}
					}
				}
			}else {
				if (currentHour > 0) {
					String previousHourPath = getPath(day, currentHour-1, 60-INTERVAL_TIME);
					if (previousHourPath != null) {
						return previousHourPath;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Builds the same key format that readIconPath stores, zero-padding the fields, so day, 9 and
	 * 3 give "day 09:03:00".
	 */
	private String getPath(String date, int hour, int minute){
		String mm = minute <= 9 ? "0"+minute : String.valueOf(minute);
		String hh = hour <= 9 ? "0"+hour : String.valueOf(hour);
		return iconPathMap.get(date+" "+hh+":"+mm+":"+"00");
	}
	
	/**
	 * Uses only bitmaps already cached; if the load is still running, the image stays as it was.
	 */
	private void showDefaultIcon(String time){
		pb_icon.setVisibility(View.GONE);
		iv_alarmicon.setVisibility(View.VISIBLE);
		if (iconPathMap.size() > 0) {
			String path = getIconPath(time);
			if (path != null) {
				Bitmap bitmap = mMemoryCache.get(path);
				if (bitmap != null) {
					iv_alarmicon.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Each jpg name must start with date and time parts joined by "_", in yyyyMMdd and HHmmss
	 * form; its key is stored at once, while Glide loads the bitmap into the cache later. An
	 * exception ends the scan of the remaining files.
	 */
	private void readIconPath(String dirPath) {
		try {
			File file = new File(dirPath);
			File[] listFiles = file.listFiles();
			if (null != listFiles && listFiles.length > 0) {
				for (File f : listFiles) {
					final String filePath = f.getPath();
					if (filePath.endsWith(".jpg")) {
						String[] pathParts = filePath.split("/");
						String[] nameAndExtension = pathParts[pathParts.length - 1].split("\\.");
						String[] nameParts = nameAndExtension[0].split("_");
						String fromFormat = "yyyyMMddHHmmss";
						String format = "yyyy-MM-dd HH:mm:ss";
						String date = DateUtils.convertDate(nameParts[0] + nameParts[1], fromFormat, format);
						iconPathMap.put(date, filePath);

						Glide.with(this).load(filePath)
								.into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
									@Override
									public void onResourceReady(
											Drawable resource,
											com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
										// Only bitmap drawables are cached, because the cache
										// stores Bitmap values.
										if (resource instanceof BitmapDrawable) {
											Bitmap bitmap = ((BitmapDrawable) resource)
													.getBitmap();
											mMemoryCache.put(filePath, bitmap);
										}
									}

									@Override
									public void onLoadCleared(Drawable placeholder) {
									}
								});

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCmdRequestStatus(long requestId, int status) {
	}

	@Override
	public void onReqStreamerTimeZone(long requestId, String timeZone, int offset, int dst) {
	}

	@Override
	public void onReqStreamerWifiStatus(long requestId, int status) {
	}

}
