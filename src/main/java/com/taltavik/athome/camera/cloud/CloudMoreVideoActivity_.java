/*
 * Extends CloudMoreVideoActivity so that its three view fields are bound when content is set, and
 * adds an intent builder for starting it. onCreate briefly makes this instance's
 * OnViewChangedNotifier current, so the registration in init_ attaches to it, then runs the
 * superclass onCreate and restores the earlier notifier. Afterwards every setContentView variant
 * notifies, and onViewChanged fills the delete and select-all text views and the empty-list
 * layout. The builder obtained from the static intent methods chooses the launcher in
 * startForResult: a support fragment, a platform fragment, an activity, or a plain context that
 * cannot return a result.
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

import androidx.core.app.ActivityCompat;

import com.taltavik.athome.camera.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CloudMoreVideoActivity_ extends CloudMoreVideoActivity
    implements HasViews, OnViewChangedListener {


    /**
     * Owned by this activity; it delivers content changes to the listeners registered while it was
     * current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean map keyed by class; a repeated key replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever view type the caller expects.
        return ((T) findViewById(id));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current before init_, so that init_ registers this activity on its own notifier and
        // not on another one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back so later registrations do not reach this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Registering is the only setup this activity needs before its superclass onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is installed is what binds the view fields; skipping it would
        // leave them null.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CloudMoreVideoActivityBuilder intent(Context context) {
        return new CloudMoreVideoActivityBuilder(context);
    }

    public static CloudMoreVideoActivityBuilder intent(android.app.Fragment fragment) {
        return new CloudMoreVideoActivityBuilder(fragment);
    }

    public static CloudMoreVideoActivityBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new CloudMoreVideoActivityBuilder(fragment);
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
        // Each field is null when its id is missing from the current layout.
        delete_video_btn = ((TextView) hasViews.internalFindViewById(R.id.delete_video_btn));
        select_all_video_btn = ((TextView) hasViews.internalFindViewById(R.id.select_all_video_btn));
        not_viedeoList = ((RelativeLayout) hasViews.internalFindViewById(R.id.not_viedeoList));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public <T> T getBean(Class<T> beanClass) {
        // Returns null when nothing is stored for the class.
        return ((T) beans_.get(beanClass));
    }

    public static class CloudMoreVideoActivityBuilder
        extends ActivityIntentBuilder<CloudMoreVideoActivityBuilder> {


        /**
         * At most one of these is set, according to the constructor used; both are null for a
         * Context.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public CloudMoreVideoActivityBuilder(Context context) {
            super(context, CloudMoreVideoActivity_.class);
        }

        public CloudMoreVideoActivityBuilder(Fragment fragment) {
            // The builder's context is the host activity of the given fragment.
            super(fragment.getActivity(), CloudMoreVideoActivity_.class);
            this.fragment = fragment;
        }

        public CloudMoreVideoActivityBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CloudMoreVideoActivity_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment launches are tried first so the result comes back to the fragment's
            // onActivityResult.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A plain Context cannot deliver a result, so requestCode is discarded and the
                    // activity is just started.
                    context.startActivity(intent, lastOptions);
                }
            }
            // The starter holds the same context the launch used.
            return new PostActivityStarter(context);
        }

    }

}
