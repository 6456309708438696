/*
 * Runs task search: each edit shows a panel of suggested SearchAction items, built on a background
 * thread once typing pauses for 250 ms, and choosing a suggestion, pressing Done, changing the
 * filter or receiving a refresh event runs the full task query, whose results fill a selectable
 * task list with batch editing and swipe handling. All background work goes through one
 * single-thread executor and results are posted back with DelayUtils.post. Two counters mark
 * request generations: inputSeq for suggestions and actionSeq for task queries; each job captures
 * its number and drops its result if the counter has moved on. refreshHistory, onKeywordChanged
 * and onTasksLoaded switch the tip, history, suggestion, no-result and result panels.
 */
package com.welrovel.todolist.activities.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseFullActivity;
import com.welrovel.todolist.adapter.search.SearchActionAdapter;
import com.welrovel.todolist.adapter.search.SearchHistoryAdapter;
import com.welrovel.todolist.adapter.task.TaskListAdapter;
import com.welrovel.todolist.database.action.SearchHistoryAction;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.entity.SearchHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.filter.SearchFilterDialog;
import com.welrovel.todolist.dialog.LoadingDialog;
import com.welrovel.todolist.entity.SearchAction;
import com.welrovel.todolist.manager.SearchManager;
import com.welrovel.todolist.manager.TaskDetailLoader;
import com.welrovel.todolist.manager.task.BatchEditManager;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.recycler.TaskItemTouchHelperCallback;
import com.welrovel.todolist.view.DrawView;

