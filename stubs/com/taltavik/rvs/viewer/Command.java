// Stand-in for the camera SDK (a device SDK that cannot be had here): sends requests and queries
// to simulated cameras. Each call returns a request id at once; the answer comes later on the
// main Looper through the callback set at that time, read from the camera's simulated state.
package com.taltavik.rvs.viewer;

import android.os.Handler;
import android.os.Looper;

import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudSetInfo;
import com.taltavik.rvs.viewer.bean.FaceInfo;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.QueryCommandCallback;
import com.taltavik.rvs.viewer.callback.ResultCallback;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.sim.CameraSimulator;
import com.taltavik.rvs.viewer.sim.CloudRecord;
import com.taltavik.rvs.viewer.sim.EventPicture;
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

    /** The recordings of this type (any type when null) on the camera's SD card, in the camera's order. */
    public long reqRecordList(long cid, final RvsRecordType type, ResultCallback<List<RecordFileInfo>> callback) {
        return answer(cid, callback, camera -> {
            List<RecordFileInfo> list = new ArrayList<RecordFileInfo>();
            for (SdRecording r : camera.getSdRecordings()) {
                if (type == null || r.getType() == type) {
                    list.add(new RecordFileInfo(r.getCamIndex(), r.getStartTime(), r.getEndTime()));
                }
            }
            return list;
        });
    }

    public long reqCloudSet(long cid, ResultCallback<CloudSetInfo> callback) {
        return answer(cid, callback, camera -> camera.getCloudSet().copy());
    }

    /** Changes the camera's cloud settings; answers them as they are then. */
    public long setCloudSet(long cid, final CloudSetInfo set, ResultCallback<CloudSetInfo> callback) {
        return answer(cid, callback, camera -> {
            CloudSetInfo own = camera.getCloudSet();
            own.alarmVideo = set.alarmVideo;
            own.timelapse = set.timelapse;
            own.timelapseDuration = set.timelapseDuration;
            return own.copy();
        });
    }

    /** The cloud records of the day ("yyyy-MM-dd") of this type (any type when null). */
    public long reqCloudRecordList(long cid, final String day, final RvsRecordType type,
            ResultCallback<List<CloudFileInfo>> callback) {
        return answer(cid, callback, camera -> {
            List<CloudFileInfo> list = new ArrayList<CloudFileInfo>();
            for (CloudRecord r : camera.getCloudRecords()) {
                if (r.getStartTime().startsWith(day) && (type == null || r.getType() == type)) {
                    list.add(new CloudFileInfo(r.getCamIndex(), r.getStartTime(), r.getEndTime(), r.getFileId()));
                }
            }
            return list;
        });
    }

    /** Deletes the cloud records with these file ids; answers how many were deleted. */
    public long deleteCloudRecords(long cid, final List<String> fileIds, ResultCallback<Integer> callback) {
        return answer(cid, callback, camera -> {
            int deleted = 0;
            for (String fileId : fileIds) {
                deleted += camera.removeCloudRecord(fileId) ? 1 : 0;
            }
            return deleted;
        });
    }

    /** The times ("yyyy-MM-dd HH:mm:ss") of this sub-camera's alarm event pictures in [begin, end]. */
    public long reqEventList(long cid, final int camIndex, final String begin, final String end,
            ResultCallback<List<String>> callback) {
        return answer(cid, callback, camera -> {
            List<String> list = new ArrayList<String>();
            for (EventPicture p : camera.getEventPictures()) {
                if (p.getCamIndex() == camIndex && p.getTime().compareTo(begin) >= 0 && p.getTime().compareTo(end) <= 0) {
                    list.add(p.getTime());
                }
            }
            return list;
        });
    }

    /** The JPEG bytes of this sub-camera's event picture at the time; fails when there is none. */
    public long reqEventJpeg(long cid, final int camIndex, final String time, ResultCallback<byte[]> callback) {
        return answer(cid, callback, camera -> {
            for (EventPicture p : camera.getEventPictures()) {
                if (p.getCamIndex() == camIndex && p.getTime().equals(time)) {
                    return p.getJpeg();
                }
            }
            return null;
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

    /** Adds an active face with a new person id and the current time (seconds) as its creation time. */
    public long addFace(long cid, final String name, final byte[] image, ResultCallback<FaceInfo> callback) {
        return answer(cid, callback, camera -> {
            int personId = 1;
            for (SimFace f : camera.getFaces()) {
                personId = Math.max(personId, f.getPersonId() + 1);
            }
            int now = (int) (System.currentTimeMillis() / 1000);
            camera.addFace(personId, name, 1, now, image);
            return new FaceInfo(personId, name, 1, now);
        });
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
