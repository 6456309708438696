/*
 * Connects AbsorbedSettingDialog to its layout: the constructor looks up each required view in the
 * inflated root and assigns the dialog's fields, then attaches debouncing click listeners that
 * call noticeVoice, confirm or cancel on the dialog. The clicked views are kept in fields so
 * unbind can detach their listeners and release every reference. findRequiredView throws if an id
 * is absent from the layout, so layout and field names must stay in step.
 */
package com.welrovel.todolist.dialog.absorbed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.R;

public class AbsorbedSettingDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind and used as the marker that the bindings have already been cleared.
     */
    private AbsorbedSettingDialog target;

    private View noticeVoiceLayoutView;

    private View confirmView;

    private View cancelView;

    @UiThread
    public AbsorbedSettingDialog_ViewBinding(AbsorbedSettingDialog target, View source) {
        this.target = target;

        View view;
        target.noticeVoice = Utils.findRequiredViewAsType(source, R.id.notice_voice, "field 'noticeVoice'", TextView.class);
        target.switchNoticeVibrate = Utils.findRequiredViewAsType(source, R.id.switch_notice_vibrate, "field 'switchNoticeVibrate'", SwitchButton.class);
        target.switchNoticeContinued = Utils.findRequiredViewAsType(source, R.id.switch_notice_continued, "field 'switchNoticeContinued'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.notice_voice_layout, "method 'noticeVoice'");
        noticeVoiceLayoutView = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // handled, so a double tap does not open two choice dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.noticeVoice();
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AbsorbedSettingDialog target = this.target;
        // A second unbind is an error rather than a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.noticeVoice = null;
        target.switchNoticeVibrate = null;
        target.switchNoticeContinued = null;
        // Listeners are removed so the views no longer hold the dialog through these anonymous
        // classes.
        noticeVoiceLayoutView.setOnClickListener(null);
        noticeVoiceLayoutView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
