// Stand-in for the camera SDK (a device SDK that cannot be had here): the registry of simulated
// cameras by cid. Tests and the app's stand-in-backed start command put cameras in here; the SDK
// stand-in (Command, StreamerInfoMgr, the video views) answers from it. Times are
// "yyyy-MM-dd HH:mm:ss" in the default time zone.
package com.taltavik.rvs.viewer.sim;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.taltavik.rvs.viewer.constant.StreamerPresenceState;
import com.taltavik.rvs.viewer.ui.BaseGLVideoView;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CameraSimulator {
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final Map<Long, SimCamera> CAMERAS = new LinkedHashMap<Long, SimCamera>();

    private CameraSimulator() {
    }

    /** Puts in (or replaces) a camera. */
    public static synchronized SimCamera addCamera(long cid, String name, StreamerPresenceState presence,
            String version) {
        SimCamera camera = new SimCamera(cid, name, presence, version);
        CAMERAS.put(cid, camera);
        return camera;
    }

    /** Puts in (or replaces) an online camera with firmware version "1.0.0". */
    public static SimCamera addCamera(long cid, String name) {
        return addCamera(cid, name, StreamerPresenceState.ONLINE, "1.0.0");
    }

    /** The camera with this cid, or null. */
    public static synchronized SimCamera getCamera(long cid) {
        return CAMERAS.get(cid);
    }

    public static synchronized List<SimCamera> getCameras() {
        return new ArrayList<SimCamera>(CAMERAS.values());
    }

    public static synchronized void removeCamera(long cid) {
        CAMERAS.remove(cid);
    }

    /** Removes every camera. */
    public static synchronized void reset() {
        CAMERAS.clear();
    }

    /** Advances every playing video view by this many milliseconds (in steps of one second). */
    public static void advancePlayback(int millis) {
        BaseGLVideoView.advanceAll(millis);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss"; -1 when it does not parse. */
    public static long parseTime(String time) {
        return parse(time, TIME_FORMAT);
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(millis));
    }

    /** Parses a time in the given pattern; -1 when it does not parse. */
    public static long parse(String time, String pattern) {
        if (time == null) {
            return -1;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** A small one-colour JPEG. */
    public static byte[] renderJpeg(int width, int height, int argb) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /** An opaque colour that depends only on the cid and the key. */
    public static int colorOf(long cid, String key) {
        int h = (Long.valueOf(cid).hashCode() * 31) + (key == null ? 0 : key.hashCode());
        return Color.rgb((h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff);
    }

    /** Lets the SDK stand-in count a forced info refresh. */
    public static void countInfoRefresh(long cid) {
        SimCamera camera = getCamera(cid);
        if (camera != null) {
            camera.countInfoRefresh();
        }
    }
}
