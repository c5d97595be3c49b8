/*
 * Lets the user edit one camera's settings on three panels: picture (name, resolution, frame rate,
 * quality), two recording schedule periods, and two motion-detection periods with a sensitivity
 * level each. onCreate first sets the static pending-edit fields to -1, then fills the views from
 * AtHomeCameraLogin.connection.info.cameras[cameraIndex] and seeds some of the pending fields with
 * cached values. Pickers, seek bars and dialogs write new choices into those statics. save()
 * starts a background thread, and sendCameraSettings merges the pending values with the cache into
 * one query, sends it, and on success copies the pending values into the cache. Times are seconds
 * of the day, and a period whose start equals its end counts as switched off.
 */
package com.taltavik.athome.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.taltavik.athome.util.Logger;
import com.taltavik.athome.camera.filter.EmailInputFilter;
import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class AtHomeCameraTabSetting extends BaseActivity implements RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, Refreshable
{
  private static final String TAG = "AtHomeCameraTabSetting";
  /**
   * Created anew, shown and made cancelable on each call to save().
   */
  ProgressDialog progressDialog;
  private PeekaViewApplication app;
  Resources resources = null;
  /**
   * Which panel is showing: 100 picture, 101 schedule, 102 motion; set by onCheckedChanged and
   * first set to 100 in onCreate.
   */
  int mode;
  /**
   * Pending edits are static, so every instance of this class shares them. A value of -1 (or a
   * null name) means no edit, and sendCameraSettings then falls back to the cached camera value.
   */
  static int imageQuality;
  static int frameRate;
  static String cameraName;
  static int resolutionIndex;
  static int resolution;
  /**
   * Schedule period times in seconds of the day, e.g. 07:30:15 is 27015; 0 and 0 mark a period as
   * off.
   */
  static int scheduleStart0;
  static int scheduleEnd0;
  static int scheduleStart1;
  static int scheduleEnd1;
  /**
   * Camera-scale sensitivity for motion periods 0 and 1, from 1 to 90 when set by the level
   * picker; they are packed into one value when sent.
   */
  static int sensitivityHigh;
  static int sensitivityLow;
  /**
   * Motion period times in seconds of the day; onCreate seeds them from the cache, so they are not
   * -1 after it runs.
   */
  static int motionStart0;
  static int motionEnd0;
  static int motionStart1;
  static int motionEnd1;
  /**
   * Set to -1 by onCreate along with the other pending edits.
   */
  static int pendingValue;
  /** The recording state last sent from the camera tab (1 on, 0 off). */
  static int recordSwitch;
  /**
   * 24 hours × 3600 seconds.
   */
  int secondsPerDay = 86400;
  TextView resolutionText = null;
  private SeekBar frameRateBar = null;
  private TextView frameRateText = null;
  private SeekBar qualityBar = null;
  private TextView qualityText = null;
  /**
   * Level shown to the user times ten (10 to 100); onCreate derives it from the cached sensitivity
   * and the level picker replaces it.
   */
  int motionLevel0 = 50;
  int motionLevel1 = 50;
  private TextView cameraNameText = null;
  View resolutionRow;
  View cameraNameRow;
  /**
   * Replaced with one "WxH" label per supported resolution each time dialog 1002 is created.
   */
  String[] resolutionItems = new String[AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].resolutionCount];
  TextView scheduleStartText0 = null;
  TextView scheduleEndText0 = null;
  TextView scheduleStartText1 = null;
  TextView scheduleEndText1 = null;
  View scheduleRow0 = null;
  View scheduleRow1 = null;
  TextView motionStartText0 = null;
  TextView motionEndText0 = null;
  TextView motionStartText1 = null;
  TextView motionEndText1 = null;
  /**
   * The checked state of each toggle decides whether its period's times are sent or replaced by
   * zeros.
   */
  ToggleButton motionToggle0;
  ToggleButton motionToggle1;
  ToggleButton scheduleToggle0;
  ToggleButton scheduleToggle1;
  View motionContainer0;
  View motionRow0;
  View motionRow1;
  /**
   * Looked up with the same id as motionRow0 and motionRow1, so they refer to the same views.
   */
  View motionRowAlt0;
  View motionRowAlt1;
  View motionDivider0;
  View motionDivider1;
  View scheduleDivider0;
  View scheduleDivider1;
  View motionContainer1;
  RelativeLayout motionLayout0;
  RelativeLayout motionLayout1;
  RelativeLayout scheduleLayout0;
  RelativeLayout scheduleLayout1;
  private TextView motionLevelText0 = null;
  private TextView motionLevelText1 = null;
  private TextView scheduleLabel0 = null;
  private TextView scheduleLabel1 = null;
  private TextView motionLabel0 = null;
  private TextView motionLabel1 = null;
  RadioGroup modeGroup;
  LinearLayout leftPanel;
  LinearLayout middlePanel;
  ScrollView rightPanel;
  /**
   * Server address and port from the launching intent, passed through to the command send.
   */
  String servIp;
  String servPort;
  /**
   * Index into the cached camera array; extra value 99 is mapped to 0.
   */
  int cameraIndex;
  int mLastSelection = -1;
  /**
   * Cached schedule times in seconds, read in onCreate; only startSeconds0 is also updated by the
   * picker result.
   */
  int startSeconds0;
  int endSeconds0;
  int startSeconds1;
  int endSeconds1;
  /**
   * Copies of the cached motion time bytes, one field per hour, minute and second of each period.
   */
  int motionStartHour0;
  int motionStartMinute0;
  int motionStartSecond0;
  int motionEndHour0;
  int motionEndMinute0;
  int motionEndSecond0;
  int motionStartHour1;
  int motionStartMinute1;
  int motionStartSecond1;
  int motionEndHour1;
  int motionEndMinute1;
  int motionEndSecond1;
  /**
   * Localized "unset" label shown in place of a time when a period is off.
   */
  String unsetText;

  /**
   * Used when a period starts switched off. setMargins takes pixels: left 5, top 12, right and
   * bottom 0. The cast throws ClassCastException if the divider's layout params are not margin
   * params.
   */
  private static void setDividerMargins(View divider)
  {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)divider.getLayoutParams();
    params.setMargins(5, 12, 0, 0);
    divider.setLayoutParams(params);
  }

  /**
   * Builds one query string holding the full configuration of the given camera and sends it as a
   * single command to ip:port. Each field takes the pending edit if there is
   * one, or else the cached camera value. The cache is only updated after the send succeeds.
   * Returns 1 on success and 0 otherwise, and sends message 3 to handler on success.
   */
  final int sendCameraSettings(String ip, String port, int camera, Handler handler)
  {
    // Keys are appended in a fixed order; every field is always present, either as the pending
    // edit or as the cached value.
    String query = "&camera=" + camera;
    // The name is read from the view right now, so text entered through the rename dialog wins
    // over the static. If the view is not found, the static is kept.
    TextView nameView = (TextView)findViewById(R.id.camera_name_in_right);
    if (nameView != null)
      cameraName = nameView.getText().toString();
    if (cameraName != null)
      query = query + "&camera_name=" + cameraName;
    else
      query = query + "&camera_name=" + AtHomeCameraLogin.connection.info.cameras[camera].name;
    // For example, resolution -1 falls back to the cached char, which is cast to int so it is sent
    // as a number and not as a character.
    if (resolution != -1)
      query = query + "&resolution=" + resolution;
    else
      query = query + "&resolution=" + (int)AtHomeCameraLogin.connection.info.cameras[camera].resolution;
    if (frameRate != -1)
      query = query + "&frame_rate=" + frameRate;
    else
      query = query + "&frame_rate=" + (int)AtHomeCameraLogin.connection.info.cameras[camera].frameRate;
    if (imageQuality != -1)
      query = query + "&image_quality=" + imageQuality;
    else
      query = query + "&image_quality=" + (int)AtHomeCameraLogin.connection.info.cameras[camera].imageQuality;
    // Recording always comes from the cache, while motion, mlen and elapse are sent as the
    // constant 0.
    query = query + "&recording=" + (int)AtHomeCameraLogin.connection.info.cameras[camera].recording;
    query = query + "&motion=0";
    // An unchecked toggle sends start and end as 0, which matches the equal-start-and-end rule
    // that onCreate reads as off.
    if (!this.scheduleToggle0.isChecked())
      query = query + "&istart0=0&iend0=0";
    else
    {
      if (scheduleStart0 != -1)
        query = query + "&istart0=" + scheduleStart0;
      else
        query = query + "&istart0=" + AtHomeCameraLogin.connection.info.cameras[camera].schedules[0][0];
      if (scheduleEnd0 != -1)
        query = query + "&iend0=" + scheduleEnd0;
      else
        query = query + "&iend0=" + AtHomeCameraLogin.connection.info.cameras[camera].schedules[0][1];
    }
    if (!this.scheduleToggle1.isChecked())
      query = query + "&istart1=0&iend1=0";
    else
    {
      if (scheduleStart1 != -1)
        query = query + "&istart1=" + scheduleStart1;
      else
        query = query + "&istart1=" + AtHomeCameraLogin.connection.info.cameras[camera].schedules[1][0];
      if (scheduleEnd1 != -1)
        query = query + "&iend1=" + scheduleEnd1;
      else
        query = query + "&iend1=" + AtHomeCameraLogin.connection.info.cameras[camera].schedules[1][1];
    }
    if (!this.motionToggle0.isChecked())
      query = query + "&mstart0=0&mend0=0";
    else
    {
      // The cache keeps motion times as hour, minute and second bytes, so they are combined into
      // seconds: 7, 30, 15 gives 7×3600 + 30×60 + 15 = 27015.
      if (motionStart0 != -1)
        query = query + "&mstart0=" + motionStart0;
      else
        query = query + "&mstart0=" + (AtHomeCameraLogin.connection.info.cameras[camera].motionSettings[0] * 3600 + AtHomeCameraLogin.connection.info.cameras[camera].motionSettings[1] * 60 + AtHomeCameraLogin.connection.info.cameras[camera].motionSettings[2]);
      if (motionEnd0 != -1)
        query = query + "&mend0=" + motionEnd0;
      else
        query = query + "&mend0=" + (AtHomeCameraLogin.connection.info.cameras[camera].motionSettings[3] * 3600 + AtHomeCameraLogin.connection.info.cameras[camera].motionSettings[4] * 60 + AtHomeCameraLogin.connection.info.cameras[camera].motionSettings[5]);
    }
    if (!this.motionToggle1.isChecked())
      query = query + "&mstart1=0&mend1=0";
    else
    {
      // Period 1 uses motionSettings indices 8 to 10 for the start and 11 to 13 for the end, where
      // period 0 uses 0 to 2 and 3 to 5.
      if (motionStart1 != -1)
        query = query + "&mstart1=" + motionStart1;
      else
        query = query + "&mstart1=" + (AtHomeCameraLogin.connection.info.cameras[camera].motionSettings[8] * 3600 + AtHomeCameraLogin.connection.info.cameras[camera].motionSettings[9] * 60 + AtHomeCameraLogin.connection.info.cameras[camera].motionSettings[10]);
      if (motionEnd1 != -1)
        query = query + "&mend1=" + motionEnd1;
      else
        query = query + "&mend1=" + (AtHomeCameraLogin.connection.info.cameras[camera].motionSettings[11] * 3600 + AtHomeCameraLogin.connection.info.cameras[camera].motionSettings[12] * 60 + AtHomeCameraLogin.connection.info.cameras[camera].motionSettings[13]);
    }
    // Sensitivity for period 0 is stored at motionSettings[6], and for period 1 at
    // motionSettings[14].
    int high;
    if (sensitivityHigh != -1)
      high = sensitivityHigh;
    else
      high = AtHomeCameraLogin.connection.info.cameras[camera].motionSettings[6];
    int low;
    if (sensitivityLow != -1)
      low = sensitivityLow;
    else
      low = AtHomeCameraLogin.connection.info.cameras[camera].motionSettings[14];
    // Both sensitivities travel in one value: first period in the high byte, second in the low byte
    int sensitivity = high << 8 | low & 0xFF;
    // Java precedence groups the value above as (high << 8) | (low & 0xFF); for example high 40
    // and low 70 give 10240 | 70 = 10310.
    query = query + "&sensitivity=" + sensitivity;
    query = query + "&mlen=0";
    query = query + "&elapse=0";
    Logger.log(Log.DEBUG, TAG, "inputStr=" + query);
    int result = 0;
    // Logger.sendCommand reports success with 1; any other result leaves the cache untouched and
    // the method returns 0.
    if (Logger.sendCommand(ip, port, "sddtdwdx", query) == 1)
    {
      Logger.log(Log.DEBUG, TAG, "send servser setting successful!");
      // Message 3 is posted to the handler before the cache writes below.
      handler.sendEmptyMessage(3);
      // The cache is written at cameraIndex, while the query above was built from the camera parameter.
      // Callers pass the same index for both.
      if (cameraName != null)
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].name = cameraName;
      if (resolution != -1)
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].resolution = (char)resolution;
      if (frameRate != -1)
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].frameRate = (char)frameRate;
      if (imageQuality != -1)
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].imageQuality = (char)imageQuality;
      // Schedule times go into the cache as seconds, unlike motion times, which are split into
      // bytes.
      if (scheduleStart0 != -1)
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].schedules[0][0] = scheduleStart0;
      if (scheduleEnd0 != -1)
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].schedules[0][1] = scheduleEnd0;
      if (scheduleStart1 != -1)
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].schedules[1][0] = scheduleStart1;
      if (scheduleEnd1 != -1)
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].schedules[1][1] = scheduleEnd1;
      int time;
      // Split seconds of the day back into hour, minute and second bytes
      if (motionStart0 != -1)
      {
        // For example, 27015 gives second 27015 % 60 = 15, then (27015 − 15) / 60 = 450, minute
        // 450 % 60 = 30, and hour 450 / 60 = 7.
        time = motionStart0;
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[2] = ((byte)(time % 60));
        time = (time - time % 60) / 60;
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[1] = ((byte)(time % 60));
        time = (time - time % 60) / 60;
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[0] = ((byte)time);
      }
      if (motionEnd0 != -1)
      {
        time = motionEnd0;
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[5] = ((byte)(time % 60));
        time = (time - time % 60) / 60;
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[4] = ((byte)(time % 60));
        time = (time - time % 60) / 60;
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[3] = ((byte)time);
      }
      // The picker's 1 to 90 value fits in a byte without loss.
      if (sensitivityHigh != -1)
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[6] = ((byte)sensitivityHigh);
      if (motionStart1 != -1)
      {
        time = motionStart1;
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[10] = ((byte)(time % 60));
        time = (time - time % 60) / 60;
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[9] = ((byte)(time % 60));
        time = (time - time % 60) / 60;
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[8] = ((byte)time);
      }
      if (motionEnd1 != -1)
      {
        time = motionEnd1;
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[13] = ((byte)(time % 60));
        time = (time - time % 60) / 60;
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[12] = ((byte)(time % 60));
        time = (time - time % 60) / 60;
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[11] = ((byte)time);
      }
      if (sensitivityLow != -1)
        AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[14] = ((byte)sensitivityLow);
      result = 1;
    }
    return result;
  }

  @Override
  public final void save()
  {
    // The dialog is shown on the calling thread before the background work starts.
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setMessage(this.resources.getString(R.string.save_view2));
    this.progressDialog.setIndeterminate(true);
    this.progressDialog.setCancelable(true);
    this.progressDialog.show();
    // The runnable and the thread both receive this activity; starting the thread returns at once,
    // so save() does not wait for the result.
    SaveRunnable saveRunnable = new SaveRunnable(this);
    SaveThread saveThread = new SaveThread(this, saveRunnable);
    saveThread.start();
  }

  /**
   * Result handler for the pickers. Codes 1 and 2 are schedule periods 0 and 1, codes 3 and 4 are
   * motion periods 0 and 1, and codes 5 and 6 are sensitivity levels. Only RESULT_OK is
   * handled. The times come back as "HH:MM:SS" strings, and a missing or malformed extra throws.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Each branch requires RESULT_OK; a cancelled picker leaves every pending value and view as it
    // was.
    super.onActivityResult(requestCode, resultCode, data);
    if ((resultCode == RESULT_OK) && (requestCode == 1))
    {
      String start = data.getStringExtra("startTime");
      String end = data.getStringExtra("endTime");
      String[] startParts = start.split(":");
      String[] endParts = end.split(":");
      // For example, "07:30:15" gives 7×3600 + 30×60 + 15 = 27015. split(":") needs three numeric
      // parts, or this throws.
      int startSeconds = Integer.parseInt(startParts[0]) * 3600 + Integer.parseInt(startParts[1]) * 60 + Integer.parseInt(startParts[2]);
      int endSeconds = Integer.parseInt(endParts[0]) * 3600 + Integer.parseInt(endParts[1]) * 60 + Integer.parseInt(endParts[2]);
      // Equal times switch schedule 0 off: both statics become 0 and the start text and label are
      // hidden.
      if (startSeconds == endSeconds)
      {
        this.scheduleStartText0.setText(this.unsetText);
        this.scheduleEndText0.setText(this.unsetText);
        scheduleStart0 = 0;
        scheduleEnd0 = 0;
        // INVISIBLE: the view keeps its space in the layout so the row does not shift.
        this.scheduleStartText0.setVisibility(View.INVISIBLE);
        this.scheduleLabel0.setVisibility(View.INVISIBLE);
      }
      else
      {
        // Only period 0 also updates its startSeconds field here; period 1 below writes just the
        // statics.
        this.startSeconds0 = startSeconds;
        scheduleStart0 = this.startSeconds0;
        scheduleEnd0 = endSeconds;
        this.scheduleStartText0.setText(start);
        this.scheduleEndText0.setText(end);
        this.scheduleStartText0.setVisibility(View.VISIBLE);
        this.scheduleLabel0.setVisibility(View.VISIBLE);
      }
    }
    else if ((resultCode == RESULT_OK) && (requestCode == 2))
    {
      String start = data.getStringExtra("startTime");
      String end = data.getStringExtra("endTime");
      String[] startParts = start.split(":");
      String[] endParts = end.split(":");
      int startSeconds = Integer.parseInt(startParts[0]) * 3600 + Integer.parseInt(startParts[1]) * 60 + Integer.parseInt(startParts[2]);
      int endSeconds = Integer.parseInt(endParts[0]) * 3600 + Integer.parseInt(endParts[1]) * 60 + Integer.parseInt(endParts[2]);
      if (startSeconds == endSeconds)
      {
        this.scheduleStartText1.setText(this.unsetText);
        this.scheduleEndText1.setText(this.unsetText);
        scheduleStart1 = 0;
        scheduleEnd1 = 0;
        this.scheduleStartText1.setVisibility(View.INVISIBLE);
        this.scheduleLabel1.setVisibility(View.INVISIBLE);
      }
      else
      {
        scheduleStart1 = startSeconds;
        scheduleEnd1 = endSeconds;
        this.scheduleStartText1.setText(start);
        this.scheduleEndText1.setText(end);
        this.scheduleStartText1.setVisibility(View.VISIBLE);
        this.scheduleLabel1.setVisibility(View.VISIBLE);
      }
    }
    else if ((resultCode == RESULT_OK) && (requestCode == 3))
    {
      String start = data.getStringExtra("startTime");
      String end = data.getStringExtra("endTime");
      String[] startParts = start.split(":");
      String[] endParts = end.split(":");
      int startSeconds = Integer.parseInt(startParts[0]) * 3600 + Integer.parseInt(startParts[1]) * 60 + Integer.parseInt(startParts[2]);
      int endSeconds = Integer.parseInt(endParts[0]) * 3600 + Integer.parseInt(endParts[1]) * 60 + Integer.parseInt(endParts[2]);
      // Equal motion times hide the start text and label, keep the start string in the hidden
      // view, show the unset label as the end, and store the shared seconds value as both start
      // and end.
      if (startSeconds == endSeconds)
      {
        this.motionLabel0.setVisibility(View.INVISIBLE);
        this.motionStartText0.setVisibility(View.INVISIBLE);
        this.motionStartText0.setText(start);
        this.motionEndText0.setText(this.unsetText);
        motionStart0 = endSeconds;
        motionEnd0 = endSeconds;
      }
      else
      {
        // Visibility is restored here because an earlier equal-times result may have hidden these
        // views.
        this.motionStartText0.setVisibility(View.VISIBLE);
        this.motionLabel0.setVisibility(View.VISIBLE);
        motionStart0 = startSeconds;
        motionEnd0 = endSeconds;
        this.motionStartText0.setText(start);
        this.motionEndText0.setText(end);
      }
    }
    else if ((resultCode == RESULT_OK) && (requestCode == 4))
    {
      String start = data.getStringExtra("startTime");
      String end = data.getStringExtra("endTime");
      String[] startParts = start.split(":");
      String[] endParts = end.split(":");
      int startSeconds = Integer.parseInt(startParts[0]) * 3600 + Integer.parseInt(startParts[1]) * 60 + Integer.parseInt(startParts[2]);
      int endSeconds = Integer.parseInt(endParts[0]) * 3600 + Integer.parseInt(endParts[1]) * 60 + Integer.parseInt(endParts[2]);
      if (startSeconds == endSeconds)
      {
        this.motionLabel1.setVisibility(View.INVISIBLE);
        this.motionStartText1.setVisibility(View.INVISIBLE);
        this.motionStartText1.setText(start);
        this.motionEndText1.setText(this.unsetText);
        motionStart1 = endSeconds;
        motionEnd1 = endSeconds;
      }
      else
      {
        this.motionLabel1.setVisibility(View.VISIBLE);
        this.motionStartText1.setVisibility(View.VISIBLE);
        motionStart1 = startSeconds;
        motionEnd1 = endSeconds;
        this.motionStartText1.setText(start);
        this.motionEndText1.setText(end);
      }
    }
    else if ((resultCode == RESULT_OK) && (requestCode == 5))
    {
      // The level arrives as a numeric string; a missing or non-numeric extra throws.
      int level = Integer.parseInt(data.getStringExtra("level"));
      // Chinese puts the number before the label; other languages put the label first.
      if ("zh".equalsIgnoreCase(this.app.getLanguage()))
        this.motionLevelText0.setText(level + getString(R.string.motion_level));
      else
        this.motionLevelText0.setText(getString(R.string.motion_level) + " " + level);
      // Level 1..10 maps inversely onto the camera's sensitivity value
      if (level == 10)
        sensitivityHigh = 1;
      else if (level == 1)
        sensitivityHigh = 90;
      else
        sensitivityHigh = (100 - level * 10);
      // Stored as level × 10, e.g. 30 for level 3, the same scale onCreate derives as 100 − 70.
      this.motionLevel0 = (level * 10);
    }
    else if ((resultCode == RESULT_OK) && (requestCode == 6))
    {
      int level = Integer.parseInt(data.getStringExtra("level"));
      if ("zh".equalsIgnoreCase(this.app.getLanguage()))
        this.motionLevelText1.setText(level + getString(R.string.motion_level));
      else
        this.motionLevelText1.setText(getString(R.string.motion_level) + " " + level);
      // Same mapping as for period 0; this value travels in the low byte of the packed
      // sensitivity.
      if (level == 10)
        sensitivityLow = 1;
      else if (level == 1)
        sensitivityLow = 90;
      else
        sensitivityLow = (100 - level * 10);
      // Kept on the ×10 scale, so onCreate's 100 − value rule and this picker agree.
      this.motionLevel1 = (level * 10);
    }
  }

  /**
   * Shows exactly one of the three panels. Mode is 100 for picture,
   * 101 for schedule and 102 for motion.
   */
  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    // An id outside the three buttons changes neither the panels nor mode.
    switch (checkedId)
    {
    case R.id.setting1:
      Logger.log(Log.DEBUG, TAG, " check left button");
      this.leftPanel.setVisibility(View.VISIBLE);
      this.middlePanel.setVisibility(View.GONE);
      this.rightPanel.setVisibility(View.GONE);
      this.mode = 100;
      break;
    case R.id.setting2:
      Logger.log(Log.DEBUG, TAG, " check middle button");
      this.leftPanel.setVisibility(View.GONE);
      this.middlePanel.setVisibility(View.VISIBLE);
      this.rightPanel.setVisibility(View.GONE);
      this.mode = 101;
      break;
    case R.id.setting3:
      Logger.log(Log.DEBUG, TAG, " check right button");
      this.leftPanel.setVisibility(View.GONE);
      this.middlePanel.setVisibility(View.GONE);
      this.rightPanel.setVisibility(View.VISIBLE);
      this.mode = 102;
    }
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    // Only delegates to the base class; pending values and views stay as they are.
    super.onConfigurationChanged(newConfig);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lv_viewer_setting);
    this.app = ((PeekaViewApplication)getApplication());
    // Every pending static is set to -1 first, so edits left by an earlier instance are not sent
    // for this camera.
    cameraName = null;
    resolution = -1;
    frameRate = -1;
    imageQuality = -1;
    resolutionIndex = -1;
    pendingValue = -1;
    scheduleStart0 = -1;
    scheduleEnd0 = -1;
    scheduleStart1 = -1;
    scheduleEnd1 = -1;
    motionStart0 = -1;
    motionEnd0 = -1;
    motionStart1 = -1;
    motionEnd1 = -1;
    sensitivityHigh = -1;
    sensitivityLow = -1;
    // The extras bundle is required; without it getExtras returns null and the next line throws.
    Bundle localBundle = getIntent().getExtras();
    this.servIp = localBundle.getString("serv_ip");
    this.servPort = localBundle.getString("serv_port");
    this.cameraIndex = localBundle.getInt("camera_num");
    // 99 is treated as the first camera.
    if (this.cameraIndex == 99)
      this.cameraIndex = 0;
    Logger.log(Log.DEBUG, TAG, "ip=" + this.servIp + "," + "port=" + this.servPort + "," + "iCam=" + this.cameraIndex);
    this.unsetText = getString(R.string.unset);
    this.modeGroup = ((RadioGroup)findViewById(R.id.modeGroup));
    this.modeGroup.setOnCheckedChangeListener(this);
    this.leftPanel = ((LinearLayout)findViewById(R.id.left_setting_page));
    this.middlePanel = ((LinearLayout)findViewById(R.id.middle_schedule_page));
    this.rightPanel = ((ScrollView)findViewById(R.id.right_motion_page));
    this.mode = 100;
    this.qualityText = ((TextView)findViewById(R.id.qauility_text));
    // The cached char is cast to int so the number is displayed and not a character.
    this.qualityText.setText(new StringBuilder().append((int)AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].imageQuality).toString());
    this.frameRateText = ((TextView)findViewById(R.id.frame_rate_text));
    this.frameRateText.setText(new StringBuilder().append((int)AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].frameRate).toString());
    // The cached resolution is an index into the resolutions table of width and height pairs.
    char current = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].resolution;
    resolutionIndex = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].resolution;
    // For example, an entry {640, 480} at the cached index is shown as "640X480".
    int width = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].resolutions[current][0];
    int height = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].resolutions[current][1];
    this.cameraNameText = ((TextView)findViewById(R.id.camera_name_in_right));
    this.cameraNameRow = findViewById(R.id.camera_rename);
    this.cameraNameText.setText(AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].name);
    // Each clickable row gets its own TimeRangeClickListener holding this activity.
    this.cameraNameRow.setOnClickListener(new TimeRangeClickListener(this));
    // Seeded with the cached name, so an unchanged name is sent back as it is.
    cameraName = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].name;
    this.resolutionText = ((TextView)findViewById(R.id.resolution_text));
    this.resolutionText.setText(width + "X" + height);
    this.resolutionRow = findViewById(R.id.resolution_row);
    this.resolutionRow.setOnClickListener(new TimeRangeClickListener(this));
    this.frameRateBar = ((SeekBar)findViewById(R.id.frame_rate_bar));
    // Progress is set before the listener is attached, so onProgressChanged does not run for this
    // initial value.
    this.frameRateBar.setProgress(AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].frameRate);
    this.frameRateBar.setOnSeekBarChangeListener(this);
    // Seeded with the cached value, so sendCameraSettings sends the current rate even if the bar
    // is never touched.
    frameRate = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].frameRate;
    Log.i("AtHomeCameraTabSetting", "frame_rate0 : " + (int)AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].frameRate);
    this.qualityBar = ((SeekBar)findViewById(R.id.quality_bar));
    this.qualityBar.setProgress(AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].imageQuality);
    this.qualityBar.setOnSeekBarChangeListener(this);
    imageQuality = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].imageQuality;
    Logger.log(Log.DEBUG, TAG, "iCam=" + this.cameraIndex);
    Logger.log(Log.DEBUG, TAG, "current_frame_rate=" + (int)AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].frameRate);
    Logger.log(Log.DEBUG, TAG, "current_image_quality=" + (int)AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].imageQuality);
    this.scheduleStartText0 = ((TextView)findViewById(R.id.schedule_start_text0));
    this.scheduleEndText0 = ((TextView)findViewById(R.id.schedule_end_text0));
    this.scheduleStartText1 = ((TextView)findViewById(R.id.schedule_start_text1));
    this.scheduleEndText1 = ((TextView)findViewById(R.id.schedule_end_text1));
    this.scheduleRow0 = findViewById(R.id.schedule_row0);
    this.scheduleRow1 = findViewById(R.id.schedule_row1);
    this.motionRow0 = findViewById(R.id.motion_row0_displayed);
    this.motionRow1 = findViewById(R.id.motion_row1_displayed);
    this.scheduleLayout0 = ((RelativeLayout)findViewById(R.id.schedule_layout0));
    this.scheduleLayout1 = ((RelativeLayout)findViewById(R.id.schedule_layout1));
    this.scheduleDivider0 = findViewById(R.id.divider_l_shift0);
    this.scheduleDivider1 = findViewById(R.id.divider_l_shift1);
    this.scheduleLabel0 = ((TextView)findViewById(R.id.schedule_label0));
    this.scheduleLabel1 = ((TextView)findViewById(R.id.schedule_label1));
    this.scheduleToggle0 = ((ToggleButton)findViewById(R.id.schedule_toggle0));
    this.scheduleToggle1 = ((ToggleButton)findViewById(R.id.schedule_toggle1));
    this.scheduleRow0.setOnClickListener(new TimeRangeClickListener(this));
    this.scheduleRow1.setOnClickListener(new TimeRangeClickListener(this));
    this.resources = getResources();
    this.startSeconds0 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].schedules[0][0];
    this.endSeconds0 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].schedules[0][1];
    // For example, 27015 seconds gives hour 7, minute 450 − 420 = 30 and second 27015 − 27000 =
    // 15, formatted as "07:30:15".
    int startHour0 = this.startSeconds0 / 3600;
    int startMinute0 = this.startSeconds0 / 60 - startHour0 * 60;
    int startSecond0 = this.startSeconds0 - this.startSeconds0 / 60 * 60;
    int endHour0 = this.endSeconds0 / 3600;
    int endMinute0 = this.endSeconds0 / 60 - endHour0 * 60;
    int endSecond0 = this.endSeconds0 - this.endSeconds0 / 60 * 60;
    String startTime0 = String.format("%02d:%02d:%02d", startHour0, startMinute0, startSecond0);
    this.scheduleStartText0.setText(startTime0);
    String endTime0 = String.format("%02d:%02d:%02d", endHour0, endMinute0, endSecond0);
    this.scheduleEndText0.setText(endTime0);
    // Both toggles start checked, and each is turned off below only when its period's start equals
    // its end.
    this.scheduleToggle0.setChecked(true);
    this.scheduleToggle1.setChecked(true);
    // Equal start and end means the period is switched off
    if (startTime0.equals(endTime0))
    {
      this.scheduleEndText0.setText(this.unsetText);
      this.scheduleStartText0.setVisibility(View.INVISIBLE);
      this.scheduleLabel0.setVisibility(View.INVISIBLE);
      this.scheduleToggle0.setChecked(false);
      // The row is set to GONE and its background is changed so the off state looks different.
      this.scheduleRow0.setVisibility(View.GONE);
      // A switched-off period gets a different background and shifted divider margins, in addition
      // to its hidden row.
      this.scheduleLayout0.setBackgroundResource(R.drawable.action_bar_item_bg2_pressed);
      setDividerMargins(this.scheduleDivider0);
    }
    this.startSeconds1 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].schedules[1][0];
    this.endSeconds1 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].schedules[1][1];
    int startHour1 = this.startSeconds1 / 3600;
    int startMinute1 = this.startSeconds1 / 60 - startHour1 * 60;
    int startSecond1 = this.startSeconds1 - this.startSeconds1 / 60 * 60;
    int endHour1 = this.endSeconds1 / 3600;
    int endMinute1 = this.endSeconds1 / 60 - endHour1 * 60;
    int endSecond1 = this.endSeconds1 - this.endSeconds1 / 60 * 60;
    String startTime1 = String.format("%02d:%02d:%02d", startHour1, startMinute1, startSecond1);
    this.scheduleStartText1.setText(startTime1);
    String endTime1 = String.format("%02d:%02d:%02d", endHour1, endMinute1, endSecond1);
    this.scheduleEndText1.setText(endTime1);
    if (startTime1.equals(endTime1))
    {
      this.scheduleEndText1.setText(this.unsetText);
      this.scheduleStartText1.setVisibility(View.INVISIBLE);
      this.scheduleLabel1.setVisibility(View.INVISIBLE);
      this.scheduleToggle1.setChecked(false);
      this.scheduleRow1.setVisibility(View.GONE);
      this.scheduleLayout1.setBackgroundResource(R.drawable.action_bar_item_bg2_pressed);
      setDividerMargins(this.scheduleDivider1);
    }
    this.scheduleToggle0.setOnClickListener(new ScheduleToggleListener0(this));
    this.scheduleToggle1.setOnClickListener(new ScheduleToggleListener1(this));
    this.motionStartText0 = ((TextView)findViewById(R.id.motion_start_text0));
    this.motionEndText0 = ((TextView)findViewById(R.id.motion_end_text0));
    this.motionStartText1 = ((TextView)findViewById(R.id.motion_start_text1));
    this.motionEndText1 = ((TextView)findViewById(R.id.motion_end_text1));
    this.motionLabel0 = ((TextView)findViewById(R.id.motion_label0));
    this.motionLabel1 = ((TextView)findViewById(R.id.motion_label1));
    this.motionContainer0 = findViewById(R.id.motion_row0);
    this.motionContainer1 = findViewById(R.id.motion_row1);
    this.motionLayout0 = ((RelativeLayout)findViewById(R.id.motion_layout0));
    this.motionLayout1 = ((RelativeLayout)findViewById(R.id.motion_layout1));
    this.motionRowAlt0 = findViewById(R.id.motion_row0_displayed);
    this.motionRowAlt1 = findViewById(R.id.motion_row1_displayed);
    this.motionRow0.setOnClickListener(new TimeRangeClickListener(this));
    this.motionRow1.setOnClickListener(new TimeRangeClickListener(this));
    this.motionDivider0 = findViewById(R.id.divider_l_shift2);
    this.motionDivider1 = findViewById(R.id.divider_l_shift3);
    this.resources = getResources();
    // motionSettings layout: 0 to 2 start h/m/s and 3 to 5 end h/m/s of period 0, 6 its
    // sensitivity; 8 to 10 and 11 to 13 the times of period 1, 14 its sensitivity.
    this.motionStartHour0 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[0];
    this.motionStartMinute0 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[1];
    this.motionStartSecond0 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[2];
    this.motionEndHour0 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[3];
    this.motionEndMinute0 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[4];
    this.motionEndSecond0 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[5];
    this.motionLevel0 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[6];
    this.motionStartHour1 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[8];
    this.motionStartMinute1 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[9];
    this.motionStartSecond1 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[10];
    this.motionEndHour1 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[11];
    this.motionEndMinute1 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[12];
    this.motionEndSecond1 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[13];
    this.motionLevel1 = AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].motionSettings[14];
    // Cached sensitivity becomes a ×10 level: -1 gives 50, 0 or 1 gives 100, and otherwise 100 −
    // value, e.g. 70 gives 30, shown as level 3.
    if (this.motionLevel0 == -1)
      this.motionLevel0 = 50;
    else if ((this.motionLevel0 == 0) || (this.motionLevel0 == 1))
      this.motionLevel0 = 100;
    else
      this.motionLevel0 = (100 - this.motionLevel0);
    if (this.motionLevel1 == -1)
      this.motionLevel1 = 50;
    else if ((this.motionLevel1 == 0) || (this.motionLevel1 == 1))
      this.motionLevel1 = 100;
    else
      this.motionLevel1 = (100 - this.motionLevel1);
    this.motionLevelText0 = ((TextView)findViewById(R.id.motion_level_text0));
    this.motionLevelText0.setOnClickListener(new MotionLevelClickListener0(this));
    this.motionLevelText1 = ((TextView)findViewById(R.id.motion_level_text1));
    this.motionLevelText1.setOnClickListener(new MotionLevelClickListener1(this));
    this.motionToggle0 = ((ToggleButton)findViewById(R.id.motion_toggle0));
    this.motionToggle1 = ((ToggleButton)findViewById(R.id.motion_toggle1));
    String motionStartTime0 = String.format("%02d:%02d:%02d", this.motionStartHour0, this.motionStartMinute0, this.motionStartSecond0);
    this.motionStartText0.setText(motionStartTime0);
    String motionEndTime0 = String.format("%02d:%02d:%02d", this.motionEndHour0, this.motionEndMinute0, this.motionEndSecond0);
    this.motionEndText0.setText(motionEndTime0);
    String motionStartTime1 = String.format("%02d:%02d:%02d", this.motionStartHour1, this.motionStartMinute1, this.motionStartSecond1);
    this.motionStartText1.setText(motionStartTime1);
    String motionEndTime1 = String.format("%02d:%02d:%02d", this.motionEndHour1, this.motionEndMinute1, this.motionEndSecond1);
    this.motionEndText1.setText(motionEndTime1);
    this.motionToggle0.setChecked(true);
    this.motionToggle1.setChecked(true);
    // When period 0 is off, the end text shows unset while its tag keeps the formatted start time.
    if (motionStartTime0.equals(motionEndTime0))
    {
      this.motionEndText0.setText(this.unsetText);
      this.motionEndText0.setTag(motionStartTime0);
      this.motionStartText0.setVisibility(View.INVISIBLE);
      this.motionLabel0.setVisibility(View.INVISIBLE);
      // The container and the displayed row are both set to GONE for a period that starts off.
      this.motionContainer0.setVisibility(View.GONE);
      this.motionRowAlt0.setVisibility(View.GONE);
      this.motionToggle0.setChecked(false);
      this.motionLayout0.setBackgroundResource(R.drawable.action_bar_item_bg2_pressed);
      setDividerMargins(this.motionDivider0);
    }
    if (motionStartTime1.equals(motionEndTime1))
    {
      this.motionEndText1.setText(this.unsetText);
      this.motionEndText1.setTag(motionStartTime1);
      this.motionStartText1.setVisibility(View.INVISIBLE);
      this.motionLabel1.setVisibility(View.INVISIBLE);
      this.motionContainer1.setVisibility(View.GONE);
      this.motionRowAlt1.setVisibility(View.GONE);
      this.motionToggle1.setChecked(false);
      this.motionLayout1.setBackgroundResource(R.drawable.action_bar_item_bg2_pressed);
      setDividerMargins(this.motionDivider1);
    }
    if ("zh".equalsIgnoreCase(this.app.getLanguage()))
    {
      // Integer division gives the displayed level, e.g. 30 / 10 = 3.
      this.motionLevelText0.setText(this.motionLevel0 / 10 + getString(R.string.motion_level));
      this.motionLevelText1.setText(this.motionLevel1 / 10 + getString(R.string.motion_level));
    }
    else
    {
      this.motionLevelText0.setText(getString(R.string.motion_level) + " " + this.motionLevel0 / 10);
      this.motionLevelText1.setText(getString(R.string.motion_level) + " " + this.motionLevel1 / 10);
    }
    // Motion statics start as cached seconds, or 0 and 0 when the period is off, so later sends
    // carry these values until a picker changes them.
    motionStart0 = (this.motionStartHour0 * 3600 + this.motionStartMinute0 * 60 + this.motionStartSecond0);
    motionEnd0 = (this.motionEndHour0 * 3600 + this.motionEndMinute0 * 60 + this.motionEndSecond0);
    if (motionStart0 == motionEnd0)
    {
      motionStart0 = 0;
      motionEnd0 = 0;
    }
    motionStart1 = (this.motionStartHour1 * 3600 + this.motionStartMinute1 * 60 + this.motionStartSecond1);
    motionEnd1 = (this.motionEndHour1 * 3600 + this.motionEndMinute1 * 60 + this.motionEndSecond1);
    if (motionStart1 == motionEnd1)
    {
      motionStart1 = 0;
      motionEnd1 = 0;
    }
    this.motionToggle0.setOnClickListener(new MotionToggleListener0(this));
    this.motionToggle1.setOnClickListener(new MotionToggleListener1(this));
  }

  protected Dialog onCreateDialog(int id)
  {
    Dialog dialog = null;
    TextView nameText;
    switch (id)
    {
    // Case 1001 builds the rename dialog and shows it right here, and also returns it to the
    // framework.
    case 1001:
      nameText = this.cameraNameText;
      dialog = new Dialog(this, R.style.MyDialog);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      LayoutInflater inflater = LayoutInflater.from(this);
      View view = inflater.inflate(R.layout.layout_rename_home_dialog, null);
      dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      Window window = dialog.getWindow();
      WindowManager.LayoutParams attrs = window.getAttributes();
      // The x and y offsets are applied relative to the window's gravity.
      attrs.x = -800;
      attrs.y = -1000;
      window.setAttributes(attrs);
      dialog.setCancelable(true);
      dialog.setCanceledOnTouchOutside(true);
      dialog.show();
      final EditText nameEdit = (EditText)dialog.findViewById(R.id.edt_new_name);
      // Typed input passes through an EmailInputFilter built with this activity.
      InputFilter[] filters = { new EmailInputFilter(this) };
      nameEdit.setFilters(filters);
      nameEdit.setText(nameText.getText());
      nameEdit.setSelected(true);
      nameEdit.setMaxLines(1);
      Button confirmButton = (Button)dialog.findViewById(R.id.btn_confirm);
      // The confirm listener gets the edit field, the name view to update and the dialog.
      confirmButton.setOnClickListener(new CameraNameDialogListener(this, nameEdit, nameText, dialog));
      break;
    case 1002:
      // Fills one "WxH" label per supported resolution of the camera shown.
      this.resolutionItems = new String[AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].resolutionCount];
      for (int i = 0; i < AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].resolutionCount; i++)
        this.resolutionItems[i] = (AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].resolutions[i][0] + "X" + AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].resolutions[i][1]);
      // A camera that reports no resolutions falls back to the R.array.Size resource list.
      if ((this.resolutionItems == null) || (this.resolutionItems.length == 0))
        this.resolutionItems = getResources().getStringArray(R.array.Size);
      else
        Log.i("item", "items=" + this.resolutionItems.length);
      Log.i("item", "items=" + this.resolutionItems);
      Log.i("item", "curr=" + this.resolutionItems);
      // The builder uses the parent activity as its context, so this activity must be hosted
      // inside a parent. The pre-checked item is the cached resolution index.
      dialog = new AlertDialog.Builder(getParent()).setTitle(R.string.ptz_setting_resolution).setSingleChoiceItems(this.resolutionItems, AtHomeCameraLogin.connection.info.cameras[this.cameraIndex].resolution, new ResolutionChoiceListener(this)).setPositiveButton(R.string.ok, new ResolutionDialogPositiveListener(this)).setNegativeButton(R.string.cancel, new ResolutionDialogNegativeListener(this)).create();
    }
    // Ids other than 1001 and 1002 return null.
    return dialog;
  }

  protected void onPause()
  {
    // The typed name is copied into the pending static before pausing, so a later save sends it.
    cameraName = this.cameraNameText.getText().toString();
    super.onPause();
    // Pairs with MobclickAgent.onResume in onResume.
    MobclickAgent.onPause(this);
  }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Runs for programmatic changes as well as user changes, since fromUser is ignored.
    if (seekBar == this.frameRateBar)
    {
      // Bar progress starts at 0 while the camera value starts at 1, e.g. progress 0 gives frame
      // rate 1.
      progress += 1;
      frameRate = progress;
      this.frameRateText.setText(progress + "");
    }
    if (seekBar == this.qualityBar)
    {
      // The same +1 shift applies to quality, so the lowest value is 1.
      progress += 1;
      imageQuality = progress;
      this.qualityText.setText(progress + "");
      // Quality values above 80 show a short warning toast. The value
      // is still accepted.
      if (progress > 80)
        Toast.makeText(this, R.string.image_quality_warn, Toast.LENGTH_SHORT).show();
    }
  }

  public void onRestart()
  {
    super.onRestart();
    Log.d("AtHomeCameraTabSetting", "onRestart");
  }

  protected void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  /**
   * Required by OnSeekBarChangeListener; all handling happens in onProgressChanged.
   */
  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  public void onStop()
  {
    super.onStop();
    Log.d("AtHomeCameraTabSetting", "onStop");
  }

  /**
   * Does nothing; pending values are already updated during the drag.
   */
  public void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
