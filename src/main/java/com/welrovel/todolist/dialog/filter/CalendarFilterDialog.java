/*
 * Edits the current user's calendar filter in one in-memory FilterCalendar, which initViews loads
 * when the view is created. Each category (type, project, tag, member, level) has a wrapping chip
 * list backed by a FilterAdapter, and the refresh methods turn stored ids into chip objects. The
 * pickers opened from each row write ids back, refresh the chips and switch the mode to SELF,
 * while removing a chip rewrites the stored ids from the chips that remain. The three mode rows
 * only change the mode. Nothing reaches the database until confirm; cancel just closes and drops
 * the edits.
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.FilterAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.UserInfoAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.database.entity.filter.FilterCalendar;
import com.welrovel.todolist.dialog.CommonChoiceDialog;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.entity.LevelInfo;
import com.welrovel.todolist.entity.TypeInfo;
import com.welrovel.todolist.manager.CalendarManager;
import com.welrovel.todolist.manager.VipUtils;

import base.BaseDialog;

import event.CalendarUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历筛选：全部、指派给我、或按类型、清单、标签、分配人与优先级筛选（与日历小组件的筛选相同）。
 * Changes stay in memory until confirm saves the current user's FilterCalendar row, which
 * filter.CalendarFilter reads, and makes the calendar rebuild its filter.
 */
public class CalendarFilterDialog extends BaseDialog {

    @BindView(R.id.all_check)
    ImageView allCheck;
    @BindView(R.id.give_me_check)
    ImageView giveMeCheck;
    @BindView(R.id.self_check)
    ImageView selfCheck;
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

    /**
     * Set in initViews during onCreateView, so every click handler and callback assumes the view
     * has been created.
     */
    private FilterCalendar filterCalendar;

    private FilterAdapter typeAdapter;

    private FilterAdapter projectAdapter;

    private FilterAdapter tagAdapter;

    private FilterAdapter memberAdapter;

    private FilterAdapter levelAdapter;

    public static CalendarFilterDialog newInstance() {
        return new CalendarFilterDialog();
    }

    /**
     * The current user's row, or a new unsaved one in mode 0 when none is stored yet.
     */
    private static FilterCalendar loadFilter() {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // findFirst gives null when the user has no row yet, which the branch below handles.
        FilterCalendar filter = LitePal.where("userId = ?", String.valueOf(userId)).findFirst(FilterCalendar.class);
        if (filter == null) {
            filter = new FilterCalendar();
            filter.setUserId(userId);
            filter.setFilterMode(FilterCalendar.FILTER_MODE_ALL);
        }
        return filter;
    }

    /**
     * Chips wrap row by row. The adapter starts empty and is filled by the matching refresh
     * method, and the listener is called with the tapped chip's data and position.
     */
    private FilterAdapter initChipList(RecyclerView list, FilterAdapter.OnItemClickListener removeListener) {
        list.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        FilterAdapter adapter = new FilterAdapter(new ArrayList<>());
        list.setAdapter(adapter);
        adapter.setListener(removeListener);
        return adapter;
    }

    private void initViews() {
        filterCalendar = loadFilter();
        // The adapters must exist before the refresh calls below, which fill them.
        tagAdapter = initChipList(tagList, this::removeTag);
        projectAdapter = initChipList(projectList, this::removeProject);
        memberAdapter = initChipList(memberList, this::removeMember);
        typeAdapter = initChipList(typeList, this::removeType);
        levelAdapter = initChipList(levelList, this::removeLevel);

        refreshFilterModeCheck();
        refreshTagList();
        refreshProjectList();
        refreshMemberList();
        refreshTypeList();
        refreshLevelList();
    }

