/*
 * Binds an audio item. It first runs the shared file upload and download binding, then attaches an
 * AudioPlayerManager to the row's seek bar, play-time text and play button. The manager is stored
 * as a tag on the item view, so it stays with the recycled view rather than with the data item.
 */
package com.welrovel.todolist.adapter.content.file;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.content.adapter.AudioContent;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.manager.AudioPlayerManager;

import org.jetbrains.annotations.NotNull;

public class AudioContentProvider extends FileContentProvider {
    @Override
    public int getItemViewType() {
        return BaseContent.TYPE_AUDIO;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_audio_content;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull BaseContent data) {
        super.convert(helper, data);
        AudioContent audioContent = (AudioContent) data;
        String path = audioContent.getLocalPath();
        // The seek bar's view id serves only as a unique tag key for the stored manager.
        AudioPlayerManager manager = (AudioPlayerManager) helper.itemView.getTag(R.id.app_video_seekBar);
        // On a view's first bind there is no manager yet, so one is created, tagged and prepared
        // with this item's path.
        if (manager == null) {
            AudioPlayerManager playerManager = new AudioPlayerManager();
            helper.itemView.setTag(R.id.app_video_seekBar, playerManager);
            playerManager.prepare(getContext(), path, (SeekBar) helper.findView(R.id.app_video_seekBar),
                    (TextView) helper.findView(R.id.play_time),
                    (ImageView) helper.findView(R.id.play_btn));
        } else if (!TextUtils.equals(manager.getPath(), path) || !manager.isPrepared()) {
            // A reused manager is prepared again only when the path changed or it is not prepared.
            // For example, a view recycled from item A to item B holds A's path and is re-prepared
            // for B, while rebinding the same prepared path leaves the player untouched.
            manager.prepare(getContext(), path, (SeekBar) helper.findView(R.id.app_video_seekBar),
                    (TextView) helper.findView(R.id.play_time),
                    (ImageView) helper.findView(R.id.play_btn));

        }
    }
}
