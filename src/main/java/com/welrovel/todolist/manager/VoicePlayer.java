/*
 * Plays one notification or background sound at a time through a shared MediaPlayer, with optional
 * vibration. Each new playback first releases the previous player, then loads the source from app
 * assets or a file path and prepares it. Once the player reports it is prepared, playback starts,
 * along with vibration when requested. The repeat count and played count are kept in fields shared
 * with the completion callback, which restarts the sound until the count is reached.
 */
package com.welrovel.todolist.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAbsorbedAction;
import com.welrovel.todolist.database.action.NoticeConfigActions;
import com.welrovel.todolist.utils.LanguageUtils;

import java.io.IOException;

import config.AppConfig;

public class VoicePlayer {

    private static VoicePlayer instance;

    private MediaPlayer player;

    private int playedCount;

    private int repeatCount;

    private Context context;

    /**
     * Creates the instance on first call, so every caller then drives the same single player.
     */
    public static VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    public void playWithRepeat(Context context, String fileName, int repeatCount, boolean needVibrate) {
        this.context = context;
        // Kept in a field because onCompletion reads it later; -1 means loop forever, any other
        // value is the number of plays.
        this.repeatCount = repeatCount;
        playSource(fileName, needVibrate);
    }

    public void playSource(String fileSourceName, boolean needVibrate) {
        // Releasing the previous player first keeps only one source playing and also cancels any
        // running vibration.
        stopAndRelease();
        player = new MediaPlayer();
        try {
            // Paths beginning with "voice/" are opened as app assets; anything else goes to
            // MediaPlayer as a path.
            if (fileSourceName.startsWith("voice/")) {
                player.setDataSource(MyApplication.getInstance().getAssets().openFd(fileSourceName));
            } else {
                player.setDataSource(fileSourceName);
            }
            int volume = NoticeConfigActions.getNoticeVolume();
            // A stored volume of zero selects the alarm stream.
            if (volume == 0) {
                player.setAudioStreamType(AudioManager.STREAM_ALARM);
            } else {
                player.setAudioStreamType(volume);
            }
            player.setLooping(repeatCount == -1);
            if (player == null) {
                ToastUtils.showShort(R.string.file_error_tip);
            } else {
                // Reset before preparing, so completions are counted for this source only.
                playedCount = 0;
                player.setOnPreparedListener(mediaPlayer -> onPrepared(needVibrate, mediaPlayer));
                player.setOnCompletionListener(mediaPlayer -> onCompletion(mediaPlayer));
            }
            // Prepares synchronously; an IOException from opening or preparing is caught and
            // nothing plays.
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放资源准备完毕
     * @param mediaPlayer   player
     */
    private void onPrepared(boolean needVibrate, MediaPlayer mediaPlayer) {
        startAndVibrate(needVibrate);
    }

    /**
     * 播放完毕回调
     * @param mediaPlayer   player
     */
    private void onCompletion(MediaPlayer mediaPlayer) {
        // With repeatCount 3, the first two completions bring playedCount to 1 and 2 and restart
        // the sound. The third brings it to 3, so playback ends and vibration stops. A repeatCount
        // of 0 or 1 gives a single play.
        playedCount++;
        if (playedCount < repeatCount) {
            player.start();
        } else {
            VibrateUtils.cancel();
        }
    }

    public void startAndVibrate(boolean needVibrate) {
        // The guard stops a second call from restarting sound and vibration that are already
        // running.
        if (player != null && !player.isPlaying()) {
            player.start();
            if (needVibrate) {
                // 静音状态，需要震动提示
                int volume = NoticeConfigActions.getNoticeVolume();
                if (volume == 0 || !LanguageUtils.isSoundOn(MyApplication.getInstance())) {
                    // The pattern repeats from index 0, so the one-second off/on cycle continues
                    // until VibrateUtils.cancel runs on stop or on the final completion.
                    VibrateUtils.vibrate(new long[]{1000, 1000}, 0);
                }
            }
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stopAndRelease() {
        LogUtils.d("sssss", "stopPlay");
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        VibrateUtils.cancel();
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    /**
     * 播放提醒声音，同 {@link #playWithRepeat(Context, String, int, boolean)}
     */
    public void play(Context context, String fileName, int repeatCount, boolean needVibrate) {
        playWithRepeat(context, fileName, repeatCount, needVibrate);
    }

    /**
     * 播放专注的背景声音：用户选择的文件，或已下载到 {@code AppConfig.voiceDir} 的声音；
     * 未选择或未下载时不播放。
     *
     * @param loop 是否循环播放
     */
    public void start(Context context, boolean loop) {
        String voice = ConfigSettingAbsorbedAction.getBackgroundVoice();
        // An empty setting or either sentinel name means no background sound.
        if (TextUtils.isEmpty(voice) || "no_voice".equals(voice) || "default_voice".equals(voice)) {
            return;
        }
        // An existing full path is used as is; otherwise the value is treated as a file name under
        // AppConfig.voiceDir.
        String path = FileUtils.isFileExists(voice) ? voice : AppConfig.voiceDir + voice;
        if (FileUtils.isFileExists(path)) {
            // Looping maps to -1. Otherwise 0 gives one play, because the first completion leaves
            // playedCount at 1, which is not below 0.
            playWithRepeat(context, path, loop ? -1 : 0, false);
        }
    }

    /**
     * 停止播放，同 {@link #stopAndRelease()}
     */
    public void stop() {
        stopAndRelease();
    }
}
