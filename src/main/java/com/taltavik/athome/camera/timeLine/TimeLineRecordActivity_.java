/*
 * Makes the timeline record screen usable by wiring its view fields and animations at creation,
 * and gives callers a builder for starting it. During onCreate the activity installs its own
 * notifier as the current one, so init_ registers this activity on that notifier and loads four
 * animations before the base class runs. Any later setContentView call fires the notifier, which
 * calls onViewChanged to look up every inherited view field in the new layout. The nested
 * IntentBuilder_ starts the screen from a Context, a platform Fragment or an androidx Fragment,
 * and routes result requests through whichever of them it was built with.
 */
package com.taltavik.athome.camera.timeLine;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.taltavik.athome.camera.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimeLineRecordActivity_ extends TimeLineRecordActivity implements HasViews, OnViewChangedListener {
    /**
     * Owned by this instance; onCreate makes it the current static notifier so init_ registers
     * this activity on it, and the setContentView overrides fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one object per class key, filled through putBean and read through getBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Runs before super.onCreate, so the animations exist and the listener is registered before
     * any base-class code that might set the content view or start an animation.
     */
    private void init_(Bundle savedInstanceState) {
        // The static call attaches this activity to whichever notifier is current; it lands on
        // onViewChangedNotifier_ only because onCreate swapped that in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        alpha_in = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        alpha_out = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
        slide_up_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        slide_up_out = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
    }

    /**
     * Returns null when nothing was stored under clazz; the cast is unchecked, so a stored object
     * of another type fails where the caller assigns it.
     */
    public <T> T getBean(Class<T> clazz) {
        return ((T)(beans_.get(clazz)));
    }

    /**
     * A second put under the same class replaces the earlier bean.
     */
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super means the new views already exist when onViewChanged looks them
        // up; all three overloads do this, so every way of setting content rebinds the fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder rather than starting anything; the caller sets extras and options on it
     * and then starts it.
     */
    public static TimeLineRecordActivity_.IntentBuilder_ intent(Context context) {
        return new TimeLineRecordActivity_.IntentBuilder_(context);
    }

    public static TimeLineRecordActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TimeLineRecordActivity_.IntentBuilder_(fragment);
    }

    public static TimeLineRecordActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new TimeLineRecordActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public <T extends View> T internalFindViewById(int id) {
        // T is taken from the caller's target type, so asking for the wrong view class throws
        // ClassCastException at the caller's cast.
        return ((T)(findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Route view-change notifications to this activity's notifier while it is being created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Order matters: registration must happen while the instance notifier is current, and
        // before the base onCreate may set its layout.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps later static registrations from landing on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigns the inherited view fields from the current layout; an id absent from it leaves
        // the field null, while a view of another class throws here. Runs on each setContentView,
        // so the fields always refer to the latest layout.
        timeLineView = ((TimeLineViewEx) hasViews.internalFindViewById(R.id.timeLineView));
        ll_detail_container = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_detail_container));
        back_linlayout = ((LinearLayout) hasViews.internalFindViewById(R.id.back_linlayout));
        opt_linlayout = ((LinearLayout) hasViews.internalFindViewById(R.id.opt_linlayout));
        record_capture_prompt_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.record_capture_prompt_layout));
        record_capture_prompt_look = ((LinearLayout) hasViews.internalFindViewById(R.id.record_capture_prompt_look));
        record_capture_prompt_share = ((LinearLayout) hasViews.internalFindViewById(R.id.record_capture_prompt_share));
        record_capture_prompt_close = ((LinearLayout) hasViews.internalFindViewById(R.id.record_capture_prompt_close));
        land_record_capture_prompt_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.land_record_capture_prompt_layout));
        land_record_capture_prompt_look = ((LinearLayout) hasViews.internalFindViewById(R.id.land_record_capture_prompt_look));
        land_record_capture_prompt_share = ((LinearLayout) hasViews.internalFindViewById(R.id.land_record_capture_prompt_share));
        land_record_capture_prompt_close = ((LinearLayout) hasViews.internalFindViewById(R.id.land_record_capture_prompt_close));
        ll_indicate = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_indicate));
        relayout_alert = ((LinearLayout) hasViews.internalFindViewById(R.id.relayout_alert));
        ll_container = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_container));
        rl_pause = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_pause));
        rl_full_screen = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_full_screen));
        rl_timeline_voice = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_timeline_voice));
        rl_timeline_capture = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_timeline_capture));
        rl_timeline_container = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_timeline_container));
        relayout_selectTime = ((RelativeLayout) hasViews.internalFindViewById(R.id.relayout_selectTime));
        glsurfaceviewlayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.glsurfaceviewlayout));
        relayout_play_control = ((RelativeLayout) hasViews.internalFindViewById(R.id.relayout_play_control));
        relayout_camera_bg = ((RelativeLayout) hasViews.internalFindViewById(R.id.relayout_camera_bg));
        rl_tip = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_tip));
        camera_title = ((RelativeLayout) hasViews.internalFindViewById(R.id.camera_title));
        land_record_capture_prompt_wrapper = ((RelativeLayout) hasViews.internalFindViewById(R.id.land_record_capture_prompt_wrapper));
        athome_up_down = ((RelativeLayout) hasViews.internalFindViewById(R.id.athome_up_down));
        timeline_voice = ((ImageView) hasViews.internalFindViewById(R.id.timeline_voice));
        timeline_capture = ((ImageView) hasViews.internalFindViewById(R.id.timeline_capture));
        pause = ((ImageView) hasViews.internalFindViewById(R.id.pause));
        full_screen = ((ImageView) hasViews.internalFindViewById(R.id.full_screen));
        ipc_warn_img = ((ImageView) hasViews.internalFindViewById(R.id.ipc_warn_img));
        iv_alarmicon = ((ImageView) hasViews.internalFindViewById(R.id.iv_alarmicon));
        athome_up_down_arrow = ((ImageView) hasViews.internalFindViewById(R.id.athome_up_down_arrow));
        select_camera_bg = ((ImageView) hasViews.internalFindViewById(R.id.select_camera_bg));
        tv_alarmcount = ((TextView) hasViews.internalFindViewById(R.id.tv_alarmcount));
        tv_currentdate = ((TextView) hasViews.internalFindViewById(R.id.tv_currentdate));
        tv_currenttime = ((TextView) hasViews.internalFindViewById(R.id.tv_currenttime));
        record_capture_prompt_label = ((TextView) hasViews.internalFindViewById(R.id.record_capture_prompt_label));
        land_record_capture_prompt_label = ((TextView) hasViews.internalFindViewById(R.id.land_record_capture_prompt_label));
        select_time = ((TextView) hasViews.internalFindViewById(R.id.select_time));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.titleText));
        pb_icon = ((ProgressBar) hasViews.internalFindViewById(R.id.pb_icon));
        cameraListView = ((ListView) hasViews.internalFindViewById(R.id.cameraListView));
    }

    /**
     * Carries the target class TimeLineRecordActivity_ and the launching context; the intent and
     * options it starts with are held by the base builder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TimeLineRecordActivity_.IntentBuilder_> {

        /**
         * Each constructor sets at most one of these two fields, which then decides how
         * startForResult launches.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TimeLineRecordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context, used for the intent and
            // for the returned starter.
            super(fragment.getActivity(), TimeLineRecordActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TimeLineRecordActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: androidx fragment, then platform fragment, then an Activity context; so
            // a builder made from a fragment delivers the result to that fragment, not to its host
            // activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and a plain start is done.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The starter is bound to the same context so callers can chain post-start calls.
            return new PostActivityStarter(context);
        }

    }

}
