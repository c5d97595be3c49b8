// Stand-in for the camera SDK (a device SDK that cannot be had here): the basic info the SDK keeps
// of a camera (streamer type, firmware version and its sub-cameras), read from the simulated camera.
package com.taltavik.rvs.viewer.bean;

public class StreamerInfo {
    private final int streamerType;
    private final String version;
    private final CameraInfo[] cameraInfo;

    public StreamerInfo(int streamerType, String version, CameraInfo[] cameraInfo) {
        this.streamerType = streamerType;
        this.version = version;
        this.cameraInfo = cameraInfo;
    }

    public int getStreamerType() {
        return streamerType;
    }

    public String getVersion() {
        return version;
    }

    public int getCamCount() {
        return cameraInfo.length;
    }

    public CameraInfo[] getCameraInfo() {
        return cameraInfo;
    }

    /** One sub-camera (video channel); the simulated cameras give their channels no names. */
    public static class CameraInfo {
        private final String cameraName;

        public CameraInfo(String cameraName) {
            this.cameraName = cameraName;
        }

        public String getCameraName() {
            return cameraName;
        }
    }
}
