/*
 * Extends CloudBuyActivityByCidList with view lookup, creation of cloudBase and an intent builder
 * for starting the screen. During onCreate the instance's own OnViewChangedNotifier is made
 * current, init_ registers the activity as its listener and builds cloudBase, and after the
 * superclass onCreate the earlier notifier is restored. Any setContentView call afterwards
 * triggers onViewChanged, which fills the web view and progress bar fields from the layout. The
 * nested builder, obtained through the static intent methods, launches the activity from a support
 * fragment, a platform fragment, an activity or a plain context, in that order of preference.
 */
package com.taltavik.athome.camera.cloud;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;

import com.taltavik.athome.camera.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CloudBuyActivityByCidList_ extends CloudBuyActivityByCidList
    implements HasViews, OnViewChangedListener {


    /**
     * Only listeners added while this notifier is current are told about content changes, which is
     * why onCreate swaps it in.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are looked up by exact class key; storing under an existing key replaces the old
     * value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The generic return type is an unchecked cast, so the caller must ask for the right view
        // type.
        return ((T) findViewById(id));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This swap comes before init_ so the listener registration in init_ lands on this
        // instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // cloudBase is already assigned here, because init_ runs before the superclass creation
        // logic.
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so registrations made later go elsewhere.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Built before the superclass onCreate so it is in place for any setup that runs there.
        cloudBase = CloudBaseHelper.create(this, null);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after the layout is installed; if it ran before, the lookups in onViewChanged
        // would find nothing.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CloudBuyActivityByCidListBuilder intent(Context context) {
        return new CloudBuyActivityByCidListBuilder(context);
    }

    public static CloudBuyActivityByCidListBuilder intent(android.app.Fragment fragment) {
        return new CloudBuyActivityByCidListBuilder(fragment);
    }

    public static CloudBuyActivityByCidListBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new CloudBuyActivityByCidListBuilder(fragment);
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
        // Both lookups give null when the layout does not contain the id.
        cloud_cid_paid_webview = ((WebView) hasViews.internalFindViewById(R.id.cloud_cid_paid_webview));
        webview_pb = ((ProgressBar) hasViews.internalFindViewById(R.id.webview_pb));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored.
        return ((T) beans_.get(beanClass));
    }

    public static class CloudBuyActivityByCidListBuilder
        extends ActivityIntentBuilder<CloudBuyActivityByCidListBuilder> {


        /**
         * Set by at most one constructor; both are null when the builder was made from a Context.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public CloudBuyActivityByCidListBuilder(Context context) {
            super(context, CloudBuyActivityByCidList_.class);
        }

        public CloudBuyActivityByCidListBuilder(Fragment fragment) {
            // Uses the fragment's host activity as the context for building the intent.
            super(fragment.getActivity(), CloudBuyActivityByCidList_.class);
            this.fragment = fragment;
        }

        public CloudBuyActivityByCidListBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CloudBuyActivityByCidList_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment launches come first so the result returns to the fragment's
            // onActivityResult.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A plain Context has no result callback, so requestCode is ignored and the
                    // activity is simply started.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
