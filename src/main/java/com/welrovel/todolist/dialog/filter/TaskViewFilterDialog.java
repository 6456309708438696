/*
 * Presents the current task filter as a dialog of chip lists and lets the user change it in place.
 * Data goes in a loop: settings are read from the store chosen by mode, shown as chips, edited in
 * child pickers or by removing chips, then written back and redrawn from the store. After
 * onCreateView binds the views, initViews builds the filter-group strip and six chip lists. A
 * picker result or an applied group also switches the check mode to self. Opening a picker,
 * choosing the give-me or self mode and adding a group are gated by VipUtils.isVip; otherwise a
 * VIP tip is shown.
 */
package com.welrovel.todolist.dialog.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import filter.CurrentFilterConfig;
import filter.FilterGroupAction;
import filter.FilterSettings;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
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
import com.welrovel.todolist.database.entity.filter.FilterFourQuadrants;
import com.welrovel.todolist.database.entity.filter.FilterGroup;
import com.welrovel.todolist.database.entity.filter.FilterMap;
import com.welrovel.todolist.dialog.CommonChoiceDialog;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.entity.LevelInfo;
import com.welrovel.todolist.entity.TimeFilter;
import com.welrovel.todolist.entity.TypeInfo;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.FourQuadrantsManager;
import com.welrovel.todolist.manager.FilterSqlBuilder;

import event.TaskFilterEvent;
import event.TaskRefreshEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter editor for the task views. MODE_PRIMARY reads and writes CurrentFilterConfig and clears
 * FourQuadrantsManager.filterSqlCache; any other mode uses FilterSettings and clears
 * FilterSqlBuilder.filterSql. Every change is written to the store immediately; confirm only posts
 * an event. The mode is kept in the saved state, so a recreated dialog reads the same store.
 */
public class TaskViewFilterDialog extends DialogFragment {

    /**
     * Selects CurrentFilterConfig as the store. Every branch in this class compares only against
     * this value, so any other int selects FilterSettings.
     */
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;

    /**
     * Bundle key for the mode. It lets onCreate restore the mode after the framework recreates the
     * fragment.
     */
    private static final String KEY_MODE = "mode";

    /**
     * Decides which store every read and write goes to. It is set by the int constructor or
     * restored in onCreate. A fragment built with the no-argument constructor and no saved state
     * keeps 0 and takes the non-primary branch everywhere.
     */
    private int mode;

    /**
     * Check icon for the "all" mode. refreshCheckState swaps it between R.mipmap.ic_check and
     * ic_not_check.
     */
    @BindView(R.id.all_check)
    ImageView allCheck;
    @BindView(R.id.give_me_check)
    ImageView giveMeCheck;
    @BindView(R.id.self_check)
    ImageView selfCheck;
    @BindView(R.id.tag_list)
    RecyclerView tagList;
    /**
     * The project chips and the other chip lists below use a wrapping FlexboxLayoutManager, so the
     * chips flow onto new rows instead of scrolling sideways.
     */
    @BindView(R.id.project_list)
    RecyclerView projectList;
    @BindView(R.id.date_list)
    RecyclerView dateList;
    @BindView(R.id.member_list)
    RecyclerView memberList;
    @BindView(R.id.type_list)
    RecyclerView typeList;
    @BindView(R.id.level_list)
    RecyclerView levelList;

    @BindView(R.id.btn_add_filter_group)
    ImageView btnAddFilterGroup;
    /**
     * Horizontal strip of saved filter groups. loadFilterGroups hides it when there are none.
     */
    @BindView(R.id.filter_group_list)
    RecyclerView filterGroupList;

    /**
     * Adapters for the six chip lists. Each one holds display objects (Tag, Project, TimeFilter,
     * UserInfo, TypeInfo, LevelInfo), not raw ids. The remove handlers cast their items back to
     * these types.
     */
    private FilterAdapter tagAdapter;
    private FilterAdapter projectAdapter;
    private FilterAdapter dateAdapter;
    private FilterAdapter memberAdapter;
    private FilterAdapter typeAdapter;
    private FilterAdapter levelAdapter;

    /**
     * Created only when loadFilterGroups finds at least one group. It is replaced with a fresh
     * instance each time the groups are reloaded.
     */
    private FilterGroupAdapter filterGroupAdapter;

    /**
     * Serializes TimeFilter objects back to the JSON strings the stores keep for date filters.
     * TimeFilter.fromJson parses them on the way in.
     */
    private Gson gson;


    /**
     * Stored by setProjectSelectListener and returned for chaining.
     */
    private ProjectSelectListener projectSelectListener;

    public interface ProjectSelectListener {
        void onProjectSelected(Project project);
    }

    /**
     * Used by the framework when it recreates the dialog; the mode then comes from the saved state.
     */
    public TaskViewFilterDialog() {
    }

