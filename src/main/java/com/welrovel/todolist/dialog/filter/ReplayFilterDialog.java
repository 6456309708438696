/*
 * Shows a filter dialog whose four chip rows (projects, tags, members, levels) and two mode check
 * icons mirror the filter kept in FilterConfig. Each row is rebuilt by a refresh method that reads
 * the stored ids, looks each one up and drops any that no longer resolve. Tapping a section opens
 * a child choice dialog for VIP users only. Its callback writes the new ids to FilterConfig,
 * refreshes the row and calls selfLayout. Removing a chip writes the remaining ids back at once,
 * so FilterConfig is already changed before confirm posts a FilterChangedEvent or cancel simply
 * dismisses.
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

import filter.FilterConfig;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.FilterAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.UserInfoAction;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.dialog.CommonChoiceDialog;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.entity.LevelInfo;
import com.welrovel.todolist.manager.VipUtils;

import event.FilterChangedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ReplayFilterDialog extends DialogFragment {

    private Gson gson;

    /**
     * These view fields are set by ButterKnife.bind in onCreateView and set back to null by the
     * binding's unbind, so they are usable only between those two calls.
     */
    @BindView(R.id.project_list)
    RecyclerView projectList;
    @BindView(R.id.tag_list)
    RecyclerView tagList;
    @BindView(R.id.member_list)
    RecyclerView memberList;
    @BindView(R.id.level_list)
    RecyclerView levelList;

    @BindView(R.id.all_check)
    ImageView allCheck;
    @BindView(R.id.self_check)
    ImageView selfCheck;

    /**
     * Each adapter starts empty in initLists and then holds only the entity objects its refresh
     * method adds (Project, Tag, UserInfo or LevelInfo), which is what the remove handlers cast
     * each item back to.
     */
    private FilterAdapter projectAdapter;
    private FilterAdapter tagAdapter;
    private FilterAdapter memberAdapter;
    private FilterAdapter levelAdapter;

    private ProjectSelectListener projectSelectListener;

    public static ReplayFilterDialog newInstance() {
        return new ReplayFilterDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the window's title area, so the layout's own views fill the whole
        // dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_replay_filter, container, false);
        // Binding must come before initLists, because initLists uses the bound RecyclerViews and
        // ImageViews directly.
        ButterKnife.bind(this, view);
        gson = new Gson();
        initLists();
        return view;
    }

    @Override
    public void onResume() {
        // The window width is set here and not in onCreateView because the dialog window only
        // exists once the dialog is showing. It leaves a margin of ConvertUtils.dp2px(30) subtracted from the
        // screen width ScreenUtils.getScreenWidth().
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // For example, on a 1080-pixel-wide screen where 30 dp is 90 pixels, the dialog becomes
        // 990 pixels wide.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    /**
     * 初始化列表
     */
    private void initLists() {
        // tagList
        tagList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        tagAdapter = new FilterAdapter(new ArrayList<>());
        tagList.setAdapter(tagAdapter);
        tagAdapter.setListener(this::onTagRemoved);

        // projectList
        projectList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        projectAdapter = new FilterAdapter(new ArrayList<>());
        projectList.setAdapter(projectAdapter);
        projectAdapter.setListener(this::onProjectRemoved);

        // memberList
        memberList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        memberAdapter = new FilterAdapter(new ArrayList<>());
        memberList.setAdapter(memberAdapter);
        memberAdapter.setListener(this::onMemberRemoved);

        // levelList
        levelList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        levelAdapter = new FilterAdapter(new ArrayList<>());
        levelList.setAdapter(levelAdapter);
        levelAdapter.setListener(this::onLevelRemoved);

        // The refresh calls come after every adapter is created, because each refresh replaces the
        // data of its adapter.
        refreshCheckIcons();
        refreshTagList();
        refreshProjectList();
        refreshMemberList();
        refreshLevelList();
    }

    /**
     * Both icons are reset to unchecked first, so mode 0 checks only the all icon, mode 2 checks
     * only the self icon, and any other stored value leaves both unchecked.
     */
    private void refreshCheckIcons() {
        allCheck.setImageResource(R.mipmap.ic_not_check);
        selfCheck.setImageResource(R.mipmap.ic_not_check);
        int selectMode = FilterConfig.getSelectMode();
        if (selectMode == 0) {
            allCheck.setImageResource(R.mipmap.ic_check);
        } else if (selectMode == 2) {
            selfCheck.setImageResource(R.mipmap.ic_check);
        }
    }

    /**
     * Each stored int level becomes a LevelInfo chip labelled by Task.getNameByLevel. A null list
     * gives an empty row instead of an exception.
     */
    private void refreshLevelList() {
        List<Integer> levels = FilterConfig.getLevels();
        List<Object> levelList = new ArrayList<>();
        if (levels != null) {
            for (int level : levels) {
                levelList.add(new com.welrovel.todolist.entity.LevelInfo(level, Task.getNameByLevel(level)));
            }
        }
        levelAdapter.setNewInstance(levelList);
    }

    /**
     * Ids whose UserInfo lookup returns null are skipped, so the row can show fewer chips than
     * FilterConfig holds ids. The stored list keeps those ids until a later write replaces it.
     */
    private void refreshMemberList() {
        List<Integer> members = FilterConfig.getMemberIds();
        List<Object> memberList = new ArrayList<>();
        if (members != null) {
            for (Integer member : members) {
                UserInfo userInfo = UserInfoAction.findUserInfo(member);

                if (userInfo != null) {
                    memberList.add(userInfo);
                }
            }
        }
        memberAdapter.setNewInstance(memberList);
    }

    /**
     * Only projects that findActiveProjectById still returns become chips. Stored ids of other
     * projects stay in FilterConfig but are not shown.
     */
    private void refreshProjectList() {
        List<Long> projects = FilterConfig.getProjectIds();
        List<Object> projectList = new ArrayList<>();
        if (projects != null) {
            for (Long projectId : projects) {
                Project project = ProjectRepository.findActiveProjectById(projectId);
                if (project != null) {
                    projectList.add(project);
                }
            }
        }
        projectAdapter.setNewInstance(projectList);
    }

    private void refreshTagList() {
        List<Long> tags = FilterConfig.getTagIds();
        List<Object> tagList = new ArrayList<>();
        if (tags != null) {
            for (Long tagId : tags) {
                Tag tag = TagActions.findTagById(tagId);
                if (tag != null) {
                    tagList.add(tag);
                }
            }
        }
        tagAdapter.setNewInstance(tagList);
    }

    /**
     * Switching to mode 0 has no VIP check, unlike the other sections.
     */
    @OnClick(R.id.all_layout)
    void allLayout() {
        FilterConfig.setSelectMode(0);
        refreshCheckIcons();
    }

    @OnClick(R.id.self_layout)
    void selfLayout() {
        // Non-VIP users only see the tip, and the stored mode and icons stay unchanged. This
        // method is also called after each choice dialog confirms.
        if (VipUtils.isVip()) {
            FilterConfig.setSelectMode(2);
            refreshCheckIcons();
        } else {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    @OnClick(R.id.project_layout)
    void projectLayout() {
        if (VipUtils.isVip()) {
            // The picker's initial selection is rebuilt from the stored ids through the same
            // active-project lookup, so it pre-selects only projects the row also shows.
            List<Long> selectedProjectIds = FilterConfig.getProjectIds();
            List<Project> selectedProjects = new ArrayList<>();
            if (selectedProjectIds != null) {
                for (Long projectId : selectedProjectIds) {
                    Project project = ProjectRepository.findActiveProjectById(projectId);
                    if (project != null) {
                        selectedProjects.add(project);
                    }
                }
            }
            ProjectFilterChoiceDialog.newInstance(selectedProjects)
                    .setListener(this::onProjectsChosen)
                    .show(getChildFragmentManager(), "choice_project");
        } else {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    @OnClick(R.id.tag_layout)
    void tagLayout() {
        if (VipUtils.isVip()) {
            List<Long> selectedTagIds = FilterConfig.getTagIds();
            List<Tag> selectedTags = new ArrayList<>();
            if (selectedTagIds != null) {
                for (Long tagId : selectedTagIds) {
                    Tag tag = TagActions.findTagById(tagId);
                    if (tag != null) {
                        selectedTags.add(tag);
                    }
                }
            }
            // Tags are passed as resolved Tag objects, and onTagsChosen turns the returned list
            // back into ids.
            TagChoiceDialog.newInstance(selectedTags)
                    .setCallback(this::onTagsChosen)
                    .show(getChildFragmentManager(), "choice_tag");
        } else {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    @OnClick(R.id.member_layout)
    void memberLayout() {
        if (VipUtils.isVip()) {
            // Members are handed to the picker as raw ids without a lookup. A null stored list is
            // replaced with an empty one so the picker gets a list.
            List<Integer> selectedMembers = FilterConfig.getMemberIds();
            if (selectedMembers == null) {
                selectedMembers = new ArrayList<>();
            }
            MemberFilterChoiceDialog.newInstance(selectedMembers)
                    .setListener(this::onMembersChosen)
                    .show(getChildFragmentManager(), "choice_member");
        } else {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    @OnClick(R.id.level_layout)
    void levelLayout() {
        if (VipUtils.isVip()) {
            // Stored levels are turned into display names, because setMultiData takes both the
            // options and the already-checked entries as strings.
            List<String> selectLevels = new ArrayList<>();
            if (FilterConfig.getLevels() != null) {
                for (int level : FilterConfig.getLevels()) {
                    selectLevels.add(Task.getNameByLevel(level));
                }
            }
            // These four names are the options in the picker, in this order: high, middle, low,
            // none.
            List<String> levels = new ArrayList<>();
            levels.add(getString(R.string.level_high));
            levels.add(getString(R.string.level_middle));
            levels.add(getString(R.string.level_low));
            levels.add(getString(R.string.level_no));
            CommonChoiceDialog.newInstance().setMultiData(levels, selectLevels)
                    .setListener(new CommonChoiceDialog.OnChoiceListener() {
                        @Override
                        public void onSingleConfirm(String info, boolean isCheck) {

                        }

                        @Override
                        public void onMultiConfirm(List<String> data, boolean isCheckAll) {
                            // The chosen names are mapped back to ints with Task.getLevelByName
                            // before being stored. An empty choice stores an empty list, which
                            // clears the level row.
                            List<Integer> levels = new ArrayList<>();
                            for (String level : data) {
                                levels.add(Task.getLevelByName(level));
                            }
                            FilterConfig.setLevels(levels);
                            refreshLevelList();
                            // This runs the same VIP check and mode switch as tapping the self
                            // row.
                            selfLayout();
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show(getChildFragmentManager(), "choice_level");
        } else {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_tip_filter_title), getString(R.string.vip_tip_filter_content));
        }
    }

    /**
     * A copy of the adapter's list is edited first so the remaining chips give the new id list, then
     * the adapter is told to remove the row. The row is removed by position while the list entry
     * is removed by object, so both must refer to the same chip.
     */
    private void onProjectRemoved(Object item, int position) {
        List<Object> projectList = new ArrayList<>(projectAdapter.getData());
        projectList.remove(item);
        List<Long> projectIds = new ArrayList<>();
        // For example, with chips for projects 5, 7 and 9, removing the chip for 7 at position 1
        // saves [5, 9] and then removes row 1 from the adapter.
        for (int i = 0; i < projectList.size(); i++) {
            Project project = (Project) projectList.get(i);
            projectIds.add(project.getProjectId());
        }
        FilterConfig.setProjectIds(projectIds);
        projectAdapter.removeAt(position);
    }

    /**
     * Same steps as onProjectRemoved, using tag ids.
     */
    private void onTagRemoved(Object item, int position) {
        List<Object> tagList = new ArrayList<>(tagAdapter.getData());
        tagList.remove(item);
        List<Long> tagIds = new ArrayList<>();
        for (int i = 0; i < tagList.size(); i++) {
            Tag tag = (Tag) tagList.get(i);
            tagIds.add(tag.getTagId());
        }
        FilterConfig.setTagIds(tagIds);
        tagAdapter.removeAt(position);
    }

    /**
     * Same steps as onProjectRemoved. Member ids are Integer values from UserInfo.getUserId.
     */
    private void onMemberRemoved(Object item, int position) {
        List<Object> memberList = new ArrayList<>(memberAdapter.getData());
        memberList.remove(item);
        List<Integer> memberIds = new ArrayList<>();
        for (int i = 0; i < memberList.size(); i++) {
            UserInfo userInfo = (UserInfo) memberList.get(i);
            memberIds.add(userInfo.getUserId());
        }
        FilterConfig.setMemberIds(memberIds);
        memberAdapter.removeAt(position);
    }

    /**
     * Same steps as onProjectRemoved. The stored value is each LevelInfo's int level, not its
     * display name.
     */
    private void onLevelRemoved(Object item, int position) {
        List<Object> levelList = new ArrayList<>(levelAdapter.getData());
        levelList.remove(item);
        List<Integer> levels = new ArrayList<>();
        for (int i = 0; i < levelList.size(); i++) {
            com.welrovel.todolist.entity.LevelInfo levelInfo = (com.welrovel.todolist.entity.LevelInfo) levelList.get(i);
            levels.add(levelInfo.getLevel());
        }
        FilterConfig.setLevels(levels);
        levelAdapter.removeAt(position);
    }

    /**
     * The picker's result replaces the stored ids as a whole, so an empty result clears the
     * project filter. The refresh then shows the result through the active-project lookup.
     */
    private void onProjectsChosen(List<Project> projectList) {
        List<Long> projectIds = new ArrayList<>();

        for (Project project : projectList) {
            projectIds.add(project.getProjectId());
        }

        FilterConfig.setProjectIds(projectIds);
        refreshProjectList();
        selfLayout();
    }

    /**
     * Same steps as onProjectsChosen, using tag ids.
     */
    private void onTagsChosen(List<Tag> tagList) {
        List<Long> tagIds = new ArrayList<>();
        for (int i = 0; i < tagList.size(); i++) {
            Tag tag = tagList.get(i);
            tagIds.add(tag.getTagId());
        }
        FilterConfig.setTagIds(tagIds);
        refreshTagList();
        selfLayout();
    }

    private void onMembersChosen(List<Integer> memberList) {
        // The list from the picker is stored as given, and the refresh then drops ids without a
        // UserInfo record from the row only.
        FilterConfig.setMemberIds(memberList);
        refreshMemberList();
        selfLayout();
    }

    @OnClick(R.id.btn_close)
    void cancel() {
        // Closing does not undo changes, because every selection and removal has already been
        // written to FilterConfig.
        dismissDialog();
    }

    @OnClick(R.id.btn_complete)
    void confirm() {
        // 发出事件
        EventBus.getDefault().post(new FilterChangedEvent());
        // The event is posted before dismissing, so listeners can read the current FilterConfig
        // while the dialog is closing.
        dismissDialog();
    }

    private void dismissDialog() {
        dismiss();
    }

    public ReplayFilterDialog setProjectSelectListener(ProjectSelectListener projectSelectListener) {
        this.projectSelectListener = projectSelectListener;
        return this;
    }

    public interface ProjectSelectListener {
        void onProjectSelected(Project project);
    }
}
