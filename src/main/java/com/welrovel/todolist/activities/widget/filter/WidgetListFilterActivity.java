/*
 * Lets the user edit the task filter for one list home-screen widget. The widget id in the
 * launching intent selects a WidgetConfig, and that config's widget id and project id together key
 * a FilterWidget, which is loaded from storage or created in ALL mode. Each filter dimension
 * (tags, projects, dates, members, types, levels) is edited through a choice dialog. The dialog's
 * result is written into that FilterWidget and shown as removable chips in a wrapping list, and
 * tapping a chip removes it from both. Edits stay in memory until the complete button saves the
 * filter, clears its cached SQL and asks the list widgets to update; closing the screen or tapping
 * the backdrop finishes it without saving.
 */
package com.welrovel.todolist.activities.widget.filter;

import android.appwidget.AppWidgetManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.FilterAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.UserInfoAction;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.database.entity.WidgetConfig;
import com.welrovel.todolist.database.entity.filter.FilterWidget;
import com.welrovel.todolist.dialog.CommonChoiceDialog;
import com.welrovel.todolist.dialog.filter.MemberFilterChoiceDialog;
import com.welrovel.todolist.dialog.filter.ProjectFilterChoiceDialog;
import com.welrovel.todolist.dialog.filter.TimeFilterDialog;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.entity.LevelInfo;
import com.welrovel.todolist.entity.TimeFilter;
import com.welrovel.todolist.entity.TypeInfo;
import com.welrovel.todolist.manager.TaskSortManager;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.widget.WidgetUpdater;

import filter.FilterWidgetAction;

import java.util.ArrayList;
import java.util.List;