    private void refreshFilterModeCheck() {
        // All three ticks are cleared first so at most one shows; a mode other than these three
        // leaves none ticked.
        allCheck.setImageResource(R.mipmap.ic_not_check);
        giveMeCheck.setImageResource(R.mipmap.ic_not_check);
        selfCheck.setImageResource(R.mipmap.ic_not_check);
        int filterMode = filterCalendar.getFilterMode();
        if (filterMode == FilterCalendar.FILTER_MODE_ALL) {
            allCheck.setImageResource(R.mipmap.ic_check);
        } else if (filterMode == FilterCalendar.FILTER_MODE_GIVE_ME) {
            giveMeCheck.setImageResource(R.mipmap.ic_check);
        } else if (filterMode == FilterCalendar.FILTER_MODE_SELF) {
            selfCheck.setImageResource(R.mipmap.ic_check);
        }
    }

    /**
     * Ids whose tag no longer exists are left out of the chips but stay stored until the list is
     * rewritten.
     */
    private void refreshTagList() {
        tagAdapter.setNewInstance(new ArrayList<>(storedTags()));
    }

    /**
     * Resolves each stored tag id and skips ids with no tag; a null list gives an empty result.
     * Also used to preselect tags in the picker.
     */
    private List<Tag> storedTags() {
        List<Tag> tags = new ArrayList<>();
        if (filterCalendar.getTagList() != null) {
            for (Long tagId : filterCalendar.getTagList()) {
                Tag tag = TagActions.findTagById(tagId);
                if (tag != null) {
                    tags.add(tag);
                }
            }
        }
        return tags;
    }

    private void refreshProjectList() {
        projectAdapter.setNewInstance(new ArrayList<>(storedProjects()));
    }

    /**
     * The stored projects that are still active.
     */
    private List<Project> storedProjects() {
        List<Project> projects = new ArrayList<>();
        if (filterCalendar.getProjectList() != null) {
            for (Long projectId : filterCalendar.getProjectList()) {
                // An id whose project is not found as active is skipped; for example, stored [4,
                // 8] with project 8 no longer active shows only 4, while 8 stays stored.
                Project project = ProjectRepository.findActiveProjectById(projectId);
                if (project != null) {
                    projects.add(project);
                }
            }
        }
        return projects;
    }

    private void refreshMemberList() {
        // Same pattern as tags: unknown user ids are skipped, and the list is typed as Object to
        // match the adapter.
        List<Object> list = new ArrayList<>();
        if (filterCalendar.getMemberList() != null) {
            for (Integer userId : filterCalendar.getMemberList()) {
                UserInfo userInfo = UserInfoAction.findUserInfo(userId);
                if (userInfo != null) {
                    list.add(userInfo);
                }
            }
        }
        memberAdapter.setNewInstance(list);
    }

    private void refreshTypeList() {
        List<Object> list = new ArrayList<>();
        if (filterCalendar.getTypeList() != null) {
            // Types need no lookup, so every stored type becomes a chip named by
            // Task.getNameByType.
            for (Integer type : filterCalendar.getTypeList()) {
                TypeInfo typeInfo = new TypeInfo();
                typeInfo.setType(type);
                typeInfo.setName(Task.getNameByType(type));
                list.add(typeInfo);
            }
        }
        typeAdapter.setNewInstance(list);
    }

    private void refreshLevelList() {
        List<Object> list = new ArrayList<>();
        if (filterCalendar.getLevelList() != null) {
            for (Integer level : filterCalendar.getLevelList()) {
                // Likewise, every stored level becomes a chip with its display name.
                list.add(new LevelInfo(level, Task.getNameByLevel(level)));
            }
        }
        levelAdapter.setNewInstance(list);
    }

    @OnClick(R.id.all_layout)
    void allLayout() {
        // Mode rows change only the mode; the category lists stay in the filter untouched.
        filterCalendar.setFilterMode(FilterCalendar.FILTER_MODE_ALL);
        refreshFilterModeCheck();
    }

    @OnClick(R.id.give_me_layout)
    void giveMeLayout() {
        filterCalendar.setFilterMode(FilterCalendar.FILTER_MODE_GIVE_ME);
        refreshFilterModeCheck();
    }

    @OnClick(R.id.self_layout)
    void selfLayout() {
        filterCalendar.setFilterMode(FilterCalendar.FILTER_MODE_SELF);
        refreshFilterModeCheck();
    }

