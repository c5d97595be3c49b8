/*
 * Holds shadows to register with Robolectric. The three host shadows add nothing but
 * getCurrentActivity, so the framework's own tab code runs. TabActivities keeps one activity
 * controller per tab id, plus the shown id and whether the host is resumed. Tab switches and the
 * host's resume, pause and destroy calls then reach the children in a consistent order. A tab's
 * child is resumed only while the host is resumed and the tab is shown.
 */
package com.taltavik.athome.shadows;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric fakes TabActivity and TabHost (a detached TabHost whose tabs start nothing) and
 * cannot launch embedded activities: these shadows put the real TabActivity and TabHost back and
 * run each tab's activity as a child of its host through Robolectric's activity controller.
 */
public final class RealTabs {
	/**
	 * Only a holder for the nested shadows.
	 */
	private RealTabs() {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
		@RealObject
		private TabActivity real;

		@Implementation
		@Override
		protected Activity getCurrentActivity() {
			// The LocalActivityManager is shadowed by TabActivities, so this returns the shown
			// tab's child.
			return real.getLocalActivityManager().getCurrentActivity();
		}
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Tab activities: created as children of the host, resumed and paused with it and with the tab shown. */
	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		@RealObject
		private LocalActivityManager real;
		/**
		 * Insertion order makes dispatchDestroy tear children down in the order their tabs were
		 * first opened.
		 */
		private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
		/**
		 * Id of the shown tab; null until the first startActivity.
		 */
		private String current;
		/**
		 * True between dispatchResume and dispatchPause; it decides whether a tab switch pauses
		 * and resumes children.
		 */
		private boolean resumed;

		@Implementation
		@SuppressWarnings("unchecked")
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// Only a resumed host switching to a different id pauses the outgoing child.
			if (resumed && current != null && !current.equals(id)) {
				children.get(current).pause();
			}
			ActivityController<? extends Activity> child = children.get(id);
			if (child == null) {
				// The first start of an id builds the child from the intent's component class
				// name; later starts reuse it.
				child = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
				child.create();
				// The parent is read from the real manager and set on both the activity and its
				// shadow, so parent lookups agree either way.
				Activity parent = ReflectionHelpers.getField(real, "mParent");
				ReflectionHelpers.setField(child.get(), "mParent", parent);
				Shadows.shadowOf(child.get()).setParent(parent);
				ReflectionHelpers.setField(child.get(), "mEmbeddedID", id);
				child.start().postCreate(null);
				children.put(id, child);
			}
			// With the host resumed on "a", start("b") pauses a and resumes b. Calling start("b")
			// again pauses and resumes nothing.
			if (resumed && !id.equals(current)) {
				child.resume();
			}
			current = id;
			return child.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// Null before any tab has been started.
			return current == null ? null : children.get(current).get();
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Null for an id that was never started.
			return children.containsKey(id) ? children.get(id).get() : null;
		}

		@Implementation
		protected void dispatchResume() {
			resumed = true;
			// Only the shown tab resumes. Children of other tabs stay started and paused.
			if (current != null) {
				children.get(current).resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			// finishing is ignored, and only the shown child is paused.
			resumed = false;
			if (current != null) {
				children.get(current).pause();
			}
		}

		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> child : children.values()) {
				// Every child is stopped and then destroyed, paused or not.
				child.stop().destroy();
			}
		}
	}
}
