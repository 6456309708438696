/*
 * Shows one-time onboarding hints. showGuideOnce shows a popup tip after a delay, while
 * showNoteGuide and showReminderGuide build highlight guides around an anchor view. Each path
 * stores its UserGuideAction flag before showing, so it runs at most once. The two guides are kept
 * in public fields, and each show method checks the other's field so the two do not run together.
 */
package com.welrovel.todolist.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.UserGuideAction;
import com.welrovel.todolist.popup.GuidePopup;
import com.welrovel.todolist.utils.DelayUtils;

import guide.NoteGuideListener;
import guide.ReminderGuideListener;

/**
 * 用户引导管理
 *
 */
public class GuideManager {
    /**
     * Created lazily by getInstance; the guide fields live on this shared instance.
     */
    private static GuideManager instance;
    /**
     * Set when the note guide is shown and read by showReminderGuide; the reminder field plays the
     * same role in reverse.
     */
    public Guide noteGuideView;
    public Guide reminderGuideView;

    public static GuideManager getInstance() {
        if (instance == null) {
            instance = new GuideManager();
        }
        return instance;
    }

    public void showGuideOnce(Context context, View view) {
        // The flag is stored before the one-second delay, so the tip is not offered again even if
        // the delayed popup never appears.
        if (!UserGuideAction.isTaskChangeTip()) {
            UserGuideAction.setTaskChangeTip();
            DelayUtils.runDelayed(() -> showNoteTip(context, view), 1000);
        }
    }


    private static void showNoteTip(Context context, View targetView) {
        GuidePopup.show(context, targetView, context.getString(R.string.click_to_check_note_tip));
    }

    /**
     * Not shown while reminderGuideView exists with a non-null overlay. The flag is stored before
     * showing, so each guide appears at most once.
     */
    public void showNoteGuide(Activity activity, View anchor) {
        if (anchor == null) {
            return;
        }
        if (this.reminderGuideView == null || this.reminderGuideView.overlay == null) {
            if (UserGuideAction.isFloatSpeechTip()) {
                return;
            }
            UserGuideAction.setFloatSpeechTip();
            GuideBuilder builder = new GuideBuilder();
            // These highlight settings differ from the reminder guide's only in the corner value.
            builder.setTargetView(anchor).setAlpha(180).setHighTargetCorner(250).setHighTargetPadding(SizeUtils.dp2px(0.0F));
            builder.addComponent(new NoteGuideListener());
            this.noteGuideView = builder.createGuide();
            this.noteGuideView.show(activity);
        }
    }

    /**
     * Mirrors showNoteGuide: the two guides never start while the other has a non-null overlay.
     */
    public void showReminderGuide(Activity activity, View anchor) {
        if (anchor == null) {
            return;
        }
        if (this.noteGuideView == null || this.noteGuideView.overlay == null) {
            if (UserGuideAction.isTaskOptionTip()) {
                return;
            }
            UserGuideAction.setTaskOptionTip();
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(anchor).setAlpha(180).setHighTargetCorner(15).setHighTargetPadding(SizeUtils.dp2px(0.0F));
            builder.addComponent(new ReminderGuideListener());
            this.reminderGuideView = builder.createGuide();
            this.reminderGuideView.show(activity);
        }
    }

    /**
     * 添加按钮的新手引导，同 {@link #showNoteGuide(Activity, View)}
     */
    public void showAddGuide(FragmentActivity activity, View anchor) {
        showNoteGuide(activity, anchor);
    }

    /**
     * 任务列表统计行的新手引导，同 {@link #showReminderGuide(Activity, View)}
     */
    public void showTotalGuide(FragmentActivity activity, View anchor) {
        showReminderGuide(activity, anchor);
    }
}
