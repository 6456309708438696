/*
 * Shows the current project's tasks as a full-screen overlay view, with a strip of related
 * projects, a floating ball for adding tasks by tap or drag, and inline editing with keyboard and
 * speech support. Task rows come from getData, which picks a TaskSortManager loader by the
 * project's sort mode on a background thread; replaceTasks or appendTasks then hand them to
 * FastTaskAdapter on the main thread. EventBus events trigger full reloads, single-row redraws,
 * project switches or an end to editing. The float ball callbacks run a drag cycle: onCancelAt
 * inserts and moves a TaskTemp placeholder tracked by dragPosition, and onPositionSelected swaps
 * it for a new editable Task. Shared state lives in MyApplication's current project, the static
 * currentTaskProject and FastTaskAddAdapter.taskParamsMap, which is keyed by adapter position.
 */
package com.welrovel.todolist.fast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.fast.FastTaskAddAdapter;
import com.welrovel.todolist.adapter.fast.FastTaskAdapter;
import com.welrovel.todolist.adapter.FastChildProjectAdapter;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;
import com.welrovel.todolist.database.action.FastConfigActions;
import com.welrovel.todolist.database.action.KeyboardInfoAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskSortAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskSort;
import com.welrovel.todolist.dialog.project.ProjectAddDateDialog;
import com.welrovel.todolist.dialog.project.ProjectAddDialog;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.entity.TaskParams;
import com.welrovel.todolist.entity.TaskTemp;
import com.welrovel.todolist.manager.TaskSortManager;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.manager.speech.SpeechManager;
import com.welrovel.todolist.manager.task.TaskDefaults;
import com.welrovel.todolist.popup.FastMorePopup;
import com.welrovel.todolist.popup.HomeChoiceProjectPopup;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.recycler.TaskItemTouchHelperCallback;
import com.welrovel.todolist.utils.recycler.TaskSwipeCallback;
import com.welrovel.todolist.view.FastFloatBallView;
import com.welrovel.todolist.view.lithtnote.YimuText;

import event.TaskListEvent;
import event.RefreshEvent;
import event.FinishEditEvent;
import event.ProjectChangedEvent;

import java.util.ArrayList;
import java.util.List;

import keyboard.KeyboardLayoutListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * Acts as the float ball's callback, so tap, drag and speech gestures on the ball arrive in the
 * override methods below.
 */
public class FastTaskListLayout extends RelativeLayout implements FastFloatBallView.Callback {

