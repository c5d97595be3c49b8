/*
 * Prepares the face list screen by binding its many slot views when content is set, and offers a
 * builder for launching it. onCreate installs the instance notifier as the current one, init_
 * registers this activity on it, and the base onCreate runs before the previous notifier is put
 * back. Each setContentView overload then fires that notifier, whose callback onViewChanged fills
 * the inherited layout, image and text fields by id. IntentBuilder_ launches the screen from a
 * Context or either fragment type and picks the launcher for result requests from what it was
 * built with.
 */
package com.taltavik.athome.face;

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

import androidx.core.app.ActivityCompat;

import com.taltavik.athome.camera.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonFaceDataListActivity_ extends PersonFaceDataListActivity implements HasViews, OnViewChangedListener {
    /**
     * Made current during onCreate so that the registration in init_ attaches to this instance
     * rather than to any other notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Maps a class to one object; a later putBean under the same class overwrites the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Unlike other screens it loads no resources here; its only job is registering the view-change
     * listener while the instance notifier is current.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public <T> T getBean(Class<T> clazz) {
        // Missing keys give null; the unchecked cast means a type mismatch only surfaces where the
        // result is assigned.
        return ((T)(beans_.get(clazz)));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The lookup runs after super has inflated the layout, so findViewById can see the new
        // views; the other two overloads follow the same order.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Same rebinding as the resource-id overload, for a view given directly with layout
        // params.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Same rebinding for a view given without params.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starting is deferred: the builder collects extras and options until start or startForResult
     * is called.
     */
    public static PersonFaceDataListActivity_.IntentBuilder_ intent(Context context) {
        return new PersonFaceDataListActivity_.IntentBuilder_(context);
    }

    public static PersonFaceDataListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PersonFaceDataListActivity_.IntentBuilder_(fragment);
    }

    public static PersonFaceDataListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new PersonFaceDataListActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public <T extends View> T internalFindViewById(int id) {
        // No type check happens here; the requested view class is trusted, and a wrong one throws
        // ClassCastException in the caller.
        return ((T)(findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Route view-change notifications to this activity's notifier while it is being created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run while onViewChangedNotifier_ is current and before super.onCreate, or the
        // base class setting its layout would notify nobody and leave the fields null.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier limits the swap to this onCreate call, so registrations
        // made afterwards go where they went before.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds every inherited slot field by id: six numbered entries for each face group, two
        // add entries, ten empty placeholders and the group headers. A missing id yields a null
        // field and a view of another class throws; the whole set is rebound on each
        // setContentView.
        konwn_face_layout1 = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_face_layout1));
        konwn_face_layout2 = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_face_layout2));
        konwn_face_layout3 = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_face_layout3));
        konwn_face_layout4 = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_face_layout4));
        konwn_face_layout5 = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_face_layout5));
        konwn_face_layout6 = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_face_layout6));
        konwn_add_layout1 = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_add_layout1));
        konwn_add_layout2 = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_add_layout2));
        unkonwn_face_layout1 = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_layout1));
        unkonwn_face_layout2 = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_layout2));
        unkonwn_face_layout3 = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_layout3));
        unkonwn_face_layout4 = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_layout4));
        unkonwn_face_layout5 = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_layout5));
        unkonwn_face_layout6 = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_layout6));
        empty_layout1 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout1));
        empty_layout2 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout2));
        empty_layout3 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout3));
        empty_layout4 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout4));
        empty_layout5 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout5));
        empty_layout6 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout6));
        empty_layout7 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout7));
        empty_layout8 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout8));
        empty_layout9 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout9));
        empty_layout10 = ((LinearLayout) hasViews.internalFindViewById(R.id.empty_layout10));
        konwn_face_up_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_face_up_layout));
        konwn_face_down_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.konwn_face_down_layout));
        unkonwn_face_up_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_up_layout));
        unkonwn_face_down_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_down_layout));
        unkonwn_face_title_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.unkonwn_face_title_layout));
        // Image fields use the same numbering 1 to 6 as the layout slots above, so slot n pairs
        // with image n.
        konwn_face_image1 = ((ImageView) hasViews.internalFindViewById(R.id.konwn_face_image1));
        konwn_face_image2 = ((ImageView) hasViews.internalFindViewById(R.id.konwn_face_image2));
        konwn_face_image3 = ((ImageView) hasViews.internalFindViewById(R.id.konwn_face_image3));
        konwn_face_image4 = ((ImageView) hasViews.internalFindViewById(R.id.konwn_face_image4));
        konwn_face_image5 = ((ImageView) hasViews.internalFindViewById(R.id.konwn_face_image5));
        konwn_face_image6 = ((ImageView) hasViews.internalFindViewById(R.id.konwn_face_image6));
        unkonwn_face_image1 = ((ImageView) hasViews.internalFindViewById(R.id.unkonwn_face_image1));
        unkonwn_face_image2 = ((ImageView) hasViews.internalFindViewById(R.id.unkonwn_face_image2));
        unkonwn_face_image3 = ((ImageView) hasViews.internalFindViewById(R.id.unkonwn_face_image3));
        unkonwn_face_image4 = ((ImageView) hasViews.internalFindViewById(R.id.unkonwn_face_image4));
        unkonwn_face_image5 = ((ImageView) hasViews.internalFindViewById(R.id.unkonwn_face_image5));
        unkonwn_face_image6 = ((ImageView) hasViews.internalFindViewById(R.id.unkonwn_face_image6));
        // Text fields follow the same 1 to 6 numbering, pairing each label with its slot and
        // image.
        konwn_face_text1 = ((TextView) hasViews.internalFindViewById(R.id.konwn_face_text1));
        konwn_face_text2 = ((TextView) hasViews.internalFindViewById(R.id.konwn_face_text2));
        konwn_face_text3 = ((TextView) hasViews.internalFindViewById(R.id.konwn_face_text3));
        konwn_face_text4 = ((TextView) hasViews.internalFindViewById(R.id.konwn_face_text4));
        konwn_face_text5 = ((TextView) hasViews.internalFindViewById(R.id.konwn_face_text5));
        konwn_face_text6 = ((TextView) hasViews.internalFindViewById(R.id.konwn_face_text6));
        unkonwn_face_text1 = ((TextView) hasViews.internalFindViewById(R.id.unkonwn_face_text1));
        unkonwn_face_text2 = ((TextView) hasViews.internalFindViewById(R.id.unkonwn_face_text2));
        unkonwn_face_text3 = ((TextView) hasViews.internalFindViewById(R.id.unkonwn_face_text3));
        unkonwn_face_text4 = ((TextView) hasViews.internalFindViewById(R.id.unkonwn_face_text4));
        unkonwn_face_text5 = ((TextView) hasViews.internalFindViewById(R.id.unkonwn_face_text5));
        unkonwn_face_text6 = ((TextView) hasViews.internalFindViewById(R.id.unkonwn_face_text6));
        // The last two fields are RelativeLayouts, so the layout must declare these ids with that
        // view class for the casts to succeed.
        face_guide_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.face_guide_layout));
        guide_add_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.guide_add_layout));
    }

    /**
     * Builds launch intents aimed at PersonFaceDataListActivity_; the intent and last options come
     * from the base builder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PersonFaceDataListActivity_.IntentBuilder_> {

        /**
         * Only the constructor taking a platform Fragment sets this; it stays null otherwise.
         */
        private Fragment fragment_;
        /**
         * Set only by the androidx Fragment constructor; it is checked before fragment_ when
         * starting.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PersonFaceDataListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the builder's context for the intent and the
            // returned starter.
            super(fragment.getActivity(), PersonFaceDataListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PersonFaceDataListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a support fragment the result goes back to that fragment; otherwise the
            // platform fragment, then an Activity context, are tried in turn.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat passes the options bundle to the activity launch along
                        // with the request code.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // Without an Activity no result can be delivered, so the request code is
                        // ignored and a plain start is done.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The starter keeps the launching context so callers can chain post-start calls.
            return new PostActivityStarter(context);
        }

    }

}
