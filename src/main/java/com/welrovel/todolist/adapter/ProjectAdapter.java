/*
 * Query helpers over a flat list of projects. The list is expected to place each child row after
 * its parent, and each row's depth is encoded in marginLeft. The helpers use two kinds of
 * evidence: data links (projectId, parentProjectId, child lists and expand flags) and on-screen
 * state. On screen, a row counts as visible when its total_layout view is bound and laid out with
 * a non-zero height, which matches the zero-height hiding used for collapsed rows. isVisibleAt
 * uses the same ancestor walk as the choice adapter and also records the direct parent in
 * parentProject.
 */
package com.welrovel.todolist.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Project;

import java.util.List;

public class ProjectAdapter extends BaseQuickAdapter<Project, BaseViewHolder> {

    public Project parentProject;

    public ProjectAdapter(int layoutResId, @androidx.annotation.Nullable List<Project> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@androidx.annotation.NonNull BaseViewHolder helper, Project item) {
    }

    /**
     * 递归计算所有后代数量
     */
    public int countDescendants(Project project) {
        // Counts all nodes in the child tree below project, not including project; a null or empty
        // child list gives 0.
        int count = 0;
        if (project.getChildProject() != null && project.getChildProject().size() > 0) {
            for (Project child : project.getChildProject()) {
                count++; // 当前子项目
                count += countDescendants(child); // 递归子项目的子项目数量
            }
        }
        return count;
    }

    /**
     * 根据层级查找上一个可见的父级
     */
    public Project findPreviousVisibleAncestor(int currentLevel, int startPosition, int indentSize) {
        // 如果当前层级为0，说明已经是顶级元素，不需要查找父级
        if (currentLevel == 0) {
            return null;
        }

        // 向上遍历数据源以找到上一个适合的父级元素
        for (int i = startPosition - 1; i >= 0; i--) {
            Project previousItem = getData().get(i);
            // A row qualifies if it is expanded or its view is laid out with a height, and its
            // level is below currentLevel. The level is marginLeft divided by indentSize using
            // integer division: with indentSize 20, a margin of 40 gives level 2, which qualifies
            // for currentLevel 3.
            View previousView = getViewByPosition(i, R.id.total_layout);

            // 检查父级元素是否可见，并且其层级小于当前项目的层级
            if ((previousItem.isExpand() || (previousView != null && previousView.getHeight() > 0))
                    && previousItem.getMarginLeft() / indentSize < currentLevel) {
                return previousItem;
            }
        }
        return null;
    }

    /**
     * 获取下一个可见项
     */
    public Project findNextVisibleItem(int fromPosition) {
        // getViewByPosition gives null for rows without a bound view, so those rows are skipped in
        // the same way as zero-height ones.
        for (int i = fromPosition + 1; i < getItemCount(); i++) {
            View view = getViewByPosition(i, R.id.total_layout);
            if (view != null && view.getHeight() > 0) {
                return getData().get(i);
            }
        }
        return null;
    }

    /**
     * 查找下一个同级项目
     */
    public Project findNextSibling(Project project, int fromPosition) {
        for (int i = fromPosition + 1; i < getItemCount(); i++) {
            // Example: B (margin p, parent A) is followed by B's child (margin 2p) and then C
            // (margin p, parent A), so C is returned. A top-level row with margin 0 would end the
            // search with null.
            Project item = getData().get(i);

            // 如果项目层级小于当前项目，说明没有找到同级元素
            if (item.getMarginLeft() < project.getMarginLeft()) {
                return null;
            }

            // 找到与当前项目父级ID相同的下一个项目
            if (item.getParentProjectId() == project.getParentProjectId()) {
                return item;
            }
        }
        return null;
    }

    /**
     * 查找父项目
     */
    public Project findParentItem(Project project, int fromPosition) {
        // Returns the nearest row above whose id equals the project's parent id, or null if no
        // such row is above fromPosition.
        for (int i = fromPosition - 1; i >= 0; i--) {
            Project item = getData().get(i);
            if (item.getProjectId() == project.getParentProjectId()) {
                return item;
            }
        }
        return null;
    }

    /**
     * 向前循环查找第一个可见项
     */
    public Project findPreviousVisibleItem(int fromPosition) {
        for (int i = fromPosition - 1; i >= 0; i--) {
            View view = getViewByPosition(i, R.id.total_layout);
            if (view != null && view.getHeight() > 0) {
                return getData().get(i);
            }
        }
        return null;
    }

    /**
     * 向前查找父ID为projectId的项目，遇到该项目本身时停止
     */
    public Project findParentItemById(long projectId, int fromPosition) {
        // Returns the nearest child of projectId above fromPosition that lies below the project's
        // own row. If the project row is reached first, no such child lies in between.
        for (int i = fromPosition - 1; i >= 0; i--) {
            Project item = getData().get(i);
            if (item.getProjectId() == projectId) {
                break;
            }
            if (item.getParentProjectId() == projectId) {
                return item;
            }
        }
        return null;
    }


    /**
     * 是否是父级的最后一个元素
     */
    public boolean isLastChild(Project project, int fromPosition) {
        if (project.getChildProject() == null || project.getChildProject().size() <= 0) {
            // 子item自己的判断逻辑
            if (fromPosition < getItemCount() - 1) {
                if (getData().get(fromPosition + 1).getParentProjectId() == 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } else {
            // 父item的判断逻辑
            if (project.isExpand()) {
                // An expanded parent is followed by its own children, so it is never the last row
                // of its group.
                return false;
            } else {
                // A collapsed parent is last unless a later row shares its non-zero parent id
                // before a top-level row or the end of the list is reached.
                for (int i = fromPosition + 1; i < getItemCount(); i++) {
                    Project item = getData().get(i);
                    if (item.getParentProjectId() != 0
                            && item.getParentProjectId() == project.getParentProjectId()) {
                        return false;
                    }
                    if (item.getParentProjectId() == 0) {
                        // 遇到了顶级项目，说明是最后一个子可见项
                        return true;
                    }
                }
                return true;
            }
        }
    }

    /**
     * 判断当前位置的item是否可见
     */
    public boolean isVisibleAt(int position, Project project) {
        // 如果是一级项目，直接返回 true
        parentProject = null;
        if (project.getParentProjectId() == 0) {
            return true;
        }
        long targetParentId = project.getParentProjectId();  // 当前项目的 targetParentId
        boolean isVisible = true;

        // 向上遍历，判断祖先项目是否会影响可见性
        for (int i = position - 1; i >= 0; i--) {
            Project parentItem = getItem(i);

            // 记录直接父项目
            if (parentItem.getProjectId() == project.getParentProjectId()) {
                // parentProject is a side effect that callers read after this method returns.
                parentProject = parentItem;
            }
            if (parentItem.getProjectId() == targetParentId) {
                // 任一祖先项目折叠则不显示
                if (isVisible) {
                    isVisible = parentItem.isExpand();
                }
                // 向上继续寻找父项目
                targetParentId = parentItem.getParentProjectId();
            }
            if (parentItem.getParentProjectId() == 0) {
                // 已到达顶级项目，停止遍历
                break;
            }

        }

        return isVisible;
    }
}
