/*
 * Plays the app's sound effects through two single-stream SoundPools: one holds only the countdown
 * sample, and the other is shared by the batch-edit sound, the completion voice and arbitrary
 * asset files. SoundPool loads asynchronously, so each play path either plays a sample id that is
 * already loaded or starts a load and plays from the load-complete callback. The countdown sample
 * is requested at construction, and a countdown asked for before it is ready is parked in the
 * pending fields.
 */
package com.welrovel.todolist.manager;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.text.TextUtils;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.action.NoticeConfigActions;

import java.io.IOException;

public class SoundManager {

    private static SoundManager instance;
    /**
     * All of these sounds use priority 1 on one stream, so starting one stops whichever is
     * playing.
     */
    private SoundPool effectPool;
    private SoundPool countDownPool;
    /**
     * Zero means the countdown sample has not been requested; loadCountDown relies on this as its
     * only guard against loading twice.
     */
    private int countDownSoundId;
    private int countDownStreamId;
    private int playingStreamId;
    public int voiceSoundId;
    private int batchEditSoundId;
    private String voiceSoundPath;
    /**
     * Set when a countdown is requested before the sample is ready; only the latest request and
     * its pendingLoop survive.
     */
    private boolean pendingCountDown;
    private int pendingLoop;
    private boolean countDownReady;

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public SoundManager() {
        initSoundPools();
    }

    private void initSoundPools() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        effectPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(audioAttributes)
                .build();

        countDownPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(audioAttributes)
                .build();
        countDownPool.setOnLoadCompleteListener(this::onCountDownLoaded);
        loadCountDown();
    }

    /**
     * Loads of other samples and failed loads (non-zero status) are ignored, so countDownReady is
     * set only for a usable sample.
     */
    private void onCountDownLoaded(SoundPool soundPool, int sampleId, int status) {
        if (sampleId != countDownSoundId || status != 0) {
            return;
        }
        countDownReady = true;
        if (pendingCountDown) {
            int loop = pendingLoop;
            pendingCountDown = false;
            pendingLoop = 0;
            // Replays the parked request as a fresh start, stopping any running countdown stream
            // first.
            playCountDown(loop, true);
        }
    }

    /**
     * Re-entering playBatchEditSound now finds the id set and plays it.
     */
    private void onBatchEditLoaded(SoundPool soundPool, int sampleId, int status) {
        playBatchEditSound();
    }

    private void onVoiceLoaded(SoundPool soundPool, int sampleId, int status) {
        playVoice();
    }

    /**
     * Plays whichever sample just loaded, using the loop captured by playAsset: 0 plays once, 2
     * plays three times, and -1 repeats until stopped.
     */
    private void onPlayLoaded(int loop, SoundPool soundPool, int sampleId, int status) {
        playingStreamId = soundPool.play(sampleId, 10, 10, 1, loop, 1);
    }

    /**
     * 开启语音，播放批量操作音频
     */
    public void playBatchEditSound() {
        if (NoticeConfigActions.isOpenVoice()) {
            // The first call only requests the load and playback follows in onBatchEditLoaded; if
            // openFd throws, the id stays 0 and the next call retries.
            if (batchEditSoundId == 0) {
                effectPool.setOnLoadCompleteListener(this::onBatchEditLoaded);
                try {
                    batchEditSoundId = effectPool.load(MyApplication.getInstance().getAssets().openFd("voice/batch_edit_one.wav"), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                effectPool.play(batchEditSoundId, 10, 10, 1, 0, 1);
            }
        }
    }

    /**
     * 开启语音，播放完成任务音频
     */
    public void playVoice() {
        String completeVoice = NoticeConfigActions.getCompleteVoice();
        if (!TextUtils.isEmpty(completeVoice)) {
            // The configured path differs from the loaded one, so the old sample is dropped and
            // reloaded below.
            if (voiceSoundId != 0 && !completeVoice.equals(voiceSoundPath)) {
                effectPool.unload(voiceSoundId);
                voiceSoundId = 0;
            }
            if (voiceSoundId == 0) {
                effectPool.setOnLoadCompleteListener(this::onVoiceLoaded);
                try {
                    // The loaded path is remembered; changing the configured voice later
                    // unloads the old sample and loads the new one.
                    voiceSoundId = effectPool.load(MyApplication.getInstance().getAssets().openFd(completeVoice), 1);
                    voiceSoundPath = completeVoice;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                effectPool.play(voiceSoundId, 10, 10, 1, 0, 1);
            }
        }
    }

    /**
     * 开启提醒倒计时，播放倒计时
     */
    public void playCountDown(int second, boolean first) {
        loadCountDown();
        // With first=true the current countdown stream is stopped and any parked request is
        // dropped before starting again.
        if (first) {
            stopCountDown();
        }
        // Until the sample is ready the request waits for onCountDownLoaded. `second` is passed as
        // the SoundPool loop count, so 3 plays the sample four times.
        if (!countDownReady) {
            pendingCountDown = true;
            pendingLoop = second;
            return;
        }
        if (countDownPool != null && countDownSoundId != 0) {
            countDownStreamId = countDownPool.play(countDownSoundId, 10, 10, 1, second, 1);
        }
    }

    /**
     * 播放指定路径 asset 音频
     */
    public void playAsset(String assetPath, int loop) {
        // Each call loads the asset again as a new sample without keeping its id.
        if (TextUtils.isEmpty(assetPath)) {
            return;
        }
        effectPool.setOnLoadCompleteListener((soundPool, sampleId, status) ->
                onPlayLoaded(loop, soundPool, sampleId, status));
        try {
            effectPool.load(MyApplication.getInstance().getAssets().openFd(assetPath), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void loadCountDown() {
        if (countDownSoundId != 0 || countDownPool == null) {
            return;
        }
        try {
            countDownSoundId = countDownPool.load(MyApplication.getInstance().getAssets().openFd("voice/count_down_one.mp3"), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止提醒倒计时
     */
    public void stopCountDown() {
        // Clearing the parked request keeps a load that completes after a stop from starting
        // playback.
        pendingCountDown = false;
        pendingLoop = 0;
        if (countDownPool != null && countDownStreamId != 0) {
            countDownPool.stop(countDownStreamId);
            countDownStreamId = 0;
        }
    }

    /**
     * 停止播放指定路径 asset 音频
     */
    public void stopPlaying() {
        // Stops only the stream from the last playAsset; batch-edit and voice streams are not
        // tracked.
        effectPool.stop(playingStreamId);
    }

    /**
     * 播放完成任务音频，同 {@link #playVoice()}
     */
    public void playCompleteSound() {
        playVoice();
    }

    /**
     * 播放专注计时的滴答声，同 {@link #playCountDown(int, boolean)}
     */
    public void playTick(int loop, boolean first) {
        playCountDown(loop, first);
    }

    /**
     * 播放指定路径 asset 音频，同 {@link #playAsset(String, int)}
     */
    public void playSound(String assetPath, int loop) {
        playAsset(assetPath, loop);
    }

    /**
     * 停止滴答声与 asset 音频
     */
    public void stop() {
        stopCountDown();
        stopPlaying();
    }
}
