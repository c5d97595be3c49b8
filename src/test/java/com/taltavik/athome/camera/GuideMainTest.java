/*
 * Covers first start and sign-in: the three-page guide, the sign-in/register screen and the main
 * screen's cloud section, run against a StandInServer, the AccountServer and the CameraSimulator.
 * setUp clears every preference before pointing account_server at a new server, so flags such as
 * hasUserAccount start unset. Where the guide leads depends on hasUserAccount. The main screen's
 * cloud panes change as its login and buy results are handed back in that order, before settings
 * is opened.
 */
package com.taltavik.athome.camera;

import static com.taltavik.athome.camera.cloud.CloudPagesTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taltavik.athome.camera.cloud.CloudBuyActivity_;
import com.taltavik.athome.camera.cloud.CloudPagesTest;
import com.taltavik.athome.camera.cloud.CloudSetting_;
import com.taltavik.athome.http.AtHomeHttpClient;
import com.taltavik.rvs.viewer.sim.CameraSimulator;
import com.taltavik.standin.AccountServer;
import com.taltavik.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideMainTest {
	/**
	 * The preferences file the screens read; tests set and check flags such as hasUserAccount and
	 * useraccount through it.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("", 0);

	@Before
	public void setUp() throws Exception {
		AccountServer.reset();
		prefs.edit().clear().putString("account_server", StandInServer.start().url()).commit();
		CloudPagesTest.signOut();
		CameraSimulator.reset();
	}

	/**
	 * Walks the guide to its last page and returns the intent its enter button starts. The button
	 * stays gone until page index 2 of the 3 pages is current, and pressing it finishes the guide.
	 */
	private Intent enterGuide() {
		GuideViewPageActivity guide = start(GuideViewPageActivity.class, new Intent());
		ViewPager pager = guide.findViewById(R.id.guideviewpage);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) guide.findViewById(R.id.viewgroup)).getChildCount());
		View enter = guide.guide_come_in_btn;
		assertEquals(View.GONE, enter.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		assertTrue(guide.isFinishing());
		return shadowOf(guide).getNextStartedActivity();
	}

	@Test
	public void guideEntersSignInWithoutAccountAndTheMainScreenWithOne() {
		assertEquals(LoginOrRegisterActivity.class.getName(), enterGuide().getComponent().getClassName());
		// Leaving the guide stores clientappversion even when there is no account.
		assertTrue(prefs.contains("clientappversion"));
		prefs.edit().putBoolean("hasUserAccount", true).commit();
		Intent main = enterGuide();
		assertEquals(AtHomeMain.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("hasaccount", false));
	}

	/**
	 * Fills both fields and presses the given button, login_btn or register_btn.
	 */
	private static void signIn(Activity a, String account, String password, int button) {
		((EditText) a.findViewById(R.id.login_account)).setText(account);
		((EditText) a.findViewById(R.id.login_password)).setText(password);
		a.findViewById(button).performClick();
	}

	@Test
	public void signInOpensTheMainScreenAndRefusesWrongOrEmptyInput() {
		AccountServer.addAccount("ann@example.com", "pw");
		LoginOrRegisterActivity a = start(LoginOrRegisterActivity.class, new Intent());
		// An empty password is refused with the incomplete-info toast, a wrong one with the
		// wrong-password toast, and registering a taken account is refused too. None of these
		// starts a screen or sets hasUserAccount.
		signIn(a, "ann@example.com", "", R.id.login_btn);
		assertEquals(a.getString(R.string.tip_incom_info), ShadowToast.getTextOfLatestToast());
		signIn(a, "ann@example.com", "bad", R.id.login_btn);
		assertEquals(a.getString(R.string.login_wrong_password), ShadowToast.getTextOfLatestToast());
		signIn(a, "ann@example.com", "pw", R.id.register_btn);
		assertEquals(a.getString(R.string.register_account_taken), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(prefs.getBoolean("hasUserAccount", false));

		signIn(a, " Ann@Example.com", "pw", R.id.login_btn);
		assertEquals(AtHomeMain.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(prefs.getBoolean("hasUserAccount", false));
		assertEquals("ann@example.com", prefs.getString("useraccount", null));
	}

	@Test
	public void mainScreenShowsTheCameraAndItsCloudPageButtonsAndResults() {
		CloudPagesTest.saveCamera("1001", "door");
		// Signed out, the cloud pane shows the login hint and hides the video tabs.
		AtHomeMain main = start(AtHomeMain.class, new Intent().putExtra("hasaccount", false));
		ShadowActivity shadow = shadowOf(main);
		assertEquals("door", ((TextView) main.findViewById(R.id.avs_name)).getText().toString());
		assertEquals("1001", ((TextView) main.findViewById(R.id.avs_cid)).getText().toString());
		View hint = main.findViewById(R.id.cloud_login_hint), buyPane = main.findViewById(R.id.cloud_cid_paid_hint);
		View tabs = main.findViewById(R.id.cloud_video_title);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(View.GONE, tabs.getVisibility());

		main.findViewById(R.id.cloud_login_btn).performClick();
		ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
		assertEquals(LoginOrRegisterActivity.class.getName(), login.intent.getComponent().getClassName());
		// Signing in before handing back RESULT_OK makes the login result swap the hint for the
		// buy pane.
		AccountServer.addAccount("ann@example.com", "pw");
		AtHomeHttpClient.getInstance().signIn("ann@example.com", "pw");
		shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals(View.GONE, hint.getVisibility());
		assertEquals(View.VISIBLE, buyPane.getVisibility());

		main.findViewById(R.id.buy_cloud_btn).performClick();
		ShadowActivity.IntentForResult buy = shadow.getNextStartedActivityForResult();
		assertEquals(CloudBuyActivity_.class.getName(), buy.intent.getComponent().getClassName());
		// The buy screen gets the camera through the cid extra. Once 1001 is paid, its result
		// hides the buy pane and shows the video tabs.
		assertEquals("1001", buy.intent.getStringExtra("cid"));
		AccountServer.setPaid("1001");
		shadow.receiveResult(buy.intent, Activity.RESULT_OK, null);
		assertEquals(View.GONE, buyPane.getVisibility());
		assertEquals(View.VISIBLE, tabs.getVisibility());

		main.findViewById(R.id.set_btn_layout).performClick();
		ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
		assertEquals(CloudSetting_.class.getName(), settings.intent.getComponent().getClassName());
		// The settings screen gets the camera name as avsName.
		assertEquals("door", settings.intent.getStringExtra("avsName"));
	}
}
