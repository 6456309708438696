package com.welrovel.todolist.dialog;

import androidx.fragment.app.FragmentActivity;

import com.welrovel.todolist.database.action.StickerHistoryActions;

/**
 * 贴纸页的图标选择弹窗：与 IconChoiceDialog 相同，所选图标记入贴纸历史。
 */
public class IconChoiceDialog2 extends IconChoiceDialog {

    /**
     * Shows the icon choice over the given activity; the chosen icon's url is stored as a sticker
     * history entry, which the sticker grid lists as a local sticker.
     */
    public void show(FragmentActivity activity) {
        // Set on every show, replacing any earlier listener, so each chosen icon goes into the
        // sticker history.
        setIconChosenListener(StickerHistoryActions::addSticker);
        show(activity.getSupportFragmentManager(), "icon_choice");
    }
}
