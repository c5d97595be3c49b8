/*
 * Records a short alarm sound while a button is held, lets the user play it back and rename it,
 * and on save converts the WAV to MP3 and sends its bytes to the camera whose id was passed in. A
 * long press starts the IdealRecorder, and lifting the finger or a one-second countdown reaching
 * zero stops it. The status listener then keeps or deletes the file depending on how many seconds
 * elapsed. The countdown, listener, playback and save paths all share the file paths, fileName and
 * the second counters. setData must be called before saving, because the send step parses the
 * camera id and uses the handler.
 */
package com.taltavik.athome.camera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltavik.athome.modelBean.enumType.TaltavikMusicCmdType;
import com.taltavik.athome.view.WaveView;
import com.taltavik.athome.view.toast.ToastUtils;

import com.taltavik.athome.manager.AvsCameraSetHandler;

import com.taltavik.athome.util.AppConstants;
import com.taltavik.athome.util.AppDirUtils;
import com.taltavik.athome.util.AppUtils;
import com.taltavik.athome.util.CacheKeyUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jaygoo.library.converter.Mp3Converter;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 报警铃音录音编辑 dialogFragment
 */
public class AtHomeCameraAlarmMusicFragment extends DialogFragment implements View.OnClickListener {

    private Context context;
    private String mCidStr;
    private Handler handler;
    private TextView tv_cancle_record;
    private TextView tv_save_record;
    private WaveView wave_view;
    private ImageView iv_hold_record;
    private TextView tv_record_time;
    private LinearLayout ll_play_container;
    private TextView tv_music_title;
    private TextView tv_record_tip;
    private TextView tv_current_record_time;
    private IdealRecorder idealRecorder;
    private MediaPlayer mMediaPlayer;
    private IdealRecorder.RecordConfig recordConfig;
    private int currentMilliseconds = 1000 * 10;
    private String recordVoiceFilePath;
    private String fileName;
    private int currentSecond;
    private Subscription countDownSubscription;
    private String recordVoiceDirPath;
    private String convertMp3Path;
    private String convertMp3Name;
    private String voiceName;


    /**
     * A plain constructor call; the camera id and handler arrive later through setData.
     */
    public static AtHomeCameraAlarmMusicFragment newInstance() {
        return new AtHomeCameraAlarmMusicFragment();
    }

    /**
     * The camera id must be a numeric string: sendMusic parses it with Long.parseLong on a worker
     * thread, and a null or non-numeric value throws there.
     */
    public void setData(String mCidStr, Handler handler) {
        this.handler = handler;
        this.mCidStr = mCidStr;
    }

