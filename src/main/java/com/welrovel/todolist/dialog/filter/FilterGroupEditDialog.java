/*
 * Edits or creates a filter group: a name plus six criteria lists (tags, projects, dates, members,
 * task types and priority levels). setGroup decides edit mode before the view exists. onCreateView
 * binds the views and creates the Gson. setupViews then either prefills from the given group or
 * makes a new one, builds one chip adapter per criterion and renders each list through its refresh
 * method. Each criterion row opens a child chooser seeded with the current selection; its callback
 * writes ids back into group and re-renders. Removing a chip rewrites that list from the adapter's
 * remaining items. Confirm requires VIP and a non-blank name, saves through FilterGroupAction and
 * notifies the callback.
 */
package com.welrovel.todolist.dialog.filter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import filter.FilterGroupAction;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.FilterAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.UserInfoAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.database.entity.filter.FilterGroup;
import com.welrovel.todolist.dialog.CommonChoiceDialog;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.entity.LevelInfo;
import com.welrovel.todolist.entity.TimeFilter;
import com.welrovel.todolist.entity.TypeInfo;
import com.welrovel.todolist.manager.VipUtils;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class FilterGroupEditDialog extends BaseDialog {

    @BindView(R.id.btn_delete)
    TextView btnDelete;
    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.group_name_input)
    EditText groupNameInput;
    @BindView(R.id.type_list)
    RecyclerView typeList;
    @BindView(R.id.project_list)
    RecyclerView projectList;
    @BindView(R.id.tag_list)
    RecyclerView tagList;
    @BindView(R.id.member_list)
    RecyclerView memberList;
    @BindView(R.id.date_list)
    RecyclerView dateList;
    @BindView(R.id.level_list)
    RecyclerView levelList;
    @BindView(R.id.project_info_layout)
    LinearLayout projectInfoLayout;
    @BindView(R.id.date_info_layout)
    LinearLayout dateInfoLayout;

    /**
     * One adapter per criterion, each holding the display objects its refresh method builds (Tag,
     * Project, TimeFilter, UserInfo, TypeInfo, LevelInfo); the remove handlers cast items back to
     * exactly those types, so the item kinds must match.
     */
    private FilterAdapter tagAdapter;

    private FilterAdapter projectAdapter;

    private FilterAdapter dateAdapter;

    private FilterAdapter memberAdapter;

    private FilterAdapter typeAdapter;

    private FilterAdapter levelAdapter;

    /**
     * Created in onCreateView and used to turn TimeFilter objects back into the JSON strings
     * stored in the group's date list, which TimeFilter.fromJson reads again.
     */
    private Gson gson;

    /**
     * Set only by setGroup: true when a non-null group was passed; setupViews reads it once to
     * pick the title, prefill the name and show the delete button.
     */
    private boolean editMode = false;

    /**
     * Every chooser callback and remove handler mutates this object directly, so in edit mode the
     * instance passed to setGroup carries the changes even if the dialog is closed without
     * confirming.
     */
    private FilterGroup group;

    /**
     * Optional; both uses check for null before calling it.
     */
    private OnGroupChangeListener callback;

    /**
     * Returns a dialog with no group, which opens in add mode unless setGroup is called before it
     * is shown.
     */
    public static FilterGroupEditDialog newInstance() {
        return new FilterGroupEditDialog();
    }

    /**
     * Parses each stored JSON string; strings for which fromJson returns null are not shown, and
     * since onDateRemoved rebuilds the list from the adapter, the next removal drops them from the
     * group as well. A null list yields an empty adapter.
     */
    private void refreshDates() {
        List<String> dates = group.getDateList();
        List<Object> filterObjects = new ArrayList<>();
        if (dates != null) {
            for (String json : dates) {
                TimeFilter timeFilter = TimeFilter.fromJson(json);
                if (timeFilter != null) {
                    filterObjects.add(timeFilter);
                }
            }
        }
        dateAdapter.setNewInstance(filterObjects);
    }

    /**
     * Every stored level is shown, paired with its display name from Task.getNameByLevel; nothing
     * is filtered out.
     */
    private void refreshLevels() {
        List<Integer> levels = group.getLevelList();
        List<Object> filterObjects = new ArrayList<>();
        if (levels != null) {
            for (int level: levels) {
                filterObjects.add(new LevelInfo(level, Task.getNameByLevel(level)));
            }
        }
        levelAdapter.setNewInstance(filterObjects);
    }

    /**
     * Ids that UserInfoAction.findUserInfo cannot resolve are silently left out of the display.
     */
    private void refreshMembers() {
        List<Integer> ids = group.getMemberList();
        List<Object> filterObjects = new ArrayList<>();
        if (ids != null) {
            for (int id : ids) {
                UserInfo userInfo = UserInfoAction.findUserInfo(id);
                if (userInfo != null) {
                    filterObjects.add(userInfo);
                }
            }
        }
        memberAdapter.setNewInstance(filterObjects);
    }

    /**
     * Only projects that findActiveProjectById returns are shown, so ids of inactive or missing
     * projects stay in the group but get no chip.
     */
    private void refreshProjects() {
        List<Long> ids = group.getProjectList();
        List<Object> filterObjects = new ArrayList<>();
        if (ids != null) {
            for (long id : ids) {
                Project project = ProjectRepository.findActiveProjectById(id);
                if (project != null) {
                    filterObjects.add(project);
                }
            }
        }
        projectAdapter.setNewInstance(filterObjects);
    }

    /**
     * Tag ids that TagActions.findTagById cannot resolve are skipped in the display.
     */
    private void refreshTags() {
        List<Long> ids = group.getTagList();
        List<Object> filterObjects = new ArrayList<>();
        if (ids != null) {
            for (long id : ids) {
                Tag tag = TagActions.findTagById(id);
                if (tag != null) {
                    filterObjects.add(tag);
                }
            }
        }
        tagAdapter.setNewInstance(filterObjects);
    }

    /**
     * Wraps each type code in a TypeInfo with its name from Task.getNameByType; every code is
     * shown.
     */
    private void refreshTypes() {
        List<Integer> types = group.getTypeList();
        List<Object> typeInfos = new ArrayList<>();
        if (types != null) {
            for (int type : types) {
                TypeInfo typeInfo = new TypeInfo();
                typeInfo.setType(type);
                typeInfo.setName(Task.getNameByType(type));
                typeInfos.add(typeInfo);
            }
        }
        typeAdapter.setNewInstance(typeInfos);
    }

    /**
     * Needs the bound views, so it runs from onCreateView after ButterKnife.bind, and reads
     * editMode and group as left by setGroup.
     */
    private void setupViews() {
        if (editMode && group != null) {
            dialogTitle.setText(R.string.filter_group_edit);
            groupNameInput.setText(group.getName());
            // Places the cursor after the last character of the prefilled name.
            groupNameInput.setSelection(group.getName().length());
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            // 新建规则
            group = new FilterGroup();
            // The new group's id is the current time in epoch milliseconds.
            group.setGroupId(System.currentTimeMillis());
            dialogTitle.setText(R.string.filter_group_add);
            btnDelete.setVisibility(View.GONE);
        }
        // 标签
        tagList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        tagAdapter = new FilterAdapter(new ArrayList<>());
        tagList.setAdapter(tagAdapter);
        tagAdapter.setListener(this::onTagRemoved);
        // 清单
        projectList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        projectAdapter = new FilterAdapter(new ArrayList<>());
        projectList.setAdapter(projectAdapter);
        projectAdapter.setListener(this::onProjectRemoved);
        // 日期
        dateList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        dateAdapter = new FilterAdapter(new ArrayList<>());
        dateList.setAdapter(dateAdapter);
        dateAdapter.setListener(this::onDateRemoved);
        // 成员
        memberList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        memberAdapter = new FilterAdapter(new ArrayList<>());
        memberList.setAdapter(memberAdapter);
        memberAdapter.setListener(this::onMemberRemoved);
        // 类型
        typeList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        typeAdapter = new FilterAdapter(new ArrayList<>());
        typeList.setAdapter(typeAdapter);
        typeAdapter.setListener(this::onTypeRemoved);
        // 优先级
        levelList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        levelAdapter = new FilterAdapter(new ArrayList<>());
        levelList.setAdapter(levelAdapter);
        levelAdapter.setListener(this::onLevelRemoved);


        // The refresh calls must follow adapter creation, because each one calls setNewInstance on
        // its adapter.
        refreshTags();
        refreshProjects();
        refreshDates();
        refreshMembers();
        refreshTypes();
        refreshLevels();
    }

    /**
     * Replaces the whole date list with the chooser's result, serialised one JSON string per
     * filter, then re-renders by parsing those strings back.
     */
    private void onDatesChosen(List<TimeFilter> list) {
        List<String> dates = new ArrayList<>();
        for (TimeFilter timeFilter : list) {
            dates.add(gson.toJson(timeFilter));
        }
        group.setDateList(dates);
        refreshDates();
    }

    /**
     * Called by the tag adapter with the clicked item and its position. Example: chips for tag ids
     * 3, 7 and 9; removing the one at index 1 stores [3, 9] in the group and removes that chip
     * from the adapter.
     */
    private void onTagRemoved(Object tag, int index) {
        List<Object> tags = new ArrayList<>(tagAdapter.getData());
        // Removes the item from a copy of the adapter's list first; removeAt(index) below takes
        // it out of the adapter's own list and updates the view.
        tags.remove(tag);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            ids.add(((Tag)tags.get(i)).getTagId());
        }
        group.setTagList(ids);
        tagAdapter.removeAt(index);
    }

    /**
     * Same pattern as onTagRemoved; because the new list comes from the displayed chips, project
     * ids that refreshProjects skipped are dropped from the group too.
     */
    private void onProjectRemoved(Object project, int index) {
        List<Object> projects = new ArrayList<>(projectAdapter.getData());
        projects.remove(project);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < projects.size(); i++) {
            ids.add(((Project)projects.get(i)).getProjectId());
        }
        group.setProjectList(ids);
        projectAdapter.removeAt(index);
    }

    /**
     * Re-serialises each remaining TimeFilter with gson so the stored strings match what
     * onDatesChosen writes.
     */
    private void onDateRemoved(Object date, int index) {
        List<Object> dates = new ArrayList<>(dateAdapter.getData());
        dates.remove(date);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            TimeFilter timeFilter = (TimeFilter) dates.get(i);
            ids.add(gson.toJson(timeFilter));
        }
        group.setDateList(ids);
        dateAdapter.removeAt(index);
    }

    /**
     * Rebuilds the member id list from the remaining UserInfo chips before removing the chip at
     * index.
     */
    private void onMemberRemoved(Object member, int index) {
        List<Object> members = new ArrayList<>(memberAdapter.getData());
        members.remove(member);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            ids.add(((UserInfo)members.get(i)).getUserId());
        }
        group.setMemberList(ids);
        memberAdapter.removeAt(index);
    }

    /**
     * Stores the type codes of the remaining TypeInfo chips.
     */
    private void onTypeRemoved(Object type, int index) {
        List<Object> types = new ArrayList<>(typeAdapter.getData());
        types.remove(type);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            ids.add(((TypeInfo)types.get(i)).getType());
        }
        group.setTypeList(ids);
        typeAdapter.removeAt(index);
    }

    /**
     * Stores the level values of the remaining LevelInfo chips.
     */
    private void onLevelRemoved(Object level, int index) {
        List<Object> levels = new ArrayList<>(levelAdapter.getData());
        levels.remove(level);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < levels.size(); i++) {
            ids.add(((LevelInfo)levels.get(i)).getLevel());
        }
        group.setLevelList(ids);
        levelAdapter.removeAt(index);
    }

    /**
     * The member chooser returns ids directly, so they are stored as given and then resolved for
     * display.
     */
    private void onMembersChosen(List<Integer> memberList) {
        group.setMemberList(memberList);
        refreshMembers();
    }

    /**
     * Maps the chosen projects to ids, replacing the previous selection entirely.
     */
    private void onProjectsChosen(List<Project> projectList) {
        List<Long> selects = new ArrayList<>();
        for (Project project : projectList) {
            selects.add(project.getProjectId());
        }
        group.setProjectList(selects);
        refreshProjects();
    }

    /**
     * Maps the chosen tags to ids, replacing the previous selection entirely.
     */
    private void onTagsChosen(List<Tag> tagList) {
        List<Long> selects = new ArrayList<>();
        for (Tag tag : tagList) {
            selects.add(tag.getTagId());
        }
        group.setTagList(selects);
        refreshTags();
    }

    /**
     * Reached only in edit mode, since setupViews hides the button for new groups; deletes by the
     * stored id, then notifies and closes.
     */
    @OnClick(R.id.btn_delete)
    void deleteGroup() {
        FilterGroupAction.deleteById(group.getGroupId());
        if (callback != null) {
            callback.onDeleted();
        }
        dismiss();
    }

    /**
     * Closes without saving; nothing is persisted, though in-memory changes to group remain.
     */
    @OnClick(R.id.btn_close)
    void cancel() {
        dismiss();
    }

    /**
     * Seeds the chooser with the currently selected projects that still resolve as active; the
     * result goes to onProjectsChosen.
     */
    @OnClick(R.id.project_layout)
    void projectLayout() {
        List<Long> list = group.getProjectList();
        List<Project> projects = new ArrayList<>();
        if (list != null) {
            for (long id : list) {
                Project project = ProjectRepository.findActiveProjectById(id);
                if (project != null) {
                    projects.add(project);
                }
            }
        }
        ProjectFilterChoiceDialog.newInstance(projects).setListener(this::onProjectsChosen).show(getChildFragmentManager(), "choice_project");
    }

    @OnClick(R.id.type_layout)
    void typeLayout() {
        // The preselection is passed as display names from Task.getNameByType, not as type codes.
        List<String> selectItems = new ArrayList<>();
        if (group.getTypeList() != null) {
            for (int type : group.getTypeList()) {
                selectItems.add(Task.getNameByType(type));
            }
        }
        List<String> items = new ArrayList<>();
        // Offers three choices: task, note and habit.
        items.add(getString(R.string.task));
        items.add(getString(R.string.note));
        items.add(getString(R.string.habit));
        CommonChoiceDialog.newInstance()
                .setMultiData(items, selectItems)
                .setListener(new CommonChoiceDialog.OnChoiceListener() {
                    // Single-choice confirm and cancel do nothing; only the multi-choice confirm
                    // changes the group.
                    @Override
                    public void onSingleConfirm(String name, boolean isDefault) {

                    }

                    @Override
                    public void onMultiConfirm(List<String> items, boolean isDefault) {
                        List<Integer> types = new ArrayList<>();
                        for (String item : items) {
                            // Each chosen name is mapped back to its type code, replacing the
                            // previous type list.
                            types.add(Task.getTypeByName(item));
                        }
                        group.setTypeList(types);
                        refreshTypes();
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getChildFragmentManager(), "choice_type");
    }

    @OnClick(R.id.level_layout)
    void levelLayout() {
        // Like typeLayout, the selection travels as display names and comes back through
        // Task.getLevelByName.
        List<String> selectItems = new ArrayList<>();
        if (group.getLevelList() != null) {
            for (int level : group.getLevelList()) {
                selectItems.add(Task.getNameByLevel(level));
            }
        }
        List<String> levels = new ArrayList<>();
        // Offers four levels in the order high, middle, low, none.
        levels.add(getString(R.string.level_high));
        levels.add(getString(R.string.level_middle));
        levels.add(getString(R.string.level_low));
        levels.add(getString(R.string.level_no));
        CommonChoiceDialog.newInstance()
                .setMultiData(levels, selectItems)
                .setListener(new CommonChoiceDialog.OnChoiceListener() {
                    @Override
                    public void onSingleConfirm(String name, boolean isDefault) {

                    }

                    @Override
                    public void onMultiConfirm(List<String> items, boolean isDefault) {
                        List<Integer> levels = new ArrayList<>();
                        for (String item : items) {
                            levels.add(Task.getLevelByName(item));
                        }
                        group.setLevelList(levels);
                        refreshLevels();
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getChildFragmentManager(), "choice_level");
    }

    @OnClick(R.id.member_layout)
    void memberLayout() {
        List<Integer> list = group.getMemberList();
        // A null member list is replaced with an empty one so the chooser always receives a list.
        if (list == null) {
            list = new ArrayList<>();
        }
        MemberFilterChoiceDialog.newInstance(list).setListener(this::onMembersChosen).show(getChildFragmentManager(), "choice_member");
    }

    @OnClick(R.id.tag_layout)
    void tagLayout() {
        // Only tags that still resolve are passed to the chooser; the result goes to onTagsChosen.
        List<Long> selectIds = group.getTagList();
        List<Tag> tagList = new ArrayList<>();
        if (selectIds != null) {
            for (long id : selectIds) {
                Tag tag = TagActions.findTagById(id);
                if (tag != null) {
                    tagList.add(tag);
                }
            }
        }
        TagChoiceDialog.newInstance(tagList).setCallback(this::onTagsChosen).show(getChildFragmentManager(), "choice_tag");
    }

    @OnClick(R.id.date_layout)
    void dateLayout() {
        // Parses the stored JSON back into TimeFilter objects for the chooser, skipping strings
        // that fromJson cannot read.
        ArrayList<TimeFilter> timeFilters = new ArrayList<>();
        List<String> list = group.getDateList();
        if (list != null) {
            for (String json : list) {
                TimeFilter timeFilter = TimeFilter.fromJson(json);
                if (timeFilter != null) {
                    timeFilters.add(timeFilter);
                }
            }
        }
        TimeFilterDialog.newInstance(timeFilters).setListener(this::onDatesChosen).show(getChildFragmentManager(), "choice_date");
    }

    @OnClick(R.id.btn_complete)
    void confirm() {
        // The membership check comes first, so non-members see the tip and nothing is validated or
        // saved. getContext() is cast to AppCompatActivity, so the host must be one.
        if (!VipUtils.isVip()) {
            // 非会员，无法使用过滤
            VipUtils.showVipTip((AppCompatActivity) getContext(),
                    getString(R.string.vip_tip_filter_title),
                    getString(R.string.vip_tip_filter_content));
            return;
        }
        // Trimmed before the check, so "  Work  " is saved as "Work" and a whitespace-only name
        // counts as empty, showing the toast and keeping the dialog open.
        String name = groupNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getContext(), R.string.filter_group_name_empty_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        group.setName(name);
        // Saves whatever the group now holds, including all criteria changes, then notifies the
        // callback before dismissing.
        FilterGroupAction.save(group);
        if (callback != null) {
            callback.onSaved();
        }
        dismiss();
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public FilterGroupEditDialog setCallback(OnGroupChangeListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置样式
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must precede setupViews, which uses the bound views; gson is created here before
        // any chooser callback can need it.
        View view = inflater.inflate(R.layout.dialog_filter_group_edit, container, false);
        ButterKnife.bind(this, view);
        gson = new Gson();
        setupViews();
        return view;
    }

    @Override
    public void onResume() {
        // Dialog width is the screen width minus 30dp; for example, a 1080px screen at density 3
        // gives 1080 - 90 = 990px. Height wraps the content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // 设置 如果点击外围区域，则关闭弹窗
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    /**
     * Passing null selects add mode. It must be called before the view is created, because
     * setupViews reads editMode and group only once.
     */
    public FilterGroupEditDialog setGroup(FilterGroup group) {
        this.group = group;
        this.editMode = group != null;
        return this;
    }

    /**
     * The dialog calls onSaved after a successful save and onDeleted after a delete, each just
     * before dismissing.
     */
    public interface OnGroupChangeListener {
        void onSaved();
        void onDeleted();
    }
}
