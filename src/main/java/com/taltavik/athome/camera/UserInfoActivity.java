/*
 * Shows whether the account has a bound phone number and lets the user bind or change it. initView
 * reads the number and zone from the shared AtHomeHttpClient account info and puts the row in an
 * unbound state or a bound state. In the unbound state the row is clickable, the arrow is shown
 * and the update button is hidden; in the bound state the number is shown, the row is inert and
 * the update button appears. Both buttons start BindPhoneNumberActivity with request code 8012,
 * and onActivityResult switches the views to the bound state when that activity returns RESULT_OK.
 */
package com.taltavik.athome.camera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.rvs.viewer.bean.AccountInfo;

import com.taltavik.athome.util.CacheKeyUtils;
import com.taltavik.athome.util.DebugLog;

import com.taltavik.athome.http.AtHomeHttpClient;

public class UserInfoActivity extends BaseActivity {
    private RelativeLayout bind_phone_layout;
    private TextView bind_info_tv;
    private TextView phone_number_tv;
    private ImageView bind_info_arrow;
    private Button update_phone_number;

    private String mBindPhoneNumber;
    private String mBindZone;
    private AccountInfo accountInfo;
    private SharedPreferences userInfo;

    private AtHomeHttpClient atHomeHttp;

    private void initView(){
        bind_phone_layout = (RelativeLayout) findViewById(R.id.bind_phone_layout);
        bind_info_tv = (TextView) findViewById(R.id.bind_info_tv);
        phone_number_tv = (TextView) findViewById(R.id.phone_number_tv);
        bind_info_arrow = (ImageView) findViewById(R.id.bind_info_arrow);
        update_phone_number = (Button) findViewById(R.id.update_phone_number);
        update_phone_number.setOnClickListener(this);

        // accountInfo has to be set before initView runs, which onCreate does just before calling
        // it.
        mBindPhoneNumber  = accountInfo.phoneNumber;
        mBindZone = accountInfo.zone;

        Log.e(TAG,"UserInfoActivity mBindPhoneNumber=="+mBindPhoneNumber
                                                                        +",mBindZone=="+mBindZone);
        DebugLog.log("UserInfoActivity mBindPhoneNumber=="+mBindPhoneNumber
        +",mBindZone=="+mBindZone);
        // Both the phone number and the zone are needed to count as bound
        if (CacheKeyUtils.isEmpty(mBindPhoneNumber)||CacheKeyUtils.isEmpty(mBindZone)) {
            bind_info_tv.setText(R.string.client_bindmobile_unbound);
            bind_info_tv.setTextColor(getResources().getColorStateList(R.color.area_code_text_color_selector));
            phone_number_tv.setText(R.string.client_userinfo_phonenumber_label);
            bind_info_arrow.setVisibility(View.VISIBLE);
            // When unbound, the whole row opens the binding screen, so it is made clickable and
            // given this activity as its listener.
            bind_phone_layout.setClickable(true);
            bind_phone_layout.setOnClickListener(this);
            update_phone_number.setVisibility(View.GONE);
        } else {
            bind_info_tv.setText(R.string.client_bindmobile_bound);
            bind_info_tv.setTextColor(getResources().getColor(R.color.login_zone_code_color));
            phone_number_tv.setText(mBindPhoneNumber);
            bind_info_arrow.setVisibility(View.GONE);
            bind_phone_layout.setClickable(false);
            // When bound, the row listener is removed, so only the update button leads to the
            // binding screen.
            bind_phone_layout.setOnClickListener(null);
            update_phone_number.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8012){
            if (resultCode == RESULT_OK){
                // Only the "phone_number" extra is read, and the zone is not. The row listener set
                // earlier stays attached while clickability is turned off.
                String phoneNumber = data.getStringExtra("phone_number");
                bind_info_tv.setText(R.string.client_bindmobile_bound);
                bind_info_tv.setTextColor(getResources().getColor(R.color.login_zone_code_color));
                phone_number_tv.setText(phoneNumber);
                bind_info_arrow.setVisibility(View.GONE);
                bind_phone_layout.setClickable(false);
                update_phone_number.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // One intent serves both controls. The boolean "update_phone_number" extra is false for a
        // first bind from the row and true for a change from the button. The shared request code
        // 8012 routes either result to onActivityResult.
        Intent intent = new Intent(this,BindPhoneNumberActivity.class);
        switch (id) {
            case R.id.bind_phone_layout:
                intent.putExtra("update_phone_number",false);
                startActivityForResult(intent,8012);
                break;
            case R.id.update_phone_number:
                intent.putExtra("update_phone_number",true);
                startActivityForResult(intent,8012);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);

        // Views and account data are set up only on a fresh start. When the activity is recreated
        // from saved state, it finishes instead of rebuilding.
        if (savedInstanceState == null) {
            setContentView(R.layout.user_info_layout);

            customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.client_userinfo_label,
                    R.string.back_nav_item, 0, 2);

            userInfo = getSharedPreferences("", Context.MODE_PRIVATE);
            atHomeHttp = AtHomeHttpClient.getInstance();
            accountInfo = atHomeHttp.getAccountInfo();

            initView();
        }else {
            finish();
        }
    }
}
