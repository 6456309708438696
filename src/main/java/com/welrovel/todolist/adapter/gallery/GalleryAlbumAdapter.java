/*
 * Binds each Gallery album to an item_gallery row. The row shows the album's cover image, its name
 * and its count, and a row without a cover has its image cleared.
 */
package com.welrovel.todolist.adapter.gallery;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.Gallery;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class GalleryAlbumAdapter extends BaseQuickAdapter<Gallery, BaseViewHolder> {

    public GalleryAlbumAdapter(List<Gallery> data) {
        super(R.layout.item_gallery, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, @NotNull Gallery item) {
        // 加载图片
        ImageView cover = helper.getView(R.id.cover);
        // A recycled row may still hold an earlier album's cover. An empty or null cover path
        // therefore cancels the Glide request and empties the drawable instead of leaving the old
        // picture.
        if (!TextUtils.isEmpty(item.getCover())) {
            Glide.with(getContext())
                    .load(item.getCover())
                    .centerCrop()
                    .into(cover);
        } else {
            Glide.with(getContext()).clear(cover);
            cover.setImageDrawable(null);
        }
        helper.setText(R.id.name, item.getName());
        // Appending "" turns the numeric count into text for setText.
        helper.setText(R.id.num, item.getNum() + "");
    }
}
