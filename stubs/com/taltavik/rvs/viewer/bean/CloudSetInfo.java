// Stand-in for the camera SDK (a device SDK that cannot be had here): a camera's cloud settings
// (alarm videos to the cloud, the timelapse video and its frame interval in seconds, 0 auto).
package com.taltavik.rvs.viewer.bean;

public class CloudSetInfo {
    public boolean alarmVideo;
    public boolean timelapse;
    public int timelapseDuration;

    public CloudSetInfo copy() {
        CloudSetInfo copy = new CloudSetInfo();
        copy.alarmVideo = alarmVideo;
        copy.timelapse = timelapse;
        copy.timelapseDuration = timelapseDuration;
        return copy;
    }
}
