/*
 * Manages a single MediaPlayer for the timer sounds. Every play first stops and releases the
 * previous player, so at most one sound plays at a time. The completion callback counts plays so a
 * sound can repeat a set number of times. release drops the player, so later pause, resume and
 * stop calls do nothing. playRepeat chooses the background sound from the stored setting and hands
 * it to play.
 */
package com.welrovel.todolist.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.welrovel.todolist.database.action.ConfigSettingAbsorbedAction;

import java.io.IOException;

import config.AppConfig;

/**
 * Plays the sounds of the focus timer on a player of its own, apart from the reminder player
 * (VoicePlayer): the background sound during a focus session, the notice sound at its end and the
 * previews in the sound settings. Paths under "voice/" are assets; others are files.
 */
public class SoundManager2 {

    private static SoundManager2 instance;

    private MediaPlayer player;

    /**
     * Times the sound is played again after the first time; -1 plays it in a loop.
     */
    private int repeatCount;

    /**
     * Completions seen since the last play call.
     */
    private int playedCount;

    /**
     * Lazy and unsynchronized; meant for the main thread.
     */
    public static SoundManager2 getInstance() {
        if (instance == null) {
            instance = new SoundManager2();
        }
        return instance;
    }

    /**
     * Plays one sound, replacing what is playing. repeatCount 0 plays it once, -1 in a loop.
     * An empty path only stops the player.
     */
    public void play(Context context, String path, int repeatCount, boolean vibrate) {
        // This also cancels any vibration started by the previous sound.
        stop();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        this.repeatCount = repeatCount;
        this.playedCount = 0;
        player = new MediaPlayer();
        try {
            // Asset sounds are not files on disk, so they are opened through a descriptor with an
            // offset and length, and the descriptor is closed once the player has it.
            if (path.startsWith("voice/")) {
                AssetFileDescriptor descriptor = context.getApplicationContext().getAssets().openFd(path);
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
            } else {
                player.setDataSource(path);
            }
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            // With -1 the player loops by itself; other counts are handled in onCompletion.
            player.setLooping(repeatCount == -1);
            player.setOnCompletionListener(this::onCompletion);
            player.prepare();
            player.start();
            if (vibrate) {
                // One vibration pattern of four 1000ms steps, run once because the repeat index is
                // -1.
                VibrateUtils.vibrate(new long[]{1000, 1000, 1000, 1000}, -1);
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.e("SoundManager2", "play failed: " + path, e);
            // Any failure in setup or start drops the player, leaving nothing playing.
            release();
        }
    }

    /**
     * Plays the background sound chosen for focus sessions: a file picked by the user, or a
     * server sound already downloaded under AppConfig.voiceDir. Nothing plays for "no_voice",
     * the default tick sound or a sound not downloaded yet.
     */
    public void playRepeat(Context context, int repeatCount) {
        String voice = ConfigSettingAbsorbedAction.getBackgroundVoice();
        if (TextUtils.isEmpty(voice) || "no_voice".equals(voice) || "default_voice".equals(voice)) {
            stop();
            return;
        }
        // A stored value that is already an existing path is used as it is; otherwise it is taken
        // as a name under voiceDir, so "rain.mp3" becomes voiceDir + "rain.mp3".
        String path = FileUtils.isFileExists(voice) ? voice : AppConfig.voiceDir + voice;
        if (!FileUtils.isFileExists(path)) {
            stop();
            return;
        }
        play(context, path, repeatCount, false);
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        // After a sound has finished and been released, player is null and this does nothing.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        release();
        VibrateUtils.cancel();
    }

    private void onCompletion(MediaPlayer mediaPlayer) {
        playedCount++;
        // Example with repeatCount 2: the first and second completions restart the sound, and the
        // third sees playedCount 3 and releases it, so the sound plays three times in all; with 0
        // it plays once.
        if (repeatCount > 0 && playedCount <= repeatCount) {
            mediaPlayer.start();
        } else {
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