    /**
     * Keeps the mode only in the field. Surviving recreation relies on onSaveInstanceState writing
     * it to the bundle.
     */
    public TaskViewFilterDialog(int mode) {
        this.mode = mode;
    }


    /**
     * Factory that simply delegates to the int constructor.
     */
    public static TaskViewFilterDialog newInstance(int mode) {
        return new TaskViewFilterDialog(mode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the bundle is null and the constructor's mode stands. After recreation
        // the no-argument constructor ran, so the saved value must replace the default 0.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt(KEY_MODE);
        }
        // Removes the window title and applies the app's dialog style. It has to run in onCreate,
        // before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the mode so that onCreate can restore it after recreation.
        outState.putInt(KEY_MODE, mode);
    }

    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_task_view_filter, container, false);
        // Binding must come before initViews, because initViews reaches every @BindView field.
        ButterKnife.bind(this, view);
        // Created before any callback can run. onDatesChosen and removeDate both use it to
        // serialize date filters.
        gson = new Gson();
        initViews();
        return view;
    }


    @Override
    public void onResume() {
        // Resizes the window on each resume, because the dialog window exists by this point.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Leaves a margin of 30dp in total. For example, on a 1080-pixel-wide screen at density 3,
        // the width is 1080 − 90 = 990 pixels.
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        // Leaves every change already written to the store in place, because each edit is saved
        // when it happens.
        dismissDialog();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // The primary mode posts TaskFilterEvent and the other mode posts TaskRefreshEvent.
        // Subscribers read the new filter from the store, which already holds it.
        if (mode == MODE_PRIMARY) {
            EventBus.getDefault().post(new TaskFilterEvent());
        } else {
            EventBus.getDefault().post(new TaskRefreshEvent());
        }

        dismissDialog();
    }

    @OnClick(R.id.project_layout)
    void projectLayout() {
        if (VipUtils.isVip()) {
            // Rebuilds Project objects from the stored ids, because the picker works with projects
            // rather than ids.
            List<Long> chosenProjectIds;
            if (mode == MODE_PRIMARY) {
                chosenProjectIds = CurrentFilterConfig.getProjectIds();
            } else {
                chosenProjectIds = FilterSettings.getProjectIds();
            }

            List<Project> chosenProject = new ArrayList<>();
            if (chosenProjectIds != null) {
                for (Long projectId : chosenProjectIds) {
                    // Ids whose project cannot be found as active are dropped. The picker
                    // therefore opens without them, and confirming writes back only the surviving
                    // ids.
                    Project project = ProjectRepository.findActiveProjectById(projectId);
                    if (project != null) {
                        chosenProject.add(project);
                    }
                }
            }

            // The picker's result goes to onProjectsChosen, which replaces the whole stored id
            // list.
            ProjectFilterChoiceDialog.newInstance(chosenProject).setListener(projects -> onProjectsChosen(projects))
                    .show(getChildFragmentManager(), "choice_tag");
        } else {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    @OnClick(R.id.tag_layout)
    void tagLayout() {
        if (VipUtils.isVip()) {
            List<Long> chosenTagIds;
            if (mode == MODE_PRIMARY) {
                chosenTagIds = CurrentFilterConfig.getTagIds();
            } else {
                chosenTagIds = FilterSettings.getTagIds();
            }

            // Stored tag ids are turned back into Tag objects for the picker. Ids that TagActions
            // cannot find are skipped, so they vanish from the store once the user confirms.
            List<Tag> chosenTags = new ArrayList<>();
            if (chosenTagIds != null) {
                for (Long tagId : chosenTagIds) {
                    Tag tag = TagActions.findTagById(tagId);
                    if (tag != null) {
                        chosenTags.add(tag);
                    }
                }
            }

            // The result goes to onTagsChosen, which replaces the stored tag ids.
            TagChoiceDialog.newInstance(chosenTags).setCallback(this::onTagsChosen).show(getChildFragmentManager(), "choice_tag");
        } else {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    @OnClick(R.id.date_layout)
    void dateLayout() {
        if (VipUtils.isVip()) {
            // Date filters are stored as JSON strings. Each one is parsed back into a TimeFilter
            // for the picker, and strings that fromJson returns as null are skipped.
            List<TimeFilter> chosenDates = new ArrayList<>();
            List<String> dateFilterJsons;
            if (mode == MODE_PRIMARY) {
                dateFilterJsons = CurrentFilterConfig.getDateFilters();
            } else {
                dateFilterJsons = FilterSettings.getDateFilters();
            }
            if (dateFilterJsons != null) {
                for (String json : dateFilterJsons) {
                    TimeFilter tf = TimeFilter.fromJson(json);
                    if (tf != null) {
                        chosenDates.add(tf);
                    }
                }
            }
            // onDatesChosen serializes the result with gson, so the store keeps the same JSON form
            // this loop reads.
            TimeFilterDialog.newInstance(chosenDates).setListener(this::onDatesChosen).show(getChildFragmentManager(), "choice_date");
        } else {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    @OnClick(R.id.all_check_layout)
    void allLayout() {
        // The "all" mode is the only check mode with no VIP gate. The cached SQL for the active
        // store is cleared before the check type changes.
        if (mode == MODE_PRIMARY) {
            FourQuadrantsManager.filterSqlCache = null;
            CurrentFilterConfig.setCheckType(FilterFourQuadrants.FILTER_MODE_ALL);
        } else {
            FilterSqlBuilder.filterSql = null;
            FilterSettings.setCheckType(FilterMap.FILTER_MODE_ALL);
        }
        refreshCheckState();
    }

    @OnClick(R.id.give_me_layout)
    void giveMeLayout() {
        // The give-me mode goes through the same clear-then-set sequence as allLayout, but only
        // for VIP users.
        if (VipUtils.isVip()) {
            if (mode == MODE_PRIMARY) {
                FourQuadrantsManager.filterSqlCache = null;
                CurrentFilterConfig.setCheckType(FilterFourQuadrants.FILTER_MODE_GIVE_ME);
            } else {
                FilterSqlBuilder.filterSql = null;
                FilterSettings.setCheckType(FilterMap.FILTER_MODE_GIVE_ME);
            }
            refreshCheckState();
        } else {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    @OnClick(R.id.self_check_layout)
    void selfLayout() {
        if (VipUtils.isVip()) {
            if (mode == MODE_PRIMARY) {
                FourQuadrantsManager.filterSqlCache = null;
                CurrentFilterConfig.setCheckType(FilterFourQuadrants.FILTER_MODE_SELF);
            } else {
                FilterSqlBuilder.filterSql = null;
                FilterSettings.setCheckType(FilterMap.FILTER_MODE_SELF);
            }
            refreshCheckState();
        } else {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    @OnClick(R.id.member_layout)
    void memberLayout() {
        if (VipUtils.isVip()) {
            List<Integer> chosenMemberIds;
            if (mode == MODE_PRIMARY) {
                chosenMemberIds = CurrentFilterConfig.getMemberIds();
            } else {
                chosenMemberIds = FilterSettings.getMemberIds();
            }
            // An empty list replaces a missing one, so the member picker always receives a list.
            if (chosenMemberIds == null) {
                chosenMemberIds = new ArrayList<>();
            }
            // The result goes to onMembersChosen, which stores the ids as given.
            MemberFilterChoiceDialog.newInstance(chosenMemberIds).setListener(this::onMembersChosen)
                    .show(getChildFragmentManager(), "choice_member");
        } else {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    @OnClick(R.id.type_layout)
    void typeLayout() {
        if (VipUtils.isVip()) {
            // The picker compares display strings. The stored type ints are therefore turned into
            // names with Task.getNameByType, and the choices are the three localized labels task,
            // note and habit.
            List<String> choseType = new ArrayList<>();
            List<String> allType = new ArrayList<>();
            if (mode == MODE_PRIMARY) {
                if (CurrentFilterConfig.getTypes() != null) {
                    for (Integer type : CurrentFilterConfig.getTypes()) {
                        choseType.add(Task.getNameByType(type));
                    }
                }
            } else {
                if (FilterSettings.getTypes() != null) {
                    for (Integer type : FilterSettings.getTypes()) {
                        choseType.add(Task.getNameByType(type));
                    }
                }
            }
            allType.add(getString(R.string.task));
            allType.add(getString(R.string.note));
            allType.add(getString(R.string.habit));
            CommonChoiceDialog.newInstance().setMultiData(allType, choseType).setListener(new CommonChoiceDialog.OnChoiceListener() {
                @Override
                public void onMultiConfirm(List<String> chosenList, boolean isMulti) {
                    // The cache for the active store is cleared before the new list is written,
                    // the same order every other writer in this class follows.
                    if (mode == MODE_PRIMARY) {
                        FourQuadrantsManager.filterSqlCache = null;
                    } else {
                        FilterSqlBuilder.filterSql = null;
                    }
                    List<Integer> newChosenTypes = new ArrayList<>();
                    // Maps each chosen label back to its int with Task.getTypeByName, the reverse
                    // of the mapping used to preselect. For example, choosing the note and habit
                    // labels stores the two ints those names map to.
                    for (String s : chosenList) {
                        newChosenTypes.add(Task.getTypeByName(s));
                    }
                    if (mode == MODE_PRIMARY) {
                        CurrentFilterConfig.setTypes(newChosenTypes);
                    } else {
                        FilterSettings.setTypes(newChosenTypes);
                    }
                    // Redraws the type chips from the store rather than from chosenList, so the
                    // chips show what was actually saved.
                    refreshTypeList();
                    selfLayout();
                }

                @Override
                public void onSingleConfirm(String data, boolean isMulti) {

                }

                @Override
                public void cancel() {

                }
            }).show(getChildFragmentManager(), "choice_type");
        } else {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    @OnClick(R.id.level_layout)
    void levelLayout() {
        if (VipUtils.isVip()) {
            // Levels follow the same name round trip as types: stored ints become labels through
            // Task.getNameByLevel, and confirmed labels become ints through Task.getLevelByName.
            List<String> choseLevel = new ArrayList<>();
            List<String> allLevel = new ArrayList<>();
            if (mode == MODE_PRIMARY) {
                if (CurrentFilterConfig.getLevels() != null) {
                    for (Integer level : CurrentFilterConfig.getLevels()) {
                        choseLevel.add(Task.getNameByLevel(level));
                    }
                }
            } else {
                if (FilterSettings.getLevels() != null) {
                    for (Integer level : FilterSettings.getLevels()) {
                        choseLevel.add(Task.getNameByLevel(level));
                    }
                }
            }
            // The choices are the four localized level labels, high, middle, low and none, in that
            // order.
            allLevel.add(getString(R.string.level_high));
            allLevel.add(getString(R.string.level_middle));
            allLevel.add(getString(R.string.level_low));
            allLevel.add(getString(R.string.level_no));
            CommonChoiceDialog.newInstance().setMultiData(allLevel, choseLevel).setListener(new CommonChoiceDialog.OnChoiceListener() {
                @Override
                public void onMultiConfirm(List<String> chosenList, boolean isMulti) {
                    if (mode == MODE_PRIMARY) {
                        FourQuadrantsManager.filterSqlCache = null;
                    } else {
                        FilterSqlBuilder.filterSql = null;
                    }
                    // The stored level list is replaced, not merged. Confirming with nothing
                    // selected stores an empty list.
                    List<Integer> newChosenLevel = new ArrayList<>();
                    for (String s : chosenList) {
                        newChosenLevel.add(Task.getLevelByName(s));
                    }
                    if (mode == MODE_PRIMARY) {
                        CurrentFilterConfig.setLevels(newChosenLevel);
                    } else {
                        FilterSettings.setLevels(newChosenLevel);
                    }
                    refreshLevelList();
                    selfLayout();
                }

                @Override
                public void onSingleConfirm(String data, boolean isMulti) {

                }

                @Override
                public void cancel() {

                }
            }).show(getChildFragmentManager(), "choice_level");
        } else {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    private void refreshCheckState() {
        // All three icons are reset first, so exactly one ends up checked for values 0, 1 and 2.
        // Any other check type leaves all three unchecked.
        allCheck.setImageResource(R.mipmap.ic_not_check);
        giveMeCheck.setImageResource(R.mipmap.ic_not_check);
        selfCheck.setImageResource(R.mipmap.ic_not_check);
        int checkType;
        if (mode == MODE_PRIMARY) {
            checkType = CurrentFilterConfig.getCheckType();
        } else {
            checkType = FilterSettings.getCheckType();
        }
        // This compares the raw values 0, 1 and 2 rather than the FILTER_MODE constants used by
        // the writers. It marks the all, give-me and self rows respectively.
        if (checkType == 0) {
            allCheck.setImageResource(R.mipmap.ic_check);
        } else if (checkType == 1) {
            giveMeCheck.setImageResource(R.mipmap.ic_check);
        } else if (checkType == 2) {
            selfCheck.setImageResource(R.mipmap.ic_check);
        }
    }

    private void initViews() {
        // The filter-group strip is built first. The chip lists are then set up with empty
        // adapters and filled from the store by the refresh calls at the end.
        loadFilterGroups();
        btnAddFilterGroup.setOnClickListener(this::onAddFilterGroupClick);
        tagList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        tagAdapter = new FilterAdapter(new ArrayList<>());
        tagList.setAdapter(tagAdapter);
        // Each chip adapter reports a tapped chip with its item and position. The matching remove
        // method writes the reduced list back to the store.
        tagAdapter.setListener(this::removeTag);


        projectList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        projectAdapter = new FilterAdapter(new ArrayList<>());
        projectList.setAdapter(projectAdapter);
        projectAdapter.setListener(this::removeProject);

        dateList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        dateAdapter = new FilterAdapter(new ArrayList<>());
        dateList.setAdapter(dateAdapter);
        dateAdapter.setListener(this::removeDate);


        memberList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        memberAdapter = new FilterAdapter(new ArrayList<>());
        memberList.setAdapter(memberAdapter);
        memberAdapter.setListener(this::removeMember);

        typeList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        typeAdapter = new FilterAdapter(new ArrayList<>());
        typeList.setAdapter(typeAdapter);
        typeAdapter.setListener(this::removeType);


        levelList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        levelAdapter = new FilterAdapter(new ArrayList<>());
        levelList.setAdapter(levelAdapter);
        levelAdapter.setListener(this::removeLevel);

        // Fills the check icons and all six chip lists from the active store. This is the same
        // refresh set that applyFilterGroup and resetFilter rerun.
        refreshCheckState();
        refreshTagList();
        refreshProjectList();
        refreshDateList();
        refreshMemberList();
        refreshTypeList();
        refreshLevelList();

    }

    private void refreshTypeList() {
        List<Integer> chosenTypeIds;
        if (mode == MODE_PRIMARY) {
            chosenTypeIds = CurrentFilterConfig.getTypes();
        } else {
            chosenTypeIds = FilterSettings.getTypes();
        }
        // Wraps each stored type int in a TypeInfo carrying both the int and its display name.
        // removeType later reads the int back with getType.
        List<Object> types = new ArrayList<>();
        if (chosenTypeIds != null) {
            for (Integer type : chosenTypeIds) {
                TypeInfo newType = new TypeInfo();
                newType.setType(type);
                newType.setName(Task.getNameByType(type));
                types.add(newType);
            }
        }
        // A null list in the store, as written by resetFilter, gives an empty chip list.
        typeAdapter.setNewData(types);
    }

    private void refreshLevelList() {
        List<Integer> chosenLevelIds;
        if (mode == MODE_PRIMARY) {
            chosenLevelIds = CurrentFilterConfig.getLevels();
        } else {
            chosenLevelIds = FilterSettings.getLevels();
        }
        List<Object> levels = new ArrayList<>();
        if (chosenLevelIds != null) {
            for (Integer level : chosenLevelIds) {
                // LevelInfo keeps the stored int next to its label. removeLevel reads the int back
                // with getLevel.
                LevelInfo newLevel = new LevelInfo(level, Task.getNameByLevel(level));
                levels.add(newLevel);
            }
        }
        levelAdapter.setNewData(levels);
    }

    private void refreshMemberList() {
        List<Integer> chosenMemberIds;
        if (mode == MODE_PRIMARY) {
            chosenMemberIds = CurrentFilterConfig.getMemberIds();
        } else {
            chosenMemberIds = FilterSettings.getMemberIds();
        }
        List<Object> members = new ArrayList<>();
        if (chosenMemberIds != null) {
            for (Integer memberId : chosenMemberIds) {
                // Member ids that UserInfoAction cannot resolve are left out of the chips. They
                // stay in the store until a remove or a picker result rewrites the list.
                UserInfo member = UserInfoAction.findUserInfo(memberId);
                if (member != null) {
                    members.add(member);
                }
            }
        }
        memberAdapter.setNewData(members);
    }

    private void refreshTagList() {
        List<Long> chosenTagIds;
        if (mode == MODE_PRIMARY) {
            chosenTagIds = CurrentFilterConfig.getTagIds();
        } else {
            chosenTagIds = FilterSettings.getTagIds();
        }
        List<Object> tags = new ArrayList<>();
        if (chosenTagIds != null) {
            // Tag ids with no matching Tag are skipped when drawing. They stay stored until the
            // next write to the tag list.
            for (Long tagId : chosenTagIds) {
                Tag tag = TagActions.findTagById(tagId);
                if (tag != null) {
                    tags.add(tag);
                }
            }
        }
        tagAdapter.setNewData(tags);
    }

    private void refreshDateList() {
        List<String> typeDateJsons;
        if (mode == MODE_PRIMARY) {
            typeDateJsons = CurrentFilterConfig.getDateFilters();
        } else {
            typeDateJsons = FilterSettings.getDateFilters();
        }
        List<Object> chips = new ArrayList<>();
        if (typeDateJsons != null) {
            for (String json : typeDateJsons) {
                // Each stored JSON string is parsed again on every refresh. Strings that fail to
                // parse are not shown but are kept in the store.
                TimeFilter tf = TimeFilter.fromJson(json);
                if (tf != null) {
                    chips.add(tf);
                }
            }
        }
        dateAdapter.setNewData(chips);
    }

    private void refreshProjectList() {
        List<Long> chosenProjectIds;
        if (mode == MODE_PRIMARY) {
            chosenProjectIds = CurrentFilterConfig.getProjectIds();
        } else {
            chosenProjectIds = FilterSettings.getProjectIds();
        }
        List<Object> projects = new ArrayList<>();
        if (chosenProjectIds != null) {
            for (Long projectId : chosenProjectIds) {
                // Only projects that resolve as active appear as chips. Other stored ids remain
                // until the project list is rewritten.
                Project project = ProjectRepository.findActiveProjectById(projectId);
                if (project != null) {
                    projects.add(project);
                }
            }
        }
        projectAdapter.setNewData(projects);
    }

    private void onTagsChosen(List<Tag> tags) {
        if (mode == MODE_PRIMARY) {
            FourQuadrantsManager.filterSqlCache = null;
        } else {
            FilterSqlBuilder.filterSql = null;
        }
        // Converts the picked Tag objects to ids in picker order and replaces the whole stored
        // list. For example, picking tags with ids 5 and 9 stores [5, 9].
        List<Long> tagIds = new ArrayList<>();
        for (Tag tag : tags) {
            tagIds.add(tag.getTagId());
        }
        if (mode == MODE_PRIMARY) {
            CurrentFilterConfig.setTagIds(tagIds);
        } else {
            FilterSettings.setTagIds(tagIds);
        }
        refreshTagList();
        // After storing, the filter switches to the self mode, which is VIP-gated inside
        // selfLayout.
        selfLayout();
    }


    private void onProjectsChosen(List<Project> projects) {
        if (mode == MODE_PRIMARY) {
            FourQuadrantsManager.filterSqlCache = null;
        } else {
            FilterSqlBuilder.filterSql = null;
        }
        // Same pattern as onTagsChosen: clear the cache, store ids in the order picked, redraw
        // from the store, then switch to the self mode.
        List<Long> projectIds = new ArrayList<>();
        for (Project project : projects) {
            projectIds.add(project.getProjectId());
        }
        if (mode == MODE_PRIMARY) {
            CurrentFilterConfig.setProjectIds(projectIds);
        } else {
            FilterSettings.setProjectIds(projectIds);
        }
        refreshProjectList();
        selfLayout();
    }

    private void onDatesChosen(List<TimeFilter> timeFilters) {
        if (mode == MODE_PRIMARY) {
            FourQuadrantsManager.filterSqlCache = null;
        } else {
            FilterSqlBuilder.filterSql = null;
        }
        // Each TimeFilter is serialized with gson, so the stored list stays in the JSON form that
        // TimeFilter.fromJson and refreshDateList expect.
        List<String> jsons = new ArrayList<>();
        for (TimeFilter tf : timeFilters) {
            jsons.add(gson.toJson(tf));
        }
        if (mode == MODE_PRIMARY) {
            CurrentFilterConfig.setDateFilters(jsons);
        } else {
            FilterSettings.setDateFilters(jsons);
        }
        refreshDateList();
        selfLayout();
    }

    private void onMembersChosen(List<Integer> memberIds) {
        // The picker already returns ids, so the list is stored without conversion, right after
        // the cache is cleared.
        if (mode == MODE_PRIMARY) {
            FourQuadrantsManager.filterSqlCache = null;
            CurrentFilterConfig.setMemberIds(memberIds);
        } else {
            FilterSqlBuilder.filterSql = null;
            FilterSettings.setMemberIds(memberIds);
        }
        refreshMemberList();
        selfLayout();
    }


    private void removeTag(Object tag, int position) {
        // The item is removed from a copy, so the adapter's own list stays unchanged until
        // tagAdapter.remove(position) drops the row. Removing B from [A, B, C] stores the ids of
        // [A, C]. None of these removals changes the check mode.
        List<Object> data = new ArrayList<>(tagAdapter.getData());
        data.remove(tag);
        if (mode == MODE_PRIMARY) {
            FourQuadrantsManager.filterSqlCache = null;
        } else {
            FilterSqlBuilder.filterSql = null;
        }
        List<Long> tagIds = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            tagIds.add(((Tag) data.get(i)).getTagId());
        }
        if (mode == MODE_PRIMARY) {
            CurrentFilterConfig.setTagIds(tagIds);
        } else {
            FilterSettings.setTagIds(tagIds);
        }
        // The adapter drops the row by position, while the store was rebuilt from the copy by
        // equality. Both come from the same tapped chip.
        tagAdapter.remove(position);
    }

    private void removeProject(Object project, int position) {
        List<Object> data = new ArrayList<>(projectAdapter.getData());
        // List.remove(Object) takes out the first equal element. The remaining Project ids are
        // written back in their displayed order.
        data.remove(project);
        if (mode == MODE_PRIMARY) {
            FourQuadrantsManager.filterSqlCache = null;
        } else {
            FilterSqlBuilder.filterSql = null;
        }
        List<Long> projects = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            projects.add(((Project) data.get(i)).getProjectId());
        }
        if (mode == MODE_PRIMARY) {
            CurrentFilterConfig.setProjectIds(projects);
        } else {
            FilterSettings.setProjectIds(projects);
        }
        projectAdapter.remove(position);
    }

    private void removeDate(Object date, int position) {
        List<Object> data = new ArrayList<>(dateAdapter.getData());
        // The remaining TimeFilter chips are serialized back to JSON strings. Any stored strings
        // that failed to parse, and so never became chips, are not carried over.
        data.remove(date);
        if (mode == MODE_PRIMARY) {
            FourQuadrantsManager.filterSqlCache = null;
        } else {
            FilterSqlBuilder.filterSql = null;
        }
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            TimeFilter tf = (TimeFilter) data.get(i);
            dates.add(gson.toJson(tf));
        }
        if (mode == MODE_PRIMARY) {
            CurrentFilterConfig.setDateFilters(dates);
        } else {
            FilterSettings.setDateFilters(dates);
        }
        dateAdapter.remove(position);
    }

    private void removeMember(Object member, int position) {
        List<Object> data = new ArrayList<>(memberAdapter.getData());
        // The remaining UserInfo chips become the new member id list. Stored ids that had no
        // UserInfo, and so had no chip, are dropped here.
        data.remove(member);
        if (mode == MODE_PRIMARY) {
            FourQuadrantsManager.filterSqlCache = null;
        } else {
            FilterSqlBuilder.filterSql = null;
        }
        List<Integer> members = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            members.add(((UserInfo) data.get(i)).getUserId());
        }
        if (mode == MODE_PRIMARY) {
            CurrentFilterConfig.setMemberIds(members);
        } else {
            FilterSettings.setMemberIds(members);
        }
        memberAdapter.remove(position);
    }

    private void removeType(Object type, int position) {
        // The remaining TypeInfo chips are mapped back to their type ints, which replace the
        // stored type list.
        List<Object> data = new ArrayList<>(typeAdapter.getData());
        data.remove(type);
        if (mode == MODE_PRIMARY) {
            FourQuadrantsManager.filterSqlCache = null;
        } else {
            FilterSqlBuilder.filterSql = null;
        }
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            types.add(((TypeInfo) data.get(i)).getType());
        }
        if (mode == MODE_PRIMARY) {
            CurrentFilterConfig.setTypes(types);
        } else {
            FilterSettings.setTypes(types);
        }
        typeAdapter.remove(position);
    }

    private void removeLevel(Object level, int position) {
        // The remaining LevelInfo chips are mapped back to their level ints, which replace the
        // stored level list.
        List<Object> data = new ArrayList<>(levelAdapter.getData());
        data.remove(level);
        if (mode == MODE_PRIMARY) {
            FourQuadrantsManager.filterSqlCache = null;
        } else {
            FilterSqlBuilder.filterSql = null;
        }
        List<Integer> levels = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            levels.add(((LevelInfo) data.get(i)).getLevel());
        }
        if (mode == MODE_PRIMARY) {
            CurrentFilterConfig.setLevels(levels);
        } else {
            FilterSettings.setLevels(levels);
        }
        levelAdapter.remove(position);
    }

    private void loadFilterGroups() {
        // With no groups the strip is hidden and the method returns early. The adapter is not set
        // up, and any earlier filterGroupAdapter instance is kept.
        List<FilterGroup> groups = FilterGroupAction.getAllGroups();
        if (groups == null || groups.isEmpty()) {
            filterGroupList.setVisibility(View.GONE);
            return;
        }
        filterGroupList.setVisibility(View.VISIBLE);
        // Shows the groups side by side in a horizontal, non-reversed list.
        filterGroupList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Copies the list so the adapter does not share the list returned by FilterGroupAction.
        // The selected id is then read from the active store, so the highlight matches the applied
        // group after each reload.
        filterGroupAdapter = new FilterGroupAdapter(new ArrayList<>(groups));
        long currentGroupId = mode == MODE_PRIMARY ? CurrentFilterConfig.getGroupId() : FilterSettings.getGroupId();
        filterGroupAdapter.setSelectedGroupId(currentGroupId);
        filterGroupAdapter.setListener(new FilterGroupAdapter.FilterGroupListener() {
            @Override
            public void onGroupClick(FilterGroup group) {
                // Clicking the already selected group clears the filter
                if (filterGroupAdapter.getSelectedGroupId() == group.getGroupId()) {
                    resetFilter();
                } else {
                    applyFilterGroup(group);
                }
            }

            @Override
            public void onGroupLongClick(FilterGroup group) {
                // A long press opens the editor for this group. Its save or delete callbacks
                // reload the strip.
                showFilterGroupEdit(group);
            }
        });
        filterGroupList.setAdapter(filterGroupAdapter);
    }

    private void applyFilterGroup(FilterGroup group) {
        // Every field is overwritten from the group, including with whatever list or null it
        // holds, so nothing from the previous filter survives. The check type is forced to self
        // and the group id is recorded for highlighting.
        if (mode == MODE_PRIMARY) {
            FourQuadrantsManager.filterSqlCache = null;
            CurrentFilterConfig.setProjectIds(group.getProjectList());
            CurrentFilterConfig.setTagIds(group.getTagList());
            CurrentFilterConfig.setMemberIds(group.getMemberList());
            CurrentFilterConfig.setTypes(group.getTypeList());
            CurrentFilterConfig.setDateFilters(group.getDateList());
            CurrentFilterConfig.setLevels(group.getLevelList());
            CurrentFilterConfig.setCheckType(FilterFourQuadrants.FILTER_MODE_SELF);
            CurrentFilterConfig.setGroupId(group.getGroupId());
        } else {
            FilterSqlBuilder.filterSql = null;
            FilterSettings.setProjectIds(group.getProjectList());
            FilterSettings.setTagIds(group.getTagList());
            FilterSettings.setMemberIds(group.getMemberList());
            FilterSettings.setTypes(group.getTypeList());
            FilterSettings.setDateFilters(group.getDateList());
            FilterSettings.setLevels(group.getLevelList());
            FilterSettings.setCheckType(FilterMap.FILTER_MODE_SELF);
            FilterSettings.setGroupId(group.getGroupId());
        }
        // Redraws everything from the store and then moves the highlight. Changing the selected id
        // is what lets a second tap on the same group reach resetFilter.
        refreshCheckState();
        refreshTagList();
        refreshProjectList();
        refreshDateList();
        refreshMemberList();
        refreshTypeList();
        refreshLevelList();
        filterGroupAdapter.setSelectedGroupId(group.getGroupId());
    }

    private void resetFilter() {
        // Returns the store to its empty state: the "all" check type, group id 0 and null for each
        // list. The refresh methods below treat null as an empty chip list.
        if (mode == MODE_PRIMARY) {
            FourQuadrantsManager.filterSqlCache = null;
            CurrentFilterConfig.setCheckType(FilterFourQuadrants.FILTER_MODE_ALL);
            CurrentFilterConfig.setGroupId(0L);
            CurrentFilterConfig.setProjectIds(null);
            CurrentFilterConfig.setTagIds(null);
            CurrentFilterConfig.setMemberIds(null);
            CurrentFilterConfig.setTypes(null);
            CurrentFilterConfig.setDateFilters(null);
            CurrentFilterConfig.setLevels(null);
        } else {
            FilterSqlBuilder.filterSql = null;
            FilterSettings.setCheckType(FilterMap.FILTER_MODE_ALL);
            FilterSettings.setGroupId(0L);
            FilterSettings.setProjectIds(null);
            FilterSettings.setTagIds(null);
            FilterSettings.setMemberIds(null);
            FilterSettings.setTypes(null);
            FilterSettings.setDateFilters(null);
            FilterSettings.setLevels(null);
        }
        refreshCheckState();
        refreshTagList();
        refreshProjectList();
        refreshDateList();
        refreshMemberList();
        refreshTypeList();
        refreshLevelList();
        // Id 0 is also the group id written to the store above, so no group stays highlighted.
        filterGroupAdapter.setSelectedGroupId(0L);
    }

    private void onAddFilterGroupClick(View v) {
        if (VipUtils.isVip()) {
            // A null group tells FilterGroupEditDialog to create a new group. Editing an existing
            // group comes from the long-press in loadFilterGroups, which has no VIP check.
            showFilterGroupEdit(null);
        } else {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    private void showFilterGroupEdit(FilterGroup group) {
        FilterGroupEditDialog.newInstance().setGroup(group)
                .setCallback(new FilterGroupEditDialog.OnGroupChangeListener() {
                    @Override
                    public void onSaved() {
                        // The strip is reloaded from FilterGroupAction so that a new or renamed
                        // group appears. The selected id is read again from the store.
                        loadFilterGroups();
                    }

                    @Override
                    public void onDeleted() {
                        long currentGroupId = mode == MODE_PRIMARY ? CurrentFilterConfig.getGroupId() : FilterSettings.getGroupId();
                        // A new group is null and is never reset here. An existing group clears
                        // the filter only if it is the one currently applied, judged by the group
                        // id in the active store.
                        if (group != null && currentGroupId == group.getGroupId()) {
                            // The reset runs before the reload, so loadFilterGroups reads group id
                            // 0 from the store and builds the new adapter with nothing selected.
                            resetFilter();
                        }
                        loadFilterGroups();
                    }
                })
                .show(getChildFragmentManager(), "filter_group_edit");
    }

    private void dismissDialog() {
        // Closes the dialog without touching the store.
        dismiss();
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public TaskViewFilterDialog setProjectSelectListener(ProjectSelectListener projectSelectListener) {
        this.projectSelectListener = projectSelectListener;
        return this;
    }
}