    @OnClick(R.id.member_layout)
    void memberLayout() {
        // A missing list is replaced by an empty one for the picker only; it is stored only when
        // the picker confirms.
        List<Integer> list = filterCalendar.getMemberList();
        if (list == null) {
            list = new ArrayList<>();
        }
        MemberFilterChoiceDialog.newInstance(list)
                .setListener(this::onMembersChosen)
                .show(getChildFragmentManager(), "choice_member");
    }

    @OnClick(R.id.tag_layout)
    void tagLayout() {
        // The picker preselects the tags that still exist, taken from storedTags.
        TagChoiceDialog.newInstance(storedTags())
                .setCallback(this::onTagsChosen)
                .show(getChildFragmentManager(), "choice_tag");
    }

    @OnClick(R.id.project_layout)
    void projectLayout() {
        ProjectFilterChoiceDialog.newInstance(storedProjects())
                .setListener(this::onProjectsChosen)
                .show(getChildFragmentManager(), "choice_project");
    }

    /**
     * The choices are the localized type names, mapped back with Task.getTypeByName.
     */
    @OnClick(R.id.type_layout)
    void typeLayout() {
        // Stored types are turned into names so the picker can tick them.
        List<String> chosen = new ArrayList<>();
        if (filterCalendar.getTypeList() != null) {
            for (Integer type : filterCalendar.getTypeList()) {
                chosen.add(Task.getNameByType(type));
            }
        }
        List<String> types = new ArrayList<>();
        types.add(getString(R.string.task));
        types.add(getString(R.string.note));
        types.add(getString(R.string.habit));
        chooseNames(types, chosen, "choice_type", contentList -> {
            List<Integer> data = new ArrayList<>();
            for (String s : contentList) {
                data.add(Task.getTypeByName(s));
            }
            filterCalendar.setTypeList(data);
            refreshTypeList();
            // Choosing any category switches the mode to SELF; for example, in ALL mode, picking
            // Note stores Note's type in typeList and ticks the self row.
            selfLayout();
        });
    }

