/*
 * Shows a camera's picture by fetching one frame at a time from the camera server over HTTP,
 * toggles recording, and hands pinch and fling gestures to worker threads. onCreate reads the
 * server address and camera index from the intent and sets the recording toggle from
 * AtHomeCameraLogin.connection.info, leaving it disabled until updateRecordingStatus runs. It then
 * schedules refreshTask every 500 ms. Each onResume sets loopRunning and starts an ImageLoadThread
 * with a new ImageLoopRunnable, while onPause and onDestroy clear the flag. fetchFrame names each
 * frame, loadImage reads a short status prefix into currentState before decoding the image, and
 * sendRecordingSetting sends the camera's full settings with the recording flag.
 */
package com.taltavik.athome.camera;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class AtHomeCameraTabCamera extends BaseActivity implements Refreshable,
		GestureDetector.OnGestureListener, View.OnTouchListener  {

	/**
	 * From the "camera_num" extra, with 99 mapped to 0; it indexes the shared cameras array and
	 * fills two digits of each frame name.
	 */
	int cameraIndex;

	String serverIp;
	String serverPort;

	ToggleButton recordToggle;
	ImageView recordIcon;
	TextView statusText;

	ProgressDialog progressDialog;
	/**
	 * -1 until the first frame; fetchFrame requests imageIndex + 1 and then increments it.
	 */
	int imageIndex = -1;

	boolean loopRunning = true;
	boolean recording = false;
	Resources resources = null;
	ProgressDialog loadingDialog = null;
	ImageView imageView;

	private GestureDetector gestureDetector;
	private GestureDetector.OnDoubleTapListener doubleTapListener = new doubleTapListener(this);

	Display display = null;
	MotionEvent lastFlingEvent;

	/**
	 * loadImage copies currentState into previousState before each read, then sets one of the
	 * constants below, or 4 or 5.
	 */
	int currentState = -1;
	int previousState = -1;

	final int stateOff = 0;
	final int stateOn = 1;
	final int stateBusy = 2;
	final int stateDone = 3;

	Timer timer = new Timer();

	/**
	 * Counts fetched frames but stops at 10.
	 */
	int frameCount;
	boolean busy = false;

	/**
	 * Distance between the first two pointers, so the event must hold at least two; pointers at
	 * (0,0) and (30,40) give 50.
	 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Copies in 256-byte chunks until read returns -1; neither stream is closed here.
	 */
	private static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[256];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) >= 0) {
			output.write(buffer, 0, bytesRead);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_camera_layout);

		// The activity itself is the gesture listener, and the double-tap listener is added on
		// top.
		gestureDetector = new GestureDetector(this);
		gestureDetector.setOnDoubleTapListener(doubleTapListener);
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		this.resources = getResources();
		this.loadingDialog = new ProgressDialog(this);
		this.loadingDialog.setMessage(this.resources
				.getString(R.string.getting_profile_msg));
		this.loadingDialog.setIndeterminate(true);
		this.loadingDialog.setCancelable(true);
		this.loadingDialog.show();

		Bundle extras = getIntent().getExtras();
		serverIp = extras.getString("serv_ip");
		serverPort = extras.getString("serv_port");
		this.cameraIndex = extras.getInt("camera_num");
		if (this.cameraIndex == 99)
			this.cameraIndex = 0;

		this.imageView = (ImageView) findViewById(R.id.imageview);
		if (this.imageIndex == -1)
			this.imageView.setImageResource(R.drawable.tab1);

		this.recordClickListener = new RecordToggleListener(this);
		this.recordToggle = (ToggleButton) findViewById(R.id.toggleButton_Record);
		this.recordToggle.setOnClickListener(this.recordClickListener);
		this.recordIcon = (ImageView) findViewById(R.id.record_icon);
		this.statusText = (TextView) findViewById(R.id.recording_status);

		// A recording value of 1 in the shared camera info turns the toggle, status text and icon
		// on; any other value shows them off.
		if (AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].recording == 1) {
			this.recording = true;
			this.recordToggle.setChecked(true);
			this.statusText.setText(R.string.recording_status_on);
			this.recordIcon
					.setImageResource(R.drawable.icon_recording_on);
		} else {
			this.recording = false;
			this.recordToggle.setChecked(false);
			this.statusText.setText(R.string.recording_status_off);
			this.recordIcon
					.setImageResource(R.drawable.icon_recording_off);
		}
		// The toggle stays disabled until updateRecordingStatus enables it. The timer then runs
		// refreshTask at once and every 500 ms on the Timer's own thread, not the UI thread.
		this.recordToggle.setEnabled(false);
		// refresh every 0.5 s
		timer.scheduleAtFixedRate(refreshTask, 0, 500);
		this.imageView.setOnTouchListener(this);

	}

	RecordToggleListener recordClickListener;
	int retryCount = 0;
	final Handler frameHandler = new FrameHandler( this);

	Handler uiHandler = new UiHandler(this);

	TimerTask refreshTask = new RefreshTask(this);

	@Override
	protected void onDestroy() {
		// Clearing loopRunning and cancelling the timer stop the frame loop flag and refreshTask;
		// a cancelled Timer cannot be scheduled again.
		this.loopRunning = false;
		this.timer.cancel();
		Logger.log(Log.DEBUG, "AtHomeCameraTabCamera",
				"****** set loop_get_image to FALSE ");

		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.loopRunning = false;
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume starts a fresh loader thread after setting loopRunning back to true; onPause
		// clears it again.
		this.loopRunning = true;
		ImageLoopRunnable imageLoop = new ImageLoopRunnable(this);
		new ImageLoadThread(this, imageLoop).start();
		MobclickAgent.onResume(this);
	}

	boolean started = true;

	@Override
	public final void refresh() {
		Logger.log(Log.DEBUG, "AtHomeCameraTabCamera",
				"****** saveServerConfigInfo() ");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rotation 90 or 270 is treated as landscape: the bottom bar and status text are hidden,
		// the window goes fullscreen, and the mask also clears FORCE_NOT_FULLSCREEN. Other
		// rotations show them again and set FORCE_NOT_FULLSCREEN, which overrides FULLSCREEN.
		int rotation = this.display.getOrientation();
		LinearLayout bottomLayout = (LinearLayout)findViewById( R.id.bottom_layout);
		if ((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)) {
			imageView.setAdjustViewBounds(true);
			bottomLayout.setVisibility( View.GONE);
			statusText.setVisibility( View.GONE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			bottomLayout.setVisibility( View.VISIBLE);
			statusText.setVisibility( View.VISIBLE);
			imageView.setAdjustViewBounds(true);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		}

	}

	// re-enables the record toggle and shows the current recording state
	void updateRecordingStatus() {
		this.recordToggle.setEnabled(true);
		if (this.recording) {
			this.statusText.setText(2131099736);
		} else {
			this.statusText.setText(2131099737);
		}
	}

	// requests the next frame from the camera server
	Drawable fetchFrame() {
		// For example, at 1234567890123 ms, camera 1 and imageIndex 5, the name is the fixed
		// prefix followed by "01234567890123", "01", "0006" and ".jpg". The millisecond timestamp
		// is zero-padded to 14 digits.
		String fileName = String.format("86978068%014d%02d%04d.jpg",
				Long.valueOf(Calendar.getInstance().getTimeInMillis()),
				Integer.valueOf(this.cameraIndex), Integer.valueOf(this.imageIndex + 1));
		String baseUrl = "http://" + this.serverIp + ":" + this.serverPort;
		Drawable frame = loadImage(baseUrl + "/" + fileName);
		Logger.log(Log.INFO, "AtHomeCameraTabCamera", baseUrl + "/" + fileName);
		// The index is advanced whether or not loadImage returned a frame.
		this.imageIndex++;
		if (this.frameCount < 10) {
			this.frameCount++;
		}
		// Wraps at 998: the first request uses 0000 and later ones run 0001 to 0998. After the
		// reset to 0, the next request is again 0001.
		if (this.imageIndex == 998) {
			this.imageIndex = 0;
		}
		return frame;
	}

	/**
	 * Returns 1 when sendCommand returns 1 and 0 otherwise. The recording value sent comes from
	 * this.recording, while the record argument only sets AtHomeCameraTabSetting.recordSwitch.
	 * Every other field is copied from the shared camera entry, so the whole settings set is sent,
	 * not just the flag.
	 */
	final int sendRecordingSetting(String serv_ip, String port,
			int camera_id, boolean record) {
		int flag = 1;

		String inputStr = "&camera=" + camera_id;
		inputStr = inputStr + "&camera_name=" + AtHomeCameraLogin.connection.info.cameras[camera_id].name;
		inputStr = inputStr + "&resolution="
				+ (int) AtHomeCameraLogin.connection.info.cameras[camera_id].resolution;
		inputStr = inputStr + "&frame_rate="
				+ (int) AtHomeCameraLogin.connection.info.cameras[camera_id].frameRate;
		inputStr = inputStr + "&image_quality="
				+ (int) AtHomeCameraLogin.connection.info.cameras[camera_id].imageQuality;
		inputStr = inputStr + "&recording=" + (this.recording ? "1" : "0");
		inputStr = inputStr + "&motion=" + "0";
		inputStr = inputStr + "&istart0="
				+ AtHomeCameraLogin.connection.info.cameras[camera_id].schedules[0][0];
		inputStr = inputStr + "&iend0="
				+ AtHomeCameraLogin.connection.info.cameras[camera_id].schedules[0][1];
		inputStr = inputStr + "&istart1="
				+ AtHomeCameraLogin.connection.info.cameras[camera_id].schedules[1][0];
		inputStr = inputStr + "&iend1="
				+ AtHomeCameraLogin.connection.info.cameras[camera_id].schedules[1][1];
		// Each motion time is stored as three bytes treated as hours, minutes and seconds, and is
		// sent as seconds: 8, 30, 15 gives 8*3600 + 30*60 + 15 = 30615.
		inputStr = inputStr
				+ "&mstart0="
				+ (AtHomeCameraLogin.connection.info.cameras[camera_id].motionSettings[0] * 3600 + AtHomeCameraLogin.connection.info.cameras[camera_id].motionSettings[1]
						* 60 + AtHomeCameraLogin.connection.info.cameras[camera_id].motionSettings[2]);
		inputStr = inputStr
				+ "&mend0="
				+ (AtHomeCameraLogin.connection.info.cameras[camera_id].motionSettings[3] * 3600 + AtHomeCameraLogin.connection.info.cameras[camera_id].motionSettings[4]
						* 60 + AtHomeCameraLogin.connection.info.cameras[camera_id].motionSettings[5]);
		byte high = AtHomeCameraLogin.connection.info.cameras[camera_id].motionSettings[6];
		inputStr = inputStr + "&mstart1="
				+ (AtHomeCameraLogin.connection.info.cameras[camera_id].motionSettings[8] * 3600 + AtHomeCameraLogin.connection.info.cameras[camera_id].motionSettings[9] * 60
						+ AtHomeCameraLogin.connection.info.cameras[camera_id].motionSettings[10]);
		inputStr = inputStr
				+ "&mend1="
				+ (AtHomeCameraLogin.connection.info.cameras[camera_id].motionSettings[11] * 3600 + AtHomeCameraLogin.connection.info.cameras[camera_id].motionSettings[12]
						* 60 + AtHomeCameraLogin.connection.info.cameras[camera_id].motionSettings[13]);
		byte low = AtHomeCameraLogin.connection.info.cameras[camera_id].motionSettings[14];
		// & binds tighter than |, so only low is masked: high 1 and low 0xC8 (-56 as a byte) give
		// 256 | 200 = 456.
		inputStr = inputStr + "&sensitivity=" + ((high << 8) | low & 0xFF);
		inputStr = inputStr + "&mlen=" + "0";
		inputStr = inputStr + "&elapse=" + "0";

		// recordSwitch is set before the command is sent, whatever its result.
		AtHomeCameraTabSetting.recordSwitch = record ? 1 : 0;

		Logger.log(Log.DEBUG, "AtHomeCameraTabCamera", "inputStr=" + inputStr);

		int result = Logger
				.sendCommand(serv_ip, port, "sddtdwdx", inputStr);
		if (result == 1) {

			Logger.log(Log.DEBUG, "AtHomeCameraTabCamera",
					"send servser setting successful!");
			// The shared camera info is updated only after a successful send.
			AtHomeCameraLogin.connection.info.cameras[camera_id].recording = (char) (this.recording ? 1
					: 0);

		} else {
			flag = 0;

		}
		return flag;

	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {

		// handle multi-touch events
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			// touchMode is 0 with no finger, 1 with one finger and 2 while pinching.
			touchMode = 1;

			break;
		case MotionEvent.ACTION_POINTER_DOWN:

			if (ev.getPointerCount() > 1) {
				// pinchScale keeps the spacing at the moment the second finger lands; moves
				// compare the current spacing to it.
				pinchScale = spacing(ev);
				touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:

			touchMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Each move during a pinch starts a new zoomThread with ten times the spacing ratio,
			// truncated: fingers going from 100 to 150 apart give 15, and from 100 to 50 give 5.
			// Returning true here skips the gesture detector.
			if (touchMode == 2) {
				// pinch scroll
				float newScale = 1.0f;
				float newSpacing = spacing(ev);
				if (pinchScale > 0) {
					newScale = newSpacing / pinchScale;
				} else
					newScale = 1.0f;
				zoomThread zoomThread = new zoomThread(this, (int) (newScale * 10));
				zoomThread.start();
				return true; // indicate event was handled
			}
			break;

		}

		// All other events go to the gesture detector, which calls onDown, onFling and the
		// double-tap listener.
		return gestureDetector.onTouchEvent(ev);
	}

	// pinch
	private float pinchScale = 1.0f;

	private int touchMode = 0;

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Returning true on down lets the detector go on to report flings and double taps for the rest
	 * of the gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return (true);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		lastFlingEvent = e1;
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();

		// The larger axis wins, and the distance is divided by 8 and truncated: dx -200 and dy 40
		// start horizontalThread with -25.
		if (Math.abs(dx) > Math.abs(dy)) {
			// left and right
			horizontalThread horiThread = new horizontalThread(this,
					(int) (dx / 8.0f));
			horiThread.start();

		} else {
			// up and down
			verticalThread vertThread = new verticalThread(this,
					(int) (dy / 8.0f));
			vertThread.start();

		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Connects with a 5 s connect timeout and reads the first 10 bytes as a status prefix. Only
	 * its first 9 characters are compared, and a prefix matching none of the three leaves
	 * currentState unchanged. The rest of the stream is then decoded as the image, and any URL or
	 * I/O error returns null.
	 */
	private Drawable loadImage( String imageUrl) {
		Drawable imageDrawable = null;
		try {
			URL imageUri = new URL( imageUrl);
			URLConnection connection = imageUri.openConnection();
			connection.setConnectTimeout( 5000);
			InputStream is = connection.getInputStream();
			final byte[] buffer = new byte[ 10];
			is.read( buffer);
			String flagStr = new String( buffer);
			this.previousState = this.currentState;
			if( flagStr.substring( 0, 9).equals( "recording")) {
				this.currentState = stateOn;
			} else if( flagStr.substring( 0, 9).equals( "823456789")) {
				this.currentState = stateBusy;
			} else if( flagStr.substring( 0, 9).equals( "423186798")) {
				this.currentState = stateDone;
			}
			imageDrawable = Drawable.createFromStream( is, "");
			is.close();
			// If the stream did not decode, state 4 is set and the URL is fetched a second time in
			// full. A body under 110 bytes sets state 5, and the whole body, prefix included, goes
			// to BitmapFactory.
			if( imageDrawable == null) {
				this.currentState = 4;
				final int DEFAULT_BUFFER_SIZE = 8000;
				BufferedInputStream in = new BufferedInputStream( new URL( imageUrl).openStream(),
						DEFAULT_BUFFER_SIZE );
				ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
				BufferedOutputStream out = new BufferedOutputStream( dataStream, DEFAULT_BUFFER_SIZE);
				copyStream( in, out);
				out.flush();
				in.close();

				final byte[] data = dataStream.toByteArray();
				if( data.length < 110) {
					this.currentState = 5;
				}
				Bitmap imageBitmap = BitmapFactory.decodeByteArray( data, 0, data.length);
				imageDrawable = new BitmapDrawable( imageBitmap);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			imageDrawable = null;
		} catch (IOException e) {
			e.printStackTrace();
			imageDrawable = null;
		}
		return imageDrawable;
	}
}
