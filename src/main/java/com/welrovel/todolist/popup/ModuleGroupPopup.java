/*
 * Shows a dropdown list of module group names under an anchor and reports the tapped name to a
 * listener. The names are read from TaskModuleAction when the popup is built, and this class does
 * not reload them. Tapping an item passes its string to the listener and then closes the list.
 * When there are no groups, showAt only closes the list and shows nothing.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.ModuleGroupPopupAdapter;
import com.welrovel.todolist.database.action.TaskModuleAction;

public class ModuleGroupPopup {

    private Context context;
    private ViewGroup contentView;
    private PopupWindow popupWindow;

    @BindView(R.id.group_list)
    RecyclerView groupList;

    // 适配器
    private ModuleGroupPopupAdapter adapter;

    // 分组选中监听
    private GroupSelectListener groupSelectListener;

    public ModuleGroupPopup(Context context) {
        this.context = context;
        initPopup(context);
    }

    private void initPopup(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_module_group, null);
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable, so the window beneath keeps key input and focus while the list is open;
        // outside touch still closes it.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        groupList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ModuleGroupPopupAdapter(TaskModuleAction.getModuleGroups());
        groupList.setAdapter(adapter);
        // The lambda's adapter parameter shadows the field but is the same adapter the click came
        // from.
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Items are cast to String, so the adapter's data must be group names.
        String group = (String) adapter.getData().get(position);
        if (groupSelectListener != null) {
            groupSelectListener.onGroupSelected(group);
        }
        // The listener runs before the list closes.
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

    public void setGroupSelectListener(GroupSelectListener groupSelectListener) {
        this.groupSelectListener = groupSelectListener;
    }

    public void showAt(View anchor) {
        // With null or empty data, the list is closed if it is open and is not shown, so an empty
        // dropdown never appears.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            if (isShowing()) {
                dismiss();
            }
            return;
        }
        if (isShowing()) {
            dismiss();
        }
        contentView.measure(0, 0);
        // No offsets: the list drops directly below the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    public interface GroupSelectListener {
        void onGroupSelected(String group);
    }
}
