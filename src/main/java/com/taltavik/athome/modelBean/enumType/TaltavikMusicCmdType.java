package com.taltavik.athome.modelBean.enumType;

/**
 * Commands about a camera's alarm sounds, sent through AvsCameraSetHandler.sendCommand.
 */
public enum TaltavikMusicCmdType {
	/** Upload an MP3 alarm sound. */
	ADD_MP3_REQ(1);

	private final int value;

	TaltavikMusicCmdType(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}
}
