// Stand-in for the camera SDK (a device SDK that cannot be had here): one recording a simulated
// camera keeps in the cloud, with its sub-camera, start and end ("yyyy-MM-dd HH:mm:ss"), type and
// file id.
package com.taltavik.rvs.viewer.sim;

import com.taltavik.rvs.viewer.constant.RvsRecordType;

public class CloudRecord extends SdRecording {
    private final String fileId;

    public CloudRecord(int camIndex, String startTime, String endTime, RvsRecordType type, String fileId) {
        super(camIndex, startTime, endTime, type);
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }

    /** Length in whole seconds. */
    public int getDurationSeconds() {
        return (int) ((getEndMillis() - getStartMillis()) / 1000);
    }
}
