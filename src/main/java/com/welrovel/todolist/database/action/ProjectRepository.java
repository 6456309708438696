/*
 * Reads and writes Project rows through LitePal and keeps them in step with the server through
 * HttpManager. Most queries filter by the signed-in user's id, skip rows with dataDelete = 1,
 * treat a hide value of 0 or null as visible, and order lists by positionWeight descending. A
 * local write is saved first and then pushed. A failed push records a CurdHistory entry that
 * syncProjectHistory later replays, and the entry is deleted once the server reports success.
 * Cloud changes arrive through mergeCloudProjects and deleteCloudRemovedProjects, which post
 * ProjectChangedEvent when the current project is affected. The public methods near the end
 * forward to the implementations above them.
 */
package com.welrovel.todolist.database.action;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.IdGenerator;
import com.welrovel.todolist.database.entity.CurdHistory;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.manager.CalendarManager;
import com.welrovel.todolist.manager.VipUtils;
import config.AppConfig;
import event.ProjectChangedEvent;
import event.RefreshEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import retrofit2.Response;
import com.welrovel.todolist.utils.DelayUtils;

/**
 * The class holds no instance state, and its three static fields are shared by the whole process.
 * projectNameCache is filled by getProjectName, saveAndSyncProject, addProject and
 * mergeCloudProjects, and it loses entries only in deleteCloudRemovedProjects. projectColorCache
 * keeps the first colour resolved for an id, including random colours. hiddenProjectFilter is null
 * until it is built and is an empty string when no hidden project exists.
 */
public class ProjectRepository {

    // 项目名称缓存，用于减少数据库查询
    public static final HashMap<Long, String> projectNameCache = new HashMap<>();

    // 项目颜色缓存，用于减少随机颜色生成
    public static final HashMap<Long, Integer> projectColorCache = new HashMap<>();

    // 隐藏项目过滤缓存
    public static String hiddenProjectFilter = null;


    // 按日期查找日期项目（projectType=1 and date=指定日期）
    public static Project findProjectByDate(int date) {
        // Matches only date-type rows (projectType 1) whose date column equals the argument
        // exactly, so the caller must pass the same integer form that was stored; the result is
        // null when none matches.
        return LitePal.where("userId = ? and projectType = ? and date = ? and dataDelete = 0",
                "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                "1",
                "" + date)
                .findFirst(Project.class);
    }

    // 统计有日期进度的项目数量
    public static int countDatedProjects() {
        // Rows with date = 0 count as undated and are skipped; callers use the result only as a
        // yes-or-no test against 0.
        return LitePal.where("userId = ? and date != 0 and dataDelete = 0",
                "" + MyApplication.getInstance().getCurrentUser().getUserId())
                .limit(1).count(Project.class);
    }



    public static Project findProjectById(long projectId) {
        // Matches the id alone, with no user or dataDelete condition, so a soft-deleted row can be
        // returned; getProjectPath walks parents through this method, so deleted ancestors still
        // appear in a path.
        return LitePal.where("projectId = ?", projectId + "").findFirst(Project.class);
    }

