package com.taltavik.athome.face;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.taltavik.athome.camera.R;
import com.taltavik.athome.camera.viewtools.BaseActivity;
import com.taltavik.athome.manager.AvsCameraSetHandler;
import com.taltavik.athome.modelBean.PersonFace;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Adds a face to a camera (extra "cidStr"): a picture chosen from the device and a name. When the
 * camera has added it, the new face is broadcast to the face list and the screen closes.
 */
public class PersonFaceAddActivity extends BaseActivity {
	private static final int PICK_PICTURE = 1;
	/** Longest side of the picture sent to the camera and broadcast to the list. */
	private static final int MAX_SIDE = 240;

	private ImageView add_face_image;
	private EditText add_face_name;
	private Bitmap picture;
	private byte[] jpeg;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1007) {
				return;
			}
			dismissDialog();
			PersonFace face = (PersonFace) msg.obj;
			if (face == null) {
				showToast(R.string.warnning_request_failed);
				return;
			}
			Intent added = new Intent("com.taltavik.athome.camera.add_face_success");
			added.setPackage(getPackageName());
			added.putExtra("personid", face.getPersonid());
			added.putExtra("createtime", face.getCreatetime());
			added.putExtra("facename", face.getPersonname());
			added.putExtra("image", jpeg);
			sendBroadcast(added);
			setResult(RESULT_OK);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_face_add_layout);
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.face_add, R.string.back_nav_item, R.string.save_btn, 0);
		add_face_image = (ImageView) findViewById(R.id.add_face_image);
		add_face_name = (EditText) findViewById(R.id.add_face_name);
		findViewById(R.id.add_face_pick).setOnClickListener(this);
		AvsCameraSetHandler avs = AvsCameraSetHandler.getInstance();
		avs.setCid(Long.valueOf(getIntent().getStringExtra("cidStr")));
		avs.setHandler(handler);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_face_pick:
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE);
			break;
		case R.id.opt_linlayout:
			String name = add_face_name.getText().toString().trim();
			if (name.isEmpty()) {
				showToast(R.string.client_person_add_face_name_null_tips);
			} else if (picture == null) {
				showToast(R.string.face_picture_null_tips);
			} else {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
				jpeg = out.toByteArray();
				progressDialogs();
				AvsCameraSetHandler.getInstance().addPerson(name, jpeg);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap bitmap = null;
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			showToast(R.string.face_picture_null_tips);
			return;
		}
		float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		picture = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		add_face_image.setImageBitmap(picture);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AvsCameraSetHandler.getInstance().setHandler(null);
	}
}
