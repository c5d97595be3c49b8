/*
 * Extends CloudBuyActivity with view binding, a click handler for the load failure area, creation
 * of cloudBase and an intent builder for launching it. onCreate makes this instance's
 * OnViewChangedNotifier current while init_ registers the activity and creates cloudBase, then
 * runs the superclass onCreate and restores the earlier notifier. Each setContentView call
 * afterwards fires onViewChanged, which looks up four views, attaches the click listener if the
 * failure layout exists and then calls setViewProperty. Launching goes through the static intent
 * methods, whose builder routes startForResult to a support fragment, a platform fragment, an
 * activity or a plain context.
 */
package com.taltavik.athome.camera.cloud;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class CloudBuyActivity_ extends CloudBuyActivity
    implements HasViews, OnViewChangedListener {


    /**
     * Per-instance notifier; init_ registers this activity on it so that view changes reach
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class; putting the same class twice keeps only the last bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so a wrong expected type fails at the caller's assignment.
        return ((T) findViewById(id));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap precedes init_, because registerOnViewChangedListener registers on whatever
        // notifier is current at that moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs with cloudBase already assigned by init_.
        super.onCreate(savedInstanceState);
        // Putting the earlier notifier back keeps this activity's notifier limited to its own
        // listener.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created before super.onCreate so the field is available during the superclass setup.
        cloudBase = CloudBaseHelper.create(this, null);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Must follow super.setContentView, since onViewChanged finds its views in the layout just
        // installed.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CloudBuyActivityBuilder intent(Context context) {
        return new CloudBuyActivityBuilder(context);
    }

    public static CloudBuyActivityBuilder intent(android.app.Fragment fragment) {
        return new CloudBuyActivityBuilder(fragment);
    }

    public static CloudBuyActivityBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new CloudBuyActivityBuilder(fragment);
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
        // Lookups return null for ids missing from the current layout, so the fields can be null.
        cloud_buy_webview = ((WebView) hasViews.internalFindViewById(R.id.cloud_buy_webview));
        webview_pb = ((ProgressBar) hasViews.internalFindViewById(R.id.webview_pb));
        load_fail_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.load_fail_layout));
        title_line = ((ImageView) hasViews.internalFindViewById(R.id.title_line));
        // The null check skips the click listener when the layout has no failure view, avoiding a
        // NullPointerException.
        if (load_fail_layout != null) {
            load_fail_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Invokes the activity's load_fail_layout() method, not the field of the same
                    // name, on every tap of the failure area.
                    CloudBuyActivity_.this.load_fail_layout();
                }

            });
        }
        // Called only after all four fields are bound so it can use them; it runs again each time
        // setContentView fires the notifier.
        setViewProperty();
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean is stored under that class.
        return ((T) beans_.get(beanClass));
    }

    public static class CloudBuyActivityBuilder
        extends ActivityIntentBuilder<CloudBuyActivityBuilder> {


        /**
         * One of these is set by the fragment constructors; both remain null for the Context
         * constructor.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public CloudBuyActivityBuilder(Context context) {
            super(context, CloudBuyActivity_.class);
        }

        public CloudBuyActivityBuilder(Fragment fragment) {
            // The fragment's host activity serves as the context for the intent.
            super(fragment.getActivity(), CloudBuyActivity_.class);
            this.fragment = fragment;
        }

        public CloudBuyActivityBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CloudBuyActivity_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then platform fragment, so the result reaches that
            // fragment's onActivityResult.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so requestCode is dropped
                    // and a normal start is used.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
