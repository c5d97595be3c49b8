/*
 * Shows an animated GIF in an ImageView by driving a GifDecoder that reports back through
 * onDecodeResult. startGif opens a raw resource stream, creates the decoder on first use and
 * starts it. Depending on decodeMode, the callback then stores the decoder's image in frame,
 * starts a DecodeThread, or posts an empty message to frameHandler. Saving instance state frees
 * the decoder and returns no state.
 */
package com.taltavik.athome.camera.viewtools.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.taltavik.athome.camera.R;

import java.io.InputStream;

public class GifView extends ImageView implements GifCallback {

    GifDecoder decoder = null;
    Bitmap frame = null;
    boolean autoLoop = true;
    boolean	 paused = false;
    private DecodeThread decodeThread = null;
    private Context context = null;
    private boolean ready = false;
    View parentView = null;
    /**
     * Picks which branch of onDecodeResult runs; SYNC_DECODER is the default.
     */
    private DecodeMode decodeMode = DecodeMode.SYNC_DECODER;

    /**
     * Receives the empty messages sent by postFrameUpdate; it is built with this view.
     */
    Handler frameHandler = new FrameHandler(this);

    public GifView(Context context) {
        super(context);
        this.context = context;
        setScaleType(ScaleType.FIT_XY);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * The message carries no data and only signals that frame may have changed; the null check
     * skips posting when frameHandler is null.
     */
    final void postFrameUpdate() {
        if (frameHandler != null) {
            Message msg = frameHandler.obtainMessage();
            frameHandler.sendMessage(msg);
        }
    }
    public final void startGif()
    {
        // Each call opens a new stream but reuses any existing decoder, so a second call gives the
        // same decoder a new stream and starts it again.
        InputStream stream = getResources().openRawResource(R.drawable.gif_preload_bg);
        if (decoder == null)
            decoder = new GifDecoder(this);
        decoder.setGifStream(stream);
        decoder.start();
    }


    @Override
    public final void onDecodeResult(boolean success, int value) {
        if (success) {
            if (decoder != null)
                switch (decodeMode) {
                    // WAIT_FINISH acts only on -1: a multi-frame image starts a new DecodeThread
                    // on every such call, not kept in decodeThread, while a one-frame image just
                    // posts an update.
                    case WAIT_FINISH:
                        if (value == -1) {
                            if (decoder.getFrameCount() > 1) {
                                (new DecodeThread(this, (byte)0)).start();
                            } else
                                postFrameUpdate();
                        }
                        break;
                    // SYNC_DECODER stores the current image and posts on 1 and posts on -1; any
                    // other value starts a DecodeThread only while decodeThread is still null.
                    case SYNC_DECODER:
                        if (value == 1) {
                            frame = decoder.getImage();
                            postFrameUpdate();
                        } else if (value == -1) {
                            postFrameUpdate();
                        } else if ( null == decodeThread) {  // 开始解码
                            decodeThread = new DecodeThread(this, (byte)0);
                            decodeThread.start();
                        }
                        break;
                    // COVER handles 1 like SYNC_DECODER; on -1 it starts the one DecodeThread for
                    // a multi-frame image, or posts for a single frame.
                    case COVER:
                        if (value == 1) {
                            frame = decoder.getImage();
                            postFrameUpdate();
                        } else if (value == -1) {
                            if (decoder.getFrameCount() > 1) {
                                if (null == decodeThread) {
                                    decodeThread = new DecodeThread(this, (byte)0);
                                    decodeThread.start();
                                }
                            } else
                                postFrameUpdate();
                        }
                        break;
                }
            else
                Log.e("gif", "parse error");
        }
        return;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass result is dropped and null is returned, so nothing is restored for this
        // view, and the decoder is freed at this point.
        super.onSaveInstanceState();
        if (decoder != null)
            decoder.free();
        return null;
    }
}
