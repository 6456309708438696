/*
 * Wraps one RecordHelper behind a lazily created process-wide instance, so every caller shares the
 * same recorder and its state. The two listener setters adapt the app's own listener interfaces to
 * the helper's callbacks by method reference, and start, pause, resume and stop pass straight
 * through to it.
 */
package audio;

import com.zlw.main.recorderlib.recorder.RecordHelper;

import java.io.File;

/**
 * The app's voice-note recorder: one recording at a time into a file, through the recorder
 * library. While recording it reports the input level as wave data, and when a recording stops
 * it hands the finished file to the result listener.
 */
public class AudioRecorderManager {

    /**
     * Receives the finished recording.
     */
    public interface OnResultListener {
        void onResult(File file);
    }

    /**
     * Receives the input level as wave samples.
     */
    public interface OnWaveDataListener {
        void onWaveData(byte[] data);
    }

    private static AudioRecorderManager instance;

    private final RecordHelper recorder = new RecordHelper();

    /**
     * Synchronized so two threads calling this for the first time at once cannot each build a
     * manager with its own RecordHelper.
     */
    public static synchronized AudioRecorderManager getInstance() {
        if (instance == null) {
            instance = new AudioRecorderManager();
        }
        return instance;
    }

    public void setOnResultListener(OnResultListener listener) {
        // A null listener is passed on as null rather than wrapped, because taking
        // listener::onResult on a null reference would throw NullPointerException right here.
        recorder.setResultListener(listener == null ? null : listener::onResult);
    }

    public void setOnWaveDataListener(OnWaveDataListener listener) {
        recorder.setWaveDataListener(listener == null ? null : listener::onWaveData);
    }

    public RecordHelper.RecordState getState() {
        return recorder.getState();
    }

    public boolean isRecording() {
        // Any state other than RECORDING gives false.
        return recorder.getState() == RecordHelper.RecordState.RECORDING;
    }

    /**
     * Starts recording into the file at path; a running recording is stopped first.
     */
    public void start(String path) {
        recorder.start(path);
    }

    public void pause() {
        recorder.pause();
    }

    public void resume() {
        recorder.resume();
    }

    public void stop() {
        recorder.stop();
    }
}
