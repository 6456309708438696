/*
 * Edits the home-screen task filter for one project and saves it only when the user confirms. A
 * FilterHome is loaded for the project id, or created in "all" mode, and every handler here edits
 * that one object. Its criteria are tags, projects, dates, members, types and levels. Each is
 * shown as a wrapping row of chips, set through a child chooser dialog and shrunk by removing
 * chips. Saved filter groups can be applied or toggled off from a horizontal list. Views are bound
 * and adapters built in onCreateView before any refresh method runs, and confirm persists the
 * filter and posts a RefreshEvent.
 */
package com.welrovel.todolist.dialog.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import filter.FilterGroupAction;
import filter.FilterHomeAction;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.FilterAdapter;
import com.welrovel.todolist.adapter.FilterGroupAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.UserInfoAction;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.database.entity.filter.FilterGroup;
import com.welrovel.todolist.database.entity.filter.FilterHome;
import com.welrovel.todolist.dialog.CommonChoiceDialog;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.entity.LevelInfo;
import com.welrovel.todolist.entity.TimeFilter;
import com.welrovel.todolist.entity.TypeInfo;
import com.welrovel.todolist.manager.VipUtils;

import base.BaseDialog;

import event.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页的过滤条件设置
 */
public class HomeFilterDialog extends BaseDialog {

    /**
     * Container of the project criterion; setupViews hides it when the current project is of
     * normal type.
     */
    @BindView(R.id.project_info_layout)
    LinearLayout projectInfoLayout;

    @BindView(R.id.project_list)
    RecyclerView projectList;

    /**
     * Container of the date criterion; setupViews hides it when the current project is of date
     * type.
     */
    @BindView(R.id.date_info_layout)
    LinearLayout dateInfoLayout;

    /**
     * setupViews gives each chip list below a row-wrapping Flexbox layout and its own
     * FilterAdapter.
     */
    @BindView(R.id.tag_list)
    RecyclerView tagList;

    @BindView(R.id.date_list)
    RecyclerView dateList;

    @BindView(R.id.member_list)
    RecyclerView memberList;

    @BindView(R.id.type_list)
    RecyclerView typeList;

    @BindView(R.id.level_list)
    RecyclerView levelList;

    /**
     * The three check icons work as radio indicators for the filter mode; refreshFilterModeIcons
     * marks at most one of them.
     */
    @BindView(R.id.all_check)
    ImageView allCheck;

    @BindView(R.id.give_me_check)
    ImageView giveMeCheck;

    @BindView(R.id.self_check)
    ImageView selfCheck;

    /**
     * Hidden by loadFilterGroups when there are no saved filter groups.
     */
    @BindView(R.id.filter_group_list)
    RecyclerView filterGroupList;

    @BindView(R.id.btn_add_filter_group)
    ImageView btnAddFilterGroup;

    /**
     * Chip adapters hold resolved objects (Tag, Project, TimeFilter, UserInfo, TypeInfo,
     * LevelInfo), not ids; the remove handlers cast them back to rebuild the id lists.
     */
    private FilterAdapter projectAdapter;

    private FilterAdapter tagAdapter;

    private FilterAdapter dateAdapter;

    private FilterAdapter memberAdapter;

    private FilterAdapter levelAdapter;

    private FilterAdapter typeAdapter;

    /**
     * Built in loadFilterGroups and rebuilt each time the groups are reloaded after an edit.
     */
    private FilterGroupAdapter filterGroupAdapter;

    /**
     * Working filter that every handler mutates; it is written back only in confirm through
     * FilterHomeAction.saveFilterHome.
     */
    private FilterHome filterHome;

    /**
     * Set by withProjectId before the dialog is shown and kept across recreation through the
     * saved-state bundle.
     */
    private long projectId;

    /**
     * Serializes TimeFilter objects into the string date list; reading goes the other way through
     * TimeFilter.fromJson.
     */
    private Gson gson;

    /**
     * Takes no arguments; the project id is supplied afterwards by withProjectId.
     */
    public static HomeFilterDialog newInstance() {
        return new HomeFilterDialog();
    }

