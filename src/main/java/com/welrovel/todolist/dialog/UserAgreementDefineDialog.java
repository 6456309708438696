/*
 * Shows a consent dialog whose text links to the user agreement and privacy policy pages, and
 * reports the user's choice. The view binding wires the cancel and confirm buttons to cancel() and
 * confirm(), which dismiss the dialog and then call the listener set through either setListener
 * overload. onCreateView colors, underlines and makes clickable fixed character ranges of the
 * layout text, choosing the ranges by language. Each link opens WebViewActivity. show and dismiss
 * both allow state loss, so the dialog can be shown or closed after the host's state is saved.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import config.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.WebViewActivity;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.LanguageUtils;

import java.lang.reflect.Field;

public class UserAgreementDefineDialog extends DialogFragment {

    @BindView(R.id.content)
    TextView content;

    /**
     * Null until setListener is called. cancel and confirm skip the callback while it is null.
     */
    private ConfirmListener listener;

    public static UserAgreementDefineDialog newInstance() {

        return new UserAgreementDefineDialog();
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Reflectively resets the dismiss and shown flags on a new DialogFragment instance
        try {
            DialogFragment superFragment = DialogFragment.class.getConstructor().newInstance();
            Field dismissField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissField.setAccessible(true);
            dismissField.set(superFragment, false);
            Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(superFragment, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adds the fragment directly instead of calling super.show. commitAllowingStateLoss keeps
        // this from throwing after onSaveInstanceState.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Returns this so the call can be chained after newInstance. A literal null argument needs a
     * cast, because both overloads accept null.
     */
    public UserAgreementDefineDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @OnClick(R.id.cancel)
    void cancel() {
        // Dismisses first and then notifies the optional listener.
        dismiss();
        if (listener != null) {
            listener.cancel();
        }
    }

    @OnClick(R.id.confirm)
    void confirm() {
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }


    @Override
    public void dismiss() {
        // Routes every dismiss, including those from the buttons, through
        // dismissAllowingStateLoss, so closing after the host's state is saved does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_user_agreement_define, container, false);
        ButterKnife.bind(this, inflate);

        // Spans index into the text the layout supplies, so each range below must match that
        // string. An end past the text length makes setSpan throw IndexOutOfBoundsException.
        SpannableString spannableString = new SpannableString(content.getText());
        // When LanguageUtils.isChinese() is true, two six-character ranges are used, 4 to 10 and
        // 11 to 17, one character apart. The first opens the user agreement and the second opens
        // the privacy policy.
        if (LanguageUtils.isChinese()) {
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary)), 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary)), 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The address is the AppConfig server URL plus a fixed page path. It opens in
                    // WebViewActivity under a localized title.
                    bundle.putString("url", AppConfig.getServerUrl(false) + "/userAgreement.html");
                    bundle.putString("title", getString(R.string.user_agreement));
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, bundle);
                }
            }, 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", AppConfig.getServerUrl(false) + "/privacyPolicy.html");
                    bundle.putString("title", getString(R.string.privacy_policy));
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, bundle);
                }
            }, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Otherwise two 14-character ranges are used, 27 to 41 and 46 to 60, five characters
            // apart, again with the user agreement first and the privacy policy second.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary)), 27, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary)), 46, 60, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), 27, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), 46, 60, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", AppConfig.getServerUrl(false) + "/userAgreement.html");
                    bundle.putString("title", getString(R.string.user_agreement));
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, bundle);
                }
            }, 27, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", AppConfig.getServerUrl(false) + "/privacyPolicy.html");
                    bundle.putString("title", getString(R.string.privacy_policy));
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, bundle);
                }
            }, 46, 60, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so the
        // links would do nothing.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(spannableString);
        return inflate;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        // Width is the screen width less 30dp. For example, 1080px at density 3 gives 1080 - 90 =
        // 990px, and the height follows the content.
        attributes.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(attributes);
        // Back presses and outside taps close the dialog, but that path does not call the
        // listener; only the buttons do.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    /**
     * Receives the button choice: onConfirm after the confirm button, and cancel after the cancel
     * button.
     */
    public interface ConfirmListener {
        void onConfirm();
        void cancel();
    }

    /**
     * Same as {@link #setListener(ConfirmListener)}, for a listener that names the agreement
     * onAgree.
     */
    public UserAgreementDefineDialog setListener(UserAgreementDefineListener listener) {
        // Wraps the other listener type in a ConfirmListener that forwards onConfirm to onAgree. A
        // null listener stays null, so no callbacks run.
        return setListener(listener == null ? null : new ConfirmListener() {
            @Override
            public void onConfirm() {
                listener.onAgree();
            }

            @Override
            public void cancel() {
                listener.cancel();
            }
        });
    }

    public interface UserAgreementDefineListener {
        void onAgree();
        void cancel();
    }
}
