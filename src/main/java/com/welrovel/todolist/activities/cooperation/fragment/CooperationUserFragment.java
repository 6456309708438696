/*
 * Lists users for the invitation screen and lets the user add more by e-mail search. The adapter
 * is created with the fragment, so its data and selection outlive a recreated view and the
 * activity can read them at any time. onCreateView fills it from the local user store only while
 * it is still empty and someone is logged in. A search checks the address, hides the keyboard and
 * asks the server; a user found goes through addUser, which puts it first, selects it and scrolls
 * to it.
 */
package com.welrovel.todolist.activities.cooperation.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.member.MemberSelectAdapter;
import com.welrovel.todolist.database.action.UserInfoAction;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The "invite users" page of InvitationActivity: the people the user already shares projects
 * with, plus anyone found by e-mail on the server; the selected ones are read by the activity
 * through {@link #adapter} and invited with the chosen permission.
 */
public class CooperationUserFragment extends Fragment {

    @BindView(R.id.search_input)
    EditText searchInput;
    @BindView(R.id.member_list)
    RecyclerView memberList;

    /**
     * Read by InvitationActivity for the selected users.
     */
    public MemberSelectAdapter adapter = new MemberSelectAdapter(new ArrayList<>());

    public static CooperationUserFragment newInstance() {
        return new CooperationUserFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cooperation_user, container, false);
        ButterKnife.bind(this, view);
        memberList.setLayoutManager(new LinearLayoutManager(getContext()));
        memberList.setAdapter(adapter);
        // Loads local users only once: a recreated view keeps what the adapter already holds,
        // including users added by search. With no current user the list stays empty.
        if (MyApplication.getInstance().getCurrentUser() != null && adapter.getData().isEmpty()) {
            adapter.setList(UserInfoAction.listUsers(false));
        }
        return view;
    }

    /**
     * Looks the e-mail up on the server and puts the user found at the top of the list.
     */
    @OnClick(R.id.btn_search)
    void btnSearch() {
        String email = searchInput.getText().toString().trim();
        // Empty and malformed addresses get the same hint and never reach the server.
        if (TextUtils.isEmpty(email) || !RegexUtils.isEmail(email)) {
            ToastUtils.showShort(R.string.email_set_hint);
            return;
        }
        KeyboardUtils.hideSoftInput(searchInput);
        HttpManager.getInstance().searchUser(email, new MyCallback<CommonBaseJson<UserInfo>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<UserInfo>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    // The failure text comes from the application, not the fragment, so building
                    // it does not need the fragment attached.
                    ToastUtils.showShort(response.body() == null ? MyApplication.getInstance().getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                    return;
                }
                UserInfo userInfo = response.body().getData();
                // A successful reply with no data means no account has that address.
                if (userInfo == null) {
                    ToastUtils.showShort(R.string.invitation_user_null_tip);
                    return;
                }
                addUser(userInfo);
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showShort(R.string.http_failed_by_net);
            }
        });
    }

    /**
     * Shows the user first and selects it; a user already listed only moves up.
     */
    private void addUser(UserInfo userInfo) {
        // Works on a copy of the adapter's data and hands the new order back through setList in
        // one step.
        List<UserInfo> users = new ArrayList<>(adapter.getData());
        for (int i = 0; i < users.size(); i++) {
            // Matched by user id; when found, the listed instance is taken out and reused, so the
            // selection check below sees the object the adapter already holds.
            if (users.get(i).getUserId() == userInfo.getUserId()) {
                userInfo = users.remove(i);
                break;
            }
        }
        // Inserted at index 0 whether moved or new: a match at index 3 of [a, b, c, d] gives [d,
        // a, b, c].
        users.add(0, userInfo);
        // A user is added to the selection once; contains decides by UserInfo's equals.
        if (!adapter.getSelectedUsers().contains(userInfo)) {
            adapter.getSelectedUsers().add(userInfo);
        }
        adapter.setList(users);
        // Brings the added user into view at the top of the list.
        memberList.scrollToPosition(0);
    }
}
