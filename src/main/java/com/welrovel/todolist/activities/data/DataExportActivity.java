/*
 * Lets the user pick which tasks to export, shows how many match, and writes the matching tasks to
 * an .xls file that is then offered through the system share sheet. Every filter choice (scope,
 * tags, projects, dates, members, types, sort, include-completed) is saved through
 * ExportFilterSettings and immediately triggers reloadTasks. reloadTasks runs queryTasks on a
 * background thread, which turns the saved settings into an SQL condition string, queries and
 * sorts the tasks, and hands them back to onTasksLoaded on the UI thread. A request counter drops
 * stale results, and export is refused until the newest load has arrived.
 */
package com.welrovel.todolist.activities.data;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import filter.ExportFilterSettings;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.FilterAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.UserInfoAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.database.entity.filter.FilterExport;
import com.welrovel.todolist.dialog.CommonChoiceDialog;
import com.welrovel.todolist.dialog.filter.MemberFilterChoiceDialog;
import com.welrovel.todolist.dialog.filter.ProjectFilterChoiceDialog;
import com.welrovel.todolist.dialog.filter.TimeFilterDialog;
import com.welrovel.todolist.dialog.sort.ExportSortDialog;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.entity.TimeFilter;
import com.welrovel.todolist.entity.TypeInfo;
import com.welrovel.todolist.manager.TaskSorter;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.ExcelUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DataExportActivity extends BaseToolBarActivity implements ExportSortDialog.ExportCallback {

    @BindView(R.id.all_check)
    ImageView allCheck;

    @BindView(R.id.give_me_check)
    ImageView giveMeCheck;

    @BindView(R.id.self_check)
    ImageView selfCheck;

    @BindView(R.id.tag_list)
    RecyclerView tagList;

    @BindView(R.id.project_list)
    RecyclerView projectList;

    @BindView(R.id.date_list)
    RecyclerView dateList;

    @BindView(R.id.member_list)
    RecyclerView memberList;

    @BindView(R.id.type_list)
    RecyclerView typeList;

    @BindView(R.id.sort_text)
    TextView sortText;

    @BindView(R.id.contain_complete_check)
    ImageView containCompleteCheck;

    @BindView(R.id.task_num_info)
    TextView taskNumInfo;

    /**
     * Shared Gson used on the UI thread to turn TimeFilter objects back into the JSON strings
     * stored in settings; queryTasks builds its own instance.
     */
    private Gson gson;

    private FilterAdapter tagAdapter;

    private FilterAdapter projectAdapter;

    private FilterAdapter dateAdapter;

    private FilterAdapter memberAdapter;

    private FilterAdapter typeAdapter;

    /**
     * Latest sorted query result, written on the UI thread by onTasksLoaded and read when export
     * is tapped; null until the first load finishes.
     */
    private volatile List<Task> tasks;

    /**
     * Path of the file being written, set just before the asynchronous export starts and read
     * again by shareExportFile when it completes.
     */
    private String exportFilePath;

    /**
     * Incremented on every reloadTasks call, so its current value identifies the newest query;
     * results carrying an older id are discarded.
     */
    private final AtomicInteger requestCounter = new AtomicInteger();

    /**
     * Id of the query whose result is held in tasks. Export is allowed only when this equals
     * requestCounter, meaning no newer reload is still running.
     */
    private volatile int loadedRequestId;

    /**
     * Kept only in the activity, not in ExportFilterSettings, so each visit starts with completed
     * tasks excluded. The value is passed to the task query, the sorter and sort validation.
     */
    private boolean includeComplete = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_data_export;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base class is expected to inflate getContentLayoutId here, so binding must come
        // after this call, and initViews after binding because it uses the bound views.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.task_export);
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected String getRightText() {
        return getString(R.string.export);
    }

    /**
     * The three scope rows store scope 0, 1 or 2, then refresh the check marks, the sort summary
     * and the task list. Scope 2 is the only one under which the tag, project, date, member and
     * type filters affect the query.
     */
    @OnClick(R.id.all_layout)
    void allLayout() {
        ExportFilterSettings.setScope(0);
        updateScopeChecks();
        updateSortText();
        reloadTasks();
    }

    @OnClick(R.id.give_me_layout)
    void giveMeLayout() {
        ExportFilterSettings.setScope(1);
        updateScopeChecks();
        updateSortText();
        reloadTasks();
    }

    @OnClick(R.id.self_layout)
    void selfLayout() {
        ExportFilterSettings.setScope(2);
        updateScopeChecks();
        updateSortText();
        reloadTasks();
    }

    @OnClick(R.id.tag_layout)
    void tagLayout() {
        // Turns the stored tag ids back into Tag objects to preselect in the dialog; ids that no
        // longer resolve are skipped and so drop out if the user confirms.
        List<Long> tagIds = ExportFilterSettings.getTagIds();
        List<Tag> tags = new ArrayList<>();
        if (tagIds != null) {
            for (Long id : tagIds) {
                Tag tag = TagActions.findTagById(id);
                if (tag != null) {
                    tags.add(tag);
                }
            }
        }
        TagChoiceDialog.newInstance(tags)
                .setCallback(t -> onTagsChanged(t))
                .show(getSupportFragmentManager(), "choice_tag");
    }

    @OnClick(R.id.project_layout)
    void projectLayout() {
        // Only projects that findActiveProjectById still returns are preselected; the dialog
        // result goes to onProjectsChanged.
        List<Long> projectIds = ExportFilterSettings.getProjectIds();
        List<Project> projects = new ArrayList<>();
        if (projectIds != null) {
            for (Long id : projectIds) {
                Project project = ProjectRepository.findActiveProjectById(id);
                if (project != null) {
                    projects.add(project);
                }
            }
        }
        ProjectFilterChoiceDialog.newInstance(projects)
                .setListener(this::onProjectsChanged)
                .show(getSupportFragmentManager(), "choice_tag");
    }

    @OnClick(R.id.date_layout)
    void dateLayout() {
        List<TimeFilter> filters = new ArrayList<>();
        // Each stored date filter is a JSON string; entries that TimeFilter.fromJson cannot parse
        // are skipped.
        List<String> filtersList = ExportFilterSettings.getDateFilters();
        if (filtersList != null) {
            for (String timeFilter : filtersList) {
                TimeFilter filter = TimeFilter.fromJson(timeFilter);
                if (filter != null) {
                    filters.add(filter);
                }
            }
        }
        TimeFilterDialog.newInstance(filters)
                .setListener(this::onDateFiltersChanged)
                .show(getSupportFragmentManager(), "choice_date");
    }

    @OnClick(R.id.member_layout)
    void memberLayout() {
        // A missing member list is replaced by an empty one so the dialog always receives a list.
        List<Integer> memberIds = ExportFilterSettings.getMemberIds();
        if (memberIds == null) {
            memberIds = new ArrayList<>();
        }
        MemberFilterChoiceDialog.newInstance(memberIds)
                .setListener(this::onMembersChanged)
                .show(getSupportFragmentManager(), "choice_member");
    }

    @OnClick(R.id.type_layout)
    void typeLayout() {
        // Stored type numbers are shown as names, and the dialog works with those names.
        // onMultiConfirm maps them back with Task.getTypeByName, so the names in allData must be
        // the ones Task maps to type values.
        List<String> types = new ArrayList<>();
        if (ExportFilterSettings.getTypes() != null) {
            for (Integer type : ExportFilterSettings.getTypes()) {
                types.add(Task.getNameByType(type));
            }
        }
        List<String> allData = new ArrayList<>();
        allData.add(getString(R.string.task));
        allData.add(MyApplication.getInstance().getString(R.string.note));
        allData.add(getString(R.string.habit));
        CommonChoiceDialog.newInstance()
                .setMultiData(allData, types)
                .setListener(new CommonChoiceDialog.OnChoiceListener() {
                    @Override
                    public void onSingleConfirm(String s, boolean open) {

                    }

                    @Override
                    public void onMultiConfirm(List<String> showData, boolean open) {
                        List<Integer> select = new ArrayList<>();
                        for (String item : showData) {
                            select.add(Task.getTypeByName(item));
                        }
                        // Saving the types and then calling selfLayout switches the scope to 2 and
                        // reloads, so choosing a type filter also enables the filter scope.
                        ExportFilterSettings.setTypes(select);
                        loadTypeFilters();
                        selfLayout();
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .show(getSupportFragmentManager(), "choice_type");
    }

    @OnClick(R.id.sort_layout)
    void sortLayout() {
        // The stored sort settings are validated against the current project filter and the
        // include-completed flag before the dialog opens, so it starts on a valid combination. The
        // dialog reports back through onExport.
        boolean singleProject = TaskSorter.isSingleProjectFilter();
        int validSortType = TaskSorter.validateSortType(
                ExportFilterSettings.getSortType(), singleProject, includeComplete);
        int validSubSort = TaskSorter.validateSubSortType(
                ExportFilterSettings.getSubSortType(), validSortType, singleProject, includeComplete);
        ExportSortDialog.newInstance(singleProject, includeComplete,
                        validSortType, validSubSort, ExportFilterSettings.isSortReverse())
                .setCallback(this)
                .show(getSupportFragmentManager(), "export_sort");
    }

    @OnClick(R.id.contain_complete_layout)
    void containComplete() {
        // Flips the include-completed flag and its icon, then refreshes the sort summary, because
        // sort validation depends on this flag, and reruns the query, which also takes it.
        if (includeComplete) {
            containCompleteCheck.setImageResource(R.mipmap.ic_not_check);
            includeComplete = false;
        } else {
            containCompleteCheck.setImageResource(R.mipmap.ic_check);
            includeComplete = true;
        }
        updateSortText();
        reloadTasks();
    }

    @Override
    public void onExport(int sortType, int subSortType, boolean reverse) {
        ExportFilterSettings.setSort(sortType, subSortType, reverse);
        updateSortText();
        reloadTasks();
    }

    private void updateScopeChecks() {
        // All three marks are cleared first, so exactly one is checked when the scope matches a
        // known mode and none otherwise.
        allCheck.setImageResource(R.mipmap.ic_not_check);
        giveMeCheck.setImageResource(R.mipmap.ic_not_check);
        selfCheck.setImageResource(R.mipmap.ic_not_check);
        int scope = ExportFilterSettings.getScope();
        if (scope == FilterExport.FILTER_MODE_ALL) {
            allCheck.setImageResource(R.mipmap.ic_check);
        } else if (scope == FilterExport.FILTER_MODE_GIVE_ME) {
            giveMeCheck.setImageResource(R.mipmap.ic_check);
        } else if (scope == FilterExport.FILTER_MODE_SELF) {
            selfCheck.setImageResource(R.mipmap.ic_check);
        }
    }

    private void updateSortText() {
        // Shows the validated sort rather than the raw stored one. A sub-sort of 0 means no
        // secondary sort. For example, valid sorts A and B with reverse on read "A / B · "
        // followed by the reverse label.
        boolean singleProject = TaskSorter.isSingleProjectFilter();
        int validSortType = TaskSorter.validateSortType(
                ExportFilterSettings.getSortType(), singleProject, includeComplete);
        int validSubSort = TaskSorter.validateSubSortType(
                ExportFilterSettings.getSubSortType(), validSortType, singleProject, includeComplete);
        StringBuilder summary = new StringBuilder(TaskSorter.getSortName(this, validSortType));
        if (validSubSort != 0) {
            summary.append(" / ").append(TaskSorter.getSortName(this, validSubSort));
        }
        if (ExportFilterSettings.isSortReverse()) {
            summary.append(" · ").append(getString(R.string.export_sort_reverse));
        }
        sortText.setText(summary.toString());
    }

    private void initViews() {
        gson = new Gson();
        // Each of the five chip lists wraps its items in rows and uses a FilterAdapter whose
        // remove listener deletes that filter value. The adapters must exist before the
        // load*Filters calls below fill them.
        tagList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        tagAdapter = new FilterAdapter(new ArrayList<>());
        tagList.setAdapter(tagAdapter);
        tagAdapter.setListener(this::onTagRemoved);

        // 项目
        projectList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        projectAdapter = new FilterAdapter(new ArrayList<>());
        projectList.setAdapter(projectAdapter);
        projectAdapter.setListener(this::onProjectRemoved);

        // 日期
        dateList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        dateAdapter = new FilterAdapter(new ArrayList<>());
        dateList.setAdapter(dateAdapter);
        dateAdapter.setListener(this::onDateFilterRemoved);

        // 成员
        memberList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        memberAdapter = new FilterAdapter(new ArrayList<>());
        memberList.setAdapter(memberAdapter);
        memberAdapter.setListener(this::onMemberRemoved);

        // 类型
        typeList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        typeAdapter = new FilterAdapter(new ArrayList<>());
        typeList.setAdapter(typeAdapter);
        typeAdapter.setListener(this::onTypeRemoved);

        // The saved scope, filters and sort are restored from ExportFilterSettings before the
        // first query runs.
        updateScopeChecks();

        // 拉取上次过滤状态
        loadTagFilters();
        loadProjectFilters();
        loadDateFilters();
        loadMemberFilters();
        loadTypeFilters();
        updateSortText();

        reloadTasks();
    }

    private void reloadTasks() {
        // The id is taken on the calling thread, so a later call always receives a larger id and
        // makes this request stale.
        int requestId = requestCounter.incrementAndGet();
        DelayUtils.runInBackground(() -> queryTasks(requestId));
    }

    private void queryTasks(int requestId) {
        Gson gson = new Gson();
        StringBuilder sql = new StringBuilder();
        // Builds a condition string that starts with " and " and is passed to
        // TaskRepository.findAllPendingTasks. Scope 2 adds one clause per non-empty filter, all
        // joined by and. Scope 1 limits rows to those whose executors include the current user.
        // Any other scope adds nothing.
        if (ExportFilterSettings.getScope() == 2) {
            // 标签过滤
            List<Long> tagIds = ExportFilterSettings.getTagIds();
            if (tagIds != null && tagIds.size() > 0) {
                // Keeps tasks that carry any selected tag. For ids [3, 7] this yields " and (id in
                // (select task_id from task_taglist where tagList in (select tagid from tag where
                // (tagId = 3) or (tagId = 7))))"; the last iteration closes the three open
                // parentheses.
                sql.append(" and (id in (select task_id from task_taglist where tagList in (select tagid from tag where ");
                for (int i = 0; i < tagIds.size(); i++) {
                    sql.append("(tagId = ")
                            .append(tagIds.get(i))
                            .append(")");
                    if (i < tagIds.size() - 1) {
                        sql.append(" or ");
                    } else {
                        sql.append(")))");
                    }
                }
            }
            // 项目过滤
            List<Long> projectIds = ExportFilterSettings.getProjectIds();
            if (projectIds != null) {
                // Works on a copy, so removing excluded projects below leaves the list object
                // returned by ExportFilterSettings untouched.
                projectIds = new ArrayList<>(projectIds);
            }
            if (projectIds != null && projectIds.size() > 0) {
                List<Long> deleteProjectIds = new ArrayList<>();
                for (Long projectId : projectIds) {
                    // Projects for which ProjectRepository.isExcludedFromFilter is true are
                    // dropped. If none remain, no project clause is added at all.
                    if (ProjectRepository.isExcludedFromFilter(projectId)) {
                        deleteProjectIds.add(projectId);
                    }
                }
                projectIds.removeAll(deleteProjectIds);
            }
            if (projectIds != null && projectIds.size() > 0) {
                // OR-joins the remaining project ids, e.g. [5, 9] gives " and (projectId = 5 or
                // projectId = 9)".
                sql.append(" and (");
                for (int i = 0; i < projectIds.size(); i++) {
                    sql.append("projectId = ")
                            .append(projectIds.get(i));
                    if (i < projectIds.size() -1) {
                        sql.append(" or ");
                    } else {
                        sql.append(")");
                    }
                }
            }
            // 执行人过滤
            List<Integer> memberIds = ExportFilterSettings.getMemberIds();
            if (memberIds != null && memberIds.size() > 0) {
                // Same shape as the tag clause, but through task_executors and userinfo, so a task
                // matches if any selected member is among its executors.
                sql.append(" and (id in (select task_id from task_executors where executors in (select userid from userinfo where ");
                for (int i = 0; i < memberIds.size(); i++) {
                    sql.append("(userId = ")
                            .append(memberIds.get(i))
                            .append(")");
                    if (i < memberIds.size() - 1) {
                        sql.append(" or ");
                    } else {
                        sql.append(")))");
                    }
                }
            }
            // 类型过滤
            List<Integer> typeIds = ExportFilterSettings.getTypes();
            if (typeIds != null && typeIds.size() > 0) {
                // Any selected type matches, e.g. [0, 2] gives " and (taskType = 0 or taskType =
                // 2)".
                sql.append(" and (");
                for (int i = 0; i < typeIds.size(); i ++) {
                    sql.append("taskType = ")
                            .append(typeIds.get(i));
                    if (i < typeIds.size() - 1) {
                        sql.append(" or ");
                    } else {
                        sql.append(")");
                    }
                }
            }
            // 时间过滤
            List<String> filters = ExportFilterSettings.getDateFilters();
            // Each date filter adds one clause, and the clauses are OR-joined inside a single "
            // and ( ... )", so a task passes if it matches any one date filter.
            filters = TimeFilter.sanitizeJsonList(filters);
            if (filters != null && filters.size() > 0) {
                sql.append(" and (");
                for (int i = 0; i < filters.size(); i ++) {
                    TimeFilter timeFilter = gson.fromJson(filters.get(i), TimeFilter.class);
                    // No-time keeps tasks with startTime 0. Overdue keeps tasks with no end that
                    // started before today but have a start time, and tasks whose end has already
                    // passed.
                    if (timeFilter.getMode() == TimeFilter.MODE_NO_TIME) {
                        sql.append("startTime = 0");
                    } else if (timeFilter.getMode() == TimeFilter.MODE_OVERDUE) {
                        sql.append("((endTime = 0 and startTime < ")
                                .append(DateUtils.getDayStartMillis(System.currentTimeMillis()))
                                .append(" and startTime > 0) or (endTime > 0 and endTime < ")
                                .append(System.currentTimeMillis())
                                .append("))");
                    } else if (timeFilter.getMode() == TimeFilter.MODE_THIS_WEEK) {
                        // Range modes keep a task if it starts inside the range, or has an end and
                        // started before the range start but ends after it. Rows with taskType 2
                        // pass regardless of dates. Here the range is the current week.
                        sql.append("((taskType != 2 and ((startTime >= ").append(DateUtils.getWeekStartOffset(System.currentTimeMillis(), 0))
                                .append(" and startTime < ").append(DateUtils.getWeekEndMillis(System.currentTimeMillis()))
                                .append(") or (endTime > 0 and startTime < ").append(DateUtils.getWeekStartOffset(System.currentTimeMillis(), 0))
                                .append(" and endTime > ").append(DateUtils.getWeekStartOffset(System.currentTimeMillis(), 0))
                                .append("))) or taskType = 2)");
                    } else if (timeFilter.getMode() == TimeFilter.MODE_THIS_MONTH) {
                        // The same range test for the current month.
                        sql.append("((taskType != 2 and ((startTime >= ").append(DateUtils.getMonthStartDay(System.currentTimeMillis()))
                                .append(" and startTime < ").append(DateUtils.getMonthEndDate(System.currentTimeMillis()))
                                .append(") or (endTime > 0 and startTime < ").append(DateUtils.getMonthStartDay(System.currentTimeMillis()))
                                .append(" and endTime > ").append(DateUtils.getMonthStartDay(System.currentTimeMillis()))
                                .append("))) or taskType = 2)");
                    } else if (timeFilter.getMode() == TimeFilter.MODE_ONE_MONTH) {
                        // The range runs from the start of today to the end of the day one month
                        // ahead.
                        sql.append("((taskType != 2 and ((startTime >= ").append(DateUtils.getDayStartMillis(System.currentTimeMillis()))
                                .append(" and startTime < ").append(DateUtils.getDayEndMillis(DateUtils.addMonthsMillis(System.currentTimeMillis(), 1)))
                                .append(") or (endTime > 0 and startTime < ").append(DateUtils.getDayStartMillis(System.currentTimeMillis()))
                                .append(" and endTime > ").append(DateUtils.getDayStartMillis(System.currentTimeMillis()))
                                .append("))) or taskType = 2)");
                    } else if (timeFilter.getMode() == TimeFilter.MODE_DAY_DISTANCE) {
                        // Example: beforeDay 3 and endDay 5 give a range from the start of the day
                        // three days ago to the end of the day five days ahead. Because now lies
                        // inside it, the first branch is used and taskType 2 rows also pass.
                        long startTime = DateUtils.getDayStartMillis(DateUtils.addDaysMillis(
                                System.currentTimeMillis(), timeFilter.getBeforeDay() * -1));
                        long endTime = DateUtils.getDayEndMillis(DateUtils.addDaysMillis(System.currentTimeMillis(), timeFilter.getEndDay()));
                        // Rows with taskType 2 are let through only when the range contains the
                        // current moment; a range wholly in the past or future uses the plain
                        // overlap test.
                        if (System.currentTimeMillis() > startTime && System.currentTimeMillis() < endTime) {
                            sql.append("((taskType != 2 and ((startTime >= ").append(startTime)
                                    .append(" and startTime < ").append(endTime)
                                    .append(") or (endTime > 0 and startTime < ").append(startTime)
                                    .append(" and endTime > ").append(startTime)
                                    .append("))) or taskType = 2)");
                        } else {
                            sql.append("((startTime >= ").append(startTime)
                                    .append(" and startTime < ").append(endTime)
                                    .append(") or (endTime > 0 and startTime < ").append(startTime)
                                    .append(" and endTime > ").append(startTime)
                                    .append("))");
                        }
                    } else if (timeFilter.getMode() == TimeFilter.MODE_DATE_DISTANCE) {
                        // Custom dates may leave either end at 0. Both set gives a bounded range,
                        // only a start gives an open-ended one, and only an end keeps tasks
                        // starting before it. Each case again lets taskType 2 rows through when
                        // now falls inside.
                        if (timeFilter.getStartTime() != 0 && timeFilter.getEndTime() != 0) {
                            if (System.currentTimeMillis() > timeFilter.getStartTime() && System.currentTimeMillis() < timeFilter.getEndTime()) {
                                sql.append("((taskType != 2 and ((startTime >= ").append(timeFilter.getStartTime())
                                        .append(" and startTime < ").append(timeFilter.getEndTime())
                                        .append(") or (endTime > 0 and startTime < ").append(timeFilter.getStartTime())
                                        .append(" and endTime > ").append(timeFilter.getStartTime())
                                        .append("))) or taskType = 2)");
                            } else {
                                sql.append("((startTime >= ").append(timeFilter.getStartTime())
                                        .append(" and startTime < ").append(timeFilter.getEndTime())
                                        .append(") or (endTime > 0 and startTime < ").append(timeFilter.getStartTime())
                                        .append(" and endTime > ").append(timeFilter.getStartTime())
                                        .append("))");
                            }
                        } else if (timeFilter.getStartTime() != 0 && timeFilter.getEndTime() == 0) {
                            if (System.currentTimeMillis() > timeFilter.getStartTime()) {
                                sql.append("((taskType != 2 and (startTime >= ").append(timeFilter.getStartTime())
                                        .append(" or (endTime > 0 and startTime < ").append(timeFilter.getStartTime())
                                        .append(" and endTime > ").append(timeFilter.getStartTime())
                                        .append("))) or taskType = 2)");
                            } else {
                                sql.append("(startTime >= ").append(timeFilter.getStartTime())
                                        .append(" or (endTime > 0 and startTime < ").append(timeFilter.getStartTime())
                                        .append(" and endTime > ").append(timeFilter.getStartTime())
                                        .append("))");
                            }
                        } else if (timeFilter.getStartTime() == 0 && timeFilter.getEndTime() != 0) {
                            if (System.currentTimeMillis() < timeFilter.getEndTime() ) {
                                sql.append("((taskType != 2 and startTime < ").append(timeFilter.getEndTime())
                                        .append(") or taskType = 2)");
                            } else {
                                sql.append("startTime < ").append(timeFilter.getEndTime())
                                        .append(" ");
                            }
                        }
                    }
                    // Every filter, whatever its mode, is followed by " or " or by the closing
                    // parenthesis of the date group.
                    if (i < filters.size() - 1) {
                        sql.append(" or ");
                    } else {
                        sql.append(")");
                    }
                }
            }
        } else if (ExportFilterSettings.getScope() == 1) {
            // Scope 1: the task's executors must include the signed-in user's id.
            sql.append(" and (id in (select task_id from task_executors where executors = ")
                    .append(MyApplication.getInstance().getCurrentUser().getUserId())
                    .append("))");
        }
        LogUtils.d("sssss", sql.toString());
        // 查询任务
        List<Task> result = TaskRepository.findAllPendingTasks(sql.toString(), includeComplete);
        List<Task> sortedResult = TaskSorter.sortTasks(result, includeComplete);
        // Skips posting if a newer reloadTasks started while this query ran; onTasksLoaded checks
        // again because another reload may start before the posted task runs.
        if (requestId != requestCounter.get()) {
            return;
        }
        DelayUtils.runOnUiThread(() -> onTasksLoaded(requestId, sortedResult));
    }

    // 加载标签状态
    private void loadTagFilters() {
        // Rebuilds the tag chips from the stored ids, leaving out tags that no longer exist; the
        // stored list itself is not rewritten here.
        List<Long> tagIds = ExportFilterSettings.getTagIds();
        List<Object> showData = new ArrayList<>();
        if (tagIds != null) {
            for (Long id : tagIds) {
                Tag tag = TagActions.findTagById(id);
                if (tag != null) {
                    showData.add(tag);
                }
            }
        }
        tagAdapter.setNewInstance(showData);
    }

    // 加载项目状态
    private void loadProjectFilters() {
        // Only projects still returned by findActiveProjectById become chips.
        List<Long> projectIds = ExportFilterSettings.getProjectIds();
        List<Object> showData = new ArrayList<>();
        if (projectIds != null) {
            for (Long id : projectIds) {
                Project project = ProjectRepository.findActiveProjectById(id);
                if (project != null) {
                    showData.add(project);
                }
            }
        }
        projectAdapter.setNewInstance(showData);
    }

    // 加载日期状态
    private void loadDateFilters() {
        // Unparsable JSON entries are left out of the chips.
        List<String> timeFilters = ExportFilterSettings.getDateFilters();
        List<Object> showDate = new ArrayList<>();
        if (timeFilters != null) {
            for (String timeFilter : timeFilters) {
                TimeFilter filter = TimeFilter.fromJson(timeFilter);
                if (filter != null) {
                    showDate.add(filter);
                }
            }
        }
        dateAdapter.setNewInstance(showDate);
    }

    // 加载成员状态
    private void loadMemberFilters() {
        // Members whose UserInfo cannot be found are not shown.
        List<Integer> memberIds = ExportFilterSettings.getMemberIds();
        List<Object> members = new ArrayList<>();
        if (memberIds != null) {
            for (Integer id : memberIds) {
                UserInfo userInfo = UserInfoAction.findUserInfo(id);
                if (userInfo != null) {
                    members.add(userInfo);
                }
            }
        }
        memberAdapter.setNewInstance(members);
    }

    // 加载类型状态
    private void loadTypeFilters() {
        // Type chips are built directly from the stored numbers, with no lookup, so each stored
        // type always gets a chip named by Task.getNameByType.
        List<Integer> typeIds = ExportFilterSettings.getTypes();
        List<Object> types = new ArrayList<>();
        if (typeIds != null) {
            for (Integer id : typeIds) {
                TypeInfo typeInfo = new TypeInfo();
                typeInfo.setType(id);
                typeInfo.setName(Task.getNameByType(id));
                types.add(typeInfo);
            }
        }
        typeAdapter.setNewInstance(types);
    }

    /**
     * Stores the dialog's tags as ids, refreshes the chips, and through selfLayout switches to
     * scope 2 and reloads.
     */
    private void onTagsChanged(List<Tag> tags) {
        List<Long> ids = new ArrayList<>();
        for (Tag Tag : tags) {
            ids.add(Tag.getTagId());
        }
        ExportFilterSettings.setTagIds(ids);
        loadTagFilters();
        selfLayout();
    }

    private void onTagRemoved(Object data, int position) {
        // Removes the tapped chip from a copy of the adapter data and saves the remaining ids. The
        // adapter row is removed afterwards, so the copy still reflects the data before removal.
        // The scope is left as it is.
        List<Object> objects = new ArrayList<>(tagAdapter.getData());
        objects.remove(data);
        List<Long> remainIds = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            Tag item = (Tag) objects.get(i);
            remainIds.add(item.getTagId());
        }
        ExportFilterSettings.setTagIds(remainIds);
        tagAdapter.removeAt(position);
        reloadTasks();
    }

    private void onProjectsChanged(List<Project> projects) {
        List<Long> ids = new ArrayList<>();
        for (Project project : projects) {
            ids.add(project.getProjectId());
        }
        ExportFilterSettings.setProjectIds(ids);
        loadProjectFilters();
        selfLayout();
    }

    private void onProjectRemoved(Object data, int position) {
        // Same removal pattern as for tags; this handler also recomputes the sort summary.
        List<Object> objects = new ArrayList<>(projectAdapter.getData());
        objects.remove(data);
        List<Long> remainIds = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            Project item = (Project) objects.get(i);
            remainIds.add(item.getProjectId());
        }
        ExportFilterSettings.setProjectIds(remainIds);
        projectAdapter.removeAt(position);
        updateSortText();
        reloadTasks();
    }

    private void onDateFiltersChanged(List<TimeFilter> filters) {
        // Filters are stored as Gson JSON strings, the same form dateLayout and queryTasks parse
        // back.
        List<String> ids = new ArrayList<>();
        for (TimeFilter item : filters) {
            ids.add(gson.toJson(item));
        }
        ExportFilterSettings.setDateFilters(ids);
        loadDateFilters();
        selfLayout();
    }

    private void onDateFilterRemoved(Object data, int position) {
        // The remaining filters are serialised again with the shared Gson before being saved.
        List<Object> objects = new ArrayList<>(dateAdapter.getData());
        objects.remove(data);
        List<String> remainIds = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            TimeFilter timeFilter = (TimeFilter) objects.get(i);
            remainIds.add(gson.toJson(timeFilter));
        }
        ExportFilterSettings.setDateFilters(remainIds);
        dateAdapter.removeAt(position);
        reloadTasks();
    }

    private void onMembersChanged(List<Integer> userIds) {
        // Member ids from the dialog are stored as given, then shown and applied under scope 2.
        ExportFilterSettings.setMemberIds(userIds);
        loadMemberFilters();
        selfLayout();
    }

    private void onMemberRemoved(Object data, int position) {
        // Same removal pattern, collecting the user ids of the remaining UserInfo chips.
        List<Object> objects = new ArrayList<>(memberAdapter.getData());
        objects.remove(data);
        List<Integer> remainIds = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            UserInfo userInfo = (UserInfo) objects.get(i);
            remainIds.add(userInfo.getUserId());
        }
        ExportFilterSettings.setMemberIds(remainIds);
        memberAdapter.removeAt(position);
        reloadTasks();
    }

    private void onTypeRemoved(Object data, int position) {
        // Same removal pattern, collecting the type numbers of the remaining TypeInfo chips.
        List<Object> objects = new ArrayList<>(typeAdapter.getData());
        objects.remove(data);
        List<Integer> remainIds = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            TypeInfo typeInfo = (TypeInfo) objects.get(i);
            remainIds.add(typeInfo.getType());
        }
        ExportFilterSettings.setTypes(remainIds);
        typeAdapter.removeAt(position);
        reloadTasks();
    }

    private void onTasksLoaded(int requestId, List<Task> result) {
        // Runs on the UI thread. A result from a superseded request is dropped, so tasks and the
        // count always belong to the newest query. A null result is counted as 0.
        if (requestId != requestCounter.get()) {
            return;
        }
        // tasks is set before loadedRequestId, so once export sees matching ids the matching list
        // is already in place.
        tasks = result;
        loadedRequestId = requestId;
        taskNumInfo.setText(getString(R.string.task_num_info, result == null ? 0 : result.size()));
    }

    @OnClick(R.id.right_text)
    void rightText() {
        // 导出
        if (loadedRequestId != requestCounter.get()) {
            ToastUtils.showShort(R.string.loading_default_msg);
            return;
        }
        // Reads the volatile field once into a local, so the checks and the export use the same
        // list.
        List<Task> tasks = this.tasks;
        if (tasks == null || tasks.size() == 0) {
            ToastUtils.showShort(R.string.no_export_task_tip);
            return;
        }
        if (VipUtils.isVip()) {
            // The file name joins the export directory, the app name, a "_MMddHHmmss" stamp of the
            // current time and ".xls", so exports made in different seconds get different names.
            exportFilePath = AppConfig.exportDir + getString(R.string.app_name)
                    + TimeUtils.millis2String(System.currentTimeMillis(), "_MMddHHmmss")
                    + ".xls";
            ExcelUtils.exportTaskSheet(exportFilePath);
            // Writes the tasks in the background and calls shareExportFile when it finishes.
            // Non-VIP users get a prompt instead and nothing is written.
            ExcelUtils.exportTasksAsync(tasks, exportFilePath, this, this::shareExportFile);
        } else {
            VipUtils.showVipTip(this, getString(R.string.task_export), getString(R.string.vip_task_export_content));
        }
    }

    private void shareExportFile() {
        // Shares the file only if it exists at exportFilePath; otherwise a file-not-found toast is
        // shown.
        File file = new File(exportFilePath);
        if (file.exists()) {
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            // The file is passed as a URI from UriUtils.file2Uri, with read permission granted to
            // the receiving app.
            share_intent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(file));
            share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share_intent.setType("application/vnd.ms-excel");
            // setFlags replaces every flag set so far, which is why the read-URI grant is added
            // again on the next line.
            share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Wrapping in a chooser always lets the user pick the target app, even if a default
            // handler is set.
            share_intent = Intent.createChooser(share_intent, getString(R.string.share_file));
            startActivity(share_intent);
        } else {
            ToastUtils.showShort(R.string.file_not_exist);
        }
    }
}
