package com.welrovel.todolist.manager.speech;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Runs speech recognition for the voice input of SpeechManager on the speech engine
 * (BaiduSpeechRecognizer) and passes its events on to one listener: the start of speech, partial
 * and final text, and the end.
 */
public class AbsorbedRecordHelper implements BaiduSpeechRecognizer.SpeechResultListener {

    /**
     * One helper serves every caller, so each listener set here replaces the one before it for all
     * callers.
     */
    private static AbsorbedRecordHelper instance;

    /**
     * Replaced on each getInstance call; the engine is always looked up with the latest activity.
     */
    private AppCompatActivity activity;

    private RecognizeListener listener;

    /**
     * Receives the recognition events.
     */
    public interface RecognizeListener {

        void onSpeechStart();

        /**
         * @param text   the text heard so far
         * @param isLast true for the final result of the utterance
         */
        void onSpeechResult(String text, boolean isLast);

        void onSpeechIdle();
    }

    /**
     * Each call points the shared helper at the given activity, on which the engine shows its
     * tips.
     */
    public static AbsorbedRecordHelper getInstance(AppCompatActivity activity) {
        if (instance == null) {
            instance = new AbsorbedRecordHelper();
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Sets the listener and starts listening.
     */
    public void addListener(RecognizeListener listener) {
        // Replaces any earlier listener before listening starts, so events of this session go only
        // to the new one.
        this.listener = listener;
        BaiduSpeechRecognizer.getInstance(activity).listen(this);
    }

    /**
     * Sets the listener without starting; null also releases the engine.
     */
    public void setListener(RecognizeListener listener) {
        this.listener = listener;
        // Only a null listener releases the engine; a non-null one leaves the engine as it is.
        if (listener == null) {
            BaiduSpeechRecognizer.getInstance(activity).release();
        }
    }

    /**
     * Leaves recognition for plain recording: the engine lets go of the microphone and reports
     * nothing more, so the recorder can take it.
     */
    public void startRecording() {
        BaiduSpeechRecognizer.getInstance(activity).release();
    }

    /**
     * Stops listening; what was heard is still recognised and arrives as the final result.
     */
    public void stopRecording() {
        BaiduSpeechRecognizer.getInstance(activity).stop();
    }

    @Override
    public void onSpeechBegin() {
        // Events that arrive while no listener is set are dropped.
        if (listener != null) {
            listener.onSpeechStart();
        }
    }

    @Override
    public void onResult(String speechResult, boolean isFinal) {
        if (listener != null) {
            listener.onSpeechResult(speechResult, isFinal);
        }
    }

    @Override
    public void onSpeechEnd() {
        if (listener != null) {
            listener.onSpeechIdle();
        }
    }
}
