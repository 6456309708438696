/*
 * Builds SQL where clauses for keyword search over tasks and runs them through LitePal. Every
 * query starts from buildTaskWhere, which limits tasks to a list of project ids and appends the
 * cached filter clause from getFilterSql. Keyword conditions are then added with ? placeholders,
 * and prependArg binds them. findMatchedTypes checks each search category for at least one hit,
 * buildSearchActions turns those hits into SearchAction entries, and getTasksForAction maps a
 * chosen action back to the matching query. The static filterSql string is shared by all callers
 * and is rebuilt only while it is null.
 */
package com.welrovel.todolist.manager;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.SearchAction;
import com.welrovel.todolist.entity.TimeFilter;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import filter.FilterConfig2;

import org.litepal.LitePal;

public class SearchManager {

    // Cached filter clause appended to every task query
    public static String filterSql;

    /**
     * Builds the seven bind values that searchTasks needs when the key has date characters, in the
     * order of its placeholders: title, content, tag name, formatted start date, POI address, full
     * address and clocked log. Only the fourth goes through padChineseDate; the others wrap the
     * raw key in % for a substring LIKE.
     */
    private static String[] searchArgs(String key) {
        String quotedKey = "%" + key + "%";
        String dateKey = "%" + padChineseDate(key) + "%";
        return new String[]{quotedKey, quotedKey, quotedKey, dateKey, quotedKey, quotedKey, quotedKey};
    }

    /**
     * Returns the base clause every search starts from: a projectId list from ProjectRepository
     * followed by getFilterSql(). With projects 3 and 7 and no filter it yields "projectId in
     * (3,7) ". With no projects, "(1 = 0) " matches nothing but is still a valid clause, so
     * callers can keep appending " and ..." conditions. Filter text either begins with " and" or
     * is empty.
     */
    private static String buildTaskWhere() {
        StringBuilder sb = new StringBuilder();
        List<Project> projectList = ProjectRepository.getProjectList(false, false, true, false);
        if (projectList == null || projectList.size() == 0) {
            sb.append("(1 = 0) ");
        } else {
            sb.append("projectId in (");
            for (int i = 0; i < projectList.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(projectList.get(i).getProjectId());
            }
            sb.append(") ");
        }
        sb.append(getFilterSql());
        return sb.toString();
    }

    /**
     * LitePal.where takes the condition as its first string and the bind values after it, so this
     * builds that array. For example, prependArg("title like ?", "%a%") gives ["title like ?",
     * "%a%"]. With no other args it returns a one-element array holding only the clause.
     */
    private static String[] prependArg(String firstArg, String... otherArgs) {
        String[] args = new String[otherArgs.length + 1];
        args[0] = firstArg;
        System.arraycopy(otherArgs, 0, args, 1, otherArgs.length);
        return args;
    }

    /**
     * Matches tasks whose linked taskcontent row contains the key. coalesce searches searchtext
     * when it is not null and falls back to content otherwise. The clause needs exactly one bind
     * value.
     */
    private static String contentSearchClause() {
        return "contentid in (select contentid from taskcontent where coalesce(searchtext, content) like ?)";
    }

