package com.taltavik.athome.camera.viewtools;

/** Held by the video lists; they call nothing on it. */
public class ViewHelper {
}
