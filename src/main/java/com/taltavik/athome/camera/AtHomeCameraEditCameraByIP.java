/*
 * Edit form for a camera reached by server IP and port, run as a tab inside the edit host.
 * onCreate fills the four fields and the remember toggle from the intent extras. onEnterKey walks
 * focus from field to field as the input filters report Enter. onSave validates the fields, asks
 * the server to check them, binds the camera to the user id and then closes the host with
 * RESULT_OK. userId, read once in onCreate, is the only state carried from loading to saving.
 */
package com.taltavik.athome.camera;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.taltavik.athome.util.DatabaseHelper;
import com.taltavik.athome.util.Logger;
import com.taltavik.athome.util.ServerApi;
import com.taltavik.athome.camera.filter.EmailInputFilter;
import com.taltavik.athome.camera.filter.KeyboardListener;
import com.taltavik.athome.camera.viewtools.BaseActivity;

/**
 * Edit form for a camera reached by server IP and port. onSave is called from the host's
 * header save button.
 */
public class AtHomeCameraEditCameraByIP extends BaseActivity implements ActivityAction, KeyboardListener {
    private EditText editCameraUserName;
    private EditText editCameraPassword;
    private ToggleButton toggleRememberPassword;
    private EditText editCameraIP;
    private EditText editCameraPort;
    private Button buttonSubmit;
    /**
     * Used only to hide the soft keyboard after Enter in the password field.
     */
    private InputMethodManager imm = null;

    private Bundle extras = null;