import event.FilterChangedEvent2;
import event.RefreshEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskSearchActivity extends BaseFullActivity implements TextWatcher {

    /**
     * Milliseconds the typing must pause before suggestions are built.
     */
    private static final long SEARCH_DELAY = 250L;

    /**
     * Drives the batch edit bar over the result list; onKeyUp lets the back key leave edit mode
     * first.
     */
    public BatchEditManager batchEditManager;

    @BindView(R.id.btn_clear)
    ImageView clearBtn;
    @BindView(R.id.search_input)
    EditText searchInput;
    @BindView(R.id.search_tip_layout)
    RelativeLayout searchTipLayout;
    @BindView(R.id.search_no_tip_layout)
    RelativeLayout searchNoTipLayout;
    @BindView(R.id.search_history)
    LinearLayout searchHistory;
    @BindView(R.id.search_history_list)
    RecyclerView searchHistoryList;
    @BindView(R.id.search_result_layout)
    LinearLayout searchResultLayout;
    @BindView(R.id.search_action_layout)
    LinearLayout searchActionLayout;
    @BindView(R.id.search_result_list)
    RecyclerView searchResultList;
    @BindView(R.id.search_action_list)
    RecyclerView searchActionList;
    @BindView(R.id.result_num)
    TextView resultNum;
    @BindView(R.id.tool_bar)
    RelativeLayout toolBar;
    @BindView(R.id.layout_batch_edit)
    RelativeLayout layoutBatchEdit;
    @BindView(R.id.draw_view)
    DrawView drawView;

    private SearchManager searchManager;
    private TaskListAdapter taskAdapter;
    private SearchActionAdapter actionAdapter;
    private SearchHistoryAdapter historyAdapter;
    private LoadingDialog loadingDialog;
    private SearchAction searchAction;
    /**
     * Snapshot written by onKeywordChanged and read when the delayed searchTask fires, so the
     * suggestion job uses the text and generation of the last keystroke.
     */
    private String pendingKeyword;
    private int searchId;
    /**
     * Runs jobs one at a time in submission order; a superseded job still holds the thread until
     * it reaches its next generation check.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Generation of suggestion requests, raised by each non-empty edit and by cancelPendingSearch.
     */
    private final AtomicInteger inputSeq = new AtomicInteger();
    /**
     * Generation of task queries, raised by startSearch, invalidateResults and onDestroy.
     */
    private final AtomicInteger actionSeq = new AtomicInteger();
    /**
     * Set first in onDestroy and checked at every stage, so late jobs and posted callbacks return
     * without touching views.
     */
    private boolean destroyed = false;

    /**
     * Registered with TaskContentAction so task changes rerun the current search; the same
     * instance must be passed when removing it.
     */
    private final Runnable dataChangedTask = () -> refreshResults();
    /**
     * Kept as one instance so removeCallbacks can cancel a pending debounce.
     */
    private final Runnable searchTask = () -> scheduleSearch();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent refreshEvent) {
        // Does nothing until a search has run; otherwise it reruns the last action with a fresh
        // generation.
        SearchAction action = searchAction;
        if (action == null) {
            return;
        }
        startSearch(action);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterChangedEvent2 filterChangedEvent) {
        // Rebuilds an "all" action from the current text, or uses null when empty, and searches
        // either way; a null action still queries but saves no history.
        if (TextUtils.isEmpty(searchInput.getText())) {
            searchAction = null;
        }else {
            // 创建搜索项
            searchAction = new SearchAction(getString(R.string.search_action_all, searchInput.getText()), SearchAction.ACTION_TYPE_ALL);
            searchAction.setKey(searchInput.getText().toString());
        }
        startSearch(searchAction);
    }

    private void cancelPendingSearch() {
        // Raising inputSeq makes any suggestion job already running or posted stale, and removing
        // the callback stops a debounce that has not fired yet.
        inputSeq.incrementAndGet();
        DelayUtils.removeCallbacks(searchTask);
    }

    private void invalidateResults() {
        // Any task query in flight can no longer deliver, so its loading dialog is dismissed here.
        actionSeq.incrementAndGet();
        if (loadingDialog != null) {
            loadingDialog.dismissDelayed();
        }
    }

    private void submitTask(Runnable r) {
        // Work is dropped after destruction; a rejection racing with shutdownNow is swallowed for
        // the same reason.
        if (destroyed || executor.isShutdown()) return;
        try {
            executor.execute(r);
        } catch (RejectedExecutionException ignored) {}
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_task_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        searchManager = new SearchManager();
        loadingDialog = new LoadingDialog(this).init().setMessage(getString(R.string.is_search_task_loading));
        TaskContentAction.addPendingTask(dataChangedTask);
        setupViews();
        // Must follow setupViews, since refreshHistory uses historyAdapter created there.
        showHistoryAndFocus();
    }

    private void setupViews() {
        // Pads the toolbar below the status bar, falling back to 24 dp when the reported height is
        // 0.
        toolBar.setPadding(0, BarUtils.getStatusBarHeight() == 0 ? SizeUtils.dp2px(24.0F) : BarUtils.getStatusBarHeight(), 0, 0);
        searchInput.addTextChangedListener(this);
        searchActionList.setLayoutManager(new LinearLayoutManager(this));
        actionAdapter = new SearchActionAdapter(new ArrayList<>());
        searchActionList.setAdapter(actionAdapter);
        searchHistoryList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        historyAdapter = new SearchHistoryAdapter(new ArrayList<>());
        searchHistoryList.setAdapter(historyAdapter);
        taskAdapter = new TaskListAdapter(true);
        taskAdapter.setDisplayMode(4);
        taskAdapter.setSelectMode(true);
        searchResultList.setLayoutManager(new LinearLayoutManager(this));
        searchResultList.setAdapter(taskAdapter);

        batchEditManager = new BatchEditManager(this, layoutBatchEdit, 0);
        batchEditManager.setGroupEditEnabled(false);
        TaskItemTouchHelperCallback taskItemTouchHelperCallback = new TaskItemTouchHelperCallback(this, taskAdapter);
        // Item dragging is turned off; the callback still gets the batch edit manager and draw
        // view.
        taskItemTouchHelperCallback.setDragEnabled(false);
        taskItemTouchHelperCallback.setBatchEditManager(batchEditManager);
        taskItemTouchHelperCallback.setDrawView(drawView);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(taskItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(searchResultList);

        searchInput.setOnEditorActionListener(this::onEditorAction);

        bindAdapterListeners();
    }

    private void bindAdapterListeners() {
        actionAdapter.setOnItemClickListener(this::onActionItemClick);
        historyAdapter.setOnItemClickListener(this::onHistoryItemClick);
    }

    private void showHistoryAndFocus() {
        refreshHistory();
        // The keyboard is requested 200 ms later through DelayUtils rather than at once.
        DelayUtils.postDelayed(this::showKeyboard, 200L);
    }

    /**
     * Idle state: tip or history depending on stored task history, with the suggestion, no-result
     * and result panels hidden.
     */
    private void refreshHistory() {
        List<SearchHistory> histories = SearchHistoryAction.getSearchHistories(SearchHistory.TYPE_TASK);
        if (histories == null || histories.size() == 0) {
            searchTipLayout.setVisibility(View.VISIBLE);
            searchHistory.setVisibility(View.GONE);
        }else {
            searchTipLayout.setVisibility(View.GONE);
            searchHistory.setVisibility(View.VISIBLE);
            historyAdapter.setNewInstance(SearchHistoryAction.getSearchHistories(SearchHistory.TYPE_TASK));
        }
        searchActionLayout.setVisibility(View.GONE);
        searchNoTipLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_filter)
    void btnFilter() {
        KeyboardUtils.hideSoftInput(searchInput);
        SearchFilterDialog.newInstance()
                .show(getSupportFragmentManager(), "task_filter");
    }

    @OnClick(R.id.sort_bill)
    void sortBill() {

    }

    private void onActionItemClick(BaseQuickAdapter adapter, View v, int position) {
        // A suggestion runs the full task query for that action.
        startSearch(actionAdapter.getItem(position));
    }

    private void onHistoryItemClick(BaseQuickAdapter adapter, View v, int position) {
        // Only sets the text; onTextChanged then schedules suggestions, and no task query runs
        // until one is chosen or Done is pressed.
        searchInput.setText(historyAdapter.getItem(position).getSearchKey());
        searchInput.setSelection(searchInput.getText().length());
    }

    private void showKeyboard() {
        KeyboardUtils.showSoftInput(searchInput);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Empty Done runs the query with a null action, so nothing is saved to history; other
            // text becomes an "all" action keyed on it. Returning false keeps the editor's default
            // handling.
            if (TextUtils.isEmpty(v.getText())) {
                KeyboardUtils.hideSoftInput(searchInput);
                startSearch(null);
            }else {
                SearchAction action = new SearchAction(
                        getString(R.string.search_action_all, v.getText()),
                        SearchAction.ACTION_TYPE_ALL
                );
                action.setKey(v.getText().toString());
                startSearch(action);
            }
        }
        return false;
    }

    private void onTasksLoaded(int seq, String keyword, Map taskMap, List<Task> tasks) {
        // Drops the result if any newer search, edit or destroy raised actionSeq. Example:
        // startSearch takes 5, a keystroke raises it to 6, and the result for 5 is ignored.
        if (destroyed || seq != actionSeq.get()) return;
        // Filter text and task map are set before the list so new rows bind with the right
        // highlight and details.
        taskAdapter.setFilterText(keyword);
        taskAdapter.setTaskMap(taskMap);
        loadingDialog.dismissDelayed();
        if (tasks.size() == 0) {
            searchTipLayout.setVisibility(View.GONE);
            searchHistory.setVisibility(View.GONE);
            searchActionLayout.setVisibility(View.GONE);
            searchNoTipLayout.setVisibility(View.VISIBLE);
            searchResultLayout.setVisibility(View.GONE);
            taskAdapter.setNewInstance(new ArrayList<>());
            searchResultList.setVisibility(View.GONE);
        } else {
            // 查找到结果
            resultNum.setText(getString(R.string.search_result_num, tasks.size()));
            searchTipLayout.setVisibility(View.GONE);
            searchHistory.setVisibility(View.GONE);
            searchActionLayout.setVisibility(View.GONE);
            searchNoTipLayout.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);
            // A copy is handed to the adapter, so it does not share the list built on the worker
            // thread.
            taskAdapter.setNewInstance(new ArrayList<>(tasks));
            searchResultList.setVisibility(View.VISIBLE);
        }
    }

    private void onActionsLoaded(int seq, String keyword, List<SearchAction> actions) {
        // Both the generation and the current text must match, so suggestions for an older input
        // never replace the current ones.
        if (destroyed || seq != inputSeq.get()) return;
        // 输入框内容已变化时忽略此结果
        if (!TextUtils.equals(searchInput.getText().toString(), keyword)) return;
        actionAdapter.setNewInstance(actions);
    }

    /**
     * Called through TaskContentAction when task data changes: a visible result panel reruns the
     * stored action, otherwise non-empty text rebuilds the suggestions; empty text with no results
     * shown does nothing.
     */
    private void refreshResults() {
        if (destroyed) return;
        if (searchAction != null && searchResultLayout != null && searchResultLayout.getVisibility() == View.VISIBLE) {
            startSearch(searchAction);
            return;
        }
        if (searchInput != null && !TextUtils.isEmpty(searchInput.getText())) {
            onKeywordChanged(searchInput.getText().toString());
        }
    }

    private void runActionSearch(String keyword, int seq) {
        loadSearchActions(keyword, seq);
    }

    private void scheduleSearch() {
        // Reads the snapshot before submitting, so a later keystroke cannot change what this job
        // searches.
        int seq = searchId;
        String key = pendingKeyword;
        submitTask(() -> runActionSearch(key, seq));
    }

    private void dismissLoading() {
        if (!destroyed && loadingDialog != null) loadingDialog.dismissDelayed();
    }

    /**
     * Runs on the executor. The generation is checked before and after the query because the query
     * may be slow; history is saved only for a non-null action, and any exception is logged and
     * the dialog closed back through DelayUtils.
     */
    private void runSearch(int seq, SearchAction action, String keyword) {
        try {
            if (destroyed || seq != actionSeq.get()) return;
            List<Task> unfinishedTasks = searchManager.getTasksForAction(action);
            if (destroyed || seq != actionSeq.get()) return;
            if (action != null) {
                SearchHistoryAction.saveSearchHistory(
                        new SearchHistory(action.getKey(), SearchHistory.TYPE_TASK));
            }
            postResults(unfinishedTasks, seq, keyword);
        } catch (Exception e) {
            LogUtils.e(e);
            DelayUtils.post(this::dismissLoading);
        }
    }

    private void postResults(List<Task> tasks, int seq, String keyword) {
        // Task details are built on the worker thread; a null task list yields an empty list,
        // which shows the no-result panel.
        Map taskMap = TaskDetailLoader.buildDetails(tasks);
        List<Task> filteredTasks = new ArrayList<>();
        if (tasks != null) {
            filteredTasks.addAll(tasks);
        }
        DelayUtils.post(() -> onTasksLoaded(seq, keyword, taskMap, filteredTasks));
    }

    /**
     * 加载查询项
     */
    private void loadSearchActions(String input, int seq) {
        // Empty input or a stale generation returns without posting anything.
        if (destroyed || TextUtils.isEmpty(input) || seq != inputSeq.get()) return;
        List<SearchAction> actions = searchManager.buildSearchActions(this, input);
        if (destroyed || seq != inputSeq.get()) return;
        DelayUtils.post(() -> onActionsLoaded(seq, input, actions));
    }

    private void startSearch(SearchAction action) {
        if (destroyed) return;
        // Stored so refresh and filter events can rerun it, then pending suggestions are cancelled
        // and a new generation taken.
        searchAction = action;
        cancelPendingSearch();
        int seq = actionSeq.incrementAndGet();
        // The text is captured now and used later for result highlighting, even if it changes
        // before the query ends.
        String keyword = searchInput.getText().toString();
        loadingDialog.show();
        KeyboardUtils.hideSoftInput(searchInput);
        submitTask(() -> runSearch(seq, action, keyword));
    }

    /**
     * Every edit invalidates running task queries. Empty text returns to the idle panels; other
     * text shows the suggestion panel and restarts the debounce. Typing "a" then "b" quickly posts
     * the task with id n, then removes it and reposts with n+1, so one job runs 250 ms after "b".
     */
    private void onKeywordChanged(String input) {
        // 关键词有变化，使尚在执行的查询失效
        invalidateResults();
        if (TextUtils.isEmpty(input)) {
            cancelPendingSearch();
            clearBtn.setVisibility(View.GONE);
            refreshHistory();
            return;
        }
        clearBtn.setVisibility(View.VISIBLE);
        searchTipLayout.setVisibility(View.GONE);
        searchHistory.setVisibility(View.GONE);
        searchNoTipLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.GONE);
        searchActionLayout.setVisibility(View.VISIBLE);
        // 用新任务替换待执行的任务，以实现防抖
        pendingKeyword = input;
        searchId = inputSeq.incrementAndGet();
        DelayUtils.removeCallbacks(searchTask);
        DelayUtils.postDelayed(searchTask, SEARCH_DELAY);
    }

    @OnClick(R.id.clear_history_btn)
    void clearHistory() {
        SearchHistoryAction.deleteSearchHistory(SearchHistory.TYPE_TASK);
        refreshHistory();
    }

    @OnClick(R.id.btn_back)
    void back() {
        finish();
    }

    @OnClick(R.id.btn_clear)
    void clearInput() {
        // Emptying the text also goes through onKeywordChanged's empty branch.
        searchInput.setText("");
        refreshHistory();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for every edit, including setText from history taps and clearInput.
        onKeywordChanged(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While batch editing, back only leaves edit mode instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && batchEditManager.isEditing()) {
            batchEditManager.exitEditMode();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Set before anything else so callbacks already posted return early; shutdownNow then
        // interrupts a running job, and raising actionSeq makes any posted task result stale.
        destroyed = true;
        EventBus.getDefault().unregister(this);
        TaskContentAction.removePendingTask(dataChangedTask);
        cancelPendingSearch();
        actionSeq.incrementAndGet();
        DelayUtils.removeCallbacks(searchTask);
        executor.shutdownNow();
        if (loadingDialog != null) loadingDialog.dismissDelayed();
        super.onDestroy();
    }
}
