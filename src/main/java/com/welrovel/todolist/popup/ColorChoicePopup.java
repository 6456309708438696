/*
 * Shows a six-column grid of theme colours just above an anchor view. When a colour is tapped, it
 * is marked as selected, the listener is told, and the popup closes. The adapter is built once in
 * the constructor from AppConfig.themeColors and reused on every show.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.ColorAdapter;
import config.AppConfig;

public class ColorChoicePopup {

    @BindView(R.id.color_list)
    RecyclerView colorList;

    private PopupWindow popupWindow;
    private ViewGroup contentView;

    private ColorAdapter adapter;
    
    private Context context;
    private OnColorSelectedListener listener;

    public ColorChoicePopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_color_choice, null);
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // The window does not take focus, so the screen beneath keeps receiving key events while
        // the grid is open.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        // Six colours are shown per row.
        colorList.setLayoutManager(new GridLayoutManager(context, 6));
        adapter = new ColorAdapter(AppConfig.themeColors);
        colorList.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The colour is read back from the adapter's data at the tapped position. The selection is
        // updated before the listener is called and the popup is closed.
        int color = (int) baseQuickAdapter.getData().get(position);
        adapter.setSelectedColor(color);
        if (listener != null) {
            listener.onColorSelected(color);
        }
        dismiss();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * This lets a caller mark the currently used colour, typically before show().
     */
    public void setSelectedColor(int color) {
        if (adapter != null) {
            adapter.setSelectedColor(color);
        }
    }

    public void show(View anchor) {
        if (isShowing()) {
            dismiss();
        }
        contentView.measure(0, 0);
        // showAsDropDown places the popup below the anchor, so shifting it up by its own height
        // plus the anchor's height puts its bottom edge at the anchor's top. For example, a 300px
        // popup over a 100px anchor gets y = -400.
        popupWindow.showAsDropDown(anchor, 0,
                -contentView.getMeasuredHeight() - anchor.getHeight());
    }
    
    public interface OnColorSelectedListener {
        public void onColorSelected(int color);
    }

}
