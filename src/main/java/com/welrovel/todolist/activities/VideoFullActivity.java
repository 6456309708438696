package com.welrovel.todolist.activities;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseFullActivity;

import java.io.File;

/**
 * Plays a video of a task's content full screen (the "path" and "position" extras, from the video
 * row of the content editor), continuing where the row stopped. On leaving, the position reached
 * and whether it was playing go back to the row through positionCallback.
 */
public class VideoFullActivity extends BaseFullActivity {

    /**
     * Set by the video row before it starts this screen.
     */
    public static PositionCallback positionCallback;

    /**
     * Filled by ButterKnife.bind in onCreate; it stays null before that call.
     */
    @BindView(R.id.video_view)
    StyledPlayerView videoView;

    private ExoPlayer player;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_video_full;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        String path = getIntent().getStringExtra("path");
        long position = getIntent().getLongExtra("position", 0);
        player = new ExoPlayer.Builder(this).build();
        videoView.setPlayer(player);
        // Without a readable file no media is set, so the player stays empty and the screen shows
        // nothing to play.
        if (path != null && new File(path).exists()) {
            player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(path))));
            player.prepare();
            // Window 0 is the one item set above; position is in milliseconds.
            player.seekTo(0, position);
            player.setPlayWhenReady(true);
        }
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @Override
    public void finish() {
        // Reported here, while the player still exists, not in onDestroy after release. The static
        // callback is then cleared so it does not keep the row alive or reach it again.
        if (player != null && positionCallback != null) {
            positionCallback.onPosition(player.getCurrentPosition(), player.isPlaying());
        }
        positionCallback = null;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Released after super.onDestroy; the null makes a later finish skip the report.
            player.release();
            player = null;
        }
    }

    /**
     * Hands the position reached back to the row that opened the video.
     */
    public interface PositionCallback {

        /**
         * autoPlay is whether playback was running when the screen was left.
         */
        void onPosition(long position, boolean autoPlay);
    }
}
