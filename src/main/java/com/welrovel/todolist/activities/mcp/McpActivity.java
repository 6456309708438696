/*
 * Manages the user's MCP API keys against the server. onCreate builds two lists: the key list,
 * which loadKeys fills from the server, and a local project list whose rows the user ticks to
 * limit a new key's scope. Every server call goes through McpCallback, which toasts failures and
 * passes only successful data on. Create and rotate then show the one-time secret through
 * showSecret, while rename and revoke only reload. Row actions find their key by adapter position
 * in the parallel lists keys and keyObjects, which only loadKeys rebuilds, and always both
 * together.
 */
package com.welrovel.todolist.activities.mcp;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.mcp.McpKeyAdapter;
import com.welrovel.todolist.adapter.mcp.McpProjectAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.dialog.CommonEditDialog;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.mcp.McpKey;
import com.welrovel.todolist.http.entity.mcp.McpProject;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Response;

/**
 * The user's API keys for MCP clients (a member feature; DataManagerActivity checks sign-in and
 * membership before it opens this screen): the list from the server, creating a key for all
 * projects or for the projects ticked in the project list (its secret is shown once and copied to
 * the clipboard), renaming, rotating and revoking one.
 */
public class McpActivity extends BaseToolBarActivity {

    @BindView(R.id.key_list)
    RecyclerView keyList;
    @BindView(R.id.project_list)
    RecyclerView projectList;

