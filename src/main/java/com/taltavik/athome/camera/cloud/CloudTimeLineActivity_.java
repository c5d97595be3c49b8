/*
 * Extends CloudTimeLineActivity so that its animation and view fields are filled in without
 * hand-written lookups, and adds static builders that start it. Control runs from onCreate into
 * init_, which registers this activity with a private OnViewChangedNotifier and loads the alpha
 * and slide-up animations, then into super.onCreate. Any setContentView overload then has that
 * notifier call onViewChanged, which fetches each view by id into the matching inherited field.
 * The notifier is swapped in only while onCreate runs and is restored afterwards. IntentBuilder
 * launches the activity from a Context, a platform Fragment or an AndroidX Fragment.
 */
package com.taltavik.athome.camera.cloud;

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
import com.taltavik.athome.camera.timeLine.CloudTimeLineViewEx;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CloudTimeLineActivity_ extends CloudTimeLineActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; it holds this activity as listener once init_ has run
     * inside onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store keyed by exact Class object, so a bean put under a superclass key is not
     * found by a subclass key.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    private void init_(Bundle bundle)
    {
        // The static call adds the listener to whichever notifier is current, which onCreate has
        // just set to onViewChangedNotifier_; called at any other time it would register
        // elsewhere.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Animations are loaded before super.onCreate, so they are already set when the parent's
        // onCreate runs.
        alpha_in = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        alpha_out = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
        slide_up_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        slide_up_out = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
    }

    /**
     * Entry point for launching from a plain Context; chain options on the builder, then start it.
     */
    public static IntentBuilder intent(Context context)
    {
        return new IntentBuilder(context);
    }

    public <T> T getBean(Class<T> beanClass)
    {
        // Unchecked cast; returns null when nothing was put for beanClass.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Listeners registered during init_ go to this activity's own notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run before super.onCreate so the listener is registered before the parent's
        // onCreate calls setContentView and triggers onViewChanged.
        init_(bundle);
        super.onCreate(bundle);
        // Restores the prior notifier so later registrations elsewhere in the process do not land
        // in this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Each lookup searches the current content view; an id absent from the layout leaves the
        // field null, and a view of another type throws ClassCastException here.
        timeLineView = (CloudTimeLineViewEx)hasViews.internalFindViewById(R.id.timeLineView);
        ll_detail_container = (LinearLayout)hasViews.internalFindViewById(R.id.ll_detail_container);
        back_linlayout = (LinearLayout)hasViews.internalFindViewById(R.id.back_linlayout);
        opt_linlayout = (LinearLayout)hasViews.internalFindViewById(R.id.opt_linlayout);
        record_capture_prompt_layout = (LinearLayout)hasViews.internalFindViewById(R.id.record_capture_prompt_layout);
        record_capture_prompt_look = (LinearLayout)hasViews.internalFindViewById(R.id.record_capture_prompt_look);
        record_capture_prompt_share = (LinearLayout)hasViews.internalFindViewById(R.id.record_capture_prompt_share);
        record_capture_prompt_close = (LinearLayout)hasViews.internalFindViewById(R.id.record_capture_prompt_close);
        land_record_capture_prompt_layout = (LinearLayout)hasViews.internalFindViewById(R.id.land_record_capture_prompt_layout);
        land_record_capture_prompt_look = (LinearLayout)hasViews.internalFindViewById(R.id.land_record_capture_prompt_look);
        land_record_capture_prompt_share = (LinearLayout)hasViews.internalFindViewById(R.id.land_record_capture_prompt_share);
        land_record_capture_prompt_close = (LinearLayout)hasViews.internalFindViewById(R.id.land_record_capture_prompt_close);
        relayout_alert = (LinearLayout)hasViews.internalFindViewById(R.id.relayout_alert);
        ll_land_back = (LinearLayout)hasViews.internalFindViewById(R.id.ll_land_back);
        rl_pause = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_pause);
        rl_full_screen = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_full_screen);
        rl_timeline_voice = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_timeline_voice);
        rl_timeline_capture = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_timeline_capture);
        rl_timeline_container = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_timeline_container);
        glsurfaceviewlayout = (RelativeLayout)hasViews.internalFindViewById(R.id.glsurfaceviewlayout);
        relayout_play_control = (RelativeLayout)hasViews.internalFindViewById(R.id.relayout_play_control);
        relayout_camera_bg = (RelativeLayout)hasViews.internalFindViewById(R.id.relayout_camera_bg);
        camera_title = (RelativeLayout)hasViews.internalFindViewById(R.id.camera_title);
        land_record_capture_prompt_wrapper = (RelativeLayout)hasViews.internalFindViewById(R.id.land_record_capture_prompt_wrapper);
        athome_up_down = (RelativeLayout)hasViews.internalFindViewById(R.id.athome_up_down);
        rl_tip = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_tip);
        timeline_voice = (ImageView)hasViews.internalFindViewById(R.id.timeline_voice);
        timeline_capture = (ImageView)hasViews.internalFindViewById(R.id.timeline_capture);
        pause = (ImageView)hasViews.internalFindViewById(R.id.pause);
        full_screen = (ImageView)hasViews.internalFindViewById(R.id.full_screen);
        ipc_warn_img = (ImageView)hasViews.internalFindViewById(R.id.ipc_warn_img);
        athome_up_down_arrow = (ImageView)hasViews.internalFindViewById(R.id.athome_up_down_arrow);
        select_camera_bg = (ImageView)hasViews.internalFindViewById(R.id.select_camera_bg);
        tv_alarmcount = (TextView)hasViews.internalFindViewById(R.id.tv_alarmcount);
        tv_currentdate = (TextView)hasViews.internalFindViewById(R.id.tv_currentdate);
        tv_currenttime = (TextView)hasViews.internalFindViewById(R.id.tv_currenttime);
        record_capture_prompt_label = (TextView)hasViews.internalFindViewById(R.id.record_capture_prompt_label);
        land_record_capture_prompt_label = (TextView)hasViews.internalFindViewById(R.id.land_record_capture_prompt_label);
        titleText = (TextView)hasViews.internalFindViewById(R.id.titleText);
        // Assigned without a cast, so these fields take any View type.
        line = hasViews.internalFindViewById(R.id.line);
        line1 = hasViews.internalFindViewById(R.id.line1);
        pb_icon = (ProgressBar)hasViews.internalFindViewById(R.id.pb_icon);
        cameraListView = (ListView)hasViews.internalFindViewById(R.id.cameraListView);
    }

    /**
     * Replaces any bean already stored under the same class.
     */
    public <T> void putBean(Class<T> beanClass, T bean)
    {
        beans_.put(beanClass, bean);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Notifying after the layout is set means calling setContentView again rebinds every field
        // to the new layout's views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * For a platform Fragment; the builder keeps the fragment so a result goes back to it.
     */
    public static IntentBuilder intent(Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    /**
     * For an AndroidX Fragment, which startForResult prefers over a platform fragment.
     */
    public static IntentBuilder intent(androidx.fragment.app.Fragment supportFragment)
    {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        // Same rebinding as the resource-id overload, for a view supplied with layout parameters.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        // Same rebinding for a view supplied without layout parameters.
        onViewChangedNotifier_.notifyViewChanged(this);
    }


    /**
     * Builds the Intent for CloudTimeLineActivity_ and remembers which fragment, if any, should
     * receive the result.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context)
        {
            super(context, CloudTimeLineActivity_.class);
        }

        /**
         * The inherited intent and lastOptions are passed through unchanged; with only a
         * non-Activity Context the requestCode is dropped and plain startActivity is used, so no
         * result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // A support fragment comes first so the result goes back to it.
            if (supportFragment != null)
                supportFragment.startActivityForResult(intent, requestCode, lastOptions);
            else
            if (fragment != null)
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            else
            if (context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            // Returned whatever branch was taken, wrapping the builder's context.
            return new PostActivityStarter(context);
        }

        public IntentBuilder(Fragment fragment)
        {
            // The fragment's host activity from getActivity() becomes the builder's context.
            super(fragment.getActivity(), CloudTimeLineActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment supportFragment)
        {
            super(supportFragment.getActivity(), CloudTimeLineActivity_.class);
            this.supportFragment = supportFragment;
        }
    }

}
