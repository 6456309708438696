/*
 * Shows a dialog pinned to the top of the screen with a title and a message, which the user cannot
 * cancel. newInstance stores both strings in the fragment arguments, and onCreate copies them into
 * fields. onCreateView binds the layout's two TextViews through ButterKnife and fills them.
 * onResume sizes and positions the window each time the dialog resumes. Keeping the text in
 * arguments lets it survive fragment recreation.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;

public class TopInfoDialog extends DialogFragment {

    String contentText;
    String titleText;

    @BindView(R.id.content)
    TextView content;

    @BindView(R.id.title)
    TextView title;

    private boolean showing = true;


    /**
     * The keys "title" and "content" written here are read back in onCreate, so both places must
     * use the same keys.
     */
    public static TopInfoDialog newInstance(String title,String content) {

        TopInfoDialog topInfoDialog = new TopInfoDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        topInfoDialog.setArguments(args);
        return topInfoDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by newInstance. An instance built with the plain constructor has
        // null arguments and fails here.
        contentText = getArguments().getString("content");
        titleText = getArguments().getString("title");
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_top_info, container, false);
        ButterKnife.bind(this, inflate);
        content.setText(contentText);
        title.setText(titleText);
        return inflate;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        // Width is the screen width less 20dp. For example, 1080px at density 3 gives 1080 - 60 =
        // 1020px.
        attributes.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.TOP;
        getDialog().getWindow().setAttributes(attributes);
        // Neither back nor an outside tap dismisses it, so the caller must call dismiss.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        super.onResume();
    }
}
