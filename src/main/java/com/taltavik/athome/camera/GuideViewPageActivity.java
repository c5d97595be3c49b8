/*
 * Shows a three-page swipe guide with a row of indicator dots, then routes the user into the app.
 * initViewPage inflates the pages and one dot per page, and onPageSelected keeps the dots and the
 * entry button in step with the current page. The entry button on the last page calls enterApp.
 * enterApp picks the main screen or the login screen from stored account data, records the
 * installed version code in userInfo, and finishes this activity so the guide is not left on the
 * back stack.
 */
package com.taltavik.athome.camera;

import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.taltavik.athome.camera.adapter.GuidePagerAdapter;
import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.modelBean.AvsBean;
import com.taltavik.rvs.viewer.Viewer;

import com.taltavik.athome.manager.CloudServiceManager;

import com.taltavik.athome.util.AppFlags;
import com.taltavik.athome.util.AppUtils;
import com.taltavik.athome.util.CacheKeyUtils;
import com.taltavik.athome.util.FreePointsUtil;

import java.util.ArrayList;
import java.util.List;

import com.taltavik.athome.manager.CidOperation;

public class GuideViewPageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private Animation push_up_in;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;

	private ImageView imageView;
	private ImageView[] imageViews;

	private ViewGroup group;
	private boolean canJump;
	/**
	 * Index of the last page, matching the three pages added in initViewPage, so adding or
	 * removing a page means changing this value too.
	 */
	int lastIndex = 2;
	/**
	 * Created during field initialisation, before onCreate runs, with this activity passed as the
	 * argument.
	 */
	CidOperation cIdOperation = CidOperation.getInstance(this);
	FreePointsUtil freePointsUtil;
	Button guide_come_in_btn;
	View pageView3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_viewpage_layout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		freePointsUtil = FreePointsUtil.getInstance(this);
		// The free-points helper is started as soon as the guide opens, whichever page the user
		// later reaches.
		freePointsUtil.start();
		initViewPage();
	}

	private void initViewPage() {
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.guide_imageview1, null));
		pageViews.add(inflater.inflate(R.layout.guide_imageview2, null));

		pageView3 = inflater.inflate(R.layout.guide_imageview3, null);
		pageViews.add(pageView3);
		guide_come_in_btn = (Button) pageView3.findViewById(R.id.guide_come_in_btn);
		guide_come_in_btn.setOnClickListener(this);
		push_up_in = AnimationUtils.loadAnimation(this,	R.anim.come_in_btn_push_up_in);

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 12 pixel right margin spaces the dots apart; all dots share this one params object.
		mParams.setMargins(0, 0, 12, 0);

		// One dot per page, so imageViews.length equals the page count that setPointBg walks over.
		imageViews = new ImageView[pageViews.size()];
		group = (ViewGroup) findViewById(R.id.viewgroup);
		viewPager = (ViewPager) findViewById(R.id.guideviewpage);
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(mParams);
			imageViews[i] = imageView;
			group.addView(imageViews[i]);
		}
		setPointBg(0);
		viewPager.setAdapter(new GuidePagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(this);

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	int curPosition;

	@Override
	public void onPageSelected(int position) {
		setPointBg(position);
		// The entry button becomes visible with the push-up animation only once the last page is
		// reached, and it stays visible if the user swipes back.
		if (position == lastIndex) {
			guide_come_in_btn.setAnimation(push_up_in);
			guide_come_in_btn.setVisibility(View.VISIBLE);
		}
		curPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// canJump is true only while the user starts dragging from the last page.
		if (state == ViewPager.SCROLL_STATE_DRAGGING && curPosition == lastIndex) {
			canJump = true;
		} else {
			canJump = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the guide can only be left through the entry button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.guide_come_in_btn) {
			enterApp();
		}
	}

	/**
	 * Gives dot checkpointNum the focused drawable and resets every other dot; for example, 1 on
	 * three pages gives normal, focused, normal.
	 */
	void setPointBg(int checkpointNum) {
		for (int i = 0; i < imageViews.length; i++) {
			if (checkpointNum == i) {
				imageViews[checkpointNum]
						.setBackgroundResource(R.drawable.guide_indicator_focuse);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.guide_indicator);
			}
		}
	}

	private void enterApp() {
		AppFlags.isGuideFinished = false;
		Intent intent = new Intent();
		boolean hasAccount = userInfo.getBoolean("hasUserAccount", false);
		String accountId = CloudServiceManager.getInstance().getAccountId();
		List<AvsBean> avsList = cIdOperation.getAvsList();
		// The stored account flag alone is enough; without it the user needs at least one saved
		// camera and a valid cloud account id to skip login.
		if (hasAccount || (avsList.size() > 0 && CacheKeyUtils.isValid(accountId))) {
			intent.setClass(this, AtHomeMain.class);
			intent.putExtra("hasaccount", hasAccount);
			forceRefreshStreamInfo(avsList);
		} else {
			intent.setClass(this, LoginOrRegisterActivity.class);
		}
		Editor editor = userInfo.edit();
		editor.putInt("clientappversion", AppUtils.getVersionCode(AppUtils
				.getPackageInfo(this)));
		editor.commit();
		startActivity(intent);
		finish();
	}

	private void forceRefreshStreamInfo(List<AvsBean> avsList) {
		for (AvsBean avsBean : avsList) {
			Log.e(TAG,"forceRefreshStreamInfo: cid===================" + avsBean.getCid());
			// Parses each cid as a long, so a cid that is not numeric throws NumberFormatException
			// here.
			Viewer.getViewer().getStreamerInfoMgr().forceRefreshStreamerInfo(Long.valueOf(avsBean.getCid()));
		}
	}
}
