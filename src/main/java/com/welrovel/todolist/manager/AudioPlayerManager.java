/*
 * Plays one recorded audio file with a MediaPlayer and keeps a play button, a SeekBar and a time
 * label in step with it. setup binds the views and calls loadFile, which creates the player;
 * prepareMediaPlayer recreates it lazily on touch or click when it is missing or reports no
 * duration. While playing, a ProgressTimer ticks every TIMER_INTERVAL to refresh the label and
 * bar, and its end decides whether playback really finished. Seeking comes from raw touch events,
 * and seekPosition, seekStartTime and isSeekPending hold a pending seek so the bar does not jump
 * back while the player catches up.
 */
package com.welrovel.todolist.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.utils.DateUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 音频播放
 *
 */
public class AudioPlayerManager {
    // 播放控制
    private MediaPlayer mediaPlayer;
    /**
     * Playback the user asked for, set by startPlayback and cleared by pause, reset and release;
     * it can differ from mediaPlayer.isPlaying().
     */
    private boolean isPlaying = false;
    /**
     * True only from ACTION_DOWN until seekToProgress runs on up or cancel; ticks leave the UI
     * alone while it is set.
     */
    private boolean isSeeking = false;
    // UI
    private Context context;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView timeText;
    // 定时器
    private ProgressTimer timer;
    // seek 防抖
    private boolean isSeekPending = false;
    /**
     * A value of -1 means no seek is being smoothed; reset, stop and release all set it back to
     * -1.
     */
    private int seekPosition = -1;  // 目标播放位置(ms)
    private long seekStartTime = 0; // seek操作开始时间
    // 存储音频数据
    private String filePath;
    // 定时器间隔
    private static final long TIMER_INTERVAL = 200;
    // 定时器额外时长(ms)
    private static final long END_TOLERANCE_MS = 500;

    /**
     * 刷新进度条
     */
    private class ProgressTimer extends CountDownTimer {

        ProgressTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mediaPlayer == null) {
                return;
            }

            // 拖动进度条时不更新UI
            if (isSeeking) {
                return;
            }

            // A duration of zero or less means the player has no usable media, so progress cannot
            // be scaled.
            int total = mediaPlayer.getDuration();
            if (total <= 0) {
                return;
            }

            int current = mediaPlayer.getCurrentPosition();

            // seek防抖：防止seek操作时进度条跳动
            if (seekPosition >= 0) {
                // Example: a seek to 10000 ms issued 300 ms ago gives an expected position of
                // 10300, capped at the duration; a negative elapsed time counts as 0.
                long elapsedTime = Math.max(0, SystemClock.elapsedRealtime() - seekStartTime);
                int expectedPosition = seekPosition + (int) elapsedTime;
                int clampedExpectedPosition = Math.min(total, expectedPosition);

                // 1. seekComplete尚未到达（异步延迟）：显示预期位置，避免播放器返回旧位置造成回跳
                // 2. seekComplete已到达但位置差距大：可能seekTo没完成（快速seek），保持预期位置
                // 3. 位置接近预期（< 500ms）：seek已完成，解除防抖，退回到Player实际位置
                // 4. 超过最大等待时间：强制退出防抖，避免极端情况下卡死
                boolean shouldKeepExpected =
                        isSeekPending
                                || (Math.abs(current - clampedExpectedPosition) >= 500
                                && elapsedTime <= 800);
                if (shouldKeepExpected) {
                    current = clampedExpectedPosition;
                } else {
                    seekPosition = -1;
                }
            }

