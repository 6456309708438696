/*
 * Shows a no-title dialog that explains the floating quick-note accessibility permission, with
 * cancel and confirm buttons bound through ButterKnife. Confirm closes the dialog and then calls
 * the optional ConfirmListener. Cancel only closes it. On every resume the dialog sizes its window
 * and rebuilds the content text so that the characters from index 64 up to 74 are tinted with the
 * primary color and can be tapped. A tap opens a TipListDialog that lists, per device maker, the
 * path to the accessibility setting. Callers create it with newInstance(), may chain
 * setListener(), and then show it.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮速记权限提示
 */
public class FastAccessibilityTipDialog extends DialogFragment {

    @BindView(R.id.content)
    TextView content;

    /**
     * Optional; when it is null, confirm only closes the dialog.
     */
    private ConfirmListener listener;

    public static FastAccessibilityTipDialog newInstance() {
        return new FastAccessibilityTipDialog();
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Returns this so the call can be chained after newInstance().
     */
    public FastAccessibilityTipDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // dismiss() runs before the listener, so the listener is called after this dialog's own dismiss()
        // step.
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the window title and applies the shared alert style before any view is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fast_accessibility_tip, container, false);
        // Fills the content field and wires the cancel and confirm clicks; onResume relies on
        // content being set here.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Leaves a 40dp margin in total. For example, a 1080px-wide screen at density 3 gives 1080
        // − 120 = 960px.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(40.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back and an outside tap both close the dialog without calling the listener.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // The content string must be at least 74 characters long, or the setSpan calls below throw
        // IndexOutOfBoundsException. Both spans cover the same range, [64, 74).
        SpannableString spannableString = new SpannableString(content.getText());
        int colorPrimary = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        spannableString.setSpan(new ForegroundColorSpan(colorPrimary), 64, 74, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The list of six Tip entries is built anew on each tap, and the dialog is shown on the
        // hosting activity.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                TipListDialog tipListDialog = new TipListDialog();
                List<Tip> tipList = new ArrayList<>();
                tipList.add(new Tip("小米", "无障碍→已下载的应用→一木清单-悬浮速记"));
                tipList.add(new Tip("OPPO", "无障碍→已下载的应用→一木清单-悬浮速记"));
                tipList.add(new Tip("华为", "无障碍→已安装的服务→一木清单-悬浮速记"));
                tipList.add(new Tip("VIVO", "无障碍→已下载的服务→一木清单-悬浮速记"));
                tipList.add(new Tip("魅族", "无障碍→已下载的应用→一木清单-悬浮速记"));
                tipList.add(new Tip("三星", "辅助功能→已安装的服务→一木清单-悬浮速记"));
                tipListDialog.show(getActivity(), tipList);
            }
        }, 64, 74, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // range would only be colored.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(spannableString);
        super.onResume();
    }

}
