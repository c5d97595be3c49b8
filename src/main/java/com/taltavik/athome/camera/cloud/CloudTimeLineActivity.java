/*
 * Plays one camera's cloud recordings for a single day, choosing the time on a scrollable
 * timeline. onCreate reads the intent in initData, picks the new or old cloud mode, sets up
 * CloudTimeLineViewEx and asks it for the day's records, then initView sizes the 16:9 video frame
 * and wires the clicks. A finished scroll or a timeline play request goes through playTimeLine to
 * playOrNot, which finds the record at or just after the chosen time and posts playRunnable to
 * build a GLCloudVideoViewEx. The surface's position callbacks send handler messages 1009 and
 * 1010, which advance playClockMillis and keep the clock text and timeline in step. stopRender
 * tears the surface down before each new start and in onStop, and onStart replays from
 * lastPlayTime.
 */
package com.taltavik.athome.camera.cloud;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltavik.athome.camera.AtHomeMain;
import com.taltavik.athome.camera.LocalVideoList;
import com.taltavik.athome.camera.R;
import com.taltavik.athome.camera.adapter.CameraListAdapter;
import com.taltavik.athome.camera.timeLine.BaseTimeLineView;
import com.taltavik.athome.camera.timeLine.CloudTimeLineViewEx;
import com.taltavik.athome.camera.timeLine.TimeLineCallback;
import com.taltavik.athome.camera.timeLine.TimeLineMode;
import com.taltavik.athome.camera.timeLine.TimeLineRecord;
import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.modelBean.AvsInfoBean;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.ui.AbstractMediaView;
import com.taltavik.rvs.viewer.ui.BaseGLVideoView;

import com.taltavik.athome.util.AppConstants;
import com.taltavik.athome.util.AppDirUtils;
import com.taltavik.athome.util.AppUtils;
import com.taltavik.athome.util.CacheKeyUtils;
import com.taltavik.athome.util.DateUtils;
import com.taltavik.athome.util.NetworkUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import com.taltavik.athome.manager.AvsInfoManager;
import com.taltavik.athome.manager.FeatureVersionChecker;

/**
 * Handles clicks in the camera list and implements TimeLineCallback, so the timeline view can
 * report progress dialogs, toasts and finished event loading back to this screen.
 */
public class CloudTimeLineActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        TimeLineCallback {

    private static final String TAG = CloudTimeLineActivity.class.getName();

    /**
     * The viewed day as yyyy-MM-dd, converted from the yyyyMMdd avsDate extra; it is shown in
     * tv_currentdate and passed to the timeline.
     */
    private String currentDay;
    /**
     * The chosen time as yyyy-MM-dd HH:mm:ss. playOrNot may move it forward to a record start, and
     * new-mode playback opens the stream from it.
     */
    private String stopTime;
    // view
    RelativeLayout relayout_camera_bg;
    RelativeLayout relayout_play_control;
    RelativeLayout glsurfaceviewlayout;
    ProgressBar pb_icon;
    /**
     * Decides whether setVideoControllState shows the progress bar on a new surface;
     * onScrollFinished sets it to true.
     */
    private boolean isShowPbIcon = true;

    TextView tv_currentdate;
    TextView tv_currenttime;
    ImageView timeline_voice;

    RelativeLayout rl_timeline_capture;
    RelativeLayout rl_timeline_voice;

    ImageView timeline_capture;

    ImageView pause;
    RelativeLayout rl_pause;

    RelativeLayout rl_full_screen;
    ImageView full_screen;
    RelativeLayout camera_title;
    ImageView athome_up_down_arrow;
    LinearLayout relayout_alert;
    TextView tv_alarmcount;
    ImageView select_camera_bg;
    ImageView ipc_warn_img;
    RelativeLayout rl_tip;

    LinearLayout record_capture_prompt_layout; // 提示分享看浏览
    RelativeLayout land_record_capture_prompt_wrapper;
    LinearLayout land_record_capture_prompt_layout; // 提示分享看浏览
    TextView record_capture_prompt_label;
    TextView land_record_capture_prompt_label;
    LinearLayout record_capture_prompt_look;
    LinearLayout land_record_capture_prompt_look;
    LinearLayout record_capture_prompt_share;
    LinearLayout land_record_capture_prompt_share;
    LinearLayout land_record_capture_prompt_close;
    LinearLayout record_capture_prompt_close;

    // top
    LinearLayout back_linlayout;
    LinearLayout ll_land_back;
    View line;
    View line1;
    RelativeLayout athome_up_down;
    ListView cameraListView;
    TextView titleText;
    LinearLayout opt_linlayout;

    LinearLayout ll_detail_container;

    RelativeLayout rl_timeline_container;

