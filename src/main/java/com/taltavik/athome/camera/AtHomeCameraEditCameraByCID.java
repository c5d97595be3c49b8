package com.taltavik.athome.camera;

import android.os.Bundle;

import com.taltavik.athome.util.ServerApi;

/** Tab page of the edit host: the server's cid, user and password; save rewrites its row as a cid server. */
public class AtHomeCameraEditCameraByCID extends AtHomeCameraAddCameraByCID {
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fields are filled after super has set them up.
		Bundle extras = getIntent().getExtras();
		userId = extras.getString("user_id");
		cidField.setText(extras.getString("serv_cid"));
		userField.setText(extras.getString("username"));
		passField.setText(extras.getString("password"));
	}

	@Override
	void store(String user, String pass, String cid) {
		// Rewrites the row of userId instead of inserting a new one.
		ServerApi.bindCidServer(userId, user, pass, cid, "1");
	}
}
