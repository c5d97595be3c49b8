// Stand-in for the camera SDK (a device SDK that cannot be had here): one recording a simulated
// camera keeps in the cloud as the SDK lists it (sub-camera, start and end in
// "yyyy-MM-dd HH:mm:ss", file id).
package com.taltavik.rvs.viewer.bean;

public class CloudFileInfo extends RecordFileInfo {
    public final String fileId;

    public CloudFileInfo(int camIndex, String startTime, String endTime, String fileId) {
        super(camIndex, startTime, endTime);
        this.fileId = fileId;
    }
}