    /**
     * Builds the filter clause once and caches it in filterSql. Filter type 2 combines tag,
     * project, participant, type, priority and time conditions, each starting with " and", so a
     * task must pass all of them. Type 1 keeps only tasks where the current user is an executor.
     * Any other type produces an empty string, which leaves the base clause unchanged.
     */
    public static String getFilterSql() {
        if (filterSql == null) {
            LogUtils.d("SearchManager", "getFilterSql");
            Gson gson = new Gson();
            StringBuilder filter = new StringBuilder();
            if (FilterConfig2.getFilterType() == 2) {
                // 标签过滤
                List<Long> tagIds = FilterConfig2.getTagIds();
                // With tag ids 4 and 9 this appends " and (id in (select task_id from task_taglist
                // where tagList in (select tagid from tag where (tagId = 4) or (tagId = 9))))".
                // The three closing parentheses are written only after the last id, so a task
                // passes if it carries any one of the selected tags.
                if (tagIds != null && tagIds.size() > 0) {
                    filter.append(" and (id in (select task_id from task_taglist where tagList in (select tagid from tag where ");
                    for (int i = 0; i < tagIds.size(); i++) {
                        filter.append("(tagId = ");
                        filter.append(tagIds.get(i));
                        filter.append(")");
                        if (i < tagIds.size() - 1) {
                            filter.append(" or ");
                        } else {
                            filter.append(")))");
                        }
                    }
                }
                // 项目过滤
                List<Long> projects = FilterConfig2.getProjectIds();
                if (projects != null && projects.size() > 0) {
                    // Project ids that ProjectRepository reports as unused are collected first and
                    // removed after the loop, because removing them inside the for-each would
                    // throw ConcurrentModificationException.
                    List<Long> errorProjects = new ArrayList<>();
                    for (Long projectId : projects) {
                        if (ProjectRepository.isProjectIdUnused(projectId)) {
                            errorProjects.add(projectId);
                        }
                    }
                    projects.removeAll(errorProjects);
                }
                // Checked again after pruning. If every selected project was unused, no project
                // condition is added, rather than an empty "in ()".
                if (projects != null && projects.size() > 0) {
                    filter.append(" and projectId in (");
                    for (int i = 0; i < projects.size(); i++) {
                        if (i > 0) {
                            filter.append(",");
                        }
                        filter.append(projects.get(i));
                    }
                    filter.append(")");
                }
                // 参与人过滤
                List<Integer> executors = FilterConfig2.getExecutorIds();
                // Uses the same OR-chain shape as the tag filter, against userinfo ids. One
                // selected user 5 gives " and (id in (select task_id from task_executors where
                // executors in (select userid from userinfo where (userId = 5))))".
                if (executors != null && executors.size() > 0) {
                    filter.append(" and (id in (select task_id from task_executors where executors in (select userid from userinfo where ");
                    for (int i = 0; i < executors.size(); i++) {
                        filter.append("(userId = ");
                        filter.append(executors.get(i));
                        filter.append(")");
                        if (i < executors.size() - 1) {
                            filter.append(" or ");
                        } else {
                            filter.append(")))");
                        }
                    }
                }
                // 类型过滤
                List<Integer> types = FilterConfig2.getTaskTypes();
                // Types and levels each become a parenthesised OR list; for example, types 1 and 3
                // give " and (taskType = 1 or taskType = 3)".
                if (types != null && types.size() > 0) {
                    filter.append(" and (");
                    for (int i = 0; i < types.size(); i++) {
                        filter.append("taskType = ");
                        filter.append(types.get(i));
                        if (i < types.size() - 1) {
                            filter.append(" or ");
                        } else {
                            filter.append(")");
                        }
                    }
                }
                // 优先级过滤
                List<Integer> levels = FilterConfig2.getLevels();
                if (levels != null && levels.size() > 0) {
                    filter.append(" and (");
                    for (int i = 0; i < levels.size(); i++) {
                        filter.append("level = ");
                        filter.append(levels.get(i));
                        if (i < levels.size() - 1) {
                            filter.append(" or ");
                        } else {
                            filter.append(")");
                        }
                    }
                }
                // 时间过滤
                List<String> times = TimeFilter.sanitizeJsonList(FilterConfig2.getTimeFilters());
                // Each entry is a JSON string parsed into a TimeFilter. The conditions of all
                // entries are joined with or inside one pair of parentheses, so a task passes if
                // it fits any selected time range. The current time is read while the clause is
                // built, and the cached string keeps those bounds until filterSql is cleared.
                if (times != null && times.size() > 0) {
                    filter.append(" and (");
                    for (int i = 0; i < times.size(); i++) {
                        TimeFilter timeFilter = gson.fromJson(times.get(i), TimeFilter.class);
                        // The no-date mode matches tasks whose startTime is 0.
                        if (timeFilter.getMode() == TimeFilter.MODE_NO_TIME) {
                            // 过滤无日期
                            filter.append("startTime = 0");
                        } else if (timeFilter.getMode() == TimeFilter.MODE_OVERDUE) {
                            // 过滤逾期
                            String sqlFormat = "((endTime = 0 and startTime < %s and startTime > 0) or (endTime > 0 and endTime < %s))";
                            // Overdue covers two cases: a task with no end time whose start is
                            // before today's start (startTime 0 is excluded), or a task whose
                            // endTime had already passed when the clause was built.
                            filter.append(String.format(sqlFormat,
                                    DateUtils.getDayStart(System.currentTimeMillis()),
                                    System.currentTimeMillis()));
                        } else if (timeFilter.getMode() == TimeFilter.MODE_THIS_WEEK) {
                            // This range pattern accepts a task that starts inside [start, end),
                            // or one that has an end time and spans the range start by beginning
                            // before it and ending after it. In this form, tasks with taskType 2
                            // pass whatever their dates.
                            String sqlFormat = "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)";
                            filter.append(String.format(sqlFormat,
                                    DateUtils.getPeriodStart(System.currentTimeMillis(), 0),
                                    DateUtils.getPeriodEnd(System.currentTimeMillis()),
                                    DateUtils.getPeriodStart(System.currentTimeMillis(), 0),
                                    DateUtils.getPeriodStart(System.currentTimeMillis(), 0)));
                        } else if (timeFilter.getMode() == TimeFilter.MODE_THIS_MONTH) {
                            // Same pattern as the week mode, with DateUtils.getSpanStart and
                            // getSpanEnd as the bounds.
                            String sqlFormat = "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)";
                            filter.append(String.format(sqlFormat,
                                    DateUtils.getSpanStart(System.currentTimeMillis()),
                                    DateUtils.getSpanEnd(System.currentTimeMillis()),
                                    DateUtils.getSpanStart(System.currentTimeMillis()),
                                    DateUtils.getSpanStart(System.currentTimeMillis())));
                        } else if (timeFilter.getMode() == TimeFilter.MODE_ONE_MONTH) {
                            // The range runs from the start of today to the end of the day
                            // returned by DateUtils.shiftTime(now, 1).
                            String sqlFormat = "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)";
                            filter.append(String.format(sqlFormat,
                                    DateUtils.getDayStart(System.currentTimeMillis()),
                                    DateUtils.getDayEnd(DateUtils.shiftTime(System.currentTimeMillis(), 1)),
                                    DateUtils.getDayStart(System.currentTimeMillis()),
                                    DateUtils.getDayStart(System.currentTimeMillis())));
                        } else if (timeFilter.getMode() == TimeFilter.MODE_DAY_DISTANCE) {
                            // The range runs from the start of the day beforeDay days ago to the
                            // end of the day endDay days ahead; beforeDay 3 and endDay 2 cover six
                            // calendar days. The taskType 2 exception is kept only when now lies
                            // strictly inside the range; otherwise the date overlap alone decides.
                            long startTime = DateUtils.getDayStart(DateUtils.addDays(System.currentTimeMillis(), timeFilter.getBeforeDay() * -1));
                            long endTime = DateUtils.getDayEnd(DateUtils.addDays(System.currentTimeMillis(), timeFilter.getEndDay()));
                            if (System.currentTimeMillis() > startTime && System.currentTimeMillis() < endTime) {
                                String sqlFormat = "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)";
                                filter.append(String.format(sqlFormat,
                                        startTime,
                                        endTime,
                                        startTime,
                                        startTime));
                            } else {
                                String sqlFormat = "((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))";
                                filter.append(String.format(sqlFormat,
                                        startTime,
                                        endTime,
                                        startTime,
                                        startTime));
                            }
                        } else if (timeFilter.getMode() == TimeFilter.MODE_DATE_DISTANCE) {
                            // With both bounds set, this makes the same choice as the day-distance
                            // mode, keeping the taskType 2 exception only when now is strictly
                            // between the stored start and end.
                            if (timeFilter.getStartTime() != 0 && timeFilter.getEndTime() != 0) {
                                if (System.currentTimeMillis() > timeFilter.getStartTime() && System.currentTimeMillis() < timeFilter.getEndTime()) {
                                    String sqlFormat = "((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)";
                                    filter.append(String.format(sqlFormat,
                                            timeFilter.getStartTime(),
                                            timeFilter.getEndTime(),
                                            timeFilter.getStartTime(),
                                            timeFilter.getStartTime()));
                                } else {
                                    String sqlFormat = "((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))";
                                    filter.append(String.format(sqlFormat,
                                            timeFilter.getStartTime(),
                                            timeFilter.getEndTime(),
                                            timeFilter.getStartTime(),
                                            timeFilter.getStartTime()));
                                }
                            } else if (timeFilter.getStartTime() != 0 && timeFilter.getEndTime() == 0) {
                                // With only a start bound the range is open-ended: a task matches
                                // if it starts at or after the bound or spans it. The taskType 2
                                // exception is kept once now is past the start.
                                if (System.currentTimeMillis() > timeFilter.getStartTime()) {
                                    String sqlFormat = "((taskType != 2 and (startTime >= %s or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)";
                                    filter.append(String.format(sqlFormat,
                                            timeFilter.getStartTime(),
                                            timeFilter.getStartTime(),
                                            timeFilter.getStartTime()));
                                } else {
                                    String sqlFormat = "(startTime >= %s or (endTime > 0 and startTime < %s and endTime > %s))";
                                    filter.append(String.format(sqlFormat,
                                            timeFilter.getStartTime(),
                                            timeFilter.getStartTime(),
                                            timeFilter.getStartTime()));
                                }
                            } else if (timeFilter.getStartTime() == 0 && timeFilter.getEndTime() != 0) {
                                // With only an end bound, tasks that start before it match.
                                // taskType 2 tasks also pass while the end is still in the future.
                                if (System.currentTimeMillis() < timeFilter.getEndTime()) {
                                    String sqlFormat = "((taskType != 2 and startTime < %s) or taskType = 2)";
                                    filter.append(String.format(sqlFormat,
                                            timeFilter.getEndTime()));
                                } else {
                                    String sqlFormat = "startTime < %s ";
                                    filter.append(String.format(sqlFormat,
                                            timeFilter.getEndTime()));
                                }
                            }
                        }
                        // Joins the entries with or and, after the last entry, closes the group
                        // that was opened before the loop.
                        if (i < times.size() - 1) {
                            filter.append(" or ");
                        } else {
                            filter.append(")");
                        }
                    }
                }
            } else if (FilterConfig2.getFilterType() == 1) {
                // 参与的任务
                filter.append(" and (id in (select task_id from task_executors where executors = ").append(MyApplication.getInstance().getCurrentUser().getUserId()).append("))");
            }
            // The result is cached even when it is empty, so later calls also skip the rebuild
            // when no filter is set.
            filterSql = filter.toString();
            LogUtils.d("MapManager", filterSql);
        }
        return filterSql;
    }

