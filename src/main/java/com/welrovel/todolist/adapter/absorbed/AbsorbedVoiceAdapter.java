/*
 * Lists the background voices and highlights the one whose url equals selectedVoice. The first
 * selection comes from ConfigSettingAbsorbedAction and falls back to "default_voice" when that
 * value is empty. setSelectedVoice replaces the selection and redraws every row. A long press on a
 * voice whose code is "self_voice" opens a confirmation dialog; on confirm, the voice is deleted
 * and its row is removed.
 */
package com.welrovel.todolist.adapter.absorbed;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAbsorbedAction;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.http.entity.AbsorbedVoice;
import com.welrovel.todolist.utils.ImageUtils;

import java.util.List;

public class AbsorbedVoiceAdapter extends BaseQuickAdapter<AbsorbedVoice, BaseViewHolder> {

    /**
     * This is matched against each voice's url, not its code or name.
     */
    private String selectedVoice;

    public AbsorbedVoiceAdapter(List<AbsorbedVoice> list) {
        super(R.layout.item_absorbed_voice, list);
        selectedVoice = ConfigSettingAbsorbedAction.getBackgroundVoice();
        if (TextUtils.isEmpty(selectedVoice)) {
            selectedVoice = "default_voice";
        }
    }

    @Override
    public void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull AbsorbedVoice voice) {
        ImageUtils.loadImage(getContext(), holder.findView(R.id.voice_icon), voice.getIcon());
        // The match is exact string equality on the url. The "default_voice" fallback highlights
        // only a voice whose url is exactly that text.
        if (voice.getUrl().equals(selectedVoice)) {
            // Backgrounds are fetched through SkinCompatResources so the circle follows the active
            // skin.
            holder.findView(R.id.voice_icon).setBackground(skin.support.content.res.SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_primary_circle));
        } else {
            holder.findView(R.id.voice_icon).setBackground(skin.support.content.res.SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_background_circle));
        }
        ((ImageView) holder.findView(R.id.voice_icon)).setImageTintList(null);
        holder.setText(R.id.voice_name, voice.getName());
        if (voice.isVip()) {
            holder.setVisible(R.id.vip_icon, true);
        } else {
            holder.setGone(R.id.vip_icon, true);
        }

        // The listener is reattached on every bind so it captures the voice now shown in this row.
        holder.findView(R.id.total_layout).setOnLongClickListener(v -> onVoiceLongClick(voice, v));
    }

    private boolean onVoiceLongClick(AbsorbedVoice data, View itemView) {
        if ("self_voice".equals(data.getCode())) {
            // The context is cast to AppCompatActivity to reach its fragment manager, so the
            // adapter must be created with such an activity as its context.
            CommonTipDialog.newInstance(getContext().getString(R.string.delete_absorbed_voice_tip), getContext().getString(R.string.confirm))
                    .setListener(new CommonTipDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The entity is deleted first, and then remove drops the item from the
                            // adapter's list and updates the display.
                            data.delete();
                            remove(data);
                        }

                        @Override
                        public void cancel() {
                        }
                    })
                    .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "delete");
        }
        // The long press is consumed for every voice, including those that open no dialog.
        return true;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedVoice(String selectedVoice) {
        this.selectedVoice = selectedVoice;
        // A full refresh redraws both the row that loses the highlight and the row that gains it,
        // since neither position is tracked.
        notifyDataSetChanged();
    }
}
