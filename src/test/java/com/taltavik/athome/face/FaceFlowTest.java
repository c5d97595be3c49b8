package com.taltavik.athome.face;

import static com.taltavik.athome.camera.Stand.start;
import static com.taltavik.athome.camera.Stand.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.taltavik.athome.camera.FaceDetectSetting;
import com.taltavik.athome.camera.R;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;
import com.taltavik.rvs.viewer.sim.CameraSimulator;
import com.taltavik.rvs.viewer.sim.SimCamera;
import com.taltavik.standin.AccountServer;
import com.taltavik.standin.StandInServer;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaceFlowTest {
	private SimCamera camera;

	@Before
	public void setUp() {
		StandInServer server = StandInServer.start();
		AccountServer.reset();
		RuntimeEnvironment.getApplication().getSharedPreferences("", 0).edit()
				.putString("account_server", server.url()).commit();
		CameraSimulator.reset();
		// Online at 3.3.4, with no faces yet.
		camera = CameraSimulator.addCamera(2001, "hall", StreamerPresenceState.ONLINE, "3.3.4");
	}

	@Test
	public void faceDetectSettingReturnsTheTypeAndOpensTheFaceList() {
		Activity a = start(FaceDetectSetting.class, new Intent().putExtra("cidStr", "2001"));
		// The toggle starts checked, and clicking the close row leaves the screen open.
		assertTrue(((ToggleButton) a.findViewById(R.id.close_toggle)).isChecked());
		a.findViewById(R.id.close_face_layout).performClick();
		assertFalse(a.isFinishing());
		a.findViewById(R.id.add_face_btn).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonFaceDataListActivity_.class.getName(), list.getComponent().getClassName());
		assertEquals("2001", list.getStringExtra("cidStr"));
		a.findViewById(R.id.open_face_layout).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The default of -1 makes the check fail if the extra is missing.
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("faceType", -1));
	}

	@Test
	public void listShowsKnownAndIgnoredFacesWithTheirPictures() {
		// Faces with a third argument of 1 (Ann, Cy) fill the known slots in the order added. Bob,
		// with 0, goes to the unknown slots. A third known slot stays hidden.
		camera.addFace(1, "Ann", 1, 100, null).addFace(2, "Bob", 0, 200, null).addFace(3, "Cy", 1, 300, null);
		AccountServer.setPaid("2001", 2);
		Activity list = openList();
		assertEquals(View.GONE, list.findViewById(R.id.face_guide_layout).getVisibility());
		assertSlot(list, R.id.konwn_face_layout1, R.id.konwn_face_image1, R.id.konwn_face_text1, "Ann");
		assertSlot(list, R.id.konwn_face_layout2, R.id.konwn_face_image2, R.id.konwn_face_text2, "Cy");
		assertEquals(View.GONE, list.findViewById(R.id.konwn_face_layout3).getVisibility());
		assertSlot(list, R.id.unkonwn_face_layout1, R.id.unkonwn_face_image1, R.id.unkonwn_face_text1, "Bob");
		assertEquals(View.VISIBLE, list.findViewById(R.id.unkonwn_face_title_layout).getVisibility());
		list.findViewById(R.id.konwn_add_layout1).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		assertEquals(PersonFaceAddActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("2001", add.getStringExtra("cidStr"));
	}

	@Test
	public void addNeedsTheCloudServiceAndVersion334() {
		Activity list = openList();
		// AccountServer was reset, so the add tile asks for the cloud service instead of opening
		// the add screen.
		list.findViewById(R.id.konwn_add_layout1).performClick();
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.qulity_level_select_high_alert), shadowOf(buy).getMessage().toString());
		buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent buyIntent = shadowOf(list).getNextStartedActivity();
		assertEquals("com.taltavik.athome.camera.cloud.CloudBuyActivity_", buyIntent.getComponent().getClassName());
		assertEquals("2001", buyIntent.getStringExtra("cid"));

		// Now the camera has a face, but its firmware is below 3.3.4.
		camera.addFace(1, "Ann", 1, 100, null).setVersion("3.3.3");
		AccountServer.setPaid("2001", 1);
		list = openList();
		assertEquals(View.VISIBLE, list.findViewById(R.id.face_guide_layout).getVisibility());
		list.findViewById(R.id.guide_add_layout).performClick();
		assertEquals(list.getString(R.string.client_stream_version_too_low_4_0_0_tips),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The buy intent was already taken, so null here means the guide's add button started
		// nothing.
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void editRenamesIgnoresActivatesAndDeletesOnTheCameraAndInTheList() {
		camera.addFace(1, "Ann", 1, 100, null).addFace(2, "Bob", 0, 200, null);
		Activity list = openList();
		// The list has already loaded, so only the edit request meets the offline camera. The edit
		// screen then stays open.
		camera.setPresence(StreamerPresenceState.OFFLINE);
		Activity failed = edit(list, R.id.konwn_face_layout1, R.id.opt_linlayout, "Anna");
		assertFalse(failed.isFinishing());
		camera.setPresence(StreamerPresenceState.ONLINE);

		edit(list, R.id.konwn_face_layout1, R.id.opt_linlayout, "Anna");
		assertEquals("Anna", camera.getFace(1).getName());
		assertEquals("Anna", text(list, R.id.konwn_face_text1));

		// Ignoring sets the face inactive. Anna moves to the second unknown slot, behind Bob, and
		// the first known slot hides.
		edit(list, R.id.konwn_face_layout1, R.id.ignore_face, null);
		assertEquals(0, camera.getFace(1).getActive());
		assertEquals(View.GONE, list.findViewById(R.id.konwn_face_layout1).getVisibility());
		assertEquals("Anna", text(list, R.id.unkonwn_face_text2));

		// Bob, now active, fills the first known slot. Anna is the only unknown face left, so the
		// second unknown slot hides.
		edit(list, R.id.unkonwn_face_layout1, R.id.active_face, null);
		assertEquals(1, camera.getFace(2).getActive());
		assertEquals("Bob", text(list, R.id.konwn_face_text1));
		assertEquals(View.GONE, list.findViewById(R.id.unkonwn_face_layout2).getVisibility());

		// The first unknown slot now holds Anna (id 1). After she is deleted no unknown face
		// remains, and the title hides.
		edit(list, R.id.unkonwn_face_layout1, R.id.delete_face, null);
		assertNull(camera.getFace(1));
		assertEquals(View.GONE, list.findViewById(R.id.unkonwn_face_title_layout).getVisibility());
	}

	@Test
	public void addedFaceReachesTheCameraAndTheListAndCanBeEdited() {
		AccountServer.setPaid("2001", 2);
		Activity list = openList();
		list.findViewById(R.id.guide_add_layout).performClick();
		assertEquals(View.GONE, list.findViewById(R.id.face_guide_layout).getVisibility());
		list.findViewById(R.id.konwn_add_layout1).performClick();
		Activity add = start(PersonFaceAddActivity.class, shadowOf(list).getNextStartedActivity());
		add.findViewById(R.id.opt_linlayout).performClick();
		assertEquals(add.getString(R.string.client_person_add_face_name_null_tips), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.add_face_name)).setText(" Dee ");
		add.findViewById(R.id.opt_linlayout).performClick();
		assertEquals(add.getString(R.string.face_picture_null_tips), ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.add_face_pick).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri uri = Uri.parse("content://pictures/1");
		byte[] jpeg = CameraSimulator.renderJpeg(640, 480, 0xFF336699);
		// The content resolver returns the rendered JPEG for this URI. The result then goes back
		// to the add screen as if a picker had answered.
		shadowOf(add.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg));
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertNotNull(((ImageView) add.findViewById(R.id.add_face_image)).getDrawable());

		// A failed save shows a toast and keeps the screen, so the same data can be sent again
		// once the camera is back.
		camera.setPresence(StreamerPresenceState.OFFLINE);
		add.findViewById(R.id.opt_linlayout).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(add.getString(R.string.warnning_request_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		camera.setPresence(StreamerPresenceState.ONLINE);
		add.findViewById(R.id.opt_linlayout).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(add.isFinishing());
		assertEquals("Dee", camera.getFaces().get(0).getName());
		assertTrue(camera.getFaces().get(0).getImage().length > 0);
		// The list shows the new face without the test handing it a result.
		assertSlot(list, R.id.konwn_face_layout1, R.id.konwn_face_image1, R.id.konwn_face_text1, "Dee");

		// the edit screen finds the face that was added to an empty list
		edit(list, R.id.konwn_face_layout1, R.id.opt_linlayout, "Di");
		assertEquals("Di", camera.getFaces().get(0).getName());
		assertEquals("Di", text(list, R.id.konwn_face_text1));
	}

	private Activity openList() {
		// Starting from the detect screen gives the list the same intent and extras a user's path
		// would give.
		Activity detect = start(FaceDetectSetting.class, new Intent().putExtra("cidStr", "2001"));
		detect.findViewById(R.id.add_face_btn).performClick();
		Activity list = start(PersonFaceDataListActivity_.class, shadowOf(detect).getNextStartedActivity());
		// Idling lets the list's load of faces and pictures finish.
		ShadowLooper.idleMainLooper();
		return list;
	}

	/** Opens the edit screen from the list's slot, taps the button (renames when a name is given) and hands the result back. */
	private Activity edit(Activity list, int slot, int button, String name) {
		list.findViewById(slot).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The intent is kept so that receiveResult can match it to the list's request.
		Activity e = start(PersonFaceEditActivity.class, intent);
		if (name != null) {
			((EditText) e.findViewById(R.id.edit_face)).setText(name);
		}
		e.findViewById(button).performClick();
		// Ignore, activate and delete ask for confirmation first, and the positive button is
		// clicked. A rename saves straight away.
		if (name == null) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		ShadowLooper.idleMainLooper();
		shadowOf(list).receiveResult(intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		// Returned so tests can check whether a failed request left the screen open.
		return e;
	}

	private static void assertSlot(Activity a, int slot, int image, int textId, String name) {
		assertEquals(View.VISIBLE, a.findViewById(slot).getVisibility());
		assertEquals(name, text(a, textId));
		// The cast fails if the slot shows a drawable other than a bitmap, and the call fails if
		// it shows none.
		assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(image)).getDrawable()).getBitmap());
	}
}