    /**
     * As in the widget filter, choosing levels is for members; stored levels can still be shown
     * and removed.
     */
    @OnClick(R.id.level_layout)
    void levelLayout() {
        // A non-member sees the tip, and the level list stays as it is.
        if (!VipUtils.isVip()) {
            // The cast assumes the host activity is an AppCompatActivity.
            VipUtils.showVipTip((AppCompatActivity) getActivity(), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
            return;
        }
        List<String> chosen = new ArrayList<>();
        if (filterCalendar.getLevelList() != null) {
            for (Integer level : filterCalendar.getLevelList()) {
                chosen.add(Task.getNameByLevel(level));
            }
        }
        List<String> levels = new ArrayList<>();
        levels.add(getString(R.string.level_high));
        levels.add(getString(R.string.level_middle));
        levels.add(getString(R.string.level_low));
        levels.add(getString(R.string.level_no));
        chooseNames(levels, chosen, "choice_level", contentList -> {
            List<Integer> data = new ArrayList<>();
            for (String s : contentList) {
                // Each chosen name maps back to its level number through Task.getLevelByName.
                data.add(Task.getLevelByName(s));
            }
            filterCalendar.setLevelList(data);
            refreshLevelList();
            selfLayout();
        });
    }

    /**
     * A multiple choice among the names, the chosen ones ticked; confirming hands the choice on.
     */
    private void chooseNames(List<String> names, List<String> chosen, String tag, NamesListener listener) {
        // Only the multiple-choice confirm is forwarded; the single-choice and cancel callbacks do
        // nothing, so cancelling the picker leaves the filter unchanged.
        CommonChoiceDialog.newInstance().setMultiData(names, chosen)
                .setListener(new CommonChoiceDialog.OnChoiceListener() {
                    @Override
                    public void onSingleConfirm(String content, boolean notify) {
                    }

                    @Override
                    public void onMultiConfirm(List<String> contentList, boolean notify) {
                        listener.onChosen(contentList);
                    }

                    @Override
                    public void cancel() {
                    }
                }).show(getChildFragmentManager(), tag);
    }

    /**
     * Receives the chosen names; typeLayout and levelLayout map them back to numbers.
     */
    private interface NamesListener {
        void onChosen(List<String> names);
    }

    /**
     * Saves the filter, drops the calendar's cached filter clause and asks the calendar pages to
     * redraw.
     */
    @OnClick(R.id.confirm_btn)
    void confirm() {
        // Inserts the row on its first save, when loadFilter had created it, and updates it
        // otherwise.
        filterCalendar.save();
        // The cached clause is cleared before the event is posted, so the calendar rebuilds it
        // from the row just saved.
        CalendarManager.clearFilterSql();
        EventBus.getDefault().post(new CalendarUpdateEvent());
        dismissIfShowing();
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        // Edits are discarded simply by not saving; the next opening reloads the stored row.
        dismissIfShowing();
    }

    private void dismissIfShowing() {
        // Dismisses only when a dialog exists and is showing, and otherwise does nothing.
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }

    /**
     * Takes the chip out of the adapter's list and returns the ids of the chips that stay.
     */
    private <T> List<T> removeChip(FilterAdapter adapter, Object data, ChipId<T> chipId) {
        // The adapter's own list is changed in place, so the caller only has to notify the
        // removal. For example, chips for tags 3, 7 and 9 with 7 removed return [3, 9]. Ids that
        // were skipped at refresh because their object was gone are lost here, since the result is
        // built from the chips.
        List<Object> list = adapter.getData();
        list.remove(data);
        List<T> ids = new ArrayList<>();
        for (Object item : list) {
            ids.add(chipId.of(item));
        }
        return ids;
    }

    /**
     * Maps a chip object back to the id kept in FilterCalendar.
     */
    private interface ChipId<T> {
        T of(Object item);
    }

    private void removeTag(Object data, int position) {
        // The cast must match the chip type that refreshTagList put in this adapter.
        filterCalendar.setTagList(removeChip(tagAdapter, data, item -> ((Tag) item).getTagId()));
        // Position is the one the adapter passed; the data is already removed, so this only tells
        // the list to animate the chip out.
        tagAdapter.notifyItemRemoved(position);
    }

    private void removeProject(Object data, int position) {
        filterCalendar.setProjectList(removeChip(projectAdapter, data, item -> ((Project) item).getProjectId()));
        projectAdapter.notifyItemRemoved(position);
    }

    private void removeMember(Object data, int position) {
        filterCalendar.setMemberList(removeChip(memberAdapter, data, item -> ((UserInfo) item).getUserId()));
        memberAdapter.notifyItemRemoved(position);
    }

    private void removeType(Object data, int position) {
        filterCalendar.setTypeList(removeChip(typeAdapter, data, item -> ((TypeInfo) item).getType()));
        typeAdapter.notifyItemRemoved(position);
    }

    private void removeLevel(Object data, int position) {
        filterCalendar.setLevelList(removeChip(levelAdapter, data, item -> ((LevelInfo) item).getLevel()));
        levelAdapter.notifyItemRemoved(position);
    }

    private void onTagsChosen(List<Tag> tags) {
        // The choice replaces the stored ids wholesale; an empty choice stores an empty list.
        List<Long> data = new ArrayList<>();
        for (Tag tag : tags) {
            data.add(tag.getTagId());
        }
        filterCalendar.setTagList(data);
        refreshTagList();
        selfLayout();
    }

    private void onProjectsChosen(List<Project> projects) {
        List<Long> data = new ArrayList<>();
        for (Project project : projects) {
            data.add(project.getProjectId());
        }
        filterCalendar.setProjectList(data);
        refreshProjectList();
        selfLayout();
    }

    private void onMembersChosen(List<Integer> memberIds) {
        // Member ids are stored as the picker returns them, with no lookup.
        filterCalendar.setMemberList(memberIds);
        refreshMemberList();
        selfLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the no-title style applies when the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_calendar_filter, container, false);
        ButterKnife.bind(this, view);
        // initViews needs the bound views, so it must follow ButterKnife.bind.
        initViews();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Screen width less 30dp; for example, a 1080px screen at density 3 gives 990px.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }
}
