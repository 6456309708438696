package com.welrovel.todolist.http.entity.mcp;

/**
 * A project that an MCP key can be given access to: id, name, whether it is shared with others and
 * the user's permission in it, and whether it is chosen for the key.
 */
public class McpProject {

    private String projectId;

    private String name;

    private boolean shared;

    private String permission;

    private boolean checked;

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

    public boolean isShared() {
        return shared;
    }
}
