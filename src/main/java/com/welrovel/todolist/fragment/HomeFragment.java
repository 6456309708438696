/*
 * Shows the current project's tasks as a list or timeline in one RecyclerView, or as a board of
 * task-group columns in a ViewPager2 under a tab strip. Loading runs reloadTasks, then
 * refreshTasks, where loadTasksBySort picks a TaskSortManager loader. Then updateTaskList applies
 * the view mode, builds board columns, toggles the empty tip and fills taskAdapter. EventBus
 * events, registered in onCreateView and unregistered in onDestroyView, drive reloads, project
 * switches and toolbar restyling. Dragging the floating ball moves a TaskTemp placeholder row that
 * a release turns into a pre-filled new task. Long-press drags on the board move a task and its
 * sub-tasks to another group.
 */
package com.welrovel.todolist.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.cooperation.CooperationActivity;
import com.welrovel.todolist.activities.search.TaskSearchActivity;
import com.welrovel.todolist.activities.share.TaskListShareActivity;
import com.welrovel.todolist.adapter.task.TaskListAdapter;
import com.welrovel.todolist.adapter.ChildProjectAdapter;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.action.TaskSortAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.ProjectMemberAction;
import com.welrovel.todolist.database.action.UserGuideAction;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.QuickMenuAction;
import com.welrovel.todolist.database.action.ViewModeConfigAction;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.ProjectMember;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.database.entity.TaskSort;
import com.welrovel.todolist.database.entity.ViewModeConfig;
import com.welrovel.todolist.dialog.group.GroupEditDialog;
import com.welrovel.todolist.dialog.project.ProjectAddDateDialog;
import com.welrovel.todolist.dialog.project.ProjectAddDialog;
import com.welrovel.todolist.dialog.project.ProjectProgressDialog;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.entity.TaskTemp;
import com.welrovel.todolist.manager.GuideManager;
import com.welrovel.todolist.manager.TaskSortManager;
import com.welrovel.todolist.manager.CloudSyncManager;
import com.welrovel.todolist.manager.speech.SpeechManager;
import com.welrovel.todolist.manager.task.HomeAddManager;
import com.welrovel.todolist.popup.GroupMorePopup;
import com.welrovel.todolist.popup.HomeChoiceProjectPopup;
import com.welrovel.todolist.popup.HomeMorePopup;
import com.welrovel.todolist.popup.HomeViewModePopup;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.ImageUtils;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.utils.recycler.TaskItemTouchHelperCallback;
import com.welrovel.todolist.view.AdCircleProgress;
import com.welrovel.todolist.view.DrawView;
import com.welrovel.todolist.view.FloatBallView;
import com.welrovel.todolist.view.RoundImage.RoundedImageView;
import com.welrovel.todolist.view.SwipeRefreshLayoutCompat;

import event.GroupChangedEvent;
import event.TaskListEvent;
import event.ThemeChangedEvent;
import event.RefreshEvent;
import event.BackgroundRefreshedEvent;
import event.ProjectChangedEvent;
import event.QuickMenuChangedEvent;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * Home screen fragment that also serves as the floating ball's listener (drag, release, click,
 * swipe and long press for speech) and as the add manager's finish listener. The homeAddManager
 * and speechManager fields it assigns are not declared here, so they come from
 * HomeAddInputFragment.
 */
public class HomeFragment extends HomeAddInputFragment implements FloatBallView.FloatBallListener, HomeAddManager.OnAddFinishListener {

    /**
     * Root layout; showProjectPopup opens the project chooser inside it.
     */
    @BindView(R.id.main_layout)
    RelativeLayout mainLayout;

    @BindView(R.id.tool_bar)
    LinearLayout toolBar;
    @BindView(R.id.comment_tip)
    RelativeLayout commentTip;

