// Stand-in for the camera SDK (a device SDK that cannot be had here): keeps the cameras' info.
// A forced refresh of a simulated camera is counted on it (SimCamera.getInfoRefreshCount); a
// cid no simulated camera has is ignored.
package com.taltavik.rvs.viewer;

import com.taltavik.rvs.viewer.sim.CameraSimulator;

public class StreamerInfoMgr {
    StreamerInfoMgr() {
    }

    public void forceRefreshStreamerInfo(long cid) {
        CameraSimulator.countInfoRefresh(cid);
    }
}
