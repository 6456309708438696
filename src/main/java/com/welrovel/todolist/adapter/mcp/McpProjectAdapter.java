/*
 * Shows project rows that can be selected: a name, a shared tag, a role label for shared projects
 * only, and a check mark. The role text comes from a formatter passed in by the caller. The check
 * is drawn from each project's checked flag; the adapter never changes that flag, so callers set
 * it and refresh the row.
 */
package com.welrovel.todolist.adapter.mcp;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.http.entity.mcp.McpProject;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * MCP 项目列表 Adapter
 */
public class McpProjectAdapter extends BaseQuickAdapter<McpProject, BaseViewHolder> {

    /**
     * 将协作权限格式化为可读角色文案的回调
     */
    public interface RoleFormatter {
        String formatRole(String permission);
    }

    private final RoleFormatter roleFormatter;

    public McpProjectAdapter(List<McpProject> data, RoleFormatter roleFormatter) {
        super(R.layout.item_mcp_project, data);
        this.roleFormatter = roleFormatter;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull McpProject project) {
        // 项目名（name 为空时退化为 ID）
        holder.setText(R.id.name, TextUtils.isEmpty(project.getName())
                ? project.getProjectId() : project.getName());

        // 共享标签
        holder.setGone(R.id.shared_tag, !project.isShared());

        // 只有协作项目才显示角色
        String role = "";
        if (project.isShared()) {
            // If the formatter returns null or an empty string, the role view is hidden by the
            // isEmpty check below.
            role = roleFormatter.formatRole(project.getPermission());
        }
        holder.setText(R.id.role, role);
        // The role is hidden on every non-shared row, so a recycled row never keeps an old role.
        holder.setGone(R.id.role, TextUtils.isEmpty(role));

        // 未选中时勾选位占位但不可见
        holder.getView(R.id.check).setVisibility(project.isChecked() ? View.VISIBLE : View.INVISIBLE);
    }
}
