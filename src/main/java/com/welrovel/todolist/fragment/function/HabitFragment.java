/*
 * Shows the user's habit tasks in a list that supports swipe-to-delete and drag sorting, with two
 * tabs: active habits, and, in complete mode, habits whose repeat has ended. Loading runs off the
 * main thread in loadTasks, which filters the repository's habits and sorts them by the configured
 * sort type. It then posts the result to showTasks on the UI thread. EventBus refresh events and
 * tab clicks trigger reloads, but only after the first onResume has built the views. Dragging is
 * allowed only under default sorting; when a drag ends, the new order is merged with the
 * remembered default order in dataList and saved.
 */
package com.welrovel.todolist.fragment.function;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.adapter.task.TaskListAdapter3;
import com.welrovel.todolist.database.action.HabitPageSortAction;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import event.BackgroundRefreshedEvent;
import event.HabitRefreshEvent;
import event.RefreshEvent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class HabitFragment extends Fragment {

    @BindView(R.id.habit_list)
    SwipeRecyclerView habitListView;
    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;
    @BindView(R.id.complete_habit)
    TextView completeHabit;
    @BindView(R.id.un_complete_habit)
    TextView unCompleteHabit;

    /**
     * When true the list shows only ended habits; when false it shows habits that have not ended.
     * The tab clicks flip this, and each one reloads.
     */
    private boolean completeMode = false;

    /**
     * 首次加载
     */
    private boolean firstLoad = true;
    /**
     * 数据集合
     */
    private List<Object> dataList = new ArrayList<>();
    /**
     * 适配器
     */
    private TaskListAdapter3 adapter;

    /**
     * Clips the tab labels to a rounded rectangle with a fixed 250dp corner radius, recomputed
     * from the view's current drawing bounds whenever the outline is requested.
     */
    ViewOutlineProvider roundOutline = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            outline.setRoundRect(rect, SizeUtils.dp2px(250.0F));
        }
    };

    /**
     * Handlers run on the main thread. Before the first onResume the views and adapter are not set
     * up, so events are ignored while firstLoad is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent refreshEvent) {
        if (!firstLoad) {
            reloadData();
        }
    }

    /**
     * Takes the same reload path as the general refresh event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HabitRefreshEvent habitRefreshEvent) {
        if (!firstLoad) {
            reloadData();
        }
    }

    /**
     * Re-reads the themed list background from the skin resources, so a background change applies
     * without reloading the data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BackgroundRefreshedEvent backgroundRefreshedEvent) {
        if (!firstLoad) {
            habitListView.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_theme_content_10));
        }
    }

    /**
     * 加载任务
     */
    private void loadTasks() {
        // Runs on a background thread via reloadData. It must not touch views, which is why its
        // last step posts to the UI thread.
        List<Task> tasks = TaskRepository.getHabitTasks();
        // oldTasks becomes the list that is finally shown, newTasks holds status-1 tasks that go
        // after it, and tempTaskList holds the active habits before they are split.
        List<Object> oldTasks = new ArrayList<>();
        List<Object> tempTaskList = new ArrayList<>();
        List<Object> newTasks = new ArrayList<>();

        int order = TaskConfigAction.getHabitSortType();
        // Per-task values used by the default sort; tasks absent from the map count as 0.0.
        Map<Long, Double> completionRateMap = HabitPageSortAction.getSortMap();
        for (Task task : tasks) {
            // In complete mode only ended habits are kept, each marked status -1, so newTasks
            // stays empty.
            if (completeMode) {
                if (RepeatTaskManager.getInstance().isTaskEnded(task)) {
                    task.setHabitStatus(-1);
                    oldTasks.add(task);
                }
            } else {
                if (RepeatTaskManager.getInstance().isTaskEnded(task)) {
                    continue;
                }
                // A habit that does not repeat on the checked date is dropped when the show-today
                // setting is on. Otherwise it stays but is marked status 1, which later places it
                // below the others and keeps drags from crossing it.
                if (!RepeatTaskManager.getInstance().isRepeatOnDate(task, 0L)) {
                    if (TaskConfigAction.isShowHabitToday()) {
                        continue;
                    }
                    task.setHabitStatus(1);
                }
                tempTaskList.add(task);
            }
        }
        // 默认排序下保留的任务顺序
        List<Object> orderedTasks = new ArrayList<>();
        // Ended habits are sorted directly by the configured type.
        if (completeMode) {
            sortTasks(oldTasks, order, completionRateMap);
        } else if (order == 0) {
            sortByCompletion(tempTaskList, completionRateMap);
            for (Object o : tempTaskList) {
                Task task = (Task) o;
                if (task.getHabitStatus() == 1) {
                    newTasks.add(task);
                } else {
                    oldTasks.add(task);
                }
            }
            orderedTasks.addAll(tempTaskList);
        } else {
            for (Object o : tempTaskList) {
                Task task = (Task) o;
                if (task.getHabitStatus() == 1) {
                    newTasks.add(task);
                } else {
                    oldTasks.add(task);
                }
            }
            sortTasks(oldTasks, order, completionRateMap);
        }
        // 已完成习惯移到底部
        oldTasks.addAll(newTasks);
        // orderedTasks is empty except in the active tab under default order, so loads in any
        // other mode clear dataList.
        DelayUtils.runOnUiThread(() -> {
            showTasks(orderedTasks, order, oldTasks);
        });
    }

    /**
     * 展示任务
     * @param newTasks      默认排序下的任务顺序
     * @param order         排序方式
     * @param showTasks     列表展示的任务
     */
    private void showTasks(List newTasks, int order, List showTasks) {
        // Remembers the default-order list for mergeWithOrder; it is empty outside the active
        // tab's default order.
        dataList = newTasks;
        // 仅默认排序允许拖动排序
        habitListView.setLongPressDragEnabled(order == 0);
        // An empty result hides the list and shows the tip layout instead.
        if (showTasks.size() > 0) {
            habitListView.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
        } else {
            habitListView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        }
        adapter.setNewInstance(showTasks);
    }

    /**
     * 列表状态发生改变
     */
    private void onItemStateChanged(RecyclerView.ViewHolder viewHolder, int i) {
        // 只有普通排序才需要保存排序数据
        if (i == OnItemStateChangedListener.ACTION_STATE_IDLE && TaskConfigAction.getHabitSortType() == 0) {
            // Saves only when a drag settles to idle and the stored sort type is default. The sort
            // type is read from config again rather than taken from the last load.
            saveTaskOrder();
        }
    }

    /**
     * 创建侧滑菜单
     */
    private void createSwipeMenu(SwipeMenu sourceMenu, SwipeMenu rightMenu, int viewType) {
        // Every row gets the same single red delete action on the right, 80dp wide and full row
        // height, whatever its view type.
        SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
        deleteItem.setText(R.string.delete);
        deleteItem.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
        deleteItem.setBackground(R.color.red);
        deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        deleteItem.setWidth(SizeUtils.dp2px(80.0F));
        rightMenu.addMenuItem(deleteItem);
    }

    /**
     * 侧滑菜单的点击事件
     */
    private void onItemMenuClick(SwipeMenuBridge menuBridge, int position) {
        // The menu is closed before the row is removed. The item is looked up by adapter position
        // and taken out of the list before the repository delete; non-Task rows are left alone.
        menuBridge.closeMenu();
        Object o = adapter.getData().get(position);
        if (o instanceof Task) {
            Task task = (Task) o;
            adapter.remove(task);
            TaskRepository.deleteTask(task, true);
        }
    }

    /**
     * 列表子项的点击事件
     */
    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Opens the habit detail screen, passing the task id under the key taskId.
        Task task = (Task) (baseQuickAdapter.getData().get(position));
        Bundle bundle = new Bundle();
        bundle.putLong("taskId", task.getTaskId());
        IntentUtils.startActivityWithBundle(getContext(), HabitExpandActivity.class, bundle);
    }

    /**
     * 按 Map 中的数值降序排列，不存在的按 0 处理
     * @param sortList          排序集合
     * @param completionRateMap 数值集合
     */
    private void sortByCompletion(List<Object> sortList, Map<Long, Double> completionRateMap) {
        // Zero or one item, or a missing or empty map, leaves the order unchanged. Example: with
        // map {A: 0.8, B: 0.3} and C absent, the result is A, B, C, since C counts as 0.0.
        if (sortList == null || sortList.size() < 2 || completionRateMap == null || completionRateMap.isEmpty()) {
            return;
        }
        sortList.sort((arg0, arg1) -> {
            // 从 Map 中取值，不存在时默认为 0.0
            double val0 = arg0 instanceof Task ? completionRateMap.getOrDefault(((Task) arg0).getTaskId(), 0.0) : 0.0;
            double val1 = arg1 instanceof Task ? completionRateMap.getOrDefault(((Task) arg1).getTaskId(), 0.0) : 0.0;
            // 降序排列：数值大的排在前面
            return Double.compare(val1, val0);
        });
    }


    /**
     * 按任务等级降序排列
     * @param arg0 任务 1
     * @param arg1 任务 2
     */
    private int compareByLevel(Object arg0, Object arg1) {
        // Higher level comes first: with a level-3 task as arg0 and a level-1 task as arg1, 1 - 3
        // = -2 is negative, so the level-3 task sorts first.
        return ((Task) arg1).getLevel() - ((Task) arg0).getLevel();
    }

    /**
     * 按任务标题升序排列
     * @param cn 中文比较器
     * @param arg0 任务 1
     * @param arg1 任务 2
     */
    private int compareByTitle(Comparator<Object> cn, Object arg0, Object arg1) {
        // 获取任务标题
        String title0 = ((Task) arg0).getTitle();
        // Titles are compared with the collation rules of the Chinese locale rather than by raw
        // character code.
        String title1 = ((Task) arg1).getTitle();
        return cn.compare(title0, title1);
    }


    /**
     * 按任务清单降序排列
     * @param arg0 任务 1
     * @param arg1 任务 2
     */
    private int compareByProjectId(Object arg0, Object arg1) {
        // A larger project id comes first, so tasks of the same list end up next to each other.
        return Long.compare(((Task) arg1).getProjectId(), ((Task) arg0).getProjectId());
    }

    /**
     * 合并任务并保持原有顺序
     * @param allTasks  当前列表中的任务
     */
    private List<Object> mergeWithOrder(List<Object> allTasks) {
        // old and completed receive the current list's tasks split by status, each keeping the
        // order the user has just dragged them into.
        List<Object> old = new ArrayList<>();
        List<Object> completed = new ArrayList<>();
        List<Object> result = new ArrayList<>();
        int oldIndex = 0, completedIndex = 0;

        // 分离已完成和未完成项目
        for (Object o : allTasks) {
            if (!(o instanceof Task)) {
                continue;
            }
            if (((Task) o).getHabitStatus() == 1) {
                completed.add(o);
            } else {
                old.add(o);
            }
        }
        // 保留原有顺序
        for (Object o : dataList) {
            if (!(o instanceof Task)) {
                continue;
            }
            // Each status slot in the remembered list is filled with the next task of that status
            // from the current list. This keeps the interleaving of statuses while each group
            // takes its new order. Example: remembered [N, C, N] and current [N2, N1, C1], where
            // only C-tasks have status 1, give [N2, C1, N1].
            if (((Task) o).getHabitStatus() == 1) {
                if (completedIndex < completed.size()) {
                    result.add(completed.get(completedIndex++));
                }
            } else {
                if (oldIndex < old.size()) {
                    result.add(old.get(oldIndex++));
                }
            }
        }
        // 添加剩余的未完成项目
        while (oldIndex < old.size()) {
            // Tasks beyond the remembered slots are appended, the others first and the status-1
            // ones last.
            result.add(old.get(oldIndex++));
        }
        // 添加剩余的已完成项目到列表底部
        while (completedIndex < completed.size()) {
            result.add(completed.get(completedIndex++));
        }
        return result;
    }

    /**
     * 保存习惯排序数据
     */
    private void saveTaskOrder() {
        // 已完成列表直接保存当前顺序
        if (completeMode) {
            // In complete mode, and whenever no default order is remembered, the adapter's order
            // is saved as it is.
            HabitPageSortAction.saveSort(adapter.getData());
            return;
        }
        if (dataList.isEmpty()) {
            HabitPageSortAction.saveSort(adapter.getData());
            return ;
        }
        // The merged list is also kept as the remembered order for the next drag.
        List<Object> allTasks = mergeWithOrder(adapter.getData());
        HabitPageSortAction.saveSort(allTasks);
        dataList = allTasks;
    }

    /**
     * 根据排序类型对任务集合进行排序
     * @param sort                  任务集合
     * @param sort2                 排序类型
     * @param completionRateMap     默认排序使用的数值集合
     */
    private void sortTasks(List<Object> sort, int sort2, Map<Long, Double> completionRateMap) {
        // Fewer than two items need no sorting.
        if (sort.size() < 2) {
            return ;
        }
        // 默认排序
        if (sort2 == 0) {
            // Sort types other than 0, 3, 4 and 6 leave the list in repository order.
            sortByCompletion(sort, completionRateMap);
        } else if (sort2 == 3) {
            // 等级排序
            sort.sort(this::compareByLevel);
        } else if (sort2 == 4) {
            // 标题排序
            // 使用中文字符比较器
            Comparator<Object> cn = Collator.getInstance(Locale.CHINA);
            sort.sort((arg0, arg1) -> compareByTitle(cn, arg0, arg1));
        } else if (sort2 == 6) {
            // 按任务清单分类
            sort.sort(this::compareByProjectId);
        }
    }

    public static HabitFragment newInstance() {
        return new HabitFragment();
    }

    private void reloadData() {
        // loadTasks posts its own result back to the UI thread.
        DelayUtils.runOnBackground(this::loadTasks);
    }

    private void updateTabStyle() {
        // The selected tab gets white text on the primary color; the other gets dark grey text and
        // no background.
        if (completeMode) {
            completeHabit.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
            unCompleteHabit.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            completeHabit.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            unCompleteHabit.setBackground(null);
        } else {
            unCompleteHabit.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
            completeHabit.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            unCompleteHabit.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            completeHabit.setBackground(null);
        }
    }

    private void initViews() {
        // Both tabs are clipped to the rounded outline.
        unCompleteHabit.setOutlineProvider(roundOutline);
        unCompleteHabit.setClipToOutline(true);
        completeHabit.setOutlineProvider(roundOutline);
        completeHabit.setClipToOutline(true);

        habitListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Dragging starts disabled; showTasks enables it once a load under default order arrives.
        habitListView.setLongPressDragEnabled(false);
        habitListView.setNestedScrollingEnabled(false);
        habitListView.setHasFixedSize(true);
        habitListView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                List oldData = adapter.getData();
                // Out-of-range positions and non-Task rows refuse the move.
                if (fromPosition < 0 || toPosition < 0 || fromPosition >= oldData.size() || toPosition >= oldData.size()) {
                    return false;
                }
                Object sourceItem = oldData.get(fromPosition);
                Object targetItem = oldData.get(toPosition);
                // 类型检查
                if (!(sourceItem instanceof Task) || !(targetItem instanceof Task)) {
                    return false;
                }
                Task sourceTask = (Task) sourceItem;
                Task targetTask = (Task) targetItem;
                // 检查habitStatus状态是否一致，不一致不允许移动
                if (sourceTask.getHabitStatus() != targetTask.getHabitStatus()) {
                    return false;
                }
                // 在数据层面进行移动
                oldData.add(toPosition, oldData.remove(fromPosition));
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            // Swipe-dismiss has no effect; rows are removed only through the swipe menu.
            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        });
        habitListView.setOnItemStateChangedListener(this::onItemStateChanged);
        habitListView.setSwipeMenuCreator(this::createSwipeMenu);
        habitListView.setOnItemMenuClickListener(this::onItemMenuClick);
        // The adapter is created here, so anything that uses it must wait until initViews has run.
        adapter = new TaskListAdapter3(true);
        habitListView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);

        habitListView.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_theme_content_10));

        updateTabStyle();
    }

    @OnClick(R.id.complete_habit)
    void completeHabit() {
        // Switching tabs restyles them at once and reloads in the background.
        completeMode = true;
        updateTabStyle();
        reloadData();
    }

    @OnClick(R.id.un_complete_habit)
    void unCompleteHabit() {
        completeMode = false;
        updateTabStyle();
        reloadData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering here is paired with unregistering in onDestroyView, so each view lifetime
        // registers once.
        EventBus.getDefault().register(this);
        // Reset so that the first resume of a new view initializes it again.
        firstLoad = true;
        View view = inflater.inflate(R.layout.fragment_habit, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after view creation initializes and loads; later resumes rely on
        // events and tab clicks.
        if (firstLoad) {
            LogUtils.d("startLoad : ReplayFragment");
            firstLoad = false;
            initViews();
            reloadData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
