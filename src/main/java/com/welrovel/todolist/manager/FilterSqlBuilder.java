/*
 * Builds and caches a SQL fragment of extra " and (...)" conditions for task queries, based on the
 * current filter settings. getFilterSql assembles the fragment only when the static filterSql is
 * null. In the self-defined filter mode it appends tag, project, executor, task type, level and
 * time conditions in that order, each only when its list is non-empty; in any other mode the
 * result is the empty string. Later calls return the cached string until clearFilterSql sets it
 * back to null. Every appended part starts with " and ", so the fragment can only follow an
 * existing WHERE condition.
 */
package com.welrovel.todolist.manager;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.filter.FilterMap;
import com.welrovel.todolist.entity.TimeFilter;
import com.welrovel.todolist.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import filter.FilterSettings;

public class FilterSqlBuilder {
    /**
     * Null means "not built yet"; an empty string is a finished result meaning no extra
     * conditions, and it is returned as-is without rebuilding.
     */
    public static String filterSql;

    public static String getFilterSql() {
        if (filterSql == null) {
            LogUtils.d("MapManager", "getFilterSql");
            // Gson is used only to parse each time-filter JSON entry into a TimeFilter further
            // down.
            Gson gson = new Gson();
            StringBuilder stringBuilder = new StringBuilder();
            // In any other filter type nothing is appended, so the cached fragment becomes "".
            if (FilterSettings.getFilterType() == FilterMap.FILTER_MODE_SELF) {
                // 筛选标签
                List<Long> tags = FilterSettings.getTagIds();
                if (tags != null && tags.size() > 0) {
                    // For tags [3, 7] the loop yields " and (id in (select task_id from
                    // task_taglist where tagList in (select tagid from tag where (tagId = 3) or
                    // (tagId = 7))))". The ")))" written after the last element closes both
                    // sub-selects and the opening "and (".
                    stringBuilder.append(" and (id in (select task_id from task_taglist where tagList in (select tagid from tag where ");
                    for (int i = 0; i < tags.size(); i++) {
                        stringBuilder.append("(tagId = ");
                        stringBuilder.append(tags.get(i));
                        stringBuilder.append(")");
                        if (i < tags.size() - 1) {
                            stringBuilder.append(" or ");
                        } else {
                            stringBuilder.append(")))");
                        }
                    }
                }

                // 筛选项目
                List<Long> projectIds = FilterSettings.getProjectIds();
                if (projectIds != null && projectIds.size() > 0) {
                    // Ids that ProjectRepository reports as unused are collected and then removed
                    // from this list in one removeAll, so the for-each loop never modifies the
                    // list it is iterating. If every id is unused, the list ends up empty and the
                    // check below skips the project clause entirely, so no project restriction is
                    // added.
                    List<Long> missingIds = new ArrayList<>();
                    for (Long id : projectIds) {
                        if (ProjectRepository.isProjectIdUnused(id)) {
                            missingIds.add(id);
                        }
                    }
                    projectIds.removeAll(missingIds);
                }
                if (projectIds != null && projectIds.size() > 0) {
                    // For projectIds [5, 9] this yields " and (projectId = 5 or projectId = 9)".
                    stringBuilder.append(" and (");
                    for (int i = 0; i < projectIds.size(); i++) {
                        stringBuilder.append("projectId = ");
                        stringBuilder.append(projectIds.get(i));
                        if (i < projectIds.size() - 1) {
                            stringBuilder.append(" or ");
                        } else {
                            stringBuilder.append(")");
                        }
                    }
                }

                // 筛选参与人
                List<Integer> executors = FilterSettings.getExecutorIds();
                if (executors != null && executors.size() > 0) {
                    // Same shape as the tag clause, but matching executor user ids. For [4] it
                    // ends "... where (userId = 4))))".
                    stringBuilder.append(" and (id in (select task_id from task_executors where executors in (select userid from userinfo where ");
                    for (int i = 0; i < executors.size(); i++) {
                        stringBuilder.append("(userId = ");
                        stringBuilder.append(executors.get(i));
                        stringBuilder.append(")");
                        if (i < executors.size() - 1) {
                            stringBuilder.append(" or ");
                        } else {
                            stringBuilder.append(")))");
                        }
                    }
                }

                // 筛选任务类型
                List<Integer> taskTypes = FilterSettings.getTaskTypes();
                if (taskTypes != null && taskTypes.size() > 0) {
                    // For taskTypes [1, 3] this yields " and (taskType = 1 or taskType = 3)"; the
                    // level clause below follows the same pattern.
                    stringBuilder.append(" and (");
                    for (int i = 0; i < taskTypes.size(); i++) {
                        stringBuilder.append("taskType = ");
                        stringBuilder.append(taskTypes.get(i));
                        if (i < taskTypes.size() - 1) {
                            stringBuilder.append(" or ");
                        } else {
                            stringBuilder.append(")");
                        }
                    }
                }

                // 优先级筛选
                List<Integer> levels = FilterSettings.getLevels();
                if (levels != null && levels.size() > 0) {
                    stringBuilder.append(" and (");
                    for (int i = 0; i < levels.size(); i++) {
                        stringBuilder.append("level = ");
                        stringBuilder.append(levels.get(i));
                        if (i < levels.size() - 1) {
                            stringBuilder.append(" or ");
                        } else {
                            stringBuilder.append(")");
                        }
                    }
                }

                // 时间筛选
                List<String> timeFilters = TimeFilter.sanitizeJsonList(FilterSettings.getTimeFilters());
                // The list is passed through TimeFilter.sanitizeJsonList before use. Each
                // remaining entry is parsed with Gson and contributes exactly one alternative
                // inside a single " and (...)" group.
                if (timeFilters != null && timeFilters.size() > 0) {
                    stringBuilder.append(" and (");
                    for (int i = 0; i < timeFilters.size(); i++) {
                        String filterStr = timeFilters.get(i);
                        TimeFilter timeFilter = gson.fromJson(filterStr, TimeFilter.class);
                        // Recording the length lets the check after the mode branches detect that
                        // no branch wrote anything for this entry.
                        int lengthBefore = stringBuilder.length();
                        // Each mode appends one alternative, and all alternatives are joined with
                        // " or " inside a single "(...)". A mode-4 entry with both times 0, or an
                        // unrecognised mode, appends an alternative that matches no row, so the
                        // other alternatives still apply.
                        if (timeFilter.getMode() == TimeFilter.MODE_NO_TIME) {
                            // 无日期
                            stringBuilder.append("startTime = 0");
                        } else if (timeFilter.getMode() == TimeFilter.MODE_OVERDUE) {
                            // 已过期
                            stringBuilder.append(String.format("((endTime = 0 and startTime < %s and startTime > 0) or (endTime > 0 and endTime < %s))",
                                    DateUtils.getDayStartMillis(System.currentTimeMillis()), System.currentTimeMillis()));
                        } else if (timeFilter.getMode() == TimeFilter.MODE_THIS_WEEK) {
                            // 插入排序中的任务，过滤出本周的
                            stringBuilder.append(String.format("((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)"
                                    , DateUtils.getWeekStartOffset(System.currentTimeMillis(), 0)
                                    , DateUtils.getWeekEndMillis(System.currentTimeMillis())
                                    , DateUtils.getWeekStartOffset(System.currentTimeMillis(), 0)
                                    , DateUtils.getWeekStartOffset(System.currentTimeMillis(), 0)));
                        } else if (timeFilter.getMode() == TimeFilter.MODE_THIS_MONTH) {
                            // 插入排序中的任务，过滤出本月的
                            stringBuilder.append(String.format("((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)"
                                    , DateUtils.getMonthStartDay(System.currentTimeMillis())
                                    , DateUtils.getMonthEndDate(System.currentTimeMillis())
                                    , DateUtils.getMonthStartDay(System.currentTimeMillis())
                                    , DateUtils.getMonthStartDay(System.currentTimeMillis())));
                        } else if (timeFilter.getMode() == TimeFilter.MODE_ONE_MONTH) {
                            // 插入排序中的任务，过滤出从今天到一个月后的
                            stringBuilder.append(String.format("((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)"
                                    , DateUtils.getDayStartMillis(System.currentTimeMillis())
                                    , DateUtils.getDayEndMillis(DateUtils.addMonthsMillis(System.currentTimeMillis(), 1))
                                    , DateUtils.getDayStartMillis(System.currentTimeMillis())
                                    , DateUtils.getDayStartMillis(System.currentTimeMillis())));
                        } else if (timeFilter.getMode() == TimeFilter.MODE_DAY_DISTANCE) {
                            // The window runs from the start of the day beforeDay days ago to the
                            // end of the day endDay days ahead. For example, beforeDay 2 and
                            // endDay 3 on a Wednesday gives Monday's day start to Saturday's day
                            // end.
                            long start = DateUtils.getDayStartMillis(DateUtils.addDaysMillis(System.currentTimeMillis(), timeFilter.getBeforeDay() * -1));
                            long end = DateUtils.getDayEndMillis(DateUtils.addDaysMillis(System.currentTimeMillis(), timeFilter.getEndDay()));
                            // 当前时间在筛选范围内，则将排序中的任务一起筛选出来
                            if (System.currentTimeMillis() > start && System.currentTimeMillis() < end) {
                                // Matches a task that starts inside [start, end), or one that
                                // started before start and whose endTime falls after start,
                                // meaning it runs into the window. Because now lies inside the
                                // window, rows with taskType 2 are also included whatever their
                                // times.
                                stringBuilder.append(String.format("((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)"
                                        , start, end, start, start));
                            } else {
                                // Same window test, but without the taskType 2 inclusion, because
                                // now lies outside the window.
                                stringBuilder.append(String.format("((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))"
                                        , start, end, start, start));
                            }
                        } else if (timeFilter.getMode() == TimeFilter.MODE_DATE_DISTANCE) {
                            // 自定义时间范围
                            if (timeFilter.getStartTime() != 0 && timeFilter.getEndTime() != 0) {
                                // With both bounds set, the stored startTime and endTime are used
                                // directly as the window. The taskType 2 inclusion applies only
                                // while now is strictly between them.
                                if (System.currentTimeMillis() > timeFilter.getStartTime() && System.currentTimeMillis() < timeFilter.getEndTime()) {
                                    stringBuilder.append(String.format("((taskType != 2 and ((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)"
                                            , timeFilter.getStartTime()
                                            , timeFilter.getEndTime()
                                            , timeFilter.getStartTime()
                                            , timeFilter.getStartTime()));
                                } else {
                                    stringBuilder.append(String.format("((startTime >= %s and startTime < %s) or (endTime > 0 and startTime < %s and endTime > %s))"
                                            , timeFilter.getStartTime()
                                            , timeFilter.getEndTime()
                                            , timeFilter.getStartTime()
                                            , timeFilter.getStartTime()));
                                }
                            } else if (timeFilter.getStartTime() != 0 && timeFilter.getEndTime() == 0) {
                                if (System.currentTimeMillis() > timeFilter.getStartTime()) {
                                    // With only a start bound set, a task matches if it starts at
                                    // or after the bound or spans across it. taskType 2 rows are
                                    // added once now has passed the bound.
                                    stringBuilder.append(String.format("((taskType != 2 and (startTime >= %s or (endTime > 0 and startTime < %s and endTime > %s))) or taskType = 2)"
                                            , timeFilter.getStartTime()
                                            , timeFilter.getStartTime()
                                            , timeFilter.getStartTime()));
                                } else {
                                    stringBuilder.append(String.format("(startTime >= %s or (endTime > 0 and startTime < %s and endTime > %s))"
                                            , timeFilter.getStartTime()
                                            , timeFilter.getStartTime()
                                            , timeFilter.getStartTime()));
                                }
                            } else if (timeFilter.getStartTime() == 0 && timeFilter.getEndTime() != 0) {
                                if (System.currentTimeMillis() < timeFilter.getEndTime()) {
                                    // With only an end bound set, a task matches if it starts
                                    // before the bound. Tasks with startTime 0 also satisfy
                                    // startTime < end. taskType 2 rows are added while now is
                                    // still before the bound.
                                    stringBuilder.append(String.format("((taskType != 2 and startTime < %s) or taskType = 2)"
                                            , timeFilter.getEndTime()));
                                } else {
                                    stringBuilder.append(String.format("startTime < %s "
                                            , timeFilter.getEndTime()));
                                }
                            }
                        }

                        if (stringBuilder.length() == lengthBefore) {
                            // Without this placeholder an empty alternative would leave SQL such
                            // as " and ( or startTime = 0)", which does not parse.
                            stringBuilder.append("1 = 0");
                        }
                        if (i < timeFilters.size() - 1) {
                            // For the entries NO_TIME and OVERDUE, the group becomes " and
                            // (startTime = 0 or ((endTime = 0 and ...) or (...)))".
                            stringBuilder.append(" or ");
                        } else {
                            stringBuilder.append(")");
                        }
                    }
                }
            }

            // The result is cached even when empty, so the settings are read only once per
            // clearFilterSql.
            filterSql = stringBuilder.toString();
            LogUtils.d("MapManager", filterSql);
        }
        return filterSql;
    }

    /**
     * Must be called after the filter settings change; otherwise getFilterSql keeps returning the
     * fragment built from the earlier settings.
     */
    public static void clearFilterSql() {
        filterSql = null;
    }

}
