/*
 * Plays an alarm or reminder sound through one shared ExoPlayer, with optional vibration. The
 * public play methods set repeatCount and playMode. They then reach startPlayer either directly or
 * through initMusicData, which downloads the file first when it is not on disk. startPlayer
 * releases any previous player, builds a new one with audio attributes chosen by playMode, and
 * prepares it; its listener starts playback once ready and counts finished plays to decide between
 * replaying and cancelling vibration. release tears the player down and cancels vibration.
 */
package com.welrovel.todolist.manager;

import android.content.Context;
import android.net.Uri;

import config.AppConfig;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAbsorbedAction;
import com.welrovel.todolist.database.action.NoticeConfigActions;

import java.io.File;

/**
 * 闹钟铃声管理
 *
 */
public class AlarmSoundManager {
    // 单次播放不循环
    private static final int PLAY_MODE_SINGLE = 1;
    //声音循环播放
    private static final int PLAY_MODE_LOOP = 2;
    private Context context;
    /**
     * Recreated by every startPlayer call and null after release; pause, resume and
     * onPlaybackFinished do nothing while it is null.
     */
    private ExoPlayer player;
    // 循环次数
    private int repeatCount;
    // 播放次数
    private int playedCount;
    // 播放模式
    private int playMode;
    /**
     * Created lazily by getInstance, so every caller shares the same player, counters and mode.
     */
    private static AlarmSoundManager instance;

    // 将通知音量等级转为对应音频流的 AudioAttributes
    private AudioAttributes buildAudioAttributes(int noticeVolume) {
        // Values 2 to 5 each pick their own usage; any other value, including 0 and 1, falls
        // through to the same usage as 3. startPlayer maps a stored volume of 0 to 4 before
        // calling here.
        switch (noticeVolume) {
            case 2:
                return new AudioAttributes.Builder()
                        .setUsage(6)
                        .build();
            case 3:
                return new AudioAttributes.Builder()
                        .setUsage(1)
                        .build();
            case 4:
                return new AudioAttributes.Builder()
                        .setUsage(4)
                        .build();
            case 5:
                return new AudioAttributes.Builder()
                        .setUsage(5)
                        .build();
            default:
                return new AudioAttributes.Builder()
                        .setUsage(1)
                        .build();
        }
    }

    public static AlarmSoundManager getInstance() {
        if (instance == null) {
            instance = new AlarmSoundManager();
        }
        return instance;
    }

    /**
     * 初始化音乐信息，已经存在的文件不再重新下载
     */
    public void initMusicData(String localPath, String cloudPath, boolean vibrate) {
        // An existing file at localPath plays at once; otherwise cloudPath is downloaded to
        // localPath and playback starts from the path the download reports. Progress and failure
        // are ignored, so a failed download plays nothing and shows nothing.
        LogUtils.d("initMusicData", localPath);
        // 本地已存在就不再下载
        if (FileUtils.isFileExists(localPath)) {
            startPlayer(localPath, vibrate);
        } else {
            // 本地不存在，去查询远程是否存在文件，存在就下载
            OssFileManager.getInstance().downloadFile(
                    localPath,
                    cloudPath,
                    new OssFileManager.TransferCallback() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onSuccess(String filePath) {
                            // Runs after the download finishes, using whatever repeatCount and
                            // playMode the fields hold at that moment.
                            startPlayer(filePath, vibrate);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
        }
    }

    /**
     * Calls release first, so only one player exists at a time and vibration left from the
     * previous sound is cancelled before the new one starts.
     */
    public void startPlayer(String filePath, boolean vibrate) {
        // 释放资源
        this.release();
        // 添加音频
        this.player = new ExoPlayer.Builder(MyApplication.getInstance()).build();
        // Playback is not started here; the STATE_READY branch of the listener starts it after
        // prepare.
        this.player.setPlayWhenReady(false);
        // repeatCount -1 selects repeat mode 2 and makes the listener skip its ended counter; any
        // other count uses mode 0 and is replayed manually by the listener.
        this.player.setRepeatMode(this.repeatCount == -1 ? 2 : 0);
        // Only record mode follows the stored notice volume, and it passes false for audio focus
        // handling; single mode always uses the attributes for 3 with focus handling on.
        if (this.playMode == PLAY_MODE_LOOP) {
            if (NoticeConfigActions.getNoticeVolume() == 0) {
                this.player.setAudioAttributes(buildAudioAttributes(4), false);
            } else {
                this.player.setAudioAttributes(buildAudioAttributes(NoticeConfigActions.getNoticeVolume()), false);
            }
        } else {
            this.player.setAudioAttributes(buildAudioAttributes(3), true);
        }
        MediaItem mediaItem = MediaItem.fromUri(filePath.startsWith("voice/")
                ? Uri.parse("asset:///" + filePath)
                : Uri.fromFile(new File(filePath)));
        player.setMediaItem(mediaItem);
        this.playedCount = 0;
        player.addListener(new com.google.android.exoplayer2.Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Counts finished plays. Example: with repeatCount 3, play() is called after the
                // first and second ends, and VibrateUtils.cancel() is called after the third.
                if (state == Player.STATE_ENDED) {
                    // 判断是否无限循环
                    if (AlarmSoundManager.this.repeatCount != -1) {
                        AlarmSoundManager.this.playedCount++;
                        if (AlarmSoundManager.this.playedCount < repeatCount) {
                            player.seekTo(0);
                            player.play();
                        } else {
                            VibrateUtils.cancel();
                        }
                    }
                } else if (state == Player.STATE_READY) {
                    // READY is reported again after each seekTo(0) replay, so this call repeats
                    // and, with vibrate set, restarts the repeating vibration pattern until the
                    // final end cancels it.
                    onPlaybackFinished(vibrate);
                }
            }

            @Override
            public void onPlayerError(PlaybackException e) {
                // An error only shows a toast; the player stays in the field until the next
                // release.
                ToastUtils.showShort(R.string.file_error_tip);
            }
        });
        player.prepare();
    }



