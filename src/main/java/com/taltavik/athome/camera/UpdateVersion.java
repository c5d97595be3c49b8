/*
 * Dialog-styled screen that presents an app update, then downloads and installs it. onCreate reads
 * code, title, content and downLoadurl from the launching intent, and updateInfo fills the texts,
 * hiding the cancel button for some codes. Confirming starts a DownloadManager download through
 * AppUtils and a Timer that polls its status once a second to update the progress bar. Success or
 * failure is reported to the handler, which reveals download_btn either for installing or for
 * retrying. The back key and touches outside the window are consumed so the screen is not
 * dismissed that way, and onDestroy stops the timer.
 */
package com.taltavik.athome.camera;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltavik.athome.camera.viewtools.BaseActivity;

import com.taltavik.athome.util.AppDirUtils;
import com.taltavik.athome.util.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class UpdateVersion extends BaseActivity {

	String downLoadurl;
	Timer timer;
	TimerTask task;
	/**
	 * Id returned by AppUtils.startDownload, used to filter the DownloadManager query on each
	 * poll.
	 */
	Long mDownloadId;

	Button download_btn;
	ProgressBar download_progress;
	TextView download_txt;
	LinearLayout download_relayout;
	LinearLayout btn_linlayout;
	Button download_ok;
	Button download_cancel;
	TextView newversion;
	TextView version_message;

	String title;
	String content;
	int code;

	/**
	 * Set once a download starts and cleared on failure or install. While it is set, downLoadFile
	 * does nothing, so repeated taps do not start a second download.
	 */
	boolean downloading = false;

	/**
	 * Message 1 relabels the button for a retry and hides the status text. Message 2 shows the
	 * success text and the button, whose label then leads onClick to install.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				download_btn.setVisibility(View.VISIBLE);
				download_btn.setText(getString(R.string.download_again));
				download_txt.setVisibility(View.GONE);
				break;
			case 2:
				download_txt.setText(getString(R.string.download_sucess));
				download_btn.setVisibility(View.VISIBLE);
				break;

			}
		}
	};
	Intent intent;

	static void pollDownloadStatus(UpdateVersion activity) {
		activity.setDownLoadStatus();
	}

	private void downLoadFile() {

		if (!downloading) {
			if (AppDirUtils.isSdCardAvailable()) {
				// When the free-size value is below 10, the download is refused with an alert.
				if (AppDirUtils.getSdFreeSize() < 10) {
					openDialogMessage(R.string.alert_title,
							R.string.sd_size_less, R.string.ok_btn, true);
					return;
				}

				try {

					mDownloadId = AppUtils.startDownload(this,
							downLoadurl);
					// The flag is set only after startDownload returns. If startDownload throws,
					// the flag stays false and the retry button can start again.
					downloading = true;
					download_relayout.setVisibility(View.VISIBLE);
					download_txt.setVisibility(View.VISIBLE);

					// poll the download progress once a second
					timer = new Timer();
					task = new TimerTask() {
						public void run() {

							pollDownloadStatus(UpdateVersion.this);
						}
					};
					// A delay of 0 runs the first poll at once, then every 1000 ms until the task
					// is cancelled in setDownLoadStatus or the timer is cancelled in onDestroy.
					timer.scheduleAtFixedRate(task, 0, 1000);

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
					return;
				}

			} else {
				openDialogMessage(R.string.alert_title,
						R.string.sd_card_not_exist, R.string.ok_btn, true);
			}
		}

	}

	private void initView() {
		download_progress = (ProgressBar) findViewById(R.id.download_progress);
		download_txt = (TextView) findViewById(R.id.download_txt);

		download_btn = (Button) findViewById(R.id.download_btn);
		download_btn.setOnClickListener(this);

		btn_linlayout = (LinearLayout) findViewById(R.id.btn_linlayout);
		download_relayout = (LinearLayout) findViewById(R.id.download_relayout);

		newversion = (TextView) findViewById(R.id.newversion);
		version_message = (TextView) findViewById(R.id.version_message);
		download_ok = (Button) findViewById(R.id.download_ok);
		download_cancel = (Button) findViewById(R.id.download_cancel);

		download_ok.setOnClickListener(this);
		download_cancel.setOnClickListener(this);
	}

	private void installApk() {
		downloading = false;
		AppUtils.installApk(this);
	}

	private boolean isOutOfBounds(MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
		final View decor = getWindow().getDecorView();
		// A touch counts as outside when it lies more than the window touch slop past any edge.
		// With a slop of 16 and a decor width of 720, x = -10 and x = 730 are inside, while x =
		// -20 and x = 740 are outside.
		return (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop))
				|| (y > (decor.getHeight() + slop));
	}

	private void setDownLoadStatus() {
		DownloadManager downloadManager = (DownloadManager) this
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(mDownloadId);
		Cursor c = downloadManager.query(query);

		// The query is filtered by a single download id, so the cursor holds at most that
		// download's row.
		while (c.moveToNext()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			case DownloadManager.STATUS_RUNNING:
				// The total and downloaded byte counts are read as strings and parsed to int to
				// drive the bar.
				download_progress.setMax(Integer.parseInt(c.getString(c
						.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))));
				download_progress.setProgress(Integer.parseInt(c.getString(c
						.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))));
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				// Cancelling the task stops further polls, so the install below is triggered once.
				task.cancel();
				download_progress.setProgress(Integer.parseInt(c.getString(c
						.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))));
				handler.sendEmptyMessage(2);
				installApk();
				break;
			case DownloadManager.STATUS_FAILED:
				task.cancel();
				downloading = false;
				handler.sendEmptyMessage(1);
				break;
			}
		}

		c.close();

	}

	private void setTouchside() {
		// setFinishOnTouchOutside exists from API level 11 on, so older devices skip this call.
		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			setFinishOnTouchOutside(false);
		}
	}

	private void updateInfo() {
		// Code 1004 shows fixed expiry texts in place of title and content. Codes 1004 and 1010
		// both hide the cancel button and its divider line, leaving download as the way forward.
		if (code == 1004) {
			newversion.setText(R.string.experience_version_expire);
			version_message
					.setText(R.string.experience_version_expire_content);
			download_cancel.setVisibility(View.GONE);
			findViewById(R.id.line).setVisibility(View.GONE);

		} else {
			newversion.setText(title);
			if (1010 == code) {
				version_message.setText(R.string.upgrade_force_content);
				download_cancel.setVisibility(View.GONE);
				findViewById(R.id.line).setVisibility(View.GONE);
			} else {
				version_message.setText(content);
			}

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.download_ok:
			download_relayout.setVisibility(View.VISIBLE);
			btn_linlayout.setVisibility(View.GONE);
			downLoadFile();
			break;
		case R.id.download_cancel:
			finish();
			break;

		case R.id.download_btn:
			// The button's label doubles as its state: the retry label restarts the download, and
			// any other label installs the downloaded file.
			if (download_btn.getText().toString().equals(getString(R.string.download_again))) {
				download_txt.setText(getString(R.string.downloading));
				downLoadFile();
			} else {
				installApk();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.updateversion);
		initView();

		intent = getIntent();
		// The code must arrive as a decimal string extra, because Integer.valueOf throws on null
		// or non-numeric input.
		code = Integer.valueOf(intent.getStringExtra("code"));
		content = intent.getStringExtra("content");
		downLoadurl = intent.getStringExtra("downLoadurl");
		title = intent.getStringExtra("title");

		updateInfo();

		setTouchside();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			// Stops polling once the activity is gone. The timer is null when no download was
			// started.
			timer.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so this screen is not left that way.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (MotionEvent.ACTION_DOWN == event.getAction()) {
			if (isOutOfBounds(event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
