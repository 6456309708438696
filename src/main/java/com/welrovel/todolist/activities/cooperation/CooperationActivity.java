/*
 * Shows who owns a project and who its members are, and lets the current user invite members,
 * leave the project, or edit the owner entry. onCreate takes the project from the "projectId"
 * extra, or else from the application's current project. If neither gives an active project, it
 * finishes at once; otherwise it binds the views and sets up the member list. Each onStart fetches
 * the member data from the server, saves it locally and redraws the owner row and the list. The
 * adapter's edit listener and the edit popup's update listener both call that same fetch, and the
 * stored projectMember is shared by the redraw, add and edit paths.
 */
package com.welrovel.todolist.activities.cooperation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseNotFullActivity;
import com.welrovel.todolist.adapter.member.MemberAdapter;
import com.welrovel.todolist.database.action.ProjectMemberAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.ProjectMember;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.popup.MemberEditPopup;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.view.RoundImage.RoundedImageView;

import event.RefreshEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class CooperationActivity extends BaseNotFullActivity {

    @BindView(R.id.owner_photo)
    RoundedImageView ownerPhoto;
    @BindView(R.id.owner_name)
    TextView ownerName;
    @BindView(R.id.right_icon)
    ImageView rightIcon;
    @BindView(R.id.member_list)
    RecyclerView memberList;
    @BindView(R.id.add_member)
    LinearLayout addMember;
    @BindView(R.id.user_edit)
    ImageView userEdit;

    /**
     * Active project resolved in onCreate; the other methods rely on it being non-null, because
     * onCreate finishes the screen otherwise.
     */
    private Project project;

    /**
     * Latest successful server response holding the creator and the member list; stays null until
     * the first load succeeds.
     */
    private ProjectMember projectMember;

    private MemberAdapter memberAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_cooperation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks "no extra given", which triggers the fallback to the application's current
        // project.
        long projectId = getIntent().getLongExtra("projectId", -1);
        if (projectId == -1) {
            Project currentProject = MyApplication.getInstance().getCurrentProject();
            if (currentProject != null) {
                projectId = currentProject.getProjectId();
            }
        }
        if (projectId != -1) {
            project = ProjectRepository.findActiveProjectById(projectId);
        }
        // Covers both a missing id and an id with no active project in the repository; returning
        // before ButterKnife.bind leaves the views unbound.
        if (project == null) {
            finish();
            return;
        }
        // Binding must come before initMemberList, which uses memberList and addMember.
        ButterKnife.bind(this);
        initMemberList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to this screen, for example after coming back from
        // InvitationActivity, so the list is fetched fresh each time.
        loadProjectMembers();
    }

    /**
     * 加载项目成员
     */
    private void loadProjectMembers() {
        if (project == null) {
            return;
        }
        HttpManager.getInstance().getProjectMembers(project.getProjectId(), new MyCallback<CommonBaseJson<ProjectMember>>() {
            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showShort(getString(R.string.http_failed_by_net));
            }

            @Override
            public void onResponse(Response<CommonBaseJson<ProjectMember>> response) {
                // A null body and a body marked as failed are both errors; the toast shows the
                // network-failure text for the first and the server's own message for the second.
                if (response.body() == null || !response.body().isSucceed()) {
                    ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                    return;
                }
                projectMember = response.body().getData();
                // The response is saved locally before the views are redrawn from it.
                ProjectMemberAction.saveProjectMember(projectMember);
                updateOwnerInfo();
            }
        });

    }

    /**
     * When the creator is the current user, the right and edit icons are hidden and the name uses
     * the "self" string. Otherwise the right icon shows the leave image and the name gets any
     * remark in brackets, so nickname "Ann" with remark "lead" shows "Ann(lead)".
     */
    private void updateOwnerInfo() {
        // 所有者用户信息
        LanguageUtils.loadAvatar(this, projectMember.getCreator().getAvatar(), ownerPhoto);
        if (projectMember.getCreator().getUserId() == MyApplication.getInstance().getCurrentUser().getUserId()) {
            rightIcon.setVisibility(View.GONE);
            userEdit.setVisibility(View.GONE);
            ownerName.setText(getString(R.string.cooperation_self, projectMember.getCreator().getNickName()));
        } else {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(R.mipmap.ic_destroy_user);
            userEdit.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(projectMember.getCreator().getRemark())) {
                ownerName.setText(projectMember.getCreator().getNickName());
            } else {
                ownerName.setText(projectMember.getCreator().getNickName() + "(" + projectMember.getCreator().getRemark() + ")");
            }
        }

        // Replaces the whole adapter content with the fetched members on each load.
        memberAdapter.setList(projectMember.getMembers());
    }

    private void initMemberList() {
        memberList.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new MemberAdapter(new ArrayList<>());
        // Editing a member from the list triggers a full reload from the server.
        memberAdapter.setEditListener(this::loadProjectMembers);
        memberList.setAdapter(memberAdapter);

        // Decided once when the list is set up, from the project as it was loaded in onCreate.
        if (project.canInvitation()) {
            addMember.setVisibility(View.VISIBLE);
        } else {
            addMember.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @OnClick(R.id.add_member)
    void addMember() {
        // Until member data has loaded, the limit can't be checked, so the invitation screen opens
        // directly.
        if (projectMember != null && projectMember.getMembers() != null) {
            // The limit depends on the creator's member type, not the current user's. A "NORMAL"
            // creator is blocked once the list holds 1 or more members, and any other type is
            // blocked at 29 or more. For example, 28 members with a non-NORMAL creator opens the
            // invitation screen, while 29 shows the tip.
            if ((!"NORMAL".equals(projectMember.getCreator().getMemberType()) && projectMember.getMembers().size() >= 29)
                    || ("NORMAL".equals(projectMember.getCreator().getMemberType()) && projectMember.getMembers().size() >= 1)) {
                // 超过Vip最大数量
                VipUtils.showVipTip(this, getString(R.string.project_member), getString(R.string.vip_project_member_content));
            } else {
                openInvitation();
            }
        } else {
            openInvitation();
        }
    }

    private void openInvitation() {
        Bundle bundle = new Bundle();
        // InvitationActivity reads this same "projectId" key.
        bundle.putLong("projectId", project.getProjectId());
        IntentUtils.startActivityWithBundle(this, InvitationActivity.class, bundle);
    }

    @OnClick(R.id.right_icon)
    void rightIcon() {
        // Reached only when the creator is someone else, since updateOwnerInfo shows the right
        // icon only then. On success it removes the project locally, posts a RefreshEvent on the
        // default EventBus and closes this screen; on failure the screen stays open.
        HttpManager.getInstance().projectQuit(project.getProjectId(), new MyCallback<CommonBaseJson<Boolean>>() {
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

                ToastUtils.showShort(R.string.project_quit_tip, project.getName());
                ProjectRepository.deleteProjectById(project.getProjectId(), true);
                EventBus.getDefault().post(new RefreshEvent());
                finish();
            }
        });
    }

    @OnClick(R.id.user_edit)
    void userEdit() {
        MemberEditPopup memberEditPopup = new MemberEditPopup(this);
        memberEditPopup.setUpdateListener(this::loadProjectMembers);
        // Edits the creator entry; a successful update reloads the members through the listener.
        memberEditPopup.showAt(projectMember.getCreator(), true, userEdit);
    }
}
