/*
 * Drives an on-screen audio recording panel on top of the shared AudioRecorderManager.
 * startRecording picks a new file path and starts both the recorder and a one-hour CountDownTimer
 * whose ticks show elapsed time; wave data from the recorder goes to the AudioView. Pausing
 * cancels the timer but keeps remainingMillis, and resuming or reattaching starts a new timer from
 * that value. complete, reached from the button or when the hour runs out, stops the recorder,
 * hides the panel and reports the file path once to the callback.
 */
package com.welrovel.todolist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.FileUtils;

import audio.AudioRecorderManager;

public class RecordView extends RelativeLayout {

    @BindView(R.id.record_time)
    public TextView recordTime;
    @BindView(R.id.pause_btn)
    public ImageView pauseBtn;
    @BindView(R.id.audio_view)
    public AudioView audioView;
    public OnRecordCompleteListener callback;
    public String filePath;
    private CountDownTimer timer;
    /**
     * Milliseconds left on the countdown as of the last tick; the next startTimer resumes from it.
     */
    private long remainingMillis;
    /**
     * One hour, 3,600,000 ms; when the countdown reaches zero, onFinish calls complete.
     */
    public static final long MAX_DURATION = 60 * 60 * 1000L;

    public RecordView(Context context) {
        super(context);
        initView();
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_record, this);
        ButterKnife.bind(this);
        AudioRecorderManager.getInstance().setOnWaveDataListener(this::updateWave);
        // Created here but not started; startRecording cancels it and swaps in a started timer
        // through startTimer.
        timer = new CountDownTimer(MAX_DURATION, 1000) {
            @Override
            public void onTick(long l) {
                remainingMillis = l;
                // Elapsed time is the cap minus what remains, then corrected by DateUtils' zone
                // offset before HH:mm:ss formatting. For example, 90 s in, l is 3,510,000 and
                // elapsed is 90,000 before the correction.
                l = MAX_DURATION - l - DateUtils.getTimeZoneOffsetMillis();
                recordTime.setText(TimeUtils.millis2String(l, "HH:mm:ss"));
            }

            @Override
            public void onFinish() {
                complete();
            }
        };
    }

    private void updateWave(byte[] data) {
        audioView.setWaveData(data);
    }

    @OnClick(R.id.complete)
    void complete() {
        timer.cancel();
        setVisibility(GONE);
        // Captured so the callback reports this recording's path even if a later startRecording
        // replaces the field.
        final String filePath = this.filePath;
        // When the recorder is not idle, the callback fires on whichever comes first: the
        // recorder's result listener or the 500 ms fallback post.
        if (AudioRecorderManager.getInstance().getState() != com.zlw.main.recorderlib.recorder.RecordHelper.RecordState.IDLE) {
            // A one-element array lets both lambdas share and flip the flag, so the callback runs
            // at most once.
            final boolean[] completed = {false};
            Runnable notifyComplete = () -> {
                if (!completed[0]) {
                    completed[0] = true;
                    // Detaching the result listener keeps later results from reaching this
                    // completion.
                    AudioRecorderManager.getInstance().setOnResultListener(null);
                    if (callback != null) {
                        callback.onComplete(filePath);
                    }
                }
            };
            AudioRecorderManager.getInstance().setOnResultListener(file -> notifyComplete.run());
            AudioRecorderManager.getInstance().stop();
            postDelayed(notifyComplete, 500);
        } else {
            // The recorder is already idle: stop is still called, and the callback runs at once.
            AudioRecorderManager.getInstance().stop();
            if (callback != null) {
                callback.onComplete(filePath);
            }
        }
    }

    public void startRecording() {
        filePath = FileUtils.createRecordFilePath();
        setVisibility(VISIBLE);
        pauseBtn.setImageResource(R.mipmap.ic_record_pause);
        AudioRecorderManager.getInstance().start(filePath);
        // Cancels the timer from initView or an earlier run before a fresh full-hour countdown
        // starts.
        timer.cancel();
        startTimer(MAX_DURATION);
    }

    /**
     * Starts a new countdown over the given remaining time; elapsed time is shown against the cap.
     */
    private void startTimer(long millis) {
        // The field is assigned before the timer starts, so later cancel calls reach the running
        // instance.
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long l) {
                remainingMillis = l;
                l = MAX_DURATION - l - DateUtils.getTimeZoneOffsetMillis();
                recordTime.setText(TimeUtils.millis2String(l, "HH:mm:ss"));
            }

            @Override
            public void onFinish() {
                complete();
            }
        }.start();
    }

    /**
     * Stops only the recorder; the timer, the visibility and the callback are left untouched.
     */
    public void stopRecording() {
        AudioRecorderManager.getInstance().stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set again because onDetachedFromWindow clears the wave listener.
        AudioRecorderManager.getInstance().setOnWaveDataListener(this::updateWave);
        // A recording still running when the view comes back gets its countdown again.
        if (getVisibility() == VISIBLE && AudioRecorderManager.getInstance().isRecording()) {
            startTimer(remainingMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks from updating the view while it is detached; remainingMillis keeps the last
        // value for reattachment.
        timer.cancel();
        AudioRecorderManager.getInstance().setOnWaveDataListener(null);
        super.onDetachedFromWindow();
    }

    @OnClick(R.id.pause_btn)
    void pauseBtn() {
        if (AudioRecorderManager.getInstance().isRecording()) {
            pauseBtn.setImageResource(R.mipmap.ic_record_resume);
            AudioRecorderManager.getInstance().pause();
            timer.cancel();
        } else {
            pauseBtn.setImageResource(R.mipmap.ic_record_pause);
            AudioRecorderManager.getInstance().resume();
            startTimer(remainingMillis);
        }
    }

    public interface OnRecordCompleteListener {
        void onComplete(String filePath);
    }

    public void setCallback(OnRecordCompleteListener callback) {
        this.callback = callback;
    }
}