    // timeLine
    CloudTimeLineViewEx timeLineView;

    // data parameter
    private String avsDate;
    /**
     * Last played or chosen time. The handler updates it every second and onStart replays from it.
     */
    private String lastPlayTime;
    /**
     * Camera id from the intent. It is parsed as a long for the timeline and the stream, so it
     * must be numeric, and it is also the key for the sound setting.
     */
    private String avsCid;
    private int recordType;

    private String avsUser, avsPassword;
    private int avsType;
    private AvsInfoBean avsInfoBean;

    /** 相机名称 */
    private String avsName;
    /** 相机占屏比的宽度 ． */
    private int width;
    /** 相机占屏比的高度 */
    private int height;

    /**
     * Layout params of the video frame, shared by initView and onConfigurationChanged so rotation
     * can switch between 16:9 and full screen.
     */
    private ViewGroup.MarginLayoutParams camera_bg_params;

    /** GLVideoView　．*/
    private GLCloudVideoViewEx mGLCloudSurface;

    /** 显示相机的列表适配器 ．*/
    private CameraListAdapter cameraListAdapter;

    /**
     * Selected camera index. onItemClick sets it, and it goes to the timeline and to new-mode
     * stream opening.
     */
    private int iCam = 0;

    /**
     * Record used for old-mode opening. playOrNot assigns every record it visits, so after a match
     * it holds that record, and otherwise the last one visited, index 0.
     */
    private TimeLineRecord playTimeLineBean;

    /**
     * The wall-clock timestamp, in ms, of the frame being shown. It
     * is advanced 1000 ms per playback second.
     */
    private long playClockMillis;
    /**
     * End of record 0 in ms. The code treats it as the latest end of the day, and message 1009
     * stops playback once the play clock passes it.
     */
    private long lastTimeStamp;
    /**
     * Index into timeLineView.timeLineRecordList of the playing record, or -1 when none. playNext
     * moves to playIndex - 1, so the code treats lower indexes as later records.
     */
    private int playIndex = -1;
    /**
     * The videodate extra reformatted to yyyy-MM-dd HH:mm:ss and handed to the timeline.
     */
    private String oneVideoDate;

    // video file
    private String capturePath;
    /**
     * Whether the stream is meant to be running. The pause button toggles on it and onScroll stops
     * the stream only when it is true.
     */
    private boolean isPlaying;
    /**
     * playTimeLine sets this to true and playOrNot clears it when a record matches, so a value
     * still true afterwards means the stop icon is shown.
     */
    private boolean isShowIcon;
    private boolean isPlayVoice;
    /**
     * Capture clicks are ignored until a surface reports linkSucces. releaseData clears it again.
     */
    private boolean isShowCapture;
    /**
     * linkSucces resumes playback when this is true and pauses it otherwise.
     */
    private boolean isAutoPlay = true;
    /**
     * Gates the position listener. initGLCloudSurfaceCallback sets it and releaseData clears it,
     * so position updates after a camera switch are dropped.
     */
    private boolean isShowTime = true;

    /**
     * Preferences file "SOUNDINFO" that stores sound on or off per camera id, with a default of
     * on.
     */
    private SharedPreferences soundInfo;

    private TimeLineMode timeLineMode;

    Animation slide_up_in, slide_up_out, alpha_in, alpha_out;
    /**
     * The chosen time in ms, possibly moved to a record start by playOrNot. It seeds
     * playClockMillis.
     */
    private long timeStamp;

    /**
     * A Configuration orientation. It decides which capture prompt is shown.
     */
    private int orientationStatus = Configuration.ORIENTATION_PORTRAIT; // 横竖屏状态
    /**
     * Last whole second reported by the position listener, so each second ticks the clock only
     * once.
     */
    private int oldSec;

    /**
     * 截屏拍照
     *
     */
    private void capture() {
        // Without a network the capture is silently skipped.
        if (!NetworkUtils.getInstance().isAvailable()) {
            return;
        }
        if (mGLCloudSurface != null) {
            File picDir = AppDirUtils.getDir(this, AppConstants.CAPTURE_DIR);
            // The path is kept in a field so the share button can share the most recent capture.
            // The file name comes from the current file time stamp.
            capturePath = picDir.getAbsolutePath() + "/" + DateUtils.getFileTimeStamp() + ".jpg";
            if (mGLCloudSurface.takeCapture(capturePath)) {
                showCapturePrompt();
            } else {
                showToast(R.string.warnning_save_photo_failed);
            }
        }
    }

