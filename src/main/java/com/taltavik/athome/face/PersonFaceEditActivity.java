/*
 * Lets the user rename, activate, ignore or delete one recognised face for a camera, then reports
 * the outcome back to the calling screen. The caller passes a camera id, an active state and an
 * index. onCreate reads the two face lists cached for that camera, picks the face from the ignore
 * list (state 0) or the person list (state 1), and fills in the image and the name field. Each
 * action shows a progress dialog and sends a request through the shared AvsCameraSetHandler
 * instance; activate, ignore and delete first ask for confirmation in a dialog. Replies arrive on
 * this activity's Handler, and a reply whose obj is 0 sets a result with an edit_flag and the
 * index, then finishes the activity.
 */
package com.taltavik.athome.face;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltavik.athome.camera.R;
import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.modelBean.PersonFace;

import com.taltavik.athome.manager.AvsCameraSetHandler;

import java.util.ArrayList;
import java.util.List;

public class PersonFaceEditActivity extends BaseActivity {
    private ImageView edit_face_image;
    private EditText edit_face;
    private TextView ignore_face;
    private TextView active_face;
    private TextView delete_face;
    private InputMethodManager inputMethodManager;
    private boolean showSoft;
    /**
     * Both lists start empty and are replaced in onCreate by this camera's cached lists. A null
     * from the cache becomes a fresh empty list, so later code never reads a null list.
     */
    public List<PersonFace> personList = new ArrayList<>();
    public List<PersonFace> ignoreList = new ArrayList<>();
    /**
     * 0 selects the ignore list and shows the activate button, and 1 selects the person list and
     * shows the ignore button. Any other value, including the -1 default, selects no face and
     * leaves both buttons as the layout defines them.
     */
    private int active_state;
    /**
     * Index into whichever list active_state picks. It is sent back unchanged as person_id so the
     * caller can locate the same entry.
     */
    private int position;
    private String cid;
    /**
     * Stays null when the chosen list is empty or active_state is neither 0 nor 1; no request is
     * sent while it is null.
     */
    private PersonFace personFace;
    private AvsCameraSetHandler avsCameraSetHandler;
    /**
     * Holds the trimmed text captured when save is pressed, so the reply handler returns the name
     * that was actually sent rather than the field's current contents.
     */
    private String newName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A custom title must be requested before super.onCreate and setContentView, because
        // requesting a window feature after content is added throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_face_edit_layout);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.client_face_recogn_cell_text, R.string.back_nav_item, R.string.save_btn, 0);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // cid is later passed to Long.valueOf, so it must be a decimal number string; a null or
        // non-numeric extra throws NumberFormatException there.
        cid = getIntent().getStringExtra("cidStr");
        active_state = getIntent().getIntExtra("active_state", -1);
        position = getIntent().getIntExtra("person_id", -1);
        personList = PersonFaceCache.getInstance().getPersonFaceList(cid);
        ignoreList = PersonFaceCache.getInstance().getIgnoreFaceList(cid);

