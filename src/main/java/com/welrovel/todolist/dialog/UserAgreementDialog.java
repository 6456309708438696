/*
 * Shows an agreement dialog whose longer text links twice to each of the user agreement and
 * privacy policy pages, and reports whether the user confirmed or cancelled. The view binding
 * calls cancel() and confirm() from the buttons, and each dismisses the dialog and then notifies
 * the listener set through either setListener overload. onCreateView picks fixed character ranges
 * by language, colors them with the skin library's primary color, underlines them and attaches
 * clickable spans that open WebViewActivity. show and dismiss allow state loss, and onResume sets
 * the window width each time the dialog resumes.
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

import skin.support.content.res.SkinCompatResources;

public class UserAgreementDialog extends DialogFragment {

    @BindView(R.id.content)
    TextView content;

    /**
     * Optional: cancel and confirm check it for null before calling it.
     */
    private AgreementListener listener;

    /**
     * Takes no arguments, because all of the text comes from the layout resource.
     */
    public static UserAgreementDialog newInstance() {

        return new UserAgreementDialog();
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
        // Adds the fragment without calling super.show. commitAllowingStateLoss avoids an
        // exception when the host's state is already saved.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Returns this for chaining, as in newInstance().setListener(l).show(fm, tag). A literal null
     * argument must be cast, because both overloads accept it.
     */
    public UserAgreementDialog setListener(AgreementListener listener) {
        this.listener = listener;
        return this;
    }

    @OnClick(R.id.cancel)
    void cancel() {
        // The dialog is dismissed first and then the listener is told. With no listener, the click
        // only closes the dialog.
        dismiss();
        if (listener != null) {
            listener.cancel();
        }
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // Same order as cancel: dismiss, then call onConfirm if a listener is set.
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }


    @Override
    public void dismiss() {
        // Every dismiss, including those from the buttons, goes through dismissAllowingStateLoss,
        // so it does not throw after onSaveInstanceState.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's own title bar, and the look comes from
        // AlertDialogStyle.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind creates UserAgreementDialog_ViewBinding, which sets content and wires
        // the buttons. content must be bound before its text is read below.
        View inflate = inflater.inflate(R.layout.dialog_user_agreement, container, false);
        ButterKnife.bind(this, inflate);

        // The offsets below are fixed indices into the layout's text, so any change to that string
        // resource needs matching offsets. An end beyond the text length makes setSpan throw
        // IndexOutOfBoundsException.
        SpannableString spannableString = new SpannableString(content.getText());
        // When LanguageUtils.isChinese() is true, four six-character ranges are used: 28 to 34 and
        // 35 to 41, then 102 to 108 and 109 to 115, with the two ranges of each pair one character
        // apart.
        if (LanguageUtils.isChinese()) {
            // SkinCompatResources resolves the color through the skin library, so the links follow
            // the active skin's colorPrimary.
            spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)), 28, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)), 35, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)), 102, 108, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)), 109, 115, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), 28, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), 35, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), 102, 108, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), 109, 115, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Within each pair the first range opens the user agreement and the second opens the
            // privacy policy, and both pairs open the same two pages.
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
            }, 28, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", AppConfig.getServerUrl(false) + "/privacyPolicy.html");
                    bundle.putString("title", getString(R.string.privacy_policy));
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, bundle);
                }
            }, 35, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", AppConfig.getServerUrl(false) + "/userAgreement.html");
                    bundle.putString("title", getString(R.string.user_agreement));
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, bundle);
                }
            }, 102, 108, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", AppConfig.getServerUrl(false) + "/privacyPolicy.html");
                    bundle.putString("title", getString(R.string.privacy_policy));
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, bundle);
                }
            }, 109, 115, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Otherwise four 14-character ranges are used: 227 to 241 and 246 to 260, then 278 to
            // 292 and 297 to 311. The two ranges of each pair are five characters apart and map to
            // the pages in the same order.
            spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)), 227, 241, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)), 246, 260, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)), 278, 292, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)), 297, 311, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), 227, 241, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), 246, 260, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), 278, 292, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), 297, 311, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", AppConfig.getServerUrl(false) + "/userAgreement.html");
                    bundle.putString("title", getString(R.string.user_agreement));
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, bundle);
                }
            }, 227, 241, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", AppConfig.getServerUrl(false) + "/privacyPolicy.html");
                    bundle.putString("title", getString(R.string.privacy_policy));
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, bundle);
                }
            }, 246, 260, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", AppConfig.getServerUrl(false) + "/userAgreement.html");
                    bundle.putString("title", getString(R.string.user_agreement));
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, bundle);
                }
            }, 278, 292, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", AppConfig.getServerUrl(false) + "/privacyPolicy.html");
                    bundle.putString("title", getString(R.string.privacy_policy));
                    IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, bundle);
                }
            }, 297, 311, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod routes taps on the text to the ClickableSpans. Without it the links
        // are inert.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(spannableString);
        return inflate;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        // Width is the screen width less 30dp. For example, 1440px at density 4 gives 1440 - 120 =
        // 1320px, and the height wraps the content.
        attributes.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The cancel settings are left at their defaults. If the dialog is cancelled by a back
        // press or an outside tap, the listener is not called, since only the buttons notify it.
        getDialog().getWindow().setAttributes(attributes);
        super.onResume();
    }

    /**
     * Button outcome callbacks: onConfirm after the confirm button, and cancel after the cancel
     * button.
     */
    public interface AgreementListener {
        void onConfirm();
        void cancel();
    }

    /**
     * Same as {@link #setListener(AgreementListener)}, for a listener that names the agreement
     * onAgree.
     */
    public UserAgreementDialog setListener(UserAgreementListener listener) {
        // Adapts UserAgreementListener to AgreementListener, forwarding onConfirm to onAgree and
        // cancel to cancel. Null stays null, so the buttons only dismiss.
        return setListener(listener == null ? null : new AgreementListener() {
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

    /**
     * Alternative callback type accepted by the second setListener overload.
     */
    public interface UserAgreementListener {
        void onAgree();
        void cancel();
    }
}
