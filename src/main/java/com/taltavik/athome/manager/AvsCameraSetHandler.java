package com.taltavik.athome.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.taltavik.athome.modelBean.PersonFace;
import com.taltavik.athome.modelBean.enumType.TaltavikMusicCmdType;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.FaceInfo;
import com.taltavik.rvs.viewer.callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the settings and face requests of the current camera (setCid) through the camera SDK and
 * posts each answer to the current handler (setHandler). What the message says (obj):
 * 1000 the power-save setting (Integer 1 on, 0 off), 1001 the power-save save status (Integer,
 * 0 done) or, for requestFaceList, the faces (List of PersonFace, no images, null when failed),
 * 1002 face images (Map of person id to Bitmap), 1003 rename, 1004 ignore, 1005 activate,
 * 1006 delete (Integer status, 0 done), 1007 the added face (PersonFace, null when failed); sendCommand answers with its command as what.
 */
public class AvsCameraSetHandler {
	private static final AvsCameraSetHandler INSTANCE = new AvsCameraSetHandler();
	private volatile Handler handler;
	private volatile long cid;
	private Context context;

	public static AvsCameraSetHandler getInstance() {
		return INSTANCE;
	}

	/** Starts anew: no camera and no handler until they are set. */
	public void init() {
		handler = null;
		cid = 0;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public void requestSettings() {
		command().reqPowerSave(cid, reply(1000, false));
	}

	public void setPowerSave(int powerSave) {
		command().setPowerSave(cid, powerSave, reply(1001, true));
	}

	public void requestFaceList() {
		command().reqFaceList(cid, new ResultCallback<List<FaceInfo>>() {
			@Override
			public void onResult(long requestId, int status, List<FaceInfo> faces) {
				List<PersonFace> list = null;
				if (faces != null) {
					list = new ArrayList<PersonFace>();
					for (FaceInfo f : faces) {
						list.add(toPersonFace(f));
					}
				}
				post(1001, list);
			}
		});
	}

	/** Answers 1002 with the image of the face, or an empty map when it has none. */
	public void requestFaceImage(final int personId) {
		command().reqFaceImage(cid, personId, new ResultCallback<byte[]>() {
			@Override
			public void onResult(long requestId, int status, byte[] jpeg) {
				Map<Integer, Bitmap> images = new HashMap<Integer, Bitmap>();
				if (jpeg != null) {
					images.put(personId, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
				}
				post(1002, images);
			}
		});
	}

	public void updatePersonName(int personId, String name) {
		command().setFaceName(cid, personId, name, reply(1003, true));
	}

	/** active 1 activates (answer 1005), 0 ignores (answer 1004). */
	public void setPersonActive(int personId, int active) {
		command().setFaceActive(cid, personId, active, reply(active == 1 ? 1005 : 1004, true));
	}

	/** active is the list the face is in; the camera deletes it by its id. */
	public void deletePerson(int personId, int active) {
		command().deleteFace(cid, personId, reply(1006, true));
	}

	/** Adds an active face with its JPEG image; answers 1007 with the new face (no image), null when failed. */
	public void addPerson(String name, byte[] image) {
		command().addFace(cid, name, image, new ResultCallback<FaceInfo>() {
			@Override
			public void onResult(long requestId, int status, FaceInfo f) {
				post(1007, f == null ? null : toPersonFace(f));
			}
		});
	}

	/** ADD_MP3_REQ uploads the data's first file under fileName; answers with cmd as what. */
	public void sendCommand(int cmd, String fileName, String param, List<byte[]> data) {
		if (cmd == TaltavikMusicCmdType.ADD_MP3_REQ.intValue() && !data.isEmpty()) {
			command().sendAlarmMusic(cid, fileName, data.get(0), reply(cmd, true));
		} else {
			post(cmd, 1);
		}
	}

	private static PersonFace toPersonFace(FaceInfo f) {
		PersonFace face = new PersonFace();
		face.setPersonid(f.personId);
		face.setPersonname(f.name);
		face.setActive(f.active);
		face.setCreatetime(f.createTime);
		return face;
	}

	private static Command command() {
		return Viewer.getViewer().getCommand();
	}

	/** Posts the status (statusOnly) or the result with what; a failed query posts nothing. */
	private <T> ResultCallback<T> reply(final int what, final boolean statusOnly) {
		return new ResultCallback<T>() {
			@Override
			public void onResult(long requestId, int status, T result) {
				if (statusOnly) {
					post(what, status);
				} else if (result != null) {
					post(what, result);
				}
			}
		};
	}

	private void post(int what, Object obj) {
		Handler h = handler;
		if (h != null) {
			h.obtainMessage(what, obj).sendToTarget();
		}
	}
}
