// Stand-in for the camera SDK (a device SDK that cannot be had here): the video view that plays a
// recording of a simulated camera. A subclass opens a recording found in the simulated state;
// the view then reports startToLink, and on the main Looper linkSucces (camera known and online,
// recording found) or linkFailed with the reason. While it plays, the position (ms since the
// opened time) advances by one second per main-Looper tick of one second, or by
// advancePlayback(ms) / CameraSimulator.advancePlayback(ms); each step is reported to the
// VideoPositionListener, and at the recording's end the view stops and reports
// linkFailed(LIVE_STREAM_CLOSED); breakLink(error) ends a link with linkFailed(error) from the
// calling thread. takeCapture writes a small JPEG of the current frame.
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.taltavik.rvs.viewer.constant.StreamerPresenceState;
import com.taltavik.rvs.viewer.sim.CameraSimulator;
import com.taltavik.rvs.viewer.sim.SimCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseGLVideoView extends AbstractMediaView {

    public interface LinkMediaStatusListener {
        void startToLink();

        void linkSucces();

        void linkFailed(AbstractMediaView.LinkCameraError error);
    }

    public interface VideoPositionListener {
        /** position: milliseconds played since the opened time. */
        void onVideoPositionChange(int position);
    }

    /** One playback step, in milliseconds. */
    public static final int TICK_MS = 1000;

    private enum State { IDLE, LINKING, PLAYING, PAUSED, STOPPED }

    private static final List<WeakReference<BaseGLVideoView>> OPEN = new ArrayList<WeakReference<BaseGLVideoView>>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LinkMediaStatusListener linkListener;
    private VideoPositionListener positionListener;
    private boolean soundOn = true;
    private State state = State.IDLE;
    private boolean pauseRequested;
    private int generation;
    private long cid;
    private int camIndex;
    private long startMillis;
    private int lengthMs;
    private int positionMs;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state == State.PLAYING) {
                step();
                if (state == State.PLAYING) {
                    handler.postDelayed(this, TICK_MS);
                }
            }
        }
    };

    public BaseGLVideoView(Context context) {
        super(context);
    }

    public BaseGLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLinkCameraStatusListener(LinkMediaStatusListener listener) {
        this.linkListener = listener;
    }

    public void setVideoPositionListener(VideoPositionListener listener) {
        this.positionListener = listener;
    }

    /** The colour shown where there is no picture, as red, green, blue, alpha (0-255). */
    public void setBackgroundColor(int red, int green, int blue, int alpha) {
        setBackgroundColor(Color.argb(alpha, red, green, blue));
    }

    public void soundOn() {
        soundOn = true;
    }

    public void soundOff() {
        soundOn = false;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void pauseVideo() {
        if (state == State.PLAYING) {
            state = State.PAUSED;
            handler.removeCallbacks(tick);
        } else if (state == State.LINKING) {
            pauseRequested = true;
        }
    }

    public void resumeVideo() {
        if (state == State.PAUSED) {
            state = State.PLAYING;
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        } else if (state == State.LINKING) {
            pauseRequested = false;
        }
    }

    /** Ends playback; no callback comes after this. */
    public void stopPlayVideo() {
        generation++;
        state = State.STOPPED;
        handler.removeCallbacks(tick);
        unregister(this);
    }

    /** Writes the current frame as a small JPEG; false when nothing is linked or the write fails. */
    public boolean takeCapture(String path) {
        if (path == null || (state != State.PLAYING && state != State.PAUSED)) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        int color = CameraSimulator.colorOf(cid, CameraSimulator.formatTime(startMillis + positionMs));
        Bitmap bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ---- simulation API ----

    /** Plays this many milliseconds, in steps of one second, if the view is playing. */
    public void advancePlayback(int millis) {
        int left = millis;
        while (left > 0 && state == State.PLAYING) {
            int stepMs = Math.min(TICK_MS, left);
            left -= stepMs;
            positionMs = Math.min(positionMs + stepMs, lengthMs);
            report();
        }
    }

    /** Ends the link with this error, reported from the calling thread as the SDK does from its own. */
    public void breakLink(LinkCameraError error) {
        stopPlayVideo();
        if (linkListener != null) {
            linkListener.linkFailed(error);
        }
    }

    /** Advances every view that is playing. */
    public static void advanceAll(int millis) {
        for (BaseGLVideoView view : openViews()) {
            view.advancePlayback(millis);
        }
    }

    public int getPlaybackPosition() {
        return positionMs;
    }

    public int getPlaybackLength() {
        return lengthMs;
    }

    /** The recording time the playback was opened at, in "yyyy-MM-dd HH:mm:ss". */
    public String getPlaybackStartTime() {
        return CameraSimulator.formatTime(startMillis);
    }

    public long getLinkedCid() {
        return cid;
    }

    public int getLinkedCamIndex() {
        return camIndex;
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    public boolean isPaused() {
        return state == State.PAUSED;
    }

    // ---- for subclasses ----

    /** Why this camera cannot be linked, or null when it can. */
    protected static LinkCameraError checkCamera(SimCamera camera) {
        if (camera == null) {
            return LinkCameraError.STREAMER_NOT_EXIST;
        }
        if (camera.getPresence() == StreamerPresenceState.USRNAME_PWD_ERR) {
            return LinkCameraError.USRNAME_PWD_ERR;
        }
        if (!camera.isOnline()) {
            return LinkCameraError.STREAMER_OFFLINE;
        }
        return null;
    }

    /**
     * Starts linking: reports startToLink now, and on the main Looper linkFailed(error) when
     * error is not null, or else linkSucces and playback of lengthMs from startMillis.
     */
    protected final void link(long cid, int camIndex, long startMillis, int lengthMs, final LinkCameraError error) {
        handler.removeCallbacks(tick);
        final int myGeneration = ++generation;
        this.cid = cid;
        this.camIndex = camIndex;
        this.startMillis = startMillis;
        this.lengthMs = Math.max(0, lengthMs);
        this.positionMs = 0;
        this.pauseRequested = false;
        this.state = State.LINKING;
        if (linkListener != null) {
            linkListener.startToLink();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (myGeneration != generation) {
                    return;
                }
                if (error != null) {
                    state = State.STOPPED;
                    if (linkListener != null) {
                        linkListener.linkFailed(error);
                    }
                    return;
                }
                state = pauseRequested ? State.PAUSED : State.PLAYING;
                register(BaseGLVideoView.this);
                if (linkListener != null) {
                    linkListener.linkSucces();
                }
                if (state == State.PLAYING && myGeneration == generation) {
                    handler.postDelayed(tick, TICK_MS);
                }
            }
        });
    }

    private void step() {
        positionMs = Math.min(positionMs + TICK_MS, lengthMs);
        report();
    }

    private void report() {
        if (positionListener != null) {
            positionListener.onVideoPositionChange(positionMs);
        }
        if (positionMs >= lengthMs && state == State.PLAYING) {
            state = State.STOPPED;
            handler.removeCallbacks(tick);
            unregister(this);
            if (linkListener != null) {
                linkListener.linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
            }
        }
    }

    private static synchronized void register(BaseGLVideoView view) {
        OPEN.add(new WeakReference<BaseGLVideoView>(view));
    }

    private static synchronized void unregister(BaseGLVideoView view) {
        for (Iterator<WeakReference<BaseGLVideoView>> it = OPEN.iterator(); it.hasNext();) {
            BaseGLVideoView v = it.next().get();
            if (v == null || v == view) {
                it.remove();
            }
        }
    }

    private static synchronized List<BaseGLVideoView> openViews() {
        List<BaseGLVideoView> views = new ArrayList<BaseGLVideoView>();
        for (WeakReference<BaseGLVideoView> ref : OPEN) {
            BaseGLVideoView v = ref.get();
            if (v != null) {
                views.add(v);
            }
        }
        return views;
    }
}
