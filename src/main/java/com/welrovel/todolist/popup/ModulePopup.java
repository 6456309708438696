/*
 * Shows an edit and delete menu for one task module beside an anchor view. showAt records the
 * module that both actions use and places the menu so it does not run past the bottom limit. Edit
 * opens AddModuleActivity with the module in a bundle. Delete asks for confirmation, then removes
 * the module through TaskModuleAction and posts a ModuleChangedEvent so subscribers can refresh.
 * Each action closes the menu at once.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.module.AddModuleActivity;
import com.welrovel.todolist.database.action.TaskModuleAction;
import com.welrovel.todolist.database.entity.TaskModule;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.utils.IntentUtils;

import event.ModuleChangedEvent;

import org.greenrobot.eventbus.EventBus;

public class ModulePopup {

    private Context context;
    private ViewGroup contentView;
    private PopupWindow popupWindow;

    /**
     * Null until showAt runs; edit reads it on tap, and delete reads it only when the dialog is
     * confirmed.
     */
    private TaskModule module;

    public ModulePopup(Context context) {
        this.context = context;
        initPopup(context);
    }

    private void initPopup(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_module, null);
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable, unlike the list popups in this package, so the back key closes this menu.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    @OnClick(R.id.delete)
    void delete() {
        CommonTipDialog dialog = CommonTipDialog.newInstance(context.getString(R.string.module_delete_tip), context.getString(R.string.confirm));
        dialog.setListener(new CommonTipDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // 删除模块
                TaskModuleAction.deleteTaskModule(module);
                // Posted only after the delete call returns on confirmation; cancelling deletes
                // and posts nothing.
                EventBus.getDefault().post(new ModuleChangedEvent());
            }

            @Override
            public void cancel() {

            }
        });
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "tip");
        // The menu closes after the dialog is shown; the dialog's listener still reaches module
        // through this object.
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

    public void showAt(TaskModule module, View anchor) {
        this.module = module;
        // Dismissing is needed to re-show, because showAsDropDown ignores a window that is already
        // showing.
        dismiss();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The natural size, measured with unspecified specs, feeds the height check before the
        // menu is on screen.
        contentView.measure(0, 0);
        int offset;
        // Same overflow rule as the member popup: the popup is lifted by the amount it would pass
        // the screen height minus BarUtils.getNavBarHeight().
        if (location[1] + contentView.getMeasuredHeight() + anchor.getHeight() > ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight()) {
            offset = location[1] + contentView.getMeasuredHeight() + anchor.getHeight() - ScreenUtils.getScreenHeight() + BarUtils.getNavBarHeight();
        } else {
            offset = 0;
        }
        // A 20dp upward base shift minus the overflow lift; for example, with an offset of 0 at
        // density 2 the y offset is -40.
        popupWindow.showAsDropDown(anchor, 0, -1 * ConvertUtils.dp2px(20.0F) - offset);
    }

    @OnClick(R.id.edit)
    void edit() {
        Bundle bundle = new Bundle();
        // The key is the simple class name "TaskModule", so the receiving activity must read the
        // parcel under the same key.
        bundle.putParcelable(TaskModule.class.getSimpleName(), module);
        IntentUtils.startActivityWithBundle(context, AddModuleActivity.class, bundle);
        dismiss();
    }
}
