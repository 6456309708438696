/*
 * Shows a searchable list of users for choosing filter members and returns the chosen user ids
 * through a listener. NewInstance stores the starting ids. Then onCreateView binds the views, and
 * setupRecycler hands those ids to a TaskMemberAdapter, loads all users, and only then registers
 * this dialog as the search field's text watcher. Each text change reloads the rows, with the full
 * list when the field is empty and the search result otherwise. Confirm reads the selection back
 * from the adapter rather than from the stored ids.
 */
package com.welrovel.todolist.dialog.filter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.member.TaskMemberAdapter;
import com.welrovel.todolist.database.action.UserInfoAction;
import com.welrovel.todolist.database.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import base.BaseDialog;

public class MemberFilterChoiceDialog extends BaseDialog implements TextWatcher {

    @BindView(R.id.member_list)
    RecyclerView memberRecycler;
    @BindView(R.id.search_layout)
    EditText inputText;

    private MemberSelectListener listener;
    private TaskMemberAdapter adapter;
    /**
     * The ids passed to newInstance, kept as given and handed to the adapter as its initial
     * selection.
     */
    private List<Integer> selectedIds;

    private void dismissDialog() {
        dismiss();
    }

    public static MemberFilterChoiceDialog newInstance(List<Integer> selectedIds) {
        MemberFilterChoiceDialog dialog = new MemberFilterChoiceDialog();
        dialog.setSelectedIds(selectedIds);
        return dialog;
    }

    private void search(String text) {
        List<UserInfo> users = UserInfoAction.searchUsers(text);
        adapter.setNewData(users);
    }

    private void setupRecycler() {
        adapter = new TaskMemberAdapter(new ArrayList<>());
        // The selected ids reach the adapter before any rows are loaded; the adapter itself starts
        // with an empty list.
        adapter.setSelectedUserIds(selectedIds);
        List<UserInfo> users = UserInfoAction.listUsers(true);
        adapter.setNewData(users);
        memberRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, replacing the whole data set on each keystroke redraws the rows
        // without animated changes.
        memberRecycler.setItemAnimator(null);
        memberRecycler.setAdapter(adapter);
        // The watcher is registered last, after the adapter exists, because onTextChanged
        // dereferences the adapter.
        inputText.addTextChangedListener(this);
    }

    private void setSelectedIds(List<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public MemberFilterChoiceDialog setListener(MemberSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @OnClick(R.id.btn_clear)
    void btnClear() {
        // Setting empty text fires onTextChanged with an empty sequence, which reloads the full
        // user list.
        inputText.setText("");
    }

    @OnClick(R.id.btn_close)
    void cancel() {
        dismissDialog();
    }

    @OnClick(R.id.btn_complete)
    void confirm() {
        if (listener != null) {
            // The result is whatever the adapter tracked while the dialog was open.
            listener.onSelected(adapter.getSelectedUserIds());
        }
        dismissDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it is called here in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_member_filter_choice, container, false);
        ButterKnife.bind(this, view);
        setupRecycler();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        // The width is the screen width minus 30 dp; for example, 1080 px at 3x density gives 1080
        // − 90 = 990 px.
        attributes.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(attributes);
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, typing "a" and then deleting it goes back to listUsers(true) rather than
        // searching for an empty string.
        if (TextUtils.isEmpty(s)) {
            List<UserInfo> users = UserInfoAction.listUsers(true);
            adapter.setNewData(users);
        } else {
            search(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface MemberSelectListener {
        void onSelected(List<Integer> selectedUserIds);
    }
}