    /**
     * Parsed keys that the adapter shows. Index i here and in keyObjects is the same key, so the
     * two lists must only change together, as they do in loadKeys.
     */
    private final List<McpKey> keys = new ArrayList<>();
    /**
     * The server's objects of the keys in the list, in the same order: they carry the id and
     * version that renaming, rotating and revoking send back.
     */
    private final List<JsonObject> keyObjects = new ArrayList<>();
    private McpKeyAdapter adapter;
    /**
     * Local projects offered for scoping a new key. Each one carries its own checked flag, which
     * taps on its row flip.
     */
    private final List<McpProject> projects = new ArrayList<>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_mcp;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.mcp_title);
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The adapter receives formatTime as a function to turn the keys' time values into text.
        adapter = new McpKeyAdapter(keys, McpActivity::formatTime);
        // A row's edit, rotate or revoke button passes the row position, which indexes both keys
        // and keyObjects. Clicks on any other child view are ignored.
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            if (view.getId() == R.id.btn_edit) {
                renameKey(position);
            } else if (view.getId() == R.id.btn_rotate) {
                rotateKey(position);
            } else if (view.getId() == R.id.btn_revoke) {
                revokeKey(position);
            }
        });
        keyList.setLayoutManager(new LinearLayoutManager(this));
        keyList.setAdapter(adapter);
        // The project rows are built once here from the local database and are not refreshed while
        // the screen is open.
        for (Project project : ProjectRepository.getProjectList(false, false, true)) {
            projects.add(new McpProject(project));
        }
        McpProjectAdapter projectAdapter = new McpProjectAdapter(projects, this::formatRole);
        projectAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // Toggles the tick in place and redraws only that row. createKey reads the ticks at
            // the moment it is tapped.
            projects.get(position).setChecked(!projects.get(position).isChecked());
            baseQuickAdapter.notifyItemChanged(position);
        });
        projectList.setLayoutManager(new LinearLayoutManager(this));
        projectList.setAdapter(projectAdapter);
        loadKeys();
    }

    /**
     * The user's role in a project shared with the user, as the member list names it.
     */
    private String formatRole(String permission) {
        // String.valueOf turns a null permission into the text "null", which falls to the default.
        // A missing role therefore shows as empty text instead of throwing in the switch.
        switch (String.valueOf(permission)) {
            case "PREVIEW":
                return getString(R.string.preview_title);
            case "EDIT_SELF":
                return getString(R.string.edit_self_title);
            case "EDIT_INVITE":
                return getString(R.string.edit_invite_title);
            case "EDIT_ALL":
                return getString(R.string.edit_all_title);
            default:
                return "";
        }
    }

    /**
     * A time of the server: epoch milliseconds or text; null (no time) stays null.
     */
    private static String formatTime(JsonElement instant) {
        if (instant == null || instant.isJsonNull()) {
            return null;
        }
        // Only a JSON number is read as epoch milliseconds and formatted in the device's default
        // time zone. A string is returned unchanged, even one holding digits such as
        // "1700000000000".
        if (instant.isJsonPrimitive() && instant.getAsJsonPrimitive().isNumber()) {
            return TimeUtils.millis2String(instant.getAsLong(), "yyyy-MM-dd HH:mm");
        }
        return instant.getAsString();
    }

    /**
     * The key list of a reply: the data itself when it is a list, else its "keys" list.
     */
    private static JsonArray readKeyArray(JsonElement data) {
        // Both reply shapes are accepted: a bare array, or an object with a keys array. Anything
        // else, null data included, gives an empty array, so the list simply empties.
        if (data != null && data.isJsonArray()) {
            return data.getAsJsonArray();
        }
        if (data != null && data.isJsonObject() && data.getAsJsonObject().has("keys")
                && data.getAsJsonObject().get("keys").isJsonArray()) {
            return data.getAsJsonObject().getAsJsonArray("keys");
        }
        return new JsonArray();
    }

    private void loadKeys() {
        HttpManager.getInstance().mcpKeyList(new McpCallback() {
            @Override
            void onSuccess(JsonElement data) {
                // Both lists are cleared and refilled in one pass so their indexes stay aligned.
                // Elements that are not objects are skipped in both lists.
                keys.clear();
                keyObjects.clear();
                Gson gson = new Gson();
                for (JsonElement element : readKeyArray(data)) {
                    if (element.isJsonObject()) {
                        keyObjects.add(element.getAsJsonObject());
                        keys.add(gson.fromJson(element, McpKey.class));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private static String readString(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static long readLong(JsonObject object, String name) {
        // A missing or null version reads as 0, and that 0 is then sent to the server as the key's
        // version.
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsLong() : 0L;
    }

    /**
     * Shows the secret of a new or rotated key once and copies it, since the server keeps only
     * its hash.
     */
    private void showSecret(JsonElement data) {
        // Without an object, or with an empty key field, no dialog is shown, but the list is still
        // reloaded below.
        if (data != null && data.isJsonObject()) {
            String secret = readString(data.getAsJsonObject(), "key");
            if (!TextUtils.isEmpty(secret)) {
                // The secret is copied before the dialog opens, so it is on the clipboard even if
                // the user dismisses the dialog at once.
                ClipboardUtils.copyText(secret);
                CommonTipDialog.newInstance(secret + "\n" + getString(R.string.copy_to_clipboard_tip), getString(R.string.i_know))
                        .show(getSupportFragmentManager(), "mcp_secret");
            }
        }
        loadKeys();
    }

    /**
     * Creates a read-only key under the name typed in, for the ticked projects, or for all
     * projects when none is ticked.
     */
    @OnClick(R.id.create_key)
    void createKey() {
        // Ticks are collected now, before the name dialog opens. Changing them while the dialog is
        // showing does not affect this key.
        List<String> projectIds = new ArrayList<>();
        for (McpProject project : projects) {
            if (project.isChecked()) {
                projectIds.add(project.getProjectId());
            }
        }
        CommonEditDialog.newInstance(getString(R.string.mcp_title), "", getString(R.string.rename_hint), InputType.TYPE_CLASS_TEXT)
                .setListener(new CommonEditDialog.OnEditListener() {
                    @Override
                    public void onConfirm(String name) {
                        // A null name is sent as empty text and any other name is trimmed, and a
                        // new random UUID is made on each confirm. An empty tick list selects
                        // scope ALL. For example, no ticks sends ALL with an empty id list, while
                        // two ticks send SELECTED with those two ids.
                        HttpManager.getInstance().mcpKeyCreate(name == null ? "" : name.trim(), UUID.randomUUID().toString(),
                                projectIds.isEmpty() ? "ALL" : "SELECTED", projectIds, false, "READ", false, 0, new McpCallback() {
                                    @Override
                                    void onSuccess(JsonElement data) {
                                        showSecret(data);
                                    }
                                });
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "mcp_create");
    }

    /**
     * Renames a key and keeps its scope and permissions.
     */
    private void renameKey(int position) {
        // The key and its server object are captured now. If the list reloads while the dialog is
        // open, the rename still targets this key's id and the version read at this moment.
        McpKey key = keys.get(position);
        JsonObject object = keyObjects.get(position);
        CommonEditDialog.newInstance(getString(R.string.rename), key.getName(), getString(R.string.rename_hint), InputType.TYPE_CLASS_TEXT)
                .setListener(new CommonEditDialog.OnEditListener() {
                    @Override
                    public void onConfirm(String name) {
                        // The scope, project ids and read-write flag are copied from the parsed
                        // key. The version comes from the raw object and is 0 if it is absent.
                        HttpManager.getInstance().mcpKeyUpdate(readString(object, "keyId"), readLong(object, "version"),
                                name == null ? "" : name.trim(), key.isScopeAll() ? "ALL" : "SELECTED", key.getProjectIds(),
                                false, key.isReadWrite() ? "READ_WRITE" : "READ", false, new McpCallback() {
                                    @Override
                                    void onSuccess(JsonElement data) {
                                        loadKeys();
                                    }
                                });
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "mcp_rename");
    }

    /**
     * Gives the key a new secret; the old one stops working.
     */
    private void rotateKey(int position) {
        // Captures the row's server object before asking for confirmation. The rotate request is
        // sent only if the user confirms.
        JsonObject object = keyObjects.get(position);
        confirm(() -> HttpManager.getInstance().mcpKeyRotate(readString(object, "keyId"), readLong(object, "version"), new McpCallback() {
            @Override
            void onSuccess(JsonElement data) {
                showSecret(data);
            }
        }));
    }

    /**
     * Revokes the key on the server once the user confirms, sending its id and version, then
     * reloads the list so the row goes away.
     */
    private void revokeKey(int position) {
        JsonObject object = keyObjects.get(position);
        confirm(() -> HttpManager.getInstance().mcpKeyRevoke(readString(object, "keyId"), readLong(object, "version"), new McpCallback() {
            @Override
            void onSuccess(JsonElement data) {
                loadKeys();
            }
        }));
    }

    /**
     * The action runs only on confirm. Cancel does nothing, so no request is sent.
     */
    private void confirm(Runnable action) {
        CommonTipDialog.newInstanceWithCancel(getString(R.string.tip), getString(R.string.confirm), getString(R.string.cancel))
                .setListener(new CommonTipDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        action.run();
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "mcp_confirm");
    }

    /**
     * Shows the server's message on a failure and hands the data of a success on.
     */
    private abstract class McpCallback extends MyCallback<CommonBaseJson<JsonElement>> {

        abstract void onSuccess(JsonElement data);

        @Override
        public void onResponse(Response<CommonBaseJson<JsonElement>> response) {
            // A missing body is treated as a network failure, and a body that reports failure
            // shows the server's error message. In either case onSuccess is not called.
            if (response.body() == null || !response.body().isSucceed()) {
                ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                return;
            }
            onSuccess(response.body().getData());
        }

        @Override
        public void onFailure(Throwable throwable) {
            // A transport error, where no response arrived, always shows the generic network
            // message.
            ToastUtils.showShort(R.string.http_failed_by_net);
        }
    }
}
