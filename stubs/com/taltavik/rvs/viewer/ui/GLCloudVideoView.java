// Stand-in for the camera SDK (a device SDK that cannot be had here): the video view for cloud
// playback, which the app's GLCloudVideoViewEx builds on. It plays a simulated camera's cloud
// record (see BaseGLVideoView for the reported events).
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.sim.CameraSimulator;
import com.taltavik.rvs.viewer.sim.CloudRecord;
import com.taltavik.rvs.viewer.sim.SimCamera;

public class GLCloudVideoView extends BaseGLVideoView {

    public GLCloudVideoView(Context context) {
        super(context);
    }

    public GLCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * New cloud mode: plays the cloud record of sub-camera camIndex that holds time
     * ("yyyy-MM-dd HH:mm:ss"), from there to its end.
     */
    public void openVideoFile(long cid, int camIndex, String time) {
        SimCamera camera = CameraSimulator.getCamera(cid);
        LinkCameraError error = checkCamera(camera);
        long start = CameraSimulator.parseTime(time);
        int length = 0;
        if (error == null) {
            CloudRecord record = start < 0 ? null : camera.findCloudRecord(camIndex, start);
            if (record == null) {
                error = LinkCameraError.RECORD_NOT_FOUND;
            } else {
                length = (int) (record.getEndMillis() - start);
            }
        }
        link(cid, camIndex, start, length, error);
    }

    /**
     * Old cloud mode: plays the cloud record with this file id from its start (beginTime,
     * "yyyyMMddHHmmss"), for its length or durationMs when that is shorter and above 0. The
     * record must be of this sub-camera and, when type is not null, of this type.
     */
    public void openVideoFile(long cid, int camIndex, int durationMs, String beginTime, RvsRecordType type,
            String fileId) {
        SimCamera camera = CameraSimulator.getCamera(cid);
        LinkCameraError error = checkCamera(camera);
        long start = CameraSimulator.parse(beginTime, "yyyyMMddHHmmss");
        int length = 0;
        if (error == null) {
            CloudRecord record = camera.findCloudRecord(fileId);
            if (record == null || record.getCamIndex() != camIndex || (type != null && record.getType() != type)) {
                error = LinkCameraError.RECORD_NOT_FOUND;
            } else {
                if (start < record.getStartMillis() || start >= record.getEndMillis()) {
                    start = record.getStartMillis();
                }
                long remaining = record.getEndMillis() - start;
                length = (int) (durationMs > 0 ? Math.min(remaining, durationMs) : remaining);
            }
        }
        link(cid, camIndex, start, length, error);
    }
}
