package com.welrovel.todolist.adapter.content.file;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.MediaItem;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.VideoFullActivity;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.VideoContent;
import com.welrovel.todolist.utils.IntentUtils;

import java.io.File;
import java.util.HashMap;
import java.util.IdentityHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Binds a video block, reusing one player for each content object across rebinds.
 */
public class VideoContentProvider extends FileContentProvider {

    /**
     * Players are kept per content item, not per view holder, so a recycled row gets its content's
     * own player back. An entry is removed and its player released when the row that last showed
     * it is rebound to other content.
     */
    private HashMap<BaseContent, ExoPlayer> players = new HashMap<>();

    /**
     * The view that last took each player; a row still holding a player that another row has
     * taken since (after a change animation or a full refresh) does not release it.
     */
    private IdentityHashMap<Player, StyledPlayerView> playerViews = new IdentityHashMap<>();

    @Override
    public int getItemViewType() {
        return BaseContent.TYPE_VIDEO;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_video_content;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull BaseContent baseContent) {
        super.convert(baseViewHolder, baseContent);
        StyledPlayerView playerView = baseViewHolder.findView(R.id.video_view);
        ExoPlayer player = null;
        if (players.containsKey(baseContent)) {
            player = players.get(baseContent);
        }
        if (player == null) {
            player = new ExoPlayer.Builder(getContext()).build();
            players.put(baseContent, player);
        }
        // The video is prepared paused and rewound to the start on every bind.
        player.setPlayWhenReady(false);
        Player previous = playerView.getPlayer();
        if (previous != null && previous != player && playerViews.get(previous) == playerView) {
            players.values().remove(previous);
            playerViews.remove(previous);
            previous.release();
        }
        playerView.setPlayer(player);
        playerViews.put(player, playerView);
        player.seekTo(0, 0);
        ExoPlayer finalPlayer = player;
        File video = new File(((VideoContent) baseContent).getLocalPath());
        if (video.exists()) {
            finalPlayer.setMediaItem(MediaItem.fromUri(Uri.fromFile(video)));
            finalPlayer.prepare();
            // Full screen is only offered when the local file exists. Otherwise the listener is
            // cleared so a recycled row cannot open a stale path.
            baseViewHolder.findView(R.id.video_full).setOnClickListener(v -> openFullScreen(baseContent, finalPlayer, v));
        } else {
            baseViewHolder.findView(R.id.video_full).setOnClickListener(null);
        }
    }

    private static void seekPlayer(ExoPlayer player, long position, boolean autoPlay) {
        player.seekTo(0, position);
        if (autoPlay) {
            player.play();
        }
    }

    private void openFullScreen(BaseContent baseContent, ExoPlayer player, View view) {
        Bundle bundle = new Bundle();
        bundle.putString("path", ((VideoContent) baseContent).getLocalPath());
        // The current position goes with the request, so full screen continues from the same
        // point.
        bundle.putLong("position", player.getCurrentPosition());
        IntentUtils.startActivityWithBundle(getContext(), VideoFullActivity.class, bundle);
        player.pause();
        // When full screen reports where playback stopped, the inline player seeks there and, if
        // asked, resumes.
        VideoFullActivity.positionCallback = (position, autoPlay) -> seekPlayer(player, position, autoPlay);
    }
}
