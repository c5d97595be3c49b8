/*
 * Extends CloudFragment so that it inflates its layout, binds its views, preloads two animations
 * and routes activity results to handlers by request code. onCreate makes this instance's
 * OnViewChangedNotifier current while init_ registers the fragment and loads the slide animations;
 * onCreateView keeps the root view in contentView_, and onViewCreated fires the notifier so
 * onViewChanged binds fourteen views and calls setViewAction. onDestroyView clears the root and
 * every bound view, and internalFindViewById returns null until a new view is created. Instances
 * are obtained through the builder, which attaches the arguments.
 */
package com.taltavik.athome.camera.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltavik.athome.camera.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CloudFragment_ extends CloudFragment
    implements HasViews, OnViewChangedListener {


    /**
     * Root view of the fragment; it is set in onCreateView, cleared in onDestroyView, and all view
     * lookups go through it.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * New instances should come from this builder, since build() creates this subclass and
     * attaches the arguments.
     */
    public static CloudFragmentBuilder builder() {
        return new CloudFragmentBuilder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields null
        // instead of throwing.
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first; the switch below then calls one handler per
        // known request code.
        super.onActivityResult(requestCode, resultCode, data);
        // Routing example: requestCode 1002 with resultCode and data calls
        // onAddDeviceResult(resultCode, data); a code outside 1001 to 1004 falls to default and
        // does nothing more.
        switch (requestCode) {
            case 1003:
                this.deleteResult(resultCode, data);
                break;
            case 1002:
                this.onAddDeviceResult(resultCode, data);
                break;
            case 1001:
                this.onLoginResult(resultCode, data);
                break;
            case 1004:
                this.cloudSetResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap comes before init_ so the listener registration there goes to this fragment's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so this fragment's notifier keeps only
        // its own listener.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both animations are loaded once per fragment instance from the host activity, which is
        // available during onCreate.
        silde_up_in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_in);
        silde_up_out = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_out);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the cloud layout is inflated only
        // when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment system adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.cloud, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and each field drops references to the destroyed view hierarchy and
        // makes later lookups return null until the view is recreated.
        contentView_ = null;
        cloud_login_hint = null;
        cloud_video_title = null;
        set_btn_layout = null;
        back_linlayout = null;
        cloud_cid_paid_hint = null;
        id_tab_line_iv = null;
        avs_name = null;
        avs_cid = null;
        title_cloud_video_label = null;
        title_timelapse_video_label = null;
        cloud_login_btn = null;
        cloud_introduce_btn = null;
        buy_cloud_btn = null;
        cloud_switcher = null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying here, once the root is stored and the view exists, lets onViewChanged look up
        // views inside contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null.
        cloud_login_hint = ((RelativeLayout) hasViews.internalFindViewById(R.id.cloud_login_hint));
        cloud_video_title = ((RelativeLayout) hasViews.internalFindViewById(R.id.cloud_video_title));
        set_btn_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.set_btn_layout));
        back_linlayout = ((LinearLayout) hasViews.internalFindViewById(R.id.back_linlayout));
        cloud_cid_paid_hint = ((ScrollView) hasViews.internalFindViewById(R.id.cloud_cid_paid_hint));
        id_tab_line_iv = ((ImageView) hasViews.internalFindViewById(R.id.id_tab_line_iv));
        avs_name = ((TextView) hasViews.internalFindViewById(R.id.avs_name));
        avs_cid = ((TextView) hasViews.internalFindViewById(R.id.avs_cid));
        title_cloud_video_label = ((TextView) hasViews.internalFindViewById(R.id.title_cloud_video_label));
        title_timelapse_video_label = ((TextView) hasViews.internalFindViewById(R.id.title_timelapse_video_label));
        cloud_login_btn = ((Button) hasViews.internalFindViewById(R.id.cloud_login_btn));
        cloud_introduce_btn = ((Button) hasViews.internalFindViewById(R.id.cloud_introduce_btn));
        buy_cloud_btn = ((Button) hasViews.internalFindViewById(R.id.buy_cloud_btn));
        cloud_switcher = ((ImageSwitcher) hasViews.internalFindViewById(R.id.cloud_switcher));
        // setViewAction runs after all fourteen fields are assigned, so it can use them.
        setViewAction();
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that has no stored bean.
        return ((T) beans_.get(beanClass));
    }

    public static class CloudFragmentBuilder
        extends FragmentBuilder<CloudFragmentBuilder, CloudFragment> {


        @Override
        public CloudFragment build() {
            CloudFragment_ fragment_ = new CloudFragment_();
            // args holds whatever was set on the builder before build() was called.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
