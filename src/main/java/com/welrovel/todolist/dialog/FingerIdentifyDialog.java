/*
 * Shows a fingerprint prompt that only its cancel button can close. Back and outside taps are
 * disabled. Cancel closes the dialog and then calls the optional CancelListener. Closing always
 * goes through dismissAllowingStateLoss(), and showing commits its transaction while allowing
 * state loss. Together these let the prompt appear and disappear even after the host has saved its
 * state. Callers create it with newInstance(), may chain setListener(), and then show it.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;

import java.lang.reflect.Field;

/**
 * 指纹识别的弹窗提示
 */
public class FingerIdentifyDialog extends DialogFragment {

    /**
     * Optional; null means cancel only closes the dialog.
     */
    private CancelListener listener;

    public static FingerIdentifyDialog newInstance() {
        return new FingerIdentifyDialog();
    }

    public interface CancelListener {
        void cancel();
    }

    /**
     * Overrides the standard show so it can commit with state loss allowed.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Class clazz = DialogFragment.class;
            DialogFragment fragment = (DialogFragment) clazz.getConstructor().newInstance();
            Field dismissedFiled = clazz.getDeclaredField("mDismissed");
            dismissedFiled.setAccessible(true);
            dismissedFiled.set(fragment, false);
            Field mShown = clazz.getDeclaredField("mShownByMe");
            mShown.setAccessible(true);
            mShown.set(fragment, false);
        } catch (Exception e) {
            // Any reflection failure is printed and ignored, and showing continues.
            e.printStackTrace();
        }
        // Adds this fragment under the given tag. commitAllowingStateLoss() does not throw after
        // the host has saved its state, and the commit runs asynchronously.
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public FingerIdentifyDialog setListener(CancelListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * dismiss() runs before the listener is notified.
     */
    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
        if (listener != null) {
            listener.cancel();
        }
    }

    /**
     * Every dismiss() call in this class, including the one in cancel(), runs dismissAllowingStateLoss() instead.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_finger_identify, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Screen width minus 60dp, with the height wrapping the content.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Disabling back and outside taps leaves the cancel button as the only way for the user to
        // close the prompt, so the listener is always notified when the user dismisses it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        super.onResume();
    }

}
