package com.welrovel.todolist.adapter.content.file;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.exoplayer2.u_2;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.x2_2;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.VideoFullActivity;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.VideoContent;
import com.welrovel.todolist.utils.IntentUtils;

import java.io.File;
import java.util.HashMap;

import m9.d_2;

/**
 * Binds a video block, reusing one player for each content object across rebinds.
 */
public class VideoContentProvider extends FileContentProvider {

    /**
     * Players are kept per content item, not per view holder, so a recycled row gets its content's
     * own player back. Entries are never removed here.
     */
    private HashMap<BaseContent, u_2> players = new HashMap<>();

    @Override
    public int getItemViewType() {
        return BaseContent.TYPE_VIDEO;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_video_content;
    }

    @Override
    public void convert(@d_2 BaseViewHolder baseViewHolder, @d_2 BaseContent baseContent) {
        super.convert(baseViewHolder, baseContent);
        StyledPlayerView playerView = baseViewHolder.findView(R.id.video_view);
        u_2 player = null;
        if (players.containsKey(baseContent)) {
            player = players.get(baseContent);
        }
        if (player == null) {
            player = new u_2.c_2(getContext()).w();
            players.put(baseContent, player);
        }
        // The video is prepared paused and rewound to the start on every bind.
        player.y0(false);
        playerView.setPlayer(player);
        player.e1(0, 0);
        u_2 finalPlayer = player;
        File video = new File(((VideoContent) baseContent).getLocalPath());
        if (video.exists()) {
            finalPlayer.g1(x2_2.d(Uri.fromFile(video)));
            finalPlayer.s();
            // Full screen is only offered when the local file exists. Otherwise the listener is
            // cleared so a recycled row cannot open a stale path.
            baseViewHolder.findView(R.id.video_full).setOnClickListener(v -> openFullScreen(baseContent, finalPlayer, v));
        } else {
            baseViewHolder.findView(R.id.video_full).setOnClickListener(null);
        }
    }

    private static void seekPlayer(u_2 player, long position, boolean autoPlay) {
        player.e1(0, position);
        if (autoPlay) {
            player.t();
        }
    }

    private void openFullScreen(BaseContent baseContent, u_2 player, View view) {
        Bundle bundle = new Bundle();
        bundle.putString("path", ((VideoContent) baseContent).getLocalPath());
        // The current position goes with the request, so full screen continues from the same
        // point.
        bundle.putLong("position", player.q2());
        IntentUtils.startActivityWithBundle(getContext(), VideoFullActivity.class, bundle);
        player.n();
        // When full screen reports where playback stopped, the inline player seeks there and, if
        // asked, resumes.
        VideoFullActivity.positionCallback = (position, autoPlay) -> seekPlayer(player, position, autoPlay);
    }
}
