package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that lists saved items to pick one from. The list is loaded again on every resume, so
 * an item added in the screen that the dialog opens is listed on return; the window is the
 * screen's width less 60 dp and closes on a touch outside.
 */
abstract class BaseChoiceDialog extends BaseDialog {

    /**
     * Loads the list, through {@link #showItems}.
     */
    protected abstract void loadItems();

    /**
     * Shows the items (none when null) and the empty tip when there are none.
     */
    protected <T> void showItems(BaseQuickAdapter<T, ?> adapter, List<T> items, View emptyTip) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // The given list itself becomes the adapter's data.
        adapter.setNewInstance(items);
        emptyTip.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected void dismissIfShowing() {
        // Does nothing when the dialog is not showing, so a second tap during closing does
        // nothing.
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // On a 1080 px screen at 3 px per dp this gives 1080 - 180 = 900 px.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
        // Runs after super.onResume, on every resume, so returning from another screen reloads the
        // list.
        loadItems();
    }
}