    @BindView(R.id.child_project_list)
    RecyclerView childProjectList;
    @BindView(R.id.board_tab_list)
    RecyclerView boardTabList;
    @BindView(R.id.board_pager)
    ViewPager2 boardPager;
    @BindView(R.id.project_icon)
    ImageView projectIcon;
    @BindView(R.id.project_name)
    TextView projectName;
    @BindView(R.id.btn_more)
    ImageView btnMore;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.task_list)
    RecyclerView taskList;
    @BindView(R.id.board_layout)
    LinearLayout boardLayout;
    /**
     * Floating add button. Its drag, release and long-press callbacks arrive through the
     * FloatBallView.FloatBallListener methods below, and it is also handed to the speech manager
     * and to the activity's batch edit manager.
     */
    @BindView(R.id.float_ball_layout)
    FloatBallView floatBall;
    @BindView(R.id.add_content_layout)
    LinearLayout addContentLayout;

    /**
     * Receives the quick menu list on QuickMenuChangedEvent and is passed to the task swipe
     * callback in initViews.
     */
    @BindView(R.id.draw_view)
    DrawView drawView;

    /**
     * 协作项目成员布局
     */
    @BindView(R.id.member_layout)
    RelativeLayout memberLayout;
    @BindView(R.id.member_one)
    RoundedImageView memberOne;
    @BindView(R.id.member_two)
    RoundedImageView memberTwo;
    @BindView(R.id.member_three)
    RoundedImageView memberThree;

    /**
     * 项目进度
     */
    @BindView(R.id.progress_layout)
    RelativeLayout progressLayout;
    @BindView(R.id.project_progress)
    AdCircleProgress projectProgress;

    @BindView(R.id.project_layout)
    RelativeLayout projectLayout;

    @BindView(R.id.layout_add_list)
    RelativeLayout layoutAddList;
    @BindView(R.id.layout_speech_record)
    RelativeLayout layoutSpeechRecord;

    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayoutCompat refreshLayout;

    /**
     * Blurred backdrop behind the toolbar; its height becomes the top padding of the list and the
     * board so that content starts below it.
     */
    @BindView(R.id.tool_bar_blur)
    BlurView toolBarBlur;

    /**
     * Created in initViews and re-created on demand by getChoiceProjectPopup when null.
     */
    private HomeChoiceProjectPopup choiceProjectPopup;

    private TaskSortManager taskManager;

    private HomeMorePopup morePopup;

    /**
     * Last add or edit project dialog shown; handleSpeechInput types recognised text into it while
     * it is showing.
     */
    private ProjectAddDialog projectAddDialog;

    private BoardTabAdapter boardTabAdapter;

    private BoardPagerAdapter boardPagerAdapter;

    private HomeViewModePopup viewModePopup;

    /**
     * True after a TYPE_ALL project was selected. switchProject changes it only for date and
     * all-type projects, so it stays true when stepping from the all view into a normal project,
     * and that is what shows the back button there.
     */
    private boolean cooperationMode;

    /**
     * Set in onResume and cleared in onPause; updateTaskList schedules first-run guides only while
     * it is true.
     */
    private boolean resumed;
    /**
     * Adapter index of the TaskTemp placeholder inserted while the floating ball is dragged, or -1
     * when there is none. onDragTo clamps it to at least 1, so applyPendingScroll's check for a
     * value above 0 matches any live placeholder.
     */
    private int tempPosition = -1;
    /**
     * Rows from the last load. refreshTasks assigns it inside the DelayUtils.runInBackground job;
     * updateTaskList, sharing and board building read it afterwards.
     */
    private List<Object> taskItems = new ArrayList<>();
    private TaskListAdapter taskAdapter;
    /**
     * Starts at Integer.MIN_VALUE so the first updateRefreshOffset call sees a change and applies
     * the offset.
     */
    private int refreshOffset = Integer.MIN_VALUE;
    private ChildProjectAdapter childProjectAdapter;
    /**
     * 模糊层是否已初始化
     */
    private boolean blurReady;

    /**
     * 标题栏当前是否处于模糊状态
     */
    private boolean toolBarBlurred;

    /**
     * Backing list shared by BoardTabAdapter and BoardPagerAdapter: index i is both tab i and page
     * i. updateBoardGroups rebuilds it, and updateProjectMode clears it when leaving board mode.
     */
    private final List<BoardGroup> boardGroups = new ArrayList<>();

    /**
     * Group id of the selected board column, -1 until read from ViewModeConfigAction.
     * GroupChangedEvent, page changes and newly created groups update it, and updateBoardGroups
     * selects the column with this id.
     */
    private long currentGroupId = -1;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * A new background changes both the overlay tint and whether the toolbar needs a solid color.
     * Both are therefore redone with force before tasks reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BackgroundRefreshedEvent event) {
        updateBlurTint();
        updateToolBarBlur(true);
        reloadTasks();
    }

    /**
     * Theme changes only affect the toolbar look; force makes updateToolBarBlur reapply colors
     * even though the scrolled state did not change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ThemeChangedEvent event) {
        updateBlurTint();
        updateToolBarBlur(true);
    }

    /**
     * The null check covers events delivered while drawView is not bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuickMenuChangedEvent event) {
        if (drawView != null) {
            drawView.setQuickMenuList(QuickMenuAction.getQuickMenuList());
        }
    }

    /**
     * Re-reads the current project by id so that edits made elsewhere are picked up, then
     * switchProject reloads everything for it. An open project chooser also refreshes its list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProjectChangedEvent event) {
        Project project = ProjectRepository.getProject(MyApplication.getInstance().getCurrentProject().getProjectId());
        // 清单不存在时切换到默认清单
        if (project == null) {
            switchProject(ProjectRepository.getProject(Project.getDefaultId()));
        } else {
            switchProject(project);
        }
        if (choiceProjectPopup != null && choiceProjectPopup.isShowing()) {
            choiceProjectPopup.refreshProjects();
        }
    }

    /**
     * clearCache empties the TaskSortManager cache first so the loaders read fresh data.
     * tempPosition is reset because the reload replaces the adapter data with rows that contain no
     * placeholder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if (event.isClearCache()) {
            taskManager.resetCache();
        }
        tempPosition = -1;
        reloadTasks();
        updateProgress();
    }

    /**
     * In board mode the group id is stored first so the next board rebuild selects that column.
     * The add panel then opens inside that group with no preset and weight 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GroupChangedEvent event) {
        if (isBoardMode()) {
            currentGroupId = event.getGroupId();
        }
        homeAddManager.showAddTaskInGroup(TaskGroupAction.getGroup(event.getGroupId()), null, 0d);
    }

    /**
     * The undo prompt on the floating ball only appears while this fragment is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskListEvent event) {
        if (isVisible()) {
            floatBall.showUndo(event.getState());
        }
    }

    /**
     * Registration with EventBus is paired with the unregister in onDestroyView, so each created
     * view registers once. After binding, the speech panel gets a bottom inset of 72. Views are
     * wired next, then tasks, child projects and a cloud sync start, in that order. initViews must
     * run before reloadTasks because refreshTasks uses taskAdapter and taskManager, which are
     * created there.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        applyBottomInset(layoutSpeechRecord.findViewById(R.id.speech_layout), 72);
        initViews(view);
        reloadTasks();
        loadChildProjects();
        syncData();
        return view;
    }

    /**
     * Wires every view for the current project. taskManager and taskAdapter are created here and
     * must exist before any load. currentGroupId is read before updateProjectMode so that a board
     * rebuild can select the saved column.
     */
    private void initViews(View view) {
        cooperationMode = MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_ALL;
        taskManager = new TaskSortManager();
        ImageUtils.loadImage(getActivity(), projectIcon, MyApplication.getInstance().getCurrentProject().getIconUrl());
        projectName.setText(MyApplication.getInstance().getCurrentProject().getName());
        // The back button shows only for a sub-project whose parent still exists and which is not
        // a date project. Top-level, date and orphaned projects hide it.
        if (MyApplication.getInstance().getCurrentProject().getParentProjectId() == 0 || MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_DATE || !ProjectRepository.hasProject(MyApplication.getInstance().getCurrentProject().getParentProjectId())) {
            btnBack.setVisibility(View.GONE);
        } else {
            btnBack.setVisibility(View.VISIBLE);
        }
        homeAddManager = new HomeAddManager(getActivity(), layoutAddList);
        homeAddManager.setOnAddFinishListener(this);
        // Status bar height can come back as 0; in that case a 24dp top padding is used instead.
        toolBar.setPadding(0, BarUtils.getStatusBarHeight() == 0 ? SizeUtils.dp2px(24) : BarUtils.getStatusBarHeight(), 0, 0);
        // setupBlurView returns without effect unless the host is MainActivity with a blur root.
        setupBlurView();
        floatBall.bindTarget(addContentLayout);
        floatBall.setCallback(this);
        homeAddManager.setTransformationLayout(floatBall.getTransformationLayout());
        speechManager = new SpeechManager((AppCompatActivity) getActivity(), layoutSpeechRecord, floatBall);

        taskList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Completed tasks are hidden, display mode is 1 and diffing uses diff.TaskDiffCallback.
        // loadTasksBySort is registered as the data provider, the same loader the swipe callback
        // gets below.
        taskAdapter = new TaskListAdapter();
        taskAdapter.setHideCompleted(true);
        taskAdapter.setCustomGroupData(taskManager);
        taskAdapter.setDisplayMode(1);
        taskAdapter.setDiffCallback(new diff.TaskDiffCallback());
        taskAdapter.setDataProvider(this::loadTasksBySort);
        // Reaching the end of the list pages in more completed tasks through loadCooperationData.
        taskAdapter.getLoadMoreModule().setOnLoadMoreListener(this::loadCooperationData);
        initBoardViews();
        Project project = MyApplication.getInstance().getCurrentProject();
        if (project != null) {
            currentGroupId = ViewModeConfigAction.getCurrentGroupId(project.getProjectId());
        }
        updateProjectMode(getProjectViewMode(project));
        taskList.setAdapter(taskAdapter);

        // Each scroll step re-checks whether the toolbar should be blurred; updateToolBarBlur
        // returns early when the state is unchanged.
        taskList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                refreshToolBarStyle();
            }
        });

        // Swipe and drag on task rows. The callback shares the activity's batch edit manager, the
        // quick-menu DrawView and the refresh layout, and reloads rows through loadTasksBySort.
        TaskItemTouchHelperCallback callback = new TaskItemTouchHelperCallback((AppCompatActivity) getActivity(), taskAdapter);
        callback.setBatchEditManager(((MainActivity) getActivity()).getBatchEditManager());
        callback.setDrawView(drawView);
        callback.setListProvider(this::loadTasksBySort);
        callback.setSwipeRefreshLayout(refreshLayout);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(taskList);


        childProjectList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        childProjectAdapter = new ChildProjectAdapter(new ArrayList<>());
        childProjectList.setAdapter(childProjectAdapter);
        // Selecting a project in the chooser sets cooperationMode from its type before switching.
        // Editing one opens ProjectAddDialog under the tag editProject, which handleSpeechInput
        // later looks up.
        choiceProjectPopup = new HomeChoiceProjectPopup(getActivity(), new HomeChoiceProjectPopup.ProjectSelectListener() {
            @Override
            public void onProjectSelected(Project project) {
                cooperationMode = project.getProjectType() == Project.TYPE_ALL;
                switchProject(project);
            }

            @Override
            public void onProjectEditRequested(Project project) {
                projectAddDialog = ProjectAddDialog.newInstance().setProject(project).setCallback(this::onProjectEdited);
                projectAddDialog.show(getActivity().getSupportFragmentManager(), "editProject");
            }

            private void onProjectEdited(Project project) {
                loadChildProjects();
            }
        });
        // Click handling for the horizontal child-project strip, whose entries loadChildProjects
        // builds.
        childProjectAdapter.setListener(new ChildProjectAdapter.ProjectClickListener() {

            @Override
            public void onProjectSelected(Project project) {
                switchProject(project);
            }

            // The add entry opens a dialog that matches the current view: a new top-level project
            // in the all view, a date project in the date view, and otherwise a sub-project of the
            // current project. Each completion reloads the strip.
            @Override
            public void onSpecialProjectClick() {
                if (MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_ALL) {
                    projectAddDialog = ProjectAddDialog.newInstance().setCallback(this::onProjectAdded);
                    projectAddDialog.show(getActivity().getSupportFragmentManager(), "addProject");
                } else if (MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_DATE) {
                    ProjectAddDateDialog.newInstance().setListener(this::onDateAdded).show(getActivity().getSupportFragmentManager(), "add");
                } else {
                    projectAddDialog = ProjectAddDialog.newInstance().setParentProject(MyApplication.getInstance().getCurrentProject()).setCallback(this::onSubProjectAdded);
                    projectAddDialog.show(getActivity().getSupportFragmentManager(), "addProject");
                }
            }

            private void onDateAdded(Project project) {
                // 添加完成后重新加载子项目
                loadChildProjects();
            }

            private void onProjectAdded(Project project) {
                // 添加完成后重新加载子项目
                loadChildProjects();
            }

            private void onSubProjectAdded(Project project) {
                // 添加完成后重新加载子项目
                loadChildProjects();
            }

            // Toggling show-all changes what loadTasksBySort returns, so the rows are reloaded.
            @Override
            public void onShowAllToggled() {
                reloadTasks();
            }
        });
        // Pull-to-refresh runs a cloud sync. canChildScrollUp decides whether a downward pull
        // refreshes or just scrolls the visible list.
        refreshLayout.setColorSchemeColors(SkinCompatResources.getColor(getActivity(), R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(this::syncData);
        refreshLayout.setOnChildScrollUpCallback(this::canChildScrollUp);

        // Hides the add button for preview-only projects.
        updateFloatBall();
        // 评论提示显示
        if (!ConfigSettingAction.isCommentTipClosed() && System.currentTimeMillis() - MyApplication.getInstance().getUserInfo().getRegisterTime() >= 3 * 24 * 60 * 60 * 1000L) {
            // The rating prompt appears only if it was never closed and the account is at least 3
            // days old: 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms since registration.
            commentTip.setVisibility(View.VISIBLE);
        } else {
            commentTip.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the load through DelayUtils.runInBackground; refreshTasks posts the screen update back
     * with DelayUtils.runOnUiThread.
     */
    private void reloadTasks() {
        DelayUtils.runInBackground(this::refreshTasks);
    }

    /**
     * The sort is read once here and passed on, so updateTaskList judges emptiness with the same
     * sort the rows were loaded with.
     */
    private void refreshTasks() {
        taskAdapter.setShowConfig(TaskConfigAction.getShowConfig());
        TaskSort sort = TaskSortAction.getTaskSort(MyApplication.getInstance().getCurrentProject());
        // 加载数据
        taskItems = loadTasksBySort();
        // 刷新列表
        DelayUtils.runOnUiThread(() -> updateTaskList(sort));
    }

    /**
     * Applies one load to the screen: it updates the view mode, builds board columns when needed,
     * shows or hides the empty tip, swaps the adapter data and ends any load-more spinner.
     */
    private void updateTaskList(TaskSort sort) {
        int viewMode = getProjectViewMode(MyApplication.getInstance().getCurrentProject());
        boolean boardMode = viewMode == ViewModeConfig.VIEW_MODE_BOARD;
        boolean treeMode = viewMode == ViewModeConfig.VIEW_MODE_TIMELINE;
        updateProjectMode(viewMode);
        // Board columns are built first because the empty check reads boardGroups. Emptiness
        // depends on the mode. Board uses the column list and timeline uses the row list. Default
        // sort treats a single row as empty (size 0 or 1), and other sorts need zero rows.
        // buildBoardGroups never returns an empty list, so in board mode the tip stays hidden once
        // columns exist.
        if (boardMode) {
            updateBoardGroups(taskItems);
        }
        // 显示空页面提示
        if ((boardMode ? boardGroups.isEmpty() :
                treeMode ? taskItems.isEmpty() :
                        sort.getSortMode() == TaskSort.SORT_MODE_DEFAULT ? taskItems.size() <= 1 : taskItems.size() == 0)) {
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
        // 刷新数据
        taskAdapter.setNewInstance(taskItems);
        // Marks any pending load-more as complete for the fresh data.
        taskAdapter.getLoadMoreModule().loadMoreComplete();
        // Guides appear only on a resumed list view, after 500 ms. The totals guide shows when
        // there is more than one row and it was never shown; otherwise the add-button guide shows
        // if it is still pending.
        if (resumed && !boardMode) {
            if (taskItems.size() > 1 && !UserGuideAction.isTotalGuideShown()) {
                DelayUtils.runOnUiThreadDelayed(this::showTotalTip, 500);
            } else if (!UserGuideAction.isAddGuideShown()) {
                DelayUtils.runOnUiThreadDelayed(this::showAddButtonTip, 500);
            }
        }
    }

    /**
     * Returns the rows for the current project, sort and view mode, and sets taskAdapter's edit
     * mode as a side effect. Unknown sort modes return an empty list.
     */
    private List<Object> loadTasksBySort() {
        taskAdapter.setEditMode(false);
        TaskSort sort = TaskSortAction.getTaskSort(MyApplication.getInstance().getCurrentProject());
        // Edit mode is on for date, all and show-all projects unless rows are grouped by project.
        if ((MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_DATE
                || MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_ALL
                || MyApplication.getInstance().getCurrentProject().isShowAll())
                && sort.getSortMode() != TaskSort.SORT_MODE_PROJECT) {
            taskAdapter.setEditMode(true);
        }
        List<Object> items = new ArrayList<>();
        // Complete time is reset to 0, and loadCooperationTasks treats 0 as nothing to page. It
        // stays 0 unless the chosen loader sets it.
        taskManager.setCompleteTime(0L);
        // For show-all views, group sort is replaced by mode 0 on this TaskSort object before the
        // switch.
        if (MyApplication.getInstance().getCurrentProject().isShowAll() && sort.getSortMode() == TaskSort.SORT_MODE_GROUP) {
            sort.setSortMode((byte) 0);
        }

        // Timeline view ignores the primary sort and loads by start date. Its edit mode depends
        // only on the project type or show-all, even under project sort.
        if (getProjectViewMode(MyApplication.getInstance().getCurrentProject()) == ViewModeConfig.VIEW_MODE_TIMELINE) {
            taskAdapter.setEditMode(MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_DATE
                    || MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_ALL
                    || MyApplication.getInstance().getCurrentProject().isShowAll());
            return taskManager.loadByStartDate(MyApplication.getInstance().getCurrentProject(), TaskConfigAction.getFilterConfig(), sort.getSecondSortMode());
        }
        switch (sort.getSortMode()) {
            case TaskSort.SORT_MODE_DEFAULT:
                items = taskManager.loadDefault(MyApplication.getInstance().getCurrentProject(), TaskConfigAction.getFilterConfig(), sort.getSecondSortMode());
                break;
            case TaskSort.SORT_MODE_GROUP:
                items = taskManager.loadByTaskGroup(MyApplication.getInstance().getCurrentProject(), TaskConfigAction.getFilterConfig(), sort.getSecondSortMode());
                break;
            case TaskSort.SORT_MODE_TIME:
                items = taskManager.loadByStartDate(MyApplication.getInstance().getCurrentProject(), TaskConfigAction.getFilterConfig(), sort.getSecondSortMode());
                break;
            case TaskSort.SORT_MODE_LEVEL:
                items = taskManager.loadByLevel(MyApplication.getInstance().getCurrentProject(), TaskConfigAction.getFilterConfig(), sort.getSecondSortMode());
                break;
            case TaskSort.SORT_MODE_TITLE:
                items = taskManager.loadUnsortedWithFilter(MyApplication.getInstance().getCurrentProject(), TaskConfigAction.getFilterConfig(), sort.getSecondSortMode());
                break;
            case TaskSort.SORT_MODE_TAG:
                items = taskManager.loadByAddress(MyApplication.getInstance().getCurrentProject(), TaskConfigAction.getFilterConfig(), sort.getSecondSortMode());
                break;
            case TaskSort.SORT_MODE_PROJECT:
                items = taskManager.loadByProject(MyApplication.getInstance().getCurrentProject(), TaskConfigAction.getFilterConfig(), sort.getSecondSortMode());
                break;
            case TaskSort.SORT_MODE_ADDRESS:
                items = taskManager.loadByAddress(MyApplication.getInstance().getCurrentProject(), TaskConfigAction.getFilterConfig(), sort.getSecondSortMode());
                break;
            case TaskSort.SORT_MODE_END_TIME:
                items = taskManager.loadByDueDate(MyApplication.getInstance().getCurrentProject(), TaskConfigAction.getFilterConfig(), sort.getSecondSortMode());
                break;
            default:
                break;
        }
        return items;
    }

    /**
     * Moves the pull-to-refresh spinner so it starts 40dp above the given top and ends 64dp below
     * it. With start 200 px at density 3, the offset is 200 - 120 = 80 and the end is 200 + 192 =
     * 392. It does nothing while refreshing, so a running spinner is not moved, and nothing when
     * the offset is unchanged.
     */
    private void updateRefreshOffset(int start) {
        if (refreshLayout == null || refreshLayout.isRefreshing()) {
            return;
        }

        int startOffset = start - SizeUtils.dp2px(40);
        if (startOffset == refreshOffset) {
            return;
        }

        refreshOffset = startOffset;
        refreshLayout.setProgressViewOffset(false, refreshOffset, start + SizeUtils.dp2px(64));
    }

    /**
     * Load-more callback from the adapter; fetches the next page of completed tasks through
     * DelayUtils.runInBackground.
     */
    private void loadCooperationData() {
        DelayUtils.runInBackground(this::loadCooperationTasks);
    }

    private void loadCooperationTasks() {
        // A complete time of 0 means there are no completed tasks to page, so load-more ends.
        if (taskManager.getCompleteTime() == 0) {
            DelayUtils.runOnUiThread(this::onCooperationEmpty);
            return;
        }
        List taskList = taskManager.loadMoreCompleted();
        // 刷新数据
        DelayUtils.runOnUiThread(() -> onCooperationLoaded(taskList));
    }

    /**
     * Pages hold 20 tasks, and a shorter page means the end was reached. For example, 12 rows end
     * paging, while exactly 20 leave load-more armed for another request.
     */
    private void onCooperationLoaded(List taskList) {
        taskAdapter.addData(taskList);
        // 判断是否有更多数据
        if (taskList.size() < 20) {
            taskAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            taskAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    private void onCooperationEmpty() {
        taskAdapter.getLoadMoreModule().loadMoreEnd();
    }

    /**
     * Finds the first row whose view type is 3 or 2 and anchors the totals guide on its
     * total_layout view; only the first match is used.
     */
    private void showTotalTip() {
        for (int i = 0; i < taskItems.size(); i++) {
            if (taskAdapter.getItemViewType(i) == 3 || taskAdapter.getItemViewType(i) == 2) {
                View totalLayout = taskAdapter.getViewByPosition(i, R.id.total_layout);
                // 显示新手引导
                GuideManager.getInstance().showTotalGuide(getActivity(), totalLayout);
                break;
            }
        }
    }

    /**
     * Anchors the add guide on the floating ball's add button.
     */
    private void showAddButtonTip() {
        GuideManager.getInstance().showAddGuide(getActivity(), floatBall.addBtn);
    }

    /**
     * Clearing resumed stops updateTaskList from scheduling guides while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * The batch edit manager belongs to the activity and is shared. Each resume therefore points
     * it back at this fragment's float ball, refresh layout and adapter, and enables group
     * editing.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        ((MainActivity) getActivity()).getBatchEditManager().setGroupEditEnabled(true);
        ((MainActivity) getActivity()).getBatchEditManager().setFloatBall(floatBall);
        ((MainActivity) getActivity()).getBatchEditManager().setSwipeRefreshLayout(refreshLayout);
        ((MainActivity) getActivity()).getBatchEditManager().setTaskAdapter(taskAdapter);
    }

    /**
     * Progress ring colors and the project icon are reapplied on each start, so skin or icon
     * changes made while stopped show up.
     */
    @Override
    public void onStart() {
        super.onStart();
        projectProgress.setFinishedStrokeColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        projectProgress.setUnfinishedStrokeColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryAlpha10));
        // 刷新图标
        if (MyApplication.getInstance().getCurrentProject() != null) {
            ImageUtils.loadImage(getActivity(), projectIcon, MyApplication.getInstance().getCurrentProject().getIconUrl());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Unregisters from EventBus to match the registration in onCreateView, so later events no
     * longer reach this fragment's views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新进度环
     */
    private void updateProgress() {
        // Three progress modes. Not set hides the ring, self set shows the stored value, and auto
        // set shows the ring and computes the value from task counts in the background. Any other
        // mode leaves visibility as it was.
        Project project = MyApplication.getInstance().getCurrentProject();
        if (project.getProgressMode() == Project.PROGRESS_MODE_NOT_SET) {
            progressLayout.setVisibility(View.GONE);
            return;
        }
        if (project.getProgressMode() == Project.PROGRESS_MODE_SELF_SET) {
            progressLayout.setVisibility(View.VISIBLE);
            projectProgress.setProgress(project.getProgress());
            return;
        }
        if (project.getProgressMode() == Project.PROGRESS_MODE_AUTO_SET) {
            progressLayout.setVisibility(View.VISIBLE);
            DelayUtils.runInBackground(() -> updateProgressRing(project));
        }
    }

    /**
     * The percentage is computed in integers: completedCount * 100 / totalCount divides as int
     * before widening to float. So 2 of 3 gives 200 / 3 = 66 and the ring shows 66.0. Zero tasks
     * give 0 instead of dividing by zero.
     */
    private void updateProgressRing(Project project) {
        int totalCount = TaskRepository.getTaskCount(project);
        int completedCount = TaskRepository.getCompletedCount(project);
        float value = totalCount == 0 ? 0 : completedCount * 100 / totalCount;
        DelayUtils.runOnUiThread(() -> projectProgress.setProgress(value));
    }

    /**
     * Opens the progress dialog preset with the project's mode and value. Confirming saves both
     * and posts ProjectChangedEvent, whose handler switches to the project again and so redraws
     * the ring.
     */
    @OnClick(R.id.progress_layout)
    void progressLayout() {
        Project project = MyApplication.getInstance().getCurrentProject();
        ProjectProgressDialog.newInstance().setMode(project.getProgressMode()).setProgress(project.getProgress()).setCallback(new ProjectProgressDialog.ProgressCallback() {
            @Override
            public void onConfirm(int mode, float progress) {
                project.setProgressMode(mode);
                project.setProgress(progress);
                ProjectRepository.updateProject(project);
                EventBus.getDefault().post(new ProjectChangedEvent());
            }

            @Override
            public void cancel() {

            }
        }).show(getChildFragmentManager(), "setProgress");
    }

    /**
     * Anchors the project chooser on the project title; does nothing once detached from the
     * activity.
     */
    @OnClick(R.id.project_layout)
    void projectLayout() {
        if (getActivity() == null) {
            return;
        }
        getChoiceProjectPopup().show(projectLayout);
    }

    /**
     * 刷新成员列表
     */
    private void updateMemberLayout() {
        // Only normal projects show members, with up to three avatars. The first avatar loads
        // whenever the member list is non-empty; the second and third only when that many members
        // exist. A member record with a null or empty list leaves the layout's visibility
        // unchanged.
        if (MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_NORMAL) {
            ProjectMember projectMember = ProjectMemberAction.getProjectMemberWithUsers(MyApplication.getInstance().getCurrentProject().getProjectId());
            if (projectMember == null) {
                memberLayout.setVisibility(View.GONE);
            } else {
                if (projectMember.getAllMembers() != null && projectMember.getAllMembers().size() > 0) {
                    memberLayout.setVisibility(View.VISIBLE);
                    if (projectMember.getAllMembers().size() > 2) {
                        memberThree.setVisibility(View.VISIBLE);
                        LanguageUtils.loadAvatar(getContext(), projectMember.getAllMembers().get(2).getAvatar(), memberThree);
                    } else {
                        memberThree.setVisibility(View.GONE);
                    }
                    if (projectMember.getAllMembers().size() > 1) {
                        memberTwo.setVisibility(View.VISIBLE);
                        LanguageUtils.loadAvatar(getContext(), projectMember.getAllMembers().get(1).getAvatar(), memberTwo);
                    } else {
                        memberTwo.setVisibility(View.GONE);
                    }
                    LanguageUtils.loadAvatar(getContext(), projectMember.getAllMembers().get(0).getAvatar(), memberOne);
                }
            }
        } else {
            memberLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新悬浮球
     */
    private void updateFloatBall() {
        if (MyApplication.getInstance().getCurrentProject().onlyPreview()) {
            floatBall.hideAddBtn();
        } else {
            floatBall.showAddBtn();
        }
    }

    /**
     * Builds the chooser lazily, with the same listener as initViews, when the field is null and
     * an activity is attached. It returns null if both are missing.
     */
    private HomeChoiceProjectPopup getChoiceProjectPopup() {
        if (choiceProjectPopup == null && getActivity() != null) {
            choiceProjectPopup = new HomeChoiceProjectPopup(getActivity(), new HomeChoiceProjectPopup.ProjectSelectListener() {
                @Override
                public void onProjectSelected(Project project) {
                    cooperationMode = project.getProjectType() == Project.TYPE_ALL;
                    switchProject(project);
                }

                @Override
                public void onProjectEditRequested(Project project) {
                    projectAddDialog = ProjectAddDialog.newInstance().setProject(project).setCallback(this::onProjectEdited);
                    projectAddDialog.show(getActivity().getSupportFragmentManager(), "editProject");
                }

                private void onProjectEdited(Project project) {
                    loadChildProjects();
                }
            });
        }
        return choiceProjectPopup;
    }

    /**
     * Opens the chooser inside mainLayout; skipped when the fragment is detached or its view is
     * gone.
     */
    public void showProjectPopup(View view) {
        if (isAdded() && getActivity() != null && mainLayout != null) {
            getChoiceProjectPopup().showInLayout(view, mainLayout);
        }
    }

    // 加载子清单
    public void loadChildProjects() {
        // Fills the horizontal strip with an add entry (id -1) at index 0. The all view lists
        // grouped projects and the date view lists date projects. Other projects list their
        // children after an all entry (id -2). Without children, they list the parent followed by
        // its other children, giving [add, parent, siblings...]. When nothing is found, the strip
        // hides and the adapter keeps its old data.
        if (MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_ALL) {
            List<Project> projectList = ProjectRepository.getGroupedProjects(false);
            if (projectList == null || projectList.size() == 0) {
                childProjectList.setVisibility(View.GONE);
                return;
            }
            childProjectList.setVisibility(View.VISIBLE);
            // 添加新建入口
            Project project = new Project(-1, "ic_child_task_add");
            projectList.add(0, project);
            childProjectAdapter.setNewInstance(projectList);
        } else if (MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_DATE) {
            List<Project> projectList = ProjectRepository.getDateProjects(false);
            if (projectList == null || projectList.size() == 0) {
                childProjectList.setVisibility(View.GONE);
                return;
            }
            childProjectList.setVisibility(View.VISIBLE);
            // 添加新建入口
            Project project = new Project(-1, "ic_child_task_add");
            projectList.add(0, project);
            childProjectAdapter.setNewInstance(projectList);
        } else {
            List<Project> projectList = ProjectRepository.getChildProjects(MyApplication.getInstance().getCurrentProject().getProjectId(), false);
            if (projectList == null || projectList.size() == 0) {
                // 若无子清单 加载同级清单
                Project project = ProjectRepository.getProject(MyApplication.getInstance().getCurrentProject().getParentProjectId());
                if (project == null) {
                    childProjectList.setVisibility(View.GONE);
                } else {
                    projectList = ProjectRepository.getChildProjects(project.getProjectId(), false);
                    // 将当前项目排除
                    projectList.remove(MyApplication.getInstance().getCurrentProject());
                    if (projectList.size() == 0) {
                        childProjectList.setVisibility(View.GONE);
                    } else {
                        childProjectList.setVisibility(View.VISIBLE);
                        // 添加父清单
                        projectList.add(0, project);
                        // Inserting the add entry at 0 after the parent pushes the parent to index
                        // 1.
                        Project childProject = new Project(-1, "ic_child_task_add");
                        projectList.add(0, childProject);
                        childProjectAdapter.setNewInstance(projectList);
                    }
                }
            } else {
                childProjectList.setVisibility(View.VISIBLE);
                Project child = new Project(-2, "ic_all");
                projectList.add(0, child);
                // 添加新建入口
                Project project = new Project(-1, "ic_child_task_add");
                projectList.add(0, project);
                childProjectAdapter.setNewInstance(projectList);
            }
        }
    }

    /**
     * Makes project the current one and refreshes everything that depends on it; null is ignored.
     * The id is persisted and MyApplication reloads its current project first, because the calls
     * below read MyApplication's current project rather than the argument. The cache is reset and
     * currentGroupId read before reloadTasks, so the load neither reuses old rows nor selects a
     * column from the previous project.
     */
    public void switchProject(Project project) {
        if (project == null) {
            return;
        }

        // Only date and all-type projects set cooperationMode; a normal project keeps the previous
        // value, which the back-button rule below relies on.
        if (project.getProjectType() == Project.TYPE_DATE || project.getProjectType() == Project.TYPE_ALL) {
            cooperationMode = project.getProjectType() == Project.TYPE_ALL;
        }

        ConfigSettingCloudAction.setCurrentProjectId(project.getProjectId());
        MyApplication.getInstance().loadCurrentProject();
        ImageUtils.loadImage(getActivity(), projectIcon, project.getIconUrl());
        projectName.setText(project.getName());
        taskManager.resetCache();
        currentGroupId = ViewModeConfigAction.getCurrentGroupId(project.getProjectId());
        updateProjectMode(getProjectViewMode(project));
        reloadTasks();
        // 切换子清单数据
        loadChildProjects();
        // 返回清单
        if (cooperationMode && project.getProjectType() != Project.TYPE_ALL
                || project.getParentProjectId() != 0 && project.getProjectType() != Project.TYPE_DATE
                && ProjectRepository.hasProject(MyApplication.getInstance().getCurrentProject().getParentProjectId())) {
            // Back shows when coming from the all view into another project type, or for a
            // non-date project whose parent still exists. Because && binds tighter than ||, the
            // two halves are evaluated separately.
            btnBack.setVisibility(View.VISIBLE);
        } else {
            btnBack.setVisibility(View.GONE);
        }
        // 刷新快捷创建任务布局
        updateFloatBall();
        // 刷新成员列表
        updateMemberLayout();
        // 刷新进度环
        updateProgress();
        // Clears the add manager's project preset after the switch.
        homeAddManager.project = null;
    }

    /**
     * Builds the more menu once. Sharing needs a loaded list with the empty tip hidden; otherwise
     * a toast says there is nothing to share.
     */
    @OnClick(R.id.btn_more)
    void btnMore() {
        if (morePopup == null) {
            morePopup = new HomeMorePopup(getActivity());
            morePopup.setListener(new HomeMorePopup.MoreActionListener() {
                @Override
                public void onViewModeClick() {
                    showViewModeMenu();
                }

                @Override
                public void onShareClick() {
                    if (taskItems != null && tipLayout.getVisibility() == View.GONE) {
                        // 任务分享
                        TaskListShareActivity.startShare(getActivity(), taskItems);
                    } else {
                        ToastUtils.showShort(R.string.no_share_task_tip);
                    }
                }

                @Override
                public void onEditClick() {
                    ((MainActivity) getActivity()).getBatchEditManager().enterEditMode();
                }
            });
        }
        morePopup.show(btnMore);
    }

    @OnClick(R.id.btn_search)
    void btnSearch() {
        ActivityUtils.startActivity(TaskSearchActivity.class);
    }

    // 协作首页
    @OnClick(R.id.member_layout)
    void memberLayout() {
        ActivityUtils.startActivity(CooperationActivity.class);
    }

    // 返回上一层级
    @OnClick(R.id.btn_back)
    void btnBack() {
        // A positive parent id switches up to the parent, or shows a toast if that parent no
        // longer exists. Otherwise the all project is shown.
        if (MyApplication.getInstance().getCurrentProject().getParentProjectId() > 0) {
            // 重定向到父清单
            Project parentProject = ProjectRepository.getProject(MyApplication.getInstance().getCurrentProject().getParentProjectId());
            if (parentProject == null) {
                ToastUtils.showShort(R.string.parent_project_not_exist_tip);
                return;
            }
            switchProject(parentProject);
        } else {
            // 重定向到全部清单
            switchProject(ProjectRepository.getProject(Project.getAllId()));
        }
    }

    /**
     * Runs a cloud sync; onRefreshSuccess stops the spinner and refreshes the add button, members
     * and progress.
     */
    public void syncData() {
        CloudSyncManager.getInstance().sync(this::onRefreshSuccess);
    }

    /**
     * Silent sync variant; its callback performs the same screen refresh as a normal sync.
     */
    public void syncDataSilently() {
        CloudSyncManager.getInstance().syncSilently(this::onRefreshFailure);
    }

    /**
     * refreshLayout is null before binding; the check keeps a late sync callback from touching
     * views.
     */
    private void onRefreshSuccess() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            // 刷新悬浮球
            updateFloatBall();
            // 刷新协作人列表
            updateMemberLayout();
            // 刷新进度环
            updateProgress();
        }
    }

    private void onRefreshFailure() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            // 刷新悬浮球
            updateFloatBall();
            // 刷新协作人列表
            updateMemberLayout();
            // 刷新进度环
            updateProgress();
        }
    }

    /**
     * Answers the refresh layout's question of whether the content can still scroll up; if it can,
     * a downward pull scrolls instead of refreshing.
     */
    private boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        return canScrollUp();
    }

    /**
     * In board mode the visible column's list decides; otherwise the main task list does.
     */
    private boolean canScrollUp() {
        if (boardLayout != null && boardLayout.getVisibility() == View.VISIBLE) {
            RecyclerView boardTaskList = getBoardTaskList();
            return boardTaskList != null && boardTaskList.canScrollVertically(-1);
        }
        return isListScrolled(taskList);
    }

    /**
     * Returns false for a hidden or empty list, or one with no visible position. With a
     * LinearLayoutManager, a first visible position above 0 means the list is scrolled. Otherwise
     * the first child's top is compared with the top padding: with padding 200 and a child top of
     * 180 the list counts as scrolled, at 200 it does not.
     */
    private boolean isListScrolled(RecyclerView listView) {
        if (listView == null || listView.getVisibility() != View.VISIBLE || listView.getChildCount() == 0) {
            return false;
        }

        RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
                return false;
            }
            if (firstVisibleItemPosition > 0) {
                return true;
            }
        }

        View firstChild = listView.getChildAt(0);
        return firstChild != null && firstChild.getTop() < listView.getPaddingTop();
    }

    /**
     * ViewPager2 hosts its pages in an internal RecyclerView at child 0. The page for the current
     * item is found through that view's layout manager, and its board_task_list is returned.
     * Returns null if the pager has no such child or the page is not laid out.
     */
    @Nullable
    private RecyclerView getBoardTaskList() {
        RecyclerView boardTaskList = null;
        if (boardPager != null && boardPager.getChildCount() != 0
                && boardPager.getChildAt(0) instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) boardPager.getChildAt(0)).getLayoutManager();
            if (layoutManager == null) {
                return null;
            }
            View pageView = layoutManager.findViewByPosition(boardPager.getCurrentItem());
            if (pageView != null) {
                boardTaskList = pageView.findViewById(R.id.board_task_list);
            }
        }
        return boardTaskList;
    }


    /**
     * A cancel on the floating ball stops any speech recording.
     */
    @Override
    public void onCancel() {
        speechManager.stopRecord();
    }

    /**
     * A tap on the ball confirms or discards a finished recording when the speech icon shows tick
     * or wrong. Otherwise it opens the add panel, inside the selected board column when there is
     * one.
     */
    @Override
    public void onClick() {
        if (speechManager.iconRes == R.mipmap.ic_tick) {
            speechManager.confirm();
            return;
        }
        if (speechManager.iconRes == R.mipmap.ic_wrong) {
            speechManager.discard();
            return;
        }
        TaskGroup group = getCurrentGroup();
        if (group != null) {
            homeAddManager.showAddTaskInGroup(group, null, 0d);
        } else {
            homeAddManager.showAddTask(null, 0d);
        }
    }

    /**
     * After an add completes, the title bar expands and, 300 ms later, the placeholder row left
     * from a ball drag is removed.
     */
    @Override
    public void onAddFinished(boolean homePage, boolean add) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).expandTitleBar();
        }
        DelayUtils.runOnUiThreadDelayed(this::applyPendingScroll, 300);
    }

    /**
     * Called repeatedly while the floating ball is dragged over the list. It inserts a TaskTemp
     * placeholder at the row under the finger and moves it as the finger moves. While it stays on
     * one row, it updates the placeholder's indent from the horizontal position.
     */
    @Override
    public void onDragTo(int x, int y) {
        if (taskAdapter.getItemCount() <= 0) {
            return;
        }
        // Item animations are switched off during the drag so repeated moves do not queue
        // animations. onTouchRelease turns them back on.
        taskList.getItemAnimator().setChangeDuration(0);
        // 查找当前触摸位置对应的item
        View targetView = findTaskViewAt(x, y - taskList.getY());
        // targetView was found with y shifted by taskList.getY(), which turns the ball's
        // coordinates into list coordinates.
        if (targetView != null) {
            // 获取当前触摸位置对应的item的位置
            int position = taskList.getChildAdapterPosition(targetView);
            // Index 0 is never used, so the placeholder stays below the first row.
            if (position < 1) {
                position = 1;
            }
            // 如果当前没有临时创建任务 创建临时创建任务
            if (tempPosition == -1) {
                // First call: insert the placeholder and remember its index.
                taskAdapter.addData(position, new TaskTemp(x));
                tempPosition = position;
                taskAdapter.setHeaderPosition(position);
                return;
            }
            // 如果当前有临时创建任务 则移动任务位置
            if (tempPosition != position) {
                // If item animations from the last move are still running, the old placeholder's
                // background is cleared and later restored by resetTempBackground once they
                // finish.
                View preTempView = taskAdapter.getViewByPosition(tempPosition, R.id.task_temp_view);
                if (preTempView != null && taskList.getItemAnimator().isRunning()) {
                    preTempView.setBackground(null);
                    taskList.getItemAnimator().isRunning(() -> resetTempBackground(preTempView));
                }
                // Clamped to the last index so the move stays in range.
                if (position >= taskAdapter.getData().size()) {
                    position = taskAdapter.getData().size() - 1;
                }
                // Moves the same placeholder object rather than inserting a new one;
                // notifyItemMoved lets the list animate the swap.
                taskAdapter.getData().add(position, taskAdapter.getData().remove(tempPosition));
                taskAdapter.notifyItemMoved(tempPosition, position);
                tempPosition = position;
                taskAdapter.setHeaderPosition(position);
            } else {
                Object tempItem = taskAdapter.getData().get(tempPosition);
                if (tempItem instanceof TaskTemp) {
                    // Indent levels are (x - CHILD_DISTANCE) / SWIPE_ACTION_WIDTH in integer
                    // steps: with width w, an x of CHILD_DISTANCE + 2.5w is level 2. Under a task,
                    // the allowed level is at most one deeper than that task (its margin / w + 1).
                    // Under a non-task row only level 0 counts. The row is redrawn only when the
                    // stored level differs from the allowed one.
                    int rawChildLevel = (((TaskTemp) tempItem).getX() - TaskTemp.CHILD_DISTANCE) / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
                    int currentChildLevel = (x - TaskTemp.CHILD_DISTANCE) / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
                    Object preItem = taskAdapter.findVisibleItemAbove(tempPosition);
                    if (preItem instanceof Task) {
                        int maxChildLevel = ((Task) preItem).getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH + 1;
                        if (rawChildLevel != (Math.min(currentChildLevel, maxChildLevel))) {
                            ((TaskTemp) taskAdapter.getData().get(tempPosition)).setX(x);
                            taskAdapter.notifyItemChanged(tempPosition);
                        }
                    } else {
                        if (rawChildLevel != 0) {
                            ((TaskTemp) taskAdapter.getData().get(tempPosition)).setX(x);
                            taskAdapter.notifyItemChanged(tempPosition);
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据触摸位置找到对应的item
     *
     * @param x 触摸位置
     * @param y 触摸位置
     **/
    public View findTaskViewAt(float x, float y) {
        // Scans from the bottom and returns the first row whose hit band contains the point,
        // skipping rows of view type 5. The band runs from a row's vertical center to the next
        // row's center, or to its own bottom for the last row. With rows at 100-200 and 200-300, y
        // from 150 to 250 selects the first. Returns null when nothing matches.
        int childCount = taskAdapter.getItemCount();
        // 从底到顶开始找第一个包含触摸坐标的view
        View result = null;
        for (int i = childCount - 1; i >= 0; i--) {
            View child = taskList.getChildAt(i);
            if (child == null) {
                continue;
            }
            if (taskAdapter.getItemViewType(i) == 5) {
                continue;
            }
            View nextChild = i < childCount - 1 ? taskList.getChildAt(i + 1) : null;
            if (x >= child.getLeft()
                    && x <= child.getRight()
                    && y >= (child.getTop() + child.getBottom()) / 2
                    && y <= (nextChild == null ? child.getBottom() : (nextChild.getTop() + nextChild.getBottom()) / 2)) {
                result = child;
                break;
            }
        }
        return result;
    }


    /**
     * Restores the placeholder's drawable after the animation that had cleared it.
     */
    private static void resetTempBackground(View preTempView) {
        preTempView.setBackgroundResource(R.drawable.shape_task_temp);
    }

    /**
     * Ends a ball drag by restoring the 250 ms change animation and resetting the header position.
     * Clicking the icon cancels: the placeholder index is forgotten and rows reload. Without a
     * placeholder, the ball's scroll is reset. Otherwise the placeholder supplies weight and
     * parent, and the group under it presets one field of the new task.
     */
    @Override
    public void onTouchRelease(float x, float y, boolean iconClick) {
        taskList.getItemAnimator().setChangeDuration(250L);
        // 重置临时创建的任务位置
        taskAdapter.setHeaderPosition(0);
        if (iconClick) {
            // 点击取消
            tempPosition = -1;
            reloadTasks();
            return;
        }

        if (tempPosition == -1 || !(taskAdapter.getData().get(tempPosition) instanceof TaskTemp)) {
            floatBall.resetScroll();
            return;
        }

        // computeDropTarget is called before the weight and parent id are read from taskTemp.
        TaskTemp taskTemp = (TaskTemp) taskAdapter.getData().get(tempPosition);
        taskAdapter.computeDropTarget(taskTemp, tempPosition);
        CommonGroup group = taskAdapter.findGroupAt(tempPosition);
        // Each group type maps to one task field: top flag, completed state, group id, start time,
        // level, tag, address or project. Outside any group, only the parent and weight are passed
        // on.
        if (group != null) {
            Task task = new Task();
            task.setPositionWeight(taskTemp.getWeight());
            // 设置父任务ID
            task.setParentTaskId(taskTemp.getParentId());
            // 根据分组类型设置任务
            if (group.getType() == CommonGroup.TYPE_TOP) {
                task.setTop(true);
            } else if (group.getType() == CommonGroup.TYPE_COMPLETE) {
                task.setCompleteNotCheckRepeat(true);
            } else if (group.getType() == CommonGroup.TYPE_GROUP) {
                task.setGroupId(group.getGroupId());
            } else if (group.getType() == CommonGroup.TYPE_DATE) {
                task.setStartTime(group.getStartTime());
            } else if (group.getType() == CommonGroup.TYPE_LEVEL) {
                task.setLevel(group.getLevel());
            } else if (group.getType() == CommonGroup.TYPE_TAG) {
                task.addTag(group.getTagId());
            } else if (group.getType() == CommonGroup.TYPE_ADDRESS) {
                task.setAddressId(group.getAddressId());
            } else if (group.getType() == CommonGroup.TYPE_PROJECT) {
                task.setProjectId(group.getProjectId());
            }
            // The placeholder stays in the list until onAddFinished removes it.
            homeAddManager.showAddTask(task);
        } else {
            homeAddManager.showAddTask(new Task(taskTemp.getParentId()), taskTemp.getWeight());
        }
    }

    /**
     * Speech gestures on the ball (hover cancel, swipe state and swipe release) are passed
     * straight to speechManager.
     */
    @Override
    public void onHoverCancel() {
        speechManager.cancelRecord();
    }

    @Override
    public void onSwipe(boolean cancel) {
        speechManager.setCancelState(cancel);
    }

    @Override
    public void onSwipeRelease(boolean res) {
        speechManager.handleResult(res);
    }

    /**
     * A long press starts voice input unless it is disabled. The speech manager's project preset
     * is cleared except in date-type, date and all views.
     */
    @Override
    public void onLongPressed() {
        if (MyApplication.getInstance().isVoiceInputDisabled()) {
            return;
        }
        if (MyApplication.getInstance().getCurrentProject().getProjectType() != Project.TYPE_DATE
                && MyApplication.getInstance().getCurrentProject().getProjectId() != Project.getDateId()
                && MyApplication.getInstance().getCurrentProject().getProjectId() != Project.getAllId()) {
            speechManager.project = null;
        }
        speechManager.showSpeechLayout();
    }


    /**
     * 通过语音输入设置清单信息
     */
    public void handleSpeechInput(String content) {
        // If the stored dialog is null or has no Dialog, it is looked up in the activity's
        // fragment manager, first by the tag editProject and then by addProject.
        if (projectAddDialog == null || projectAddDialog.getDialog() == null) {
            if (getActivity() != null) {
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("editProject");
                if (fragment == null) {
                    fragment = getActivity().getSupportFragmentManager().findFragmentByTag("addProject");
                }
                if (fragment instanceof ProjectAddDialog) {
                    projectAddDialog = (ProjectAddDialog) fragment;
                }
            }
        }
        // 清单弹窗显示时直接输入清单名称
        if (projectAddDialog != null && projectAddDialog.getDialog() != null && projectAddDialog.getDialog().isShowing()) {
            // While a project dialog is showing, recognised text becomes the project name;
            // otherwise it goes to the project chooser.
            projectAddDialog.inputName(content);
        } else if (getActivity() != null) {
            getChoiceProjectPopup().inputProjectName(content);
        }
    }

    @OnClick(R.id.btn_comment)
    void commentBtn() {
        LanguageUtils.openMarketComment(getActivity());
    }

    /**
     * Closing persists the choice, so initViews keeps the rating tip hidden afterwards.
     */
    @OnClick(R.id.btn_cancel_comment)
    void commentClose() {
        ConfigSettingAction.setCommentTipClosed(true);
        commentTip.setVisibility(View.GONE);
    }

    /**
     * One board column: a task group and the top-level tasks shown in it. groupId 0 is the bucket
     * for tasks without a known group.
     */
    private static class BoardGroup {

        long groupId;

        String groupName;

        final List<Task> tasks = new ArrayList<>();

    }

    /**
     * Re-reads the task by id so that the stored copy is updated rather than the column's; a task
     * that no longer exists is ignored. Descendants move with it, then a RefreshEvent reloads the
     * rows and rebuilds the board.
     */
    private void moveTaskToGroup(Task task, BoardGroup targetGroup) {
        Task currentTask = TaskRepository.getTask(task.getTaskId());
        if (currentTask == null) {
            return;
        }
        currentTask.setGroupId(targetGroup.groupId);
        TaskRepository.updateTask(currentTask, false);
        if (currentTask.isHasChild()) {
            Set<Long> movedIds = new HashSet<>();
            movedIds.add(currentTask.getTaskId());
            moveChildTasksToGroup(currentTask.getTaskId(), targetGroup.groupId, movedIds);
        }
        ToastUtils.showShort(getString(R.string.board_move_task_success, targetGroup.groupName));
        EventBus.getDefault().post(new RefreshEvent());
    }

    // 递归移动子任务 已处理过的任务跳过
    private void moveChildTasksToGroup(long parentTaskId, long groupId, Set<Long> movedIds) {
        // Each id is added to movedIds before the task is updated. Set.add returns false for an id
        // already seen, so repeated or cyclic parent links end the recursion instead of looping. A
        // null child list ends this branch.
        List<Task> childTasks = TaskRepository.getChildTasks(parentTaskId);
        if (childTasks == null) {
            return;
        }
        for (Task child : childTasks) {
            if (!movedIds.add(child.getTaskId())) {
                continue;
            }
            child.setGroupId(groupId);
            TaskRepository.updateTask(child, false);
            if (child.isHasChild()) {
                moveChildTasksToGroup(child.getTaskId(), groupId, movedIds);
            }
        }
    }

    /**
     * Rebuilds boardGroups from the loaded rows and reselects the column whose id equals
     * currentGroupId, falling back to index 0. With columns [0, 12, 30] and currentGroupId 30, the
     * pager opens at 2; if 30 was deleted, it opens at 0 and saves that id.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void updateBoardGroups(List<Object> items) {
        if (getActivity() == null) {
            return;
        }

        // The add tab is hidden for preview-only projects.
        boardTabAdapter.setShowAddTab(!MyApplication.getInstance().getCurrentProject().onlyPreview());
        boardGroups.clear();
        boardGroups.addAll(buildBoardGroups(items));

        int selectedPosition = 0;
        for (int i = 0; i < boardGroups.size(); i++) {
            if (boardGroups.get(i).groupId == currentGroupId) {
                selectedPosition = i;
                break;
            }
        }
        // setCurrentTab only stores the index; the full notify below redraws every tab.
        boardTabAdapter.setCurrentTab(selectedPosition);
        boardTabAdapter.notifyDataSetChanged();
        boardPagerAdapter.notifyDataSetChanged();
        if (!boardGroups.isEmpty()) {
            saveCurrentGroup(boardGroups.get(selectedPosition).groupId);
            // Switches without animation; the page callback may also save and select the same
            // position.
            boardPager.setCurrentItem(selectedPosition, false);
            boardTabList.scrollToPosition(selectedPosition);
        }
    }

    /**
     * Stores the group in memory every time but persists it only for normal projects, the only
     * type getProjectViewMode lets use board view.
     */
    private void saveCurrentGroup(long groupId) {
        currentGroupId = groupId;
        Project project = MyApplication.getInstance().getCurrentProject();
        if (project != null && project.getProjectType() == Project.TYPE_NORMAL) {
            ViewModeConfigAction.saveCurrentGroupId(project.getProjectId(), groupId);
        }
    }

    /**
     * Creates one column per task group in repository order, since LinkedHashMap keeps insertion
     * order, skipping duplicate ids. Then every top-level Task goes into its group's column. Empty
     * no-group columns are dropped unless they are the only column, and the result is never empty.
     */
    private List<BoardGroup> buildBoardGroups(List<Object> items) {
        Project project = MyApplication.getInstance().getCurrentProject();
        long projectId = project.getProjectId();
        Map<Long, BoardGroup> groupMap = new LinkedHashMap<>();
        List<TaskGroup> allGroups = TaskGroupAction.getGroups(project);
        if (allGroups != null) {
            for (TaskGroup group : allGroups) {
                long groupId = group.getCurrentGroupId();
                if (groupMap.containsKey(groupId)) {
                    continue;
                }
                BoardGroup boardGroup = new BoardGroup();
                boardGroup.groupId = groupId;
                boardGroup.groupName = groupId == 0 ? getString(R.string.no_group) : group.getName();
                groupMap.put(groupId, boardGroup);
            }
        }

        // Sub-tasks are skipped. A group id equal to the project id, or not in the map, is treated
        // as 0, and the 0 column is added at the end if the groups lacked it. For example, groups
        // [0, 5] with task A in 5 and task B holding the project's id give [0: B, 5: A]; without
        // B, the 0 column is dropped, giving [5: A].
        for (Object item : items) {
            if (!(item instanceof Task)) {
                continue;
            }
            Task task = (Task) item;
            if (task.getParentTaskId() != 0) {
                continue;
            }
            long groupId = task.getGroupId();
            if (groupId == projectId || !groupMap.containsKey(groupId)) {
                groupId = 0;
            }
            BoardGroup boardGroup = groupMap.get(groupId);
            if (boardGroup == null) {
                boardGroup = new BoardGroup();
                boardGroup.groupId = 0;
                boardGroup.groupName = getString(R.string.no_group);
                groupMap.put(0L, boardGroup);
            }
            boardGroup.tasks.add(task);
        }

        List<BoardGroup> result = new ArrayList<>();
        for (BoardGroup boardGroup : groupMap.values()) {
            if (boardGroup.groupId == 0 && boardGroup.tasks.isEmpty() && groupMap.size() != 1) {
                continue;
            }
            result.add(boardGroup);
        }
        if (result.isEmpty()) {
            BoardGroup defaultGroup = new BoardGroup();
            defaultGroup.groupId = 0;
            defaultGroup.groupName = getString(R.string.no_group);
            result.add(defaultGroup);
        }
        return result;
    }

    /**
     * One page per BoardGroup, backed by boardGroups.
     */
    private class BoardPagerAdapter extends RecyclerView.Adapter<BoardPagerAdapter.BoardColumnViewHolder> {

        class BoardColumnViewHolder extends RecyclerView.ViewHolder {

            final TextView emptyView;

            final TaskListAdapter columnTaskAdapter;

            /**
             * Each column gets its own TaskListAdapter (view mode 2, completed tasks hidden) and a
             * BoardDragHandler, with item animations turned off.
             */
            BoardColumnViewHolder(@NonNull View itemView) {
                super(itemView);
                emptyView = itemView.findViewById(R.id.board_empty);
                RecyclerView boardTaskList = itemView.findViewById(R.id.board_task_list);
                boardTaskList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                boardTaskList.setItemAnimator(null);
                columnTaskAdapter = new TaskListAdapter();
                columnTaskAdapter.setHideCompleted(true);
                columnTaskAdapter.setDisplayMode(1);
                columnTaskAdapter.setViewMode(2);
                boardTaskList.setAdapter(columnTaskAdapter);
                boardTaskList.addOnItemTouchListener(new BoardDragHandler(boardTaskList, this));
            }

        }

        @NonNull
        @Override
        public BoardColumnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_board_column, parent, false);
            return new BoardColumnViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull BoardColumnViewHolder holder, int position) {
            BoardGroup boardGroup = boardGroups.get(position);
            holder.emptyView.setVisibility(boardGroup.tasks.isEmpty() ? View.VISIBLE : View.GONE);
            holder.columnTaskAdapter.setShowConfig(TaskConfigAction.getShowConfig());
            // Copies the tasks so the column adapter does not hold the same list as boardGroups.
            holder.columnTaskAdapter.setNewInstance(new ArrayList<>(boardGroup.tasks));
        }

        @Override
        public int getItemCount() {
            return boardGroups.size();
        }
    }

    /**
     * Tabs for the board's columns, plus an add tab at the end when showAddTab is true. With 3
     * groups and the add tab there are 4 items, and position 3 has TYPE_ADD_TAB.
     */
    private class BoardTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_TAB = 0;
        private static final int TYPE_ADD_TAB = 1;

        /**
         * Tab currently hovered by a dragged task, or -1.
         */
        private int selectedTab = -1;
        /**
         * Tab of the visible page.
         */
        private int currentTab;
        private boolean showAddTab = true;

        class BoardTabViewHolder extends RecyclerView.ViewHolder {

            final TextView nameView;

            BoardTabViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.board_tab_name);
            }

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_ADD_TAB) {
                View addView = inflater.inflate(R.layout.item_home_board_tab_add, parent, false);
                addView.setOnClickListener(this::onAddTabClick);
                // The add tab needs no binding, so a plain anonymous ViewHolder is used.
                return new RecyclerView.ViewHolder(addView) {};
            }
            View itemView = inflater.inflate(R.layout.item_home_board_tab, parent, false);
            return new BoardTabViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof BoardTabViewHolder)) {
                return;
            }
            BoardTabViewHolder tabHolder = (BoardTabViewHolder) holder;
            BoardGroup boardGroup = boardGroups.get(position);
            TextView nameView = tabHolder.nameView;
            nameView.setText(boardGroup.groupName);
            // Drag hover takes precedence over current. A hovered tab gets a primary-colored fill
            // with 10dp corners and white text. The current tab gets primary text on a light
            // background, and others get grey text with no background. Only the current tab is
            // bold.
            boolean dragging = position == selectedTab;
            boolean current = position == currentTab;
            nameView.setSelected(current || dragging);
            nameView.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
            if (dragging) {
                nameView.setTextColor(Color.WHITE);
                GradientDrawable background = new GradientDrawable();
                background.setColor(SkinCompatResources.getColor(nameView.getContext(), R.color.colorPrimary));
                background.setCornerRadius(SizeUtils.dp2px(10));
                nameView.setBackground(background);
            } else if (current) {
                nameView.setTextColor(SkinCompatResources.getColor(nameView.getContext(), R.color.colorPrimary));
                nameView.setBackgroundResource(R.drawable.shape_bg_primary_light);
            } else {
                nameView.setTextColor(SkinCompatResources.getColor(nameView.getContext(), R.color.grey));
                nameView.setBackground(null);
            }

            // Listeners are reattached on each bind and read the holder's position at click time,
            // so they stay correct after rows shift.
            nameView.setOnClickListener(v -> onTabClick(tabHolder, v));
            nameView.setOnLongClickListener(v -> onTabLongClick(tabHolder, v));
        }

        @Override
        public int getItemCount() {
            return boardGroups.size() + (showAddTab ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position < boardGroups.size() ? TYPE_TAB : TYPE_ADD_TAB;
        }

        /**
         * Redraws only the old and new hover tabs; -1 clears the hover.
         */
        void setDragTab(int position) {
            if (position == selectedTab) {
                return;
            }
            int oldPosition = selectedTab;
            selectedTab = position;
            if (oldPosition != -1) {
                notifyItemChanged(oldPosition);
            }
            if (position != -1) {
                notifyItemChanged(position);
            }
        }

        /**
         * Redraws the previous and the new current tab.
         */
        void selectTab(int position) {
            if (position == currentTab) {
                return;
            }
            int oldPosition = currentTab;
            currentTab = position;
            notifyItemChanged(oldPosition);
            notifyItemChanged(position);
        }

        /**
         * Sets the index without a notify; the caller refreshes the whole list.
         */
        void setCurrentTab(int position) {
            currentTab = position;
        }

        void setShowAddTab(boolean visible) {
            showAddTab = visible;
        }

        /**
         * Switches the pager with animation; onPageSelected then updates the tab and the saved
         * group.
         */
        private void onTabClick(BoardTabViewHolder holder, View view) {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                boardPager.setCurrentItem(position, true);
            }
        }

        /**
         * Opens the group menu for a real group tab. For stale positions, preview-only projects or
         * a missing activity it returns false, leaving the event unhandled.
         */
        private boolean onTabLongClick(BoardTabViewHolder holder, View view) {
            int position = holder.getBindingAdapterPosition();
            Project project = MyApplication.getInstance().getCurrentProject();
            if (position == RecyclerView.NO_POSITION || position >= boardGroups.size() || getActivity() == null || project == null || project.onlyPreview()) {
                return false;
            }
            BoardGroup boardGroup = boardGroups.get(position);
            CommonGroup commonGroup = new CommonGroup(boardGroup.groupName, boardGroup.tasks.size(), CommonGroup.TYPE_GROUP);
            commonGroup.setProjectId(project.getProjectId());
            commonGroup.setGroupId(boardGroup.groupId);
            GroupMorePopup groupMorePopup = new GroupMorePopup(getActivity());
            groupMorePopup.showAsDropDown(view, commonGroup);
            return true;
        }

        private void onAddTabClick(View view) {
            showAddGroupDialog();
        }
    }

    /**
     * Long-press drag of a task from one board column onto a tab. The long press snapshots the row
     * into an image on the window's decor view. Later events move the image, highlight the hovered
     * tab, scroll the tab strip near its edges and update a hint. Releasing over another group's
     * tab moves the task there, and resetDrag clears all drag state.
     */
    private class BoardDragHandler implements RecyclerView.OnItemTouchListener {

        private static final float NORMAL_SCALE = 1.0f;
        /**
         * Scale of the floating image while over the tab strip; NORMAL_SCALE elsewhere.
         */
        private static final float DRAG_SCALE = 0.55f;

        private final RecyclerView columnListView;
        private final BoardPagerAdapter.BoardColumnViewHolder columnHolder;
        private final GestureDetector gestureDetector;
        /**
         * Distance from a tab strip edge that triggers auto-scroll.
         */
        private final int edgeThreshold = SizeUtils.dp2px(28);
        /**
         * Vertical slack around the tab strip that still counts as being over it.
         */
        private final int hoverSlop = SizeUtils.dp2px(16);
        /**
         * Horizontal slack that keeps the current hover tab while the finger drifts just past its
         * edges.
         */
        private final int tabSlop = SizeUtils.dp2px(12);
        private final int scrollStep = SizeUtils.dp2px(4);
        private final int hintMargin = SizeUtils.dp2px(8);

        private boolean dragging;
        private ViewGroup overlayContainer;
        private ImageView dragImage;
        private TextView hintView;
        private GradientDrawable hintBackground;
        private View dragView;
        private Task dragTask;
        private float rawX;
        private float rawY;
        private float touchOffsetX;
        private float touchOffsetY;
        private boolean overTab;
        private int hoverTabPosition = -1;
        private int scrollDirection;

        /**
         * Shared buffer for getLocationOnScreen; each use reads it right after filling it.
         */
        private final int[] location = new int[2];

        /**
         * Runs each animation frame while a scroll direction is set. It scrolls the tab strip by
         * scrollStep and recomputes the hovered tab, since the tabs moved under a finger that did
         * not. It stops when the strip cannot scroll further or dragging has ended.
         */
        private final Runnable autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (!dragging || scrollDirection == 0) {
                    return;
                }
                if (!getHomeFragment().boardTabList.canScrollHorizontally(scrollDirection)) {
                    scrollDirection = 0;
                    return;
                }
                getHomeFragment().boardTabList.scrollBy(scrollDirection * scrollStep, 0);
                updateHoverTab(rawX, rawY);
                boardTabList.postOnAnimation(this);
            }
        };

        BoardDragHandler(RecyclerView columnListView, BoardPagerAdapter.BoardColumnViewHolder columnHolder) {
            this.columnListView = columnListView;
            this.columnHolder = columnHolder;
            // A long press on a column row starts the drag; other gestures are left to the list.
            this.gestureDetector = new GestureDetector(columnListView.getContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress(@NonNull MotionEvent e) {
                    startDrag(e);
                }

            });
        }

        /**
         * Starts a drag only when these all hold: no drag is running, the board is shown and the
         * column is idle, and the project is editable. At least two columns must exist, and the
         * press must be on a Task row with non-zero size.
         */
        private void startDrag(MotionEvent e) {
            if (dragging) {
                return;
            }
            if (getActivity() == null || !isBoardMode() || columnListView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            Project project = MyApplication.getInstance().getCurrentProject();
            if (project == null || project.onlyPreview() || boardGroups.size() < 2) {
                return;
            }
            View itemView = columnListView.findChildViewUnder(e.getX(), e.getY());
            if (itemView == null || itemView.getWidth() <= 0 || itemView.getHeight() <= 0) {
                return;
            }
            int adapterPosition = columnListView.getChildAdapterPosition(itemView);
            List<Object> items = columnHolder.columnTaskAdapter.getData();
            if (adapterPosition < 0 || adapterPosition >= items.size() || !(items.get(adapterPosition) instanceof Task)) {
                return;
            }

            itemView.setPressed(false);
            // The row is drawn into a bitmap so the image can follow the finger above all views in
            // the decor view. The touch offset keeps the grabbed point under the finger, and using
            // that point as pivot makes scaling shrink toward the finger.
            Bitmap bitmap = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
            itemView.draw(new Canvas(bitmap));
            overlayContainer = (ViewGroup) getActivity().getWindow().getDecorView();
            itemView.getLocationOnScreen(location);
            touchOffsetX = e.getRawX() - location[0];
            touchOffsetY = e.getRawY() - location[1];
            dragTask = (Task) items.get(adapterPosition);
            dragView = itemView;
            dragging = true;
            rawX = e.getRawX();
            rawY = e.getRawY();

            dragImage = new ImageView(overlayContainer.getContext());
            dragImage.setImageBitmap(bitmap);
            dragImage.setAlpha(0.92f);
            dragImage.setElevation(SizeUtils.dp2px(4));
            dragImage.setPivotX(touchOffsetX);
            dragImage.setPivotY(touchOffsetY);
            overlayContainer.addView(dragImage, new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
            overTab = false;
            updateDragImage(rawX, rawY);
            createHintView();
            // The original row is dimmed while dragged. Parents and the refresh layout stop
            // intercepting, so the pager and pull-to-refresh do not take over the gesture.
            itemView.setAlpha(0.3f);
            if (columnListView.getParent() != null) {
                columnListView.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (refreshLayout != null) {
                refreshLayout.setInterceptBlocked(true);
            }
            columnListView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }

        private void createHintView() {
            if (overlayContainer == null) {
                return;
            }
            hintView = new TextView(overlayContainer.getContext());
            hintView.setTextColor(Color.WHITE);
            hintView.setTextSize(14);
            hintView.setTypeface(null, Typeface.BOLD);
            hintView.setSingleLine(true);
            hintView.setEllipsize(TextUtils.TruncateAt.END);
            // Leaves room for margins; for example, a 1080 px container with a 24 px margin caps
            // the hint at 984 px.
            hintView.setMaxWidth(overlayContainer.getWidth() - hintMargin * 4);
            hintView.setPadding(SizeUtils.dp2px(14), SizeUtils.dp2px(7), SizeUtils.dp2px(14), SizeUtils.dp2px(7));

            hintBackground = new GradientDrawable();
            hintBackground.setCornerRadius(SizeUtils.dp2px(16));
            hintView.setBackground(hintBackground);
            hintView.setElevation(SizeUtils.dp2px(8));
            overlayContainer.addView(hintView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            updateHint();
        }

        /**
         * Converts screen coordinates to container coordinates to place the image. Entering the
         * tab band shrinks it to 0.55 at alpha 0.50, and leaving restores 1.0 at 0.92. The
         * animation restarts only when the band state changes.
         */
        private void updateDragImage(float rawX, float rawY) {
            if (dragImage == null || overlayContainer == null) {
                return;
            }
            overlayContainer.getLocationOnScreen(location);
            dragImage.setX(rawX - touchOffsetX - location[0]);
            dragImage.setY(rawY - touchOffsetY - location[1]);
            boolean nowOverTab = isInTabRange(rawY);
            if (nowOverTab != overTab) {
                overTab = nowOverTab;
                float scale = nowOverTab ? DRAG_SCALE : NORMAL_SCALE;
                dragImage.animate().cancel();
                dragImage.animate().scaleX(scale).scaleY(scale).alpha(nowOverTab ? 0.50f : 0.92f).setDuration(120).start();
            }
        }

        /**
         * True within the tab strip's vertical span, widened by hoverSlop above and below. With a
         * strip at 300 px, 120 px high and slop 48, y from 252 to 468 counts.
         */
        private boolean isInTabRange(float rawY) {
            boardTabList.getLocationOnScreen(location);
            return rawY >= location[1] - hoverSlop && rawY <= location[1] + boardTabList.getHeight() + hoverSlop;
        }

        /**
         * Returns the group tab under the point. The current hover tab is kept while x stays
         * within its bounds plus tabSlop, so the hover does not flicker between neighbours.
         * Otherwise visible children are scanned, and the add tab is excluded by its position.
         */
        private int getTabAt(float rawX, float rawY) {
            if (!isInTabRange(rawY)) {
                return RecyclerView.NO_POSITION;
            }
            boardTabList.getLocationOnScreen(location);
            float x = rawX - location[0];
            if (hoverTabPosition != RecyclerView.NO_POSITION) {
                RecyclerView.ViewHolder currentViewHolder = boardTabList.findViewHolderForAdapterPosition(hoverTabPosition);
                if (currentViewHolder != null) {
                    View currentView = currentViewHolder.itemView;
                    if (x >= currentView.getLeft() - tabSlop && x <= getViewEnd(currentView) + tabSlop) {
                        return hoverTabPosition;
                    }
                }
            }
            for (int i = 0; i < boardTabList.getChildCount(); i++) {
                View child = boardTabList.getChildAt(i);
                if (x >= child.getLeft() && x <= getViewEnd(child)) {
                    int position = boardTabList.getChildAdapterPosition(child);
                    if (position >= 0 && position < boardGroups.size()) {
                        return position;
                    }
                }
            }
            return RecyclerView.NO_POSITION;
        }

        /**
         * Includes the end margin, so the gap after a tab belongs to that tab.
         */
        private int getViewEnd(View child) {
            int end = child.getRight();
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                end += ((ViewGroup.MarginLayoutParams) layoutParams).getMarginEnd();
            }
            return end;
        }

        /**
         * A tap vibration marks entering a tab.
         */
        private void updateHoverTab(float rawX, float rawY) {
            int position = getTabAt(rawX, rawY);
            if (position != hoverTabPosition) {
                hoverTabPosition = position;
                boardTabAdapter.setDragTab(position);
                if (position != RecyclerView.NO_POSITION) {
                    boardTabList.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                }
            }
            updateHint();
        }

        /**
         * The hint shows the drop result: generic text when no tab is hovered, current-group text
         * over the source column's own tab, and target text on a primary background over any other
         * group. It is centered on the finger while hovering, otherwise on the tab strip. It is
         * clamped inside the container margins and placed above the strip, never above the
         * container top.
         */
        private void updateHint() {
            if (hintView == null || overlayContainer == null) {
                return;
            }
            int sourcePosition = columnHolder.getBindingAdapterPosition();
            long sourceGroupId = sourcePosition >= 0 && sourcePosition < boardGroups.size() ? boardGroups.get(sourcePosition).groupId : Long.MIN_VALUE;
            boolean hasHoverTab = hoverTabPosition >= 0 && hoverTabPosition < boardGroups.size();
            int backgroundColor = 0xE6333333;
            String hint;
            if (!hasHoverTab) {
                hint = getString(R.string.board_drag_hint);
            } else {
                BoardGroup targetGroup = boardGroups.get(hoverTabPosition);
                if (targetGroup.groupId == sourceGroupId) {
                    hint = getString(R.string.board_drag_hint_current, targetGroup.groupName);
                } else {
                    hint = getString(R.string.board_drag_hint_target, targetGroup.groupName);
                    backgroundColor = SkinCompatResources.getColor(overlayContainer.getContext(), R.color.colorPrimary);
                }
            }
            // Text is set only when it changes, so repeated moves do not reset it.
            if (!hint.contentEquals(hintView.getText())) {
                hintView.setText(hint);
            }
            hintBackground.setColor(backgroundColor);

            hintView.measure(
                    View.MeasureSpec.makeMeasureSpec(overlayContainer.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int hintWidth = hintView.getMeasuredWidth();
            int hintHeight = hintView.getMeasuredHeight();
            overlayContainer.getLocationOnScreen(location);
            int containerLeft = location[0];
            int containerTop = location[1];
            boardTabList.getLocationOnScreen(location);
            float centerX = hasHoverTab
                    ? rawX - containerLeft
                    : location[0] - containerLeft + boardTabList.getWidth() / 2f;
            float left = centerX - hintWidth / 2f;
            // Example: with container 1080, hint 400, margin 24 and finger center 1000, left =
            // 800, clamped to 1080 - 400 - 24 = 656.
            left = Math.max(hintMargin, Math.min(left, overlayContainer.getWidth() - hintWidth - hintMargin));
            float top = location[1] - containerTop - hintHeight - hintMargin;
            hintView.setX(left);
            hintView.setY(Math.max(0f, top));
        }

        /**
         * Direction is -1 within edgeThreshold of the strip's left edge and 1 near its right edge,
         * but only while the finger is over the strip and the strip can scroll that way. The
         * runnable is reposted only when the direction changes, so steady hovering keeps a single
         * loop.
         */
        private void updateAutoScroll(float rawX, float rawY) {
            int oldDirection = scrollDirection;
            scrollDirection = 0;
            if (isInTabRange(rawY)) {
                boardTabList.getLocationOnScreen(location);
                if (rawX < location[0] + edgeThreshold && boardTabList.canScrollHorizontally(-1)) {
                    scrollDirection = -1;
                } else if (rawX > location[0] + boardTabList.getWidth() - edgeThreshold && boardTabList.canScrollHorizontally(1)) {
                    scrollDirection = 1;
                }
            }
            if (scrollDirection == oldDirection) {
                return;
            }
            boardTabList.removeCallbacks(autoScrollRunnable);
            if (scrollDirection != 0) {
                boardTabList.postOnAnimation(autoScrollRunnable);
            }
        }

        /**
         * Target, task and source are read before resetDrag clears them. Nothing moves for an
         * invalid position or for a drop on the source column's own group.
         */
        private void finishDrag() {
            int targetPosition = hoverTabPosition;
            Task movingTask = dragTask;
            int sourcePosition = columnHolder.getBindingAdapterPosition();
            resetDrag();
            if (movingTask == null || targetPosition < 0 || targetPosition >= boardGroups.size() || sourcePosition < 0 || sourcePosition >= boardGroups.size()) {
                return;
            }
            BoardGroup targetGroup = boardGroups.get(targetPosition);
            BoardGroup sourceGroup = boardGroups.get(sourcePosition);
            if (targetGroup.groupId == sourceGroup.groupId) {
                return;
            }
            moveTaskToGroup(movingTask, targetGroup);
        }

        /**
         * Removes the overlay views, restores the dimmed row and the tab highlight, and releases
         * the intercept blocks; used on both release and cancel.
         */
        private void resetDrag() {
            dragging = false;
            scrollDirection = 0;
            boardTabList.removeCallbacks(autoScrollRunnable);
            if (overlayContainer != null) {
                if (dragImage != null) {
                    dragImage.animate().cancel();
                    overlayContainer.removeView(dragImage);
                }
                if (hintView != null) {
                    overlayContainer.removeView(hintView);
                }
            }
            dragImage = null;
            hintView = null;
            hintBackground = null;
            overlayContainer = null;
            if (refreshLayout != null) {
                refreshLayout.setInterceptBlocked(false);
            }
            if (dragView != null) {
                dragView.setAlpha(1.0f);
                dragView = null;
            }
            dragTask = null;
            hoverTabPosition = -1;
            boardTabAdapter.setDragTab(-1);
            if (columnListView.getParent() != null) {
                columnListView.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        /**
         * While dragging, every event is intercepted and routed to onDragEvent, so the column list
         * stops scrolling. Otherwise events only feed the gesture detector and the list keeps
         * handling them.
         */
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (dragging) {
                onDragEvent(e);
                return true;
            }
            gestureDetector.onTouchEvent(e);
            return false;
        }

        /**
         * Receives the rest of the gesture once interception has returned true.
         */
        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (dragging) {
                onDragEvent(e);
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        /**
         * Move updates the image, hover and auto-scroll. Up recomputes the hover at the final
         * point before finishing. Cancel drops the drag without moving anything.
         */
        private void onDragEvent(MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    rawX = e.getRawX();
                    rawY = e.getRawY();
                    updateDragImage(rawX, rawY);
                    updateHoverTab(rawX, rawY);
                    updateAutoScroll(rawX, rawY);
                    break;
                case MotionEvent.ACTION_UP:
                    rawX = e.getRawX();
                    rawY = e.getRawY();
                    updateHoverTab(rawX, rawY);
                    finishDrag();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    resetDrag();
                    break;
            }
        }

        /**
         * Returns the enclosing fragment.
         */
        final HomeFragment getHomeFragment() {
            return HomeFragment.this;
        }

    }

    /**
     * The horizontal tab strip and the pager share boardGroups. A page change saves its group,
     * marks its tab as current and scrolls the strip to it; out-of-range positions are ignored.
     */
    private void initBoardViews() {
        boardTabList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        boardTabList.setItemAnimator(null);
        boardTabAdapter = new BoardTabAdapter();
        boardTabList.setAdapter(boardTabAdapter);
        boardPagerAdapter = new BoardPagerAdapter();
        boardPager.setAdapter(boardPagerAdapter);
        boardPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position < 0 || position >= boardGroups.size()) {
                    return;
                }
                saveCurrentGroup(boardGroups.get(position).groupId);
                boardTabAdapter.selectTab(position);
                boardTabList.smoothScrollToPosition(position);
            }
        });
    }

    /**
     * Read-only projects cannot add groups. A created group becomes currentGroupId, so the rebuilt
     * board opens on it.
     */
    private void showAddGroupDialog() {
        if (getActivity() == null || MyApplication.getInstance().getCurrentProject().onlyPreview()) {
            return;
        }
        GroupEditDialog.newInstance()
                .setProject(MyApplication.getInstance().getCurrentProject())
                .setListener(this::onGroupChanged)
                .show(getActivity().getSupportFragmentManager(), "board_add_group");
    }

    private void onGroupChanged(TaskGroup group) {
        currentGroupId = group.getCurrentGroupId();
        reloadTasks();
    }

    /**
     * The popup is built once; showAt receives the effective view mode.
     */
    private void showViewModeMenu() {
        if (getActivity() == null) {
            return;
        }
        if (viewModePopup == null) {
            viewModePopup = new HomeViewModePopup(getActivity());
            viewModePopup.setListener(this::onViewModeChanged);
        }
        Project project = MyApplication.getInstance().getCurrentProject();
        viewModePopup.showAt(btnMore, getProjectViewMode(project), project);
    }

    /**
     * Saves the choice, then applies getProjectViewMode's result, which turns board back into mode
     * 0 for non-normal projects.
     */
    private void onViewModeChanged(int viewMode) {
        Project project = MyApplication.getInstance().getCurrentProject();
        ViewModeConfigAction.saveViewMode(project.getProjectId(), viewMode);
        updateProjectMode(getProjectViewMode(project));
        reloadTasks();
    }

    /**
     * Configures the adapter for the view mode and shows either the list or the board. Leaving
     * board mode empties boardGroups and notifies both board adapters so they drop stale columns.
     */
    private void updateProjectMode(int viewMode) {
        boolean boardMode = viewMode == ViewModeConfig.VIEW_MODE_BOARD;
        boolean treeMode = viewMode == ViewModeConfig.VIEW_MODE_TIMELINE;
        taskAdapter.setViewMode(viewMode);
        taskAdapter.setTreeMode(treeMode);
        taskAdapter.setTreeExpandable(treeMode);
        taskList.setVisibility(boardMode ? View.GONE : View.VISIBLE);
        boardLayout.setVisibility(boardMode ? View.VISIBLE : View.GONE);
        if (!boardMode && !boardGroups.isEmpty()) {
            boardGroups.clear();
            boardTabAdapter.notifyDataSetChanged();
            boardPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null project gives 0. Board view applies only to normal projects; others fall back to 0.
     */
    private int getProjectViewMode(Project project) {
        if (project == null) {
            return 0;
        }
        int viewMode = ViewModeConfigAction.getViewMode(project.getProjectId());
        if (viewMode == ViewModeConfig.VIEW_MODE_BOARD && project.getProjectType() != Project.TYPE_NORMAL) {
            return 0;
        }
        return viewMode;
    }

    private boolean isBoardMode() {
        return getProjectViewMode(MyApplication.getInstance().getCurrentProject()) == ViewModeConfig.VIEW_MODE_BOARD;
    }

    /**
     * Returns the selected board group only in board mode with a positive id. The no-group column
     * (id 0) gives null, so adds from it use no group.
     */
    @Nullable
    private TaskGroup getCurrentGroup() {
        if (isBoardMode() && currentGroupId > 0) {
            return TaskGroupAction.getGroup(currentGroupId);
        }
        return null;
    }

    /**
     * Removes the placeholder row left from a ball drag and forgets its index.
     */
    private void applyPendingScroll() {
        if (tempPosition > 0) {
            taskAdapter.removeAt(tempPosition);
            tempPosition = -1;
        }
    }

    /**
     * Pads the top of the list and the board by the toolbar's height so the first rows start below
     * it, then aligns the refresh spinner. Runs on each global layout.
     */
    private void updateToolBarPadding() {
        if (toolBarBlur == null || taskList == null) {
            return;
        }

        int top = toolBarBlur.getHeight();
        if (top <= 0) {
            // 获取不到 直接下一次布局回调再设置
            return;
        }

        if (taskList.getPaddingTop() != top) {
            taskList.setPadding(taskList.getPaddingLeft(), top, taskList.getPaddingRight(), taskList.getPaddingBottom());
        }
        if (boardLayout != null && boardLayout.getPaddingTop() != top) {
            boardLayout.setPadding(boardLayout.getPaddingLeft(), top, boardLayout.getPaddingRight(), boardLayout.getPaddingBottom());
        }
        updateRefreshOffset(top);
    }

    /**
     * Connects the blur view to MainActivity's blur root once. RenderEffectBlur is used on API S
     * and later, RenderScriptBlur before that. After marking the view ready, the toolbar state is
     * forced, and a global layout listener keeps the content padding in step with the toolbar
     * height.
     */
    private void setupBlurView() {
        if (blurReady || toolBarBlur == null || !(getActivity() instanceof MainActivity)) {
            return;
        }
        FrameLayout targetView = ((MainActivity) getActivity()).getBlurRoot();
        if (targetView == null) {
            return;
        }
        BlurAlgorithm blurAlgorithm;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            blurAlgorithm = new RenderEffectBlur();
        } else {
            blurAlgorithm = new RenderScriptBlur(getActivity());
        }
        toolBarBlur.setupWith(targetView, blurAlgorithm)
                .setFrameClearDrawable(null)
                .setBlurRadius(5f);
        updateBlurTint();
        blurReady = true;
        toolBarBlurred = false;
        updateToolBarBlur(true);
        // 布局变化后重新适配列表顶部padding
        toolBarBlur.getViewTreeObserver().addOnGlobalLayoutListener(this::updateToolBarPadding);
    }

    private void refreshToolBarStyle() {
        updateToolBarBlur(false);
    }

    /**
     * Blurs the toolbar once the list is scrolled and restores the flat look at the top. Unforced
     * calls from the scroll listener return early when blur is ready and the state is unchanged.
     * At the top, the background is backgroundLight, or transparent when the activity shows a
     * background image. In board mode taskList is hidden, so isListScrolled returns false and the
     * flat look is used.
     */
    private void updateToolBarBlur(boolean force) {
        if (toolBarBlur == null || !(getActivity() instanceof MainActivity)) {
            return;
        }
        boolean hasBackgroundImage = ((MainActivity) getActivity()).hasBackground();
        if (isListScrolled(taskList)) {
            if (!force && toolBarBlurred && blurReady) {
                return;
            }
            toolBarBlur.setBackgroundColor(Color.TRANSPARENT);
            if (blurReady) {
                updateBlurTint();
                toolBarBlur.setBlurEnabled(true);
            }
            toolBarBlur.invalidate();
            toolBarBlurred = true;
        } else {
            if (!force && !toolBarBlurred && blurReady) {
                return;
            }

            if (blurReady) {
                toolBarBlur.setBlurEnabled(false);
            }
            toolBarBlur.setBackgroundColor(!hasBackgroundImage ? SkinCompatResources.getColor(getActivity(), R.color.backgroundLight) : Color.TRANSPARENT);
            toolBarBlur.invalidate();
            toolBarBlurred = false;
        }
    }

    /**
     * Picks one of two fixed overlay colors depending on the activity's dark mode.
     */
    private void updateBlurTint() {
        if (toolBarBlur == null || !(getActivity() instanceof MainActivity)) {
            return;
        }
        boolean darkMode = ((MainActivity) getActivity()).isDarkModeActive();
        String color = darkMode ? "#26000000" : "#33FFFFFF";
        toolBarBlur.setOverlayColor(Color.parseColor(color));
    }

    /**
     * 底部导航栏再次点击已选中的主页标签：列表回到顶部
     */
    public void onTabReselected(BlurView bottomNav) {
        // Scrolls the main list back to the top; the board view is not scrolled.
        if (taskList != null) {
            taskList.smoothScrollToPosition(0);
        }
    }

    /**
     * 项目图标上传完成后：保存到当前项目并刷新工具栏中的图标
     *
     * @param url 上传后的图标路径（projectImage/...）
     */
    public void updateProjectIcon(String url) {
        // Ignored without a current project or with an empty url. Otherwise the url is stored on
        // the project, saved, and shown in the toolbar.
        Project project = MyApplication.getInstance().getCurrentProject();
        if (project == null || TextUtils.isEmpty(url)) {
            return;
        }
        project.setIconUrl(url);
        ProjectRepository.saveProject(project);
        ImageUtils.loadImage(getActivity(), projectIcon, url);
    }
}