    /**
     * Decides whether the start-date search is worth running. It returns true as soon as it finds
     * a digit or 年, 月 or 日, so "3月" and "v2" qualify, while "report" and an empty or null key do
     * not.
     */
    private static boolean hasDateChars(String key) {
        if (key == null || key.length() == 0) {
            return false;
        }
        for (int i = 0; i < key.length(); i++) {
            char ch = key.charAt(i);
            if ((ch >= '0' && ch <= '9') || ch == '年' || ch == '月' || ch == '日') {
                return true;
            }
        }
        return false;
    }

    /**
     * Zero-pads a one-digit month or day so the key lines up with strftime's two-digit %m and %d.
     * A gap of exactly 2 between markers means one digit sits between them: "年3月" becomes "年03月",
     * and "5月8日" becomes "5月08日", where the leading month stays unpadded because no 年 precedes it.
     * The second check reads its indexes from the already padded builder, so the first insertion
     * cannot shift it off.
     */
    private static String padChineseDate(String key) {
        StringBuilder sb = new StringBuilder(key);
        if (key.contains("年") && key.contains("月")) {
            int yearIndex = sb.indexOf("年");
            int monthIndex = sb.indexOf("月");
            if (monthIndex - yearIndex == 2) {
                sb = sb.insert(yearIndex + 1, "0");
            }
        }
        if (key.contains("月") && key.contains("日")) {
            int monthIndex = sb.indexOf("月");
            int dayIndex = sb.indexOf("日");
            if (dayIndex - monthIndex == 2) {
                sb = sb.insert(monthIndex + 1, "0");
            }
        }
        return sb.toString();
    }

