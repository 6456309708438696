/*
 * Replacement for the audio recorder ZlwAudioRecorder (com.zlw.main.recorderlib), which is not
 * served: written from the app's calls alone (view/RecordView compares the app's recorder state
 * with RecordHelper.RecordState.IDLE). Records through Android's MediaRecorder.
 */
package com.zlw.main.recorderlib.recorder;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into one file at a time (AAC in an MPEG-4 container), with pause and
 * resume. While it records, it reports the input level to a wave listener every 100 ms; when a
 * recording stops it reports the file to a result listener. Listeners are called on the main
 * thread; the recorder is driven from the main thread.
 */
public class RecordHelper {

    private static final String TAG = "Recorder";

    private static final long WAVE_INTERVAL_MILLIS = 100;

    /**
     * The recorder's state.
     */
    public enum RecordState {
        /** Not recording: nothing started, or the last recording stopped. */
        IDLE,
        /** Recording. */
        RECORDING,
        /** A recording is paused and can be resumed or stopped. */
        PAUSE
    }

    /**
     * Hears of each finished recording.
     */
    public interface ResultListener {
        void onResult(File file);
    }

    /**
     * Hears the input level while recording.
     */
    public interface WaveDataListener {
        /**
         * @param data one byte: the loudest input level since the last report, 0 (silence) to
         *             127 (full scale)
         */
        void onWaveData(byte[] data);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MediaRecorder mediaRecorder;

    private File file;

    private RecordState state = RecordState.IDLE;

    private ResultListener resultListener;

    private WaveDataListener waveDataListener;

    private final Runnable waveTask = new Runnable() {
        @Override
        public void run() {
            if (state != RecordState.RECORDING || mediaRecorder == null) {
                return;
            }
            if (waveDataListener != null) {
                // getMaxAmplitude answers 0..32767.
                waveDataListener.onWaveData(new byte[]{(byte) (mediaRecorder.getMaxAmplitude() >> 8)});
            }
            mainHandler.postDelayed(this, WAVE_INTERVAL_MILLIS);
        }
    };

    public RecordState getState() {
        return state;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setWaveDataListener(WaveDataListener waveDataListener) {
        this.waveDataListener = waveDataListener;
    }

    /**
     * Starts recording into the file at the path, replacing it; a recording that is still running
     * is stopped first. When the microphone can't be opened the recorder stays IDLE.
     */
    public void start(String path) {
        if (state != RecordState.IDLE) {
            stop();
        }
        file = new File(path);
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // The file is always AAC in MPEG-4, whatever the path's extension; ZlwAudioRecorder
            // records through AudioRecord and writes PCM, WAV or MP3 as its configuration chooses.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot start recording to " + path, e);
            recorder.release();
            return;
        }
        mediaRecorder = recorder;
        state = RecordState.RECORDING;
        mainHandler.postDelayed(waveTask, WAVE_INTERVAL_MILLIS);
    }

    public void pause() {
        if (state == RecordState.RECORDING) {
            mediaRecorder.pause();
            state = RecordState.PAUSE;
            mainHandler.removeCallbacks(waveTask);
        }
    }

    public void resume() {
        if (state == RecordState.PAUSE) {
            mediaRecorder.resume();
            state = RecordState.RECORDING;
            mainHandler.postDelayed(waveTask, WAVE_INTERVAL_MILLIS);
        }
    }

    /**
     * Stops the recording and reports its file. A recording too short to hold any audio is not
     * reported. Does nothing when IDLE.
     */
    public void stop() {
        if (state == RecordState.IDLE) {
            return;
        }
        mainHandler.removeCallbacks(waveTask);
        MediaRecorder recorder = mediaRecorder;
        mediaRecorder = null;
        state = RecordState.IDLE;
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder throws when stopped before it received any audio.
            Log.e(TAG, "recording to " + file + " holds no audio", e);
            recorded = false;
        } finally {
            recorder.release();
        }
        if (recorded && resultListener != null) {
            File result = file;
            ResultListener listener = resultListener;
            mainHandler.post(() -> listener.onResult(result));
        }
    }
}
