/*
 * Shows and edits the search filter held in FilterConfig2 as a dialog: a three-way scope choice
 * plus six chip rows for tags, projects, dates, members, types and levels. Each row is a
 * FilterAdapter in a wrapping Flexbox RecyclerView, rebuilt from FilterConfig2 by its refresh
 * method. Tapping a chip removes it and writes the remaining entries back at once. Tapping a
 * category row opens a chooser seeded with the stored values. The chooser's callback saves the new
 * list, redraws the row and moves the scope to 2. Each edit clears SearchManager.filterSql.
 * Complete posts FilterChangedEvent2 only for VIP users.
 */
package com.welrovel.todolist.dialog.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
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
import com.welrovel.todolist.dialog.CommonChoiceDialog;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.entity.LevelInfo;
import com.welrovel.todolist.entity.TimeFilter;
import com.welrovel.todolist.entity.TypeInfo;
import com.welrovel.todolist.manager.SearchManager;
import com.welrovel.todolist.manager.VipUtils;

import event.FilterChangedEvent2;
import filter.FilterConfig2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * FilterConfig2 holds the filter state, not this fragment; the adapters only mirror it, so after
 * any change the chips are rebuilt from the stored values.
 */
public class SearchFilterDialog extends DialogFragment {

    /**
     * ButterKnife fills these views in onCreateView through SearchFilterDialog_ViewBinding, so
     * they are null before that call.
     */
    @BindView(R.id.type_list)
    RecyclerView typeList;
    @BindView(R.id.project_list)
    RecyclerView projectList;
    @BindView(R.id.tag_list)
    RecyclerView tagList;
    @BindView(R.id.member_list)
    RecyclerView memberList;
    @BindView(R.id.level_list)
    RecyclerView levelList;
    @BindView(R.id.date_list)
    RecyclerView dateList;
    /**
     * These three icons show the scope: 0 is all, 1 is give-me, 2 is self. At most one is checked,
     * and none is checked when the stored scope is outside 0 to 2.
     */
    @BindView(R.id.all_check)
    ImageView allCheck;
    @BindView(R.id.give_me_check)
    ImageView giveMeCheck;
    @BindView(R.id.self_check)
    ImageView selfCheck;

    /**
     * There is one adapter per category, and its refresh method fills it with a single entity
     * type. The casts in the remove handlers rely on that.
     */
    private FilterAdapter tagAdapter;

    private FilterAdapter projectAdapter;

    private FilterAdapter memberAdapter;

    private FilterAdapter typeAdapter;

    private FilterAdapter levelAdapter;

    private FilterAdapter dateAdapter;

