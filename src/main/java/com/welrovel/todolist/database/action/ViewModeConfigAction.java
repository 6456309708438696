/*
 * Keeps per-project view settings. The view mode and the board and card flags live in
 * ViewModeConfig rows found by projectId, while the last board group is kept in shared preferences
 * through SPUtils under a key built from the project id. Readers fall back to 0 for the mode and
 * -1 for the group when nothing is stored.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.ViewModeConfig;

import java.util.List;

import org.litepal.LitePal;

/**
 * 视图模式设置
 */
public class ViewModeConfigAction {

    /**
     * Key per project: project 42 uses board_last_group_42.
     */
    private static final String boardLastGroupKeyPrefix = "board_last_group_";

    public static long getBoardLastGroup(long projectId) {
        return com.blankj.utilcode.util.SPUtils.getInstance().getLong(boardLastGroupKeyPrefix + projectId, -1L);
    }

    public static ViewModeConfig getViewModeConfig(long projectId) {
        // When several rows share a projectId, only the first one returned is used, and both save
        // paths go through this lookup.
        List<ViewModeConfig> configs = LitePal.where("projectId = ?", String.valueOf(projectId)).find(ViewModeConfig.class);
        if (configs != null && !configs.isEmpty()) {
            return configs.get(0);
        } else {
            return null;
        }
    }

    public static int getViewMode(long projectId) {
        ViewModeConfig viewModeConfig = getViewModeConfig(projectId);
        if (viewModeConfig != null) {
            return viewModeConfig.getViewMode();
        } else {
            return 0;
        }
    }

    public static void saveViewModeConfig(ViewModeConfig config) {
        if (config != null) {
            ViewModeConfig exist = getViewModeConfig(config.getProjectId());
            if (exist != null) {
                // Copies the five fields onto the stored row and saves that, so the passed object
                // itself stays unsaved; a null config does nothing.
                exist.setViewMode(config.getViewMode());
                exist.setBoardShowEmptyGroup(config.isBoardShowEmptyGroup());
                exist.setBoardFollowGroupOrder(config.isBoardFollowGroupOrder());
                exist.setCardShowBodyPreview(config.isCardShowBodyPreview());
                exist.setCardShowChildSummary(config.isCardShowChildSummary());
                exist.save();
            } else {
                config.save();
            }
        }
    }

    public static void setBoardLastGroup(long projectId, long groupId) {
        com.blankj.utilcode.util.SPUtils.getInstance().put(boardLastGroupKeyPrefix + projectId, groupId);
    }

    public static void setViewMode(long projectId, int viewMode) {
        ViewModeConfig exist = getViewModeConfig(projectId);
        if (exist == null) {
            // A new row gets only the project and the mode; the board and card flags are not set
            // here.
            exist = new ViewModeConfig();
            exist.setProjectId(projectId);
        }
        exist.setViewMode(viewMode);
        exist.save();
    }

    /**
     * The group last opened in the project's board view.
     */
    public static long getCurrentGroupId(long projectId) {
        // Returns -1 when no group has been saved for the project.
        return getBoardLastGroup(projectId);
    }

    public static void saveCurrentGroupId(long projectId, long groupId) {
        setBoardLastGroup(projectId, groupId);
    }

    public static void saveViewMode(long projectId, int viewMode) {
        setViewMode(projectId, viewMode);
    }
}
