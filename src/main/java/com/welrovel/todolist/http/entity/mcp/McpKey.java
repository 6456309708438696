package com.welrovel.todolist.http.entity.mcp;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * One MCP access key as MCP_KEY_LIST returns it: name, scope (ALL or SELECTED with project ids),
 * permissions (READ or READ_WRITE), the last four characters of the key, times and status
 * (ACTIVE, EXPIRED, REVOKED). Times stay raw JSON; the screen formats them.
 */
public class McpKey {

    private String name;

    private String scopeMode;

    private List<String> projectIds;

    private String permissions;

    private String last4;

    private JsonElement expireAt;

    private JsonElement lastUsedAt;

    private String status;

    public JsonElement getExpireAt() {
        return expireAt;
    }

    public String getLast4() {
        return last4;
    }

    public JsonElement getLastUsedAt() {
        return lastUsedAt;
    }

    public String getName() {
        return name;
    }

    /**
     * Never null, so the selected-project count can be read directly.
     */
    public List<String> getProjectIds() {
        // Created once and stored, so changes made to the returned list stay on this key.
        if (projectIds == null) {
            projectIds = new ArrayList<>();
        }
        return projectIds;
    }

    public String getStatus() {
        return status;
    }

    public boolean isActive() {
        // Status is compared ignoring case, unlike permissions and scope, which must match
        // exactly.
        return "ACTIVE".equalsIgnoreCase(status);
    }

    public boolean isReadWrite() {
        // Anything but READ_WRITE, null included, is treated as read-only.
        return "READ_WRITE".equals(permissions);
    }

    public boolean isScopeAll() {
        // Any mode other than exactly SELECTED, null included, counts as access to all projects.
        return !"SELECTED".equals(scopeMode);
    }
}
