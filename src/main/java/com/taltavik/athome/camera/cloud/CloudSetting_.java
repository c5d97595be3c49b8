/*
 * Extends CloudSetting so that its thirteen view fields are bound when content is set, and adds an
 * intent builder for opening the screen. onCreate temporarily makes this instance's
 * OnViewChangedNotifier current so that init_ can register the activity on it, runs the superclass
 * onCreate and then restores the previous notifier. Each setContentView variant fires the notifier
 * afterwards, and onViewChanged reads the name, id, cache size, duration and tip texts, the buy
 * icon, the two toggles and the layout containers from the view tree. The builder from the static
 * intent methods launches through a support fragment, a platform fragment, an activity or a plain
 * context.
 */
package com.taltavik.athome.camera.cloud;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class CloudSetting_ extends CloudSetting
    implements HasViews, OnViewChangedListener {


    /**
     * Per-instance notifier; content changes reach only the listeners registered while it was
     * current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by their class, so storing a second bean for the same class discards the
     * first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; asking for the wrong view type fails where the result is used.
        return ((T) findViewById(id));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in first because registerOnViewChangedListener in init_ uses
        // whichever notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the prior notifier confines this activity's notifier to its own registration.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration is the only work done before the superclass onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notifier fires only after super.setContentView, because the lookups in onViewChanged
        // need the new layout to be in place.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CloudSettingBuilder intent(Context context) {
        return new CloudSettingBuilder(context);
    }

    public static CloudSettingBuilder intent(android.app.Fragment fragment) {
        return new CloudSettingBuilder(fragment);
    }

    public static CloudSettingBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new CloudSettingBuilder(fragment);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById gives null for ids absent from the current layout, so any of these thirteen
        // fields may be null.
        setting_avs_name = ((TextView) hasViews.internalFindViewById(R.id.setting_avs_name));
        setting_avs_cid = ((TextView) hasViews.internalFindViewById(R.id.setting_avs_cid));
        avs_cache_size = ((TextView) hasViews.internalFindViewById(R.id.avs_cache_size));
        timelapse_duration = ((TextView) hasViews.internalFindViewById(R.id.timelapse_duration));
        tv_face_search_tip = ((TextView) hasViews.internalFindViewById(R.id.tv_face_search_tip));
        cloud_service_buy_btn = ((ImageView) hasViews.internalFindViewById(R.id.cloud_service_buy_btn));
        // Both toggles are only bound here; no listener is attached to them in this class.
        alarm_video_alert = ((ToggleButton) hasViews.internalFindViewById(R.id.alarm_video_alert));
        timelapse_video_alert = ((ToggleButton) hasViews.internalFindViewById(R.id.timelapse_video_alert));
        frame_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.frame_layout));
        clearCache_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.clearCache_layout));
        search_face_video = ((RelativeLayout) hasViews.internalFindViewById(R.id.search_face_video));
        setting_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.setting_layout));
        ll_service_container = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_service_container));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean is stored for that class.
        return ((T) beans_.get(beanClass));
    }

    public static class CloudSettingBuilder
        extends ActivityIntentBuilder<CloudSettingBuilder> {


        /**
         * Only a fragment constructor sets one of these; both stay null when built from a Context.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public CloudSettingBuilder(Context context) {
            super(context, CloudSetting_.class);
        }

        public CloudSettingBuilder(Fragment fragment) {
            // The fragment's host activity becomes the context used for the intent.
            super(fragment.getActivity(), CloudSetting_.class);
            this.fragment = fragment;
        }

        public CloudSettingBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CloudSetting_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragments are tried first, the support fragment before the platform one, so the
            // result arrives in that fragment's onActivityResult.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                // An Activity context can receive the result, so the launch goes through
                // ActivityCompat with the request code.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // Any other context has no result callback, so requestCode is dropped and a
                    // plain start is made.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
