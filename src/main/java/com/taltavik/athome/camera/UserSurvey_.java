/*
 * Extends UserSurvey to bind its @ViewById fields and to offer an intent builder for starting it.
 * During onCreate it installs its own OnViewChangedNotifier and registers this activity as a
 * listener, so each setContentView call triggers onViewChanged, which looks up the three views.
 * The previous notifier is restored after super.onCreate returns. IntentBuilder targets
 * UserSurvey_ and can start it from a Context, a platform Fragment or an androidx Fragment.
 */
package com.taltavik.athome.camera;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserSurvey_ extends UserSurvey implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    /**
     * Per-activity bean store keyed by class. getBean returns null for a class that was never put,
     * and its cast to T is unchecked.
     */
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();



    public static UserSurvey_.IntentBuilder intent(Context context) {
        return new UserSurvey_.IntentBuilder(context);
    }

    public static UserSurvey_.IntentBuilder intent(Fragment fragment) {
        return new UserSurvey_.IntentBuilder(fragment);
    }

    public static UserSurvey_.IntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new UserSurvey_.IntentBuilder(fragment);
    }

    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap has to wrap super.onCreate, because UserSurvey.onCreate calls
        // setContentView and then uses the bound views right away.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means the lookups in onViewChanged see the new
        // layout. Each setContentView overload does the same.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // internalFindViewById returns null for an id missing from the current layout, which
        // leaves that field null.
        btn_survey = hasViews.internalFindViewById(R.id.btn_survey);
        user_survey_alter_text = hasViews.internalFindViewById(R.id.user_survey_alter_text);
        image_close_btn = hasViews.internalFindViewById(R.id.image_close_btn);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment supportFragment_;

        public IntentBuilder(Context context) {
            super(context, UserSurvey_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's activity supplies the context. The fragment itself is kept so
            // startForResult can route the result back to it.
            super(fragment.getActivity(), UserSurvey_.class);
            fragment_ = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), UserSurvey_.class);
            supportFragment_ = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting prefers the androidx fragment, then the platform fragment, so the result
            // returns to the fragment that asked. With neither, an Activity context starts for
            // result, while any other context falls back to startActivity, and no result is
            // delivered.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