    /**
     * Turns TimeFilter objects back into the JSON strings that FilterConfig2 stores for dates. It
     * is created in onCreateView, so date changes need the view to exist.
     */
    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate rather than onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    public static SearchFilterDialog newInstance() {
        return new SearchFilterDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_search_filter, container, false);
        // Binding must come before setupLists, because setupLists dereferences the RecyclerViews
        // and check icons.
        ButterKnife.bind(this, view);
        gson = new Gson();
        setupLists();
        return view;
    }

    private void setupLists() {
        // Flexbox direction 0 is row and wrap 1 is wrap, so chips run left to right and flow onto
        // new lines. The other five rows are set up the same way.
        tagList.setLayoutManager(new FlexboxLayoutManager(getContext(), 0, 1));
        tagAdapter = new FilterAdapter(new ArrayList<>());
        tagList.setAdapter(tagAdapter);
        // A tap on a chip passes the item and its adapter position to the matching remove handler.
        tagAdapter.setListener((data, position) -> removeTag(data, position));

        projectList.setLayoutManager(new FlexboxLayoutManager(getContext(), 0, 1));
        projectAdapter = new FilterAdapter(new ArrayList<>());
        projectList.setAdapter(projectAdapter);
        projectAdapter.setListener((data, position) -> removeProject(data, position));

        dateList.setLayoutManager(new FlexboxLayoutManager(getContext(), 0, 1));
        dateAdapter = new FilterAdapter(new ArrayList<>());
        dateList.setAdapter(dateAdapter);
        dateAdapter.setListener((data, position) -> removeDateFilter(data, position));

        memberList.setLayoutManager(new FlexboxLayoutManager(getContext(), 0, 1));
        memberAdapter = new FilterAdapter(new ArrayList<>());
        memberList.setAdapter(memberAdapter);
        memberAdapter.setListener((data, position) -> removeMember(data, position));

        typeList.setLayoutManager(new FlexboxLayoutManager(getContext(), 0, 1));
        typeAdapter = new FilterAdapter(new ArrayList<>());
        typeList.setAdapter(typeAdapter);
        typeAdapter.setListener((data, position) -> removeType(data, position));

        levelList.setLayoutManager(new FlexboxLayoutManager(getContext(), 0, 1));
        levelAdapter = new FilterAdapter(new ArrayList<>());
        levelList.setAdapter(levelAdapter);
        levelAdapter.setListener((data, position) -> removeLevel(data, position));

        // The adapters start with empty lists, so the stored filter has to be drawn here for the
        // dialog to open showing it.
        refreshScopeChecks();
        refreshTagChips();
        refreshProjectChips();
        refreshDateChips();
        refreshMemberChips();
        refreshTypeChips();
        refreshLevelChips();
    }

    private void refreshScopeChecks() {
        // All three icons are reset first, so a previous check never lingers after the scope
        // changes.
        allCheck.setImageResource(R.mipmap.ic_not_check);
        giveMeCheck.setImageResource(R.mipmap.ic_not_check);
        selfCheck.setImageResource(R.mipmap.ic_not_check);
        int scope = FilterConfig2.getFilterScope();
        if (scope == 0) allCheck.setImageResource(R.mipmap.ic_check);
        else if (scope == 1) giveMeCheck.setImageResource(R.mipmap.ic_check);
        else if (scope == 2) selfCheck.setImageResource(R.mipmap.ic_check);
    }

    /**
     * Stored ids that no longer resolve to a tag are skipped. For example, if ids are [3, 7] and
     * tag 7 is gone, one chip shows. The stale id stays in FilterConfig2 until the next save,
     * which writes only the ids still shown. A null list gives an empty row.
     */
    private void refreshTagChips() {
        List<Long> ids = FilterConfig2.getTagFilters();
        List<Object> data = new ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                Tag tag = TagActions.getTagById(id);
                if (tag != null) data.add(tag);
            }
        }
        tagAdapter.setNewInstance(data);
    }

    private void refreshProjectChips() {
        List<Long> ids = FilterConfig2.getProjectFilters();
        List<Object> data = new ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                Project project = ProjectRepository.getProjectById(id);
                if (project != null) data.add(project);
            }
        }
        projectAdapter.setNewInstance(data);
    }

    /**
     * Entries for which TimeFilter.fromJson returns null are left out of the row.
     */
    private void refreshDateChips() {
        List<String> filters = FilterConfig2.getDateFilters();
        List<Object> data = new ArrayList<>();
        if (filters != null) {
            for (String filter : filters) {
                TimeFilter timeFilter = TimeFilter.fromJson(filter);
                if (timeFilter != null) data.add(timeFilter);
            }
        }
        dateAdapter.setNewInstance(data);
    }

    private void refreshMemberChips() {
        List<Integer> ids = FilterConfig2.getMemberFilters();
        List<Object> data = new ArrayList<>();
        if (ids != null) {
            for (Integer id : ids) {
                UserInfo userInfo = UserInfoAction.getUserInfoById(id);
                if (userInfo != null) data.add(userInfo);
            }
        }
        memberAdapter.setNewInstance(data);
    }

    /**
     * Types need no lookup: each stored int becomes a TypeInfo with its display name from
     * Task.getNameByType.
     */
    private void refreshTypeChips() {
        List<Integer> types = FilterConfig2.getTypeFilters();
        List<Object> data = new ArrayList<>();
        if (types != null) {
            for (Integer type : types) {
                TypeInfo typeInfo = new TypeInfo();
                typeInfo.setType(type);
                typeInfo.setName(Task.getNameByType(type));
                data.add(typeInfo);
            }
        }
        typeAdapter.setNewInstance(data);
    }

    /**
     * Levels are shown the same way as types, each paired with its name from Task.getNameByLevel.
     */
    private void refreshLevelChips() {
        List<Integer> levels = FilterConfig2.getLevelFilters();
        List<Object> data = new ArrayList<>();
        if (levels != null) {
            for (Integer level : levels) {
                data.add(new LevelInfo(level, Task.getNameByLevel(level)));
            }
        }
        levelAdapter.setNewInstance(data);
    }

    /**
     * The chooser's result replaces the whole project list; an empty selection stores an empty
     * list. The list must be saved before refreshProjectChips, which reads it back. selfLayout
     * then sets the scope to 2.
     */
    private void onProjectsChanged(List<Project> data) {
        SearchManager.filterSql = null;
        List<Long> ids = new ArrayList<>();
        for (Project project : data) ids.add(project.getProjectId());
        FilterConfig2.setProjectFilters(ids);
        refreshProjectChips();
        selfLayout();
    }

    /**
     * This follows the same steps as onProjectsChanged, using tag ids.
     */
    private void onTagsChanged(List<Tag> data) {
        SearchManager.filterSql = null;
        List<Long> ids = new ArrayList<>();
        for (Tag tag : data) ids.add(tag.getTagId());
        FilterConfig2.setTagFilters(ids);
        refreshTagChips();
        selfLayout();
    }

    /**
     * Each chosen TimeFilter is serialized with gson, so the stored strings stay in the form that
     * TimeFilter.fromJson reads in refreshDateChips.
     */
    private void onDateFiltersChanged(List<TimeFilter> data) {
        SearchManager.filterSql = null;
        List<String> values = new ArrayList<>();
        for (TimeFilter timeFilter : data) values.add(gson.toJson(timeFilter));
        FilterConfig2.setDateFilters(values);
        refreshDateChips();
        selfLayout();
    }

    /**
     * Member ids arrive already as ints and are stored exactly as the chooser returned them.
     */
    private void onMembersChanged(List<Integer> data) {
        SearchManager.filterSql = null;
        FilterConfig2.setMemberFilters(data);
        refreshMemberChips();
        selfLayout();
    }

    /**
     * The tapped item is taken out of a copy of the adapter's list before the remaining ids are saved.
     * The cast to Tag holds because refreshTagChips fills this adapter only with Tag objects.
     * removeItem then updates the view by position.
     */
    private void removeTag(Object data, int position) {
        List<Object> dataList = new ArrayList<>(tagAdapter.getData());
        // List.remove(Object) drops only the first element equal to data, so exactly one entry
        // leaves the saved list.
        dataList.remove(data);
        SearchManager.filterSql = null;
        List<Long> ids = new ArrayList<>();
        for (int index = 0; index < dataList.size(); index++) {
            ids.add(((Tag) dataList.get(index)).getTagId());
        }
        FilterConfig2.setTagFilters(ids);
        // The saved list used equality while the view uses the tapped position. Both refer to the
        // same chip as long as the adapter has not changed between the tap and this call.
        tagAdapter.removeAt(position);
    }

    /**
     * This mirrors removeTag. The cast to Project holds because refreshProjectChips puts only
     * Project objects in this adapter.
     */
    private void removeProject(Object data, int position) {
        List<Object> dataList = new ArrayList<>(projectAdapter.getData());
        dataList.remove(data);
        SearchManager.filterSql = null;
        List<Long> ids = new ArrayList<>();
        for (int index = 0; index < dataList.size(); index++) {
            ids.add(((Project) dataList.get(index)).getProjectId());
        }
        FilterConfig2.setProjectFilters(ids);
        projectAdapter.removeAt(position);
    }

    /**
     * The remaining TimeFilters are serialized again with gson, since FilterConfig2 stores dates
     * as JSON strings.
     */
    private void removeDateFilter(Object data, int position) {
        List<Object> dataList = new ArrayList<>(dateAdapter.getData());
        dataList.remove(data);
        SearchManager.filterSql = null;
        List<String> filters = new ArrayList<>();
        for (int index = 0; index < dataList.size(); index++) {
            TimeFilter filter = (TimeFilter) dataList.get(index);
            filters.add(gson.toJson(filter));
        }
        FilterConfig2.setDateFilters(filters);
        dateAdapter.removeAt(position);
    }

    /**
     * The remaining UserInfo entries are reduced to their int user ids, the form that
     * setMemberFilters and getMemberFilters use.
     */
    private void removeMember(Object data, int position) {
        List<Object> dataList = new ArrayList<>(memberAdapter.getData());
        dataList.remove(data);
        SearchManager.filterSql = null;
        List<Integer> ids = new ArrayList<>();
        for (int index = 0; index < dataList.size(); index++) {
            ids.add(((UserInfo) dataList.get(index)).getUserId());
        }
        FilterConfig2.setMemberFilters(ids);
        memberAdapter.removeAt(position);
    }

    /**
     * Types are stored as ints, so only getType is kept from each remaining TypeInfo.
     */
    private void removeType(Object data, int position) {
        List<Object> dataList = new ArrayList<>(typeAdapter.getData());
        dataList.remove(data);
        SearchManager.filterSql = null;
        List<Integer> types = new ArrayList<>();
        for (int index = 0; index < dataList.size(); index++) {
            types.add(((TypeInfo) dataList.get(index)).getType());
        }
        FilterConfig2.setTypeFilters(types);
        typeAdapter.removeAt(position);
    }

    /**
     * Like the other remove handlers, this one clears SearchManager.filterSql.
     */
    private void removeLevel(Object data, int position) {
        List<Object> dataList = new ArrayList<>(levelAdapter.getData());
        dataList.remove(data);
        SearchManager.filterSql = null;
        List<Integer> levels = new ArrayList<>();
        for (int index = 0; index < dataList.size(); index++) {
            levels.add(((LevelInfo) dataList.get(index)).getLevel());
        }
        FilterConfig2.setLevelFilters(levels);
        levelAdapter.removeAt(position);
    }


    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is the screen width less 30dp converted to pixels. For example, a 1080 px
        // screen at density 3 gives 1080 - 90 = 990 px. The height then follows the content.
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    public SearchFilterDialog() {

    }

    /**
     * Each edit has already been written to FilterConfig2, so closing does not undo anything. It
     * only hides the dialog.
     */
    @OnClick(R.id.btn_close)
    void cancel() {
        dismissDialog();
    }

    @OnClick(R.id.btn_complete)
    void confirm() {
        // Non-VIP users get a tip and the dialog stays open. No event is posted, although the
        // edits are already saved.
        if (VipUtils.isVip()) {
            EventBus.getDefault().post(new FilterChangedEvent2());
            dismissDialog();
        }
        else {
            // The cast requires the hosting context to be an AppCompatActivity.
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    private void dismissDialog() {
        dismiss();
    }

    private OnProjectSelectedListener listener;

    /**
     * Returns this, so the call can be chained after newInstance.
     */
    public SearchFilterDialog setSelectListener(OnProjectSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    // 全部布局
    @OnClick(R.id.all_layout)
    void allLayout() {
        // Each scope click clears the cached SQL, stores the new scope and redraws the three
        // icons.
        SearchManager.filterSql = null;
        FilterConfig2.setFilterScope(0);
        refreshScopeChecks();
    }

    // 分派给我的布局
    @OnClick(R.id.give_me_layout)
    void giveMeLayout() {
        SearchManager.filterSql = null;
        FilterConfig2.setFilterScope(1);
        refreshScopeChecks();
    }

    // 自己布局
    @OnClick(R.id.self_layout)
    void selfLayout() {
        SearchManager.filterSql = null;
        FilterConfig2.setFilterScope(2);
        refreshScopeChecks();
    }

    // 清单布局
    @OnClick(R.id.project_layout)
    void projectLayout() {
        // The chooser is seeded only with stored projects that still resolve, matching what the
        // chip row shows.
        List<Long> projectIds = FilterConfig2.getProjectFilters();
        List<Project> projects = new ArrayList<>();
        if (projectIds != null) {
            for (Long projectId : projectIds) {
                Project project = ProjectRepository.getProjectById(projectId);
                if (project != null) projects.add(project);
            }
        }
        ProjectFilterChoiceDialog.newInstance(projects)
                .setListener(this::onProjectsChanged)
                .show(getChildFragmentManager(), "choice_tag");
    }

    // 标签布局
    @OnClick(R.id.tag_layout)
    void tagLayout() {
        List<Long> tagIds = FilterConfig2.getTagFilters();
        List<Tag> tagList = new ArrayList<>();
        if (tagIds != null) {
            for (Long id : tagIds) {
                Tag tag = TagActions.getTagById(id);
                if (tag != null) tagList.add(tag);
            }
        }
        // Tags that no longer resolve are left out of the preselection, as in refreshTagChips.
        TagChoiceDialog.newInstance(tagList).setCallback(this::onTagsChanged).show(getChildFragmentManager(), "choice_tag");
    }

    // 日期布局
    @OnClick(R.id.date_layout)
    void dateLayout() {
        List<TimeFilter> timeFilters = new ArrayList<>();
        List<String> filters = FilterConfig2.getDateFilters();
        if (filters != null) {
            for (String filter : filters) {
                TimeFilter timeFilter = TimeFilter.fromJson(filter);
                if (timeFilter != null) {
                    timeFilters.add(timeFilter);
                }
            }
        }
        // Date entries that fail to parse are dropped from the preselection. If the user confirms,
        // they are gone from FilterConfig2 as well.
        TimeFilterDialog.newInstance(timeFilters).setListener(this::onDateFiltersChanged).show(getChildFragmentManager(), "choice_date");
    }

    // 成员布局
    @OnClick(R.id.member_layout)
    void memberLayout() {
        List<Integer> personnel = FilterConfig2.getMemberFilters();
        // A null stored list is replaced, so the member chooser always receives a list.
        if (personnel == null) {
            personnel = new ArrayList<>();
        }
        MemberFilterChoiceDialog.newInstance(personnel).setListener(this::onMembersChanged).show(getChildFragmentManager(), "choice_member");
    }

    // 类型布局
    @OnClick(R.id.type_layout)
    void typeLayout() {
        // The chooser works with display names, so the preselection is built with
        // Task.getNameByType and the confirmed names go back through Task.getTypeByName.
        List<String> typeFilterNames = new ArrayList<>();
        if (FilterConfig2.getTypeFilters() != null) {
            for (Integer integer : FilterConfig2.getTypeFilters()) {
                typeFilterNames.add(Task.getNameByType(integer));
            }
        }
        List<String> types = new ArrayList<>();
        types.add(getString(R.string.task));
        types.add(getString(R.string.note));
        types.add(getString(R.string.habit));
        CommonChoiceDialog.newInstance().setMultiData(types, typeFilterNames).setListener(new CommonChoiceDialog.OnChoiceListener() {
            @Override
            public void onSingleConfirm(String s, boolean pendingMode) {

            }

            @Override
            public void onMultiConfirm(List<String> data, boolean pendingMode) {
                SearchManager.filterSql = null;
                List<Integer> typeFilterList = new ArrayList<>();
                for (String typeName : data) {
                    typeFilterList.add(Task.getTypeByName(typeName));
                }
                FilterConfig2.setTypeFilters(typeFilterList);
                refreshTypeChips();
                selfLayout();
            }

            @Override
            public void cancel() {

            }
        }).show(getChildFragmentManager(), "choice_type");
    }

    // 优先级布局
    @OnClick(R.id.level_layout)
    void levelLayout() {
        // Unlike the other rows, the level chooser opens only for VIP users; others get the same
        // tip as confirm.
        if (VipUtils.isVip()) {
            List<String> filterList = new ArrayList<>();
            if (FilterConfig2.getLevelFilters() != null) {
                for (Integer level : FilterConfig2.getLevelFilters()) {
                    filterList.add(Task.getNameByLevel(level));
                }
            }
            List<String> types = new ArrayList<>();
            types.add(getString(R.string.level_high));
            types.add(getString(R.string.level_middle));
            types.add(getString(R.string.level_low));
            types.add(getString(R.string.level_no));
            CommonChoiceDialog.newInstance().setMultiData(types, filterList).setListener(new CommonChoiceDialog.OnChoiceListener() {
                @Override
                public void onSingleConfirm(String s, boolean pendingMode) {

                }

                @Override
                public void onMultiConfirm(List<String> data, boolean pendingMode) {
                    // filterSql is not cleared here directly, but selfLayout at the end clears it.
                    List<Integer> levelFilterList = new ArrayList<>();
                    for (String levelName : data) {
                        levelFilterList.add(Task.getLevelByName(levelName));
                    }
                    FilterConfig2.setLevelFilters(levelFilterList);
                    refreshLevelChips();
                    selfLayout();
                }

                @Override
                public void cancel() {

                }
            }).show(getChildFragmentManager(), "choice_level");
        }
        else {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    public interface OnProjectSelectedListener {
        void onProjectSelected(Project project);
    }
}
