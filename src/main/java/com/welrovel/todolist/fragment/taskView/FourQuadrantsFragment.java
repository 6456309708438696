/*
 * Shows tasks in four quadrant lists, each tied to a stored quadrant setting for levels 3, 2, 1
 * and 0, and lets the user drag a task from one quadrant onto another. Data is loaded on a
 * background thread through a shared FourQuadrantsManager and handed to the adapters on the main
 * thread through DelayUtils. Each list pages in more rows on its own, and any one quadrant can be
 * expanded into a shared full-screen list whose load-more callbacks are rewired to that quadrant.
 * Dragging floats a bitmap over the grid, highlights the quadrant under it, and on drop rewrites
 * the task's level, project and tags to match the target quadrant's settings.
 */
package com.welrovel.todolist.fragment.taskView;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.skydoves.transformationlayout.TransformationLayout;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.adapter.task.fourQuadrants.FourQuadrantsAdapter;
import com.welrovel.todolist.adapter.task.TaskListAdapter;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.FourQuadrantsAction;
import com.welrovel.todolist.database.entity.FourQuadrants;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.dialog.taskView.FourQuadrantsEditDialog;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.fragment.HomeAddInputFragment;
import com.welrovel.todolist.manager.FourQuadrantsManager;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.recycler.QuadrantDragCallback;
import com.welrovel.todolist.utils.recycler.TaskItemTouchHelperCallback;

import diff.TaskDiffCallback;

