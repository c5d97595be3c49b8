// Stand-in for the IdealRecorder library (tech.oom.idealrecorder, not served by Maven Central):
// records the microphone with AudioRecord (16-bit PCM) on a worker thread into a WAV file and
// reports to its StatusListener on the main Looper.
package tech.oom.idealrecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class IdealRecorder {
    private static IdealRecorder instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecordConfig config = new RecordConfig(MediaRecorder.AudioSource.MIC, 16000,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private String filePath;
    private long maxRecordTime = 6000;
    private long volumeInterval = 200;
    private StatusListener listener = new StatusListener();
    private volatile boolean recording;

    public static synchronized IdealRecorder getInstance() {
        if (instance == null) {
            instance = new IdealRecorder();
        }
        return instance;
    }

    public static class RecordConfig {
        final int audioSource;
        final int sampleRate;
        final int channelConfig;
        final int audioFormat;

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }
    }

    public IdealRecorder setRecordFilePath(String path) {
        this.filePath = path;
        return this;
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        this.config = config;
        return this;
    }

    public IdealRecorder setMaxRecordTime(long millis) {
        this.maxRecordTime = millis;
        return this;
    }

    public IdealRecorder setVolumeInterval(long millis) {
        this.volumeInterval = millis;
        return this;
    }

    public IdealRecorder setStatusListener(StatusListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts a recording; false when one is running or the microphone cannot be opened. */
    public boolean start() {
        if (recording) {
            return false;
        }
        final RecordConfig c = config;
        final StatusListener l = listener;
        final String path = filePath;
        final long maxTime = maxRecordTime;
        final long interval = volumeInterval;
        final int channels = c.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        int frame = 2 * channels;
        int size = (Math.max(AudioRecord.getMinBufferSize(c.sampleRate, c.channelConfig, c.audioFormat), 4096) + frame - 1)
                / frame * frame;
        final AudioRecord record;
        try {
            record = new AudioRecord(c.audioSource, c.sampleRate, c.channelConfig, c.audioFormat, size);
        } catch (RuntimeException e) {
            main.post(() -> l.onRecordError(1, String.valueOf(e)));
            return false;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            main.post(() -> l.onRecordError(1, "microphone not available"));
            return false;
        }
        recording = true;
        final short[] buf = new short[size / 2];
        new Thread(() -> {
            boolean saved = path != null;
            try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
                out.setLength(0);
                out.write(new byte[44]);
                record.startRecording();
                main.post(l::onStartRecording);
                long start = System.currentTimeMillis();
                long lastVolume = start;
                while (recording && System.currentTimeMillis() - start < maxTime) {
                    int n = record.read(buf, 0, buf.length);
                    if (n < 0) {
                        main.post(() -> l.onRecordError(n, "read failed"));
                        break;
                    }
                    ByteBuffer bytes = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
                    bytes.asShortBuffer().put(buf, 0, n);
                    out.write(bytes.array());
                    final short[] data = Arrays.copyOf(buf, n);
                    main.post(() -> l.onRecordData(data, n));
                    if (System.currentTimeMillis() - lastVolume >= interval) {
                        lastVolume = System.currentTimeMillis();
                        final int volume = volume(data);
                        main.post(() -> l.onVoiceVolume(volume));
                    }
                }
                out.seek(0);
                out.write(wavHeader((int) out.length() - 44, c.sampleRate, channels));
            } catch (IOException | RuntimeException e) {
                saved = false;
            } finally {
                recording = false;
                record.stop();
                record.release();
            }
            final boolean ok = saved;
            main.post(() -> {
                l.onStopRecording();
                if (ok) {
                    l.onFileSaveSuccess(path);
                } else {
                    l.onFileSaveFailed(path);
                }
            });
        }).start();
        return true;
    }

    /** Ends the running recording; nothing happens when none runs. */
    public void stop() {
        recording = false;
    }

    private static int volume(short[] data) {
        double sum = 0;
        for (short s : data) {
            sum += s * (double) s;
        }
        return data.length == 0 || sum == 0 ? 0 : (int) (10 * Math.log10(sum / data.length));
    }

    private static byte[] wavHeader(int dataLength, int sampleRate, int channels) {
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) channels).putInt(sampleRate).putInt(sampleRate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(dataLength);
        return h.array();
    }
}
