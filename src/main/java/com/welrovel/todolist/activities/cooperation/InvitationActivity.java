/*
 * Lets the user invite others to a project through three swipeable pages: pick users, an
 * invitation code, and a QR code. The user also chooses which permission level to grant. onCreate
 * resolves the project id from the extra or from the current project, binds the views, then builds
 * the pager. The page index drives the tab highlighting and decides what the confirm button does.
 * The chosen permissionType is shared state: it sets the permission label and is exposed, with the
 * project id, through public getters. The confirm button sends the selected users only from the
 * first page; on the other pages it just closes the screen.
 */
package com.welrovel.todolist.activities.cooperation;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseNotFullActivity;
import com.welrovel.todolist.activities.cooperation.fragment.CooperationCodeFragment;
import com.welrovel.todolist.activities.cooperation.fragment.CooperationQrFragment;
import com.welrovel.todolist.activities.cooperation.fragment.CooperationUserFragment;
import com.welrovel.todolist.adapter.FragmentAdapter;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.dialog.CooperationPermissionDialog;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.view.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import skin.support.content.res.SkinCompatResources;

public class InvitationActivity extends BaseNotFullActivity {

    @BindView(R.id.content_pager)
    ViewPagerFixed contentPager;
    @BindView(R.id.user_title)
    TextView userTitle;
    @BindView(R.id.user_icon)
    ImageView userIcon;
    @BindView(R.id.code_title)
    TextView codeTitle;
    @BindView(R.id.code_icon)
    ImageView codeIcon;
    @BindView(R.id.qr_title)
    TextView qrTitle;
    @BindView(R.id.qr_icon)
    ImageView qrIcon;
    @BindView(R.id.user_layout)
    LinearLayout userLayout;
    @BindView(R.id.code_layout)
    LinearLayout codeLayout;
    @BindView(R.id.qr_layout)
    LinearLayout qrLayout;
    @BindView(R.id.permission_info)
    TextView permissionInfo;
    /**
     * Set in onCreate; it never stays -1, because onCreate finishes the screen when no id can be
     * found.
     */
    private long projectId;

    /**
     * Starts as "EDIT_INVITE" until the permission dialog changes it. It must match a case in
     * updatePermissionInfo for a label to show.
     */
    private String permissionType = "EDIT_INVITE";