import event.TaskListEvent;
import event.RefreshEvent;
import event.DataChangeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FourQuadrantsFragment extends Fragment implements QuadrantDragCallback.DragListener {

    /**
     * Sentinel for "no quadrant under the pointer"; it matches no branch in
     * highlightLevelBackground, so using it as a level changes no background.
     */
    private static final int INVALID_LEVEL = Integer.MIN_VALUE;

    @BindView(R.id.high_level_layout)
    public LinearLayout highLevelLayout;
    @BindView(R.id.middle_level_layout)
    public LinearLayout middleLevelLayout;
    @BindView(R.id.low_level_layout)
    public LinearLayout lowLevelLayout;
    @BindView(R.id.no_level_layout)
    public LinearLayout noLevelLayout;
    @BindView(R.id.no_transformation_parent_layout)
    public LinearLayout noTransformationParentLayout;
    @BindView(R.id.high_transformation_layout)
    public TransformationLayout highTransformationLayout;
    @BindView(R.id.middle_transformation_layout)
    public TransformationLayout middleTransformationLayout;
    @BindView(R.id.low_transformation_layout)
    public TransformationLayout lowTransformationLayout;
    @BindView(R.id.no_transformation_layout)
    public TransformationLayout noTransformationLayout;

    @BindView(R.id.level_high_num)
    public TextView levelHighNum;
    @BindView(R.id.level_high_title)
    public TextView levelHighTitle;
    @BindView(R.id.high_task_List)
    public RecyclerView highTaskList;

    @BindView(R.id.level_middle_num)
    public TextView levelMiddleNum;
    @BindView(R.id.level_middle_title)
    public TextView levelMiddleTitle;
    @BindView(R.id.middle_task_List)
    public RecyclerView middleTaskList;

    @BindView(R.id.level_low_num)
    public TextView levelLowNum;
    @BindView(R.id.level_low_title)
    public TextView levelLowTitle;
    @BindView(R.id.low_task_List)
    public RecyclerView lowTaskList;

    @BindView(R.id.level_no_num)
    public TextView levelNoNum;
    @BindView(R.id.level_no_title)
    public TextView levelNoTitle;
    @BindView(R.id.no_task_List)
    public RecyclerView noTaskList;

    @BindView(R.id.second_line)
    public LinearLayout secondLine;

    /**
     * One adapter per quadrant; the number passed to each constructor is the quadrant level it
     * shows (3 high, 2 middle, 1 low, 0 none).
     */
    private FourQuadrantsAdapter highAdapter;
    private FourQuadrantsAdapter middleAdapter;
    private FourQuadrantsAdapter lowAdapter;
    private FourQuadrantsAdapter noAdapter;

    // 标记是否需要重新加载数据
    private boolean needsReload = true;

    /**
     * Created in initAdapters and read by the adapters' data providers and load-more handlers, so
     * nothing that touches it may run before the first onResume.
     */
    private FourQuadrantsManager quadrantManager;
    /**
     * Target quadrant of the current drag or expanded list; set to 0 when the pointer is outside
     * every quadrant and reset to 0 by cancel.
     */
    private int selectedLevel;
    @BindView(R.id.drag_image)
    public ImageView dragImage;
    @BindView(R.id.anim_layout)
    public RelativeLayout animLayout;
    @BindView(R.id.expand_layout)
    public RelativeLayout expandLayout;
    /**
     * Quadrant whose background is currently drawn as selected, or INVALID_LEVEL when none is.
     */
    private int highlightedLevel = INVALID_LEVEL;
    /**
     * Single list that serves whichever quadrant is expanded; its rows, load-more listener and
     * data provider are replaced each time a quadrant is expanded.
     */
    private TaskListAdapter expandAdapter;
    @BindView(R.id.expand_task_list)
    public RecyclerView expandTaskList;
    /**
     * Told when a quadrant is expanded (with its title) or collapsed (with a null title).
     */
    private ExpandListener listener;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataChangeEvent event) {
        // needsReload is only false after onResume has built the adapters and the manager, so
        // events that arrive before that are ignored instead of loading into null adapters.
        if (!needsReload) {
            loadTasks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Same guard as for DataChangeEvent; a RefreshEvent is also what onDragFinished posts, so
        // a successful drop reloads every quadrant through here.
        if (!needsReload) {
            loadTasks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskListEvent event) {
        // Only the visible fragment forwards the undo state, and the parent is assumed to be a
        // TaskViewFragment here.
        if (isVisible()) {
            ((TaskViewFragment) getParentFragment()).floatBall.showUndo(event.getState());
        }
    }


    /**
     * Runs on a background thread (see requestLevelLoad). A missing entry or a value of 0 in
     * nextLoadMap for the level means nothing is left to page in, so the list is just marked
     * finished; otherwise the next page is fetched here and applied on the main thread.
     */
    private void loadLevelTasks(int level) {
        // 仍有更多数据时加载下一页，否则结束加载
        if (quadrantManager.nextLoadMap.containsKey(level) && quadrantManager.nextLoadMap.get(level) != 0L) {
            List groupList = quadrantManager.loadMore(level);
            DelayUtils.runOnMain(() -> applyTasksToLevel(level, groupList));
        } else {
            DelayUtils.runOnMain(() -> finishLevelUpdate(level));
        }
    }

    /**
     * Appends a fetched page to the matching quadrant list. A page with fewer than 20 rows is
     * taken as the last one: for example 12 rows calls loadMoreEnd, while 20 rows calls
     * loadMoreComplete so scrolling can ask for another page.
     */
    private void applyTasksToLevel(int level, List groupList) {
        switch (level) {
            case 0:
                noAdapter.addData(groupList);
                if (groupList.size() < 20) {
                    noAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    noAdapter.getLoadMoreModule().loadMoreComplete();
                }
                break;
            case 1:
                lowAdapter.addData(groupList);
                if (groupList.size() < 20) {
                    lowAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    lowAdapter.getLoadMoreModule().loadMoreComplete();
                }
                break;
            case 2:
                middleAdapter.addData(groupList);
                if (groupList.size() < 20) {
                    middleAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    middleAdapter.getLoadMoreModule().loadMoreComplete();
                }
                break;
            case 3:
                highAdapter.addData(groupList);
                if (groupList.size() < 20) {
                    highAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    highAdapter.getLoadMoreModule().loadMoreComplete();
                }
                break;
        }
        // While a quadrant is expanded the same page is also appended to the shared expanded list,
        // with the same 20-row rule, so it stays in step with the quadrant it mirrors.
        if (highTransformationLayout.isTransformed() || middleTransformationLayout.isTransformed() || lowTransformationLayout.isTransformed() || noTransformationLayout.isTransformed()) {
            expandAdapter.addData(groupList);
            if (groupList.size() < 20) {
                expandAdapter.getLoadMoreModule().loadMoreEnd();
            } else {
                expandAdapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    }

    /**
     * Called when a quadrant has no more pages; stops that list's load-more footer and, half a
     * second later, the expanded list's too.
     */
    private void finishLevelUpdate(int level) {
        switch (level) {
            case 0:
                noAdapter.getLoadMoreModule().loadMoreEnd();
                break;
            case 1:
                lowAdapter.getLoadMoreModule().loadMoreEnd();
                break;
            case 2:
                middleAdapter.getLoadMoreModule().loadMoreEnd();
                break;
            case 3:
                highAdapter.getLoadMoreModule().loadMoreEnd();
                break;
        }
        DelayUtils.runOnMainDelayed(this::refreshExpandAdapter, 500);
    }

    /**
     * Does nothing unless some quadrant is expanded at the moment the delayed call runs.
     */
    private void refreshExpandAdapter() {
        if (highTransformationLayout.isTransformed() || middleTransformationLayout.isTransformed() || lowTransformationLayout.isTransformed() || noTransformationLayout.isTransformed()) {
            expandAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    private void loadCachedQuadrants() {
        try {
            String h = com.blankj.utilcode.util.CacheDiskStaticUtils.getString("fourQuadrantsHigh");
            String m = com.blankj.utilcode.util.CacheDiskStaticUtils.getString("fourQuadrantsMiddle");
            String l = com.blankj.utilcode.util.CacheDiskStaticUtils.getString("fourQuadrantsLow");
            String n = com.blankj.utilcode.util.CacheDiskStaticUtils.getString("fourQuadrantsNo");
            List highTasks = parseCachedTasks(h);
            List middleTasks = parseCachedTasks(m);
            List lowTasks = parseCachedTasks(l);
            List noTasks = parseCachedTasks(n);
            highAdapter.setList(highTasks);
            highAdapter.setList(middleTasks);
            highAdapter.setList(lowTasks);
            highAdapter.setList(noTasks);
        } catch (Exception e) {
            com.blankj.utilcode.util.CacheDiskStaticUtils.remove("fourQuadrantsHigh");
            com.blankj.utilcode.util.CacheDiskStaticUtils.remove("fourQuadrantsMiddle");
            com.blankj.utilcode.util.CacheDiskStaticUtils.remove("fourQuadrantsLow");
            com.blankj.utilcode.util.CacheDiskStaticUtils.remove("fourQuadrantsNo");
        }
    }

    /**
     * Entry point for all load-more callbacks, quadrant and expanded alike: moves the paging work
     * for the given level off the main thread.
     */
    private void requestLevelLoad(int level) {
        DelayUtils.runOnBackground(() -> loadLevelTasks(level));
    }

    /**
     * Level 3 is high, 2 middle, 1 low and 0 none; selected draws the quadrant's own choice
     * background, otherwise the shared default. Any other value, including INVALID_LEVEL, changes
     * nothing.
     */
    private void highlightLevelBackground(int level, boolean selected) {
        int backgroundId = R.drawable.shape_bg_theme_content_10;
        if (level == 3) {
            highLevelLayout.setBackgroundResource(selected ? R.drawable.shape_bg_high_level_choice : backgroundId);
        } else if (level == 2) {
            middleLevelLayout.setBackgroundResource(selected ? R.drawable.shape_bg_middle_level_choice : backgroundId);
        } else if (level == 1) {
            lowLevelLayout.setBackgroundResource(selected ? R.drawable.shape_bg_low_level_choice : backgroundId);
        } else if (level == 0) {
            noLevelLayout.setBackgroundResource(selected ? R.drawable.shape_bg_no_level_choice : backgroundId);
        }
    }

    /**
     * Skips repeated calls for the same level so backgrounds are only reset on an actual change.
     * Example: pointer moves from high (3) to empty space, so high is reset, INVALID_LEVEL paints
     * nothing, and highlightedLevel becomes INVALID_LEVEL.
     */
    private void updateHighlightedLevel(int newLevel) {
        if (newLevel == highlightedLevel) {
            return;
        }
        highlightLevelBackground(highlightedLevel, false);
        highlightLevelBackground(newLevel, true);
        highlightedLevel = newLevel;
    }

    /**
     * Makes a dropped task match the target quadrant's settings: its level when the quadrant lists
     * exactly one level, its project when it lists exactly one project, and its tags. level is the
     * quadrant the task was dragged from, used to find the tags to strip.
     */
    private void applyQuadrantToTask(FourQuadrants quadrants, Task task, int level) {
        if (quadrants.getLevelList().size() == 1) {
            task.setLevel(quadrants.getLevelList().get(0));
        }
        if (quadrants.getProjectList().size() == 1) {
            Project project = ProjectRepository.getProject(quadrants.getProjectList().get(0));
            if (project != null) {
                // When the task moves to another project, its group is kept by name: an existing
                // group of that name in the new project is reused, otherwise one is created there;
                // a task with no group name ends up with group id 0.
                if (task.getProjectId() != project.getProjectId()) {
                    // 分组名
                    String groupName = TaskGroupAction.getGroupName(task.getGroupId());
                    if (!TextUtils.isEmpty(groupName)) {
                        TaskGroup group = TaskGroupAction.getGroup(project.getProjectId(), groupName);
                        if (group != null) {
                            task.setGroupId(group.getGroupId());
                        } else {
                            TaskGroup taskGroup = new TaskGroup();
                            taskGroup.setProjectId(project.getProjectId());
                            taskGroup.setName(groupName);
                            TaskGroupAction.addGroup(taskGroup);
                            // The group id is read back from the new TaskGroup after addGroup has
                            // stored it.
                            task.setGroupId(taskGroup.getGroupId());
                        }
                    } else {
                        task.setGroupId(0L);
                    }
                }
                task.setProject(project);
            }
        }
        // The old quadrant's tags are removed before the target's tags are added. A tag that both
        // quadrants share therefore stays on the task.
        FourQuadrants oldQuadrants = FourQuadrantsAction.getQuadrants(level);
        if (oldQuadrants.getTagList() != null && !oldQuadrants.getTagList().isEmpty()) {
            for (Long tagId : oldQuadrants.getTagList()) {
                task.removeTag(tagId);
            }
        }
        if (quadrants.getTagList() != null && !quadrants.getTagList().isEmpty()) {
            for (Long tagId : quadrants.getTagList()) {
                task.addTag(tagId);
            }
        }
        // Saved before the children are visited; each child gets the same target quadrant and
        // source level, so a whole subtask tree moves together.
        TaskRepository.updateTask(task, false);
        if (task.isHasChild()) {
            List<Task> childList = TaskRepository.getChildTasks(task.getTaskId());
            for (Task child : childList) {
                applyQuadrantToTask(quadrants, child, level);
            }
        }
    }

    public static FourQuadrantsFragment newInstance() {
        return new FourQuadrantsFragment();
    }

    /**
     * Full reload of all four quadrants; the work runs in loadAllQuadrants on a background thread.
     */
    private void loadTasks() {
        LogUtils.d("sssss", "calendar initData");
        DelayUtils.runOnBackground(() -> loadAllQuadrants());
    }

    /**
     * Completion callback of the high quadrant's edit dialog: shows the possibly renamed title at
     * once, then re-reads the quadrant's task list from the manager in the background.
     */
    private void refreshHighTitle() {
        FourQuadrants quadrants = FourQuadrantsAction.getQuadrants(3);
        levelHighTitle.setText(quadrants.getName());
        DelayUtils.runOnBackground(() -> loadHighTasks());
    }

    private void refreshLowTitle() {
        FourQuadrants lowQuadrants = FourQuadrantsAction.getQuadrants(1);
        levelLowTitle.setText(lowQuadrants.getName());
        DelayUtils.runOnBackground(() -> loadLowTasks());
    }


    private void refreshMiddleTitle() {
        FourQuadrants middleQuadrants = FourQuadrantsAction.getQuadrants(2);
        levelMiddleTitle.setText(middleQuadrants.getName());
        DelayUtils.runOnBackground(() -> loadMiddleTasks());
    }


    private void refreshNoTitle() {
        FourQuadrants noQuadrants = FourQuadrantsAction.getQuadrants(0);
        levelNoTitle.setText(noQuadrants.getName());
        DelayUtils.runOnBackground(() -> loadNoTasks());
    }

    /**
     * Must run before any loading, since every provider and load-more handler here points at
     * quadrantManager or these adapters. Each quadrant list gets a FourQuadrantsAdapter for its
     * level, a diff callback, display mode 3, a provider that reads the manager's list for that
     * level, and a load-more handler that pages that level.
     */
    private void initAdapters() {
        // Each quadrant's transform animation is drawn relative to anim_layout.
        highTransformationLayout.setZOrder(R.id.anim_layout);
        middleTransformationLayout.setZOrder(R.id.anim_layout);
        lowTransformationLayout.setZOrder(R.id.anim_layout);
        noTransformationLayout.setZOrder(R.id.anim_layout);

        highTaskList.setLayoutManager(new LinearLayoutManager(getActivity()));
        highAdapter = new FourQuadrantsAdapter(3);
        highAdapter.setDiffCallback(new TaskDiffCallback());
        highAdapter.setDisplayMode(3);
        highAdapter.setDataProvider(this::getHighTasks);
        highAdapter.getLoadMoreModule().setOnLoadMoreListener(this::reloadHighTasks);
        highTaskList.setAdapter(highAdapter);

        middleTaskList.setLayoutManager(new LinearLayoutManager(getActivity()));
        middleAdapter = new FourQuadrantsAdapter(2);
        middleAdapter.setDiffCallback(new TaskDiffCallback());
        middleAdapter.setDisplayMode(3);
        middleAdapter.setDataProvider(this::getMiddleTasks);
        middleAdapter.getLoadMoreModule().setOnLoadMoreListener(this::reloadMiddleTasks);
        middleTaskList.setAdapter(middleAdapter);

        lowTaskList.setLayoutManager(new LinearLayoutManager(getActivity()));
        lowAdapter = new FourQuadrantsAdapter(1);
        lowAdapter.setDiffCallback(new TaskDiffCallback());
        lowAdapter.setDisplayMode(3);
        lowAdapter.setDataProvider(this::getLowTasks);
        lowAdapter.getLoadMoreModule().setOnLoadMoreListener(this::reloadLowTasks);
        lowTaskList.setAdapter(lowAdapter);

        noTaskList.setLayoutManager(new LinearLayoutManager(getActivity()));
        noAdapter = new FourQuadrantsAdapter(0);
        noAdapter.setDiffCallback(new TaskDiffCallback());
        noAdapter.setDisplayMode(3);
        noAdapter.setDataProvider(this::getNoTasks);
        noAdapter.getLoadMoreModule().setOnLoadMoreListener(this::reloadNoTasks);
        noTaskList.setAdapter(noAdapter);

        expandTaskList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The expanded list has no provider or load-more listener yet; the level*Expand click
        // handlers install them for the quadrant being opened.
        expandAdapter = new TaskListAdapter();
        expandAdapter.setViewMode(3);
        expandAdapter.setExpandMode(true);
        expandTaskList.setAdapter(expandAdapter);
        // Swipe and drag handling for the expanded list needs the parent's drawView and the
        // activity's batch edit manager, so it is attached only when the parent is a
        // TaskViewFragment.
        if (getParentFragment() instanceof TaskViewFragment) {
            TaskItemTouchHelperCallback callback = new TaskItemTouchHelperCallback(
                    (AppCompatActivity) getContext(), expandAdapter);
            callback.setDrawView(((TaskViewFragment) getParentFragment()).drawView);
            callback.setBatchEditManager(((MainActivity) getActivity()).getBatchEditManager());
            // The list provider returns the expanded quadrant's current list, or null when no
            // quadrant is expanded.
            callback.setListProvider(this::getTransformedLevelTasks);
            new ItemTouchHelper(callback).attachToRecyclerView(expandTaskList);
        }

        quadrantManager = new FourQuadrantsManager();

        // Each quadrant list gets its own drag callback that knows its level and reports drags
        // back to this fragment through onDragging and onDragFinished.
        QuadrantDragCallback noDragCallback = new QuadrantDragCallback(noAdapter, 0);
        noDragCallback.setTouchCallback(this);
        new ItemTouchHelper(noDragCallback).attachToRecyclerView(noTaskList);

        QuadrantDragCallback lowDragCallback = new QuadrantDragCallback(lowAdapter, 1);
        lowDragCallback.setTouchCallback(this);
        new ItemTouchHelper(lowDragCallback).attachToRecyclerView(lowTaskList);

        QuadrantDragCallback middleDragCallback = new QuadrantDragCallback(middleAdapter, 2);
        middleDragCallback.setTouchCallback(this);
        new ItemTouchHelper(middleDragCallback).attachToRecyclerView(middleTaskList);

        QuadrantDragCallback highDragCallback = new QuadrantDragCallback(highAdapter, 3);
        highDragCallback.setTouchCallback(this);
        new ItemTouchHelper(highDragCallback).attachToRecyclerView(highTaskList);
    }

    private List parseCachedTasks(String json) {
        Gson gson = new Gson();
        List tasks = new ArrayList();
        if (!TextUtils.isEmpty(json)) {
            JsonArray jsonArray = gson.fromJson(json, JsonArray.class);
            for (int i = 0; i < jsonArray.size(); i++) {
                String temp = jsonArray.get(i).toString();
                if (!TextUtils.isEmpty(temp)) {
                    if (temp.length() > 300) {
                        tasks.add(gson.fromJson(temp, Task.class));
                    } else {
                        tasks.add(gson.fromJson(temp, CommonGroup.class));
                    }
                }
            }
        }
        return tasks;
    }

    /**
     * 加载四象限数据
     */
    private void loadAllQuadrants() {
        FourQuadrants highQuadrants = FourQuadrantsAction.getQuadrants(3);
        FourQuadrants middleQuadrants = FourQuadrantsAction.getQuadrants(2);
        FourQuadrants lowQuadrants = FourQuadrantsAction.getQuadrants(1);
        FourQuadrants noQuadrants = FourQuadrantsAction.getQuadrants(0);
        quadrantManager.loadData();
        List highTasks = quadrantManager.getTaskList(3);
        List middleTasks = quadrantManager.getTaskList(2);
        List lowTasks = quadrantManager.getTaskList(1);
        List noTasks = quadrantManager.getTaskList(0);
        DelayUtils.runOnMain(() -> updateViews(highQuadrants, middleQuadrants, lowQuadrants,
                noQuadrants, highTasks, middleTasks, lowTasks, noTasks));
    }

    /**
     * Main-thread half of loadAllQuadrants. The counts shown in brackets come from the manager's
     * fields rather than from the list sizes.
     */
    private void updateViews(FourQuadrants highQuadrants, FourQuadrants middleQuadrants,
                             FourQuadrants lowQuadrants, FourQuadrants noQuadrants, List highTasks,
                             List middleTasks, List lowTasks, List noTasks) {
        // 数据加载完成，可以进行其他操作，比如更新UI
        levelHighTitle.setText(highQuadrants.getName());
        levelMiddleTitle.setText(middleQuadrants.getName());
        levelLowTitle.setText(lowQuadrants.getName());
        levelNoTitle.setText(noQuadrants.getName());

        levelHighNum.setText("(" + quadrantManager.highCount + ")");
        levelMiddleNum.setText("(" + quadrantManager.middleCount + ")");
        levelLowNum.setText("(" + quadrantManager.lowCount + ")");
        levelNoNum.setText("(" + quadrantManager.noCount + ")");

        // 高优先级
        highAdapter.setList(highTasks);
        // 中优先级
        middleAdapter.setList(middleTasks);
        // 低优先级
        lowAdapter.setList(lowTasks);
        // 无优先级
        noAdapter.setList(noTasks);

        // Resets each list's load-more state after the full reload so paging can start again from
        // this first page.
        highAdapter.getLoadMoreModule().loadMoreComplete();
        middleAdapter.getLoadMoreModule().loadMoreComplete();
        lowAdapter.getLoadMoreModule().loadMoreComplete();
        noAdapter.getLoadMoreModule().loadMoreComplete();
        // If a quadrant is expanded, its refreshed rows replace the expanded list too; a new
        // ArrayList is passed so the expanded adapter does not share the list object given to the
        // quadrant adapter.
        if (highTransformationLayout.isTransformed()) {
            expandAdapter.setList(new ArrayList<>(highTasks));
        } else if (middleTransformationLayout.isTransformed()) {
            expandAdapter.setList(new ArrayList<>(middleTasks));
        } else if (lowTransformationLayout.isTransformed()) {
            expandAdapter.setList(new ArrayList<>(lowTasks));
        } else if (noTransformationLayout.isTransformed()) {
            expandAdapter.setList(new ArrayList<>(noTasks));
        }
        expandAdapter.getLoadMoreModule().loadMoreComplete();
    }

    private void setHighTasks(List highTasks) {
        highAdapter.setList(highTasks);
    }

    /**
     * Runs on a background thread; takes the manager's current high list and applies it on the
     * main thread.
     */
    private void loadHighTasks() {
        List highTasks = quadrantManager.getTaskList(3);
        DelayUtils.runOnMain(() -> setHighTasks(highTasks));
    }


    private void setLowTasks(List lowTasks) {
        lowAdapter.setList(lowTasks);
    }

    private void loadLowTasks() {
        List lowTasks = quadrantManager.getTaskList(1);
        DelayUtils.runOnMain(() -> setLowTasks(lowTasks));
    }

    private void setMiddleTasks(List middleTasks) {
        middleAdapter.setList(middleTasks);
    }

    private void loadMiddleTasks() {
        List middleTasks = quadrantManager.getTaskList(2);
        DelayUtils.runOnMain(() -> setMiddleTasks(middleTasks));
    }


    private void setNoTasks(List noTasks) {
        noAdapter.setList(noTasks);
    }

    private void loadNoTasks() {
        List noTasks = quadrantManager.getTaskList(0);
        DelayUtils.runOnMain(() -> setNoTasks(noTasks));
    }

    private List getHighTasks() {
        return quadrantManager.getTaskList(3);
    }

    private void reloadHighTasks() {
        requestLevelLoad(3);
    }

    private List getMiddleTasks() {
        return quadrantManager.getTaskList(2);
    }

    private void reloadMiddleTasks() {
        requestLevelLoad(2);
    }

    private List getLowTasks() {
        return quadrantManager.getTaskList(1);
    }

    private void reloadLowTasks() {
        requestLevelLoad(1);
    }

    private List getNoTasks() {
        return quadrantManager.getTaskList(0);
    }

    private void reloadNoTasks() {
        requestLevelLoad(0);
    }

    /**
     * Checked in order high, middle, low, none; only one quadrant is expected to be expanded at a
     * time. Returns null when none is.
     */
    private List getTransformedLevelTasks() {
        if (highTransformationLayout.isTransformed()) {
            return quadrantManager.getTaskList(3);
        }
        if (middleTransformationLayout.isTransformed()) {
            return quadrantManager.getTaskList(2);
        }
        if (lowTransformationLayout.isTransformed()) {
            return quadrantManager.getTaskList(1);
        }
        if (noTransformationLayout.isTransformed()) {
            return quadrantManager.getTaskList(0);
        }
        return null;
    }

    // 高优先级数据重新加载
    private void reloadExpandHigh() {
        requestLevelLoad(3);
    }

    private List getExpandHighTasks() {
        return quadrantManager.getTaskList(3);
    }

    // 低优先级数据重新加载
    private void reloadExpandLow() {
        requestLevelLoad(1);
    }

    private List getExpandLowTasks() {
        return quadrantManager.getTaskList(1);
    }

    // 中优先级数据重新加载
    private void reloadExpandMiddle() {
        requestLevelLoad(2);
    }

    private List getExpandMiddleTasks() {
        return quadrantManager.getTaskList(2);
    }

    // 无优先级数据重新加载
    private void reloadExpandNo() {
        requestLevelLoad(0);
    }

    private List getExpandNoTasks() {
        return quadrantManager.getTaskList(0);
    }

    public void setListener(ExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDragging(float x, float y, Bitmap bitmap, Task task, int quadrant) {
        if (dragImage.getVisibility() != View.VISIBLE) {
            dragImage.setVisibility(View.VISIBLE);
            dragImage.setImageBitmap(bitmap);
        }
        // The offset comes from the quadrant the row is shown in, not from the task's level: a
        // quadrant filtered by tags or projects shows tasks of any level.
        if (quadrant == Task.LEVEL_NO) {
            // Converts list coordinates to fragment coordinates: quadrants on the right add their
            // column's x, quadrants on the second row add the second row's y, and every quadrant
            // adds a 16 dp and 25 dp inset.
            x += noTransformationParentLayout.getX() + SizeUtils.dp2px(16);
            y += secondLine.getY() + SizeUtils.dp2px(25);
        } else if (quadrant == Task.LEVEL_LOW) {
            x += SizeUtils.dp2px(16);
            y += secondLine.getY() + SizeUtils.dp2px(25);
        } else if (quadrant == Task.LEVEL_MIDDLE) {
            x += middleTransformationLayout.getX() + SizeUtils.dp2px(16);
            y += SizeUtils.dp2px(25);
        } else if (quadrant == Task.LEVEL_HIGH) {
            x += SizeUtils.dp2px(16);
            y += SizeUtils.dp2px(25);
        }
        dragImage.setX(x);
        dragImage.setY(y);
        // The centre of the floating image, not the touch point, decides which quadrant is under
        // the drag.
        updateLevelByPosition((int) (dragImage.getX() + dragImage.getWidth() / 2), (int) (dragImage.getY() + dragImage.getHeight() / 2));
    }

    public int getSelectedLevel() {
        return selectedLevel;
    }

    /**
     * 根据坐标更新选择的优先级
     */
    public void updateLevelByPosition(int x, int y) {
        // Skipped once the bound views are gone.
        if (highLevelLayout != null) {
            int level = INVALID_LEVEL;
            // 判断在哪个象限
            if (x >= SizeUtils.dp2px(15)
                    && x <= highLevelLayout.getWidth() + SizeUtils.dp2px(15) && y >= 0
                    && y <= highLevelLayout.getHeight()) {
                // 高优先级
                level = 3;
            } else if (x >= SizeUtils.dp2px(15) + middleTransformationLayout.getX()
                    && x <= SizeUtils.dp2px(15) + middleTransformationLayout.getX() + middleLevelLayout.getWidth() && y >= 0
                    && y <= middleLevelLayout.getHeight()) {
                // 中优先级
                level = 2;
            } else if (x >= SizeUtils.dp2px(15)
                    && x <= lowLevelLayout.getWidth() + SizeUtils.dp2px(15) && y >= secondLine.getY()
                    && y <= secondLine.getY() + lowLevelLayout.getHeight()) {
                // 低优先级
                level = 1;
            } else if (x >= SizeUtils.dp2px(15) + noTransformationParentLayout.getX()
                    && x <= SizeUtils.dp2px(15) + noTransformationParentLayout.getX() + noLevelLayout.getWidth() && y >= secondLine.getY()
                    && y <= secondLine.getY() + noLevelLayout.getHeight()) {
                // 无优先级
                level = 0;
            }

            // 记录选择的优先级
            selectedLevel = (level == INVALID_LEVEL) ? 0 : level;

            updateHighlightedLevel(level);

        }
    }

    /**
     * Ends a drag: clears the target and removes any highlight.
     */
    public void cancel() {
        selectedLevel = 0;
        updateHighlightedLevel(INVALID_LEVEL);
    }


    @OnClick(R.id.expand_layout)
    public void expandLayout() {
        // 展开详情选择了对应优先级任务，并点击空白处需要收回对应优先级的任务列表
        if (highTransformationLayout.isTransformed()) {
            highTransformationLayout.finishTransform();
        } else if (middleTransformationLayout.isTransformed()) {
            middleTransformationLayout.finishTransform();
        } else if (lowTransformationLayout.isTransformed()) {
            lowTransformationLayout.finishTransform();
        } else if (noTransformationLayout.isTransformed()) {
            noTransformationLayout.finishTransform();
        }
        if (listener != null) {
            listener.onExpandChanged(null, false);
        }
    }

    @OnClick(R.id.high_level_edit)
    public void highLevelEdit() {
        // Opens the edit dialog for quadrant 3; when it completes, refreshHighTitle shows the new
        // name and reloads that list.
        FourQuadrantsEditDialog.newInstance(3)
                .setCompleteListener(this::refreshHighTitle)
                .show(getChildFragmentManager(), "high_layout");

    }

    @OnClick(R.id.level_high_expand)
    void levelHighExpand() {
        selectedLevel = 3;
        expandAdapter.setGroupIndex(3);
        expandAdapter.setList(new ArrayList<>(highAdapter.getData()));
        expandAdapter.getLoadMoreModule().setOnLoadMoreListener(this::reloadExpandHigh);
        expandAdapter.setDataProvider(this::getExpandHighTasks);
        highTransformationLayout.startTransform();
        if (listener != null) {
            listener.onExpandChanged(levelHighTitle.getText().toString(), true);
        }
    }

    @OnClick(R.id.low_level_edit)
    public void lowLevelEdit() {
        FourQuadrantsEditDialog.newInstance(1)
                .setCompleteListener(this::refreshLowTitle)
                .show(getChildFragmentManager(), "low_layout");
    }


    @OnClick(R.id.level_low_expand)
    void levelLowExpand() {
        selectedLevel = 1;
        expandAdapter.setGroupIndex(1);
        expandAdapter.setList(new ArrayList<>(lowAdapter.getData()));
        expandAdapter.getLoadMoreModule().setOnLoadMoreListener(this::reloadExpandLow);
        expandAdapter.setDataProvider(this::getExpandLowTasks);
        lowTransformationLayout.startTransform();
        if (listener != null) {
            listener.onExpandChanged(levelLowTitle.getText().toString(), true);
        }
    }


    @OnClick(R.id.middle_level_edit)
    public void middleLevelEdit() {
        FourQuadrantsEditDialog.newInstance(2)
                .setCompleteListener(this::refreshMiddleTitle)
                .show(getChildFragmentManager(), "middle_layout");
    }


    @OnClick(R.id.level_middle_expand)
    void levelMiddleExpand() {
        selectedLevel = 2;
        expandAdapter.setGroupIndex(2);
        expandAdapter.setList(new ArrayList<>(middleAdapter.getData()));
        expandAdapter.getLoadMoreModule().setOnLoadMoreListener(this::reloadExpandMiddle);
        expandAdapter.setDataProvider(this::getExpandMiddleTasks);
        middleTransformationLayout.startTransform();
        if (listener != null) {
            listener.onExpandChanged(levelMiddleTitle.getText().toString(), true);
        }
    }

    @OnClick(R.id.no_level_edit)
    public void noLevelEdit() {
        FourQuadrantsEditDialog.newInstance(0)
                .setCompleteListener(this::refreshNoTitle)
                .show(getChildFragmentManager(), "no_layout");
    }


    @OnClick(R.id.level_no_expand)
    void levelNoExpand() {
        selectedLevel = 0;
        expandAdapter.setGroupIndex(0);
        expandAdapter.setList(new ArrayList<>(noAdapter.getData()));
        expandAdapter.getLoadMoreModule().setOnLoadMoreListener(this::reloadExpandNo);
        expandAdapter.setDataProvider(this::getExpandNoTasks);
        noTransformationLayout.startTransform();
        if (listener != null) {
            listener.onExpandChanged(levelNoTitle.getText().toString(), true);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onCreateView, so each view creation adds exactly one
        // registration.
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before needsReload is set, but the event handlers still do nothing until
        // onResume has cleared needsReload.
        EventBus.getDefault().register(this);
        // A new view has fresh, unbound lists, so the next onResume must build adapters and load
        // again.
        needsReload = true;
        View view = inflater.inflate(R.layout.fragment_four_quadrants, container, false);
        ButterKnife.bind(this, view);
        HomeAddInputFragment.applyBottomInset(view, 72);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 仅在需要重新加载时才加载数据
        if (needsReload) {
            LogUtils.d("startLoad : FourQuadrantsFragment");
            needsReload = false;
            initAdapters();
            loadTasks();
        }
        ((MainActivity) getActivity()).getBatchEditManager().setGroupEditEnabled(false);

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDragFinished(int level, Task task) {
        dragImage.setVisibility(View.GONE);
        if (selectedLevel != level) {
            // 执行数据赋值
            FourQuadrants quadrants = FourQuadrantsAction.getQuadrants(selectedLevel);
            if ((!quadrants.getTagList().isEmpty() || quadrants.getProjectList().size() == 1 || quadrants.getLevelList().size() == 1) && quadrants.getDateList().isEmpty()) {
                applyQuadrantToTask(quadrants, task, level);
                // Posting RefreshEvent makes onMessageEvent run loadTasks, which reloads every
                // quadrant with the updated task.
                EventBus.getDefault().post(new RefreshEvent());
            }
        }
        // Runs on every drop, applied or not, so the highlight and selected target never carry
        // over to the next drag.
        cancel();
    }

    /**
     * Implemented by the host to react when a quadrant is expanded or collapsed; title is null on
     * collapse.
     */
    public interface ExpandListener {
        void onExpandChanged(String title, boolean expand);
    }
}
