package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.r0_2;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.p0_2;
import com.blankj.utilcode.util.s_2;
import com.welrovel.todolist.R;

/**
 * Information dialog with no stored state; both buttons only dismiss it, and no listener is ever
 * notified.
 */
public class SamsungTipDialog extends DialogFragment {

    public static SamsungTipDialog newInstance() {
        SamsungTipDialog samsungTipDialog = new SamsungTipDialog();
        return samsungTipDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = p0().getWindow().getAttributes();
        // Width is the value from p0_2.g() minus a margin from s_2.w(40); the height follows the
        // content.
        params.width = p0_2.g() - s_2.w(40.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p0().getWindow().setAttributes(params);
        // Back and outside taps also dismiss this dialog, just as the buttons do.
        p0().setCancelable(true);
        p0().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @r0_2
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_samsung_tip, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.confirm)
    void confirm() {
        m0();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        m0();
    }


    public interface SamsungTipListener {

        void onConfirm();

    }


}
