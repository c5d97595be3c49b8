package com.taltavik.athome.camera.filter;

/** The C2DM sender that the home servers push through. */
public final class C2dmConfig {
	/**
	 * Not final, so the sender id can be replaced at run time.
	 */
	public static String senderId = "athome-c2dm-sender";

	private C2dmConfig() {
	}
}
