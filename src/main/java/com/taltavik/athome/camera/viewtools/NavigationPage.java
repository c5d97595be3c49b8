/*
 * Runs a three-screen add-camera wizard on a HorizontalPager. The Next and Back buttons and the
 * hardware Back key choose screens by reading the step field, and they swap the two step-indicator
 * images and the Next button label to match. On the last screen Next checks that the camera ID,
 * user and password are filled and that the ID is all digits, then calls ServerApi.checkCidServer.
 * On a zero result it stores the camera through insertCidServer while a DatabaseHelper is open,
 * then starts AtHomeCamera and finishes. When the activity is launched with the "guide" extra set,
 * the three fields are disabled and that submit branch is never taken.
 */
package com.taltavik.athome.camera.viewtools;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.taltavik.athome.camera.AtHomeCamera;
import com.taltavik.athome.camera.R;
import com.taltavik.athome.camera.filter.EmailInputFilter;
import com.taltavik.athome.camera.filter.KeyboardListener;
import com.taltavik.athome.util.DatabaseHelper;
import com.taltavik.athome.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NavigationPage extends BaseActivity implements KeyboardListener {
	/**
	 * Index of the screen the wizard treats as showing, 0 to 2; Back, Next and the Back key all
	 * branch on it rather than asking the pager.
	 */
	int	 step = 0;
	private HorizontalPager pager;
	private ImageView pageIconLeft;
	private ImageView pageIconRight;
	Button backButton;
	private Button nextButton;
	Button exitButton;
	private EditText cidField ;
	private EditText userField ;
	private EditText passField ;
	private InputMethodManager  inputMethodManager;
	/**
	 * Overwritten in onCreate with the pager's child count, so this default only holds before
	 * then.
	 */
	private int pageCount = 3;
	boolean fromGuide = false; //加入从guide的引导页而来
    
	/**
	 * Built with a reference to this activity and registered on the pager in onCreate, so
	 * page-switch events reach it.
	 */
	private final PageSwitchListener pageListener = new NavigationPageSwitchListener(this);
	
	@Override
	public final void onEnterKey() {
		// With no focused view in the window there is nothing to advance, so the key is ignored.
		View focusView = getWindow().getCurrentFocus();
		if (focusView == null)
			return
;
		int cidRes = cidField.getId();
		int userRes = userField.getId();
		int passRes = passField.getId();
		int curFocusRes = focusView.getId();
		// The checks move focus cid to user to pass; on the password field the soft keyboard is
		// hidden with HIDE_NOT_ALWAYS instead of moving on.
		if (curFocusRes == cidRes) {
			Logger.log(Log.DEBUG,"NavigationPage"," cid View ");
			userField.requestFocus();
		} else if (curFocusRes == userRes) {
			Logger.log(Log.DEBUG,"NavigationPage"," user View ");
			passField.requestFocus();
		} else if (curFocusRes == passRes) {
			Logger.log(Log.DEBUG,"NavigationPage"," pass View ");
			inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.navigation_back_button:
			// Back does nothing on the first screen; leaving step 1 lands on screen 0 and hides
			// Back, and leaving step 2 lands on screen 1 and turns Done back into Next.
			if(step > 0) {
				pager.setCurrentScreen(step -1);
				if(step == 1) {
					backButton.setVisibility(View.GONE);
					pageIconLeft.setImageResource(R.drawable.addcamera_step1);
					pageIconRight.setImageResource(R.drawable.addcamera_step1_2);
				} else if(step == 2) {
					nextButton.setText(R.string.next);
					pageIconLeft.setImageResource(R.drawable.addcamera_step2);
					pageIconRight.setImageResource(R.drawable.addcamera_step2_3);
				}
			}
			break;
		case R.id.navigation_exit_button:
			finish();
			break;
		case R.id.navigation_next_button:
			// From screen 0 the wizard moves to screen 1 and the Back button appears.
			if(step == 0) {
				backButton.setVisibility(View.VISIBLE);
				nextButton.setText(R.string.next);
				pager.setCurrentScreen(1);
				pageIconLeft.setImageResource(R.drawable.addcamera_step2);
				pageIconRight.setImageResource(R.drawable.addcamera_step2_3);
			}
			// From screen 1 it moves to the final screen and the Next button becomes Done.
			if (step == 1) {
				backButton.setVisibility(View.VISIBLE);
				nextButton.setText(R.string.done);
				pager.setCurrentScreen(2);
				pageIconLeft.setImageResource(R.drawable.addcamera_step3);
				pageIconRight.setImageResource(R.drawable.addcamera_step3_4);
				
			} else if (step == 2 && fromGuide == false) {
				Log.d("NavigationPage","reach to the last screen !!!");
				String cidStr = cidField.getText().toString();
				String userStr = userField.getText().toString();
				String pswStr  = passField.getText().toString();
				// Whitespace-only input counts as empty: "  " trims to "" and shows the warning
				// dialog, and the break ends the click before any validation.
				if (cidStr.trim().equals("") || userStr.trim().equals("") || pswStr.trim().equals("")) {
					if (fromGuide == false) {
			    		String title = getResources().getString(R.string.addcamera_tip_title);
			    		String message = getResources().getString(R.string.addcamera_value_notnull);
			    		String neutralBtn = getResources().getString(R.string.ok);
			    		
			    		AlertDialog.Builder alert = new AlertDialog.Builder(this);
			    		alert.setTitle(title);
			    		alert.setMessage(message);
			    		alert.setIcon(R.drawable.warning);
			    		alert.setNeutralButton(neutralBtn, new EmptyFieldClickListener(this) );  
			    		alert.show(); 
			    		
			    		break;
					}
				}
				// The ID must be digits only: "12345" matches, while "12a45" shows the invalid-ID
				// toast and nothing is sent to the server.
				Pattern pattern = Pattern.compile("[0-9]*");
				Matcher matcher = pattern.matcher(cidStr);
				if( !matcher.matches()){
					Toast toast = Toast.makeText(NavigationPage.this, R.string.msg_tips_cid_is_invalid,
							Toast.LENGTH_SHORT);
					toast.show();

				} else {
					Intent intent = new Intent();
					intent.putExtra("cid", cidStr);
					intent.putExtra("user", userStr);
					intent.putExtra("pass", pswStr);
					// A return of 0 is the only value treated as success; any other value skips
					// the insert and shows the add-failed toast.
					int rt = com.taltavik.athome.util.ServerApi.checkCidServer(userStr, pswStr, cidStr, "1");
					Logger.log(Log.DEBUG, "NavigationPage", "rt=" + rt);
					if (rt == 0) {
						// insertCidServer runs between creating the helper and the static close; keep
						// that order.
						new DatabaseHelper(this);
						com.taltavik.athome.util.ServerApi.insertCidServer(userStr, pswStr, cidStr, "1");    
						DatabaseHelper.closeDatabase();    
					}
					if( rt == 0) {
						Intent manager = new Intent();
						manager.setClass(NavigationPage.this, AtHomeCamera.class);
						if (fromGuide == true)
							manager.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Starts AtHomeCamera and finishes this activity, so Back from there does
						// not return to the wizard.
						startActivity(manager);
						finish();
					} else {
						Toast toast = Toast.makeText(NavigationPage.this, R.string.msg_tips_add_camera_failed,
								Toast.LENGTH_SHORT);
						toast.show();
					}
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The custom title must be requested before super.onCreate and setContentView, because
		// Android rejects window features requested after content is added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		// The guide flag is read first because the field setup below depends on it.
		fromGuide = getIntent().getBooleanExtra("guide", false);
		setContentView(R.layout.activity_navigation);
		setCustomTitle(R.string.menu_option_item_add_camera, R.string.title_cancel, 3);
		pager = (HorizontalPager)findViewById(R.id.pager_screen);
		pager.setPageSwitchListener(pageListener);
		pageCount = pager.getChildCount();
		backButton = (Button)findViewById(R.id.navigation_back_button);
		exitButton = (Button)findViewById(R.id.navigation_exit_button);
		exitButton.setText(R.string.title_cancel);
		exitButton.setOnClickListener(this);
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);	
		pageIconLeft = (ImageView)findViewById(R.id.page_icon_left);
		pageIconRight = (ImageView)findViewById(R.id.page_icon_right);
		nextButton = (Button)findViewById(R.id.navigation_next_button);
		nextButton.setOnClickListener(this);
		pager = (HorizontalPager)findViewById(R.id.pager_screen);
		pager.setPageSwitchListener(pageListener);
		pageCount = pager.getChildCount();
		cidField = (EditText) findViewById(R.id.cid_edit_text);
		userField = (EditText)findViewById(R.id.user_edit_text);
		passField = (EditText)findViewById(R.id.pass_edit_text);
		// When the activity comes from the guide, the three fields cannot be edited.
		if (fromGuide == true) {
			cidField.setEnabled(false);
			userField.setEnabled(false);
			passField.setEnabled(false);
		}
		// Each field gets its own filter instance, which receives this activity for both
		// constructor arguments, including as the KeyboardListener.
		cidField.setFilters(new InputFilter[] { new EmailInputFilter(this, this) });
		userField.setFilters(new InputFilter[] { new EmailInputFilter(this, this) });
		passField.setFilters(new InputFilter[] { new EmailInputFilter(this, this) });
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the Back key is consumed; every other key returns false, so this activity leaves it
		// unhandled.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On a later screen Back steps one screen back with the same icon and label updates as
			// the Back button; on the first screen a confirmation dialog is shown before leaving.
			if (step > 0) {
				pager.setCurrentScreen(step - 1);
				if(step == 1) {
					backButton.setVisibility(View.GONE);
					pageIconLeft.setImageResource(R.drawable.addcamera_step1);
					pageIconRight.setImageResource(R.drawable.addcamera_step1_2);
				} else if (step == 2) {
					nextButton.setText(R.string.next);
					pageIconLeft.setImageResource(R.drawable.addcamera_step2);
					pageIconRight.setImageResource(R.drawable.addcamera_step2_3);
				}
			} else {
				String title = getResources().getString(R.string.addcamera_tip_title);
				String message = getResources().getString(R.string.addcamera_exit_tip_content);
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(title);
				alert.setMessage(message);
				alert.setNeutralButton(R.string.cancel, new ExitCancelClickListener(this, alert) ); 
				alert.setPositiveButton(R.string.ok, new ExitConfirmClickListener(this,alert) );  
				alert.show();
			}
			
		} else {
			handled = false;
		}
		return handled;
	}
	
    @Override
    protected void onPause()
    {
    	super.onPause();
    	// The analytics calls are paired, pausing here and resuming in onResume, each after the
    	// superclass call.
    	com.umeng.analytics.MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume()
    {
    	super.onResume();
    	com.umeng.analytics.MobclickAgent.onResume(this);
    }

}
