// Stand-in for the camera SDK (a device SDK that cannot be had here): one recording on the SD card
// of a simulated camera, with its sub-camera, start and end ("yyyy-MM-dd HH:mm:ss") and type.
package com.taltavik.rvs.viewer.sim;

import com.taltavik.rvs.viewer.constant.RvsRecordType;

public class SdRecording {
    private final int camIndex;
    private final String startTime;
    private final String endTime;
    private final RvsRecordType type;

    public SdRecording(int camIndex, String startTime, String endTime, RvsRecordType type) {
        this.camIndex = camIndex;
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
    }

    public int getCamIndex() {
        return camIndex;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public RvsRecordType getType() {
        return type;
    }

    public long getStartMillis() {
        return CameraSimulator.parseTime(startTime);
    }

    public long getEndMillis() {
        return CameraSimulator.parseTime(endTime);
    }

    /** True when the time lies in [start, end). */
    public boolean contains(long timeMillis) {
        return timeMillis >= getStartMillis() && timeMillis < getEndMillis();
    }
}