    /**
     * Runs the clause twice with the same bind values: first open tasks (completeTime 0), ordered
     * by project and descending positionWeight, then completed tasks, ordered by completion time
     * first. Joining the two lists keeps every open task ahead of every completed one. Both passes
     * exclude rows whose dataDelete is not 0. args must supply one value for each ? in
     * whereClause.
     */
    private List<Task> queryTasks(String whereClause, String... args) {
        List<Task> taskList = new ArrayList<>();
        taskList.addAll(LitePal.where(prependArg(whereClause + " and dataDelete = 0 and completeTime = 0", args))
                .order("projectId asc,positionWeight desc")
                .find(Task.class));
        taskList.addAll(LitePal.where(prependArg(whereClause + " and dataDelete = 0 and completeTime > 0", args))
                .order("completeTime asc,projectId asc,positionWeight desc")
                .find(Task.class));
        return taskList;
    }

    /**
     * Combined search for the all action: a task matches if any category matches. The date
     * condition and its bind value appear only when hasDateChars(key) is true, so the query takes
     * seven arguments with the date term and six without. Adding a category means updating both
     * branches and searchArgs in the same placeholder order.
     */
    private List<Task> searchTasks(String key) {
        boolean withDate = hasDateChars(key);
        String where = buildTaskWhere() +
                " and (title like ? or "
                + contentSearchClause() +
                " or id in (select task_id from task_taglist where taglist in (select tagid from tag where tagname like ?))" +
                (withDate ? " or strftime('%Y年%m月%d日', datetime(substr(starttime, 1, 10), 'unixepoch', 'localtime')) like ?" : "") +
                " or addressid in (select addressid from taskaddress where (poiaddress like ? or totaladdress like ?)) or taskId in (select taskId from clockedHistory where clockedLog like ?))";
        String likeArg = "%" + key + "%";
        if (withDate) {
            return queryTasks(where, searchArgs(key));
        } else {
            return queryTasks(where, likeArg, likeArg, likeArg, likeArg, likeArg, likeArg);
        }
    }

