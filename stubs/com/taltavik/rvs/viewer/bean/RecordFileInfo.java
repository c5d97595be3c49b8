// Stand-in for the camera SDK (a device SDK that cannot be had here): one recording on a simulated
// camera's SD card as the SDK lists it (sub-camera, start and end in "yyyy-MM-dd HH:mm:ss").
package com.taltavik.rvs.viewer.bean;

public class RecordFileInfo {
    public final int camIndex;
    public final String startTime;
    public final String endTime;

    public RecordFileInfo(int camIndex, String startTime, String endTime) {
        this.camIndex = camIndex;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
