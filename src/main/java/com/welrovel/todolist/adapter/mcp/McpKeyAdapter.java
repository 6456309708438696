/*
 * Renders access-key rows. Each row has a name, an info line made of permission, project scope and
 * an optional key tail joined by " · ", and a time line made of expiry and an optional last-use
 * time. Time text comes from a formatter passed in by the caller, and a null result means there is
 * nothing to show. The edit, rotate and revoke buttons are registered as child click targets for
 * the host's child-click listener, and they are hidden on keys that are not active.
 */
package com.welrovel.todolist.adapter.mcp;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonElement;
import com.welrovel.todolist.R;
import com.welrovel.todolist.http.entity.mcp.McpKey;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * MCP Key 列表 Adapter
 */
public class McpKeyAdapter extends BaseQuickAdapter<McpKey, BaseViewHolder> {

    /**
     * 格式化过期/最后使用时间的回调
     */
    public interface ExpireFormatter {
        /**
         * Return null when there is no time; convert then shows "never expires" for expiry and
         * leaves out the last-use part.
         */
        String formatTime(JsonElement instant);
    }

    private final ExpireFormatter formatter;

    public McpKeyAdapter(List<McpKey> data, ExpireFormatter formatter) {
        super(R.layout.item_mcp_key, data);
        this.formatter = formatter;
        // The host must set a child-click listener on the adapter to receive taps on these three
        // buttons.
        addChildClickViewIds(R.id.btn_edit, R.id.btn_rotate, R.id.btn_revoke);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull McpKey key) {
        Context context = getContext();
        // 名称
        holder.setText(R.id.name,
                TextUtils.isEmpty(key.getName()) ? context.getString(R.string.mcp_title) : key.getName());

        // 信息行：权限 · 项目范围 [· 尾号]
        List<String> infoParts = new ArrayList<>();
        // With read-write access, two selected projects and a tail, the info line has three parts;
        // without a tail it has only two.
        infoParts.add(context.getString(key.isReadWrite()
                ? R.string.mcp_permission_read_write
                : R.string.mcp_permission_read));
        if (key.isScopeAll()) {
            infoParts.add(context.getString(R.string.mcp_scope_all));
        } else {
            infoParts.add(context.getString(R.string.mcp_scope_selected_count,
                    key.getProjectIds().size()));
        }
        if (!TextUtils.isEmpty(key.getLast4())) {
            infoParts.add(context.getString(R.string.mcp_key_tail, key.getLast4()));
        }
        holder.setText(R.id.info, TextUtils.join(" · ", infoParts));

        // 时间行：过期时间（或永不过期）[· 上次使用]
        List<String> timeParts = new ArrayList<>();
        // The expiry part is always present, either as a formatted time or as the never-expire
        // text.
        String expireTime = formatter.formatTime(key.getExpireAt());
        timeParts.add(expireTime == null
                ? context.getString(R.string.mcp_expire_never)
                : context.getString(R.string.mcp_expire_at, expireTime));
        String lastUsedTime = formatter.formatTime(key.getLastUsedAt());
        if (lastUsedTime != null) {
            timeParts.add(context.getString(R.string.mcp_last_used, lastUsedTime));
        }
        holder.setText(R.id.time_info, TextUtils.join(" · ", timeParts));

        // 状态：失效时显示状态标签并隐藏操作按钮
        if (key.isActive()) {
            // Both visibilities are set on every bind because recycled rows may have shown the
            // other state before.
            holder.setGone(R.id.status, true);
            holder.setGone(R.id.action_layout, false);
        } else {
            holder.setGone(R.id.status, false);
            // Any status other than EXPIRED, checked case-insensitively, shows as revoked; a null
            // status also gives revoked, because equalsIgnoreCase is called on the literal.
            holder.setText(R.id.status, "EXPIRED".equalsIgnoreCase(key.getStatus())
                    ? R.string.mcp_status_expired
                    : R.string.mcp_status_revoked);
            holder.setGone(R.id.action_layout, true);
        }
    }
}