    /**
     * Used when no action is chosen. Unlike queryTasks, it runs a single query with no key, and
     * ordering by completeTime ascending still puts open tasks (completeTime 0) first.
     */
    private List<Task> queryAllTasks() {
        String where = buildTaskWhere() + " and dataDelete = 0";
        return LitePal.where(where).order("completeTime asc,projectId asc,positionWeight desc").find(Task.class);
    }

    private List<Task> queryByAddress(String key) {
        // Two placeholders, POI address and full address, both receive the same pattern.
        String where = buildTaskWhere() + " and addressid in (select addressid from taskaddress where (poiaddress like ? or totaladdress like ?))";
        String likeArg = "%" + key + "%";
        return queryTasks(where, likeArg, likeArg);
    }

    private List<Task> queryByClockedHistory(String key) {
        // Reaches clockedHistory through the taskId column, whereas the tag query joins on id.
        String where = buildTaskWhere() + " and taskId in (select taskId from clockedHistory where clockedLog like ?)";
        return queryTasks(where, "%" + key + "%");
    }

    private List<Task> queryByContent(String key) {
        String where = buildTaskWhere() + " and " + contentSearchClause();
        return queryTasks(where, "%" + key + "%");
    }

    private List<Task> queryByTag(String key) {
        String where = buildTaskWhere() + " and id in (select task_id from task_taglist where taglist in (select tagid from tag where tagname like ?))";
        return queryTasks(where, "%" + key + "%");
    }

    private List<Task> queryByDate(String key) {
        // substr(starttime, 1, 10) keeps the first ten digits, which turns a 13-digit millisecond
        // timestamp into seconds for 'unixepoch'. The result is formatted in local time as
        // YYYY年MM月DD日 and matched against the padded key.
        String where = buildTaskWhere() + " and strftime('%Y年%m月%d日', datetime(substr(starttime, 1, 10), 'unixepoch', 'localtime')) like ?";
        return queryTasks(where, "%" + padChineseDate(key) + "%");
    }

    private List<Task> queryByTitle(String key) {
        String where = buildTaskWhere() + " and title like ?";
        return queryTasks(where, "%" + key + "%");
    }

