/*
 * Lets a user ask for a password email. The send button checks the typed address and passes a
 * valid one to a UserHandler request. The outcome comes back as a Message on this activity's
 * handler, which closes the inherited dialog and shows a toast for the result code. The
 * UserHandler is created in onCreate with that handler and released in onDestroy.
 */
package com.taltavik.athome.camera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.view.toast.ToastUtils;

import com.taltavik.athome.manager.UserHandler;

import com.taltavik.athome.util.CacheKeyUtils;

public class UserGetPasswordToCidList extends BaseActivity {
    InputMethodManager imm;
    private String email;
    private EditText emailet;
    private View send_mail_btn;
    UserHandler userHanle;


    /**
     * Every message first dismisses any open dialog. Codes 1, 1007 and 1020 each pick a toast, and
     * any other code only closes the dialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (msg.what) {

                case 1:
                    showToast(R.string.warnning_request_failed);
                    break;

                case 1007:
                    showToast(R.string.warnning_recommend_mail_result_sent);
                    break;
                case 1020:
                    showToast(R.string.warnning_invalid_account);
                    break;
            }

        }
    };


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.athome_server_login) {
            // Trimming means an address made only of spaces counts as empty.
            email = emailet.getText().toString().trim();


            // An empty address puts focus back on the field and opens the soft keyboard instead of
            // warning. A non-empty but malformed one gets a toast, and only a valid one is sent.
            if (CacheKeyUtils.isEmpty(email)) {
                emailet.setFocusableInTouchMode(true);
                emailet.requestFocus();
                imm.showSoftInput(emailet, 0);
            } else if (!CacheKeyUtils.isEmail(email)) {
                ToastUtils.makeText(this, R.string.warnning_email_address_validation, Toast.LENGTH_SHORT);
            } else {
                userHanle.requestPasswordEmail(email);
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The custom title feature has to be requested before super.onCreate and setContentView
        // add content, or Android rejects the request.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getpwdtocidlist);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.member_forget_password_controller_title,
                R.string.back_nav_item, R.string.cancel_btn, 2);
        isExit = false;
        send_mail_btn = findViewById(R.id.athome_server_login);
        send_mail_btn.setOnClickListener(this);

        emailet = (EditText) findViewById(R.id.email);

        // Prefills the address passed in the "email_username" extra; with no extra the field
        // starts blank.
        emailet.setText(getIntent().getStringExtra("email_username"));
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The handler passed here is the one whose messages drive the toasts above.
        userHanle = new UserHandler(handler, userInfo, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (userHanle != null) {
            userHanle.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
