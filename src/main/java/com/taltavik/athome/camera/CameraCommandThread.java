package com.taltavik.athome.camera;

import com.taltavik.athome.util.Logger;

/** Sends one camera command ("&camera=N&value=V") to the tab's server off the UI thread. */
class CameraCommandThread extends Thread {
	private final AtHomeCameraTabCamera tab;
	private final String command;
	private final int value;

	CameraCommandThread(AtHomeCameraTabCamera tab, String command, int value) {
		this.tab = tab;
		this.command = command;
		this.value = value;
	}

	@Override
	public void run() {
		// The tab's server and camera index are read when the thread runs, not when it is created.
		Logger.sendCommand(tab.serverIp, tab.serverPort, command, "&camera=" + tab.cameraIndex + "&value=" + value);
	}
}
