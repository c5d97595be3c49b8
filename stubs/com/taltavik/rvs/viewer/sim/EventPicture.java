// Stand-in for the camera SDK (a device SDK that cannot be had here): one alarm event picture of a
// simulated camera: sub-camera, time ("yyyy-MM-dd HH:mm:ss") and JPEG bytes.
package com.taltavik.rvs.viewer.sim;

public class EventPicture {
    private final int camIndex;
    private final String time;
    private final byte[] jpeg;

    public EventPicture(int camIndex, String time, byte[] jpeg) {
        this.camIndex = camIndex;
        this.time = time;
        this.jpeg = jpeg;
    }

    public int getCamIndex() {
        return camIndex;
    }

    public String getTime() {
        return time;
    }

    public long getTimeMillis() {
        return CameraSimulator.parseTime(time);
    }

    public byte[] getJpeg() {
        return jpeg;
    }
}