    public static List<Project> findHiddenChildProjects(long projectId) {
        // Returns only the hidden direct children of the parent, so collectDescendants, which
        // recurses through this query, never descends below a visible child.
        return LitePal.where("userId = ? and parentProjectId = ? and dataDelete = 0 and hide = 1",
                        "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                        projectId + "")
                .order("positionWeight desc")
                .find(Project.class);
    }

    public static List<Project> findHiddenCustomProjects() {
        // Hidden date-type projects, leaving out the date project itself, which
        // findDisplayProjects uses as the parent entry of the other date projects.
        return LitePal.where("userId = ? and projectType = ? and projectId != ? and dataDelete = 0 and hide = 1",
                        "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                        "1",
                        Project.getDateId() + "")
                .order("positionWeight desc")
                .find(Project.class);
    }

    public static List<Project> findHiddenRootProjects() {
        // A hidden custom project counts as a root when it has no parent or when its parent is not
        // a hidden, non-deleted project of this user. So a hidden child under a visible parent is
        // listed here on its own, while a hidden child of a hidden parent is left for
        // collectDescendants to reach.
        return LitePal.where("userId = ? and (parentProjectId = 0 or parentProjectId not in (select projectId from project where userId = ? and dataDelete = 0 and hide = 1)) and projectType = 0 and projectId != ? and dataDelete = 0 and hide = 1",
                        "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                        "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                        Project.getDateId() + "")
                .order("positionWeight desc")
                .find(Project.class);
    }

    // 构建隐藏项目过滤条件
    public static String buildHiddenProjectFilter() {
        // The filter is built once and reused; refreshProjectCache resets it to null and rebuilds
        // it, and until then later changes to hide flags are not reflected.
        if (hiddenProjectFilter == null) {
            // Reads every hidden custom row, with no user or dataDelete condition, and fetches
            // only the projectId column.
            List<Project> projectList = LitePal.select("projectId")
                    .where("hide = 1 and projectType = 0")
                    .find(Project.class);

            if (projectList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                // Example: hidden ids 5 and 9 give ' and (projectId != 5 and projectId != 9)'; the
                // leading ' and ' lets callers append the string directly after an existing where
                // clause.
                builder.append(" and (");
                for (int i = 0; i < projectList.size(); i++) {
                    builder.append("projectId != ");
                    builder.append(projectList.get(i).getProjectId());
                    if (i < projectList.size() - 1) {
                        builder.append(" and ");
                    } else {
                        builder.append(")");
                    }
                }
                hiddenProjectFilter = builder.toString();
            } else {
                // An empty string rather than null means there is nothing to exclude, and the null
                // check above still treats the filter as built.
                hiddenProjectFilter = "";
            }
        }
        return hiddenProjectFilter;
    }

    // 获取最小的 positionWeight 值
    public static double getMinPositionWeight() {
        // addProject subtracts 1 from this minimum, so each new project gets the lowest weight and
        // appears last in the descending lists; the minimum is taken over all rows, not only the
        // current user's.
        return LitePal.min(Project.class, "positionWeight", Double.class);
    }


    public static List<Project> findVisibleRootProjects() {

        // The last argument, 'projectId like %<userId>', keeps only ids whose decimal digits end
        // with the user's id: for user 42 it keeps 1042 and drops 1050. A visible project whose
        // parent is hidden, deleted or absent is promoted to root level, so it still appears in
        // the tree.
        return LitePal.where("userId = ? and (parentProjectId = 0 or parentProjectId not in (select projectId from project where userId = ? and dataDelete = 0 and (hide = 0 or hide is null))) and projectType = 0 and projectId != ?  and projectId like ? and dataDelete = 0 and (hide = 0 or hide is null)",
                        "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                        "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                        Project.getDateId() + "",
                        "%" + MyApplication.getInstance().getCurrentUser().getUserId())
                .order("positionWeight desc")
                .find(Project.class);
    }


    /**
     * 判断项目是否隐藏
     *
     * @param projectId 项目id
     * @return 是否隐藏
     */
    public static boolean isProjectHidden(long projectId) {
        // Counts only non-deleted rows with hide = 1. A deleted or missing project is neither
        // hidden here nor visible in isProjectVisible, so the two methods are not exact opposites.
        return LitePal.where("userId = ? and projectId = ? and dataDelete = 0 and hide = 1",
                "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                projectId + "").count(Project.class) > 0;
    }

    /**
     * 判断项目是否显示（不隐藏）
     *
     * @param projectId 项目id
     * @return 是否显示
     */
    public static boolean isProjectVisible(long projectId) {
        // A null hide column counts as visible, the same convention the other visibility queries
        // use.
        return LitePal.where("userId = ? and projectId = ? and dataDelete = 0 and (hide = 0 or hide is null)",
                "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                projectId + "").count(Project.class) > 0;
    }

    /**
     * 获取顶层 & 项目类型为自定义 & 未隐藏的项目
     *
     * @param excludeId 要排除的项目 ID
     * @return 顶层 & 项目类型为自定义 & 未隐藏的项目
     */
    public static List<Project> findVisibleRootProjectsExcept(long excludeId) {
        // Uses the same root rule and user-id suffix as findVisibleRootProjects with one more id
        // excluded; only a root row is dropped here, and flattenVisibleProjectsExcept drops the
        // same id again at lower levels.
        return LitePal.where("userId = ? and (parentProjectId = 0 or parentProjectId not in (select projectId from project where userId = ? and dataDelete = 0 and (hide = 0 or hide is null))) and projectType = 0 and projectId != ? and projectId != ? and projectId like ? and dataDelete = 0 and (hide = 0 or hide is null)",
                        "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                        "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                        excludeId + "",
                        Project.getDateId() + "",
                        "%" + MyApplication.getInstance().getCurrentUser().getUserId())
                .order("positionWeight desc")
                .find(Project.class);
    }


    /**
     * 获取平铺的项目列表
     *
     * @return 平铺的项目列表
     */
    public static List<Project> flattenVisibleProjects() {
        List<Project> allProjects = new ArrayList<>();
        // Depth-first preorder: each root is followed by its whole visible subtree before the next
        // root, so roots A and D with A over B over C give A, B, C, D. As a side effect, each
        // visited project gets its childProject list set.
        List<Project> rootProjects = findVisibleRootProjects();

        if (rootProjects.size() > 0) {
            for (Project rootProject : rootProjects) {
                allProjects.add(rootProject);
                collectVisibleDescendants(allProjects, rootProject);
            }
        }

        return allProjects;
    }

    /**
     * 平铺符合条件的项目列表（排除指定项目）
     *
     * @param movedProjectId 要排除的项目 ID
     * @return 平铺的项目列表
     */
    public static List<Project> flattenVisibleProjectsExcept(long movedProjectId) {
        List<Project> allProjects = new ArrayList<>();
        // The project with movedProjectId is left out wherever it sits in the tree, and none of
        // its descendants appears in the result either.
        List<Project> rootProjects = findVisibleRootProjectsExcept(movedProjectId);

        if (rootProjects.size() > 0) {
            for (Project rootProject : rootProjects) {
                allProjects.add(rootProject);
                collectDescendantsExcept(allProjects, rootProject, movedProjectId);
            }
        }

        return allProjects;
    }

    public static List<Project> findProjectsWithoutColor() {
        // Zero and null both mean no stored colour; getProjectColor also treats 0 this way and
        // falls back to a random theme colour.
        return LitePal.where("userId = ? and dataDelete = 0 and (projectColor = 0 or projectColor is null)",
                "" + MyApplication.getInstance().getCurrentUser().getUserId()).find(Project.class);
    }

    /**
     * 获取可作为目标的顶层项目列表
     *
     * @param isVip 为 true 时排除权限为 PREVIEW 的项目
     * @return 顶层项目列表
     */
    public static List<Project> findSelectableRootProjects(boolean isVip) {
        // Both branches use the root rule of findVisibleRootProjects but without the user-id
        // suffix test on projectId, so projects whose ids end in other digits are included.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        if (isVip) {
            // The 'permission is null' clause keeps rows with no permission, because 'permission
            // != ?' on its own evaluates to null for them and would drop them.
            return LitePal.where("userId = ? and (permission != ? or permission is null) and (parentProjectId = 0 or parentProjectId not in (select projectId from project where userId = ? and dataDelete = 0 and (hide = 0 or hide is null))) and projectType = 0 and projectId != ? and dataDelete = 0 and (hide = 0 or hide is null)",
                            "" + userId,
                            "PREVIEW",
                            "" + userId,
                            Project.getDateId() + "")
                    .order("positionWeight desc").find(Project.class);
        }

        return LitePal.where("userId = ? and (parentProjectId = 0 or parentProjectId not in (select projectId from project where userId = ? and dataDelete = 0 and (hide = 0 or hide is null))) and projectType = 0 and projectId != ? and dataDelete = 0 and (hide = 0 or hide is null)",
                        "" + userId,
                        "" + userId,
                        Project.getDateId() + "")
                .order("positionWeight desc").find(Project.class);
    }

    /**
     * 根据 ID 获取有效项目（未删除）
     *
     * @param projectId 项目 ID
     * @return 有效项目
     */
    public static Project findActiveProjectById(long projectId) {
        // There is no user condition: any non-deleted row with this id is returned, whatever its
        // userId.
        return LitePal.where("projectId = ? and dataDelete = 0", "" + projectId)
                .findFirst(Project.class);
    }

    /**
     * 按名称模糊搜索项目
     *
     * @param query     搜索关键字
     * @param isPremium 为 true 时搜索所有类型的项目，否则只搜索 projectType = 0 的项目
     * @return 匹配的项目列表
     */
    public static List<Project> searchProjects(String query, boolean isPremium) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        if (isPremium) {
            // The keyword is wrapped in % on both sides, so it can match anywhere in the name; a %
            // or _ inside the keyword acts as a wildcard, and an empty keyword matches every
            // non-null name.
            return LitePal.where("userId = ? and dataDelete = 0 and (hide = 0 or hide is null) and name like ?",
                            "" + userId, "%" + query + "%")
                    .order("positionWeight desc")
                    .find(Project.class);
        }
        // Without premium, only custom projects (projectType 0) are searched, so date projects
        // never match.
        return LitePal.where("userId = ? and dataDelete = 0 and (hide = 0 or hide is null) and projectType = 0 and name like ?",
                        "" + userId, "%" + query + "%")
                .order("positionWeight desc")
                .find(Project.class);
    }


    /**
     * 根据名称查询项目
     *
     * @param projectName 项目名称
     * @return 对应名称的项目
     */
    public static Project findProjectByName(String projectName) {
        // An exact match that ignores dataDelete, so a deleted project with the same name can be
        // returned; the result is null when no row matches.
        return LitePal.where("userId = ? and name = ?", "" + MyApplication.getInstance().getCurrentUser().getUserId(), projectName).findFirst(Project.class);
    }


    /**
     * 获取项目颜色（从数据库或缓存）
     *
     * @param projectId 项目 ID
     * @return 项目颜色
     */
    public static int getProjectColor(long projectId) {
        // A cached value is returned as it is; this class only adds to projectColorCache, so a
        // colour saved later for the same id is not read again during this process.
        if (projectColorCache.containsKey(projectId)) {
            return projectColorCache.get(projectId);
        }

        Project project = findActiveProjectById(projectId);
        int color;
        if (project != null && project.getProjectColor() != 0) {
            color = project.getProjectColor();
        } else {
            // 如果项目不存在或未设置颜色，使用随机颜色
            color = AppConfig.themeColors.get((int) (Math.random() * 42.0));
        }

        projectColorCache.put(projectId, color);
        return color;
    }

    /**
     * 获取项目名称
     *
     * @param projectId 项目 ID
     * @return 项目名称
     */
    public static String getProjectName(long projectId) {
        // Id 0 returns null at once, before the cache or the database is consulted.
        if (projectId == 0) {
            return null;
        }
        if (projectNameCache.containsKey(projectId)) {
            return projectNameCache.get(projectId);
        }
        // Looks up by id only, deleted rows included, and loads just three columns; a missing row
        // is not cached, so each later call for that id queries the database again.
        Project project = LitePal.select("name", "projectId", "projectType")
                .where("projectId = ?", projectId + "")
                .findFirst(Project.class);

        if (project != null) {
            projectNameCache.put(projectId, project.getName());
            return project.getName();
        }

        return null;
    }


    /**
     * 判断当前用户未删除的项目是否存在
     *
     * @param projectId 项目 ID
     * @return 项目数量（至多为 1）
     */
    public static int countActiveProjectById(long projectId) {
        // existsProject, hasProject, countByProjectId and isExcludedFromFilter all rely on this
        // query and compare its result with 0.
        return LitePal.where("userId = ? and projectId = ? and dataDelete = 0",
                "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                "" + projectId).limit(1).count(Project.class);
    }

    /**
     * 获取指定项目的所有子项目（包括隐藏的）
     *
     * @param parentProjectId 父项目 ID
     * @return 子项目列表
     */
    public static List<Project> findAllChildProjects(long parentProjectId) {
        // There is no dataDelete or hide condition, so deleted and hidden children are returned
        // too, and the walk in flattenProjectTree reaches every branch.
        return LitePal.where("userId = ? and parentProjectId = ?",
                        "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                        "" + parentProjectId)
                .order("positionWeight desc").find(Project.class);
    }

    /**
     * 获取顶层项目列表（用于项目树构建）
     *
     * @return 顶层项目列表
     */
    public static List<Project> findRootProjectsForTree() {
        // Unlike the visible variants, deleted and hidden rows count both as roots and as parents
        // here; a child is promoted to root only when its parent id matches none of the user's
        // rows.
        return LitePal.where("userId = ? and (parentProjectId = 0 or parentProjectId not in (select projectId from project where userId = ?)) and projectType = 0 and projectId != ?",
                        "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                        "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                        Project.getDateId() + "")
                .order("positionWeight desc")
                .find(Project.class);
    }

    /**
     * 平铺完整的项目树，只保留满足 TaskRepository.hasDeletedTasks 的项目
     *
     * @return 项目树列表
     */
    public static List<Project> flattenProjectTree() {
        List<Project> allProjects = new ArrayList<>();
        // A project is added only when TaskRepository.hasDeletedTasks is true for it, but the walk
        // always descends into its children, so a qualifying child still appears even when its
        // parent was skipped.
        List<Project> rootProjects = findRootProjectsForTree();

        if (rootProjects.size() > 0) {
            for (Project rootProject : rootProjects) {
                if (TaskRepository.hasDeletedTasks(rootProject)) {
                    allProjects.add(rootProject);
                }
                // 递归收集所有子项目
                collectSelectableDescendants(allProjects, rootProject);
            }
        }

        return allProjects;
    }

    /**
     * 查询 ID 不以当前用户 ID 结尾的项目
     *
     * @return 项目列表
     */
    public static List<Project> findNonUserProjects() {
        // The rows are loaded in full and then filtered in Java by the id suffix below.
        List<Project> nonUserProjects = LitePal.where("userId = ? and projectType = 0 and dataDelete = 0 and (hide = 0 or hide is null)",
                        "" + MyApplication.getInstance().getCurrentUser().getUserId())
                .find(Project.class);
        List<Project> realProjects = new ArrayList<>();
        for (Project project : nonUserProjects) {
            // The comparison is on decimal digits: with user id 42, id 1042 ends with '42' and is
            // dropped, while 1050 is kept.
            if (!String.valueOf(project.getProjectId()).endsWith(MyApplication.getInstance().getCurrentUser().getUserId() + "")) {
                realProjects.add(project);
            }
        }
        return realProjects;
    }


    /**
     * 检查项目 ID 是否未被使用
     *
     * @param projectId 项目 ID
     * @return 项目 ID 是否未被使用
     */
    public static boolean isProjectIdUnused(long projectId) {
        // There is no user condition, so an id held by any non-deleted row counts as used;
        // soft-deleted rows do not block reuse of their id.
        return LitePal.where("projectId = ? and dataDelete = 0", "" + projectId).count(Project.class) == 0;
    }

    /**
     * 更新项目颜色并保存、同步
     *
     * @param project  要更新颜色的项目
     * @param palette  提取颜色用的调色板
     */
    private static void applyPaletteColor(Project project, Palette palette) {
        int color = palette.getMutedColor(0);
        int color2 = palette.getVibrantColor(0);
        // Vibrant is preferred and muted is the fallback; the default of 0 means the palette found
        // no such swatch. Example: vibrant 0 with a non-zero muted colour gives the muted colour.
        int projectColor = color2 != 0 ? color2 : (color != 0 ? color : 0);
        // When neither swatch exists, nothing is saved or pushed, so the project stays in
        // findProjectsWithoutColor for a later run.
        if (projectColor != 0) {
            project.setProjectColor(projectColor);
            saveAndSyncProject(project);
        }
    }

    /**
     * 刷新项目缓存，重新构建隐藏项目过滤条件，并发布事件通知
     */
    public static void refreshProjectCache() {
        // Setting the field to null first forces buildHiddenProjectFilter to query again instead
        // of returning the cached string.
        hiddenProjectFilter = null;
        buildHiddenProjectFilter();
        // The event is posted after the rebuild, so listeners that read getProjectFilter get the
        // new value.
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * 递归收集项目的所有可见后代（跳过隐藏和已删除的项目）
     *
     * @param allProjects 用于存放结果的列表
     * @param parent      父项目
     */
    public static void collectVisibleDescendants(List<Project> allProjects, Project parent) {
        // Uses the visible-only child query, so hidden and deleted children and their whole
        // subtrees are skipped.
        List<Project> childProjects = findChildProjects(parent.getProjectId(), false);
        // Replaces the parent's childProject list with its visible children, even when that list
        // is empty.
        parent.setChildProject(childProjects);
        if (childProjects != null && childProjects.size() > 0) {
            for (Project childProject : childProjects) {
                allProjects.add(childProject);
                collectVisibleDescendants(allProjects, childProject);
            }
        }
    }

    /**
     * 保存项目到数据库，更新缓存，并同步到云端
     *
     * @param project 项目
     */
    public static void saveAndSyncProject(Project project) {
        // The name cache is updated and the row is saved before the asynchronous push, so the
        // local change stands whatever the network does.
        projectNameCache.put(project.getProjectId(), project.getName());
        // mergeCloudProjects compares against this timestamp: a cloud copy replaces the local row
        // only when its updateTime is strictly newer.
        project.setUpdateTime(System.currentTimeMillis());
        project.save();
        pushProjectUpdate(project);
    }

    /**
     * 递归收集项目后代（排除指定 ID）
     *
     * @param allProjects 用于存放结果的列表
     * @param parent      父项目
     * @param excludeId   要排除的项目 ID
     */
    public static void collectDescendantsExcept(List<Project> allProjects, Project parent, long excludeId) {
        List<Project> childProjects = findChildProjects(parent.getProjectId(), false);
        // The parent's childProject list still contains the excluded child; only the flat result
        // leaves it and its subtree out.
        parent.setChildProject(childProjects);
        if (childProjects != null && childProjects.size() > 0) {
            for (Project childProject : childProjects) {
                // Skipping the child here also skips the recursion into it, so every descendant of
                // the excluded project is omitted.
                if (childProject.getProjectId() != excludeId) {
                    allProjects.add(childProject);
                    collectDescendantsExcept(allProjects, childProject, excludeId);
                }
            }
        }
    }

    /**
     * 从项目图标中提取主色调并保存为项目颜色
     *
     * @param project 项目
     */
    public static void extractIconColor(Project project) {
        try {
            // get() blocks until the bitmap has loaded, so this must run off the main thread;
            // migrateProject calls it from a background task.
            Bitmap icon = Glide.with(ActivityUtils.getTopActivity())
                    .asBitmap()
                    .load(project.getIconUrl())
                    .submit()
                    .get();
            if (icon != null) {
                // Palette.generate with a listener works asynchronously, so the colour is applied
                // and pushed after this method has already returned.
                Palette.from(icon)
                        .generate(palette -> {
                            applyPaletteColor(project, palette);
                        });
            }
        } catch (Exception e) {
            // Any load failure is rethrown as an unchecked exception; migrateProject catches
            // RuntimeException and logs it.
            throw new RuntimeException(e);
        }
    }

    /**
     * 递归收集项目的所有隐藏后代（不包括父项目本身）
     *
     * @param allProjects 用于存放结果的列表
     * @param parent      父项目
     */
    public static void collectDescendants(List<Project> allProjects, Project parent) {
        // This uses findHiddenChildProjects, whose query matches hide = 1, so it collects hidden
        // children.
        List<Project> childProjects = findHiddenChildProjects(parent.getProjectId());
        // childProject is replaced by the hidden children only.
        parent.setChildProject(childProjects);
        if (childProjects != null && childProjects.size() > 0) {
            for (Project childProject : childProjects) {
                allProjects.add(childProject);
                // Because recursion goes only through hidden children, a hidden grandchild under a
                // visible child is never collected.
                collectDescendants(allProjects, childProject);
            }
        }
    }

    /**
     * 同步修改的项目到云端，成功后删除本地同步历史
     *
     * @param curdHistory 同步历史记录
     */
    private static void syncUpdatedProject(CurdHistory curdHistory) {
        // The entry's clientId holds the project id, as written by pushProjectUpdate. If the
        // project is missing or deleted, the queued update has nothing to send, so the else branch
        // removes the entry at once.
        Project project = findActiveProjectById(curdHistory.getClientId());
        if (project != null) {
            // A stored updateTime of 0 stays 0. Any other value is moved to now before the upload,
            // so the replayed copy carries a time later than any earlier push.
            if (project.getUpdateTime() != 0L) {
                project.setUpdateTime(System.currentTimeMillis());
                project.save();
            }
            HttpManager.getInstance().updateProject(project,
                    new MyCallback<CommonBaseJson<Boolean>>() {
                        @Override
                        public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                            // Only a successful body removes the entry; a failed response or a
                            // network error leaves it for the next replay, so the update is
                            // retried until the server accepts it.
                            if (response.body() != null && response.body().isSucceed()) {
                                CurdHistoryAction.deleteHistory(curdHistory);
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                        }
                    });
        } else {
            CurdHistoryAction.deleteHistory(curdHistory);
        }
    }

    /**
     * 将云端项目列表合并到本地数据库
     *
     * @param projectList 云端项目列表
     */
    public static void mergeCloudProjects(List<Project> projectList) {
        // Null or empty input returns at once without posting any event.
        if (projectList == null || projectList.size() <= 0) {
            return;
        }

        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        boolean needRefreshProject = false;
        for (Project project : projectList) {
            if (project == null) {
                continue;
            }
            try {
                // Each cloud row is stamped with the current user's id, so the user-filtered
                // queries in this class find it.
                project.setUserId(userId);
                Project p = findActiveProjectById(project.getProjectId());
                if (p == null) {
                    // 新增项目
                    project.save();
                    if (!project.isSelf()) {
                        ProjectUpdateTimeAction.saveProjectUpdateTime(project.getProjectId());
                    }
                    String deleteWhere = "projectId = ? and dataDelete = 1";
                    // Soft-deleted local rows with the same id are purged after the insert, so
                    // findProjectById and getProjectName, which ignore dataDelete, no longer match
                    // the old row.
                    LitePal.deleteAll(Project.class, deleteWhere, project.getProjectId() + "");
                } else if (p.getUpdateTime() < project.getUpdateTime()) {
                    // 存在本地数据且线上数据较新，更新项目
                    project.assignBaseObjId(p.getId());
                    // assignBaseObjId gives the cloud object the local row's primary key, so
                    // save() overwrites that row instead of inserting a duplicate. When the cloud
                    // time is equal or older, this branch is skipped and the local row is kept.
                    project.save();
                    // The local edit has just been replaced by the cloud copy, so its queued
                    // update entry is removed as well.
                    CurdHistoryAction.deleteActionHistory(project.getProjectId(), Project.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE);
                }
                // The cached name follows whichever copy is now stored: the cloud name when the
                // cloud copy was inserted or was newer, and the local name otherwise. Example:
                // local updateTime 200 with cloud 100 keeps the local name.
                projectNameCache.put(project.getProjectId(), (p == null || p.getUpdateTime() < project.getUpdateTime()) ? project.getName() : p.getName());

                Project currentProject = MyApplication.getInstance().getCurrentProject();
                if (currentProject != null && project.getProjectId() == currentProject.getProjectId()) {
                    needRefreshProject = true;
                }
            } catch (Exception e) {
                // A failing item is logged and skipped, so the remaining projects are still
                // merged.
                LogUtils.e("CloudSync", "addOrUpdateProject item failed", e);
            }
        }
        if (needRefreshProject) {
            // The event is posted once after the loop, and only when the current project was among
            // the merged items.
            EventBus.getDefault().post(new ProjectChangedEvent());
        }
    }

    /**
     * 推送项目更新到云端，失败时添加同步历史记录
     *
     * @param project 项目
     */
    private static void pushProjectUpdate(Project project) {
        HttpManager.getInstance().updateProject(project,
                new MyCallback<CommonBaseJson<Boolean>>() {
                    @Override
                    public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                        if (response.body() == null || !response.body().isSucceed()) {
                            // Both failure paths queue an UPDATE entry keyed by the project id,
                            // which syncProjectHistory later replays through syncUpdatedProject.
                            CurdHistoryAction.addHistory(new CurdHistory(project.getProjectId(), Project.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        CurdHistoryAction.addHistory(new CurdHistory(project.getProjectId(), Project.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE));
                    }
                });
    }

    /**
     * 新增项目（本地保存并推送云端）
     *
     * @param project 项目
     * @return 项目ID
     */
    public static long addProject(Project project, boolean isUpdateTime) {
        project.setUserId(MyApplication.getInstance().getCurrentUser().getUserId());
        // An id already set by the caller is kept; a new id is generated only when the id is 0.
        if (project.getProjectId() == 0) {
            project.setProjectId(generateProjectId());
        }
        // Example: if the smallest stored weight is 3.0, the new project gets 2.0 and sorts after
        // all others in the descending lists.
        project.setPositionWeight(getMinPositionWeight() - 1);
        // With false, updateTime keeps whatever value the caller set; createSystemProject passes
        // false.
        if (isUpdateTime) {
            project.setUpdateTime(System.currentTimeMillis());
        }
        // 保存到数据库
        project.save();
        // 缓存项目名称
        projectNameCache.put(project.getProjectId(), project.getName());
        // 请求线上添加
        pushNewProject(project);
        // The id is returned before the server answers; if the add fails, pushNewProject queues an
        // ADD entry.
        return project.getProjectId();
    }



    /**
     * 创建系统项目
     */
    public static Project createSystemProject(String name) {
        Project project = new Project();
        project.setName(name);
        // The icon path is appended to the base URL that AppConfig.getServerUrl(false) returns.
        project.setIconUrl(AppConfig.getServerUrl(false) + "/images/icon/ic_project_system.png");
        addProject(project,false);
        // The default group is added after addProject, so the project already has its id.
        TaskGroupAction.addDefaultGroup(project.getProjectId(), false);
        return project;
    }

    /**
     * 递归收集项目的所有子项目（可见和隐藏）
     *
     * @param allProjects 用于存放结果的列表
     * @param parent      父项目
     */
    public static void collectSelectableDescendants(List<Project> allProjects, Project parent) {
        // Uses findAllChildProjects, so deleted and hidden children are visited too. As in
        // flattenProjectTree, inclusion depends on hasDeletedTasks while descent does not.
        List<Project> childProjects = findAllChildProjects(parent.getProjectId());
        parent.setChildProject(childProjects);
        if (childProjects != null && childProjects.size() > 0) {
            for (Project childProject : childProjects) {
                if (TaskRepository.hasDeletedTasks(childProject)) {
                    allProjects.add(childProject);
                }
                collectSelectableDescendants(allProjects, childProject);
            }
        }
    }

    /**
     * 同步新增的项目到云端，成功后删除本地同步历史
     *
     * @param curdHistory 同步历史记录
     */
    private static void syncAddedProject(CurdHistory curdHistory) {
        // Follows the same replay rules as syncUpdatedProject but sends the project through
        // addProject; only isSucceed is read from the body, and the Long it carries is ignored.
        Project project = findActiveProjectById(curdHistory.getClientId());
        if (project != null) {
            if (project.getUpdateTime() != 0L) {
                project.setUpdateTime(System.currentTimeMillis());
                project.save();
            }
            HttpManager.getInstance().addProject(project,
                    new MyCallback<CommonBaseJson<Long>>() {
                        @Override
                        public void onResponse(Response<CommonBaseJson<Long>> response) {
                            if (response.body() != null && response.body().isSucceed()) {
                                CurdHistoryAction.deleteHistory(curdHistory);
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                        }
                    });
        } else {
            CurdHistoryAction.deleteHistory(curdHistory);
        }
    }

    /**
     * 推送新项目到云端，失败时添加同步历史记录
     *
     * @param project 项目
     */
    private static void pushNewProject(Project project) {
        HttpManager.getInstance().addProject(project,
                new MyCallback<CommonBaseJson<Long>>() {
                    @Override
                    public void onResponse(Response<CommonBaseJson<Long>> response) {
                        // A failure queues an ADD entry keyed by the project id, which is replayed
                        // later through syncAddedProject.
                        if (response.body() == null || !response.body().isSucceed()) {
                            CurdHistoryAction.addHistory(new CurdHistory(project.getProjectId(), Project.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        CurdHistoryAction.addHistory(new CurdHistory(project.getProjectId(), Project.class.getSimpleName(), CurdHistory.ACTION_TYPE_ADD));
                    }
                });
    }

    /**
     * 是否可继续添加项目
     *
     * @param includeNonUser 为 true 时可用上限少一个
     * @return 是否可继续添加项目
     */
    public static boolean canAddProject(boolean includeNonUser) {
        // The count covers only the user's own non-deleted custom projects, hidden ones included;
        // see countUserProjects.
        int count = countUserProjects();
        if (includeNonUser) {
            // With includeNonUser the limit is one lower: VIP users must be under 299, others
            // under 3. Example: a non-VIP user with 3 projects gets false here but true in the
            // other branch, since 3 < 4.
            if ((VipUtils.isVip() && count < 299) || (!VipUtils.isVip() && count < 3)) {
                return true;
            }
        } else {
            // Without includeNonUser, VIP users may reach 299 projects and others 3 before this
            // returns false.
            if ((VipUtils.isVip() && count < 300) || (!VipUtils.isVip() && count < 4)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按同步历史的操作类型，把项目的变更同步到云端
     *
     * @param history 同步历史记录
     */
    public static void syncProjectHistory(CurdHistory history) {
        // Action types other than ADD, UPDATE and DELETE match no branch, and their entries are
        // left untouched.
        if (history.getActionType() == CurdHistory.ACTION_TYPE_ADD) {
            syncAddedProject(history);
        } else if (history.getActionType() == CurdHistory.ACTION_TYPE_UPDATE) {
            syncUpdatedProject(history);
        } else if (history.getActionType() == CurdHistory.ACTION_TYPE_DELETE) {
            syncDeletedProject(history);
        }
    }

    /**
     * 删除本地项目：自己的项目只做删除标记，其他项目直接删除
     *
     * @param projectId 项目 ID
     * @param notify    是否发布项目变更事件
     */
    public static void deleteLocalProject(long projectId, boolean notify) {
        // Looks up by id with no user condition; a missing or already deleted project skips the
        // deletion, but the event is still posted when notify is true.
        Project project = LitePal.where("projectId = ? and dataDelete = 0", "" + projectId).findFirst(Project.class);
        if (project != null) {
            // An own project keeps its row with dataDelete set, while any other project is removed
            // from the table; the flag passed to deleteProjectTasks follows the same split.
            if (project.isSelf()) {
                project.setDataDelete(true);
                project.save();
                TaskRepository.deleteProjectTasks(project.getProjectId(), true);
            } else {
                project.delete();
                TaskRepository.deleteProjectTasks(project.getProjectId(), false);
                ProjectMemberAction.removeOrphaned();
                ProjectShareAction.removeOrphaned();
            }
        }
        if (notify) {
            EventBus.getDefault().post(new ProjectChangedEvent());
        }
    }

    /**
     * 标记项目为已删除，并推送删除到云端
     *
     * @param project 项目
     * @param notify  是否发布项目变更事件
     */
    public static void deleteProject(Project project, boolean notify) {
        // The row stays in the table with dataDelete set, so queries filtering on dataDelete = 0
        // stop returning it at once, before the server confirms.
        project.setDataDelete(true);
        project.save();
        // A failed delete is queued as a DELETE entry and replayed later through
        // syncDeletedProject.
        pushProjectDelete(project);
        if (notify) {
            EventBus.getDefault().post(new ProjectChangedEvent());
        }
    }

    /**
     * 删除云端已删除的项目
     *
     * @param projectIds 项目 ID 列表
     */
    public static void deleteCloudRemovedProjects(List<Long> projectIds) {
        // Null or empty input does nothing, and the calendar refresh is skipped as well.
        if (projectIds != null && projectIds.size() > 0) {
            Project currentProject = MyApplication.getInstance().getCurrentProject();
            boolean needRefreshProject = false;
            for (Long projectId : projectIds) {
                if (projectId == null) {
                    continue;
                }
                try {
                    // notify is false here, so one event is posted after the loop instead of one
                    // per id.
                    deleteLocalProject(projectId, false);
                    // Every queued history entry for this id is removed, so a later replay cannot
                    // add or update a project the cloud has already deleted.
                    CurdHistoryAction.deleteAllHistory(projectId, Project.class.getSimpleName());
                    // Removing the name entry makes getProjectName query the database again for
                    // this id.
                    projectNameCache.remove(projectId);
                    // The comparison uses the current project read once before the loop.
                    if (currentProject != null && currentProject.getProjectId() == projectId.longValue()) {
                        needRefreshProject = true;
                    }
                } catch (Exception e) {
                    LogUtils.e("CloudSync", "deleteProject item failed: " + projectId, e);
                }
            }
            // The calendar is refreshed once after all ids, whether or not each deletion
            // succeeded.
            CalendarManager.refresh();
            if (needRefreshProject) {
                EventBus.getDefault().post(new ProjectChangedEvent());
            }
        }
    }

    /**
     * 同步删除的项目到云端，成功后删除本地同步历史
     *
     * @param curdHistory 同步历史记录
     */
    private static void syncDeletedProject(CurdHistory curdHistory) {
        // Only the id stored in the history is sent, so the replay works even when the local row
        // is gone; the entry is removed only after a successful body.
        HttpManager.getInstance().deleteProject(curdHistory.getClientId(),
                new MyCallback<CommonBaseJson<Boolean>>() {
                    @Override
                    public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                        if (response.body() != null && response.body().isSucceed()) {
                            CurdHistoryAction.deleteHistory(curdHistory);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                    }
                });
    }

    /**
     * 推送项目删除到云端，失败时添加同步历史记录
     *
     * @param project 项目
     */
    private static void pushProjectDelete(Project project) {
        HttpManager.getInstance().deleteProject(project.getProjectId(),
                new MyCallback<CommonBaseJson<Boolean>>() {
                    @Override
                    public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                        if (response.body() == null || !response.body().isSucceed()) {
                            CurdHistoryAction.addHistory(new CurdHistory(project.getProjectId(), Project.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        CurdHistoryAction.addHistory(new CurdHistory(project.getProjectId(), Project.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE));
                    }
                });
    }

    /**
     * 生成新的项目 ID
     *
     * @return 项目 ID
     */
    public static long generateProjectId() {
        return IdGenerator.generateId(Project.class, "projectId");
    }


    /**
     * 递归收集项目的所有可见后代（跳过隐藏的项目）
     *
     * @param parentProjectId 父项目ID
     * @return 所有可见子项目列表
     */
    public static List<Project> findAllVisibleDescendants(long parentProjectId) {
        // 直接子项目
        List<Project> children = LitePal.where("userId = ? and parentProjectId = ? and dataDelete = 0 and (hide = 0 or hide is null)",
                        "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                        parentProjectId + "")
                .order("positionWeight desc")
                .find(Project.class);

        // The order differs from the collect helpers: all direct children come first, then the
        // descendants of each child in turn, so children B and D with C under B give B, D, C. No
        // childProject lists are set.
        List<Project> allDescendants = new ArrayList<>(children);

        // 递归收集每个子项目的后代
        if (!children.isEmpty()) {
            for (Project child : children) {
                // Each call runs one query, so a tree with n visible descendants costs n + 1
                // queries.
                allDescendants.addAll(findAllVisibleDescendants(child.getProjectId()));
            }
        }
        return allDescendants;
    }

    /**
     * 查找所有项目
     *
     * @return 所有项目
     */
    public static List<Project> findAllProjects() {
        // Includes hidden projects and both project types, in no guaranteed order.
        return LitePal.where("userId = ? and dataDelete = 0",
                "" + MyApplication.getInstance().getCurrentUser().getUserId()).find(Project.class);
    }

    /**
     * 获取用于列表展示的项目列表
     *
     * @param isSelectAllProject  是否加入「全部」项目
     * @param isSelectDateProject 是否加入日期项目及其子项目
     * @param isFlatten           是否平铺所有后代
     * @param isVip               传给 findSelectableRootProjects，为 true 时排除 PREVIEW 权限的项目
     * @return 项目列表
     */
    public static List<Project> findDisplayProjects(boolean isSelectAllProject, boolean isSelectDateProject, boolean isFlatten, boolean isVip) {
        // The result order is: the 'all' project, then the date project followed by its visible
        // date children and the unsaved 'custom' entry, then the selectable roots. When isFlatten
        // is true, each root is followed by its visible subtree.
        List<Project> allProjects = new ArrayList<>();

        // 添加全部项目（如果不隐藏）
        if (isSelectAllProject) {
            // The result is dereferenced without a null check, so a non-deleted 'all' row must
            // exist when isSelectAllProject is true.
            Project allProject = findActiveProjectById(Project.getAllId());
            if (!allProject.isHide()) {
                allProjects.add(allProject);
            }
        }

        // 添加日期项目（包含其子项目）
        if (isSelectDateProject) {
            Project dateProject = findActiveProjectById(Project.getDateId());
            if (dateProject != null) {
                // The same child list is attached to the date project and also added flat after
                // it, so those objects appear both nested and at top level.
                List<Project> projectList = findVisibleCustomProjects(true);
                dateProject.setChildProject(projectList);
                allProjects.add(dateProject);
                allProjects.addAll(projectList);
            }
        }

        List<Project> rootProjects = findSelectableRootProjects(isVip);

        if (rootProjects.size() > 0) {
            for (Project rootProject : rootProjects) {
                allProjects.add(rootProject);
                // When isFlatten is false only the roots are added, and their childProject lists
                // are not filled here.
                if (isFlatten) {
                    // 平铺：收集所有后代
                    collectVisibleDescendants(allProjects, rootProject);
                }
            }
        }

        return allProjects;
    }

    /**
     * 根据父项目Id获取直接子项目列表
     * <p>
     * isUserProject 为 true 时包含隐藏的子项目，否则只获取可见的子项目
     *
     * @param parentProjectId 父项目Id
     * @param isUserProject   是否包含隐藏的子项目
     * @return 子项目列表
     */
    public static List<Project> findChildProjects(long parentProjectId, boolean isUserProject) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        if (isUserProject) {
            // Hidden children are included, but deleted children are still left out.
            return LitePal.where("userId = ? and parentProjectId = ? and dataDelete = 0",
                            "" + userId,
                            parentProjectId + "")
                    .order("positionWeight desc")
                    .find(Project.class);
        } else {
            return LitePal.where(
                            "userId = ? and parentProjectId = ? and dataDelete = 0 and (hide = 0 or hide is null)",
                            "" + userId,
                            parentProjectId + "")
                    .order("positionWeight desc")
                    .find(Project.class);
        }
    }


    /**
     * 获取当前用户自定义项目（不含日期项目）的数量
     *
     * @return 项目数量
     */
    public static int countUserProjects() {
        // Hidden projects count toward the limit, and the 'like' argument counts only ids that end
        // with the user's id.
        String where = "userId = ? and projectType = 0 and projectId != ? and projectId like ? and dataDelete = 0";
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        return LitePal.where(where,
                        "" + userId,
                        Project.getDateId() + "",
                        "%" + userId)
                .count(Project.class);
    }

    /**
     * 获取未隐藏的日期类项目（不含日期项目本身）
     *
     * @param containNewAdd 是否在末尾加入「自定义」项
     * @return 项目列表
     */
    public static List<Project> findVisibleCustomProjects(boolean containNewAdd) {
        // Date-type rows other than the date project itself; a null hide value counts as visible.
        List<Project> projectList = LitePal.where("userId = ? and projectType = ? and projectId != ? and dataDelete = 0 and (hide = 0 or hide is null)",
                        "" + MyApplication.getInstance().getCurrentUser().getUserId(),
                        "1",
                        Project.getDateId() + "")
                .order("positionWeight desc")
                .find(Project.class);
        if (containNewAdd) {
            // The extra entry is a new Project built with Project.TYPE_ADD that is never saved.
            projectList.add(new Project(MyApplication.getInstance().getString(R.string.custom), "ic_project_date", 0, Project.TYPE_ADD));
        }
        return projectList;
    }

    /**
     * Merges projects from the cloud.
     */
    public static void addOrUpdateProject(List<Project> projectList) {
        mergeCloudProjects(projectList);
    }

    /**
     * Saves a changed project and uploads the change.
     */
    public static void saveProject(Project project) {
        saveAndSyncProject(project);
    }

    /**
     * Same as saveProject: refreshes updateTime, saves locally and pushes the update.
     */
    public static void updateProject(Project project) {
        saveAndSyncProject(project);
    }

    /**
     * Marks the project deleted and uploads the deletion.
     */
    public static void markProjectDeleted(Project project, boolean notify) {
        deleteProject(project, notify);
    }

    /**
     * Removes the project from this device, as after leaving a shared project.
     */
    public static void deleteProjectById(long projectId, boolean notify) {
        deleteLocalProject(projectId, notify);
    }

    /**
     * Replays a queued change of a project.
     */
    public static void handleCurdHistory(CurdHistory history) {
        syncProjectHistory(history);
    }

    /**
     * 1 when the current user has a project with this id that is not deleted, else 0.
     */
    public static int countByProjectId(long projectId) {
        return countActiveProjectById(projectId);
    }

    /**
     * Whether the date filter projects (today, this week, ...) exist: 0 when none does.
     */
    public static int countFilters() {
        return countDatedProjects();
    }

    /**
     * Whether the current user has the project and it is not deleted.
     */
    public static boolean existsProject(long projectId) {
        return countActiveProjectById(projectId) > 0;
    }

    /**
     * Same test as existsProject.
     */
    public static boolean hasProject(long projectId) {
        return countActiveProjectById(projectId) > 0;
    }

    /**
     * The project with this id, deleted or not, null for none.
     */
    public static Project findProject(long projectId) {
        return findProjectById(projectId);
    }

    /**
     * The project with this id unless it is deleted, null otherwise.
     */
    public static Project getProject(long projectId) {
        return findActiveProjectById(projectId);
    }

    /**
     * A null Long throws NullPointerException when it is unboxed for findActiveProjectById.
     */
    public static Project getProject(Long projectId) {
        return findActiveProjectById(projectId);
    }

    public static Project getProjectById(long projectId) {
        return findActiveProjectById(projectId);
    }

    /**
     * Same lookup as getProject(Long), including the NullPointerException on a null argument.
     */
    public static Project getProjectById(Long projectId) {
        return findActiveProjectById(projectId);
    }

    /**
     * The current user's projects that are not deleted.
     */
    public static List<Project> getAllProjects() {
        return findAllProjects();
    }

    /**
     * Same as getAllProjects.
     */
    public static List<Project> getProjectList() {
        return findAllProjects();
    }

    /**
     * The projects still without a colour, for the upgrade that gives each one the colour of its
     * icon.
     */
    public static List<Project> getProjects() {
        return findProjectsWithoutColor();
    }

    /**
     * Upgrade step: takes the project's colour from its icon, off the main thread.
     */
    public static void migrateProject(Project project) {
        // extractIconColor blocks while it loads the icon, so it runs inside the background task,
        // where a RuntimeException is logged and goes no further.
        DelayUtils.runInBackground(() -> {
            try {
                extractIconColor(project);
            } catch (RuntimeException e) {
                LogUtils.e("migrateProject", e);
            }
        });
    }

    /**
     * The visible date projects (today, this week, ...), with the "custom" entry last when asked.
     */
    public static List<Project> getProjects(boolean containNewAdd) {
        return findVisibleCustomProjects(containNewAdd);
    }

    /**
     * Same as getProjects(boolean).
     */
    public static List<Project> getDateProjects(boolean containNewAdd) {
        return findVisibleCustomProjects(containNewAdd);
    }

    /**
     * The visible top-level projects, shown under the "all" project; PREVIEW projects are left
     * out when excludePreview is true.
     */
    public static List<Project> getGroupedProjects(boolean excludePreview) {
        return findSelectableRootProjects(excludePreview);
    }

    public static List<Project> getChildProjects(long parentProjectId, boolean isUserProject) {
        return findChildProjects(parentProjectId, isUserProject);
    }

    /**
     * The projects for a choice list; see findDisplayProjects.
     */
    public static List<Project> getProjectList(boolean isSelectAllProject, boolean isSelectDateProject, boolean isFlatten) {
        return findDisplayProjects(isSelectAllProject, isSelectDateProject, isFlatten, false);
    }

    /**
     * Passes excludePreview as the isVip flag of findDisplayProjects; the three-argument overload
     * passes false, which keeps PREVIEW projects.
     */
    public static List<Project> getProjectList(boolean isSelectAllProject, boolean isSelectDateProject, boolean isFlatten, boolean excludePreview) {
        return findDisplayProjects(isSelectAllProject, isSelectDateProject, isFlatten, excludePreview);
    }

    /**
     * The SQL condition that leaves out the tasks of hidden projects, empty when none is hidden.
     */
    public static String getProjectFilter() {
        return buildHiddenProjectFilter();
    }

    /**
     * Returns the same cached string as getProjectFilter.
     */
    public static String getProjectFilterSql() {
        return buildHiddenProjectFilter();
    }

    /**
     * Whether a project chosen in a filter no longer counts: it is deleted or hidden.
     */
    public static boolean isExcludedFromFilter(Long projectId) {
        // The null check comes first, so a null id never reaches the unboxing calls; a deleted or
        // missing id is excluded before the hidden test runs.
        return projectId == null || countActiveProjectById(projectId) == 0 || isProjectHidden(projectId);
    }

    /**
     * The names from the top-level project down to this one, joined by "/", such as
     * "Work/Reports"; null when the project is not found.
     */
    public static String getProjectPath(long projectId) {
        Project project = findProjectById(projectId);
        if (project == null) {
            return null;
        }
        // A null name adds an empty segment rather than the text 'null'.
        StringBuilder path = new StringBuilder(project.getName() == null ? "" : project.getName());
        // visited holds every id on the chain, so a parent cycle such as A under B and B under A
        // ends the loop instead of repeating forever.
        List<Long> visited = new ArrayList<>();
        visited.add(project.getProjectId());
        while (project.getParentProjectId() != 0 && !visited.contains(project.getParentProjectId())) {
            // Parents are read through findProjectById, so deleted ancestors still add their
            // names; a missing parent stops the walk and returns the path built so far. Example: C
            // under B under root A gives 'A/B/C'.
            project = findProjectById(project.getParentProjectId());
            if (project == null) {
                break;
            }
            visited.add(project.getProjectId());
            path.insert(0, (project.getName() == null ? "" : project.getName()) + "/");
        }
        return path.toString();
    }

    /**
     * The visible direct child projects, as a project that shows all lists them with its own.
     */
    public static List<Project> findChildProjects(long parentProjectId) {
        return findChildProjects(parentProjectId, false);
    }

    /**
     * Applies deletions of projects from the cloud.
     */
    public static void deleteProject(List<Long> projectIds) {
        deleteCloudRemovedProjects(projectIds);
    }
}
