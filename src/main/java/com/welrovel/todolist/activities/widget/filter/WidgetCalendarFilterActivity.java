/*
 * Lets the user edit the task filter attached to one home-screen widget, then refreshes that
 * widget. onCreate reads the widget id, a widget type string and a MIUI flag from the intent, and
 * loads the widget's config. It closes at once if there is no config or no current user. Otherwise
 * initViews colours the screen for dark or light mode, loads or creates the FilterWidget, and
 * fills five chip lists: tags, projects, members, types and levels. The mode rows, the choice
 * dialogs and the chip removals all change the in-memory filterWidget. Only confirm() saves it,
 * clears the cached filter SQL and updates the matching widget; closing the screen drops the
 * edits.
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

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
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
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.entity.LevelInfo;
import com.welrovel.todolist.entity.TypeInfo;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.manager.TaskListBuilder;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.widget.WidgetUpdater;

import java.util.ArrayList;
import java.util.List;

public class WidgetCalendarFilterActivity extends AppCompatActivity {

    /**
     * confirm() compares widgetType with these constants. TYPE_MONTH is never compared, so it,
     * null and any other value all reach the month-widget branch.
     */
    public static final String TYPE_CALENDAR = "calendar";

    public static final String TYPE_WEEK = "week";

    public static final String TYPE_MONTH = "month";

    public static final String TYPE_WEEK_TASK = "weekTask";

    @BindView(R.id.title)
    TextView title;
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
    @BindView(R.id.type_title)
    TextView typeTitle;
    @BindView(R.id.type_list)
    RecyclerView typeList;
    @BindView(R.id.project_title)
    TextView projectTitle;
    @BindView(R.id.project_list)
    RecyclerView projectList;
    @BindView(R.id.tag_title)
    TextView tagTitle;
    @BindView(R.id.tag_list)
    RecyclerView tagList;
    @BindView(R.id.member_title)
    TextView memberTitle;
    @BindView(R.id.member_list)
    RecyclerView memberList;
    @BindView(R.id.level_title)
    TextView levelTitle;
    @BindView(R.id.level_list)
    RecyclerView levelList;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.btn_complete)
    ImageView btnComplete;
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;
    @BindView(R.id.top_layout)
    LinearLayout topLayout;
    @BindView(R.id.background)
    LinearLayout background;

    /**
     * Holds every edit made on this screen. The database copy changes only when confirm() calls
     * saveFilterWidget.
     */
    private FilterWidget filterWidget;

    private FilterAdapter typeAdapter;

    private FilterAdapter projectAdapter;

    private FilterAdapter tagAdapter;

    private FilterAdapter memberAdapter;

    private FilterAdapter levelAdapter;

    private WidgetConfig widgetConfig;

    private String widgetType;

    /**
     * Read only in confirm(), and only when widgetType is TYPE_CALENDAR, to choose the MIUI
     * calendar update.
     */
    private boolean fromMiui;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The bar styling and the skin are applied before super.onCreate and setContentView run.
        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), 0);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // With no widget id extra, INVALID_APPWIDGET_ID is looked up. If nothing is found,
            // widgetConfig stays null and the activity takes the closing branch below.
            widgetConfig = WidgetConfigActions.findWidgetConfigByWidgetId(getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
            widgetType = getIntent().getStringExtra("widgetType");
            // Defaults to false when the extra is absent.
            fromMiui = getIntent().getBooleanExtra("miui", false);
        }
        setContentView(R.layout.activity_widget_calendar_filter);
        // Binding must come after setContentView, because the annotated views are looked up in
        // that layout.
        ButterKnife.bind(this);
        // initViews() needs both the widget config and the value from MyApplication.getInstance().getCurrentUser();
        // without either the screen closes.
        if (widgetConfig != null && MyApplication.getInstance().getCurrentUser() != null) {
            initViews();
            LogUtils.d("sssss", 1111);
        } else {
            // On the failure path the app's launcher activity is opened and this screen finishes
            // without touching any filter.
            ActivityUtils.startLauncherActivity();
            finish();
        }
    }

    private void initViews() {
        // Each title, label and icon is recoloured in both branches: white on the dark drawables,
        // black or iconTint on the light ones.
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
            tagTitle.setTextColor(Color.BLACK);
            memberTitle.setTextColor(Color.BLACK);
            levelTitle.setTextColor(Color.BLACK);
        }
        // When no filter is saved for this widget, a fresh one is built with mode ALL. It stays
        // unsaved until confirm().
        filterWidget = FilterWidgetAction.findFilterWidget(widgetConfig.getWidgetId());
        if (filterWidget == null) {
            filterWidget = new FilterWidget();
            filterWidget.setWidgetId(widgetConfig.getWidgetId());
            filterWidget.setFilterMode(FilterWidget.FILTER_MODE_ALL);
        }

        // 标签列表
        tagList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        tagAdapter = new FilterAdapter(new ArrayList<>());
        tagList.setAdapter(tagAdapter);
        // Tapping a chip calls the matching remove method with the chip's item and its position.
        tagAdapter.setListener(this::removeTag);
        // 清单列表
        projectList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        projectAdapter = new FilterAdapter(new ArrayList<>());
        projectList.setAdapter(projectAdapter);
        projectAdapter.setListener(this::removeProject);
        // 分配人列表
        memberList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        memberAdapter = new FilterAdapter(new ArrayList<>());
        memberList.setAdapter(memberAdapter);
        memberAdapter.setListener(this::removeMember);
        // 类型列表
        typeList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        typeAdapter = new FilterAdapter(new ArrayList<>());
        typeList.setAdapter(typeAdapter);
        typeAdapter.setListener(this::removeType);
        // 优先级列表
        levelList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        levelAdapter = new FilterAdapter(new ArrayList<>());
        levelList.setAdapter(levelAdapter);
        levelAdapter.setListener(this::removeLevel);

        // Needs filterWidget and all five adapters set up above. The refresh methods dereference
        // both.
        refreshFilterModeCheck();
        refreshTagList();
        refreshProjectList();
        refreshMemberList();
        refreshTypeList();
        refreshLevelList();
    }

    private void refreshFilterModeCheck() {
        // All three marks are cleared first, so only one row shows checked. A mode other than the
        // three known ones leaves none checked.
        allCheck.setImageResource(R.mipmap.ic_not_check);
        giveMeCheck.setImageResource(R.mipmap.ic_not_check);
        selfCheck.setImageResource(R.mipmap.ic_not_check);

        int filterMode = filterWidget.getFilterMode();
        if (filterMode == FilterWidget.FILTER_MODE_ALL) {
            allCheck.setImageResource(R.mipmap.ic_check);
        } else if (filterMode == FilterWidget.FILTER_MODE_GIVE_ME) {
            giveMeCheck.setImageResource(R.mipmap.ic_check);
        } else if (filterMode == FilterWidget.FILTER_MODE_SELF) {
            selfCheck.setImageResource(R.mipmap.ic_check);
        }
    }

    /**
     * 标签刷新
     */
    private void refreshTagList() {
        // Stored ids that no longer resolve to a tag are left off the chips but stay in
        // filterWidget. They are dropped only when a removal or a new choice rebuilds the id list.
        List<Long> data = filterWidget.getTagList();
        List<Object> list = new ArrayList<>();
        if (data != null) {
            for (Long tagId : data) {
                Tag tag = TagActions.findTagById(tagId);
                if (tag != null) {
                    list.add(tag);
                }
            }
        }
        tagAdapter.setNewInstance(list);
    }

    /**
     * 清单刷新
     */
    private void refreshProjectList() {
        List<Long> data = filterWidget.getProjectList();
        List<Object> list = new ArrayList<>();
        if (data != null) {
            for (Long projectId : data) {
                // Only active projects are shown. An id whose project is not active is hidden the
                // same way as a missing one.
                Project project = ProjectRepository.findActiveProjectById(projectId);
                if (project != null) {
                    list.add(project);
                }
            }
        }
        projectAdapter.setNewInstance(list);
    }

    /**
     * 分配人
     */
    private void refreshMemberList() {
        List<Integer> data = filterWidget.getMemberList();
        List<Object> list = new ArrayList<>();
        if (data != null) {
            for (Integer userId : data) {
                UserInfo userInfo = UserInfoAction.findUserInfo(userId);
                if (userInfo != null) {
                    list.add(userInfo);
                }
            }
        }
        memberAdapter.setNewInstance(list);
    }

    /**
     * 类型
     */
    private void refreshTypeList() {
        List<Integer> data = filterWidget.getTypeList();
        List<Object> list = new ArrayList<>();
        if (data != null) {
            for (Integer type : data) {
                // Types and levels need no database lookup: the chip label is built from the
                // stored code through Task's name helpers.
                TypeInfo typeInfo = new TypeInfo();
                typeInfo.setType(type);
                typeInfo.setName(Task.getNameByType(type));
                list.add(typeInfo);
            }
        }
        typeAdapter.setNewInstance(list);
    }

    /**
     * 优先级
     */
    private void refreshLevelList() {
        List<Integer> data = filterWidget.getLevelList();
        List<Object> list = new ArrayList<>();
        if (data != null) {
            for (Integer level : data) {
                // Each stored level becomes a LevelInfo holding the level code and its display
                // name.
                LevelInfo levelInfo = new LevelInfo(level, Task.getNameByLevel(level));
                list.add(levelInfo);
            }
        }
        levelAdapter.setNewInstance(list);
    }

    @OnClick(R.id.all_layout)
    void allLayout() {
        // The three mode handlers only change the mode and the check marks. The chip lists are
        // left as they are.
        filterWidget.setFilterMode(FilterWidget.FILTER_MODE_ALL);
        refreshFilterModeCheck();
    }

    @OnClick(R.id.give_me_layout)
    void giveMeLayout() {
        filterWidget.setFilterMode(FilterWidget.FILTER_MODE_GIVE_ME);
        refreshFilterModeCheck();
    }

    @OnClick(R.id.self_layout)
    void selfLayout() {
        filterWidget.setFilterMode(FilterWidget.FILTER_MODE_SELF);
        refreshFilterModeCheck();
    }

    @OnClick(R.id.member_layout)
    void memberLayout() {
        // A null stored list is replaced by an empty one before it is passed to the dialog, but
        // filterWidget itself is not changed here.
        List<Integer> list = filterWidget.getMemberList();
        if (list == null) {
            list = new ArrayList<>();
        }
        MemberFilterChoiceDialog.newInstance(list)
                .setListener(this::onMembersChosen)
                .show(getSupportFragmentManager(), "choice_member");
    }

    @OnClick(R.id.tag_layout)
    void tagLayout() {
        // The current ids are resolved to Tag objects so the dialog can show them as already
        // chosen. Unresolvable ids are skipped.
        List<Long> list = filterWidget.getTagList();
        List<Tag> tags = new ArrayList<>();
        if (list != null) {
            for (Long tagId : list) {
                Tag tag = TagActions.findTagById(tagId);
                if (tag != null) {
                    tags.add(tag);
                }
            }
        }

        TagChoiceDialog.newInstance(tags)
                .setCallback(this::onTagsChosen)
                .show(getSupportFragmentManager(), "choice_tag");
    }

    @OnClick(R.id.project_layout)
    void projectLayout() {
        List<Long> list = filterWidget.getProjectList();
        List<Project> projectList = new ArrayList<>();
        if (list != null) {
            for (Long projectId : list) {
                Project project = ProjectRepository.findActiveProjectById(projectId);
                if (project != null) {
                    projectList.add(project);
                }
            }
        }

        ProjectFilterChoiceDialog.newInstance(projectList)
                .setListener(this::onProjectsChosen)
                .show(getSupportFragmentManager(), "choice_project");
    }

    @OnClick(R.id.type_layout)
    void typeLayout() {
        // The multi-choice dialog works on display strings, so the current type codes are turned
        // into names for preselection. onMultiConfirm maps the chosen names back with
        // Task.getTypeByName.
        List<String> list = new ArrayList<>();
        if (filterWidget.getTypeList() != null) {
            for (Integer type : filterWidget.getTypeList()) {
                list.add(Task.getNameByType(type));
            }
        }

        // Offers the task, note and habit names, in that order.
        List<String> types = new ArrayList<>();
        types.add(getString(R.string.task));
        types.add(getString(R.string.note));
        types.add(getString(R.string.habit));
        CommonChoiceDialog.newInstance()
                .setMultiData(types, list).setListener(new CommonChoiceDialog.OnChoiceListener() {
                    @Override
                    public void onSingleConfirm(String content, boolean notify) {
                    }

                    @Override
                    public void onMultiConfirm(List<String> contentList, boolean notify) {
                        List<Integer> data = new ArrayList<>();
                        for (String s : contentList) {
                            data.add(Task.getTypeByName(s));
                        }
                        // The chosen types replace the whole stored type list, even when nothing
                        // was chosen.
                        filterWidget.setTypeList(data);
                        refreshTypeList();
                        // Confirming any type choice also switches the mode to SELF and updates
                        // the check marks. The tag, project, member and level choices do the same.
                        selfLayout();
                    }

                    @Override
                    public void cancel() {
                    }
                }).show(getSupportFragmentManager(), "choice_type");
    }

    @OnClick(R.id.level_layout)
    void levelLayout() {
        // The priority filter opens only for VIP users. Others see a tip dialog, and the filter is
        // left unchanged.
        if (VipUtils.isVip()) {
            List<String> list = new ArrayList<>();
            if (filterWidget.getLevelList() != null) {
                for (Integer level : filterWidget.getLevelList()) {
                    list.add(Task.getNameByLevel(level));
                }
            }

            // Offers high, middle, low and no priority. Each chosen name is turned back into a
            // level code with Task.getLevelByName.
            List<String> levels = new ArrayList<>();
            levels.add(getString(R.string.level_high));
            levels.add(getString(R.string.level_middle));
            levels.add(getString(R.string.level_low));
            levels.add(getString(R.string.level_no));
            CommonChoiceDialog.newInstance().setMultiData(levels, list)
                    .setListener(new CommonChoiceDialog.OnChoiceListener() {
                        @Override
                        public void onSingleConfirm(String content, boolean notify) {
                        }

                        @Override
                        public void onMultiConfirm(List<String> contentList, boolean notify) {
                            List<Integer> data = new ArrayList<>();
                            for (String s : contentList) {
                                data.add(Task.getLevelByName(s));
                            }
                            filterWidget.setLevelList(data);
                            refreshLevelList();
                            selfLayout();
                        }

                        @Override
                        public void cancel() {
                        }
                    }).show(getSupportFragmentManager(), "choice_level");
        } else {
            VipUtils.showVipTip(this, getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    @OnClick(R.id.btn_complete)
    void confirm() {
        // 刷新配置缓存
        TaskListBuilder.filterSqlCache.put(widgetConfig.getWidgetId(), null);
        FilterWidgetAction.saveFilterWidget(filterWidget);
        // 更新小组件
        if (TYPE_CALENDAR.equals(widgetType)) {
            if (fromMiui) {
                // 刷新小米日历小组件
                WidgetUpdater.updateMiuiCalendarWidget(this);
            } else {
                // 刷新日历小组件
                WidgetUpdater.updateCalendarWidget(this);
            }
        } else if (TYPE_WEEK.equals(widgetType)) {
            // 周计划小组件
            WidgetUpdater.updateWeekWidget(this);
        } else if (TYPE_WEEK_TASK.equals(widgetType)) {
            // 周计划小组件
            WidgetUpdater.updateWeekTaskWidget(this);
        } else {
            // 月历小组件
            WidgetUpdater.updateMonthWidget(this);
        }
        // Closing runs only after the save and the widget update have been started.
        parentLayout();
    }

    @OnClick(R.id.btn_close)
    void cancel() {
        // The close button saves nothing, so every edit held in filterWidget is discarded.
        parentLayout();
    }

    @OnClick(R.id.parent_layout)
    void parentLayout() {
        ViewAnimationHelper.getInstance(this).fadeOutAndShow(null, parentLayout);
        // finish runs 300 ms after the fade starts, so the fade can be seen before the activity
        // closes.
        DelayUtils.runDelayed(this::finish, 300L);
    }

    /**
     * 移除标签
     *
     * @param data     标签数据
     * @param position 索引
     */
    private void removeTag(Object data, int position) {
        // A copy of the adapter's list is edited and the id list is rebuilt from what is left, so
        // the stored filter matches the chips on screen.
        List<Object> list = new ArrayList<>(tagAdapter.getData());
        // remove(Object) drops the first element equal to data from the copy. The loop then casts
        // every remaining element to Tag, so the adapter must hold only Tag items.
        list.remove(data);
        List<Long> tags = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            tags.add(((Tag) list.get(i)).getTagId());
        }
        filterWidget.setTagList(tags);
        // removeAt then takes the row out of the adapter's own list by its position.
        tagAdapter.removeAt(position);
    }

    /**
     * 移除清单
     *
     * @param data     清单数据
     * @param position 索引
     */
    private void removeProject(Object data, int position) {
        // Same pattern as removeTag: the adapter list is copied, the tapped item is taken out, and
        // the stored project ids are rebuilt from what is left.
        List<Object> list = new ArrayList<>(projectAdapter.getData());
        list.remove(data);
        List<Long> projects = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            projects.add(((Project) list.get(i)).getProjectId());
        }
        filterWidget.setProjectList(projects);
        projectAdapter.removeAt(position);
    }

    /**
     * 移除分配人
     *
     * @param data     分配人数据
     * @param position 索引
     */
    private void removeMember(Object data, int position) {
        // Rebuilding from the shown items also drops ids that did not resolve when the list was
        // refreshed.
        List<Object> list = new ArrayList<>(memberAdapter.getData());
        list.remove(data);
        List<Integer> members = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            members.add(((UserInfo) list.get(i)).getUserId());
        }
        filterWidget.setMemberList(members);
        memberAdapter.removeAt(position);
    }

    /**
     * 移除类型
     * @param data 数据
     * @param position 索引
     */
    private void removeType(Object data, int position) {
        // Type codes are read back from the remaining TypeInfo chips. Removing a chip does not
        // change the filter mode.
        List<Object> list = new ArrayList<>(typeAdapter.getData());
        list.remove(data);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            types.add(((TypeInfo) list.get(i)).getType());
        }
        filterWidget.setTypeList(types);
        typeAdapter.removeAt(position);
    }

    /**
     * 移除优先级
     * @param data 数据
     * @param position 索引
     */
    private void removeLevel(Object data, int position) {
        // Level codes are read back from the remaining LevelInfo chips before the tapped row is
        // removed by its position.
        List<Object> list = new ArrayList<>(levelAdapter.getData());
        list.remove(data);
        List<Integer> levels = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            levels.add(((LevelInfo) list.get(i)).getLevel());
        }
        filterWidget.setLevelList(levels);
        levelAdapter.removeAt(position);
    }

    private void onTagsChosen(List<Tag> tags) {
        // The chosen tags replace the stored list completely. refreshTagList then resolves the ids
        // again for display.
        List<Long> data = new ArrayList<>();
        for (Tag tag : tags) {
            data.add(tag.getTagId());
        }
        filterWidget.setTagList(data);
        refreshTagList();
        selfLayout();
    }

    private void onProjectsChosen(List<Project> projects) {
        // Stores only the ids. refreshProjectList shows just the chosen projects that are still
        // active.
        List<Long> data = new ArrayList<>();
        for (Project project : projects) {
            data.add(project.getProjectId());
        }
        filterWidget.setProjectList(data);
        refreshProjectList();
        selfLayout();
    }

    private void onMembersChosen(List<Integer> memberIds) {
        // The dialog returns user ids directly, and they are stored as given before the member
        // chips are refreshed.
        filterWidget.setMemberList(memberIds);
        refreshMemberList();
        selfLayout();
    }
}
