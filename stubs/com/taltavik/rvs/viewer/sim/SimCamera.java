// Stand-in for the camera SDK (a device SDK that cannot be had here): the in-memory state of one
// simulated camera (cid, name, presence, firmware version, settings, SD card, sub-cameras,
// cloud settings, SD-card recordings, cloud records, event pictures, faces, uploaded alarm sounds
// and the motion of its pan/tilt head). The SDK stand-in's commands, queries and video views read
// and change this state.
package com.taltavik.rvs.viewer.sim;

import com.taltavik.rvs.viewer.bean.CloudSetInfo;
import com.taltavik.rvs.viewer.bean.SensitivityType;
import com.taltavik.rvs.viewer.constant.MotionDetectType;
import com.taltavik.rvs.viewer.constant.PushMode;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimCamera {
    private final long cid;
    private String name;
    private StreamerPresenceState presence;
    private String version;
    private int sensitivity = SensitivityType.SENSITIVITY_LOW.intValue();
    private int pushMode = PushMode.PUSH_TXT.intValue();
    private int motionDetectType = MotionDetectType.MOTION_CLOSE.intValue();
    private int powerSave;
    private long sdTotalSize;
    private long sdFreeSize;
    private int camCount = 1;
    private int streamerType = 5;
    private int infoRefreshCount;
    private final CloudSetInfo cloudSet = new CloudSetInfo();
    private final List<SdRecording> sdRecordings = new CopyOnWriteArrayList<SdRecording>();
    private final List<CloudRecord> cloudRecords = new CopyOnWriteArrayList<CloudRecord>();
    private final List<EventPicture> eventPictures = new CopyOnWriteArrayList<EventPicture>();
    private final List<SimFace> faces = new CopyOnWriteArrayList<SimFace>();
    private final Map<String, byte[]> alarmMusic = new LinkedHashMap<String, byte[]>();
    private int ptzPan;
    private int ptzTilt;

    public SimCamera(long cid, String name, StreamerPresenceState presence, String version) {
        this.cid = cid;
        this.name = name;
        this.presence = presence;
        this.version = version;
    }

    public long getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public SimCamera setName(String name) {
        this.name = name;
        return this;
    }

    public StreamerPresenceState getPresence() {
        return presence;
    }

    public SimCamera setPresence(StreamerPresenceState presence) {
        this.presence = presence;
        return this;
    }

    public boolean isOnline() {
        return presence == StreamerPresenceState.ONLINE;
    }

    public String getVersion() {
        return version;
    }

    public SimCamera setVersion(String version) {
        this.version = version;
        return this;
    }

    /** A {@link SensitivityType} int value. */
    public int getSensitivity() {
        return sensitivity;
    }

    public SimCamera setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    /** A {@link PushMode} int value. */
    public int getPushMode() {
        return pushMode;
    }

    public SimCamera setPushMode(int pushMode) {
        this.pushMode = pushMode;
        return this;
    }

    /** A {@link MotionDetectType} int value. */
    public int getMotionDetectType() {
        return motionDetectType;
    }

    public SimCamera setMotionDetectType(int motionDetectType) {
        this.motionDetectType = motionDetectType;
        return this;
    }

    /** 1 on, 0 off. */
    public int getPowerSave() {
        return powerSave;
    }

    public SimCamera setPowerSave(int powerSave) {
        this.powerSave = powerSave;
        return this;
    }

    /** The cloud settings, changed in place. */
    public CloudSetInfo getCloudSet() {
        return cloudSet;
    }

    public boolean hasSdCard() {
        return sdTotalSize > 0;
    }

    /** Puts in an SD card of 8 GiB with 4 GiB free, or takes it out. */
    public SimCamera setSdCard(boolean present) {
        return present ? setSdCardSize(8L << 30, 4L << 30) : setSdCardSize(0, 0);
    }

    /** Sizes in bytes; a total of 0 means no SD card. */
    public SimCamera setSdCardSize(long totalSize, long freeSize) {
        this.sdTotalSize = totalSize;
        this.sdFreeSize = freeSize;
        return this;
    }

    public long getSdTotalSize() {
        return sdTotalSize;
    }

    public long getSdFreeSize() {
        return sdFreeSize;
    }

    /** Number of sub-cameras (video channels). */
    public int getCamCount() {
        return camCount;
    }

    public SimCamera setCamCount(int camCount) {
        this.camCount = camCount;
        return this;
    }

    /** The streamer type the camera reports; 5 is a camera with an SD card slot. */
    public int getStreamerType() {
        return streamerType;
    }

    public SimCamera setStreamerType(int streamerType) {
        this.streamerType = streamerType;
        return this;
    }

    /** How often forceRefreshStreamerInfo was asked for this camera. */
    public int getInfoRefreshCount() {
        return infoRefreshCount;
    }

    void countInfoRefresh() {
        infoRefreshCount++;
    }

    public SimCamera addSdRecording(int camIndex, String startTime, String endTime, RvsRecordType type) {
        sdRecordings.add(new SdRecording(camIndex, startTime, endTime, type));
        return this;
    }

    public List<SdRecording> getSdRecordings() {
        return Collections.unmodifiableList(sdRecordings);
    }

    /** The SD-card recording of this sub-camera that holds the time, or null. */
    public SdRecording findSdRecording(int camIndex, long timeMillis) {
        for (SdRecording r : sdRecordings) {
            if (r.getCamIndex() == camIndex && r.contains(timeMillis)) {
                return r;
            }
        }
        return null;
    }

    public SimCamera addCloudRecord(int camIndex, String startTime, String endTime, RvsRecordType type,
            String fileId) {
        cloudRecords.add(new CloudRecord(camIndex, startTime, endTime, type, fileId));
        return this;
    }

    public List<CloudRecord> getCloudRecords() {
        return Collections.unmodifiableList(cloudRecords);
    }

    /** The cloud record of this sub-camera that holds the time, or null. */
    public CloudRecord findCloudRecord(int camIndex, long timeMillis) {
        for (CloudRecord r : cloudRecords) {
            if (r.getCamIndex() == camIndex && r.contains(timeMillis)) {
                return r;
            }
        }
        return null;
    }

    /** The cloud record with this file id, or null. */
    public CloudRecord findCloudRecord(String fileId) {
        for (CloudRecord r : cloudRecords) {
            if (r.getFileId() != null && r.getFileId().equals(fileId)) {
                return r;
            }
        }
        return null;
    }

    /** Removes the cloud record with this file id; false when there is none. */
    public boolean removeCloudRecord(String fileId) {
        CloudRecord record = findCloudRecord(fileId);
        return record != null && cloudRecords.remove(record);
    }

    /** Adds an event picture; with null bytes a small JPEG is drawn for it. */
    public SimCamera addEventPicture(int camIndex, String time, byte[] jpeg) {
        if (jpeg == null) {
            jpeg = CameraSimulator.renderJpeg(64, 36, CameraSimulator.colorOf(cid, time));
        }
        eventPictures.add(new EventPicture(camIndex, time, jpeg));
        return this;
    }

    public List<EventPicture> getEventPictures() {
        return Collections.unmodifiableList(eventPictures);
    }

    /** Adds a face; with null bytes a small JPEG is drawn for it. active: 1 active, 0 ignored. */
    public SimCamera addFace(int personId, String name, int active, int createTime, byte[] image) {
        if (image == null) {
            image = CameraSimulator.renderJpeg(48, 48, CameraSimulator.colorOf(cid, String.valueOf(personId)));
        }
        faces.add(new SimFace(personId, name, active, createTime, image));
        return this;
    }

    public List<SimFace> getFaces() {
        return Collections.unmodifiableList(faces);
    }

    public SimFace getFace(int personId) {
        for (SimFace f : faces) {
            if (f.getPersonId() == personId) {
                return f;
            }
        }
        return null;
    }

    public boolean removeFace(int personId) {
        SimFace f = getFace(personId);
        return f != null && faces.remove(f);
    }

    /** Stores an alarm sound uploaded to the camera under its file name. */
    public synchronized SimCamera putAlarmMusic(String fileName, byte[] data) {
        alarmMusic.put(fileName, data);
        return this;
    }

    public synchronized Map<String, byte[]> getAlarmMusic() {
        return new LinkedHashMap<String, byte[]>(alarmMusic);
    }

    /** Starts the head turning: pan -1 left, 1 right; tilt -1 down, 1 up; both 0 stop it. */
    public synchronized SimCamera setPtzMotion(int pan, int tilt) {
        this.ptzPan = pan;
        this.ptzTilt = tilt;
        return this;
    }

    public synchronized int getPtzPan() {
        return ptzPan;
    }

    public synchronized int getPtzTilt() {
        return ptzTilt;
    }
}