    /**
     * Kept as fields so that complete can read the selected users from the user page's adapter.
     */
    private CooperationUserFragment userFragment;
    private CooperationCodeFragment codeFragment;
    private CooperationQrFragment qrFragment;


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_invitation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getIntent().getLongExtra("projectId", -1);
        // No id in the extra: use the current project's id, or close the screen if there is no
        // current project.
        if (projectId == -1) {
            Project currentProject = MyApplication.getInstance().getCurrentProject();
            if (currentProject == null) {
                finish();
                return;
            }
            projectId = currentProject.getProjectId();
        }
        // Binding must come before initPager, which uses contentPager and every tab view.
        ButterKnife.bind(this);
        initPager();
        initData();
    }

    private void initData() {

    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    /**
     * 设置界面样式
     */
    private void updateTabStyles() {
        // Page 0, 1 and 2 map to the user, code and QR tabs. The selected tab gets white text and
        // icon tint on the primary background, and the other two get black on white. Any other
        // index leaves the styles unchanged.
        if (contentPager.getCurrentItem() == 0) {
            userTitle.setTextColor(SkinCompatResources.getColor(this, R.color.white));
            userIcon.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.white));
            codeTitle.setTextColor(SkinCompatResources.getColor(this, R.color.black));
            codeIcon.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.black));
            qrTitle.setTextColor(SkinCompatResources.getColor(this, R.color.black));
            qrIcon.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.black));
            userLayout.setBackgroundResource(R.drawable.shape_bg_primary_5);
            codeLayout.setBackgroundResource(R.drawable.shape_bg_white_5);
            qrLayout.setBackgroundResource(R.drawable.shape_bg_white_5);
        } else if (contentPager.getCurrentItem() == 1) {
            userTitle.setTextColor(SkinCompatResources.getColor(this, R.color.black));
            userIcon.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.black));
            codeTitle.setTextColor(SkinCompatResources.getColor(this, R.color.white));
            codeIcon.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.white));
            qrTitle.setTextColor(SkinCompatResources.getColor(this, R.color.black));
            qrIcon.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.black));
            userLayout.setBackgroundResource(R.drawable.shape_bg_white_5);
            codeLayout.setBackgroundResource(R.drawable.shape_bg_primary_5);
            qrLayout.setBackgroundResource(R.drawable.shape_bg_white_5);
        } else if (contentPager.getCurrentItem() == 2) {
            userTitle.setTextColor(SkinCompatResources.getColor(this, R.color.black));
            userIcon.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.black));
            codeTitle.setTextColor(SkinCompatResources.getColor(this, R.color.black));
            codeIcon.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.black));
            qrTitle.setTextColor(SkinCompatResources.getColor(this, R.color.white));
            qrIcon.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.white));
            userLayout.setBackgroundResource(R.drawable.shape_bg_white_5);
            codeLayout.setBackgroundResource(R.drawable.shape_bg_white_5);
            qrLayout.setBackgroundResource(R.drawable.shape_bg_primary_5);
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initPager() {
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), 1);
        List<Fragment> fragments = new ArrayList<>();
        // The page order is fixed here (0 user, 1 code, 2 QR). updateTabStyles, the three tab
        // handlers and complete all rely on these indices.
        userFragment = CooperationUserFragment.newInstance();
        codeFragment = CooperationCodeFragment.newInstance();
        qrFragment = CooperationQrFragment.newInstance();
        fragments.add(userFragment);
        fragments.add(codeFragment);
        fragments.add(qrFragment);
        fragmentAdapter.setFragments(fragments);
        contentPager.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_bg_white_5));
        contentPager.setAdapter(fragmentAdapter);
        contentPager.setCurrentItem(0);
        // Only onPageSelected does anything. It keeps the highlighting in sync on swipes as well
        // as on tab clicks.
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles();
            }
        });
        // The listener was added after setCurrentItem(0), so no callback ran for the first page.
        // This direct call gives it its initial styling.
        updateTabStyles();
        // Shows the label for the default permission before the user opens the dialog.
        updatePermissionInfo();
    }

    /**
     * 切换到用户面板
     */
    @OnClick(R.id.user_layout)
    void userLayout() {
        contentPager.setCurrentItem(0);
    }

    /**
     * 切换到邀请码面板
     */
    @OnClick(R.id.code_layout)
    void codeLayout() {
        contentPager.setCurrentItem(1);
    }

    /**
     * 切换到二维码面板
     */
    @OnClick(R.id.qr_layout)
    void qrLayout() {
        contentPager.setCurrentItem(2);
    }

    /**
     * 更新权限范围说明
     */
    private void updatePermissionInfo() {
        // An unknown value falls to the default case and leaves the previous label text in place.
        switch (permissionType) {
            case "PREVIEW":
                permissionInfo.setText(getString(R.string.preview_title));
                break;
            case "EDIT_SELF":
                permissionInfo.setText(getString(R.string.edit_self_title));
                break;
            case "EDIT_INVITE":
                permissionInfo.setText(getString(R.string.edit_invite_title));
                break;
            case "EDIT_ALL":
                permissionInfo.setText(getString(R.string.edit_all_title));
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.permission_layout)
    void permissionLayout() {
        // The dialog reports the chosen type through setPermissionType, which stores it and
        // refreshes the label.
        CooperationPermissionDialog.newInstance()
                .setListener(this::setPermissionType)
                .show(getSupportFragmentManager(), "choice_permission");
    }

    /**
     * Later invitations sent from complete use whatever value was stored here last.
     */
    private void setPermissionType(String permissionType) {
        this.permissionType = permissionType;
        updatePermissionInfo();
    }

    /**
     * Public so other classes holding this activity can read the resolved project id.
     */
    public long getProjectId() {
        return projectId;
    }

    /**
     * Returns the current choice, so it reflects any change made in the dialog after the screen
     * opened.
     */
    public String getPermissionType() {
        return permissionType;
    }

    @OnClick(R.id.right_icon)
    void complete() {
        // Only the user page sends a request; on the code or QR page the button simply closes the
        // screen.
        if (contentPager.getCurrentItem() == 0) {

            List<UserInfo> selectedUsers = userFragment.adapter.getSelectedUsers();
            // A null or empty selection stops here with a tip and sends nothing.
            if (selectedUsers == null || selectedUsers.size() == 0) {
                ToastUtils.showShort(R.string.invitation_user_null_tip);
                return;
            }
            // Selected users are turned into a list of ids in selection order, widened to long for
            // the request.
            List<Long> userIds = new ArrayList<>();
            for (UserInfo user : selectedUsers) {
                userIds.add((long) user.getUserId());
            }
            // Sends the ids with the current permissionType. On success it shows a toast and
            // closes; on failure the screen stays open so the user can try again.
            HttpManager.getInstance().projectAddUser(projectId, userIds, permissionType, new MyCallback<CommonBaseJson<Boolean>>() {
                @Override
                public void onFailure(Throwable throwable) {
                    ToastUtils.showShort(getString(R.string.http_failed_by_net));
                }

                @Override
                public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                    if (response.body() == null || !response.body().isSucceed()) {
                        ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                        return;
                    }

                    ToastUtils.showShort(getString(R.string.invitation_success));
                    finish();
                }
            });

        } else {
            finish();
        }
    }
}
