/*
 * Extends the four-screen live camera activity so that its animations, views and touch handlers
 * are set up automatically, and supplies a builder for launching it. In onCreate a per-instance
 * notifier is made current, init_ registers this activity with it and loads ten animations into
 * inherited fields, and then the superclass onCreate runs. Any setContentView call fires that
 * notifier, which calls onViewChanged to look up each view by id into inherited fields and attach
 * one shared touch handler to the four direction layouts. A class-keyed map holds shared objects.
 * The static intent methods return an IntentBuilder that can start the activity from a context, a
 * platform fragment or an androidx fragment.
 */
package com.taltavik.athome.camera;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Implementing HasViews lets onViewChanged resolve views through internalFindViewById, and
 * implementing OnViewChangedListener lets the notifier call onViewChanged once a layout has been
 * set.
 */
public final class AtHomeCameraLiveForFourSreen_ extends AtHomeCameraLiveForFourSreen
    implements HasViews, OnViewChangedListener {

    /**
     * Belongs to this instance only. It collects the listener registered in init_, and each
     * setContentView override below fires it after the layout is in place.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one object per Class key. Storing a second bean under the same class replaces the
     * first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one before init_ runs, so the registration in
        // init_ lands here. The notifier that was current before is kept so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the animations are loaded and the listener is registered
        // before superclass code calls setContentView or uses those animations.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so listeners registered after onCreate do not attach to
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current. That is onViewChangedNotifier_ only because
        // onCreate swapped it in first, so calling init_ from anywhere else would attach this
        // listener to a different notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each animation is loaded from resources with this activity as the context and stored in
        // an inherited field. All ten are ready before the superclass onCreate runs.
        slide_left_in = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slide_left_out = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        slide_bottom_in = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        slide_bottom_out = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        slide_up_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        slide_up_out = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
        push_bottom_in = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        push_bottom_out = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        alpha_in = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        alpha_out = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
    }

    public <T> T getBean(Class<T> clazz) {
        // The unchecked cast relies on putBean always pairing a Class<T> key with a T value. A
        // class that was never stored yields null.
        return (T)beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        // Replaces any bean already stored under the same class.
        beans_.put(clazz, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The result is cast to whatever view type the caller assigns it to. A mismatched type
        // fails with ClassCastException at the caller, and an id absent from the current layout
        // returns null.
        return (T) findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The superclass call comes first so the new layout exists when onViewChanged looks up
        // views in it. The same order holds in the other two overloads.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same sequence for a view set with explicit layout parameters: install the view first,
        // then notify.
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        // Same sequence for a bare view: the views must exist before the lookups in onViewChanged
        // run.
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reassigns every inherited view field from the layout that was just set, so a later
        // setContentView refreshes them all. An id missing from that layout leaves its field null,
        // and an id bound to a different widget type throws ClassCastException here.
        bottom_arrow_left_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottom_arrow_left_layout));
        bottom_arrow_right_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottom_arrow_right_layout));
        operation_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.operation_layout));
        live_stream_relayout_1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.live_stream_relayout_1));
        live_stream_relayout_2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.live_stream_relayout_2));
        live_stream_relayout_3 = ((RelativeLayout) hasViews.internalFindViewById(R.id.live_stream_relayout_3));
        live_stream_relayout_4 = ((RelativeLayout) hasViews.internalFindViewById(R.id.live_stream_relayout_4));
        relative_up = ((RelativeLayout) hasViews.internalFindViewById(R.id.relative_up));
        relative_down = ((RelativeLayout) hasViews.internalFindViewById(R.id.relative_down));
        sound_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.sound_layout));
        record_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.record_layout));
        mic_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.mic_layout));
        control_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.control_layout));
        landscape_video_quailty_image_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.landscape_video_quailty_image_layout));
        capture_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.capture_layout));
        switch_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.switch_layout));
        flash_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.flash_layout));
        choose_color_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.choose_color_layout));
        recording_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.recording_layout));
        live_camera_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.live_camera_layout));
        add_camera_livevideo_relayout_1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.add_camera_livevideo_relayout_1));
        add_camera_livevideo_relayout_2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.add_camera_livevideo_relayout_2));
        add_camera_livevideo_relayout_3 = ((RelativeLayout) hasViews.internalFindViewById(R.id.add_camera_livevideo_relayout_3));
        add_camera_livevideo_relayout_4 = ((RelativeLayout) hasViews.internalFindViewById(R.id.add_camera_livevideo_relayout_4));
        group_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.group_layout));
        video_quailty_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.video_quailty_layout));
        night_vision_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.night_vision_layout));
        video_quailty_img = ((RelativeLayout) hasViews.internalFindViewById(R.id.video_quailty_img));
        control_up_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.control_up_layout));
        control_down_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.control_down_layout));
        control_left_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.control_left_layout));
        control_right_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.control_right_layout));
        // Image views: the four click overlays, landscape and portrait control icons, dividers,
        // and the four direction backgrounds.
        click_imageview_1 = ((ImageView) hasViews.internalFindViewById(R.id.click_imageview_1));
        click_imageview_2 = ((ImageView) hasViews.internalFindViewById(R.id.click_imageview_2));
        click_imageview_3 = ((ImageView) hasViews.internalFindViewById(R.id.click_imageview_3));
        click_imageview_4 = ((ImageView) hasViews.internalFindViewById(R.id.click_imageview_4));
        landscape_flip_img = ((ImageView) hasViews.internalFindViewById(R.id.landscape_flip_img));
        landscape_switch_image = ((ImageView) hasViews.internalFindViewById(R.id.landscape_switch_image));
        landscape_flash_image = ((ImageView) hasViews.internalFindViewById(R.id.landscape_flash_image));
        landscape_sound_image = ((ImageView) hasViews.internalFindViewById(R.id.landscape_sound_image));
        landscape_record_video = ((ImageView) hasViews.internalFindViewById(R.id.landscape_record_video));
        landscape_mic_image = ((ImageView) hasViews.internalFindViewById(R.id.landscape_mic_image));
        mic_image = ((ImageView) hasViews.internalFindViewById(R.id.mic_image));
        sound_image = ((ImageView) hasViews.internalFindViewById(R.id.sound_image));
        img_click = ((ImageView) hasViews.internalFindViewById(R.id.img_click));
        flash_img = ((ImageView) hasViews.internalFindViewById(R.id.flash_img));
        switch_img = ((ImageView) hasViews.internalFindViewById(R.id.switch_img));
        record_image = ((ImageView) hasViews.internalFindViewById(R.id.record_image));
        no_choose_image = ((ImageView) hasViews.internalFindViewById(R.id.no_choose_image));
        night_vision_img = ((ImageView) hasViews.internalFindViewById(R.id.night_vision_img));
        landspace_noclick_image_top = ((ImageView) hasViews.internalFindViewById(R.id.landspace_noclick_image_top));
        landspace_noclick_image_bottom = ((ImageView) hasViews.internalFindViewById(R.id.landspace_noclick_image_bottom));
        select_camera_bg = ((ImageView) hasViews.internalFindViewById(R.id.select_camera_bg));
        img_screen = ((ImageView) hasViews.internalFindViewById(R.id.img_screen));
        img_explanation = ((ImageView) hasViews.internalFindViewById(R.id.img_explanation));
        control_img = ((ImageView) hasViews.internalFindViewById(R.id.control_img));
        choose_color_img = ((ImageView) hasViews.internalFindViewById(R.id.choose_color_img));
        submit_camera_one_image = ((ImageView) hasViews.internalFindViewById(R.id.submit_camera_one_image));
        white_line1 = ((ImageView) hasViews.internalFindViewById(R.id.white_line1));
        white_line2 = ((ImageView) hasViews.internalFindViewById(R.id.white_line2));
        white_line3 = ((ImageView) hasViews.internalFindViewById(R.id.white_line3));
        select_one_screen = ((ImageView) hasViews.internalFindViewById(R.id.select_one_screen));
        landscape_one_screen = ((ImageView) hasViews.internalFindViewById(R.id.landscape_one_screen));
        landscape_night_vision = ((ImageView) hasViews.internalFindViewById(R.id.landscape_night_vision));
        speed_mode_image = ((ImageView) hasViews.internalFindViewById(R.id.speed_mode_image));
        control_up_bg = ((ImageView) hasViews.internalFindViewById(R.id.control_up_bg));
        control_down_bg = ((ImageView) hasViews.internalFindViewById(R.id.control_down_bg));
        control_left_bg = ((ImageView) hasViews.internalFindViewById(R.id.control_left_bg));
        control_right_bg = ((ImageView) hasViews.internalFindViewById(R.id.control_right_bg));
        sound_disable_image = ((ImageView) hasViews.internalFindViewById(R.id.sound_disable_image));
        mic_disable_image = ((ImageView) hasViews.internalFindViewById(R.id.mic_disable_image));
        // Linear layouts: quality pickers, top and bottom bars, the four surface containers,
        // capture prompts and control panel rows.
        select_videoqualitylevel_layout_fourscreen = ((LinearLayout) hasViews.internalFindViewById(R.id.select_videoqualitylevel_layout_fourscreen));
        landscape_video_quailty_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.landscape_video_quailty_layout));
        top_linlayout = ((LinearLayout) hasViews.internalFindViewById(R.id.top_linlayout));
        bottom_linlayout = ((LinearLayout) hasViews.internalFindViewById(R.id.bottom_linlayout));
        live_camera_show_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.live_camera_show_layout));
        surfaceview_layout_camera_1 = ((LinearLayout) hasViews.internalFindViewById(R.id.surfaceview_layout_camera_1));
        surfaceview_layout_camera_2 = ((LinearLayout) hasViews.internalFindViewById(R.id.surfaceview_layout_camera_2));
        surfaceview_layout_camera_3 = ((LinearLayout) hasViews.internalFindViewById(R.id.surfaceview_layout_camera_3));
        surfaceview_layout_camera_4 = ((LinearLayout) hasViews.internalFindViewById(R.id.surfaceview_layout_camera_4));
        avs_back_title = ((LinearLayout) hasViews.internalFindViewById(R.id.avs_back_title));
        record_capture_prompt_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.record_capture_prompt_layout));
        record_capture_prompt_look = ((LinearLayout) hasViews.internalFindViewById(R.id.record_capture_prompt_look));
        record_capture_prompt_share = ((LinearLayout) hasViews.internalFindViewById(R.id.record_capture_prompt_share));
        record_capture_prompt_close = ((LinearLayout) hasViews.internalFindViewById(R.id.record_capture_prompt_close));
        land_record_capture_prompt_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.land_record_capture_prompt_layout));
        land_record_capture_prompt_look = ((LinearLayout) hasViews.internalFindViewById(R.id.land_record_capture_prompt_look));
        land_record_capture_prompt_share = ((LinearLayout) hasViews.internalFindViewById(R.id.land_record_capture_prompt_share));
        land_record_capture_prompt_close = ((LinearLayout) hasViews.internalFindViewById(R.id.land_record_capture_prompt_close));
        control_panel_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.control_panel_layout));
        privacy_mode_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.privacy_mode_layout));
        control_flip_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.control_flip_layout));
        speed_mode_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.speed_mode_layout));
        control_close_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.control_close_layout));
        // The three quality buttons with their cancel button, then the sound progress bar and one
        // loading bar per stream.
        cancel_select_video_quality_btn = ((Button) hasViews.internalFindViewById(R.id.cancel_select_video_quality_btn));
        videoqualitylevel_high_btn = ((Button) hasViews.internalFindViewById(R.id.videoqualitylevel_high_btn));
        videoqualitylevel_middle_btn = ((Button) hasViews.internalFindViewById(R.id.videoqualitylevel_middle_btn));
        videoqualitylevel_low_btn = ((Button) hasViews.internalFindViewById(R.id.videoqualitylevel_low_btn));
        sound_progress = ((ProgressBar) hasViews.internalFindViewById(R.id.sound_progress));
        progressBar_1 = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar_1));
        progressBar_2 = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar_2));
        progressBar_3 = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar_3));
        progressBar_4 = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar_4));
        // Text views for the group and camera labels, the per-screen warnings, the quality labels,
        // the resolution and the capture prompts.
        group_name = ((TextView) hasViews.internalFindViewById(R.id.group_name));
        camera_info = ((TextView) hasViews.internalFindViewById(R.id.camera_info));
        warn_select_label = ((TextView) hasViews.internalFindViewById(R.id.warn_select_label));
        view_warn_1 = ((TextView) hasViews.internalFindViewById(R.id.view_warn_1));
        view_warn_2 = ((TextView) hasViews.internalFindViewById(R.id.view_warn_2));
        view_warn_3 = ((TextView) hasViews.internalFindViewById(R.id.view_warn_3));
        view_warn_4 = ((TextView) hasViews.internalFindViewById(R.id.view_warn_4));
        camera_num = ((TextView) hasViews.internalFindViewById(R.id.camera_num));
        video_quailty_text_fourscreen = ((TextView) hasViews.internalFindViewById(R.id.video_quailty_text_fourscreen));
        landscape_video_quailty_text = ((TextView) hasViews.internalFindViewById(R.id.landscape_video_quailty_text));
        landscape_video_quailty_text_high = ((TextView) hasViews.internalFindViewById(R.id.landscape_video_quailty_text_high));
        landscape_video_quailty_text_middle = ((TextView) hasViews.internalFindViewById(R.id.landscape_video_quailty_text_middle));
        landscape_video_quailty_text_low = ((TextView) hasViews.internalFindViewById(R.id.landscape_video_quailty_text_low));
        tv_video_resolution = ((TextView) hasViews.internalFindViewById(R.id.tv_video_resolution));
        record_capture_prompt_label = ((TextView) hasViews.internalFindViewById(R.id.record_capture_prompt_label));
        land_record_capture_prompt_label = ((TextView) hasViews.internalFindViewById(R.id.land_record_capture_prompt_label));
        {
            // Copies the field into a local and checks it for null, so a layout without this id
            // just skips the listener instead of throwing.
            RelativeLayout control_up_layout = this.control_up_layout;
            if (control_up_layout!= null) {
                // All four direction layouts route to the same touchControlView, which receives
                // the touched view and can tell them apart by it.
                control_up_layout.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Whatever touchControlView returns decides whether the touch is consumed.
                        // Returning true keeps the following move and up events coming to this
                        // view.
                        return touchControlView(view, event);
                    }

                });
            }
        }
        {
            // Same wiring for the down layout; it is skipped when the layout lacks the id.
            RelativeLayout control_down_layout = this.control_down_layout;
            if (control_down_layout!= null) {
                control_down_layout.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return touchControlView(view, event);
                    }

                });
            }
        }
        {
            // Same wiring for the left layout, again guarded against a missing view.
            RelativeLayout control_left_layout = this.control_left_layout;
            if (control_left_layout!= null) {
                control_left_layout.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return touchControlView(view, event);
                    }

                });
            }
        }
        {
            // Same wiring for the right layout, the last of the four direction controls.
            RelativeLayout control_right_layout = this.control_right_layout;
            if (control_right_layout!= null) {
                control_right_layout.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return touchControlView(view, event);
                    }

                });
            }
        }
    }

    /**
     * Builds the launch intent from a plain context. startForResult will use that context
     * directly.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Builds from a platform fragment, so a result started through this builder returns to that
     * fragment.
     */
    public static IntentBuilder intent(android.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    /**
     * Builds from an androidx fragment. This fragment takes precedence over the others when
     * starting for a result.
     */
    public static IntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    /**
     * Builds an intent aimed at this activity. The fields inherited from the base builder, intent,
     * context and lastOptions, are read in startForResult.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder> {

        /**
         * At most one of these two fields is set, depending on which constructor ran. Both stay
         * null for the Context constructor.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AtHomeCameraLiveForFourSreen_.class);
        }

        public IntentBuilder(android.app.Fragment fragment) {
            // The context comes from the fragment's getActivity(), and the fragment itself is kept
            // so it receives the result.
            super(fragment.getActivity(), AtHomeCameraLiveForFourSreen_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment supportFragment) {
            // Same as the platform case: the host activity becomes the context, and the androidx
            // fragment is kept for delivering the result.
            super(supportFragment.getActivity(), AtHomeCameraLiveForFourSreen_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the launcher in a fixed order: androidx fragment, then platform fragment,
            // then an Activity context, and finally any other context. For example, a builder made
            // from an androidx fragment always launches through that fragment, even though its
            // context is also an Activity.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat passes the options bundle along with the request code, so
                        // the result comes back to this activity's onActivityResult.
                        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // activity is started plainly and requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned for every launch path and wraps the builder's context, so callers can chain
            // a follow-up action after starting.
            return new PostActivityStarter(context);
        }

    }

}
