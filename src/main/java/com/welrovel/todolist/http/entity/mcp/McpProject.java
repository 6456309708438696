package com.welrovel.todolist.http.entity.mcp;

import com.welrovel.todolist.database.entity.Project;

/**
 * A project that an MCP key can be given access to: id, name, whether it is shared with others and
 * the user's permission in it, and whether it is chosen for the key.
 */
public class McpProject {

    private String projectId;

    private String name;

    private boolean shared;

    private String permission;

    /**
     * Starts false for every new choice; only setChecked changes it.
     */
    private boolean checked;

    /**
     * One of the user's projects as a choice: shared when another user shares it with this one,
     * with this user's permission in it.
     */
    public McpProject(Project project) {
        // Kept as a string, the form in which a key's projectIds are listed.
        projectId = String.valueOf(project.getProjectId());
        name = project.getName();
        shared = !project.isSelf();
        permission = project.getPermission();
    }

    public String getName() {
        return name;
    }

    public String getPermission() {
        return permission;
    }

    public String getProjectId() {
        return projectId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShared() {
        return shared;
    }
}
