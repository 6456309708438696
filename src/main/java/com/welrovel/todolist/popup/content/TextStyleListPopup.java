/*
 * Shows a list of text styles in a non-focusable popup placed just above an anchor view, backed by
 * a TextStyleAdapter that starts with an empty list. Callers register a selection listener and the
 * selected styles through the adapter, then call show with the styles to list. show swaps in that
 * list, refreshes the adapter, and reopens the popup if it was already showing.
 */
package com.welrovel.todolist.popup.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.TextStyleAdapter;
import com.welrovel.todolist.entity.TextStyle;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TextStyleListPopup {

    private Context context;

    private ViewGroup contentView;

    private PopupWindow popupWindow;

    private TextStyleAdapter adapter;

    public TextStyleListPopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_common_text_style, null);
        ButterKnife.bind(this,contentView);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // 设置不能获取焦点
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 外部区域可触摸
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        RecyclerView dataList = (MaxHeightRecyclerView) contentView.findViewById(R.id.data_list);
        dataList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TextStyleAdapter(new ArrayList<>());
        dataList.setAdapter(adapter);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setItemListener(TextStyleAdapter.OnStyleSelectListener itemListener) {
        adapter.setOnStyleSelectListener(itemListener);
    }

    public void setData(List<TextStyle> textStyles) {
        // Setting the selected styles always switches the adapter to single select first, whatever
        // setMultiSelect set before.
        adapter.setSingleSelect(true);
        adapter.setSelectedStyles(textStyles);
    }

    public void setMultiSelect(boolean multiSelect) {
        adapter.setSingleSelect(multiSelect);
    }

    public void show(View view, List<TextStyle> styles) {
        adapter.setNewInstance(styles);
        adapter.notifyDataSetChanged();

        if (isShowing()) {
            dismiss();
        }
        // The content has not been laid out yet, so it is measured with unspecified specs to get
        // its natural height. The negative offset then lifts the popup above the anchor: an anchor
        // 48 high and content 200 high give yoff -248, which puts the popup's bottom on the
        // anchor's top.
        contentView.measure(0, 0);
        popupWindow.showAsDropDown(view, 0, -contentView.getMeasuredHeight() - view.getHeight());
    }
}