            long currentPos = current;
            timeText.setText(formatTime(currentPos));
            // A SeekBar with a max of 0 or less is scaled as if its max were 100.
            int max = ((seekBar.getMax() > 0) ? seekBar.getMax() : 100);
            // currentPos is long, so the product does not overflow; 30000 ms of a 120000 ms track
            // on max 100 gives progress 25.
            int progress = (int) (currentPos * max / total);
            seekBar.setProgress(progress);
        }

        @Override
        public void onFinish() {
            // Only a player that is still running is checked; when paused, the end of the timer is
            // treated as the end of playback.
            if (mediaPlayer != null && isPlaying && mediaPlayer.isPlaying()) {
                // 以 Player 实际进展判定是否结束
                int current = (seekPosition >= 0) ? seekPosition : mediaPlayer.getCurrentPosition();
                int total = mediaPlayer.getDuration();
                // Example: duration 60000 and position 58000 leave 2000 ms, more than 200, so the
                // timer is restarted for 2000 ms plus the tolerance.
                if (total - current > 200) {
                    // 还没真正到尾：仅重启定时器继续刷新进度，不动 Player 状态
                    scheduleProgressTimer(total - current);
                    return;
                }
            }

            // 播放结束
            resetPlayback();
        }
    }

    /**
     * Seek callback for a player built by prepareMediaPlayer; clearing the flag lets onTick fall
     * back to the real position once it is near the target or 800 ms have passed.
     */
    private void onSeekCompleteFromCreate(MediaPlayer mp) {
        this.isSeekPending = false;
    }

    /**
     * Completion of a player built by prepareMediaPlayer takes the same reset path as the end of
     * the timer.
     */
    private void onPlaybackCompleteFromCreate(MediaPlayer mp) {
        this.resetPlayback();
    }

    /**
     * 复位播放状态：seek 到 0、回正图标、恢复进度条、清理定时器
     */
    private void resetPlayback() {
        cancelTimer();
        isPlaying = false;
        // 清掉残留的 seek 防抖状态
        isSeekPending = false;
        seekPosition = -1;
        seekStartTime = 0;
        if (mediaPlayer != null) {
            timeText.setText(formatTime(mediaPlayer.getDuration()));
            seekBar.setProgress(0);
            // A looping player keeps playing, so only the timer is restarted for a full pass;
            // otherwise the player is paused, rewound and shown with the resume icon.
            if (this.mediaPlayer.isLooping()) {
                isPlaying = true;
                scheduleProgressTimer(mediaPlayer.getDuration());
            } else {
                playButton.setImageResource(R.mipmap.ic_record_resume);
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                }
                this.mediaPlayer.seekTo(0);
            }
        }
    }

    private boolean onSeekBarTouch(SeekBar seekBar, View v, MotionEvent event) {
        if (!seekBar.isEnabled()) {
            return false;
        }
        // The view's tag is set to the uptime of every event handled while the bar is enabled.
        v.setTag(SystemClock.uptimeMillis());
        // Creates the player lazily so a drag works before the first play; the result is ignored,
        // and the later steps skip player work while it is null.
        prepareMediaPlayer();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (v.getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag; up and cancel release
                    // this again.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                v.setPressed(true);
                // Marks the drag and stops the timer so ticks do not overwrite the thumb position.
                isSeeking = true;
                cancelTimer();
                updateProgressFromTouch(seekBar, event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (v.getParent() != null) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                updateProgressFromTouch(seekBar, event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                if (v.getParent() != null) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                v.setPressed(false);
                updateProgressFromTouch(seekBar, event.getX());
                seekToProgress(seekBar);
                v.invalidate();
                return true;
            // Cancel seeks to the last progress set by down or move, without reading the cancel
            // coordinate.
            case MotionEvent.ACTION_CANCEL:
                if (v.getParent() != null) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                v.setPressed(false);
                seekToProgress(seekBar);
                v.invalidate();
                return true;
            default:
                return false;
        }
    }

    private void onPlayButtonClick(View v) {
        // 懒加载播放器
        prepareMediaPlayer();
        // prepareMediaPlayer may leave the player null, in which case the click does nothing.
        if (mediaPlayer != null) {
            if (isPlaying) {
                pausePlayback();
            } else {
                startPlayback();
            }
        }
    }


    /**
     * Same behaviour as the prepareMediaPlayer callbacks, installed by loadFile instead.
     */
    private void onSeekCompleteFromInit(MediaPlayer mp) {
        this.isSeekPending = false;
    }

    private void onPlaybackCompleteFromInit(MediaPlayer mp) {
        this.resetPlayback();
    }

    /**
     * 暂停播放
     */
    private void pausePlayback() {
        if (mediaPlayer != null) {
            isPlaying = false;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            playButton.setImageResource(R.mipmap.ic_record_resume);
            cancelTimer();
        }
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        if (mediaPlayer != null) {
            LogUtils.d("sssss", "startPlay");
            isPlaying = true;
            // A pending seek target stands in for the position, so the timer covers the time
            // remaining from where playback will resume.
            int currentPlayer = (seekPosition >= 0) ? seekPosition : mediaPlayer.getCurrentPosition();
            mediaPlayer.start();
            // A seek made while paused is issued again after start, and the debounce window
            // restarts from now.
            if (seekPosition >= 0) {
                seekStartTime = SystemClock.elapsedRealtime();
                isSeekPending = true;
                mediaPlayer.seekTo(seekPosition); // 防抖解除由 onSeekComplete 回调触发
            }
            playButton.setImageResource(R.mipmap.ic_record_pause);
            scheduleProgressTimer(mediaPlayer.getDuration() - currentPlayer);
        }
    }

    private void scheduleProgressTimer(long remainTime) {
        cancelTimer();
        // 定时器多跑 END_TOLERANCE_MS，由 onFinish 判断是否真正播放结束；至少 END_TOLERANCE_MS
        long durationMs = Math.max(remainTime + END_TOLERANCE_MS, END_TOLERANCE_MS);
        timer = new ProgressTimer(durationMs, TIMER_INTERVAL);
        timer.start();
    }

    private void updateProgressFromTouch(SeekBar seekBar, float touchX) {
        int width = seekBar.getWidth();
        int paddingStart = seekBar.getPaddingLeft();
        int paddingEnd = seekBar.getPaddingRight();
        // Example: width 400 with 20 px padding on each side leaves 360; a touch at x 200 maps to
        // 180/360 = 0.5, which is progress 50 on max 100.
        int availableWidth = width - paddingStart - paddingEnd;
        if (availableWidth <= 0) {
            return;
        }
        float clampedX;
        // Touches inside the padding clamp to the ends instead of giving negative or over-full
        // fractions.
        if (touchX < paddingStart) {
            clampedX = 0f;
        } else if (touchX > width - paddingEnd) {
            clampedX = 1f;
        } else {
            clampedX = (touchX - paddingStart) / availableWidth;
        }
        int max = seekBar.getMax() > 0 ? seekBar.getMax() : 100;
        int progress = Math.max(0, Math.min(max, Math.round(clampedX * max)));
        seekBar.setProgress(progress);

        if (mediaPlayer != null) {
            int duration = mediaPlayer.getDuration();
            if (duration <= 0) {
                return;
            }
            // Cast to long before multiplying so long durations do not overflow; progress 50 of
            // 100 on a 120000 ms track shows 60000 ms.
            long currentTime = (long) progress * duration / max;
            String text = formatTime(currentTime);
            if (!text.equals(timeText.getText().toString())) {
                timeText.setText(text);
            }
        }
    }

    private void seekToProgress(SeekBar seekBar) {
        isSeeking = false;
        if (mediaPlayer != null) {
            int duration = mediaPlayer.getDuration();
            if (duration <= 0) {
                return;
            }
            int max = seekBar.getMax() > 0 ? seekBar.getMax() : 100;
            int progress = seekBar.getProgress();
            //滑到末端：复位到开头（与“进度走完”同一路径）
            if (progress >= max) {
                resetPlayback();
                return;
            }
            int targetTime = (int) ((long) progress * duration / max);
            // The target is kept even while paused so startPlayback can issue it again; while
            // playing, the timer is rescheduled from the target.
            seekPosition = targetTime;
            seekStartTime = SystemClock.elapsedRealtime();
            isSeekPending = true;
            timeText.setText(formatTime(targetTime));
            mediaPlayer.seekTo(targetTime); 
            if (isPlaying) {
                scheduleProgressTimer(duration - targetTime);
            }
        }
    }

    private boolean prepareMediaPlayer() {
        // An existing player with a positive duration is reused; otherwise the file must exist and
        // be non-empty before a new player is built.
        if (mediaPlayer != null && mediaPlayer.getDuration() > 0) {
            return true;
        }
        if (filePath == null || context == null) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists() || file.length() <= 0) {
            return false;
        }
        if (mediaPlayer != null) {
            try {
                // A failing release is ignored so the replacement player can still be created.
                mediaPlayer.release();
            } catch (Exception ignore) {
            }
            mediaPlayer = null;
        }
        mediaPlayer = MediaPlayer.create(context, Uri.fromFile(file));
        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(this::onSeekCompleteFromCreate);
            mediaPlayer.setOnCompletionListener(this::onPlaybackCompleteFromCreate);
            int duration = mediaPlayer.getDuration();
            // The duration is shown only while the bar is at 0, so a position chosen by dragging
            // is not overwritten.
            if (duration > 0 && seekBar.getProgress() == 0) {
                timeText.setText(formatTime(duration));
            }
            // Returns false when the new player reports no duration, although it stays in the
            // field.
            return duration > 0;
        }
        return false;
    }



    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long time) {
        // The offset from DateUtils is subtracted before formatting in the default zone; when it
        // equals that zone's offset, 65000 ms prints 00:01:05, and HH wraps after 24 hours.
        Date date = new Date(time - DateUtils.getTimeZoneOffsetMillis());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return formatter.format(date);
    }


    /**
     * 取消定时器
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Unlike stopPlayback, this frees the player, so the next play or touch has to build one
     * through prepareMediaPlayer.
     */
    public void releasePlayer() {
        cancelTimer();
        isPlaying = false;
        isSeeking = false;
        isSeekPending = false;
        seekPosition = -1;
        seekStartTime = 0;
        if (mediaPlayer != null) {
            try {
                // Exceptions from the state check or stop are swallowed so release still runs.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception ignore) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Keeps the player for reuse: pauses through pausePlayback, drops any pending seek, turns
     * looping off, rewinds, and zeroes the label and bar.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            pausePlayback();
            seekPosition = -1;
            seekStartTime = 0;
            isSeekPending = false;
            mediaPlayer.setLooping(false);
            mediaPlayer.seekTo(0);
            timeText.setText("00:00:00");
            seekBar.setProgress(0);
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Must run before loadFile and the handlers, which use seekBar, timeText and playButton
     * directly; the change listener is cleared so all seeking comes from the touch listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setup(Context context, String filePath, SeekBar seekBar, TextView timeText, ImageView startImage) {
        this.context = context;
        this.filePath = filePath;
        this.seekBar = seekBar;
        this.timeText = timeText;
        this.playButton = startImage;

        // 加载音频文件
        loadFile(filePath);

        // 设置SeekBar监听
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setOnTouchListener((v, event) -> onSeekBarTouch(seekBar, v, event));

        // 设置播放按钮监听
        startImage.setOnClickListener(this::onPlayButtonClick);
    }

    /**
     * Always drops the previous player and resets the bar and icon first. A missing file shows a
     * toast, an empty file gets one prepareMediaPlayer retry after 150 ms, and a file MediaPlayer
     * cannot open shows an error toast.
     */
    public void loadFile(String filePath) {
        LogUtils.d("initMusicData", filePath);
        this.filePath = filePath;
        File file = new File(filePath);
        // 释放之前的播放器
        releasePlayer();
        // 重置UI状态
        seekBar.setProgress(0);
        playButton.setImageResource(R.mipmap.ic_record_resume);
        if (!file.exists()) {
            ToastUtils.showShort(R.string.file_not_exist_tip);
            return;
        }
        if (file.length() <= 0) {
            seekBar.postDelayed(this::prepareMediaPlayer, 150);
            return;
        }
        mediaPlayer = MediaPlayer.create(this.context, Uri.fromFile(file));
        if (mediaPlayer == null) {
            ToastUtils.showShort(R.string.file_error_tip);
            return;
        }
        // 预先设置好时间
        this.timeText.setText(formatTime(this.mediaPlayer.getDuration()));

        // seek防抖：监听seek操作完成
        mediaPlayer.setOnSeekCompleteListener(this::onSeekCompleteFromInit);
        // 设置OnCompletionListener
        mediaPlayer.setOnCompletionListener(this::onPlaybackCompleteFromInit);
    }

    /**
     * Ready means a player exists and reports a positive duration.
     */
    public boolean isReady() {
        return this.mediaPlayer != null && this.mediaPlayer.getDuration() > 0;
    }

    /**
     * 同 {@link #getFilePath()}
     */
    public String getPath() {
        return getFilePath();
    }

    /**
     * 同 {@link #isReady()}
     */
    public boolean isPrepared() {
        return isReady();
    }

    /**
     * 同 {@link #setup(Context, String, SeekBar, TextView, ImageView)}
     */
    public void prepare(Context context, String filePath, SeekBar seekBar, TextView timeText, ImageView startImage) {
        setup(context, filePath, seekBar, timeText, startImage);
    }
}
