// Stand-in for the camera SDK (a device SDK that cannot be had here): keeps the cameras' info.
// A forced refresh of a simulated camera is counted on it (SimCamera.getInfoRefreshCount); a
// cid no simulated camera has is ignored. The info of a camera is read from its simulated state.
package com.taltavik.rvs.viewer;

import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.sim.CameraSimulator;
import com.taltavik.rvs.viewer.sim.SimCamera;

public class StreamerInfoMgr {
    StreamerInfoMgr() {
    }

    public void forceRefreshStreamerInfo(long cid) {
        CameraSimulator.countInfoRefresh(cid);
    }

    /** The info of a camera the SDK knows, or null. */
    public StreamerInfo getStreamerInfo(long cid) {
        SimCamera camera = CameraSimulator.getCamera(cid);
        if (camera == null) {
            return null;
        }
        StreamerInfo.CameraInfo[] cams = new StreamerInfo.CameraInfo[camera.getCamCount()];
        for (int i = 0; i < cams.length; i++) {
            cams[i] = new StreamerInfo.CameraInfo(null);
        }
        return new StreamerInfo(camera.getStreamerType(), camera.getVersion(), cams);
    }
}
