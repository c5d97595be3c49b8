// Stand-in for the camera SDK (a device SDK that cannot be had here): the SDK's entry point. It
// hands out the one Command (requests and queries to cameras) and the one StreamerInfoMgr, both
// working on the cameras simulated in sim.CameraSimulator.
package com.taltavik.rvs.viewer;

public class Viewer {
    private static Viewer viewer;

    private final Command command = new Command();
    private final StreamerInfoMgr streamerInfoMgr = new StreamerInfoMgr();

    private Viewer() {
    }

    public static synchronized Viewer getViewer() {
        if (viewer == null) {
            viewer = new Viewer();
        }
        return viewer;
    }

    public Command getCommand() {
        return command;
    }

    public StreamerInfoMgr getStreamerInfoMgr() {
        return streamerInfoMgr;
    }
}
