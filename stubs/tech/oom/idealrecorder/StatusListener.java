// Stand-in for the IdealRecorder library's listener (tech.oom.idealrecorder, not served by Maven
// Central): what IdealRecorder reports, on the main Looper. Each method does nothing until
// overridden.
package tech.oom.idealrecorder;

public class StatusListener {

    public void onStartRecording() {
    }

    /** Recording has ended; the file is complete by now. */
    public void onStopRecording() {
    }

    public void onFileSaveSuccess(String fileUri) {
    }

    public void onFileSaveFailed(String fileUri) {
    }

    /** The samples just read (interleaved when stereo). */
    public void onRecordData(short[] data, int length) {
    }

    /** The loudness of the last samples in dB. */
    public void onVoiceVolume(int volume) {
    }

    public void onRecordError(int code, String errorMsg) {
    }
}