    /**
     * Owner the camera is bound to on save; onCreate replaces it with the user_id extra, which may
     * leave it null.
     */
    String userId = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editcamera_by_ip);

        editCameraIP = (EditText)findViewById(R.id.editcamera_ip);
        editCameraPort = (EditText)findViewById(R.id.editcamera_port);
        editCameraUserName = (EditText)findViewById(R.id.editcamera_username);
        editCameraPassword = (EditText)findViewById(R.id.camera_password);

        // Each field gets its own filter array and instance. The filter also receives this
        // activity as KeyboardListener, which lets it trigger onEnterKey.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new EmailInputFilter(this, this);
        editCameraIP.setFilters(filters);

        filters = new InputFilter[1];
        filters[0] = new EmailInputFilter(this, this);
        editCameraPort.setFilters(filters);

        filters = new InputFilter[1];
        filters[0] = new EmailInputFilter(this, this);
        editCameraUserName.setFilters(filters);

        filters = new InputFilter[1];
        filters[0] = new EmailInputFilter(this, this);
        editCameraPassword.setFilters(filters);

        toggleRememberPassword = (ToggleButton)findViewById(R.id.camera_allow_auto_login);

        buttonSubmit = (Button)findViewById(R.id.edit_camera_submit);
        buttonSubmit.setOnClickListener(new ConfirmClickListener(this));

        imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        // The extras are required, since without them the getString calls below throw; missing
        // string entries fall back to empty text.
        extras = getIntent().getExtras();

        userId = extras.getString("user_id");

        String username = extras.getString("username");
        if (username == null)
        {
            username = "";
        }

        String password = extras.getString("password");
        if (password == null)
        {
            password = "";
        }

        String remember_password = extras.getString("rem_pw");
        // Only the exact string "1" turns the toggle on; "0", any other value or a missing entry
        // leaves it off.
        boolean isRemember = ( remember_password!=null  && remember_password.equals("1"));

        String servIp = extras.getString("serv_ip");
        if (servIp == null)
        {
            servIp = "";
        }

        String servPort = extras.getString("serv_port");
        if (servPort == null)
        {
            servPort = "";
        }

        editCameraIP.setText(servIp);
        editCameraPort.setText(servPort);
        editCameraUserName.setText(username);
        editCameraPassword.setText(password);
        toggleRememberPassword.setChecked(isRemember);
    }

    @Override
    public final void onSave()
    {
        String camerIp = editCameraIP.getText().toString();
        String cameraPort =  editCameraPort.getText().toString();
        String cameraUserName = editCameraUserName.getText().toString();
        String cameraPassword = editCameraPassword.getText().toString();
        boolean isRemember = toggleRememberPassword.isChecked();

        Log.d("AtHomeCameraEditCameraByIP", " ipaddr=" + camerIp + " port=" + cameraPort + " user=" + cameraUserName + " On is" + isRemember);
        // Every field must hold something besides whitespace; for example a port of "  " trims to
        // empty and shows the error dialog instead of contacting the server.
        if (
                camerIp.trim().equals("")
                        ||cameraPort.trim().equals("")
                        ||cameraUserName.trim().equals("")
                        ||cameraPassword.trim().equals("")
        )
        {
            Log.d("AtHomeCameraEditCameraByIP", "Error: cid or user or pass is null !!!");

            String title = getResources().getString(R.string.error);
            String message = getResources().getString(R.string.edit_camera_error_message);
            String ok = getResources().getString(R.string.ok);
            AlertDialog.Builder alertDialogBuild = new AlertDialog.Builder(AtHomeCameraEditCameraByIP.this);
            alertDialogBuild.setTitle(title);
            alertDialogBuild.setMessage(message);
            alertDialogBuild.setIcon(R.drawable.iclogo);
            alertDialogBuild.setNeutralButton(ok, new DismissListener(AtHomeCameraEditCameraByIP.this)).show();
        }
        else
        {
            // An rt of 0 from checkCamera is treated as success. Only then is the camera bound to
            // userId and the host closed; otherwise the failure is shown and the form stays.
            int rt = 0;
            // The toggle travels to the server as "1" or "0", the same form onCreate reads from
            // rem_pw.
            String remember = isRemember ? "1" : "0";
            rt = ServerApi.checkIpServer(cameraUserName, cameraPassword, camerIp, cameraPort, remember);
            Logger.log(Log.DEBUG,"AtHomeCameraEditCameraByIP","rt="+rt);
            if (rt == 0)
            {

                // A DatabaseHelper is created just before bindCamera and
                // DatabaseHelper.closeDatabase is called right after it, so bindCamera runs
                // between the two.
                new DatabaseHelper(this);
                ServerApi.bindCamera(userId, cameraUserName, cameraPassword, camerIp, cameraPort, remember);
                DatabaseHelper.closeDatabase();
            }
            else
            {
                Toast.makeText(this, R.string.msg_tips_add_camera_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            // Reached only after a successful check and bind, since a failed check returns early
            // after its toast.
            finishWithResult();
        }
    }

    /**
     * The result and the finish go to the parent activity, the tab host, so that host's caller
     * sees RESULT_OK and the whole edit screen closes; the form must run inside a parent, as
     * getParent() is used without a check.
     */
    final void finishWithResult() {
        Intent launchIntent = new Intent();
        getParent().setResult(RESULT_OK,launchIntent);
        getParent().finish();
    }

    @Override
    public void onEnterKey() {
        // With nothing focused, Enter does nothing.
        View view = getWindow().getCurrentFocus();
        if (view != null) {
            int idIp =  editCameraIP.getId();
            int idPort =  editCameraPort.getId();
            int idUser =  editCameraUserName.getId();
            int idPass =  editCameraPassword.getId();

            int id = view.getId();

            // Focus moves from IP to port to user name to password, and Enter in the password
            // field hides the keyboard instead of moving on; HIDE_NOT_ALWAYS keeps the keyboard up
            // if the user opened it explicitly.
            if (id == idIp) {
                Logger.log(Log.DEBUG,"AtHomeCameraEditCameraByIP", " ip View ");
                editCameraPort.requestFocus();
            } else if (id == idPort) {
                Logger.log(Log.DEBUG,"AtHomeCameraEditCameraByIP", " port View ");
                editCameraUserName.requestFocus();
            } else if (id == idUser) {
                Logger.log(Log.DEBUG,"AtHomeCameraEditCameraByIP", " user View ");
                editCameraPassword.requestFocus();
            } else if (id == idPass) {
                Logger.log(Log.DEBUG,"AtHomeCameraEditCameraByIP", " pass View ");
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
