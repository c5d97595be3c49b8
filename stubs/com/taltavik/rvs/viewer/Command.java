// Stand-in for the camera SDK (a device SDK that cannot be had here): sends requests and queries
// to simulated cameras. Each call returns a request id at once; the answer comes later on the
// main Looper through the callback set at that time, read from the camera's simulated state.
package com.taltavik.rvs.viewer;

import android.os.Handler;
import android.os.Looper;

import com.taltavik.rvs.viewer.bean.FaceInfo;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.QueryCommandCallback;
import com.taltavik.rvs.viewer.callback.ResultCallback;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.sim.CameraSimulator;
import com.taltavik.rvs.viewer.sim.SdRecording;
import com.taltavik.rvs.viewer.sim.SimCamera;
import com.taltavik.rvs.viewer.sim.SimFace;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public class Command {
    /** Status passed to onCmdRequestStatus when a camera cannot answer. */
    static final int STATUS_FAILED = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastRequestId;
    private CommandCallback cmdCallback;
    private QueryCommandCallback queryCmdCallback;

    Command() {
    }

    public void setCmdCallback(CommandCallback callback) {
        this.cmdCallback = callback;
    }

    public void setQueryCmdCallback(QueryCommandCallback callback) {
        this.queryCmdCallback = callback;
    }

    /**
     * Asks a camera for its SD card sizes. An online camera answers through
     * onReqStreamerSDCardInfo (total 0 when it has no card); an unknown, offline or
     * wrong-password camera answers onCmdRequestStatus with status 1.
     */
    public long reqStreamerSDCardInfo(final long cid) {
        final long requestId = nextRequestId();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SimCamera camera = CameraSimulator.getCamera(cid);
                if (camera == null || !camera.isOnline()) {
                    if (cmdCallback != null) {
                        cmdCallback.onCmdRequestStatus(requestId, STATUS_FAILED);
                    }
                    return;
                }
                if (queryCmdCallback != null) {
                    queryCmdCallback.onReqStreamerSDCardInfo(requestId, camera.getSdTotalSize(),
                            camera.getSdFreeSize());
                }
            }
        });
        return requestId;
    }

    /** The camera's power-save setting (1 on, 0 off). */
    public long reqPowerSave(long cid, ResultCallback<Integer> callback) {
        return answer(cid, callback, SimCamera::getPowerSave);
    }

    public long setPowerSave(long cid, final int powerSave, ResultCallback<Integer> callback) {
        return answer(cid, callback, camera -> camera.setPowerSave(powerSave).getPowerSave());
    }

    /** The recordings of this type on the camera's SD card, in the camera's order. */
    public long reqRecordList(long cid, final RvsRecordType type, ResultCallback<List<RecordFileInfo>> callback) {
        return answer(cid, callback, camera -> {
            List<RecordFileInfo> list = new ArrayList<RecordFileInfo>();
            for (SdRecording r : camera.getSdRecordings()) {
                if (r.getType() == type) {
                    list.add(new RecordFileInfo(r.getCamIndex(), r.getStartTime(), r.getEndTime()));
                }
            }
            return list;
        });
    }

    public long reqFaceList(long cid, ResultCallback<List<FaceInfo>> callback) {
        return answer(cid, callback, camera -> {
            List<FaceInfo> list = new ArrayList<FaceInfo>();
            for (SimFace f : camera.getFaces()) {
                list.add(new FaceInfo(f.getPersonId(), f.getName(), f.getActive(), f.getCreateTime()));
            }
            return list;
        });
    }

    /** The JPEG bytes of a face's image. */
    public long reqFaceImage(long cid, final int personId, ResultCallback<byte[]> callback) {
        return answer(cid, callback, camera -> {
            SimFace face = camera.getFace(personId);
            return face == null ? null : face.getImage();
        });
    }

    public long setFaceName(long cid, int personId, final String name, ResultCallback<Integer> callback) {
        return changeFace(cid, personId, callback, face -> face.setName(name));
    }

    /** active: 1 active, 0 ignored. */
    public long setFaceActive(long cid, int personId, final int active, ResultCallback<Integer> callback) {
        return changeFace(cid, personId, callback, face -> face.setActive(active));
    }

    public long deleteFace(long cid, final int personId, ResultCallback<Integer> callback) {
        return answer(cid, callback, camera -> camera.removeFace(personId) ? personId : null);
    }

    /** Uploads an alarm sound; the camera keeps it under its file name. */
    public long sendAlarmMusic(long cid, final String fileName, final byte[] data, ResultCallback<String> callback) {
        return answer(cid, callback, camera -> {
            camera.putAlarmMusic(fileName, data);
            return fileName;
        });
    }

    /** Turns the camera's head: pan -1 left, 1 right; tilt -1 down, 1 up; both 0 stop it. */
    public long ptzControl(long cid, final int pan, final int tilt, ResultCallback<Integer> callback) {
        return answer(cid, callback, camera -> {
            camera.setPtzMotion(pan, tilt);
            return 0;
        });
    }

    /** Changes the face with this id; answers its id, or fails when the camera has no such face. */
    private long changeFace(long cid, final int personId, ResultCallback<Integer> callback,
            final Consumer<SimFace> change) {
        return answer(cid, callback, camera -> {
            SimFace face = camera.getFace(personId);
            if (face == null) {
                return null;
            }
            change.accept(face);
            return personId;
        });
    }

    /**
     * Answers on the main Looper: status 1 and null when the camera is unknown or offline or the
     * work gives null, else status 0 and the work's result.
     */
    private <T> long answer(final long cid, final ResultCallback<T> callback, final Function<SimCamera, T> work) {
        final long requestId = nextRequestId();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SimCamera camera = CameraSimulator.getCamera(cid);
                T result = camera == null || !camera.isOnline() ? null : work.apply(camera);
                callback.onResult(requestId, result == null ? STATUS_FAILED : 0, result);
            }
        });
        return requestId;
    }

    private synchronized long nextRequestId() {
        return ++lastRequestId;
    }
}