    /**
     * Checks each category with a findFirst that selects only taskId, so it learns whether a match
     * exists without loading full tasks. The keys 3 title, 4 content, 5 tag, 6 address, 7 date and
     * 8 clocked log are what buildSearchActions looks up, and a missing key means no match. These
     * checks exclude deleted tasks but not completed ones, the same rows queryTasks returns across
     * its two passes. The date check runs only when hasDateChars(key) is true.
     */
    public static HashMap<Integer, Boolean> findMatchedTypes(String key) {
        HashMap<Integer, Boolean> typeMap = new HashMap<>();
        String where = buildTaskWhere();
        if (LitePal.select("taskId").where(where + " and dataDelete = 0 and title like ?", "%" + key + "%").findFirst(Task.class) != null) {
            typeMap.put(3, true);
        }
        if (LitePal.select("taskId").where(where + " and dataDelete = 0 and " + contentSearchClause(), "%" + key + "%").findFirst(Task.class) != null) {
            typeMap.put(4, true);
        }
        if (LitePal.select("taskId").where(where + " and dataDelete = 0 and addressid in (select addressid from taskaddress where (poiaddress like ? or totaladdress like ?))", "%" + key + "%", "%" + key + "%").findFirst(Task.class) != null) {
            typeMap.put(6, true);
        }
        if (hasDateChars(key)) {
            if (LitePal.select("taskId").where(where + " and dataDelete = 0 and strftime('%Y年%m月%d日', datetime(substr(starttime, 1, 10), 'unixepoch', 'localtime')) like ?", "%" + padChineseDate(key) + "%").findFirst(Task.class) != null) {
                typeMap.put(7, true);
            }
        }
        if (LitePal.select("taskId").where(where + " and dataDelete = 0 and id in (select task_id from task_taglist where taglist in (select tagid from tag where tagname like ?))", "%" + key + "%").findFirst(Task.class) != null) {
            typeMap.put(5, true);
        }
        if (LitePal.select("taskId").where(where + " and dataDelete = 0 and taskId in (select taskId from clockedHistory where clockedLog like ?)", "%" + key + "%").findFirst(Task.class) != null) {
            typeMap.put(8, true);
        }
        return typeMap;
    }

    /**
     * The all action always comes first, even when no category matches. Category actions follow in
     * a fixed order (title, content, tag, time, address, clocked log) rather than numeric key
     * order, and each carries the raw keyword for getTasksForAction.
     */
    public List<SearchAction> buildSearchActions(Context context, String keyword) {
        List<SearchAction> actions = new ArrayList<>();
        SearchAction action = new SearchAction(context.getString(R.string.search_action_all, keyword), SearchAction.ACTION_TYPE_ALL);
        action.setKey(keyword);
        actions.add(action);
        HashMap<Integer, Boolean> typeMap = findMatchedTypes(keyword);
        if (typeMap.containsKey(3)) {
            SearchAction a = new SearchAction(context.getString(R.string.search_action_title, keyword), SearchAction.ACTION_TYPE_TITLE);
            a.setKey(keyword);
            actions.add(a);
        }
        if (typeMap.containsKey(4)) {
            SearchAction a = new SearchAction(context.getString(R.string.search_action_content, keyword), SearchAction.ACTION_TYPE_CONTENT);
            a.setKey(keyword);
            actions.add(a);
        }
        if (typeMap.containsKey(5)) {
            SearchAction a = new SearchAction(context.getString(R.string.search_action_tag, keyword), SearchAction.ACTION_TYPE_TAG);
            a.setKey(keyword);
            actions.add(a);
        }
        if (typeMap.containsKey(7)) {
            SearchAction a = new SearchAction(context.getString(R.string.search_action_time, keyword), SearchAction.ACTION_TYPE_TIME);
            a.setKey(keyword);
            actions.add(a);
        }
        if (typeMap.containsKey(6)) {
            SearchAction a = new SearchAction(context.getString(R.string.search_action_address, keyword), SearchAction.ACTION_TYPE_ADDRESS);
            a.setKey(keyword);
            actions.add(a);
        }
        if (typeMap.containsKey(8)) {
            SearchAction a = new SearchAction(context.getString(R.string.search_action_clocked_history, keyword), SearchAction.ACTION_TYPE_CLOCKED_LOG);
            a.setKey(keyword);
            actions.add(a);
        }
        return actions;
    }

    /**
     * A null action lists every task through queryAllTasks. Each category type runs its
     * single-category query with the action's key, and any other type falls through to
     * searchTasks, which ORs all categories together.
     */
    public List<Task> getTasksForAction(SearchAction searchAction) {
        if (searchAction == null) {
            return queryAllTasks();
        }
        switch (searchAction.getActionType()) {
            case SearchAction.ACTION_TYPE_TITLE:
                return queryByTitle(searchAction.getKey());
            case SearchAction.ACTION_TYPE_CONTENT:
                return queryByContent(searchAction.getKey());
            case SearchAction.ACTION_TYPE_TAG:
                return queryByTag(searchAction.getKey());
            case SearchAction.ACTION_TYPE_ADDRESS:
                return queryByAddress(searchAction.getKey());
            case SearchAction.ACTION_TYPE_TIME:
                return queryByDate(searchAction.getKey());
            case SearchAction.ACTION_TYPE_CLOCKED_LOG:
                return queryByClockedHistory(searchAction.getKey());
            default:
                return searchTasks(searchAction.getKey());
        }
    }
}