    /**
     * Returns this so the call can be chained between newInstance and show.
     */
    public HomeFilterDialog withProjectId(long projectId) {
        this.projectId = projectId;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_home_filter, container, false);
        // Binding must come before setupViews, which reads every bound view.
        ButterKnife.bind(this, view);
        // Created before any handler that serializes dates can run.
        gson = new Gson();
        setupViews();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置对话框样式
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
        if (savedInstanceState != null) {
            // A fragment the framework recreates is built without withProjectId, so the id comes
            // back from the bundle, falling back to the current field value.
            projectId = savedInstanceState.getLong("home_filter_project_id", projectId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putLong("home_filter_project_id", projectId);
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismissDialog();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // Persist first, then tell subscribers through the filterChanged flag that they need to
        // re-filter their lists.
        FilterHomeAction.saveFilterHome(filterHome);
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.setFilterChanged(true);
        EventBus.getDefault().post(refreshEvent);
        dismissDialog();
    }

    // 不筛选，显示全部
    @OnClick(R.id.all_layout)
    void allLayout() {
        // Not gated by VIP, and only the mode changes; the stored criteria lists stay as they are.
        filterHome.setFilterMode(FilterHome.FILTER_MODE_ALL);
        refreshFilterModeIcons();
    }

    // 仅限于me筛选
    @OnClick(R.id.give_me_layout)
    void giveMeLayout() {
        // Available to VIP users only; for others the mode is left unchanged and a tip is shown.
        // The context is cast, so the host must be an AppCompatActivity.
        if (VipUtils.isVip()) {
            filterHome.setFilterMode(FilterHome.FILTER_MODE_GIVE_ME);
            refreshFilterModeIcons();
        } else {
            VipUtils.showVipTip(((AppCompatActivity) getContext()), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    // 自定义筛选
    @OnClick(R.id.self_layout)
    void selfLayout() {
        // Every chooser callback also calls this method, so picking any criterion switches a VIP
        // user to custom mode or shows the tip to others.
        if (VipUtils.isVip()) {
            filterHome.setFilterMode(FilterHome.FILTER_MODE_SELF);
            refreshFilterModeIcons();
        } else {
            VipUtils.showVipTip(((AppCompatActivity) getContext()), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    // 日期筛选
    @OnClick(R.id.date_layout)
    void dateLayout() {
        // Opening the date chooser is not VIP-gated. Stored JSON strings are decoded, and any
        // entry that fromJson returns null for is left out of the preselection.
        List<TimeFilter> data = new ArrayList<>();
        List<String> dateList = filterHome.getDateList();
        if (dateList != null) {
            for (String dateFilter : dateList) {
                TimeFilter timeFilter = TimeFilter.fromJson(dateFilter);
                if (timeFilter != null) {
                    data.add(timeFilter);
                }
            }
        }
        // The child fragment manager ties the chooser's lifecycle to this dialog.
        TimeFilterDialog.newInstance(data).setListener(this::onDateChosen).show(getChildFragmentManager(), "choice_date");
    }

    private void onDateChosen(List<TimeFilter> timeFilterList) {
        // The whole date list is replaced with one JSON string per chosen TimeFilter. An empty
        // choice gives an empty list, not null. The list is kept even when selfLayout then shows
        // the VIP tip.
        List<String> list = new ArrayList<>();
        for (TimeFilter timeFilter : timeFilterList) {
            list.add(gson.toJson(timeFilter));
        }
        filterHome.setDateList(list);
        refreshDateChips();
        selfLayout();
    }

    // 项目筛选
    @OnClick(R.id.project_layout)
    void projectLayout() {
        if (VipUtils.isVip()) {
            // Stored ids are resolved through findActiveProjectById, and ids that resolve to null
            // are not preselected.
            List<Long> projectList = filterHome.getProjectList();
            List<Project> data = new ArrayList<>();
            if (projectList != null) {
                for (Long projectId : projectList) {
                    Project project = ProjectRepository.findActiveProjectById(projectId);
                    if (project != null) {
                        data.add(project);
                    }
                }
            }
            ProjectFilterChoiceDialog.newInstance(data).setListener(this::onProjectsChosen).show(getChildFragmentManager(), "choice_project");
        } else {
            VipUtils.showVipTip(((AppCompatActivity) getContext()), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    private void onProjectsChosen(List<Project> projects) {
        // The project id list is replaced by the chosen projects' ids, in the order the chooser
        // returns them.
        List<Long> list = new ArrayList<>();
        for (Project project : projects) {
            list.add(project.getProjectId());
        }
        filterHome.setProjectList(list);
        refreshProjectChips();
        selfLayout();
    }

    // 标签筛选
    @OnClick(R.id.tag_layout)
    void tagLayout() {
        if (VipUtils.isVip()) {
            // Tag ids that no longer resolve are not preselected.
            List<Long> tagList = filterHome.getTagList();
            List<Tag> data = new ArrayList<>();
            if (tagList != null) {
                for (Long tagId : tagList) {
                    Tag tag = TagActions.findTagById(tagId);
                    if (tag != null) {
                        data.add(tag);
                    }
                }
            }
            TagChoiceDialog.newInstance(data).setCallback(this::onTagsChosen).show(getChildFragmentManager(), "choice_tag");
        } else {
            VipUtils.showVipTip(((AppCompatActivity) getContext()), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    private void onTagsChosen(List<Tag> tags) {
        // The tag id list is replaced by the chosen tags' ids.
        List<Long> list = new ArrayList<>();
        for (Tag tag : tags) {
            list.add(tag.getTagId());
        }
        filterHome.setTagList(list);
        refreshTagChips();
        selfLayout();
    }

    // 成员筛选
    @OnClick(R.id.member_layout)
    void memberLayout() {
        if (VipUtils.isVip()) {
            List<Integer> memberList = filterHome.getMemberList();
            // The chooser gets an empty list instead of null when no members are stored.
            if (memberList == null) {
                memberList = new ArrayList<>();
            }
            MemberFilterChoiceDialog.newInstance(memberList)
                    .setListener(this::onMembersChosen)
                    .show(getChildFragmentManager(), "choice_member");
        } else {
            VipUtils.showVipTip(((AppCompatActivity) getContext()), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    private void onMembersChosen(List<Integer> selectedIds) {
        // Member ids are user ids, stored as the chooser returns them.
        filterHome.setMemberList(selectedIds);
        refreshMemberChips();
        selfLayout();
    }

    // 任务类型筛选
    @OnClick(R.id.type_layout)
    void typeLayout() {
        if (VipUtils.isVip()) {
            // Preselection is passed as display names from getNameByType, the same kind of strings
            // as the option labels, and the answer is mapped back with getTypeByName.
            List<String> selectList = new ArrayList<>();
            if (filterHome.getTypeList() != null) {
                for (Integer type : filterHome.getTypeList()) {
                    selectList.add(Task.getNameByType(type));
                }
            }
            List<String> data = new ArrayList<>();
            data.add(getString(R.string.task));
            data.add(getString(R.string.note));
            data.add(getString(R.string.habit));
            CommonChoiceDialog.newInstance()
                    .setMultiData(data, selectList)
                    .setListener(new CommonChoiceDialog.OnChoiceListener() {
                        @Override
                        public void onMultiConfirm(List<String> selectedList, boolean hasNull) {
                            // Each selected label is turned back into its type code; the hasNull
                            // flag is not used.
                            List<Integer> typeList = new ArrayList<>();
                            for (String s : selectedList) {
                                typeList.add(Task.getTypeByName(s));
                            }
                            filterHome.setTypeList(typeList);
                            refreshTypeChips();
                            selfLayout();
                        }

                        // Only the multi-choice answer matters here, so the single-choice and
                        // cancel callbacks do nothing.
                        @Override
                        public void onSingleConfirm(String selected, boolean isNo) {

                        }

                        @Override
                        public void cancel() {

                        }
                    })
                    .show(getChildFragmentManager(), "choice_type");
        } else {
            VipUtils.showVipTip(((AppCompatActivity) getContext()), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    // 等级筛选
    @OnClick(R.id.level_layout)
    void levelLayout() {
        if (VipUtils.isVip()) {
            // Levels are round-tripped through display names the same way as types: getNameByLevel
            // builds the preselection and getLevelByName maps the answer back.
            List<String> selectList = new ArrayList<>();
            if (filterHome.getLevelList() != null) {
                for (Integer level : filterHome.getLevelList()) {
                    selectList.add(Task.getNameByLevel(level));
                }
            }
            // Four options in the order high, middle, low, none.
            List<String> data = new ArrayList<>();
            data.add(getString(R.string.level_high));
            data.add(getString(R.string.level_middle));
            data.add(getString(R.string.level_low));
            data.add(getString(R.string.level_no));
            CommonChoiceDialog.newInstance()
                    .setMultiData(data, selectList)
                    .setListener(new CommonChoiceDialog.OnChoiceListener() {
                        @Override
                        public void onMultiConfirm(List<String> selectedList, boolean hasNull) {
                            List<Integer> levels = new ArrayList<>();
                            for (String s : selectedList) {
                                levels.add(Task.getLevelByName(s));
                            }
                            filterHome.setLevelList(levels);
                            refreshLevelChips();
                            selfLayout();
                        }

                        @Override
                        public void onSingleConfirm(String selected, boolean isNo) {

                        }

                        @Override
                        public void cancel() {

                        }
                    })
                    .show(getChildFragmentManager(), "choice_level");
        } else {
            VipUtils.showVipTip(((AppCompatActivity) getContext()), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    private void applyFilterGroup(FilterGroup group) {
        // Copies a saved group into the working filter. The date criterion is dropped in a
        // date-type project and the project criterion in a normal-type project, matching the
        // sections setupViews hides. For example, in a normal project a group holding projects [3,
        // 5] leaves the project list null. It forces custom mode without a VIP check and records
        // the group as active.
        Project project = MyApplication.getInstance().getCurrentProject();
        if (project == null || project.getProjectType() != Project.TYPE_DATE) {
            filterHome.setDateList(group.getDateList());
        } else {
            filterHome.setDateList(null);
        }
        if (project == null || project.getProjectType() != Project.TYPE_NORMAL) {
            filterHome.setProjectList(group.getProjectList());
        } else {
            filterHome.setProjectList(null);
        }
        filterHome.setTagList(group.getTagList());
        filterHome.setMemberList(group.getMemberList());
        filterHome.setTypeList(group.getTypeList());
        filterHome.setLevelList(group.getLevelList());
        filterHome.setFilterMode(FilterHome.FILTER_MODE_SELF);
        filterHome.setActiveFilterGroupId(group.getGroupId());
        refreshFilterModeIcons();
        refreshTagChips();
        refreshProjectChips();
        refreshDateChips();
        refreshMemberChips();
        refreshTypeChips();
        refreshLevelChips();
        // Highlights the group so that a second tap on it is seen as toggling off.
        filterGroupAdapter.setSelectedGroupId(group.getGroupId());
    }

    private void onAddGroupClick(View v) {
        // VIP-gated; passing null opens the editor to create a new group.
        if (VipUtils.isVip()) {
            showGroupEditDialog(null);
        } else {
            VipUtils.showVipTip(((AppCompatActivity) getContext()), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    private void resetFilter() {
        // Back to "all" mode with every criterion list cleared to null. Group id 0 marks no active
        // group, both in the filter and in the adapter's selection.
        filterHome.setFilterMode(FilterHome.FILTER_MODE_ALL);
        filterHome.setActiveFilterGroupId(0);
        filterHome.setProjectList(null);
        filterHome.setTagList(null);
        filterHome.setMemberList(null);
        filterHome.setTypeList(null);
        filterHome.setDateList(null);
        filterHome.setLevelList(null);
        refreshFilterModeIcons();
        refreshTagChips();
        refreshProjectChips();
        refreshDateChips();
        refreshMemberChips();
        refreshTypeChips();
        refreshLevelChips();
        filterGroupAdapter.setSelectedGroupId(0);
    }

    private void dismissDialog() {
        dismiss();
    }

    @Override
    public void onResume() {
        // Width is the screen width minus 30dp; for example, a 1080 px screen at density 3 gives
        // 1080 - 90 = 990 px. Height wraps the content.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    /**
     * 刷新筛选状态图标
     */
    private void refreshFilterModeIcons() {
        // Every icon is cleared first so the check of a previous mode does not remain.
        allCheck.setImageResource(R.mipmap.ic_not_check);
        giveMeCheck.setImageResource(R.mipmap.ic_not_check);
        selfCheck.setImageResource(R.mipmap.ic_not_check);
        int filterMode = filterHome.getFilterMode();
        if (filterMode == FilterHome.FILTER_MODE_ALL) {
            allCheck.setImageResource(R.mipmap.ic_check);
        } else if (filterMode == FilterHome.FILTER_MODE_GIVE_ME) {
            giveMeCheck.setImageResource(R.mipmap.ic_check);
        } else if (filterMode == FilterHome.FILTER_MODE_SELF) {
            selfCheck.setImageResource(R.mipmap.ic_check);
        }
    }

    /**
     * 刷新标签列表
     */
    private void refreshTagChips() {
        // Ids are resolved to Tag objects, and ones with no matching tag produce no chip;
        // setNewInstance replaces the adapter's whole data set.
        List<Long> tagList = filterHome.getTagList();
        List<Object> list = new ArrayList<>();
        if (tagList != null) {
            for (Long tagId : tagList) {
                Tag tag = TagActions.findTagById(tagId);
                if (tag != null) {
                    list.add(tag);
                }
            }
        }
        tagAdapter.setNewInstance(list);
    }

    /**
     * 刷新项目列表
     */
    private void refreshProjectChips() {
        // Only active projects resolve, so ids of other projects show no chip.
        List<Long> projectList = filterHome.getProjectList();
        List<Object> list = new ArrayList<>();
        if (projectList != null) {
            for (Long projectId : projectList) {
                Project project = ProjectRepository.findActiveProjectById(projectId);
                if (project != null) {
                    list.add(project);
                }
            }
        }
        projectAdapter.setNewInstance(list);
    }

    /**
     * 刷新日期列表
     */
    private void refreshDateChips() {
        // Entries that fail to decode are skipped and show no chip.
        List<String> dateList = filterHome.getDateList();
        List<Object> list = new ArrayList<>();
        if (dateList != null) {
            for (String s : dateList) {
                TimeFilter timeFilter = TimeFilter.fromJson(s);
                if (timeFilter != null) {
                    list.add(timeFilter);
                }
            }
        }
        dateAdapter.setNewInstance(list);
    }

    /**
     * 刷新成员列表
     */
    private void refreshMemberChips() {
        // Each user id is looked up, and missing users produce no chip.
        List<Integer> memberList = filterHome.getMemberList();
        List<Object> list = new ArrayList<>();
        if (memberList != null) {
            for (Integer userId : memberList) {
                UserInfo userInfo = UserInfoAction.findUserInfo(userId);
                if (userInfo != null) {
                    list.add(userInfo);
                }
            }
        }
        memberAdapter.setNewInstance(list);
    }

    /**
     * 刷新类型列表
     */
    private void refreshTypeChips() {
        // Built from the code and its name without a lookup, so every stored type gets a chip.
        List<Integer> typeList = filterHome.getTypeList();
        List<Object> list = new ArrayList<>();
        if (typeList != null) {
            for (Integer type : typeList) {
                TypeInfo typeInfo = new TypeInfo();
                typeInfo.setType(type);
                typeInfo.setName(Task.getNameByType(type));
                list.add(typeInfo);
            }
        }
        typeAdapter.setNewInstance(list);
    }

    /**
     * 刷新等级列表
     */
    private void refreshLevelChips() {
        // Same as types: every stored level gets a chip that pairs the code with its display name.
        List<Integer> levelList = filterHome.getLevelList();
        List<Object> list = new ArrayList<>();
        if (levelList != null) {
            for (Integer level : levelList) {
                list.add(new LevelInfo(level, Task.getNameByLevel(level)));
            }
        }
        levelAdapter.setNewInstance(list);
    }

    private void setupViews() {
        // A date-type project hides the date section and a normal-type project hides the project
        // section; any other type shows both.
        Project nowProject = MyApplication.getInstance().getCurrentProject();
        if (nowProject.getProjectType() == Project.TYPE_DATE) {
            // 按项目类型隐藏日期或项目筛选
            dateInfoLayout.setVisibility(View.GONE);
        } else if (nowProject.getProjectType() == Project.TYPE_NORMAL) {
            projectInfoLayout.setVisibility(View.GONE);
        }
        // 初始化过滤器
        filterHome = FilterHomeAction.getFilterHome(projectId);
        if (filterHome == null) {
            // 未设置过滤器，则创建一个
            filterHome = new FilterHome();
            filterHome.setProjectId(projectId);
            // 设置默认状态
            filterHome.setFilterMode(FilterHome.FILTER_MODE_ALL);
        }
        // Must follow the filterHome setup, because the group adapter preselects filterHome's
        // active group id.
        loadFilterGroups();
        btnAddFilterGroup.setOnClickListener(this::onAddGroupClick);
        // 初始化标签列表
        tagList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        tagAdapter = new FilterAdapter(new ArrayList<>());
        tagList.setAdapter(tagAdapter);
        tagAdapter.setListener(this::removeTagChip);
        // 初始化项目列表
        projectList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        projectAdapter = new FilterAdapter(new ArrayList<>());
        projectList.setAdapter(projectAdapter);
        projectAdapter.setListener(this::removeProjectChip);
        // 初始化日期列表
        dateList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        dateAdapter = new FilterAdapter(new ArrayList<>());
        dateList.setAdapter(dateAdapter);
        dateAdapter.setListener(this::removeDateChip);
        // 初始化成员列表
        memberList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        memberAdapter = new FilterAdapter(new ArrayList<>());
        memberList.setAdapter(memberAdapter);
        memberAdapter.setListener(this::removeMemberChip);
        // 初始化类型列表
        typeList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        typeAdapter = new FilterAdapter(new ArrayList<>());
        typeList.setAdapter(typeAdapter);
        typeAdapter.setListener(this::removeTypeChip);
        // 初始化等级列表
        levelList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        levelAdapter = new FilterAdapter(new ArrayList<>());
        levelList.setAdapter(levelAdapter);
        levelAdapter.setListener(this::removeLevelChip);
        // Runs after every adapter exists, because each refresh method calls setNewInstance on its
        // adapter.
        refreshFilterModeIcons();
        refreshTagChips();
        refreshProjectChips();
        refreshDateChips();
        refreshMemberChips();
        refreshTypeChips();
        refreshLevelChips();
    }

    private void loadFilterGroups() {
        // On an empty result the list is only hidden. Any adapter built by an earlier call stays
        // in place.
        List<FilterGroup> groups = FilterGroupAction.getFilterGroups();
        if (groups == null || groups.isEmpty()) {
            filterGroupList.setVisibility(View.GONE);
            return;
        }
        filterGroupList.setVisibility(View.VISIBLE);
        filterGroupList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getActivity(), androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false));
        filterGroupAdapter = new FilterGroupAdapter(new ArrayList<>(groups));
        // Highlights the group that the stored filter was last built from.
        filterGroupAdapter.setSelectedGroupId(filterHome.getActiveFilterGroupId());
        filterGroupAdapter.setListener(new FilterGroupAdapter.FilterGroupListener() {
            @Override
            public void onGroupClick(FilterGroup group) {
                // Tapping the highlighted group clears the filter; tapping any other group applies
                // it.
                if (filterGroupAdapter.getSelectedGroupId() == group.getGroupId()) {
                    resetFilter();
                } else {
                    applyFilterGroup(group);
                }
            }

            @Override
            public void onGroupLongClick(FilterGroup group) {
                // A long press opens the editor for that group without a VIP check.
                showGroupEditDialog(group);
            }
        });
        filterGroupList.setAdapter(filterGroupAdapter);
    }

    private void showGroupEditDialog(FilterGroup group) {
        FilterGroupEditDialog.newInstance()
                .setGroup(group)
                .setCallback(new FilterGroupEditDialog.OnGroupChangeListener() {
                    @Override
                    public void onDeleted() {
                        // If the deleted group is the active one, the filter is reset first so it
                        // no longer points at a removed id. The list is reloaded either way.
                        if (group != null && filterHome.getActiveFilterGroupId() == group.getGroupId()) {
                            resetFilter();
                        }
                        loadFilterGroups();
                    }

                    @Override
                    public void onSaved() {
                        // Reloads the list to show the new or edited group; the filter already
                        // applied is not touched.
                        loadFilterGroups();
                    }
                }).show(getChildFragmentManager(), "filter_group_edit");
    }

    private void removeTagChip(Object tag, int position) {
        // Removes the chip from the adapter's own data, then rebuilds the id list from the chips
        // that remain, in order. This also drops ids whose tags failed to resolve during refresh.
        // The filter mode is not changed.
        List<Object> list = tagAdapter.getData();
        list.remove(tag);
        // 刷新列表
        List<Long> tagList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            tagList.add(((Tag)list.get(i)).getTagId());
        }
        filterHome.setTagList(tagList);
        tagAdapter.notifyItemRemoved(position);
    }

    private void removeProjectChip(Object projectObject, int position) {
        // Same pattern as tags; project ids that did not resolve during refresh are dropped here
        // too.
        List<Object> list = projectAdapter.getData();
        list.remove(projectObject);
        // 刷新列表
        List<Long> projectList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            projectList.add(((Project) list.get(i)).getProjectId());
        }
        filterHome.setProjectList(projectList);
        projectAdapter.notifyItemRemoved(position);
    }

    private void removeDateChip(Object object, int position) {
        // The remaining TimeFilters are serialized again with gson, so the stored strings are
        // regenerated rather than reused.
        List<Object> list = dateAdapter.getData();
        list.remove(object);
        // 刷新列表
        List<String> dateList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            TimeFilter timeFilter = (TimeFilter) list.get(i);
            dateList.add(gson.toJson(timeFilter));
        }
        filterHome.setDateList(dateList);
        dateAdapter.notifyItemRemoved(position);
    }

    private void removeMemberChip(Object object, int position) {
        // Rebuilds the member ids from the UserInfo chips that remain.
        List<Object> list = memberAdapter.getData();
        list.remove(object);
        // 刷新列表
        List<Integer> memberList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            memberList.add(((UserInfo) list.get(i)).getUserId());
        }
        filterHome.setMemberList(memberList);
        memberAdapter.notifyItemRemoved(position);
    }

    private void removeTypeChip(Object object, int position) {
        // Rebuilds the type codes from the TypeInfo chips that remain.
        List<Object> list = typeAdapter.getData();
        list.remove(object);
        // 刷新列表
        List<Integer> typeList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            typeList.add(((TypeInfo) list.get(i)).getType());
        }
        filterHome.setTypeList(typeList);
        typeAdapter.notifyItemRemoved(position);
    }

    private void removeLevelChip(Object object, int position) {
        // Rebuilds the level codes from the LevelInfo chips that remain, even though the local
        // list is named typeList.
        List<Object> list = levelAdapter.getData();
        list.remove(object);
        // 刷新列表
        List<Integer> typeList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            typeList.add(((LevelInfo) list.get(i)).getLevel());
        }
        filterHome.setLevelList(typeList);
        levelAdapter.notifyItemRemoved(position);
    }
}
