/*
 * Shows a survey invitation with an Html-formatted label. The survey button builds a survey URL
 * and opens it in ShowWebViewActivity, and the close button finishes the activity. Opening the
 * screen also stores ShowUserSurveyState as false in the inherited userInfo preferences.
 */
package com.taltavik.athome.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltavik.athome.camera.viewtools.BaseActivity;

import org.androidannotations.annotations.ViewById;

import com.taltavik.athome.manager.CloudServiceManager;

import com.taltavik.athome.util.AppConstants;
import com.taltavik.athome.util.AppUtils;
import com.taltavik.athome.util.CacheKeyUtils;
import com.taltavik.athome.util.SurveyUrls;

import java.text.MessageFormat;

public class UserSurvey extends BaseActivity {
	@ViewById(R.id.btn_survey)
	Button btn_survey;

	@ViewById(R.id.user_survey_alter_text)
	TextView user_survey_alter_text;

	@ViewById(R.id.image_close_btn)
	RelativeLayout image_close_btn;

	String sessionid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_survey);

		Spanned text = Html.fromHtml(getResources().getString(R.string.investview_bottom_label));
		user_survey_alter_text.setText(text);
		sessionid = CloudServiceManager.getInstance().getSessionId();

		btn_survey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "";
				// SERVER_MODE 1 picks SURVEY_URL_MODE_ONE and any other value picks the default
				// template. Both get the same five arguments in this order: session id, local_cid
				// (empty if unset), client tag, client code and client info.
				if (AppConstants.SERVER_MODE == 1) {
					url = MessageFormat.format(SurveyUrls.SURVEY_URL_MODE_ONE, sessionid, userInfo.getString("local_cid", ""),
							AppConstants.CLIENT_TAG, CacheKeyUtils.getClientCode(), AppUtils.getClientInfo(UserSurvey.this));
				} else {
					url = MessageFormat.format(SurveyUrls.SURVEY_URL_DEFAULT, sessionid, userInfo.getString("local_cid", ""),
							AppConstants.CLIENT_TAG, CacheKeyUtils.getClientCode(), AppUtils.getClientInfo(UserSurvey.this));
				}

				Intent it = new Intent(UserSurvey.this, ShowWebViewActivity.class);
				it.putExtra("url", url);
				it.putExtra("title", R.string.investview_top_label);
				startActivity(it);
			}
		});

		image_close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// commit writes the flag synchronously, so the stored state changes as soon as this screen
		// is created.
		userInfo.edit().putBoolean("ShowUserSurveyState", false).commit();

	}

}
