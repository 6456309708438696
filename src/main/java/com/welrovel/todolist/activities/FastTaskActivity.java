/*
 * Each switch mirrors one FastConfigActions setting. initSwitches reads all eight values, then
 * attaches listeners that write any change straight back. The main switch and both volume-key
 * switches refuse to turn on for non-members: they flip back without an event and show the member
 * tip. Changes that affect the ball itself (on, hidden, left edge) go through refreshIcon.
 * refreshIcon always removes the ball from the shared FastTaskIconManager and shows it again only
 * when the setting is on and the overlay permission is held.
 */
package com.welrovel.todolist.activities;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.database.action.FastConfigActions;
import com.welrovel.todolist.dialog.FastAccessibilityTipDialog;
import com.welrovel.todolist.fast.FastTaskIconManager;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.floatPermission.FloatPermissionUtils;

/**
 * Settings of the floating quick-task ball (a member feature): on or off, hidden, on the left
 * edge, its tip, completed tasks and details in its list, and adding or reducing with the volume
 * keys (which needs the accessibility service).
 */
public class FastTaskActivity extends BaseToolBarActivity {

    @BindView(R.id.switch_fast_task)
    SwitchButton switchFastTask;
    @BindView(R.id.switch_hide_float)
    SwitchButton switchHideFloat;
    @BindView(R.id.switch_show_left)
    SwitchButton switchShowLeft;
    @BindView(R.id.switch_show_tip)
    SwitchButton switchShowTip;
    @BindView(R.id.switch_show_complete)
    SwitchButton switchShowComplete;
    @BindView(R.id.switch_show_detail)
    SwitchButton switchShowDetail;
    @BindView(R.id.switch_quick_add)
    SwitchButton switchQuickAdd;
    @BindView(R.id.switch_quick_reduce)
    SwitchButton switchQuickReduce;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fast_task;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.fast_task);
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initSwitches();
    }

    private void initSwitches() {
        // States are set before any listener is attached, so filling them in neither writes
        // settings back nor opens the member tip.
        switchFastTask.setChecked(FastConfigActions.isFastTask());
        switchHideFloat.setChecked(FastConfigActions.isHideFloat());
        switchShowLeft.setChecked(FastConfigActions.isShowLeft());
        switchShowTip.setChecked(FastConfigActions.isShowTip());
        switchShowComplete.setChecked(FastConfigActions.isShowFastComplete());
        switchShowDetail.setChecked(FastConfigActions.isShowFastDetail());
        switchQuickAdd.setChecked(FastConfigActions.isQuickAdd());
        switchQuickReduce.setChecked(FastConfigActions.isQuickReduce());
        switchFastTask.setOnCheckedChangeListener(this::onFastTaskChanged);
        switchHideFloat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            FastConfigActions.setHideFloat(isChecked);
            refreshIcon();
        });
        switchShowLeft.setOnCheckedChangeListener((buttonView, isChecked) -> {
            FastConfigActions.setShowLeft(isChecked);
            refreshIcon();
        });
        // Tip, completed tasks and details are only stored. Unlike hide and left edge, they do not
        // refresh the ball here.
        switchShowTip.setOnCheckedChangeListener((buttonView, isChecked) -> FastConfigActions.setShowTip(isChecked));
        switchShowComplete.setOnCheckedChangeListener((buttonView, isChecked) -> FastConfigActions.setShowFastComplete(isChecked));
        switchShowDetail.setOnCheckedChangeListener((buttonView, isChecked) -> FastConfigActions.setShowFastDetail(isChecked));
        // Both volume-key switches share one handler; the last argument picks which setting is
        // written.
        switchQuickAdd.setOnCheckedChangeListener((buttonView, isChecked) -> onVolumeKeyChanged(switchQuickAdd, isChecked, true));
        switchQuickReduce.setOnCheckedChangeListener((buttonView, isChecked) -> onVolumeKeyChanged(switchQuickReduce, isChecked, false));
        updateSwitchThumbColor(switchFastTask);
        updateSwitchThumbColor(switchHideFloat);
        updateSwitchThumbColor(switchShowLeft);
        updateSwitchThumbColor(switchShowTip);
        updateSwitchThumbColor(switchShowComplete);
        updateSwitchThumbColor(switchShowDetail);
        updateSwitchThumbColor(switchQuickAdd);
        updateSwitchThumbColor(switchQuickReduce);
    }

    /**
     * The ball is for members; turning it on asks for the overlay permission and shows it.
     */
    private void onFastTaskChanged(CompoundButton buttonView, boolean isChecked) {
        // Only turning on is checked. Turning off always passes through and stores false.
        if (isChecked && !VipUtils.isVip()) {
            // setCheckedNoEvent puts the switch back without calling this listener again, so the
            // refusal does not loop.
            switchFastTask.setCheckedNoEvent(false);
            VipUtils.showVipTip(this, getString(R.string.vip_fast_task_title), getString(R.string.vip_fast_task_content));
            return;
        }
        FastConfigActions.setFastTask(isChecked);
        if (isChecked) {
            // The permission check runs after the setting is stored. refreshIcon below shows the
            // ball only if the permission is already held, so a grant made afterwards does not
            // show it from this call.
            FloatPermissionUtils.checkPermission(this);
        }
        refreshIcon();
    }

    /**
     * Volume-key adding and reducing work through the accessibility service, whose tip is shown
     * when one of them is turned on.
     */
    private void onVolumeKeyChanged(SwitchButton switchButton, boolean isChecked, boolean add) {
        // As with the main switch, only turning on is gated. A refused switch is reverted quietly
        // and no setting is written.
        if (isChecked && !VipUtils.isVip()) {
            switchButton.setCheckedNoEvent(false);
            VipUtils.showVipTip(this, getString(R.string.vip_fast_task_title), getString(R.string.vip_fast_task_content));
            return;
        }
        if (add) {
            FastConfigActions.setQuickAdd(isChecked);
        } else {
            FastConfigActions.setQuickReduce(isChecked);
        }
        if (isChecked) {
            // The tip appears each time either switch is turned on; turning one off shows nothing.
            FastAccessibilityTipDialog.newInstance().show(getSupportFragmentManager(), "accessibility_tip");
        }
    }

    /**
     * Shows the ball again with the new settings, or hides it when it is off.
     */
    private void refreshIcon() {
        FastTaskIconManager iconManager = FastTaskIconManager.getInstance(MyApplication.getInstance());
        // Hiding first means a ball already on screen is shown afresh with the current hidden and
        // left-edge settings, rather than left as it was.
        iconManager.hideIcon();
        if (FastConfigActions.isFastTask() && FloatPermissionUtils.hasPermission()) {
            iconManager.showIcon();
        }
    }
}
