/*
 * Binds each check-in history entry to a row with three parts: a short date label, an optional
 * mood icon and the log text. Tapping the text copies the log to the clipboard and shows a short
 * toast.
 */
package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.utils.DateUtils;

import java.util.List;

import androidx.annotation.NonNull;

public class ClockedLogAdapter extends BaseQuickAdapter<ClockedHistory, BaseViewHolder> {

    public ClockedLogAdapter(List<ClockedHistory> data) {
        super(R.layout.item_clocked_log, data);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull ClockedHistory clockedHistory) {
        // 打卡日期
        baseViewHolder.setText(R.id.date_info,
                DateUtils.formatDateLabelShort(getContext(), clockedHistory.getTime()));

        // 打卡心情
        if (TextUtils.isEmpty(clockedHistory.getClockedMood())) {
            // A null or empty mood removes the icon from the layout entirely instead of leaving a
            // blank gap.
            baseViewHolder.setGone(R.id.mood, true);
        } else {
            // The icon is made visible again first because a recycled row may have been hidden by
            // an earlier entry without a mood.
            baseViewHolder.setVisible(R.id.mood, true);
            // Only the five listed mood strings pick an image. Any other non-empty value keeps the
            // icon visible without setting a new image.
            switch (clockedHistory.getClockedMood()) {
                case "good":
                    baseViewHolder.setImageResource(R.id.mood, R.mipmap.ic_mood_good);
                    break;
                case "normal":
                    baseViewHolder.setImageResource(R.id.mood, R.mipmap.ic_mood_normal);
                    break;
                case "nervous":
                    baseViewHolder.setImageResource(R.id.mood, R.mipmap.ic_mood_nervous);
                    break;
                case "cry":
                    baseViewHolder.setImageResource(R.id.mood, R.mipmap.ic_mood_cry);
                    break;
                case "happy":
                    baseViewHolder.setImageResource(R.id.mood, R.mipmap.ic_mood_happy);
                    break;
                default:
                    break;
            }
        }

        // 打卡内容
        baseViewHolder.setText(R.id.content, clockedHistory.getClockedLog());
        // The listener is set on every bind, so a recycled row copies the log of the entry it
        // currently shows.
        baseViewHolder.findView(R.id.content).setOnClickListener(v -> copyLog(clockedHistory, v));

    }

    private static void copyLog(ClockedHistory clockedHistory, View v) {
        // Copies the entry's log text, not the text shown in the clicked view.
        com.blankj.utilcode.util.ClipboardUtils.copyText(clockedHistory.getClockedLog());
        ToastUtils.showShort(R.string.copy_clocked_log);
    }

}