        if (personList == null) {
            personList = new ArrayList<>();
        }
        if (ignoreList == null) {
            ignoreList = new ArrayList<>();
        }
        // initView must run before setData because setData writes into the views that initView
        // looks up.
        initView();
        setData();
        // Both setters run inside onCreate, before any click can reach onClick, so every request
        // below is made after the camera id and the reply handler are set.
        avsCameraSetHandler = AvsCameraSetHandler.getInstance();
        avsCameraSetHandler.setCid(Long.valueOf(cid));
        avsCameraSetHandler.setHandler(handler);
    }

    /**
     * Created on the main thread, so replies are handled there. The inherited dialog is dismissed
     * for every message, including unknown what codes and non-zero results, so a non-zero reply
     * closes the progress dialog and leaves the screen open with no result set.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case 1006:
                    // obj is cast to int, so it must be a boxed Integer; only 0 leads to a result.
                    // This result carries edit_flag delete together with active_state and
                    // person_id, so the caller knows which list and entry were affected.
                    if ((int) msg.obj == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("edit_flag", "delete");
                        intent.putExtra("active_state", active_state);
                        intent.putExtra("person_id", position);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;

                case 1003:
                    if ((int) msg.obj == 0) {
                        showToast(R.string.warnning_save_successfully);
                        Intent intent = new Intent();
                        // new_name returns the trimmed text that was sent in the request, and
                        // active_state tells the caller which list holds the renamed entry.
                        intent.putExtra("edit_flag", "updatenamme");
                        intent.putExtra("active_state", active_state);
                        intent.putExtra("new_name", newName);
                        intent.putExtra("person_id", position);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                // The activation and ignore results carry no active_state; the caller receives
                // only the flag and the index.
                case 1005:
                    if ((int) msg.obj == 0) {
                        // The cached face changes only once the camera has taken the request.
                        personFace.setActive(1);
                        Intent intent = new Intent();
                        intent.putExtra("edit_flag", "active");
                        intent.putExtra("person_id", position);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                // Mirrors the activation case: the cached face's active value becomes 0 and the
                // result carries edit_flag ignore.
                case 1004:
                    if ((int) msg.obj == 0) {
                        personFace.setActive(0);
                        Intent intent = new Intent();
                        intent.putExtra("edit_flag", "ignore");
                        intent.putExtra("person_id", position);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    };

    private void initView() {
        edit_face_image = (ImageView) findViewById(R.id.edit_face_image);
        edit_face = (EditText) findViewById(R.id.edit_face);

        ignore_face = (TextView) findViewById(R.id.ignore_face);
        active_face = (TextView) findViewById(R.id.active_face);
        delete_face = (TextView) findViewById(R.id.delete_face);

        ignore_face.setOnClickListener(this);
        active_face.setOnClickListener(this);
        delete_face.setOnClickListener(this);

        if (active_state == 0) {// 未激活
            ignore_face.setVisibility(View.GONE);
            active_face.setVisibility(View.VISIBLE);
        } else if (active_state == 1) {//已激活
            ignore_face.setVisibility(View.VISIBLE);
            active_face.setVisibility(View.GONE);
        }
        //软键盘监听
        edit_face.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener fires on every layout pass. showSoft latches the first call that
                // returns true and stops further attempts; until then, each layout pass tries
                // again.
                if (!showSoft) {
                    showSoft = inputMethodManager.showSoftInput(edit_face, 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ignore_face:
                openDialogToIgnoreFace();
                break;
            case R.id.active_face:
                openActiveFaceDialog();
                break;
            case R.id.delete_face:
                openDialogToDeleteFace();
                break;
            case R.id.opt_linlayout:
                progressDialogs();
                // The trimmed text, possibly empty, is sent as is; no length or blank check is
                // made before the request.
                newName = edit_face.getText().toString().trim();
                if (personFace != null) {
                    avsCameraSetHandler.updatePersonName(personFace.getPersonid(), newName);
                }
                break;
        }
    }

    /**
     * Asks the user to confirm activation. Because setCancelable is false, only the buttons close
     * the dialog. OK sends setPersonActive with 1, and the handler case that sets active to 1
     * processes the reply.
     */
    private void openActiveFaceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(R.string.client_person_enable_face_dialog_title);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
                if (personFace != null) {
                    progressDialogs();
                    avsCameraSetHandler.setPersonActive(personFace.getPersonid(), 1);
                }
            }
        });
        builder.show();
    }

    /**
     * Chooses the face by active_state: 0 reads ignoreList and 1 reads personList, each at the
     * index position. For example, active_state 1 and position 2 with three cached people shows
     * the third person. The selection then moves the cursor after the last character, so typing
     * appends to the name.
     */
    private void setData() {
        if (active_state == 0) {
            if (ignoreList != null && ignoreList.size() > 0) {
                personFace = ignoreList.get(position);
            }
        } else if (active_state == 1) {
            if (personList != null && personList.size() > 0) {
                personFace = personList.get(position);
            }
        }
        if (personFace != null) {
            edit_face_image.setImageBitmap(personFace.getImage());
            edit_face.setText(personFace.getPersonname());
            edit_face.setSelection(edit_face.getText().toString().length());
        }
    }

    /**
     * Sends the face's id together with its current active value. Because the dialog is
     * cancelable, pressing back closes it without sending anything.
     */
    public void openDialogToDeleteFace() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.client_person_delete_face_dialog_title);
        builder.setMessage(R.string.client_person_delete_face_dialog_tips);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
                if (personFace != null) {
                    progressDialogs();
                    avsCameraSetHandler.deletePerson(personFace.getPersonid(), personFace.getActive());
                }
            }
        });
        builder.show();
    }

    /**
     * Sends active value 0. Unlike the activation dialog, this one can be closed with back without
     * sending anything.
     */
    public void openDialogToIgnoreFace() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.client_person_ignore_face_dialog_title);
        builder.setMessage(R.string.client_person_ignore_face_dialog_tips);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
                if (personFace != null) {
                    progressDialogs();
                    avsCameraSetHandler.setPersonActive(personFace.getPersonid(), 0);
                }
            }
        });
        builder.show();
    }

    private void openIgnoreFaceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title);
        builder.setMessage("忽略之后将不会收到熟悉人脸报警信息\n您是否要忽略当前选中的人脸？");
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
                if (personFace != null) {
                    avsCameraSetHandler.setPersonActive(personFace.getPersonid(), 0);
                }
            }
        });
        builder.show();
    }

    private void openDeleteFaceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title);
        builder.setMessage("您是否要删除当前选中的人脸？");
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
                if (personFace != null) {
                    progressDialogs();
                    avsCameraSetHandler.deletePerson(personFace.getPersonid(), personFace.getActive());
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handler on the shared instance stops later replies from calling setResult
        // or finish on this destroyed activity.
        avsCameraSetHandler.setHandler(null);
    }
}