public class WidgetListFilterActivity extends AppCompatActivity {

    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;
    @BindView(R.id.top_layout)
    LinearLayout topLayout;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.btn_complete)
    ImageView btnComplete;
    @BindView(R.id.all_icon)
    ImageView allIcon;
    @BindView(R.id.all_text)
    TextView allText;
    @BindView(R.id.all_check)
    ImageView allCheck;
    @BindView(R.id.give_me_icon)
    ImageView giveMeIcon;
    @BindView(R.id.give_me_text)
    TextView giveMeText;
    @BindView(R.id.give_me_check)
    ImageView giveMeCheck;
    @BindView(R.id.self_icon)
    ImageView selfIcon;
    @BindView(R.id.self_text)
    TextView selfText;
    @BindView(R.id.self_check)
    ImageView selfCheck;
    @BindView(R.id.tag_title)
    TextView tagTitle;
    @BindView(R.id.tag_list)
    RecyclerView tagList;
    @BindView(R.id.project_title)
    TextView projectTitle;
    @BindView(R.id.project_list)
    RecyclerView projectList;
    @BindView(R.id.date_title)
    TextView dateTitle;
    @BindView(R.id.date_list)
    RecyclerView dateList;
    @BindView(R.id.member_title)
    TextView memberTitle;
    @BindView(R.id.member_list)
    RecyclerView memberList;
    @BindView(R.id.type_title)
    TextView typeTitle;
    @BindView(R.id.type_list)
    RecyclerView typeList;
    @BindView(R.id.level_title)
    TextView levelTitle;
    @BindView(R.id.level_list)
    RecyclerView levelList;
    
    /**
     * The widget row this screen edits; when it is null, onCreate returns before initView, so
     * every later method can assume it is set.
     */
    private WidgetConfig widgetConfig;
    /**
     * There is one adapter per dimension. Each holds resolved objects (Tag, Project, TimeFilter,
     * UserInfo, TypeInfo, LevelInfo) rather than raw ids, and each remove listener casts the items
     * back to that type.
     */
    private FilterAdapter tagAdapter;
    private FilterAdapter projectAdapter;
    private FilterAdapter dateAdapter;
    private FilterAdapter memberAdapter;
    private FilterAdapter typeAdapter;
    private FilterAdapter levelAdapter;
    /**
     * Working copy of the filter; every dialog result and chip removal changes it, but only
     * confirm persists it.
     */
    private FilterWidget filterWidget;
    // 当前项目id
    private long currentProjectId;
    /**
     * Turns TimeFilter objects into the strings kept in the date list; the refresh and dialog
     * paths read those strings back with TimeFilter.fromJson.
     */
    private Gson gson;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Bar styling and the skin are applied before super.onCreate and before the layout is
        // inflated.
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setNavBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing extra yields INVALID_APPWIDGET_ID, which is still passed to the lookup;
            // the result is checked only after the views are bound.
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
        }
        setContentView(R.layout.activity_widget_list_filter);
        // Binding must follow setContentView, because the annotated ids are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        // 不存在配置，关闭
        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            // Both finish calls run, and the return keeps initView, which dereferences
            // widgetConfig, from running.
            ActivityUtils.finishAllActivities();
            finish();
            return;
        }
        LogUtils.i("sssss", 2222);
        initView();
    }

    private void initView() {
        gson = new Gson();
        // Dark widgets get a dark card with white icons and text, light ones a white card with
        // iconTint and black. Any newly themed view therefore has to be set in both branches.
        if (widgetConfig.isDark(this)) {
            background.setBackgroundResource(R.drawable.shape_bg_dark_grey_10);
            topLayout.setBackgroundResource(R.drawable.shape_bg_primary_light_dark);
            btnClose.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            btnComplete.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            allIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            giveMeIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            selfIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            title.setTextColor(Color.WHITE);
            allText.setTextColor(Color.WHITE);
            giveMeText.setTextColor(Color.WHITE);
            selfText.setTextColor(Color.WHITE);
            typeTitle.setTextColor(Color.WHITE);
            projectTitle.setTextColor(Color.WHITE);
            dateTitle.setTextColor(Color.WHITE);
            tagTitle.setTextColor(Color.WHITE);
            memberTitle.setTextColor(Color.WHITE);
            levelTitle.setTextColor(Color.WHITE);
        } else {
            background.setBackgroundResource(R.drawable.shape_bg_white_10);
            topLayout.setBackgroundResource(R.drawable.shape_bg_primary_light);
            btnClose.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.iconTint)));
            btnComplete.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.iconTint)));
            allIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
            giveMeIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
            selfIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
            title.setTextColor(Color.BLACK);
            allText.setTextColor(Color.BLACK);
            giveMeText.setTextColor(Color.BLACK);
            selfText.setTextColor(Color.BLACK);
            typeTitle.setTextColor(Color.BLACK);
            projectTitle.setTextColor(Color.BLACK);
            dateTitle.setTextColor(Color.BLACK);
            tagTitle.setTextColor(Color.BLACK);
            memberTitle.setTextColor(Color.BLACK);
            levelTitle.setTextColor(Color.BLACK);
        }

        // 获取配置
        currentProjectId = widgetConfig.getProjectId();
        // The lookup takes the widget id together with the widget's current project id, the same
        // pair that confirm uses to build the cache key.
        filterWidget = FilterWidgetAction.getFilterWidget(widgetConfig.getWidgetId(), currentProjectId);
        // With no stored filter, a fresh one starts in ALL mode; it is persisted only if the user
        // confirms.
        if (filterWidget == null) {
            filterWidget = new FilterWidget();
            filterWidget.setWidgetId(widgetConfig.getWidgetId());
            filterWidget.setProjectId(currentProjectId);
            filterWidget.setFilterMode(FilterWidget.FILTER_MODE_ALL);
        }

        // Each list uses a row flexbox that wraps, so chips flow onto new lines. Adapters start
        // empty and are filled by the refresh calls below, after their remove listeners are set.
        tagList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        tagAdapter = new FilterAdapter(new ArrayList<>());
        tagList.setAdapter(tagAdapter);
        tagAdapter.setListener(this::removeTag);
        projectList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        projectAdapter = new FilterAdapter(new ArrayList<>());
        projectList.setAdapter(projectAdapter);
        projectAdapter.setListener(this::removeProject);
        dateList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        dateAdapter = new FilterAdapter(new ArrayList<>());
        dateList.setAdapter(dateAdapter);
        dateAdapter.setListener(this::removeDate);
        memberList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        memberAdapter = new FilterAdapter(new ArrayList<>());
        memberList.setAdapter(memberAdapter);
        memberAdapter.setListener(this::removeMember);
        typeList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        typeAdapter = new FilterAdapter(new ArrayList<>());
        typeList.setAdapter(typeAdapter);
        typeAdapter.setListener(this::removeType);
        levelList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        levelAdapter = new FilterAdapter(new ArrayList<>());
        levelList.setAdapter(levelAdapter);
        levelAdapter.setListener(this::removeLevel);

        // Renders the current state once; from then on, each dialog result or chip removal redraws
        // only its own section.
        refreshFilterModeIcons();
        refreshTagChips();
        refreshProjectChips();
        refreshDateChips();
        refreshMemberChips();
        refreshTypeChips();
        refreshLevelChips();
    }


    /**
     * Tapping the outer backdrop closes the screen and saves nothing.
     */
    @OnClick(R.id.parent_layout)
    void parentLayout() {
        ViewAnimationHelper.getInstance(this).fadeOutAndShow(null, parentLayout);
        // finish is delayed by 300 ms so the fade can play before the activity goes away.
        DelayUtils.runDelayed(this::finish, 300L);
    }

    @OnClick(R.id.btn_close)
    void cancel() {
        parentLayout();
    }

    @OnClick(R.id.btn_complete)
    void confirm() {
        // 保存过滤配置
        TaskSortManager.filterSqlCache.put(widgetConfig.getWidgetId() + "" + currentProjectId, null);
        FilterWidgetAction.saveFilterWidget(filterWidget);
        WidgetUpdater.updateListWidget(this);
        // Reuses the backdrop close, so saving and cancelling share the same fade-out and delayed
        // finish.
        parentLayout();
    }

    @OnClick(R.id.all_layout)
    void allLayout() {
        // The three mode rows are mutually exclusive: each one sets a single mode and redraws all
        // check marks.
        filterWidget.setFilterMode(FilterWidget.FILTER_MODE_ALL);
        refreshFilterModeIcons();
    }

    @OnClick(R.id.give_me_layout)
    void giveMeLayout() {
        filterWidget.setFilterMode(FilterWidget.FILTER_MODE_GIVE_ME);
        refreshFilterModeIcons();
    }

    /**
     * Every apply method and the type and level results also call this, so choosing any criterion
     * switches the filter to FILTER_MODE_SELF.
     */
    @OnClick(R.id.self_layout)
    void selfLayout() {
        filterWidget.setFilterMode(FilterWidget.FILTER_MODE_SELF);
        refreshFilterModeIcons();
    }

    @OnClick(R.id.tag_layout)
    void tagLayout() {
        // Stored ids are turned into Tag objects for the dialog's preselection. Ids with no
        // matching tag are left out here, but they stay in the stored list until a new selection
        // replaces it.
        List<Long> tagIds = filterWidget.getTagList();
        List<Tag> tagList = new ArrayList<>();
        if (tagIds != null) {
            for (Long id : tagIds) {
                Tag tag = TagActions.findTagById(id);
                if (tag != null) {
                    tagList.add(tag);
                }
            }
        }
        TagChoiceDialog.newInstance(tagList)
                .setCallback(this::applyTagSelection)
                .show(getSupportFragmentManager(), "choice_tag");
    }

    @OnClick(R.id.project_layout)
    void projectLayout() {
        List<Long> projectIds = filterWidget.getProjectList();
        List<Project> projects = new ArrayList<>();
        if (projectIds != null) {
            for (Long id : projectIds) {
                // Uses the active-project lookup; ids it cannot resolve are left out of the
                // preselection without notice.
                Project project = ProjectRepository.findActiveProjectById(id);
                if (project != null) {
                    projects.add(project);
                }
            }
        }
        ProjectFilterChoiceDialog.newInstance(projects)
                .setListener(this::applyProjectSelection)
                .show(getSupportFragmentManager(), "choice_project");
    }

    @OnClick(R.id.date_layout)
    void dateLayout() {
        List<String> dateList = filterWidget.getDateList();
        List<TimeFilter> timeFilters = new ArrayList<>();
        if (dateList != null) {
            for (String s : dateList) {
                // Dates are stored as JSON strings. Each one is decoded back into a TimeFilter,
                // and entries that do not decode are skipped.
                TimeFilter timeFilter = TimeFilter.fromJson(s);
                if (timeFilter != null) {
                    timeFilters.add(timeFilter);
                }
            }
        }
        TimeFilterDialog.newInstance(timeFilters)
                .setListener(this::applyDateSelection)
                .show(getSupportFragmentManager(), "choice_date");
    }

    @OnClick(R.id.member_layout)
    void memberLayout() {
        List<Integer> members = filterWidget.getMemberList();
        // Member ids go straight to the dialog, and a null list is replaced by an empty one, so
        // the dialog always receives a list.
        if (members == null) {
            members = new ArrayList<>();
        }
        MemberFilterChoiceDialog.newInstance(members)
                .setListener(this::applyMemberSelection)
                .show(getSupportFragmentManager(), "choice_member");
    }

    @OnClick(R.id.type_layout)
    void typeLayout() {
        // Preselection is passed as display names. The stored int types are mapped to names here
        // and back to ints with Task.getTypeByName in onMultiConfirm.
        List<String> typeNames = new ArrayList<>();
        if (filterWidget.getTypeList() != null) {
            for (Integer type : filterWidget.getTypeList()) {
                typeNames.add(Task.getNameByType(type));
            }
        }

        List<String> data = new ArrayList<>();
        data.add(getString(R.string.task));
        data.add(getString(R.string.note));
        data.add(getString(R.string.habit));
        // Only the multi-choice callback does anything; the single-choice and cancel callbacks are
        // empty, so cancelling leaves the filter unchanged.
        CommonChoiceDialog.newInstance()
                .setMultiData(data, typeNames)
                .setListener(new CommonChoiceDialog.OnChoiceListener() {
                    @Override
                    public void onSingleConfirm(String value, boolean deleteHabit) {

                    }

                    @Override
                    public void onMultiConfirm(List<String> values, boolean deleteHabit) {
                        // The confirmed list replaces the whole type list. For example, checking
                        // note and habit stores just the two ints that Task.getTypeByName returns
                        // for those names.
                        List<Integer> typeList = new ArrayList<>();
                        for (String type : values) {
                            typeList.add(Task.getTypeByName(type));
                        }
                        filterWidget.setTypeList(typeList);
                        refreshTypeChips();
                        selfLayout();
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .show(getSupportFragmentManager(), "choice_type");
    }

    @OnClick(R.id.level_layout)
    void levelLayout() {
        // Users who are not VIP see only an upsell tip and cannot open the level picker, though
        // existing level chips can still be removed.
        if (!VipUtils.isVip()) {
            VipUtils.showVipTip(this, getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
            return;
        }

        List<String> levelNames = new ArrayList<>();
        if (filterWidget.getLevelList() != null) {
            for (Integer level : filterWidget.getLevelList()) {
                levelNames.add(Task.getNameByLevel(level));
            }
        }
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.level_high));
        data.add(getString(R.string.level_middle));
        data.add(getString(R.string.level_low));
        data.add(getString(R.string.level_no));
        // The four priority labels are the candidates, and preselection again uses names taken
        // from Task.getNameByLevel.
        CommonChoiceDialog.newInstance()
                .setMultiData(data, levelNames)
                .setListener(new CommonChoiceDialog.OnChoiceListener() {
                    @Override
                    public void onSingleConfirm(String value, boolean deleteHabit) {

                    }

                    @Override
                    public void onMultiConfirm(List<String> values, boolean deleteHabit) {
                        // Uses the same name-to-int round trip as types, through
                        // Task.getLevelByName; the result replaces the whole level list.
                        List<Integer> levels = new ArrayList<>();
                        for (String level : values) {
                            levels.add(Task.getLevelByName(level));
                        }
                        filterWidget.setLevelList(levels);
                        refreshLevelChips();
                        selfLayout();
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .show(getSupportFragmentManager(), "choice_level");
    }

    /**
     * All three marks are cleared first so that at most one ends up checked; a mode outside the
     * three constants leaves none checked.
     */
    private void refreshFilterModeIcons() {
        allCheck.setImageResource(R.mipmap.ic_not_check);
        giveMeCheck.setImageResource(R.mipmap.ic_not_check);
        selfCheck.setImageResource(R.mipmap.ic_not_check);
        int mode = filterWidget.getFilterMode();
        if (mode == FilterWidget.FILTER_MODE_ALL) {
            allCheck.setImageResource(R.mipmap.ic_check);
        } else if (mode == FilterWidget.FILTER_MODE_GIVE_ME) {
            giveMeCheck.setImageResource(R.mipmap.ic_check);
        } else if (mode == FilterWidget.FILTER_MODE_SELF) {
            selfCheck.setImageResource(R.mipmap.ic_check);
        }
    }

    /**
     * Rebuilds the tag chips from the stored ids, and unknown ids produce no chip. This matters
     * because removeTag rebuilds the id list from the chips alone.
     */
    private void refreshTagChips() {
        List<Long> ids = filterWidget.getTagList();
        List<Object> data = new ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                Tag tag = TagActions.findTagById(id);
                if (tag != null) {
                    data.add(tag);
                }
            }
        }
        tagAdapter.setNewInstance(data);
    }

    /**
     * Follows the tag pattern but uses the active-project lookup, so a stored project with no
     * active match shows no chip.
     */
    private void refreshProjectChips() {
        List<Long> ids = filterWidget.getProjectList();
        List<Object> data = new ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                Project project = ProjectRepository.findActiveProjectById(id);
                if (project != null) {
                    data.add(project);
                }
            }
        }
        projectAdapter.setNewInstance(data);
    }

    /**
     * Each stored JSON string is decoded into a chip, and strings that fail to decode show
     * nothing.
     */
    private void refreshDateChips() {
        List<String> dateList = filterWidget.getDateList();
        List<Object> data = new ArrayList<>();
        if (dateList != null) {
            for (String s : dateList) {
                TimeFilter timeFilter = TimeFilter.fromJson(s);
                if (timeFilter != null) {
                    data.add(timeFilter);
                }
            }
        }
        dateAdapter.setNewInstance(data);
    }

    /**
     * Member ids are resolved to UserInfo rows, and ids without a row show no chip.
     */
    private void refreshMemberChips() {
        List<Integer> ids = filterWidget.getMemberList();
        List<Object> data = new ArrayList<>();
        if (ids != null) {
            for (Integer id : ids) {
                UserInfo userInfo = UserInfoAction.findUserInfo(id);
                if (userInfo != null) {
                    data.add(userInfo);
                }
            }
        }
        memberAdapter.setNewInstance(data);
    }

    /**
     * Types need no lookup: each stored int becomes a TypeInfo chip named by Task.getNameByType,
     * so every stored value is shown.
     */
    private void refreshTypeChips() {
        List<Integer> typeList = filterWidget.getTypeList();
        List<Object> data = new ArrayList<>();
        if (typeList != null) {
            for (Integer type : typeList) {
                TypeInfo typeInfo = new TypeInfo();
                typeInfo.setType(type);
                typeInfo.setName(Task.getNameByType(type));
                data.add(typeInfo);
            }
        }
        typeAdapter.setNewInstance(data);
    }

    /**
     * Levels also skip any lookup; each stored int becomes a LevelInfo carrying both the value and
     * its display name.
     */
    private void refreshLevelChips() {
        List<Integer> levels = filterWidget.getLevelList();
        List<Object> data = new ArrayList<>();
        if (levels != null) {
            for (Integer level : levels) {
                LevelInfo levelInfo = new LevelInfo(level, Task.getNameByLevel(level));
                data.add(levelInfo);
            }
        }
        levelAdapter.setNewInstance(data);
    }

    /**
     * Shared pattern for dialog results: map the selection to ids, replace the stored list, redraw
     * the section, then switch to FILTER_MODE_SELF.
     */
    private void applyTagSelection(List<Tag> selected) {
        List<Long> ids = new ArrayList<>();
        for (Tag tag : selected) {
            ids.add(tag.getTagId());
        }
        filterWidget.setTagList(ids);
        refreshTagChips();
        selfLayout();
    }

    /**
     * Same steps as applyTagSelection, using project ids taken from the dialog's Project objects.
     */
    private void applyProjectSelection(List<Project> selected) {
        List<Long> ids = new ArrayList<>();
        for (Project project : selected) {
            ids.add(project.getProjectId());
        }
        filterWidget.setProjectList(ids);
        refreshProjectChips();
        selfLayout();
    }

    private void applyDateSelection(List<TimeFilter> selected) {
        List<String> dateList = new ArrayList<>();
        for (TimeFilter timeFilter : selected) {
            // Encoded with the shared Gson, so the new strings take the same decoding path as
            // stored ones in refreshDateChips.
            dateList.add(gson.toJson(timeFilter));
        }
        filterWidget.setDateList(dateList);
        refreshDateChips();
        selfLayout();
    }

    /**
     * The dialog's id list is stored as given; the chips then show only the ids that
     * UserInfoAction.findUserInfo resolves.
     */
    private void applyMemberSelection(List<Integer> selectedIds) {
        filterWidget.setMemberList(selectedIds);
        refreshMemberChips();
        selfLayout();
    }

    /**
     * Removes one chip. Working on a copy lets the new id list be computed without touching the
     * adapter, whose item is then removed by position. The stored ids are rebuilt from the
     * remaining chips: for example, chips for tags 3, 7 and 9 with 7 tapped give [3, 9], and ids
     * that never had a chip are dropped as well. Unlike the apply methods, removal leaves the
     * filter mode unchanged.
     */
    private void removeTag(Object data, int position) {
        List<Object> objects = new ArrayList<>(tagAdapter.getData());
        // List.remove(Object) removes only the first element equal to data, so duplicates beyond
        // the first stay.
        objects.remove(data);

        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            Tag temp = (Tag) objects.get(i);
            ids.add(temp.getTagId());
        }

        filterWidget.setTagList(ids);
        tagAdapter.removeAt(position);
    }

    /**
     * Same steps as removeTag, rebuilding the project ids from the remaining Project chips.
     */
    private void removeProject(Object data, int position) {
        List<Object> objects = new ArrayList<>(projectAdapter.getData());
        objects.remove(data);

        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            Project temp = (Project) objects.get(i);
            ids.add(temp.getProjectId());
        }

        filterWidget.setProjectList(ids);
        projectAdapter.removeAt(position);
    }

    /**
     * Same steps as removeTag for dates; the remaining TimeFilter chips are encoded again with
     * Gson, so the stored strings are rewritten rather than kept as they were.
     */
    private void removeDate(Object data, int position) {
        List<Object> objects = new ArrayList<>(dateAdapter.getData());
        objects.remove(data);

        List<String> dateList = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            TimeFilter temp = (TimeFilter) objects.get(i);
            dateList.add(gson.toJson(temp));
        }

        filterWidget.setDateList(dateList);
        dateAdapter.removeAt(position);
    }

    /**
     * Same steps as removeTag, with members identified by UserInfo.getUserId.
     */
    private void removeMember(Object data, int position) {
        List<Object> objects = new ArrayList<>(memberAdapter.getData());
        objects.remove(data);

        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            UserInfo temp = (UserInfo) objects.get(i);
            ids.add(temp.getUserId());
        }

        filterWidget.setMemberList(ids);
        memberAdapter.removeAt(position);
    }

    /**
     * Each stored type has its own chip, so rebuilding from the chips drops only the tapped value.
     */
    private void removeType(Object data, int position) {
        List<Object> objects = new ArrayList<>(typeAdapter.getData());
        objects.remove(data);

        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            TypeInfo temp = (TypeInfo) objects.get(i);
            ids.add(temp.getType());
        }

        filterWidget.setTypeList(ids);
        typeAdapter.removeAt(position);
    }

    /**
     * Same rebuild as removeType, reading each remaining level back from its LevelInfo chip.
     */
    private void removeLevel(Object data, int position) {
        List<Object> objects = new ArrayList<>(levelAdapter.getData());
        objects.remove(data);

        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            LevelInfo temp = (LevelInfo) objects.get(i);
            ids.add(temp.getLevel());
        }

        filterWidget.setLevelList(ids);
        levelAdapter.removeAt(position);
    }
}
