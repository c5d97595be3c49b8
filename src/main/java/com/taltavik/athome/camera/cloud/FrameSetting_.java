/*
 * Extends FrameSetting so that its five selectable rows, with their time and warning labels and
 * toggles, are bound from the layout, then hands control to FrameSetting's setView. onCreate
 * installs a private OnViewChangedNotifier, runs init_ to register this activity with it, calls
 * super.onCreate and restores the earlier notifier. Each setContentView overload fires that
 * notifier, so onViewChanged fills the fields and then calls setView. The nested IntentBuilder
 * starts the activity from a Context or either kind of Fragment, returning results to the fragment
 * when one is set.
 */
package com.taltavik.athome.camera.cloud;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;

import com.taltavik.athome.camera.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FrameSetting_ extends FrameSetting
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as its only listener during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Only registers the listener; this class loads no resources before super.onCreate.
     */
    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static IntentBuilder intent(Context context)
    {
        return new IntentBuilder(context);
    }

    /**
     * Unchecked cast of whatever putBean stored; null when the class was never put.
     */
    public <T> T getBean(Class<T> beanClass)
    {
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
        // Ordering matters: registration must happen while onViewChangedNotifier_ is current and
        // before super.onCreate sets the content view.
        init_(bundle);
        super.onCreate(bundle);
        // Puts back the notifier that was current before onCreate.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // A layout without one of these ids leaves that field null rather than failing here.
        select_1_layout = (RelativeLayout)hasViews.internalFindViewById(R.id.select_1_layout);
        select_2_layout = (RelativeLayout)hasViews.internalFindViewById(R.id.select_2_layout);
        select_3_layout = (RelativeLayout)hasViews.internalFindViewById(R.id.select_3_layout);
        select_4_layout = (RelativeLayout)hasViews.internalFindViewById(R.id.select_4_layout);
        select_5_layout = (RelativeLayout)hasViews.internalFindViewById(R.id.select_5_layout);
        time_2_txt = (TextView)hasViews.internalFindViewById(R.id.time_2_txt);
        warn_2_txt = (TextView)hasViews.internalFindViewById(R.id.warn_2_txt);
        time_3_txt = (TextView)hasViews.internalFindViewById(R.id.time_3_txt);
        warn_3_txt = (TextView)hasViews.internalFindViewById(R.id.warn_3_txt);
        time_4_txt = (TextView)hasViews.internalFindViewById(R.id.time_4_txt);
        warn_4_txt = (TextView)hasViews.internalFindViewById(R.id.warn_4_txt);
        time_5_txt = (TextView)hasViews.internalFindViewById(R.id.time_5_txt);
        warn_5_txt = (TextView)hasViews.internalFindViewById(R.id.warn_5_txt);
        select_1_toggle = (ToggleButton)hasViews.internalFindViewById(R.id.select_1_toggle);
        select_2_toggle = (ToggleButton)hasViews.internalFindViewById(R.id.select_2_toggle);
        select_3_toggle = (ToggleButton)hasViews.internalFindViewById(R.id.select_3_toggle);
        select_4_toggle = (ToggleButton)hasViews.internalFindViewById(R.id.select_4_toggle);
        select_5_toggle = (ToggleButton)hasViews.internalFindViewById(R.id.select_5_toggle);
        // Runs only after every field above is assigned, so setView can use all of them; it runs
        // again on every later setContentView.
        setView();
    }

    /**
     * Overwrites any earlier bean for the same class key.
     */
    public <T> void putBean(Class<T> beanClass, T bean)
    {
        beans_.put(beanClass, bean);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Binding follows the layout change, so fields always refer to the current content view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Result delivery goes to this platform Fragment.
     */
    public static IntentBuilder intent(Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    /**
     * Result delivery goes to this AndroidX Fragment, which takes precedence in startForResult.
     */
    public static IntentBuilder intent(androidx.fragment.app.Fragment supportFragment)
    {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        // Rebinds fields and reruns setView for a view set with layout parameters.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        // Rebinds fields and reruns setView for a view set directly.
        onViewChangedNotifier_.notifyViewChanged(this);
    }


    /**
     * Intent builder targeting FrameSetting_, holding at most the fragment it was created from.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context)
        {
            super(context, FrameSetting_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // Checks the AndroidX fragment first, then the platform fragment, then an Activity
            // context; a non-Activity context falls back to startActivity and discards
            // requestCode.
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
            return new PostActivityStarter(context);
        }

        public IntentBuilder(Fragment fragment)
        {
            // The context passed to the parent builder is the fragment's host activity.
            super(fragment.getActivity(), FrameSetting_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment supportFragment)
        {
            // Same as the platform case, using the AndroidX fragment's host activity.
            super(supportFragment.getActivity(), FrameSetting_.class);
            this.supportFragment = supportFragment;
        }
    }

}
