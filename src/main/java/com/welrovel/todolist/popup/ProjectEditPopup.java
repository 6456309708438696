/*
 * Backs a per-project action menu shown as a popup, offering edit, share, delete, leave, hide and
 * unhide. showAt stores the project and picks which of the six bound rows are visible from the
 * project's type, ownership, edit permission, id and hidden flag. It then places the popup under
 * the anchor. Each click handler acts on that stored project, so showAt must run before any click.
 * Deleting and leaving go through a confirmation dialog or a network call and end by posting
 * RefreshEvent or ProjectChangedEvent on the default EventBus, while hide and unhide save the flag
 * and refresh the project cache.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.cooperation.CooperationActivity;
import com.welrovel.todolist.activities.project.ProjectManagerActivity;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.CommonCheckDialog;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.dialog.project.ProjectAddDialog;
import com.welrovel.todolist.dialog.LoadingDialog;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.manager.CalendarManager;
import com.welrovel.todolist.manager.FourQuadrantsManager;
import com.welrovel.todolist.manager.FilterSqlBuilder;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;

import event.ProjectChangedEvent;
import event.RefreshEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * 清单编辑弹窗
 */
public class ProjectEditPopup {

    /**
     * Must be an AppCompatActivity, because every dialog here is shown through its support
     * fragment manager.
     */
    private Context context;
    private ViewGroup contentView;
    private PopupWindow popupWindow;
    @BindView(R.id.edit)
    LinearLayout edit;
    @BindView(R.id.share)
    LinearLayout share;
    @BindView(R.id.delete)
    LinearLayout delete;
    @BindView(R.id.exit)
    LinearLayout exit;
    @BindView(R.id.hide)
    LinearLayout hide;
    @BindView(R.id.show)
    LinearLayout show;

    /**
     * Set only by showAt and read by every click handler, so it stays null until the popup has
     * been shown once.
     */
    private Project project;

    public ProjectEditPopup(Context context) {
        this.context = context;
        initPopup(context);
    }

    private void initPopup(Context context) {
        // Inflated with no parent because the PopupWindow supplies the window, so the root's own
        // layout params are not applied.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_project_edit, null);
        // Fills the @BindView fields through ProjectEditPopup_ViewBinding and wires each row's
        // click to its handler; this must happen before any field is read.
        ButterKnife.bind(this, contentView);
        // Wrap-content sizing lets the window take the menu's measured size.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Being focusable and outside-touchable lets a tap outside the menu close it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // 更新popupWindow的状态
        popupWindow.update();
    }

    /**
     * Posts an empty ProjectChangedEvent, so listeners must reload project data themselves.
     */
    private static void postRefreshEvent(Project project) {
        EventBus.getDefault().post(new ProjectChangedEvent());
    }