    /**
     * Pauses only a playing player; vibration keeps running.
     */
    public void pause() {
        if (this.player != null && this.player.isPlaying()) {
            this.player.pause();
        }
    }

    /**
     * Plays the configured background voice without vibration; the stored value is passed as the
     * cloud path and, prefixed with AppConfig.voiceDir when that prefix is missing, as the local
     * path.
     */
    public void playDefault(Context context, int loopPlayCount) {
        this.context = context;
        this.repeatCount = loopPlayCount;
        this.playMode = PLAY_MODE_SINGLE;
        String cloudPath = ConfigSettingAbsorbedAction.getBackgroundVoice();
        String filePath = cloudPath;
        // 不是完整路径时补上语音目录前缀
        if (!filePath.startsWith(AppConfig.voiceDir)) {
            filePath = AppConfig.voiceDir + filePath;
        }
        this.initMusicData(filePath, cloudPath, false);
    }

    /**
     * Plays filePath in single mode; no cloud path is passed to initMusicData.
     */
    public void playFile(Context context, String filePath, int loopPlayCount, boolean vibrate) {
        this.context = context;
        this.repeatCount = loopPlayCount;
        this.playMode = PLAY_MODE_SINGLE;
        this.initMusicData(filePath, null, vibrate);
    }

    /**
     * Skips initMusicData, so nothing is downloaded and the path must already be a file on disk or
     * an asset path; uses the record mode attributes.
     */
    public void playRecord(Context context, String filePath, int loopPlayCount, boolean vibrate) {
        this.context = context;
        this.repeatCount = loopPlayCount;
        this.playMode = PLAY_MODE_LOOP;
        this.startPlayer(filePath, vibrate);
    }

    /**
     * Continues an existing, paused player; it does not recreate a released one.
     */
    public void resume() {
        if (this.player != null && !this.player.isPlaying()) {
            this.player.play();
        }
    }


    /**
     * 播放器就绪后开始播放，按需振动
     */
    public void onPlaybackFinished(boolean vibrate) {
        // Starts playback only when not already playing, so repeated READY reports do not restart
        // the sound.
        if (this.player != null && !this.player.isPlaying()) {
            this.player.play();
        }
        if (vibrate) {
            // Pattern of 1000 ms off and 1000 ms on with repeat index 0, so it runs until
            // VibrateUtils.cancel is called by the listener or by release.
            VibrateUtils.vibrate(new long[]{1000, 1000}, 0);
        }
    }

    /**
     * 释放播放器
     */
    public void release() {
        // Stops before releasing when playing; vibration is cancelled even when no player exists.
        if (this.player != null && this.player.isPlaying()) {
            this.player.stop();
        }
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        VibrateUtils.cancel();
    }
}
