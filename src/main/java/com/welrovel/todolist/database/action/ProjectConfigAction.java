/*
 * Keeps a ConfigSettingProject row per projectId that holds the last task type. The row is created
 * on the first write, read back with findFirst and removed by projectId.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.ConfigSettingProject;

import org.litepal.LitePal;

public class ProjectConfigAction {

    public static void setLastTaskType(long projectId, int lastTaskType) {
        // Updates the existing row in place; otherwise a new one gets its projectId before the
        // value is set and saved.
        ConfigSettingProject projectConfig = findProjectConfig(projectId);
        if (projectConfig == null) {
            projectConfig = new ConfigSettingProject();
            projectConfig.setProjectId(projectId);
        }
        projectConfig.setLastTaskType(lastTaskType);
        projectConfig.save();
    }

    public static void deleteProjectConfig(long projectId) {
        // Removes every row with this projectId, including duplicates.
        LitePal.deleteAll(ConfigSettingProject.class, "projectId = ?", projectId + "");
    }

    public static ConfigSettingProject findProjectConfig(long projectId) {
        // Returns null when the project has no row, and the first row when there are several.
        return LitePal.where("projectId = ?", projectId + "")
                .findFirst(ConfigSettingProject.class);
    }

    /**
     * The project's own settings, null when it has none.
     */
    public static ConfigSettingProject getProjectConfig(long projectId) {
        return findProjectConfig(projectId);
    }

    /**
     * Remembers the task type last added in the project.
     */
    public static void saveLastTaskType(long projectId, int lastTaskType) {
        setLastTaskType(projectId, lastTaskType);
    }
}