    /**
     * The attached context is kept for inflation, resources, toasts and the private recording
     * directory, so the fragment must be attached before any of those paths run.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_recordDialog);
    }

    /**
     * The back key is consumed, so the dialog closes only through the cancel or save buttons. The
     * recorder is set to 44100 Hz, stereo, 16-bit PCM, which the MP3 conversion in sendMusic
     * relies on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 不创建title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 防止手动点击和点击返回键取消
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //按下返回键或Back键，忽略该事件
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // IdealRecorder is a shared instance, so the file path, config and listener set in
        // startRecord replace any earlier ones.
        idealRecorder = IdealRecorder.getInstance();
        recordConfig = new IdealRecorder.RecordConfig(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        View view = LayoutInflater.from(context).inflate(R.layout.frag_record_voice, container, false);
        initView(view);
        setListener();
        return view;
    }

    private void initView(View view) {
        tv_cancle_record = (TextView) view.findViewById(R.id.tv_cancle_record);
        tv_save_record = (TextView) view.findViewById(R.id.tv_save_record);
        wave_view = (WaveView) view.findViewById(R.id.wave_view);
        iv_hold_record = (ImageView) view.findViewById(R.id.iv_hold_record);
        tv_record_time = (TextView) view.findViewById(R.id.tv_record_time);
        // currentMilliseconds is still 10000 here, so the tip shows 10 seconds before any
        // recording starts.
        tv_record_time.setText(String.format(context.getResources().getString(R.string.record_time_tip), currentMilliseconds / 1000));
        String tvRecordText = tv_record_time.getText().toString().trim();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tvRecordText);
        // With language 1 the colour runs from index 2 up to, but not including, the last
        // character; otherwise only the first two characters are coloured. The same rule is
        // repeated on every countdown tick.
        if (AppConstants.language == 1) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.userlogin_forget_txt)), 2, tvRecordText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.userlogin_forget_txt)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_record_time.setText(spannableStringBuilder);
        ll_play_container = (LinearLayout) view.findViewById(R.id.ll_play_container);
        tv_music_title = (TextView) view.findViewById(R.id.tv_music_title);
        Drawable drawable = getResources().getDrawable(R.drawable.edit_voice_name);
        drawable.setBounds(0, 0, AppUtils.dip2px(context, 18), AppUtils.dip2px(context, 18));
        tv_music_title.setCompoundDrawables(null, null, drawable, null);
        tv_music_title.setCompoundDrawablePadding(8);
        long systemCurrentTime = System.currentTimeMillis();
        Date date = new Date(systemCurrentTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss");
        String formatHM = simpleDateFormat.format(date);
        // Builds a default name from the resource string plus the clock time, e.g. at 14:32:05 it
        // becomes "<name>_143205.wav". The title shows only the text before the first dot.
        fileName = context.getResources().getString(R.string.alarm_defaul_name) + "_" + formatHM + ".wav";
        tv_music_title.setText(fileName.split("\\.")[0]);
        tv_record_tip = (TextView) view.findViewById(R.id.tv_record_tip);
        tv_current_record_time = (TextView) view.findViewById(R.id.tv_current_record_time);
    }

    /**
     * A long press starts recording and ACTION_UP stops it. The touch listener returns false so
     * the view still receives the events that trigger the long click.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setListener() {
        tv_save_record.setOnClickListener(this);
        tv_cancle_record.setOnClickListener(this);
        ll_play_container.setOnClickListener(this);
        tv_music_title.setOnClickListener(this);
        iv_hold_record.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startRecord();
                return true;
            }
        });

        iv_hold_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopRecord();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // 取消录音
            case R.id.tv_cancle_record:
                // Cancel stops the playback and discards the recording along with its directory,
                // so nothing is left in private storage.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                if (recordVoiceFilePath != null) {
                    AppDirUtils.deleteFile(recordVoiceFilePath);
                }
                if (recordVoiceDirPath != null) {
                    AppDirUtils.deleteFile(recordVoiceDirPath);
                }
                dismiss();
                break;
            // 保存录音
            case R.id.tv_save_record:
                // The file is renamed only when the title was edited and a recording still exists.
                // The new file takes the bare title with no extension, while fileName gets ".wav"
                // appended so sendMusic derives the MP3 name from the edited title.
                if (!tv_music_title.getText().toString().equals(fileName.split("\\.")[0]) && recordVoiceFilePath != null) {
                    File oldFile = new File(recordVoiceFilePath);
                    File newFile = new File(recordVoiceDirPath + File.separator + tv_music_title.getText());
                    oldFile.renameTo(newFile);
                    recordVoiceFilePath = recordVoiceDirPath + File.separator + tv_music_title.getText();
                    fileName = tv_music_title.getText().toString() + ".wav";
                }
                // A recording discarded as too short has a null path, so save then just closes the
                // dialog without sending.
                if (recordVoiceFilePath != null) {
                    sendMusic();
                }
                dismiss();
                break;
            // 播放音频
            case R.id.ll_play_container:
                playMusic();
                break;
            // 编辑音频名称
            case R.id.tv_music_title:
                showEditDialog();
                break;

        }
    }

    /**
     * Shows a name editor whose hint is the current title. The new name only updates
     * tv_music_title; the file itself is renamed later, on save.
     */
    private void showEditDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogEditVoiceNameView = inflater.inflate(R.layout.dialog_edit_voice_name, null);
        EditText etVoiceName = (EditText) dialogEditVoiceNameView.findViewById(R.id.et_voice_name);
        etVoiceName.setHint(tv_music_title.getText().toString().trim());
        TextView text_cancle = (TextView) dialogEditVoiceNameView.findViewById(R.id.tv_cancle);
        TextView text_confirm = (TextView) dialogEditVoiceNameView.findViewById(R.id.tv_confirm);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.setView(dialogEditVoiceNameView);
        alertDialog.show();
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        layoutParams.width = AppUtils.getScreenWidth(getActivity()) - AppUtils.dip2px(context, 48);
        alertDialog.getWindow().setAttributes(layoutParams);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        etVoiceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                voiceName = s.toString();
                // This check runs on every keystroke and only shows a warning; the name is
                // accepted or rejected in the confirm handler.
                if (!CacheKeyUtils.isValidName(AppConstants.language, voiceName)) {
                    ToastUtils.makeText(context, context.getResources().getString(R.string.edit_voice_special_word), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        text_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etVoiceName.setText("");
                alertDialog.dismiss();
            }
        });
        text_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text must be non-empty and pass CacheKeyUtils.isValidName before it
                // replaces the title; otherwise the dialog stays open with a toast.
                voiceName = etVoiceName.getText().toString().trim();
                if (TextUtils.isEmpty(voiceName)) {
                    ToastUtils.makeText(context, context.getResources().getString(R.string.client_person_add_face_name_null_tips), Toast.LENGTH_LONG);
                } else if (CacheKeyUtils.isValidName(AppConstants.language, voiceName)) {
                    tv_music_title.setText(voiceName);
                    alertDialog.dismiss();
                } else {
                    ToastUtils.makeText(context, context.getResources().getString(R.string.edit_voice_special_word), Toast.LENGTH_LONG);
                }
            }
        });

    }

    /**
     * 上传录音文件
     */
    private void sendMusic() {
        // 上传闹单录音音频时先判断音频是否在播放，如果在播放，停止播放并释放资源
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The converter is configured on the calling thread before the worker starts, so its
        // settings are in place when convertMp3 runs.
        Mp3Converter.init(44100, 2, 0, 44100, 97, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // recordVoiceDirPath already ends with a separator, so plain concatenation gives
                // "<dir>/<title>.mp3", e.g. "<dir>/<name>_143205.mp3".
                convertMp3Name = fileName.split("\\.")[0] + ".mp3";
                convertMp3Path = recordVoiceDirPath + convertMp3Name;
                Mp3Converter.convertMp3(recordVoiceFilePath, convertMp3Path);
                File file = new File(convertMp3Path);
                byte[] byteArray = null;
                try {
                    // Reads the whole MP3 into memory in 1024-byte chunks. If opening or reading
                    // fails, byteArray stays null and the stack trace is printed.
                    FileInputStream fis = new FileInputStream(file);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] temp = new byte[1024];
                    int size = 0;
                    while ((size = fis.read(temp)) != -1) {
                        bos.write(temp, 0, size);
                    }
                    fis.close();
                    bos.close();
                    byteArray = bos.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<byte[]> alarmMp3List = new ArrayList<>();
                // When the read failed or the file was empty, the list stays empty and the command
                // is still sent, with the name but no data.
                if (byteArray != null && byteArray.length > 0) {
                    alarmMp3List.add(byteArray);
                }
                // 删除本地的录音文件和转换后的 mp3 文件
                if (recordVoiceFilePath != null) {
                    AppDirUtils.deleteFile(recordVoiceFilePath);
                }
                if (convertMp3Path != null) {
                    AppDirUtils.deleteFile(convertMp3Path);
                }
                // The shared handler is re-initialised and given this dialog's context, handler
                // and camera id on every send, then asked to add the MP3 under convertMp3Name.
                AvsCameraSetHandler instance = AvsCameraSetHandler.getInstance();
                instance.init();
                instance.setContext(context);
                instance.setHandler(handler);
                instance.setCid(Long.parseLong(mCidStr));
                instance.sendCommand(TaltavikMusicCmdType.ADD_MP3_REQ.intValue(), convertMp3Name, "", alarmMp3List);

            }
        }).start();


    }


    /**
     * Replaces any finished player with a fresh one for the current recording. Playback starts
     * asynchronously once preparation completes, and the player releases itself and clears the
     * field when playback ends.
     */
    private void playMusic() {
        // 播放前，判断是否正在播放，若在播放，停止播放并释放资源（播放完后释放）
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (recordVoiceFilePath == null) {
            return;
        }
        // A player still preparing is released, so its prepared callback never starts the new one.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        try {
            // 设置音频播放源
            mMediaPlayer.setDataSource(recordVoiceFilePath);
            // 异步准备
            mMediaPlayer.prepareAsync();
            // 设置监听，在监听中进行音频文件播放
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // 准备完毕，开始播放
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // 播放完毕，停止并释放
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each recording starts from an empty directory: the previous file and directory are deleted,
     * and getDir creates the directory again. The recorder's own limit is effectively unlimited,
     * so only the countdown or lifting the finger ends a take.
     */
    private void startRecord() {
        // 录音前，判断是否正在播放，若在播放，停止播放并释放资源
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        tv_record_time.setVisibility(View.VISIBLE);
        // 录制前，若存在 AtHomeRingtone 文件，删除文件，确保里面只有一个文件
        if (recordVoiceFilePath != null) {
            AppDirUtils.deleteFile(recordVoiceFilePath);
        }
        if (recordVoiceDirPath != null) {
            AppDirUtils.deleteFile(recordVoiceDirPath);
        }
        iv_hold_record.setSelected(true);
        recordVoiceDirPath = context.getDir("AtHomeRingtone", Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
        recordVoiceFilePath = AppDirUtils.getFilePath(recordVoiceDirPath, fileName);
        idealRecorder.setRecordFilePath(recordVoiceFilePath);
        idealRecorder
                .setRecordConfig(recordConfig)
                .setMaxRecordTime(Integer.MAX_VALUE)
                .setVolumeInterval(200);
        idealRecorder.setStatusListener(statusListener);
        idealRecorder.start();
    }

    /**
     * This can run on any finger lift, including one where no long press started a recording.
     */
    private void stopRecord() {
        iv_hold_record.setSelected(false);
        idealRecorder.stop();
    }

    /**
     * currentSecond holds the remaining seconds from the last countdown tick, so 10 -
     * currentSecond is the number of whole seconds elapsed.
     */
    private StatusListener statusListener = new StatusListener() {
        @Override
        public void onStartRecording() {
            tv_record_tip.setVisibility(View.INVISIBLE);
            ll_play_container.setVisibility(View.GONE);
            // Resetting currentMilliseconds to 10000 restarts the countdown for each take, even
            // after an earlier one ran out.
            currentSecond = 0;
            currentMilliseconds = 1000 * 10;
            countDownTimer();
        }

        @Override
        public void onStopRecording() {
            // Takes of one second or less are discarded. Released at 1.5 s, ticks ran at 0 s and 1
            // s, so currentSecond is 9 and 10 - 9 = 1, which is deleted; released at 2.5 s,
            // currentSecond is 8 and the 2-second take is kept.
            if ((10 - currentSecond) <= 1) {
                if (recordVoiceFilePath != null) {
                    AppDirUtils.deleteFile(recordVoiceFilePath);
                    // Nulling both paths makes play and save treat this as if nothing was
                    // recorded.
                    recordVoiceFilePath = null;
                }
                if (recordVoiceDirPath != null) {
                    AppDirUtils.deleteFile(recordVoiceDirPath);
                    recordVoiceDirPath = null;
                }
                ll_play_container.setVisibility(View.GONE);
                ToastUtils.makeText(context, context.getResources().getString(R.string.warning_hold_to_talk_period_too_short), Toast.LENGTH_SHORT);
            } else {
                // 录音完成，且录音有效，让播放控件可点击
                ll_play_container.setVisibility(View.VISIBLE);
            }
            tv_record_time.setVisibility(View.GONE);
            tv_record_tip.setVisibility(View.VISIBLE);
            tv_record_tip.setText(context.getResources().getString(R.string.record_voice_reset_tip));
            // Shows the elapsed length, e.g. "7''" when currentSecond is 3.
            tv_current_record_time.setText(10 - currentSecond + "''");
            //  录音结束时取消计时器
            if (!countDownSubscription.isUnsubscribed()) {
                countDownSubscription.unsubscribe();
            }
        }

        @Override
        public void onFileSaveSuccess(String fpath) {
            // 录音成功
            if ((10 - currentSecond) > 1) {
                ToastUtils.makeText(context, context.getResources().getString(R.string.record_voice_success), Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFileSaveFailed(String fpath) {
            // 录音失败
            ToastUtils.makeText(context, context.getResources().getString(R.string.record_voice_fail), Toast.LENGTH_SHORT);
        }

        @Override
        public void onRecordData(short[] data, int size) {
            // Only every 60th sample is plotted to keep the wave view light. The step is even and
            // stereo PCM interleaves channels, so every plotted sample comes from the first
            // channel.
            for (int i = 0; i < size; i = i + 60) {
                wave_view.addData(data[i]);
            }
        }

        @Override
        public void onVoiceVolume(int val) {

        }


        @Override
        public void onRecordError(int code, String errorMsg) {

        }
    };


    /**
     * 用循环来模拟实时录音的时间，录音10秒钟后停止录音
     */
    private void countDownTimer() {
        // Ticks at once and then every second on the main thread. Tick 0 shows 10 and leaves 9000
        // ms, tick 1 shows 9, and so on. At tick 10 it shows 0, currentMilliseconds drops to -1000
        // and the recorder is stopped, giving about ten seconds of recording.
        countDownSubscription = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // currentSecond is set before the decrement, so it always matches the
                        // number on screen that onStopRecording later uses to work out the elapsed
                        // seconds.
                        currentSecond = currentMilliseconds / 1000;
                        tv_record_time.setText(String.format(context.getResources().getString(R.string.record_time_tip), currentSecond));
                        String tvRecordText = tv_record_time.getText().toString().trim();
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tvRecordText);
                        if (AppConstants.language == 1) {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.userlogin_forget_txt)), 2, tvRecordText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.userlogin_forget_txt)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        tv_record_time.setText(spannableStringBuilder);
                        currentMilliseconds -= 1000;
                        if (currentMilliseconds < 0) {
                            idealRecorder.stop();
                        }
                    }

                });
    }


}
