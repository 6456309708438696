/*
 * Lets the user edit the filter of one four-quadrants home-screen widget, found through the
 * "appWidgetId" extra of the launching intent. The activity loads that widget's FilterWidget, or
 * builds a default one in ALL mode, and keeps editing it in memory. Chip lists show its project,
 * tag, date, member and type selections, and choice dialogs replace them. The filter is saved only
 * when the complete button is pressed, which also clears the widget's cached query and asks the
 * widget to redraw. Choosing anything in a dialog also switches the filter mode to SELF, but
 * removing a chip does not.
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

import filter.FilterWidgetAction;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.FilterAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.UserInfoAction;
import com.welrovel.todolist.database.action.WidgetConfigActions;
import com.welrovel.todolist.database.action.TagActions;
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
import com.welrovel.todolist.entity.TimeFilter;
import com.welrovel.todolist.entity.TypeInfo;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.manager.FourQuadrantsManager;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.widget.WidgetUpdater;

import java.util.ArrayList;
import java.util.List;

/**
 * 四象限小组件筛选
 *
 */
// 小组件筛选页聚合项目、标签、类型、时间、成员与模式选择
public class WidgetFourQuadrantsFilterActivity extends AppCompatActivity {

    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;
    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.top_layout)
    LinearLayout topLayout;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.btn_complete)
    ImageView btnComplete;
    @BindView(R.id.all_check)
    ImageView allCheck;
    @BindView(R.id.all_icon)
    ImageView allIcon;
    @BindView(R.id.all_text)
    TextView allText;
    @BindView(R.id.give_me_check)
    ImageView giveMeCheck;
    @BindView(R.id.give_me_icon)
    ImageView giveMeIcon;
    @BindView(R.id.give_me_text)
    TextView giveMeText;
    @BindView(R.id.self_check)
    ImageView selfCheck;
    @BindView(R.id.self_icon)
    ImageView selfIcon;
    @BindView(R.id.self_text)
    TextView selfText;
    @BindView(R.id.type_title)
    TextView typeTitle;
    @BindView(R.id.type_list)
    RecyclerView typeList;
    @BindView(R.id.project_title)
    TextView projectTitle;
    @BindView(R.id.project_list)
    RecyclerView projectList;
    @BindView(R.id.date_title)
    TextView dateTitle;
    @BindView(R.id.date_list)
    RecyclerView dateList;
    @BindView(R.id.tag_title)
    TextView tagTitle;
    @BindView(R.id.tag_list)
    RecyclerView tagList;
    @BindView(R.id.member_title)
    TextView memberTitle;
    @BindView(R.id.member_list)
    RecyclerView memberList;

    /**
     * In-memory filter being edited; every chooser, chip removal and mode click changes it, and
     * only confirm() writes it to storage, so closing any other way drops the edits.
     */
    private FilterWidget filterWidget;
    /**
     * Stays null when no config matches the widget id; onCreate then leaves before initViews,
     * which reads it freely.
     */
    private WidgetConfig widgetConfig;
    private FilterAdapter tagAdapter;
    private FilterAdapter projectAdapter;
    private FilterAdapter memberAdapter;
    private FilterAdapter dateAdapter;
    private FilterAdapter typeAdapter;
    /**
     * Used to turn chosen TimeFilter objects into the JSON strings that the filter keeps in its
     * date list.
     */
    private Gson gson;

    /**
     * The skin and bar colours are applied before super.onCreate and setContentView, so the layout
     * is inflated after the skin is set.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 初始化窗口样式
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());

        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing extra falls back to AppWidgetManager.INVALID_APPWIDGET_ID, which leads to
            // the null-config exit below when no config is stored for it.
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(getIntent().getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID));
        }
        setContentView(R.layout.activity_widget_four_quadrants_filter);
        ButterKnife.bind(this);

        // 无效小组件则直接关闭
        if (widgetConfig == null || MyApplication.getInstance().getCurrentUser() == null) {
            // The return keeps initViews from running with a null config or no signed-in user.
            ActivityUtils.startLauncherActivity();
            finish();
            return;
        }

        initViews();

    }

    /**
     * Styles the panel for the widget's dark or light look, loads the filter, wires one flexbox
     * chip list per category and fills them all from the filter.
     */
    private void initViews() {
        gson = new Gson();

        // The dark or light choice follows the widget config rather than the activity theme, so
        // the panel matches the widget it edits.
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
        }

        // With no saved filter for this widget, a new one is made with the widget id and ALL mode;
        // it is not stored until confirm.
        filterWidget = FilterWidgetAction.getFilterWidget(widgetConfig.getWidgetId());
        if (filterWidget == null) {
            filterWidget = new FilterWidget();
            filterWidget.setWidgetId(widgetConfig.getWidgetId());
            filterWidget.setFilterMode(FilterWidget.FILTER_MODE_ALL);
        }

        // 初始化标签
        tagList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        tagAdapter = new FilterAdapter(new ArrayList<>());
        tagList.setAdapter(tagAdapter);
        // Clicking a chip removes it; each category has its own remove method because it rebuilds
        // a different id type from what is left.
        tagAdapter.setListener((item, position) -> {
            removeTag(item, position);
        });

        // 初始化项目
        projectList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        projectAdapter = new FilterAdapter(new ArrayList<>());
        projectList.setAdapter(projectAdapter);
        projectAdapter.setListener((item, position) -> {
            removeProject(item, position);
        });

        // 初始化日期
        dateList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        dateAdapter = new FilterAdapter(new ArrayList<>());
        dateList.setAdapter(dateAdapter);
        dateAdapter.setListener((item, position) -> {
            removeDate(item, position);
        });

        // 初始化成员
        memberList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        memberAdapter = new FilterAdapter(new ArrayList<>());
        memberList.setAdapter(memberAdapter);
        memberAdapter.setListener((item, position) -> {
            removeMember(item, position);
        });

        // 初始化类型
        typeList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        typeAdapter = new FilterAdapter(new ArrayList<>());
        typeList.setAdapter(typeAdapter);
        typeAdapter.setListener((item, position) -> {
            removeType(item, position);
        });

        // 刷新模式选择
        updateFilterModeView();
        // Each refresh turns the ids stored in the filter into display objects, so the filter must
        // be loaded before these calls.
        refreshTagChips();
        refreshProjectChips();
        refreshDateChips();
        refreshMemberChips();
        refreshTypeChips();
    }

    /**
     * Clears all three check marks and then checks the one that matches the mode; a mode outside
     * the three known values leaves none checked.
     */
    private void updateFilterModeView() {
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
     * Ids whose tag can no longer be found are skipped, so stored ids [3, 7] with tag 7 gone show
     * one chip; a null list gives an empty chip list.
     */
    private void refreshTagChips() {
        List<Long> tags = filterWidget.getTagList();
        List<Object> list = new ArrayList<>();
        if (tags != null) {
            for (Long tagId : tags) {
                Tag tag = TagActions.findTagById(tagId);
                if (tag != null) {
                    list.add(tag);
                }
            }
        }
        tagAdapter.setNewInstance(list);
    }

    /**
     * Stores the ids of the tags picked in the dialog in dialog order, replacing the old list,
     * then redraws and forces SELF mode.
     */
    private void onTagChosen(List<Tag> list) {
        List<Long> tags = new ArrayList<>();
        for (Tag tag : list) {
            tags.add(tag.getTagId());
        }
        filterWidget.setTagList(tags);
        refreshTagChips();
        selfLayout();
    }

    /**
     * Removes the item from the list that getData returns and rebuilds the tag ids from what
     * remains, so ids whose tag was skipped when loading are dropped from the filter here too.
     */
    private void removeTag(Object item, int adapterPosition) {
        List<Object> adapterData = tagAdapter.getData();
        adapterData.remove(item);
        List<Long> taskTags = new ArrayList<>();
        for (int i = 0; i < adapterData.size(); i++) {
            taskTags.add(((Tag) adapterData.get(i)).getTagId());
        }
        filterWidget.setTagList(taskTags);
        tagAdapter.notifyItemRemoved(adapterPosition);
    }

    private void refreshProjectChips() {
        List<Long> projectIds = filterWidget.getProjectList();
        List<Object> list = new ArrayList<>();
        if (projectIds != null) {
            for (Long projectId : projectIds) {
                // Only projects that findActiveProjectById returns become chips; other stored ids
                // are left out of the view.
                Project project = ProjectRepository.findActiveProjectById(projectId);
                if (project != null) {
                    list.add(project);
                }
            }
        }
        projectAdapter.setNewInstance(list);
    }

    /**
     * Replaces the project ids with those picked, refreshes the chips and switches to SELF mode
     * like the other choosers.
     */
    private void onProjectChosen(List<Project> list) {
        List<Long> taskProjects = new ArrayList<>();
        for (Project project : list) {
            taskProjects.add(project.getProjectId());
        }
        filterWidget.setProjectList(taskProjects);
        refreshProjectChips();
        selfLayout();
    }

    /**
     * The adapter's remaining data is cast to Project, so this list must hold only Project items,
     * as refreshProjectChips puts there.
     */
    private void removeProject(Object item, int adapterPosition) {
        List<Object> adapterData = projectAdapter.getData();
        adapterData.remove(item);
        List<Long> taskProjects = new ArrayList<>();
        for (int i = 0; i < adapterData.size(); i++) {
            taskProjects.add(((Project) adapterData.get(i)).getProjectId());
        }
        filterWidget.setProjectList(taskProjects);
        projectAdapter.notifyItemRemoved(adapterPosition);
    }

    /**
     * Each stored entry is a JSON string; entries that TimeFilter.fromJson returns null for are
     * left out of the chips.
     */
    private void refreshDateChips() {
        List<String> dates = filterWidget.getDateList();
        List<Object> list = new ArrayList<>();
        if (dates != null) {
            for (String dateJson : dates) {
                TimeFilter timeFilter = TimeFilter.fromJson(dateJson);
                if (timeFilter != null) {
                    list.add(timeFilter);
                }
            }
        }
        dateAdapter.setNewInstance(list);
    }

    /**
     * Each chosen TimeFilter is stored as its Gson JSON string, the form that refreshDateChips and
     * dateLayout read back with TimeFilter.fromJson.
     */
    private void onDateChosen(List<TimeFilter> list) {
        List<String> dates = new ArrayList<>();
        for (TimeFilter timeFilter : list) {
            dates.add(gson.toJson(timeFilter));
        }
        filterWidget.setDateList(dates);
        refreshDateChips();
        selfLayout();
    }

    /**
     * The remaining TimeFilter chips are serialised again with Gson to rebuild the stored date
     * list.
     */
    private void removeDate(Object item, int adapterPosition) {
        List<Object> adapterData = dateAdapter.getData();
        adapterData.remove(item);
        List<String> taskDates = new ArrayList<>();
        for (int i = 0; i < adapterData.size(); i++) {
            taskDates.add(gson.toJson((TimeFilter) adapterData.get(i)));
        }
        filterWidget.setDateList(taskDates);
        dateAdapter.notifyItemRemoved(adapterPosition);
    }

    /**
     * Member ids are looked up as UserInfo; ids with no record are skipped in the chips but stay
     * in the filter until a chip is removed.
     */
    private void refreshMemberChips() {
        List<Integer> members = filterWidget.getMemberList();
        List<Object> list = new ArrayList<>();
        if (members != null) {
            for (Integer memberId : members) {
                UserInfo userInfo = UserInfoAction.findUserInfo(memberId);
                if (userInfo != null) {
                    list.add(userInfo);
                }
            }
        }
        memberAdapter.setNewInstance(list);
    }

    /**
     * The dialog's list of member ids is stored as given, with no copy or lookup, before the chips
     * are rebuilt.
     */
    private void onMemberChosen(List<Integer> list) {
        filterWidget.setMemberList(list);
        refreshMemberChips();
        selfLayout();
    }

    /**
     * Rebuilds the member ids from the user ids of the chips that are left.
     */
    private void removeMember(Object item, int adapterPosition) {
        List<Object> adapterData = memberAdapter.getData();
        adapterData.remove(item);
        List<Integer> taskMembers = new ArrayList<>();
        for (int i = 0; i < adapterData.size(); i++) {
            taskMembers.add(((UserInfo) adapterData.get(i)).getUserId());
        }
        filterWidget.setMemberList(taskMembers);
        memberAdapter.notifyItemRemoved(adapterPosition);
    }

    /**
     * No lookup here: each stored type becomes a TypeInfo named through Task.getNameByType, so
     * every stored type gets a chip.
     */
    private void refreshTypeChips() {
        List<Integer> types = filterWidget.getTypeList();
        List<Object> list = new ArrayList<>();
        if (types != null) {
            for (Integer type : types) {
                TypeInfo typeInfo = new TypeInfo();
                typeInfo.setType(type);
                typeInfo.setName(Task.getNameByType(type));
                list.add(typeInfo);
            }
        }
        typeAdapter.setNewInstance(list);
    }

    /**
     * Rebuilds the type list from the TypeInfo chips that remain after the clicked one is taken
     * out.
     */
    private void removeType(Object item, int adapterPosition) {
        List<Object> adapterData = typeAdapter.getData();
        adapterData.remove(item);
        List<Integer> taskTypes = new ArrayList<>();
        for (int i = 0; i < adapterData.size(); i++) {
            taskTypes.add(((TypeInfo) adapterData.get(i)).getType());
        }
        filterWidget.setTypeList(taskTypes);
        typeAdapter.notifyItemRemoved(adapterPosition);
    }

    /**
     * Tapping outside the panel fades it out and finishes after 300 ms, leaving the edits unsaved;
     * the close and complete buttons end through here as well.
     */
    @OnClick(R.id.parent_layout)
    void parentLayout() {
        ViewAnimationHelper.getInstance(this).fadeOutAndShow(null, parentLayout);
        DelayUtils.postDelayed(this::finish, 300L);
    }

    /**
     * Close only dismisses; the in-memory filter is dropped with the activity.
     */
    @OnClick(R.id.btn_close)
    void cancel() {
        parentLayout();
    }

    @OnClick(R.id.btn_complete)
    void confirm() {
        // 关闭页面的同时立即刷新小组件内容
        FourQuadrantsManager.widgetSqlCache.put(widgetConfig.getWidgetId() + "", null);
        FilterWidgetAction.saveFilterWidget(filterWidget);
        WidgetUpdater.updateFourQuadrantsWidget(this);
        parentLayout();
    }

    /**
     * Passes the currently selected active projects to the dialog as its starting selection;
     * unknown or inactive ids are not passed on.
     */
    @OnClick(R.id.project_layout)
    void projectLayout() {
        List<Long> projectIds = filterWidget.getProjectList();
        List<Project> list = new ArrayList<>();
        if (projectIds != null) {
            for (Long projectId : projectIds) {
                Project project = ProjectRepository.findActiveProjectById(projectId);
                if (project != null) {
                    list.add(project);
                }
            }
        }
        ProjectFilterChoiceDialog.newInstance(list)
                .setListener(this::onProjectChosen)
                .show(getSupportFragmentManager(), "choice_project");
    }

    /**
     * Only tags that still resolve are given to the dialog as already chosen.
     */
    @OnClick(R.id.tag_layout)
    void tagLayout() {
        List<Long> tags = filterWidget.getTagList();
        List<Tag> list = new ArrayList<>();
        if (tags != null) {
            for (Long tagId : tags) {
                Tag tag = TagActions.findTagById(tagId);
                if (tag != null) {
                    list.add(tag);
                }
            }
        }
        TagChoiceDialog.newInstance(list)
                .setCallback(this::onTagChosen)
                .show(getSupportFragmentManager(), "choice_tag");
    }

    /**
     * Stored JSON entries are parsed back into TimeFilter objects so the dialog opens with the
     * current date choices.
     */
    @OnClick(R.id.date_layout)
    void dateLayout() {
        List<String> dates = filterWidget.getDateList();
        List<TimeFilter> list = new ArrayList<>();
        if (dates != null) {
            for (String dateJson : dates) {
                TimeFilter timeFilter = TimeFilter.fromJson(dateJson);
                if (timeFilter != null) {
                    list.add(timeFilter);
                }
            }
        }
        TimeFilterDialog.newInstance(list)
                .setListener(this::onDateChosen)
                .show(getSupportFragmentManager(), "choice_date");
    }

    /**
     * A null member list becomes an empty one so the dialog always gets a list.
     */
    @OnClick(R.id.member_layout)
    void memberLayout() {
        List<Integer> listMember = filterWidget.getMemberList();
        if (listMember == null) {
            listMember = new ArrayList<>();
        }
        MemberFilterChoiceDialog.newInstance(listMember)
                .setListener(this::onMemberChosen)
                .show(getSupportFragmentManager(), "choice_member");
    }

    /**
     * Types are chosen by display name: stored types are turned into names for the preselection,
     * and the dialog's chosen names are mapped back with Task.getTypeByName.
     */
    @OnClick(R.id.type_layout)
    void typeLayout() {
        List<String> typeList = new ArrayList<>();
        if (filterWidget.getTypeList() != null) {
            for (Integer type : filterWidget.getTypeList()) {
                typeList.add(Task.getNameByType(type));
            }
        }
        List<String> list = new ArrayList<>();
        // Three options are offered, for task, note and habit, in that order; the preselected
        // names from getNameByType must equal these strings to show as checked.
        list.add(getString(R.string.task));
        list.add(MyApplication.getInstance().getString(R.string.note));
        list.add(getString(R.string.habit));
        CommonChoiceDialog.newInstance()
                .setMultiData(list, typeList)
                .setListener(new CommonChoiceDialog.OnChoiceListener() {
                    @Override
                    public void onSingleConfirm(String data, boolean isClick) {
                    }

                    // The type list is fully replaced by the chosen names in the order the dialog
                    // returns them, then the chips are redrawn and SELF mode is set.
                    @Override
                    public void onMultiConfirm(List<String> chosenData, boolean isClick) {
                        List<Integer> taskTypes = new ArrayList<>();
                        for (String chosenName : chosenData) {
                            taskTypes.add(Task.getTypeByName(chosenName));
                        }
                        filterWidget.setTypeList(taskTypes);
                        refreshTypeChips();
                        selfLayout();
                    }

                    @Override
                    public void cancel() {
                    }
                }).show(getSupportFragmentManager(), "choice_type");
    }

    /**
     * Switching mode changes only the mode; the chosen projects, tags, dates, members and types
     * stay in the filter.
     */
    @OnClick(R.id.all_layout)
    void allLayout() {
        filterWidget.setFilterMode(FilterWidget.FILTER_MODE_ALL);
        updateFilterModeView();
    }

    @OnClick(R.id.give_me_layout)
    void giveMeLayout() {
        filterWidget.setFilterMode(FilterWidget.FILTER_MODE_GIVE_ME);
        updateFilterModeView();
    }

    /**
     * Also called by every chooser callback, so picking any criterion in a dialog selects SELF
     * mode and updates the check marks.
     */
    @OnClick(R.id.self_layout)
    void selfLayout() {
        filterWidget.setFilterMode(FilterWidget.FILTER_MODE_SELF);
        updateFilterModeView();
    }
}
