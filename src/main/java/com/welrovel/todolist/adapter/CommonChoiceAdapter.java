package com.welrovel.todolist.adapter;

import android.annotation.SuppressLint;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;

/**
 * String choices with a check mark on each chosen one. In single-choice mode a tap replaces the
 * choice; in multi-choice mode a tap adds or removes the value. Every tap is reported to the
 * listener with the tapped value.
 */
public class CommonChoiceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Kept apart from the data, so a chosen value stays chosen when the list is replaced. Matching
     * uses equals, so equal strings in the data share one mark.
     */
    private final List<String> choices = new ArrayList<>();

    private boolean singleChoice;

    /**
     * Whether a tap on the chosen value of a single choice clears it again.
     */
    private boolean closable;

    private OnChoiceClickListener listener;

    public CommonChoiceAdapter(List<String> data) {
        super(R.layout.item_common_choice, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        holder.setText(R.id.content, item);
        holder.setVisible(R.id.choice_icon, choices.contains(item));
        // A fresh listener is set on every bind, so a recycled row reports the item it shows now.
        holder.findView(R.id.total_layout).setOnClickListener(v -> onItemClick(item, v));
    }

    @SuppressLint("NotifyDataSetChanged")
    private void onItemClick(String item, View view) {
        if (choices.contains(item)) {
            // A repeat tap on a single choice keeps it unless closable is set. The listener is
            // still called either way.
            if (!singleChoice || closable) {
                choices.remove(item);
            }
        } else {
            if (singleChoice) {
                // Drops the previous value, so single-choice mode never holds more than one.
                choices.clear();
            }
            choices.add(item);
        }
        // The whole list is redrawn because the mark being cleared may be on any row.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onChoiceClick(item);
        }
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    /**
     * Adds a value to the chosen ones as it is, null included.
     */
    public void addChoice(String choice) {
        choices.add(choice);
    }

    /**
     * Replaces the chosen values; null leaves none chosen.
     */
    public void setChoices(List<String> choices) {
        this.choices.clear();
        if (choices != null) {
            this.choices.addAll(choices);
        }
    }

    /**
     * The chosen values in the order they were chosen.
     */
    public List<String> getChoices() {
        // This is the live list, not a copy. Changes made through it show on the next redraw.
        return choices;
    }

    public void setListener(OnChoiceClickListener listener) {
        this.listener = listener;
    }

    public interface OnChoiceClickListener {
        void onChoiceClick(String value);
    }
}