    /**
     * 隐藏提示分享
     *
     */
    private void hidePrompt() {
        // Each prompt fades out only if it is showing, so hiding never animates a view that is
        // already gone.
        if (record_capture_prompt_layout.getVisibility() == View.VISIBLE) {
            record_capture_prompt_layout.startAnimation(alpha_in);
            record_capture_prompt_layout.setVisibility(View.GONE);
        }
        if (land_record_capture_prompt_wrapper.getVisibility() == View.VISIBLE) {
            land_record_capture_prompt_wrapper.startAnimation(alpha_in);
            land_record_capture_prompt_wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化相关数据 ．
     */
    private void initData() {
        // With no extras every intent field stays unset. The timeline setup below still runs and
        // needs avsCid to parse as a long.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            avsDate = b.getString("date");
            avsCid = b.getString("cid");
            avsUser = b.getString("avsUser");
            avsPassword = b.getString("avsPassword");
            avsType = b.getInt("type");
            avsName = b.getString("avsName");
            recordType = b.getInt("recordType");
            String videodate = b.getString("videodate", "");
            oneVideoDate = DateUtils.convertDate(videodate, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");

            currentDay = DateUtils.convertDate(avsDate, "yyyyMMdd", "yyyy-MM-dd");

            // Cameras that FeatureVersionChecker reports as supporting 3.3.5 use MODE_CLOUD_NEW,
            // which opens by camera id and time. The others open a single record's file.
            if (FeatureVersionChecker.isVersionSupported(avsCid, "3.3.5")) {
                timeLineMode = TimeLineMode.MODE_CLOUD_NEW;
            } else {
                timeLineMode = TimeLineMode.MODE_CLOUD_OLD;
            }
        }
        tv_currentdate.setText(currentDay);

        soundInfo = getSharedPreferences("SOUNDINFO", MODE_PRIVATE);

        // Loaded here because initView, which runs after initData, reads it to decide whether to
        // offer the camera picker.
        avsInfoBean = AvsInfoManager.getInstance().getAvsInfo(avsCid);

        // The parameters, callbacks and camera id are all set before getCloudTimeLineRecordList,
        // so the record request uses them and its results reach this activity.
        timeLineView.setParameter(Long.valueOf(avsCid), recordType, currentDay, avsDate,
                oneVideoDate, timeLineMode);
        timeLineView.setTimeLineCallback(this);
        timeLineView.setOnScrollListener(onScrollListener);
        timeLineView.setPlayTimeLineListener(playTimeLineListener);
        timeLineView.setCameraId(iCam);
        timeLineView.getCloudTimeLineRecordList();
    }

    private void initGLCloudSurfaceCallback() {
        // Resets for each new surface so the first reported second always counts as a change.
        isShowTime = true;
        oldSec = 0;
        //开启相机连接监听
        mGLCloudSurface.setOnLinkCameraStatusListener(new BaseGLVideoView.LinkMediaStatusListener() {
            @Override
            public void startToLink() {

            }
            @Override
            public void linkSucces() {
                // The UI work is posted with runOnUiThread so it runs on the main thread whichever
                // thread reports the link.
                runOnUiThread(new Runnable() {
                    public void run() {
                        pb_icon.setVisibility(View.GONE);
                        isShowCapture = true;// 可以截屏了

                        // stopRender may have released the surface between the link report and
                        // this runnable running.
                        if (mGLCloudSurface == null) {
                            return;
                        }

                        if (isAutoPlay) {
                            resumeVideo();
                        } else {
                            pauseVideo();
                        }
                    }
                });
            }

            @Override
            public void linkFailed(final AbstractMediaView.LinkCameraError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A closed stream is taken as the end of the current record and moves on
                        // to the next one. Any other error leaves the stop icon.
                        if (error == AbstractMediaView.LinkCameraError.LIVE_STREAM_CLOSED) {
                            playNext();
                        } else {
                            showStopDefaultIcon();
                        }
                    }
                });
            }
        });

