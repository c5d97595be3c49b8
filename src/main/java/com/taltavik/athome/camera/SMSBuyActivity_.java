/*
 * Extends SMSBuyActivity to bind its view fields and cloud helper automatically and supplies a
 * fluent intent builder for starting it. During onCreate it installs its own view-change notifier
 * and registers itself, so each setContentView call triggers onViewChanged, which looks up the web
 * view, progress bar, failure layout and title line. The static intent methods return an
 * IntentBuilder_ that starts the activity from a context, a platform fragment or a support
 * fragment.
 */
package com.taltavik.athome.camera;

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

import com.taltavik.athome.camera.cloud.CloudBaseHelper;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SMSBuyActivity_
  extends SMSBuyActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Notifier owned by this instance; the setContentView overrides fire it so field binding follows
   * every content change.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public static SMSBuyActivity_.IntentBuilder_ intent(Context context) {
    return new SMSBuyActivity_.IntentBuilder_(context);
  }

  public static SMSBuyActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new SMSBuyActivity_.IntentBuilder_(fragment);
  }

  public static SMSBuyActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new SMSBuyActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped in only around init_ and super.onCreate, so the registration
    // in init_ lands on this instance's notifier; the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // cloudBase is set before super.onCreate, so the parent's onCreate can already use it.
    cloudBase = CloudBaseHelper.create(this, null);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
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
    // Fields are bound only after content is set; before that, and for ids absent from the layout,
    // they are null.
    buy_webView = ((WebView) hasViews.internalFindViewById(R.id.buy_webView));
    webview_pb = ((ProgressBar) hasViews.internalFindViewById(R.id.webview_pb));
    load_fail_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.load_fail_layout));
    title_line = ((ImageView) hasViews.internalFindViewById(R.id.title_line));
  }

  /**
   * Store keyed by type: getBean returns null for a type never put, and a second put for the same
   * type replaces the first.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  public <T> T getBean(Class<T> type) {
    return ((T) beans_.get(type));
  }

  public <T> void putBean(Class<T> type, T bean) {
    beans_.put(type, bean);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<SMSBuyActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, SMSBuyActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), SMSBuyActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), SMSBuyActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Tries the support fragment first, then the platform fragment, then an Activity context; a
      // plain context falls back to startActivity, so requestCode is ignored and no result comes
      // back.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
      } else {
        if (fragment_ != null) {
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
