/*
 * Wraps LimitAdBuyActivity so that its view fields are bound when content is set, its cloudBase
 * helper exists before creation, and it can be launched through a builder. onCreate makes this
 * instance's OnViewChangedNotifier current, init_ registers the activity on it and creates
 * cloudBase, then the superclass onCreate runs and the earlier notifier is put back. Each
 * setContentView variant then fires the notifier, and onViewChanged looks up the web view,
 * progress bar, failure layout and title line. Callers get an intent builder from the static
 * intent methods, and its startForResult picks which object performs the launch.
 */
package com.taltavik.athome.camera.buy;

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
import com.taltavik.athome.camera.cloud.CloudBaseHelper;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LimitAdBuyActivity_ extends LimitAdBuyActivity
    implements HasViews, OnViewChangedListener {


    /**
     * Notifier owned by this instance; it calls only the listeners that were registered while it
     * was the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class; a second putBean with the same class overwrites the first entry.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected type, so a mismatch shows up as a
        // ClassCastException where the result is assigned, not here.
        return ((T) findViewById(id));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must happen before init_, so that registerOnViewChangedListener attaches this
        // activity to its own notifier rather than to whichever one was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ has already run, so cloudBase is set by the time the superclass onCreate executes.
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back stops later registrations by other components from
        // landing on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created ahead of super.onCreate, so the field is already filled when the superclass
        // setup runs.
        cloudBase = CloudBaseHelper.create(this, null);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify only after the superclass has installed the layout, because onViewChanged relies
        // on findViewById finding the new children; without it the view fields stay null.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each intent overload only picks the builder constructor; the launch itself happens in start
     * or startForResult.
     */
    public static LimitAdBuyActivityBuilder intent(Context context) {
        return new LimitAdBuyActivityBuilder(context);
    }

    public static LimitAdBuyActivityBuilder intent(android.app.Fragment fragment) {
        return new LimitAdBuyActivityBuilder(fragment);
    }

    public static LimitAdBuyActivityBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new LimitAdBuyActivityBuilder(fragment);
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
        // findViewById returns null for an id that is not in the current layout, so any of these
        // four fields can be null with such a layout.
        buy_webView = ((WebView) hasViews.internalFindViewById(R.id.buy_webView));
        webview_pb = ((ProgressBar) hasViews.internalFindViewById(R.id.webview_pb));
        load_fail_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.load_fail_layout));
        title_line = ((ImageView) hasViews.internalFindViewById(R.id.title_line));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public <T> T getBean(Class<T> beanClass) {
        // Yields null when nothing was stored for that class.
        return ((T) beans_.get(beanClass));
    }

    public static class LimitAdBuyActivityBuilder
        extends ActivityIntentBuilder<LimitAdBuyActivityBuilder> {


        /**
         * Only the matching constructor sets one of these two; both stay null when the builder was
         * made from a Context.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public LimitAdBuyActivityBuilder(Context context) {
            super(context, LimitAdBuyActivity_.class);
        }

        public LimitAdBuyActivityBuilder(Fragment fragment) {
            // The fragment's host activity becomes the builder's context, and the fragment is kept
            // so results can be routed back to it.
            super(fragment.getActivity(), LimitAdBuyActivity_.class);
            this.fragment = fragment;
        }

        public LimitAdBuyActivityBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LimitAdBuyActivity_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is checked first and the platform fragment second, so the
            // result goes to that fragment's onActivityResult and not to the host activity's.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A Context that is not an Activity cannot start for a result, so requestCode
                    // is dropped and the activity is started plainly.
                    context.startActivity(intent, lastOptions);
                }
            }
            // The returned starter wraps the same context used for the launch.
            return new PostActivityStarter(context);
        }

    }

}