    /**
     * When isParent is true, projects holds the children to offer for deletion; when it is false,
     * projects is not read and may be null, as delete passes null.
     */
    private void showDeleteConfirm(List<Project> projects, boolean isParent) {
        if (isParent) {
            // 二次确认删除子清单
            CommonCheckDialog.newInstance(context.getString(R.string.delete_project_and_task_tip),
                            context.getString(R.string.delete_all_child_project_tip),
                            context.getString(R.string.confirm))
                    .setListener(new CommonCheckDialog.OnCheckConfirmListener() {
                        @Override
                        public void onConfirm(boolean checked) {
                            // checked is the dialog's checkbox state: the stored project and its
                            // tasks are always removed, and the children only when checked is
                            // true.
                            LoadingDialog loadingDialog = new LoadingDialog(context);
                            loadingDialog.setMessage(context.getString(R.string.is_delete_loading));
                            loadingDialog.show();
                            // Task and project writes run off the main thread behind a loading
                            // dialog, and the UI work afterwards is posted back to the main
                            // thread.
                            DelayUtils.runInBackground(() -> {
                                // Each task is soft-deleted one by one before the project itself
                                // is marked deleted; this branch passes false as the second
                                // argument, while the single-project path passes true.
                                List<Task> tasks = TaskRepository.findProjectTasks(project);
                                for (Task task : tasks) {
                                    TaskRepository.softDeleteSingleTask(task, false);
                                }
                                ProjectRepository.markProjectDeleted(project, false);
                                if (checked) {
                                    // The loop variable shadows the field, so inside this loop
                                    // project means the child being deleted.
                                    for (Project project : projects) {
                                        List<Task> childTasks = TaskRepository.findProjectTasks(project);
                                        for (Task childTask : childTasks) {
                                            TaskRepository.softDeleteSingleTask(childTask, false);
                                        }
                                        ProjectRepository.markProjectDeleted(project, false);
                                    }
                                }

                                // 发送刷新事件
                                EventBus.getDefault().post(new ProjectChangedEvent());
                                // The ProjectChangedEvent above is posted from the background
                                // thread; everything in this block runs on the main thread.
                                DelayUtils.runOnMainThread(() -> {
                                    // 清空四象限缓存
                                    FourQuadrantsManager.clearSqlCache();
                                    // Together with the quadrant cache, the calendar and filter
                                    // SQL caches are cleared before RefreshEvent is posted, so
                                    // screens that reload in response build fresh queries.
                                    CalendarManager.clearFilterSql();
                                    FilterSqlBuilder.clearFilterSql();

                                    loadingDialog.dismissDelayed();
                                    // 发送刷新事件
                                    EventBus.getDefault().post(new RefreshEvent());
                                });
                            });
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show(((AppCompatActivity) context).getSupportFragmentManager(), "tip");
        } else {
            // A date-type project gets its own prompt, and every other type is warned that its
            // tasks go too.
            CommonTipDialog.newInstance(project.getProjectType() == Project.TYPE_DATE ?
                                context.getString(R.string.delete_current_project_tip) :
                                context.getString(R.string.delete_project_and_task_tip),
                            context.getString(R.string.confirm))
                    .setListener(new CommonTipDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // A date-type project is marked deleted at once on the current thread,
                            // with no task cleanup and no loading dialog, and only RefreshEvent is
                            // posted.
                            if (project.getProjectType() == Project.TYPE_DATE) {
                                ProjectRepository.markProjectDeleted(project, true);
                                EventBus.getDefault().post(new RefreshEvent());
                            } else {
                                LoadingDialog loadingDialog = new LoadingDialog(context);
                                loadingDialog.setMessage(context.getString(R.string.is_delete_loading));
                                loadingDialog.show();
                                // Same background pattern as the parent branch, but with no
                                // ProjectChangedEvent and no child handling.
                                DelayUtils.runInBackground(() -> {
                                    List<Task> tasks = TaskRepository.findProjectTasks(project);
                                    for (Task task : tasks) {
                                        TaskRepository.softDeleteSingleTask(task, false);
                                    }
                                    ProjectRepository.markProjectDeleted(project, true);

                                    DelayUtils.runOnMainThread(() -> {
                                        // 清空四象限缓存
                                        FourQuadrantsManager.clearSqlCache();
                                        CalendarManager.clearFilterSql();
                                        FilterSqlBuilder.clearFilterSql();

                                        loadingDialog.dismissDelayed();
                                        // 发送刷新事件
                                        EventBus.getDefault().post(new RefreshEvent());
                                    });
                                });
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show(((AppCompatActivity) context).getSupportFragmentManager(), "tip");
        }
    }

    /**
     * Guarded by isShowing so it can be called whether or not the popup is open; every handler and
     * showAt call it.
     */
    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @OnClick(R.id.delete)
    void delete() {
        // Only normal projects are checked for children. Example: a normal project with two
        // children gets the checkbox dialog, while one whose lookup returns null or an empty list
        // gets the simple prompt.
        if (project.getProjectType() == Project.TYPE_NORMAL) {
            List<Project> projects = ProjectRepository.findChildProjects(project.getProjectId(), true);
            if (projects == null || projects.size() <= 0) {
                showDeleteConfirm(null, false);
            } else {
                showDeleteConfirm(projects, true);
            }
        } else {
            showDeleteConfirm(null, false);
        }
        // The popup closes right after the dialog is shown; the dialog belongs to the fragment
        // manager, so it stays up.
        dismiss();
    }

    @OnClick(R.id.edit)
    void edit() {
        // When the edit dialog saves, its callback posts ProjectChangedEvent through
        // postRefreshEvent.
        ProjectAddDialog editDialog = ProjectAddDialog.newInstance()
                .setProject(project).setCallback(project -> {
                    postRefreshEvent(project);
                });
        // When the host is ProjectManagerActivity, the dialog is also handed to it through
        // setAddDialog; other hosts only show it.
        if (context instanceof ProjectManagerActivity) {
            ((ProjectManagerActivity) context).setAddDialog(editDialog);
        }
        editDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "editProject");
        dismiss();
    }

    @OnClick(R.id.exit)
    void exit() {
        // Asks the server to remove the user from this project; the popup is dismissed at once,
        // before the reply arrives.
        HttpManager.getInstance().projectQuit(project.getProjectId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onFailure(Throwable e) {
                ToastUtils.showShort(R.string.http_failed_by_net);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                // Success needs a body whose isSucceed is true; only then is the local copy
                // deleted by id and RefreshEvent posted.
                if (response.body() != null && response.body().isSucceed()) {
                    ToastUtils.showShort(R.string.project_quit_tip, project.getName());
                    ProjectRepository.deleteProjectById(project.getProjectId(), true);
                    EventBus.getDefault().post(new RefreshEvent());
                } else {
                    // A missing body is reported as a network failure; otherwise the server's own
                    // error message is shown.
                    ToastUtils.showShort(response.body() == null ?
                            context.getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                }
            }
        });
        dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    @OnClick(R.id.hide)
    void hide() {
        // The hidden flag is saved before any dialog appears, so the parent stays hidden whether
        // the user confirms or cancels; only the children depend on the answer.
        project.setHide(true);
        ProjectRepository.saveProject(project);
        // A null child list and an empty one both skip the dialog.
        if (project.getChildProject() != null && project.getChildProject().size() > 0) {
            // 隐藏下级清单
            CommonTipDialog.newInstance(context.getString(R.string.hide_all_child_project), context.getString(R.string.confirm))
                    .setListener(new CommonTipDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The loop variable shadows the field; each child is flagged and saved
                            // individually.
                            for (Project project : project.getChildProject()) {
                                project.setHide(true);
                                ProjectRepository.saveProject(project);
                            }
                            // 发送事件
                            EventBus.getDefault().post(new ProjectChangedEvent());
                            // Confirm, cancel and the no-child path all post ProjectChangedEvent
                            // and then refresh the project cache, so the list updates even when
                            // the user cancels.
                            ProjectRepository.refreshProjectCache();
                        }

                        @Override
                        public void cancel() {
                            // 发送事件
                            EventBus.getDefault().post(new ProjectChangedEvent());
                            ProjectRepository.refreshProjectCache();
                        }
                    })
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "tip");
        } else {
            // 发送事件
            EventBus.getDefault().post(new ProjectChangedEvent());
            ProjectRepository.refreshProjectCache();
        }
        dismiss();
    }

    public void showAt(Project project, View anchorView, boolean gravityEnd) {
        this.project = project;
        // 根据类型设置菜单显隐
        if (project.getProjectType() == Project.TYPE_DATE) {
            edit.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
        } else {
            edit.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
        }

        // Owners can delete and others can only leave, so exactly one of the two rows is visible
        // at this point.
        if (project.isSelf()) {
            // 自己的清单显示删除菜单
            delete.setVisibility(View.VISIBLE);
            exit.setVisibility(View.GONE);
        } else {
            // 他人的清单显示退出菜单
            delete.setVisibility(View.GONE);
            exit.setVisibility(View.VISIBLE);
        }

        // Without full edit rights the edit row is hidden, even for a normal project.
        if (!project.canEditAll()) {
            // 没有编辑清单权限
            edit.setVisibility(View.GONE);
        }

        // 根据清单id
        if (project.getProjectId() == Project.getDefaultId()) {
            // 默认清单不显示删除、分享、退出菜单
            delete.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            exit.setVisibility(View.GONE);
        } else if (project.getProjectType() == Project.TYPE_ALL) {
            // 类型2的清单不显示编辑、分享、删除、退出菜单
            edit.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            exit.setVisibility(View.GONE);
        } else if (project.getProjectType() == Project.TYPE_DATE && project.getDate() <= 1) {
            // 类型1且date不大于1的清单不显示编辑、分享、删除、退出菜单
            edit.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            exit.setVisibility(View.GONE);
        }

        // Exactly one of hide and show is visible, chosen by the current flag.
        if (project.isHide()) {
            // 显示按钮
            hide.setVisibility(View.GONE);
            show.setVisibility(View.VISIBLE);
        } else {
            // 隐藏按钮
            hide.setVisibility(View.VISIBLE);
            show.setVisibility(View.GONE);
        }

        // Any earlier showing is closed first so the popup reopens at the new anchor.
        dismiss();
        if (gravityEnd) {
            // With gravityEnd the menu drops straight below the anchor, with no overflow check.
            popupWindow.showAsDropDown(anchorView, 0, 0);
        } else {
            // 计算弹出位置，避免超出屏幕底部
            int y = 0;
            int[] location = new int[2];
            // location[1] is the anchor's top edge on screen.
            anchorView.getLocationOnScreen(location);
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The menu's bottom would be the anchor's top plus the anchor's height plus the menu's
            // height. If that passes the screen height minus the navigation bar, y takes the
            // overflow. Example: 1800 + 100 + 400 = 2300; with a 2340 screen and a 120 bar the
            // limit is 2220, so y = 80.
            if (location[1] + contentView.getMeasuredHeight() + anchorView.getHeight() >
                    ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight()) {
                // 向上偏移超出的高度
                y = location[1] + contentView.getMeasuredHeight() + anchorView.getHeight() -
                        ScreenUtils.getScreenHeight() + BarUtils.getNavBarHeight();
            }
            // The menu is raised 20dp above the anchor's bottom edge, plus y when it would
            // overflow; in the example above the offset is minus 20dp minus 80px.
            popupWindow.showAsDropDown(anchorView, 0, -ConvertUtils.dp2px(20.0F) - y);

        }
    }

    @OnClick(R.id.share)
    void share() {
        // The project id is passed to CooperationActivity under the key projectId.
        Bundle bundle = new Bundle();
        bundle.putLong("projectId", project.getProjectId());
        IntentUtils.startActivityWithBundle(context, CooperationActivity.class, bundle);
        dismiss();
    }

    @OnClick(R.id.show)
    void show() {
        // Mirrors hide: the flag is cleared and saved first, and the children change only on
        // confirm.
        project.setHide(false);
        ProjectRepository.saveProject(project);
        if (project.getChildProject() != null && project.getChildProject().size() > 0) {
            // 显示下级清单
            CommonTipDialog.newInstance(context.getString(R.string.show_all_child_project), context.getString(R.string.confirm))
                    .setListener(new CommonTipDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            for (Project project : project.getChildProject()) {
                                project.setHide(false);
                                ProjectRepository.saveProject(project);
                            }
                            // 发送事件
                            EventBus.getDefault().post(new ProjectChangedEvent());
                            ProjectRepository.refreshProjectCache();
                        }

                        @Override
                        public void cancel() {
                            // 发送事件
                            EventBus.getDefault().post(new ProjectChangedEvent());
                            ProjectRepository.refreshProjectCache();
                        }
                    })
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "tip");
        } else {
            // 发送事件
            EventBus.getDefault().post(new ProjectChangedEvent());
            ProjectRepository.refreshProjectCache();
        }
        // 发送事件
        EventBus.getDefault().post(new ProjectChangedEvent());
        // Another ProjectChangedEvent is posted after either branch, so the no-child path posts it
        // twice and the dialog path posts one now and one more when the dialog answers.
        dismiss();
    }
}