        //开启录像回放进度监听
        mGLCloudSurface.setVideoPositionListener(new BaseGLVideoView.VideoPositionListener() {
            @Override
            public void onVideoPositionChange(final int position) {
                // Posting to the handler keeps this work on the main thread, in order with the
                // 1009 and 1010 messages it sends.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowTime) {
                            // 时间轴滑动
                            if (position > 0) {
                                // Position is in ms; for example, 65400 gives second 65.
                                int curSec = position / 1000;
                                if (oldSec != curSec) {
                                    // Every rateMax-th second sends 1009, which also scrolls the
                                    // timeline, and other seconds send 1010, which only updates
                                    // the text. Both add exactly 1000 ms, so if rateMax were 5,
                                    // seconds 60 and 65 would scroll and 61 to 64 would not. A
                                    // jump of several seconds between callbacks still adds only
                                    // one second.
                                    if (curSec % timeLineView.rateMax == 0) {
                                        handler.sendEmptyMessage(1009);
                                    } else {
                                        handler.sendEmptyMessage(1010);
                                    }

                                    oldSec = curSec;
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    private void initTimeVideoView() {

        // Builds a surface only when none exists. stopRender nulls the field, so each new play is
        // stopRender followed by this call.
        if (this.mGLCloudSurface == null) {
            this.mGLCloudSurface = new GLCloudVideoViewEx(this);
            mGLCloudSurface.setBackgroundColor(0, 0, 0, 0);
            // setVideoControllState switches sound on the surface, so it must run after the
            // surface is assigned.
            setVideoControllState();

            // add callback
            initGLCloudSurfaceCallback();

            //打开视频文件
            if (timeLineMode == TimeLineMode.MODE_CLOUD_NEW) {
                // New mode streams the camera from stopTime, which playOrNot may have moved to a
                // record start.
                mGLCloudSurface.openVideoFile(Long.valueOf(avsCid), iCam, stopTime);
            } else {
                // Old mode plays the record playOrNot picked. A duration of 0 is treated as 30 s
                // and passed in ms, so 0 becomes 30000 and 45 becomes 45000. The start time is
                // reformatted to yyyyMMddHHmmss.
                TimeLineRecord.TimeLineRecordParams recordParams = playTimeLineBean.getRecordParams();
                int duration = recordParams.getDuration() == 0 ? 30 : recordParams.getDuration();
                mGLCloudSurface.openVideoFile(Long.parseLong(avsCid), recordParams.getCamIndex(), duration * 1000,
                        DateUtils.convertDate(playTimeLineBean.getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"),
                        RvsRecordType.valueOfInt(recordParams.getRecordType()), recordParams.getFileId());
            }

            // 添加 glsurface
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            glsurfaceviewlayout.addView(mGLCloudSurface, lp);
            glsurfaceviewlayout.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 初始化View
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        // Screen size is read once at creation and reused on rotation.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        pb_icon.setVisibility(View.GONE);

        camera_bg_params = (ViewGroup.MarginLayoutParams) relayout_camera_bg.getLayoutParams();
        camera_bg_params.width = width;
        // 16:9 frame across the full width. For example, a width of 1080 gives 1080 * 9 / 16 = 607
        // after integer division.
        camera_bg_params.height = width * 9 / 16;
        relayout_camera_bg.setLayoutParams(camera_bg_params);
        relayout_camera_bg.setOnClickListener(this);

        relayout_play_control.setVisibility(View.VISIBLE);

        // top
        titleText.setText(R.string.no_cid_cloud_service_label);
        rl_pause.setOnClickListener(this);
        rl_full_screen.setOnClickListener(this);
        rl_timeline_voice.setOnClickListener(this);
        rl_timeline_capture.setOnClickListener(this);

        back_linlayout.setOnClickListener(this);
        opt_linlayout.setOnClickListener(this);
        select_camera_bg.setOnClickListener(this);

        // 提示分享查看
        record_capture_prompt_layout.setBackgroundResource(R.color.play_mode_text_color);
        record_capture_prompt_label.setTextColor(getResources().getColor(R.color.white));
        record_capture_prompt_look.setOnClickListener(this);
        record_capture_prompt_share.setOnClickListener(this);
        record_capture_prompt_close.setOnClickListener(this);

        land_record_capture_prompt_layout.setBackgroundResource(R.color.trans);
        land_record_capture_prompt_look.setOnClickListener(this);
        land_record_capture_prompt_share.setOnClickListener(this);
        land_record_capture_prompt_close.setOnClickListener(this);
        ll_land_back.setOnClickListener(this);

        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) land_record_capture_prompt_layout.getLayoutParams();
        // The landscape prompt takes three fifths of the creation-time height, so 1920 gives 1152.
        lps.width = height * 3 / 5;// 对应着不断变大的屏宽
        lps.bottomMargin = 0;// 距底部的距离
        // removeRule exists only from API 17. Older versions clear the rule by setting its anchor
        // to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lps.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);// 取消距底部间距
        } else {
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);// 取消距底部间距
        }
        land_record_capture_prompt_layout.setLayoutParams(lps);

        // The camera picker and its arrow are enabled only for devices with more than one camera,
        // and the title starts at Cam0.
        if (avsInfoBean != null && avsInfoBean.getBasicInfo() != null
                && avsInfoBean.getBasicInfo().getCamCount() > 1) {
            titleText.setText("Cam0");
            athome_up_down_arrow.setVisibility(View.VISIBLE);
            athome_up_down.setClickable(true);
            athome_up_down.setOnClickListener(this);
            cameraListAdapter = new CameraListAdapter(this, Arrays.asList(avsInfoBean
                    .getBasicInfo().getCameraInfo()));
            cameraListView.setAdapter(cameraListAdapter);
            cameraListView.setOnItemClickListener(this);
        }
    }

    private void pauseVideo() {
        // The button icon flips to play, so the next rl_pause click resumes.
        isPlaying = false;
        pause.setImageResource(R.drawable.timeline_play);
        if (mGLCloudSurface != null) {
            mGLCloudSurface.pauseVideo();
        }
    }

    private void playNext() {
        isPlaying = false;
        // An index of 0 means there is no later record, and -1 means nothing is playing. In both
        // cases the stop icon is shown.
        if (playIndex <= 0) {
            showStopDefaultIcon();
        } else {
            stopRender();
            // Moves to the next later record and starts from its beginning.
            playTimeLine(timeLineView.timeLineRecordList.get(--playIndex).getStartTime());
        }
    }

    private void playOrNot() {
        // Finds what to play at stopTime. If the list is empty, or the time is after the end of
        // record 0, the stop icon shows. Otherwise the loop walks from the last index down to 0. A
        // time inside a record plays from that time, and a time just before a record start is
        // moved to that start. For example, with a record from 10:00:00 to 10:00:30 and an
        // attractDis of 5000, choosing 09:59:58 moves to 10:00:00, while 10:00:10 plays in place.
        timeStamp = CacheKeyUtils.parseTime(stopTime);
        List<TimeLineRecord> timeLine = timeLineView.timeLineRecordList;
        if (timeLine != null && timeLine.size() > 0) {
            lastTimeStamp = CacheKeyUtils.parseTime(timeLineView.timeLineRecordList.get(0).getEndTime());
            if (timeStamp <= lastTimeStamp) {
                for (int i = timeLineView.timeLineRecordList.size() - 1; i >= 0; i--) {
                    TimeLineRecord playTimeBean = timeLineView.timeLineRecordList.get(i);
                    playTimeLineBean = playTimeBean;

                    String begin_time = playTimeBean.getStartTime();
                    String end_time = playTimeBean.getEndTime();

                    long beginTimeStamp = CacheKeyUtils.parseTime(begin_time);
                    long endTimeStamp = CacheKeyUtils.parseTime(end_time);

                    // The gap is in ms. Only a time within attractDis before a record start is
                    // moved, and the timeline scrolls to show the new time.
                    if (timeStamp < beginTimeStamp && beginTimeStamp - timeStamp < timeLineView.attractDis) {
                        isShowIcon = false;
                        isPlaying = false;
                        // Clears isTouch so the smoothScrollTo below does not make onScroll stop
                        // the stream.
                        timeLineView.isTouch = false;
                        stopTime = begin_time;
                        timeStamp = beginTimeStamp;
                        tv_currenttime.setText(DateUtils.convertDate(stopTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
                        int scrollY = (int) timeLineView.getPositionByTime(stopTime);
                        timeLineView.smoothScrollTo(0, scrollY);
                        playIndex = i;
                        break;
                    }

                    // The end is exclusive, so a time equal to a record's end does not match that
                    // record.
                    if (timeStamp >= beginTimeStamp && timeStamp < endTimeStamp) {
                        isShowIcon = false;
                        isPlaying = true;
                        tv_currenttime.setText(DateUtils.convertDate(stopTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
                        playIndex = i;
                        break;
                    }
                }
            } else {
                // isShowIcon is still true here, so the check below shows the stop icon too.
                showStopDefaultIcon();
            }

            if (isShowIcon) {
                showStopDefaultIcon();
            } else {
                // The play clock starts at the chosen or moved time, and the 1009 and 1010
                // messages advance it from there.
                playClockMillis = timeStamp;
                lastPlayTime = stopTime;
                isPlaying = true;
                pb_icon.setVisibility(View.VISIBLE);
                // Playback starts 1500 ms later. onScrollFinished and onStop remove this callback,
                // so quick successive seeks open only one stream and a stopped screen none.
                handler.postDelayed(playRunnable, 1500);
            }
        } else {
            showStopDefaultIcon();
        }
    }

    private void releaseData() {
        // Used when switching cameras. It drops the stream, clears the timeline and disables
        // position ticks and capture until a new surface links.
        stopRender();
        timeLineView.release();
        playIndex = -1;
        pb_icon.setVisibility(View.GONE);
        isShowTime = false;
        isShowCapture = false;
        tv_alarmcount.setVisibility(View.GONE);
    }

    private void resumeVideo() {
        // Each resume restarts a 5 s timer that hides the controls. The old callback is removed
        // first, so only the latest timer fires.
        isPlaying = true;
        pause.setImageResource(R.drawable.timeline_pause);
        if (mGLCloudSurface != null) {
            mGLCloudSurface.resumeVideo();
        }
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, 5 * 1000);
    }

    private void setVideoControllState() {
        // 声音状态
        isPlayVoice = soundInfo.getBoolean(avsCid, true);
        if (isShowPbIcon) {
            pb_icon.setVisibility(View.VISIBLE);
        } else {
            pb_icon.setVisibility(View.GONE);
        }
        if (isPlayVoice) {
            timeline_voice.setImageResource(R.drawable.timeline_voice);
            mGLCloudSurface.soundOn();
        } else {
            timeline_voice.setImageResource(R.drawable.timeline_voice_close);
            mGLCloudSurface.soundOff();
        }
    }

    private void setViewGone() {
        relayout_alert.setVisibility(View.GONE);
        select_camera_bg.setVisibility(View.GONE);
    }

    private void showCapturePrompt() {
        // The prompt shown depends on orientationStatus. Any pending auto-hide is cancelled so the
        // prompt stays a full 5 s after each capture.
        if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
            record_capture_prompt_layout.startAnimation(alpha_out);
            record_capture_prompt_layout.setVisibility(View.VISIBLE);
        } else {
            land_record_capture_prompt_wrapper.startAnimation(alpha_out);
            land_record_capture_prompt_wrapper.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 5 * 1000);
        AtHomeMain.isShowAlbumDate = "";
    }

    private void showStopDefaultIcon() {
        // Stops the stream, hides the spinner and shows the tip view, which playTimeLine hides
        // again.
        stopRender();
        pb_icon.setVisibility(View.GONE);
        rl_tip.setVisibility(View.VISIBLE);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Advances the clock by one second, scrolls the timeline to the new time and
                // updates the text. For example, if lastTimeStamp is 10:00:30 and the clock
                // reaches 10:00:31, playback stops and playIndex becomes -1.
                case 1009:
                    stopPostion = stopPostion + 1;
                    // Clears isTouch so the onScroll that scrollTo may raise skips its
                    // stop-playback branch.
                    timeLineView.isTouch = false;
                    playClockMillis += 1000;
                    String current_time = CacheKeyUtils.formatTime(playClockMillis);
                    lastPlayTime = current_time;
                    int slideY = (int) timeLineView.getPositionByTime(current_time);
                    timeLineView.scrollTo(0, slideY);
                    tv_currenttime.setText(DateUtils.convertDate(current_time, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));

                    if (playClockMillis > lastTimeStamp) {
                        playIndex = -1;
                        showStopDefaultIcon();
                    }
                    break;
                // The same one-second advance without scrolling the timeline or checking the end
                // of the day.
                case 1010:
                    playClockMillis += 1000;
                    String current_time1 = CacheKeyUtils.formatTime(playClockMillis);
                    lastPlayTime = current_time1;
                    tv_currenttime.setText(DateUtils.convertDate(current_time1, "yyyy-MM-dd HH:mm:ss",
                            "HH:mm:ss"));
                    break;
                default:
                    break;
            }
        }
    };

    Runnable hideRunnable = new Runnable() {
        public void run() {
            hidePrompt();
        }
    };

    private float stopPostion;

    /**
     * During a touch scroll the stream is stopped but the surface is kept. It is removed only when
     * the scroll finishes.
     */
    BaseTimeLineView.OnTimeLineScrollListener onScrollListener = new BaseTimeLineView.OnTimeLineScrollListener() {
        @Override
        public void onScroll(String time, int scrollY) {
            if (timeLineView.isTouch) {
                relayout_play_control.setVisibility(View.VISIBLE);
                rl_pause.setVisibility(View.VISIBLE);
                tv_currenttime.setText(DateUtils.convertDate(time, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));

                if (mGLCloudSurface != null) {
                    if (isPlaying) {
                        mGLCloudSurface.stopPlayVideo();
                    }
                }
            }
        }

        @Override
        public void onScrollFinished(String time, int scrollY) {
            // Any pending delayed start is cancelled, so only the last scroll's position opens a
            // stream.
            stopPostion = scrollY;
            if (mGLCloudSurface != null) {
                mGLCloudSurface.stopPlayVideo();
            }
            handler.removeCallbacks(playRunnable);

            stopTime = time;

            isShowPbIcon = true;

            // 到头或到尾
            if (scrollY <= timeLineView.allScaleMap.get(24) - timeLineView.indicateLine) {
                tv_currenttime.setText("24:00:00");
            } else if (scrollY >= timeLineView.allScaleMap.get(0) - timeLineView.indicateLine) {
                tv_currenttime.setText("00:00:00");
            } else {
                tv_currenttime.setText(DateUtils.convertDate(time, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
            }

            // The old surface is removed first, so initTimeVideoView builds a new one for the new
            // time.
            stopRender();
            playTimeLine(time);
        }
    };

    BaseTimeLineView.OnPlayTimeLineListener playTimeLineListener = new BaseTimeLineView.OnPlayTimeLineListener() {
        @Override
        public void onPlayTimeLine(String playTime) {
            // Another entry point into the same stop and restart path that a finished scroll uses.
            stopRender();
            playTimeLine(playTime);
        }
    };

    private Runnable hideControlsRunnable = new Runnable() {
        public void run() {
            // Fades the controls out only if they are still showing.
            if (relayout_play_control.getVisibility() == View.VISIBLE) {
                relayout_play_control.startAnimation(alpha_in);
                relayout_play_control.setVisibility(View.GONE);
            }

        }
    };

    private Runnable playRunnable = new Runnable() {
        public void run() {
            // Runs 1500 ms after playOrNot posts it and builds the surface only if none exists.
            initTimeVideoView();
        }
    };

    /**
     * Public entry point for playing from a time. isShowIcon is set before playOrNot, so a time
     * matching no record ends with the stop icon.
     */
    public void playTimeLine(String stopTime) {
        rl_tip.setVisibility(View.GONE);
        rl_pause.setVisibility(View.VISIBLE);
        this.stopTime = stopTime;
        isShowIcon = true;
        relayout_camera_bg.setVisibility(View.VISIBLE);
        playOrNot();
    }

    private void stopRender() {
        // Removing the view and nulling the field is what lets the next initTimeVideoView build a
        // fresh surface.
        isPlaying = false;
        if (glsurfaceviewlayout != null) {
            if (mGLCloudSurface != null) {
                mGLCloudSurface.stopPlayVideo();
                glsurfaceviewlayout.removeView(mGLCloudSurface);
                mGLCloudSurface = null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_pause) {
            if (isPlaying)
                pauseVideo();
            else
                resumeVideo();
        } else if (id == R.id.rl_timeline_voice) {
            // With no surface, only the flag and the saved setting change. The next surface picks
            // the setting up through setVideoControllState.
            if (isPlayVoice) {
                if (mGLCloudSurface != null) {
                    mGLCloudSurface.soundOff();
                    timeline_voice.setImageResource(R.drawable.timeline_voice_close);
                }
            } else {
                if (mGLCloudSurface != null) {
                    mGLCloudSurface.soundOn();
                    timeline_voice.setImageResource(R.drawable.timeline_voice);
                }
            }
            isPlayVoice = !isPlayVoice;

            // commit saves synchronously under the camera id, so a later screen reads the new
            // value.
            soundInfo.edit().putBoolean(avsCid, isPlayVoice).commit();
        } else if (id == R.id.rl_timeline_capture) {
            // Capture waits until the surface has linked.
            if (isShowCapture) {
                capture();
            }
        } else if (id == R.id.back_linlayout) {
            finish();
        } else if (id == R.id.opt_linlayout) {
            // Passes the same camera and day extras to the more-videos screen, with request code
            // 1003.
            Intent intent = new Intent(this, CloudMoreVideoActivity_.class);
            intent.putExtra("cid", avsCid);
            intent.putExtra("avsUser", avsUser);
            intent.putExtra("avsPassword", avsPassword);
            intent.putExtra("type", avsType);
            intent.putExtra("date", avsDate); // 文件日期
            intent.putExtra("recordType", recordType); // 录像类型
            startActivityForResult(intent, 1003);
        } else if (id == R.id.relayout_camera_bg) {
            // Tapping the video toggles the controls. Showing them restarts the 5 s auto-hide.
            if (relayout_play_control.getVisibility() == View.GONE) {
                relayout_play_control.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideControlsRunnable);
                handler.postDelayed(hideControlsRunnable, 5 * 1000);
            } else {
                relayout_play_control.setVisibility(View.GONE);
            }
        } else if (id == R.id.rl_full_screen) {
            if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
                orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientationStatus == Configuration.ORIENTATION_LANDSCAPE) {
                orientationStatus = Configuration.ORIENTATION_PORTRAIT;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // The orientation is forced at first. After 2 s, if system auto-rotate is on, the lock
            // is released to UNSPECIFIED so the sensor can rotate the screen again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (android.provider.Settings.System.getInt(getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
            }, 2000);
        } else if (id == R.id.ll_land_back) {
            // Leaves landscape with the same forced-then-released orientation handling as the
            // full-screen button.
            orientationStatus = Configuration.ORIENTATION_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (android.provider.Settings.System.getInt(getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
            }, 2000);
        } else if (id == R.id.record_capture_prompt_look
                || id == R.id.land_record_capture_prompt_look) {
            // Pauses playback before leaving for the local captures list.
            pauseVideo();
            startActivity(new Intent(this, LocalVideoList.class).putExtra("type", 2));
        } else if (id == R.id.record_capture_prompt_share
                || id == R.id.land_record_capture_prompt_share) {
            pauseVideo();
            AppUtils.shareImage(this, capturePath);
        } else if (id == R.id.record_capture_prompt_close
                || id == R.id.land_record_capture_prompt_close) {
            // Cancels the pending auto-hide so it does not fire after the manual close.
            handler.removeCallbacks(hideRunnable);
            hidePrompt();
        } else if (id == R.id.athome_up_down) {
            // Toggles the camera list and its dimmed background together.
            if (relayout_alert.getVisibility() == View.VISIBLE) {
                relayout_alert.startAnimation(slide_up_out);
                relayout_alert.setVisibility(View.GONE);
                select_camera_bg.setVisibility(View.GONE);
            } else {
                relayout_alert.startAnimation(slide_up_in);
                relayout_alert.setVisibility(View.VISIBLE);
                select_camera_bg.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.select_camera_bg) {
            setViewGone();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this instead of recreating the activity only for changes the activity
        // declares it handles, so the surface and play clock survive rotation.
        super.onConfigurationChanged(newConfig);

        // Each orientation uses its own prompt view, so any open prompt is hidden rather than
        // carried across.
        hidePrompt();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ll_land_back.setVisibility(View.GONE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // Restores the 16:9 frame using the width read at creation.
            camera_bg_params.width = width;
            camera_bg_params.height = width * 9 / 16;
            relayout_camera_bg.setLayoutParams(camera_bg_params);

            camera_title.setVisibility(View.VISIBLE);
            orientationStatus = Configuration.ORIENTATION_PORTRAIT;
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, 5 * 1000);

            AppUtils.setFullScreen(this, false);

            ll_detail_container.setVisibility(View.VISIBLE);
            rl_timeline_container.setVisibility(View.VISIBLE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll_land_back.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // In landscape the video fills the window, and the title, details and timeline are
            // hidden.
            camera_bg_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            camera_bg_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            relayout_camera_bg.setLayoutParams(camera_bg_params);

            camera_title.setVisibility(View.GONE);
            orientationStatus = Configuration.ORIENTATION_LANDSCAPE;
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, 5 * 1000);

            AppUtils.setFullScreen(this, true);

            ll_detail_container.setVisibility(View.GONE);
            rl_timeline_container.setVisibility(View.GONE);

            // Also closes the camera picker, whose toggle is in the hidden title.
            setViewGone();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.cloud_timeline_activity);
        // initData runs before initView because initView reads avsInfoBean to set up the camera
        // picker.
        initData();
        initView();
    }

    @Override
    public void onDismissProgressDialog() {
        dismissDialog();
    }

    @Override
    public void onGetALLTimeLineEvent(int count) {
        // Once all events are loaded, waits 2 s and then asks the timeline to fetch the event
        // images. The count is not used.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timeLineView.requestEventJpeg();
            }
        }, 2000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        iCam = position;
        // avsInfoBean is non-null here because the list is wired only when initView found more
        // than one camera. An empty name falls back to Cam plus the index.
        String camName = avsInfoBean.getBasicInfo().getCameraInfo()[iCam].getCameraName();
        if (CacheKeyUtils.isEmpty(camName)) {
            camName = "Cam" + iCam;
        }

        titleText.setText(camName);
        setViewGone();

        // Clears the old camera's stream and timeline before the new camera's records are
        // requested.
        releaseData();

        timeLineView.setCameraId(iCam);
        timeLineView.getCloudTimeLineRecordList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the camera picker when the screen leaves the foreground.
        setViewGone();
    }

    @Override
    public void onShowProgressDialog() {
        progressDialogs(true);
    }

    @Override
    public void onShowToast(String toast) {
        showToast(toast);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Returning to the activity resumes from the last played or chosen time, because onStop
        // discarded the stream and any pending start.
        if (CacheKeyUtils.isNotEmpty(lastPlayTime)) {
            playTimeLine(lastPlayTime);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pending start is removed before stopRender, so a delayed playRunnable cannot rebuild
        // the surface after the screen stops.
        handler.removeCallbacks(playRunnable);
        stopRender();
    }

    /**
     * Icon paths from the timeline are ignored.
     */
    @Override
    public void onGetIconPath(String path) {
    }

    /**
     * Calendar regions from the timeline are ignored.
     */
    @Override
    public void onGetTimeLineCalendar(String[] regions) {
    }
}