    @BindView(R.id.project_name)
    TextView projectName;
    @BindView(R.id.project_layout)
    LinearLayout projectLayout;
    @BindView(R.id.project_more)
    ImageView projectMore;
    @BindView(R.id.data_List)
    public RecyclerView dataList;
    @BindView(R.id.float_ball_layout)
    public FastFloatBallView floatBall;
    @BindView(R.id.parent_layout)
    public RelativeLayout parentLayout;
    @BindView(R.id.child_project_list)
    RecyclerView childProjectList;
    @BindView(R.id.top_layout)
    RelativeLayout topLayout;
    @BindView(R.id.layout_speech_record)
    RelativeLayout layoutSpeechRecord;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.btn_more)
    ImageView btnMore;
    @BindView(R.id.content_menu)
    public LinearLayout contentMenu;
    @BindView(R.id.content_layout)
    public RelativeLayout contentLayout;
    @BindView(R.id.background)
    public View background;

    private FastTaskAdapter taskAdapter;
    private FastChildProjectAdapter childProjectAdapter;
    private ProjectAddDialog addProjectDialog;
    /**
     * Adapter index of the TaskTemp placeholder during a drag; -1 means no placeholder is in the
     * list. Every full reload resets it, because the reloaded data carries no placeholder.
     */
    private int dragPosition = -1;

    /**
     * True when the project was of type ALL at creation or at the last pick from the project
     * popup; setProject uses it to keep the back button visible after leaving that project.
     */
    private boolean isFastProject;
    /**
     * Time of the last full-load trigger; onAttachedToWindow reloads only when this is zero or not
     * today.
     */
    public long lastAttachTime;
    /**
     * Static, so it is shared by every instance; onClick gives new tasks this project and only
     * refreshes it outside the date and all views.
     */
    public static Project currentTaskProject;
    public SpeechManager speechManager;

    /**
     * View type of real task rows in FastTaskAdapter; rows of any other type are skipped wherever
     * this is compared.
     */
    private static final int TYPE_TASK = 6;
    /**
     * Loads rows per sort mode and holds the complete-time marker that loadMoreTasks reads; its
     * cache is reset on a project switch or on a RefreshEvent that asks for it.
     */
    private TaskSortManager taskLoader;
    
    /**
     * Every constructor ends in initView, which registers with EventBus, builds the list and
     * schedules the first load.
     */
    public FastTaskListLayout(Context context) {
        super(context);
        initView();
    }

    /**
     * Runs on the main thread; the attached check keeps undo state off the ball while the overlay
     * is detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskListEvent event) {
        if ((isAttachedToWindow())) {
            floatBall.showUndo(event.getState());
        }
    }

    /**
     * Re-reads the current project from the repository by id; if it is no longer active, the list
     * switches to the default project instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProjectChangedEvent event) {
        Project project = ProjectRepository.findActiveProjectById(MyApplication.getInstance().getCurrentProject().getProjectId());
        if (project == null) {
            setProject(ProjectRepository.findActiveProjectById(Project.getDefaultId()));
        } else {
            setProject(project);
        }
    }

    public FastTaskListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Either redraws one row in place or reloads the whole list. A single refresh only stays in
     * place under the default sort mode; any other mode falls back to a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if (event.isSingleRefresh()) {
            // 只刷新单条数据
            if (TaskSortAction.getTaskSort(MyApplication.getInstance().getCurrentProject()).getSortMode() != TaskSort.SORT_MODE_DEFAULT) {
                // Resetting before the reload drops a placeholder index that would no longer match
                // the rebuilt data.
                dragPosition = -1;
                loadTasks();
                return;
            }
            // Values of zero or less skip the redraw. The value is first passed to
            // findTaskPosition; if that returns -1 it is used directly as the adapter index.
            if (event.getPosition() > 0) {
                int refreshPosition = taskAdapter.findTaskPosition(event.getPosition());
                if (refreshPosition != -1) {
                    taskAdapter.notifyItemChanged(refreshPosition);
                } else {
                    taskAdapter.notifyItemChanged(event.getPosition());
                }
            }
            if (event.isAddCount()) {
                // 增加数量角标
                CommonGroup commonGroup = taskAdapter.getGroupAt(event.getPosition());
                // Increments the group's count by one in memory and redraws only that group row;
                // nothing is written to storage here.
                if (commonGroup != null) {
                    commonGroup.setTaskNumber(commonGroup.getTaskNumber() + 1);
                    int countPosition = taskAdapter.getItemPosition(commonGroup);
                    taskAdapter.notifyItemChanged(countPosition);
                }
            }
        } else {
            // 重新加载任务列表
            if (event.isClearCache()) {
                // The reset happens before the background load is scheduled, so the load runs
                // after it.
                taskLoader.resetCache();
            }
            dragPosition = -1;
            loadTasks();
        }
    }

    public FastTaskListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Any FinishEditEvent commits all open edits, and may close the overlay, just as a tap on
     * empty space does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishEditEvent event) {
        // 结束当前已编辑的条目
        saveEditingTasks();
    }

    /**
     * 检查 Activity 是否存活，如果不存活则启动 FastTempActivity 并返回 false
     */
    private boolean checkActivityAlive() {
        // With no activity on top, FastTempActivity is started and false makes the caller skip its
        // popup for this tap, since the popups are built from the top activity.
        if (ActivityUtils.getTopActivity() == null) {
            ActivityUtils.startActivity(FastTempActivity.class);
            return false;
        }
        return true;
    }

    /**
     * 查找当前焦点的叶子视图
     */
    private View findFocusedLeaf(ViewGroup root) {
        // Walks down the focused-child chain: the first pass reads root's focused child, each
        // later pass reads the focused child of the previous group. It stops at the first view
        // that is not a ViewGroup, so the result is the focused leaf, or null when a group in the
        // chain has no focused child or root is null.
        ViewGroup current = null;
        View focused;
        for (focused = root; focused instanceof ViewGroup; focused = current.getFocusedChild()) {
            if (current == null) {
                current = root;
            } else {
                current = (ViewGroup) focused;
            }
        }
        return focused;
    }

    /**
     * Preview-only projects lose the ball's add button and others get it back, so this runs again
     * after every project switch.
     */
    private void updateFloatBall() {
        if (MyApplication.getInstance().getCurrentProject().onlyPreview()) {
            floatBall.hideAddBtn();
        } else {
            floatBall.showAddBtn();
        }
    }

    /**
     * Order matters here: views are bound before updateLayoutSize touches parentLayout, and the
     * adapter and listeners exist before registerListeners and loadTasks run.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        EventBus.getDefault().register(this);
        LayoutInflater from = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        from.inflate(R.layout.layout_fast_list_view,this);
        ButterKnife.bind(this);

        // Runs while taskAdapter is still null and the view is detached, so only the inner layout
        // size is set; the window part is applied again on attach.
        updateLayoutSize(null);

        // Set once here; later only the project popup updates it.
        isFastProject = MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_ALL;

        // Back is hidden for root projects, date projects and projects whose parent is not
        // visible; setProject applies a similar rule on each switch.
        if (MyApplication.getInstance().getCurrentProject().getParentProjectId() == 0 || MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_DATE || !ProjectRepository.isProjectVisible(MyApplication.getInstance().getCurrentProject().getParentProjectId())) {
            btnBack.setVisibility(View.GONE);
        } else {
            btnBack.setVisibility(View.VISIBLE);
        }

        taskLoader = new TaskSortManager();
        projectName.setText(MyApplication.getInstance().getCurrentProject().getName());
        // 设置列表
        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        // 监听滚动、显示/隐藏添加按钮
        dataList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Positive dy hides the add button and any other value shows it; the animation
                // check keeps a burst of scroll events from restarting an animation already in
                // progress.
                if (dy > 0) {
                    if (floatBall.addBtn.getVisibility() == View.VISIBLE && floatBall.addBtn.getAnimation() == null) {
                        ViewAnimationHelper.getInstance(getContext()).switchViews(null, floatBall.addBtn);
                    }
                } else {
                    if (floatBall.addBtn.getVisibility() != View.VISIBLE && floatBall.addBtn.getAnimation() == null) {
                        ViewAnimationHelper.getInstance(getContext()).showView(floatBall.addBtn);
                    }
                }
            }
        });
        taskAdapter = new FastTaskAdapter();
        taskAdapter.setGroupManager(taskLoader);
        taskAdapter.setAddTaskLayout(contentMenu);
        taskAdapter.setDisplayMode(8);
        taskAdapter.setDiffCallback(new diff.TaskDiffCallback());
        // 绑定数据获取器
        taskAdapter.setDataProvider(this::getData);
        // 设置加载更多监听器
        taskAdapter.getLoadMoreModule().setOnLoadMoreListener(this::reloadTasks);
        // Focus changes in row editors go to onEditFocusChanged, which places the content menu and
        // records the active EditText.
        taskAdapter.setDragHelper((v, hasFocus) -> onEditFocusChanged(v, hasFocus));
        // The adapter's listener ends all editing through saveEditingTasks.
        taskAdapter.setListener(this::saveEditingTasks);
        dataList.setAdapter(taskAdapter);
        // 添加条目触摸监听
        TaskSwipeCallback callback = new TaskSwipeCallback(getContext(), taskAdapter);
        // Swipe handling reads rows from the same getData provider as the adapter.
        callback.setItemsProvider(this::getData);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(dataList);

        // Horizontal strip holding the related projects built by refreshChildProjects.
        childProjectList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        childProjectAdapter = new FastChildProjectAdapter(new ArrayList<>());
        childProjectList.setAdapter(childProjectAdapter);
        childProjectAdapter.setListener(new FastChildProjectAdapter.FastChildListener() {
            // All three add callbacks only rebuild the strip; the new project is not selected.
            private void onPlainProjectAdded(Project project) {
                refreshChildProjects();
            }

            private void onDateProjectAdded(Project project) {
                refreshChildProjects();
            }

            private void onChildProjectAdded(Project project) {
                refreshChildProjects();
            }

            @Override
            public void onAllClick() {
                // The dialog follows the current project's type: a plain project dialog under ALL,
                // a date project dialog under DATE, otherwise a child project dialog with the
                // current project as parent. Each casts the top activity to AppCompatActivity to
                // reach its fragment manager.
                if (MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_ALL) {
                    addProjectDialog = ProjectAddDialog.newInstance().setCallback(this::onPlainProjectAdded);
                    addProjectDialog.show(((AppCompatActivity) ActivityUtils.getTopActivity()).getSupportFragmentManager(), "addProject");
                } else if (MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_DATE) {
                    ProjectAddDateDialog.newInstance().setListener(this::onDateProjectAdded)
                            .show(((AppCompatActivity) ActivityUtils.getTopActivity()).getSupportFragmentManager(), "add");
                } else {
                    addProjectDialog = ProjectAddDialog.newInstance().setParentProject(MyApplication.getInstance().getCurrentProject()).setCallback(this::onChildProjectAdded);
                    addProjectDialog.show(((AppCompatActivity) ActivityUtils.getTopActivity()).getSupportFragmentManager(), "addProject");
                }
            }

            @Override
            public void onProjectClick(Project project) {
                setProject(project);
            }

            // Toggling the show-all option triggers a full reload of the task list.
            @Override
            public void onShowAllChanged() {
                loadTasks();
            }
        });

        floatBall.setCallback(this);

        // Touches on the list are watched for short taps on empty space, which end editing.
        dataList.setOnTouchListener(this::onListTouch);

        // Starts FastTempActivity and the keyboard listener; initSpeech follows later.
        registerListeners();

        loadTasks();

        updateFloatBall();

        refreshChildProjects();

        // Set last so the first onAttachedToWindow on the same day skips a second full load, since
        // loadTasks was already scheduled above.
        lastAttachTime = System.currentTimeMillis();
    }

    /**
     * Reads a JSON array of cached rows. Each element whose JSON text exceeds 300 characters
     * becomes a Task, any other becomes a CommonGroup; a 120-character element, for example, is
     * read as a group. Empty or null input yields an empty list, while malformed JSON makes Gson
     * throw to the caller.
     */
    private List<Object> parseTaskList(String taskStrList) {
        Gson gson = new Gson();
        List<Object> taskList = new ArrayList<>();
        if (!TextUtils.isEmpty(taskStrList)) {
            JsonArray tasks = gson.fromJson(taskStrList, JsonArray.class);
            for (int i = 0; i < tasks.size(); i++) {
                String jsonString = tasks.get(i).toString();
                if (!TextUtils.isEmpty(jsonString)) {
                    if (jsonString.length() > 300) {
                        taskList.add(gson.fromJson(jsonString, Task.class));
                    } else {
                        taskList.add(gson.fromJson(jsonString, CommonGroup.class));
                    }
                }
            }
        }
        return taskList;
    }

    /**
     * 保存任务数据
     */
    private static void refreshTaskItem(Object taskObj, TaskParams taskParams, int taskPosition) {
        // Passes the row's edit state (time, tag adapter, content manager) and its position to
        // FastTaskAddAdapter.saveTask; the cast requires the item to be a Task.
        FastTaskAddAdapter.saveTask((Task) taskObj, taskParams.getTaskTime(),
                taskParams.getTagAdapter(), taskParams.getFastContentManager(), true, taskPosition);
    }

    /**
     * 通知 FastTempActivity 关闭
     */
    private static void finishTempActivity() {
        ActivityUtils.finishActivity(FastTempActivity.class);
    }

    /**
     * 编辑模式下键盘弹出时，滚动编辑项到可视区域
     */
    private void scrollToTaskTemp(int offset) {
        // Scans rows in order and stops at the first task row whose focused leaf is the adapter's
        // current EditText.
        int screenHeight = FastTaskIconManager.getScreenHeight(getContext());
        for (int i = 0; i < taskAdapter.getItemCount(); i++) {
            int itemType = taskAdapter.getItemViewType(i);
            if (itemType != TYPE_TASK) {
                continue;
            }
            // 滑动到当前编辑的条目
            ViewGroup childView = (ViewGroup) taskAdapter.getViewByPosition(i, R.id.parent_layout);
            View focused = findFocusedLeaf(childView);
            if (focused != taskAdapter.getEditText()) {
                continue;
            }
            int[] itemLocation = new int[2];
            childView.getLocationOnScreen(itemLocation);
            // The usable bottom is the screen height minus the keyboard height passed in, and the
            // row must also clear 90dp above it. Example: screen 2400, keyboard 900, row 150 tall
            // and 90dp = 270px gives 2400 - 900 - 150 - 270 = 1080; a row whose top is at 1200
            // scrolls the list by 120.
            int maxY = screenHeight - offset;
            int adjustedMaxY = maxY - childView.getHeight() - SizeUtils.dp2px(90.0f);
            if (itemLocation[1] > adjustedMaxY) {
                // 条目在键盘里，滚动条目到最底部
                int offset2 = itemLocation[1] - adjustedMaxY;
                dataList.scrollBy(0, offset2);
            }
            // Only the first matching row is handled, whether or not it needed scrolling.
            break;
        }
    }

    /**
     * 键盘显示/隐藏回调
     */
    private void onKeyboardChanged(boolean isShow, int heightDiff, int maxHeight, int screenBottom) {
        // Called by KeyboardLayoutListener with the keyboard's state and height. On show it
        // records the focused EditText, shows the content menu only for YimuText editors, and
        // scrolls the edited row into view after 100ms.
        if (isShow) {
            View focusedView = findFocusedLeaf(parentLayout);
            if (focusedView instanceof EditText) {
                taskAdapter.setEditText((EditText) focusedView);
            }
            if (focusedView instanceof YimuText) {
                contentMenu.setVisibility(View.VISIBLE);
            }
            DelayUtils.postDelayed(() -> scrollToTaskTemp(heightDiff), 100L);
        } else {
            contentMenu.setVisibility(View.GONE);
        }
        // The adapter's edit mode follows the keyboard: on while it is up, off once it hides.
        taskAdapter.setEditMode(isShow);
    }

    private void initSpeech() {
        // The manager is built only when FastTempActivity is on top; otherwise speechManager stays
        // null and every speech callback below does nothing.
        if (ActivityUtils.getTopActivity() instanceof FastTempActivity) {
            speechManager = new SpeechManager((AppCompatActivity) ActivityUtils.getTopActivity(), layoutSpeechRecord, floatBall);
        }
    }

    /**
     * Shows the content menu only for YimuText editors and only while the soft keyboard is up;
     * losing focus or focusing any other view hides it.
     */
    private void onEditFocusChanged(View v, boolean hasFocus) {
        if (hasFocus && v instanceof YimuText) {
            int[] location = new int[2];
            // The menu's y is the screen height less the parent's top and 40dp. Example: screen
            // 2400, parent top 0 and 40dp = 120px put the menu at y 2280.
            parentLayout.getLocationOnScreen(location);
            // 定位菜单到键盘上方
            contentMenu.setY(KeyboardInfoAction.getScreenHeight() - location[1] - SizeUtils.dp2px(40.0f));
            if (contentMenu.getVisibility() != View.VISIBLE && KeyboardUtils.isSoftInputVisible(ActivityUtils.getTopActivity())) {
                contentMenu.setVisibility(View.VISIBLE);
            }
        } else {
            contentMenu.setVisibility(View.GONE);
        }
        // Every view that gains focus is cast to EditText and stored as the adapter's active
        // editor, which saveEditingTasks later uses to hide the keyboard.
        if (v != null && hasFocus) {
            taskAdapter.setEditText((EditText) v);
        }
    }

    /**
     * Time and position of the down event, kept until the matching up event in onListTouch.
     */
    float touchDownX;
    float touchDownY;
    long touchDownTime;

    /**
     * 准确点击空白处回调
     */
    private boolean onListTouch(View v, MotionEvent event) {
        // A tap counts only when the up event comes under 200ms after the down and the finger
        // moved under 10px on each axis: a 150ms press moving 4px ends editing, a 300ms press or a
        // 20px move does not.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                long touchUpTime = System.currentTimeMillis();
                if (touchUpTime - touchDownTime < 200) {
                    float upX = event.getX();
                    float upY = event.getY();
                    if (Math.abs(touchDownX - upX) < 10 && Math.abs(touchDownY - upY) < 10) {
                        // 点击空白位置，结束编辑
                        saveEditingTasks();
                    }
                }
                break;
        }
        // Returning false leaves the event to the RecyclerView, so scrolling and row clicks still
        // work.
        return false;
    }

    // ---- 任务加载模块 ----

    private void clearTasksDelayed() {
        // Tells the load-more module that no further pages exist.
        taskAdapter.getLoadMoreModule().loadMoreEnd();
    }

    /**
     * Runs on a background thread via reloadTasks. It reads taskLoader's complete time: when
     * non-zero it loads further completed tasks and appends them on the main thread, otherwise it
     * ends paging there.
     */
    private void loadMoreTasks() {
        if (taskLoader.getCompleteTime() != 0L) {
            List<Object> moreTasks = taskLoader.loadMoreCompleted();
            DelayUtils.runOnMain(() -> appendTasks(moreTasks));
        } else {
            DelayUtils.runOnMain(this::clearTasksDelayed);
        }
    }

    private void appendTasks(List<Object> tasks) {
        taskAdapter.addData(tasks);
        // A short page ends paging: 12 rows gives loadMoreEnd, while 20 or more leaves loading
        // open for the next page.
        if (tasks.size() < 20) {
            // 加载完毕
            taskAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            taskAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    private void replaceTasks(List<Object> tasks) {
        // Move mode follows the fast detail setting each time the list is replaced.
        taskAdapter.setMoveMode(FastConfigActions.isShowFastDetail());
        taskAdapter.setNewInstance(tasks);
        taskAdapter.getLoadMoreModule().loadMoreComplete();
    }

    /**
     * Only the query runs here in the background; the adapter is touched on the main thread.
     */
    private void loadTasksAsync() {
        List<Object> tasks = getData();
        DelayUtils.runOnMain(() -> replaceTasks(tasks));
    }

    /**
     * Shows the soft keyboard on the adapter's add-task editor when one is found;
     * onPositionSelected schedules this 300ms after inserting a task.
     */
    private void hideEditKeyboard() {
        EditText addTaskEditText = taskAdapter.findAddTaskEditText();
        if (addTaskEditText != null) {
            KeyboardUtils.showSoftInput(addTaskEditText);
        }
    }

    /**
     * 通知数据变化
     */
    private void notifyDataChanged() {
        // Skips the redraw when the adapter is missing or empty.
        if (taskAdapter != null && taskAdapter.getItemCount() > 0) {
            taskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the soft keyboard on the add-task editor when one is found; onClick schedules this
     * 300ms after inserting a task.
     */
    private void hideKeyboardAfterAdd() {
        EditText addTaskEditText = taskAdapter.findAddTaskEditText();
        if (addTaskEditText != null) {
            KeyboardUtils.showSoftInput(addTaskEditText);
        }
    }

    /**
     * 设置临时任务条目的背景
     */
    private static void setTempBackground(View tempView) {
        // Restores the placeholder background that onCancelAt clears while the item animator runs.
        tempView.setBackgroundResource(R.drawable.shape_task_temp);
    }

    /**
     * 解析并加载缓存的任务数据
     */
    private void loadCachedTasks() {
        // Any read or parse failure removes the cached entry, so a corrupt cache fails once rather
        // than on every load.
        try {
            List<Object> cachedTasks = parseTaskList(CacheDiskStaticUtils.getString("fastTaskData"));
            taskAdapter.setNewInstance(cachedTasks);
        } catch (Exception e) {
            CacheDiskStaticUtils.remove("fastTaskData");
        }
    }

    /**
     * Picks one TaskSortManager loader per sort mode; each gets the current project, the
     * fast-complete setting and the secondary sort mode. An unmatched mode returns an empty list.
     */
    private List<Object> getData() {
        TaskSort sort = TaskSortAction.getTaskSort(MyApplication.getInstance().getCurrentProject());
        List<Object> datas = new ArrayList<>();
        // Cleared before every load so a value left from a previous load cannot drive paging in
        // loadMoreTasks.
        taskLoader.setCompleteTime(0L);
        switch (sort.getSortMode()) {
            case TaskSort.SORT_MODE_DEFAULT:
                datas = taskLoader.loadDefault(MyApplication.getInstance().getCurrentProject(), FastConfigActions.isFastComplete(), sort.getSecondSortMode());
                break;
            case TaskSort.SORT_MODE_GROUP:
                datas = taskLoader.loadByTaskGroup(MyApplication.getInstance().getCurrentProject(), FastConfigActions.isFastComplete(), sort.getSecondSortMode());
                break;
            case TaskSort.SORT_MODE_TIME:
                datas = taskLoader.loadByStartDate(MyApplication.getInstance().getCurrentProject(), FastConfigActions.isFastComplete(), sort.getSecondSortMode());
                break;
            case TaskSort.SORT_MODE_LEVEL:
                datas = taskLoader.loadByLevel(MyApplication.getInstance().getCurrentProject(), FastConfigActions.isFastComplete(), sort.getSecondSortMode());
                break;
            case TaskSort.SORT_MODE_TITLE:
                datas = taskLoader.loadUnsortedWithFilter(MyApplication.getInstance().getCurrentProject(), FastConfigActions.isFastComplete(), sort.getSecondSortMode());
                break;
            case TaskSort.SORT_MODE_TAG:
                datas = taskLoader.loadByTag(MyApplication.getInstance().getCurrentProject(), FastConfigActions.isFastComplete(), sort.getSecondSortMode());
                break;
            case TaskSort.SORT_MODE_PROJECT:
                datas = taskLoader.loadByProject(MyApplication.getInstance().getCurrentProject(), FastConfigActions.isFastComplete(), sort.getSecondSortMode());
                break;
            case TaskSort.SORT_MODE_ADDRESS:
                datas = taskLoader.loadByAddress(MyApplication.getInstance().getCurrentProject(), FastConfigActions.isFastComplete(), sort.getSecondSortMode());
                break;
            case TaskSort.SORT_MODE_END_TIME:
                datas = taskLoader.loadByDueDate(MyApplication.getInstance().getCurrentProject(), FastConfigActions.isFastComplete(), sort.getSecondSortMode());
                break;
        }
        return datas;
    }

    /**
     * 加载更多任务
     */
    private void reloadTasks() {
        // Load-more callback from the adapter; the work runs off the main thread.
        DelayUtils.runInBackground(this::loadMoreTasks);
    }

    /**
     * 加载任务列表
     */
    private void loadTasks() {
        LogUtils.d("sssss","loadTask");
        // Full reload: the query runs in the background and replaceTasks swaps the data in on the
        // main thread.
        DelayUtils.runInBackground(this::loadTasksAsync);
    }

    /**
     * 切换到指定清单
     */
    private void setProject(Project project) {
        // 切换清单
        ConfigSettingCloudAction.setLastProjectId(project.getProjectId());
        // The id is saved first so refreshCurrentProject picks up the new project; the steps after
        // it read the app's current project.
        MyApplication.getInstance().refreshCurrentProject();

        projectName.setText(project.getName());
        // Clears the loader's cache before the reload scheduled below.
        taskLoader.resetCache();
        refreshChildProjects();
        // Back shows when the overlay was opened on an ALL project and the new one is not ALL, or
        // when the new project has a parent, is not a date project and that parent is visible.
        if ((isFastProject && project.getProjectType() != Project.TYPE_ALL) || (project.getParentProjectId() != 0 && project.getProjectType() != Project.TYPE_DATE && ProjectRepository.isProjectVisible(MyApplication.getInstance().getCurrentProject().getParentProjectId()))) {
            btnBack.setVisibility(View.VISIBLE);
        } else {
            btnBack.setVisibility(View.GONE);
        }
        loadTasks();
        updateFloatBall();
    }

    // ---- 任务编辑模块 ----

    /**
     * 结束编辑状态
     */
    public void saveEditingTasks() {
        // Ends editing in order: stops any visible speech input, hides the keyboard, then commits
        // titles from the editors tracked for task rows.
        if (speechManager != null && speechManager.isSpeechVisible()) {
            speechManager.stopAndHide();
        }
        // 收起键盘
        if (taskAdapter.getEditText() != null) {
            KeyboardUtils.hideSoftInput(taskAdapter.getEditText());
        }
        List<Object> vipTasks = new ArrayList<>();
        boolean hasEditingTask = false;
        for (Object item : taskAdapter.getData()) {
            // The editing-parameter map is keyed by adapter position, so each item's current
            // position is looked up before reading it.
            int position = taskAdapter.getItemPosition(item);
            // 判断条目类型
            if (taskAdapter.getItemViewType(position) == TYPE_TASK) {
                Task task = (Task) item;
                // Every task row leaves edit mode, whether or not it has parameters.
                task.setEditMode(false);
                if (FastTaskAddAdapter.taskParamsMap.containsKey(position)) {
                    TaskParams taskParams = FastTaskAddAdapter.taskParamsMap.get(position);
                    EditText editText = taskParams.getEditText();
                    if (editText != null) {
                        // For a new task (id 0) of plain task type with auto time on and a
                        // recognized start time, the recognize helper builds the title from the
                        // editor; otherwise the editor's raw text becomes the title.
                        if (task.getTaskId() == 0 && task.getTaskType() == Task.TYPE_TASK && taskParams.isAutoTime() && taskParams.getRecognizeHelper() != null && taskParams.getTaskTime() != null && taskParams.getTaskTime()[0] != null) {
                            task.setTitle(taskParams.getRecognizeHelper().parseTitle(taskParams.getEditText()));
                        } else {
                            task.setTitle(taskParams.getEditText().getText().toString());
                        }
                    }
                    taskAdapter.notifyItemChanged(position);
                    // Only VIP users get the 300ms-delayed save through refreshTaskItem; the row
                    // itself is redrawn for everyone.
                    if (VipUtils.isVip()) {
                        DelayUtils.postDelayed(() -> refreshTaskItem(item, taskParams, position), 300);
                    }
                }
                // Set for any task row, edited or not, so the overlay closes below only when the
                // list has no task rows.
                hasEditingTask = true;
            }
        }
        if (vipTasks.size() > 0) {
            for (Object index : vipTasks) {
                taskAdapter.remove(index);
            }
            ToastUtils.showShort(getContext().getString(R.string.vip_add_task_tip), SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        }
        // Closing hands the overlay back to FastTaskIconManager and finishes FastTempActivity one
        // second later.
        if (!hasEditingTask) {
            // 无编辑中的条目，关闭页面
            FastTaskIconManager.getInstance(MyApplication.getInstance()).showTaskList(this);
            if (!(FastConfigActions.isHideFloat() && FastTaskIconManager.isLandscape(getContext()))) {
                // 没有隐藏
                FastTaskIconManager.getInstance(MyApplication.getInstance()).showIcon();
            }
            DelayUtils.postDelayed(FastTaskListLayout::finishTempActivity, 1000);
        }
    }

    /**
     * 查找坐标所在的非分组条目视图
     */
    public View findChildAt(float x, float y) {
        int count = dataList.getChildCount();
        // Runs from the last visible child down, mapping each child to its adapter position.
        // Rows of type 5 can never be a drop target.
        for (int i = count - 1; i >= 0; i--) {
            View child = dataList.getChildAt(i);
            if (child == null) {
                continue;
            }
            int position = dataList.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || taskAdapter.getItemViewType(position) == 5) {
                continue;
            }
            // The hit band runs from this row's vertical middle down to the next row's middle, or
            // to this row's bottom for the lowest row. Example: rows spanning 100-200 and 200-300
            // give the first row a band of 150 to 250.
            View child2 = i < count - 1 ? dataList.getChildAt(i + 1) : null;
            // Points outside the row horizontally never match.
            if (!(x >= child.getLeft() && x <= child.getRight())) {
                continue;
            }
            // 范围为当前条目中线到下一条目中线
            if (y >= (child.getTop() + child.getBottom()) / 2 && y <= (child2 == null ? child.getBottom() : (child2.getTop() + child2.getBottom()) / 2)) {
                return child;
            }
        }
        return null;
    }

    public void registerListeners() {
        // 键盘高度监听
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(parentLayout, this::onKeyboardChanged));

        // Any FastTempActivity already open is finished and a new one is started.
        ActivityUtils.finishActivity(FastTempActivity.class);
        ActivityUtils.startActivity(FastTempActivity.class);

        // initSpeech runs 500ms later and only builds the speech manager if FastTempActivity is
        // the top activity by then.
        DelayUtils.postDelayed(this::initSpeech, 500L);
    }

    // 拖拽回调

    @Override
    public void onDragCancel() {
        if (speechManager != null) {
            speechManager.resumeRecording();
        }
    }

    /**
     * Called while the ball is dragged over the list; it keeps one TaskTemp placeholder under the
     * finger, with y shifted by the list's top into list coordinates.
     */
    @Override
    public void onCancelAt(int x, int y) {
        // 列表为空时不处理
        if (taskAdapter.getItemCount() <= 0) {
            return;
        }
        // Move animations are turned off while dragging so the placeholder follows the finger
        // straight away. onPositionSelected sets them back to 250ms.
        dataList.getItemAnimator().setChangeDuration(0L);
        // 减去列表的纵向偏移
        View childAt = findChildAt(x, y - dataList.getY());
        // Outside every row's hit band nothing changes.
        if (childAt == null) {
            return;
        }
        int overPosition = dataList.getChildAdapterPosition(childAt);
        if (overPosition < 1) {
            // 不允许移到第一个位置之前
            overPosition = 1;
        }
        // Three cases: with no placeholder, one is inserted at the hovered row; over a different
        // row, it is moved there; over the same row, its indent is adjusted from x.
        if (dragPosition == -1) {
            // 插入临时任务条目
            taskAdapter.addData(overPosition, new TaskTemp(x));
            // The insert pushes the hovered row down by one, so the placeholder now sits at
            // overPosition.
            dragPosition = overPosition;
            // 调整TaskTemp视图位置
            taskAdapter.setExistGroup(overPosition);
        } else if (dragPosition != overPosition) {
            // 删除将要离开的条目背景
            View dragView = taskAdapter.getViewByPosition(dragPosition, R.id.task_temp_view);
            // While the item animator runs, the placeholder's background is cleared and restored
            // through setTempBackground once the animation finishes.
            if (dragView != null && dataList.getItemAnimator().isRunning()) {
                dragView.setBackground(null);
                dataList.getItemAnimator().isRunning(() -> setTempBackground(dragView));
            }
            // 调整数据
            if (overPosition >= taskAdapter.getData().size()) {
                // Clamps to the last index: with 10 rows a hover index of 10 becomes 9, which
                // stays valid after the placeholder is removed and reinserted.
                overPosition = taskAdapter.getData().size() - 1;
            }
            // Removing and reinserting in the backing list, then calling notifyItemMoved, animates
            // a single move instead of rebinding the whole list.
            taskAdapter.getData().add(overPosition, taskAdapter.getData().remove(dragPosition));
            taskAdapter.notifyItemMoved(dragPosition, overPosition);
            dragPosition = overPosition;
            // 调整TaskTemp条目位置
            taskAdapter.setExistGroup(dragPosition);
        } else {
            // 在同一条目内，根据水平位置调整层级
            Object item = taskAdapter.getData().get(dragPosition);
            if (item instanceof TaskTemp) {
                TaskTemp temp = (TaskTemp) item;
                int screenW = FastTaskIconManager.getScreenWidth(getContext());
                int padding = screenW / 2;
                // 以页面中心为基准，按一格间距计算层级
                int layerNumber;
                int oldLayer;
                // Indent is counted in steps of SWIPE_ACTION_WIDTH from the screen centre:
                // measured from the left when tasks show on the left or the task style is not 0,
                // mirrored from the right otherwise. With a 1080px screen and a 100px step, x =
                // 790 gives (790 - 540) / 100 = 2 in the first case, and x = 290 gives (1080 - 290
                // - 540) / 100 = 2 in the mirrored one.
                if (FastConfigActions.isShowLeft() || FastConfigActions.getTaskStyle() != 0) {
                    oldLayer = (temp.getX() - padding) / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
                    layerNumber = (x - padding) / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
                } else {
                    oldLayer = (screenW - temp.getX() - padding) / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
                    layerNumber = (screenW - x - padding) / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
                }
                // 不能超过上一个任务的层级
                Object previousTask = taskAdapter.findPreviousVisibleTask(dragPosition);
                if (previousTask instanceof Task) {
                    // A placeholder may sit at most one step deeper than the previous visible
                    // task: a task with margin 200 and a 100px step allows layer 3.
                    int previousLayer = ((Task) previousTask).getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH + 1;
                    if (layerNumber > previousLayer) {
                        layerNumber = previousLayer;
                    }
                    // The stored x changes only when the step changes, so small moves within a
                    // step do not redraw the row.
                    if (oldLayer != layerNumber) {
                        ((TaskTemp) taskAdapter.getData().get(dragPosition)).setX(x);
                        taskAdapter.notifyItemChanged(dragPosition);
                    }
                } else if (oldLayer != 0) {
                    ((TaskTemp) taskAdapter.getData().get(dragPosition)).setX(x);
                    // With no task above, the placeholder is redrawn at the new x only while its
                    // old layer is not zero.
                    taskAdapter.notifyItemChanged(dragPosition);
                }
            }
        }
    }

    /**
     * A project with a parent switches to that parent, or shows a toast when the parent is no
     * longer active; a root project switches to the all project.
     */
    @OnClick(R.id.btn_back)
    void btnBack() {
        // 获取父清单
        if (MyApplication.getInstance().getCurrentProject().getParentProjectId() > 0) {
            Project parentProject = ProjectRepository.findActiveProjectById(MyApplication.getInstance().getCurrentProject().getParentProjectId());
            if (parentProject == null) {
                ToastUtils.showShort(R.string.parent_project_not_exist_tip);
            } else {
                setProject(parentProject);
            }
        } else {
            setProject(ProjectRepository.findActiveProjectById(Project.getAllId()));
        }
    }

    @OnClick(R.id.btn_more)
    void btnMore() {
        if (checkActivityAlive()) {
            new FastMorePopup(ActivityUtils.getTopActivity()).showAt(btnMore);
        }
    }

    @Override
    public void onTouchCenter() {
        if (speechManager != null) {
            speechManager.stopRecording();
        }
    }

    // 任务添加模块

    @Override
    public void onClick() {
        // While speech input is up, the ball's tap follows the speech icon: the tick submits the
        // spoken task and the cross closes speech input. Otherwise a new editable task is
        // inserted.
        if (speechManager != null && speechManager.iconRes == R.mipmap.ic_tick) {
            speechManager.submitTask();
        } else if (speechManager != null && speechManager.iconRes == R.mipmap.ic_wrong) {
            speechManager.hideSpeechLayout();
        } else {
            Task addTask = new Task();
            addTask.setEditMode(true);

            // Outside the date and all views the shared currentTaskProject follows the app's task
            // project; inside them the last value is kept and only a null value is filled.
            if (MyApplication.getInstance().getCurrentProject().getProjectType() != Project.TYPE_DATE && MyApplication.getInstance().getCurrentProject().getProjectId() != Project.getDateId() && MyApplication.getInstance().getCurrentProject().getProjectId() != Project.getAllId()) {
                currentTaskProject = MyApplication.getInstance().getTaskProject();
            }
            if (currentTaskProject == null) {
                currentTaskProject = MyApplication.getInstance().getTaskProject();
            }
            addTask.setProject(currentTaskProject);
            TaskDefaults.applyDefaults(addTask);

            // 插入到第一个任务条目
            int insertPosition = taskAdapter.getFirstTaskPosition();
            // Inserted at the adapter's first task position; when that is 0 the list also scrolls
            // to the top so the new row is visible.
            taskAdapter.addData(insertPosition, addTask);

            if (insertPosition == 0) {
                dataList.scrollToPosition(0);
            }
            DelayUtils.postDelayed(FastTaskListLayout.this::hideKeyboardAfterAdd, 300L);
        }
    }

    // 返回键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handled on key release so editing is committed once per press; the event still goes on
        // to the parent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // 保证数据不丢失
            saveEditingTasks();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Called when the ball is released. The change animation goes back to 250ms and the
     * placeholder offset is cleared in both outcomes.
     */
    @Override
    public void onPositionSelected(float x, float y, boolean cancel) {
        dataList.getItemAnimator().setChangeDuration(250L);
        // 拖拽结束，恢复顶部距离
        taskAdapter.setExistGroup(0);
        // A cancel, or a release with no placeholder, only removes the placeholder, and only when
        // its index is in range.
        if (cancel || dragPosition == -1) {
            // 取消拖拽
            if (dragPosition >= 0 && dragPosition < taskAdapter.getItemCount()) {
                taskAdapter.removeAt(dragPosition);
            }
        } else {
            // 结束拖拽
            TaskTemp temp = (TaskTemp) taskAdapter.getData().get(dragPosition);
            // updateTempPosition runs first; the new task then takes the placeholder's weight and
            // parent id.
            taskAdapter.updateTempPosition(temp, dragPosition);
            // 确定插入的子任务条目
            Task task = new Task();
            task.setPositionWeight(temp.getWeight());
            task.setParentTaskId(temp.getParentId());
            // 获取分组参数
            CommonGroup group = taskAdapter.getGroupAt(dragPosition);
            // The group holding the drop point sets one extra field: pinned, completed, group,
            // start time, level, tag, address or project. Dropping under a level group, for
            // example, gives the task that level.
            if (group != null) {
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
            }

            task.setEditMode(true);
            // A task that got no project from its group falls back to the app's task project.
            if (task.getProjectId() == 0) {
                task.setProject(MyApplication.getInstance().getTaskProject());
            }
            TaskDefaults.applyDefaults(task);

            // 在临时任务条目处添加任务
            if (dragPosition >= 0) {
                // Inserting at dragPosition pushes the placeholder to dragPosition + 1, which is
                // why that index is removed next.
                taskAdapter.addData(dragPosition, task);
                // 移除临时条目
                taskAdapter.removeAt(dragPosition + 1);
            }
            DelayUtils.postDelayed(FastTaskListLayout.this::hideEditKeyboard, 300L);
        }
        // Reset in both outcomes so the next drag starts by inserting a fresh placeholder.
        dragPosition = -1;
        floatBall.resetScroll();
    }

    @Override
    public void onDragEnd(boolean isCancel) {
        if (speechManager != null) {
            speechManager.setCancelled(isCancel);
        }
    }

    /**
     * 刷新子清单列表
     */
    public void refreshChildProjects() {
        // Under ALL the strip lists root projects and under DATE the visible custom projects, each
        // with a -1 add entry at index 0. With nothing to list the strip is hidden and its adapter
        // keeps its old data.
        if (MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_ALL) {
            List<Project> projects = ProjectRepository.findSelectableRootProjects(false);

            if (projects == null || projects.size() == 0) {
                childProjectList.setVisibility(GONE);
            } else {
                childProjectList.setVisibility(VISIBLE);
                projects.add(0, new Project(-1L, "ic_child_task_add"));
                // 用于显示添加按钮
                childProjectAdapter.setNewInstance(projects);
            }
        } else if (MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_DATE) {
            List<Project> projects = ProjectRepository.findVisibleCustomProjects(false);

            if (projects == null || projects.size() == 0) {
                childProjectList.setVisibility(GONE);
            } else {
                childProjectList.setVisibility(VISIBLE);
                projects.add(0, new Project(-1L, "ic_child_task_add"));
                // 用于显示添加按钮
                childProjectAdapter.setNewInstance(projects);
            }
        } else {
            // For other projects the strip shows the children; without children it shows siblings
            // instead.
            List<Project> childProjects = ProjectRepository.findChildProjects(MyApplication.getInstance().getCurrentProject().getProjectId(), false);
            if (childProjects == null || childProjects.size() == 0) {
                Project parentProject = ProjectRepository.findActiveProjectById(MyApplication.getInstance().getCurrentProject().getParentProjectId());
                if (parentProject == null) {
                    childProjectList.setVisibility(GONE);
                } else {
                    // Siblings are the parent's children minus the current project, removed
                    // through Project equality; the parent goes first, right after the add entry.
                    childProjects = ProjectRepository.findChildProjects(parentProject.getProjectId(), false);
                    childProjects.remove(MyApplication.getInstance().getCurrentProject());
                    if (childProjects.size() == 0) {
                        childProjectList.setVisibility(GONE);
                    } else {
                        childProjectList.setVisibility(VISIBLE);
                        childProjects.add(0, parentProject);
                        childProjects.add(0, new Project(-1L, "ic_child_task_add"));
                        // 用于显示添加按钮
                        childProjectAdapter.setNewInstance(childProjects);
                    }
                }
            } else {
                childProjectList.setVisibility(VISIBLE);
                // Order after these inserts: add entry (-1), all entry (-2), then the children.
                childProjects.add(0, new Project(-2L, "ic_all"));
                childProjects.add(0, new Project(-1L, "ic_child_task_add"));
                // 用于显示添加按钮
                childProjectAdapter.setNewInstance(childProjects);
            }
        }
    }

    /**
     * 根据屏幕尺寸更新布局
     */
    public void updateLayoutSize(Configuration newConfig) {
        int screenW = FastTaskIconManager.getScreenWidth(getContext(), newConfig);
        int screenH = FastTaskIconManager.getScreenHeight(getContext(), newConfig);

        if (parentLayout != null && parentLayout.getLayoutParams() != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
            // The inner layout gets the screen height plus the value from BarUtils.getNavBarHeight(), while the
            // window itself below gets only the screen height.
            int height = screenH + BarUtils.getNavBarHeight();
            // Params are set only when the size differs, so repeated calls cause no extra layout
            // pass.
            if (params.width != screenW || params.height != height) {
                params.width = screenW;
                params.height = height;
                parentLayout.setLayoutParams(params);
            }
        }

        // Only a view added through a WindowManager has WindowManager params; the window is pinned
        // to 0,0 and sized to the screen.
        if (isAttachedToWindow() && getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) getLayoutParams();
            if (wlp.width != screenW || wlp.height != screenH) {
                wlp.width = screenW;
                wlp.height = screenH;
                wlp.x = 0;
                wlp.y = 0;
                WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    // Any exception from updateViewLayout is swallowed, leaving the old window
                    // size in place.
                    try {
                        wm.updateViewLayout(this, wlp);
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        if (floatBall != null) {
            floatBall.resetScroll();
        }

        if (taskAdapter != null && dataList != null) {
            int textMaxWidth = screenW - (-SizeUtils.dp2px(100.0f));
            // Only rows currently attached to the list get the new title width and a layout
            // request.
            for (int i = 0; i < dataList.getChildCount(); i++) {
                View child = dataList.getChildAt(i);
                if (child != null) {
                    View titleView = child.findViewById(R.id.task_title);
                    if (titleView instanceof TextView) {
                        ((TextView) titleView).setMaxWidth(textMaxWidth);
                    }
                    child.requestLayout();
                }
            }
            dataList.requestLayout();
        }
    }


    @Override
    public void onDragMove(boolean visible) {
        if (speechManager != null) {
            speechManager.setCancelHint(visible);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sizes are re-applied on every attach.
        updateLayoutSize(null);
        // A full reload happens on the first attach or when TimeUtils.isToday rejects the last attach time.
        // Otherwise the rows are only redrawn after 100ms.
        if (lastAttachTime == 0 || !TimeUtils.isToday(lastAttachTime)) {
            lastAttachTime = System.currentTimeMillis();
            // A full reload drops any placeholder, so dragPosition goes back to -1.
            dragPosition = -1;
            loadTasks();
        } else {
            DelayUtils.postDelayed(this::notifyDataChanged, 100L);
        }
    }

    /**
     * Applies the new size at once and again from a posted runnable after the current message
     * completes.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutSize(newConfig);
        post(() -> onConfigChanged(newConfig));
    }

    private void onConfigChanged(Configuration newConfig) {
        updateLayoutSize(newConfig);
    }

    /**
     * The popup sets isFastProject before switching, so the back-button rule in setProject sees
     * the new choice.
     */
    @OnClick(R.id.project_layout)
    void projectLayout() {
        if (checkActivityAlive()) {
            new HomeChoiceProjectPopup(ActivityUtils.getTopActivity(), new HomeChoiceProjectPopup.ProjectSelectListener() {
                @Override
                public void onProjectSelected(Project project) {
                    isFastProject = project.getProjectType() == Project.TYPE_ALL;
                    setProject(project);
                }

                @Override
                public void onProjectHold(Project project) {
                }
            }).showAt(projectLayout);
        }
    }

    /**
     * Shows the speech layout when a drag starts, unless speech is disabled or no manager exists;
     * outside the date and all views the manager's project is cleared first.
     */
    @Override
    public void onDragStart() {
        if (!MyApplication.getInstance().isSpeechDisabled() && speechManager != null) {
            if (MyApplication.getInstance().getCurrentProject().getProjectType() != Project.TYPE_DATE && MyApplication.getInstance().getCurrentProject().getProjectId() != Project.getDateId() && MyApplication.getInstance().getCurrentProject().getProjectId() != Project.getAllId()) {
                speechManager.project = null;
            }
            speechManager.showSpeechLayout();
        }
    }
}
