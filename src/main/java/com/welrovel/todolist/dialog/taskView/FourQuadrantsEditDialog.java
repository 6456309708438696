/*
 * Lets the user edit one quadrant of a four-quadrant task view: its name and its filters by
 * priority level, tag, project, time range and member. initViews loads or creates the
 * FourQuadrants record for the index and then fills five flexbox RecyclerViews through the load
 * methods. Each load method turns stored ids or JSON strings back into display objects and drops
 * those that do not resolve. Each chooser callback or chip removal rewrites one list on the
 * record, clears this quadrant's cached filter in FourQuadrantsManager and redraws that row. Only
 * confirm writes the record and name through FourQuadrantsAction, and only for VIP users.
 */
package com.welrovel.todolist.dialog.taskView;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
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
import com.welrovel.todolist.database.action.FourQuadrantsAction;
import com.welrovel.todolist.database.entity.FourQuadrants;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.dialog.filter.LevelFilterDialog;
import com.welrovel.todolist.dialog.filter.MemberFilterChoiceDialog;
import com.welrovel.todolist.dialog.filter.ProjectFilterChoiceDialog;
import com.welrovel.todolist.dialog.filter.TimeFilterDialog;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.entity.LevelInfo;
import com.welrovel.todolist.entity.TimeFilter;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.FourQuadrantsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the filter settings and name of one quadrant, selected by index 0 to 3, and keeps every
 * change on an in-memory FourQuadrants until confirm() saves it. The index is kept in the saved
 * state, so a recreated dialog shows the same quadrant again.
 */
public class FourQuadrantsEditDialog extends DialogFragment {

    @BindView(R.id.level_list)
    RecyclerView levelList;
    @BindView(R.id.project_list)
    RecyclerView projectList;
    @BindView(R.id.tag_list)
    RecyclerView tagList;
    @BindView(R.id.member_list)
    RecyclerView memberList;
    @BindView(R.id.date_list)
    RecyclerView dateList;
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.btn_clear)
    ImageView btnClear;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.all_icon)
    ImageView allIcon;

    /**
     * Bundle key under which onSaveInstanceState stores the quadrant index and onCreate reads it
     * back.
     */
    private static final String KEY_QUADRANT = "quadrant";

    /**
     * One adapter per filter row, all created in initViews; each holds display objects (LevelInfo,
     * Tag, Project, TimeFilter, UserInfo) rather than the ids kept on quadrants.
     */
    private FilterAdapter levelAdapter, tagAdapter, projectAdapter, dateAdapter, memberAdapter;

    /**
     * Record being edited, set in initViews from FourQuadrantsAction.findOrCreateQuadrant and
     * changed in place by every selection and removal handler, so it must exist before any click
     * handler runs.
     */
    private FourQuadrants quadrants;

    /**
     * Created in onCreateView before initViews and used to turn TimeFilter objects back into the
     * JSON strings kept in the date list.
     */
    private Gson gson;

    /**
     * Quadrant index, expected to be 0 to 3; any other value leaves the title and icon unset and
     * makes clearFilterCache clear nothing.
     */
    private int quadrant;

    /**
     * Optional callback run after a successful save in confirm; it may stay null.
     */
    private CompleteListener completeListener;

    /**
     * Used by the framework when it recreates the dialog; the quadrant index then comes from the
     * saved state.
     */
    public FourQuadrantsEditDialog() {
    }

    /**
     * The index passed here survives recreation only through onSaveInstanceState.
     */
    public FourQuadrantsEditDialog(int quadrant) {
        this.quadrant = quadrant;
    }

    private void closeDialog() {
        dismiss();
    }

    public static FourQuadrantsEditDialog newInstance(int quadrant) {
        return new FourQuadrantsEditDialog(quadrant);
    }

    /**
     * Rebuilds the date chips from the JSON strings on quadrants. A null list gives an empty row,
     * and strings for which TimeFilter.fromJson returns null are skipped, so they stay stored but
     * are not shown.
     */
    private void loadDates() {
        List<String> sortCustomDate = quadrants.getDateList();
        List<Object> datas = new ArrayList<>();
        if (sortCustomDate != null) {
            for (String json : sortCustomDate) {
                TimeFilter timeFilter = TimeFilter.fromJson(json);
                if (timeFilter != null) {
                    datas.add(timeFilter);
                }
            }
        }
        dateAdapter.setNewInstance(datas);
    }

    /**
     * Maps each stored level to a LevelInfo labelled from string resources: 3 high, 2 middle, 1
     * low, 0 none, and any other value is skipped. Example: a stored list of 3, 5, 0 shows two
     * chips, high and none.
     */
    private void loadLevels() {
        List<Integer> levels = quadrants.getLevelList();
        List<Object> datas = new ArrayList<>();
        if (levels != null) {
            for (Integer lv : levels) {
                if (lv == 3) {
                    datas.add(new LevelInfo(3, getString(R.string.level_high)));
                } else if (lv == 2) {
                    datas.add(new LevelInfo(2, getString(R.string.level_middle)));
                } else if (lv == 1) {
                    datas.add(new LevelInfo(1, getString(R.string.level_low)));
                } else if (lv == 0) {
                    datas.add(new LevelInfo(0, getString(R.string.level_no)));
                }
            }
        }
        levelAdapter.setNewInstance(datas);
    }

    /**
     * Looks up each stored user id through UserInfoAction. Ids with no matching user are left out
     * of the row but stay in the stored list.
     */
    private void loadMembers() {
        List<Integer> userIds = quadrants.getMemberList();
        List<Object> datas = new ArrayList<>();
        if (userIds != null) {
            for (Integer userId : userIds) {
                UserInfo userInfo = UserInfoAction.findUserInfo(userId);
                if (userInfo != null) {
                    datas.add(userInfo);
                }
            }
        }
        memberAdapter.setNewInstance(datas);
    }

    /**
     * Only projects that findActiveProjectById returns are shown, so ids it does not find are
     * hidden but not removed from quadrants.
     */
    private void loadProjects() {
        List<Long> projects = quadrants.getProjectList();
        List<Object> datas = new ArrayList<>();
        if (projects != null) {
            for (Long projectId : projects) {
                Project project = ProjectRepository.findActiveProjectById(projectId);
                if (project != null) {
                    datas.add(project);
                }
            }
        }
        projectAdapter.setNewInstance(datas);
    }

    // Invalidates the cached filter of this quadrant after its settings change
    private void clearFilterCache() {
        // Each index has its own static field in FourQuadrantsManager, so only the edited quadrant
        // loses its cached filter.
        if (quadrant == 3) {
            FourQuadrantsManager.levelSql3 = null;
        } else if (quadrant == 2) {
            FourQuadrantsManager.levelSql2 = null;
        } else if (quadrant == 1) {
            FourQuadrantsManager.levelSql1 = null;
        } else if (quadrant == 0) {
            FourQuadrantsManager.levelSql0 = null;
        }
    }

    /**
     * Same pattern as loadProjects: ids with no tag from TagActions are hidden but kept in the
     * stored list.
     */
    private void loadTags() {
        List<Long> tags = quadrants.getTagList();
        List<Object> datas = new ArrayList<>();
        if (tags != null) {
            for (Long tagId : tags) {
                Tag tag = TagActions.findTagById(tagId);
                if (tag != null) {
                    datas.add(tag);
                }
            }
        }
        tagAdapter.setNewInstance(datas);
    }

    /**
     * The five adapters must exist before the load calls at the end, because each load method
     * hands its list to an adapter.
     */
    private void initViews() {
        if (quadrant == 3) {
            title.setText(R.string.four_quadrants_high);
            allIcon.setImageResource(R.mipmap.ic_four_quadrants_high);
        } else if (quadrant == 2) {
            title.setText(R.string.four_quadrants_middle);
            allIcon.setImageResource(R.mipmap.ic_four_quadrants_middle);
        } else if (quadrant == 1) {
            title.setText(R.string.four_quadrants_low);
            allIcon.setImageResource(R.mipmap.ic_four_quadrants_low);
        } else if (quadrant == 0) {
            title.setText(R.string.four_quadrants_no);
            allIcon.setImageResource(R.mipmap.ic_four_quadrants_no);
        }
        // Loaded after the header so every later handler has a record. The cursor is then moved to
        // the end of the stored name.
        quadrants = FourQuadrantsAction.findOrCreateQuadrant(quadrant);
        editName.setText(quadrants.getName());
        editName.setSelection(editName.length());
        // Only toggles the clear button; the typed name is read once, in confirm, not copied onto
        // quadrants while typing.
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s)) {
                        btnClear.setVisibility(View.GONE);
                    } else {
                        btnClear.setVisibility(View.VISIBLE);
                    }
            }
        });

        levelList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        levelAdapter = new FilterAdapter(new ArrayList<>());
        levelList.setAdapter(levelAdapter);
        // Each removable row sends a chip removal to its own handler, which updates quadrants
        // before it updates the adapter.
        levelAdapter.setListener((o, position) -> onLevelRemoved(o, position));

        tagList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        tagAdapter = new FilterAdapter(new ArrayList<>());
        tagList.setAdapter(tagAdapter);
        tagAdapter.setListener((o, position) -> onTagRemoved(o, position));

        projectList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        projectAdapter = new FilterAdapter(new ArrayList<>());
        projectList.setAdapter(projectAdapter);
        projectAdapter.setListener((o, position) -> onProjectRemoved(o, position));

        dateList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        dateAdapter = new FilterAdapter(new ArrayList<>());
        dateList.setAdapter(dateAdapter);
        dateAdapter.setListener((o, position) -> onDateRemoved(o, position));

        memberList.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        memberAdapter = new FilterAdapter(new ArrayList<>());
        memberList.setAdapter(memberAdapter);

        loadLevels();
        loadTags();
        loadProjects();
        loadDates();
        loadMembers();
    }

    @OnClick(R.id.date_layout)
    void dateLayout() {
        // Parses the stored JSON back into TimeFilter objects as the preselection, skipping any
        // that fail to parse. It then opens the chooser as a child dialog whose result comes back
        // to onDatesSelected.
        List<String> sortCustomDate = quadrants.getDateList();
        ArrayList<TimeFilter> selectDates = new ArrayList<>();
        if (sortCustomDate != null) {
            for (String json : sortCustomDate) {
                TimeFilter timeFilter = TimeFilter.fromJson(json);
                if (timeFilter != null) {
                    selectDates.add(timeFilter);
                }
            }
        }
        TimeFilterDialog.newInstance(selectDates)
                .setListener(this::onDatesSelected)
                .show(getChildFragmentManager(), "choice_date");
    }

    /**
     * Replaces the whole date list with the chosen filters serialized by gson, then redraws the
     * row from those strings. The raw list is cast to TimeFilter elements, so any other element
     * type would throw ClassCastException.
     */
    private void onDatesSelected(List list) {
        clearFilterCache();
        List<String> datas = new ArrayList<>();
        for (TimeFilter timeFilter : (List<TimeFilter>)list) {
            datas.add(gson.toJson(timeFilter));
        }
        quadrants.setDateList(datas);
        loadDates();
    }

    private void onLevelRemoved(Object item, int position) {
        List<Object> objects = new ArrayList<>(levelAdapter.getData());
        // The item is removed from a copy of the adapter's data list first, so the ids saved below
        // already leave it out. removeAt then updates the adapter's list and the view.
        objects.remove(item);

        clearFilterCache();
        List<Integer> levels = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            levels.add(((LevelInfo) objects.get(i)).getLevel());
        }
        quadrants.setLevelList(levels);

        // The copy above left the adapter's own list whole, so removeAt takes out this row only.
        levelAdapter.removeAt(position);
    }

    /**
     * Same copy, rebuild, then removeAt order as onLevelRemoved, storing the tag ids of the rows
     * that remain.
     */
    private void onTagRemoved(Object item, int position) {
        List<Object> objects = new ArrayList<>(tagAdapter.getData());
        objects.remove(item);

        clearFilterCache();
        List<Long> tagIds = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            tagIds.add(((Tag) objects.get(i)).getTagId());
        }
        quadrants.setTagList(tagIds);

        tagAdapter.removeAt(position);
    }

    /**
     * Same steps as the tag handler, storing the remaining project ids.
     */
    private void onProjectRemoved(Object item, int position) {
        List<Object> objects = new ArrayList<>(projectAdapter.getData());
        objects.remove(item);

        clearFilterCache();
        List<Long> projectIds = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            projectIds.add(((Project) objects.get(i)).getProjectId());
        }
        quadrants.setProjectList(projectIds);

        projectAdapter.removeAt(position);
    }

    /**
     * The remaining TimeFilter rows are serialized again with gson, so the stored strings are
     * rebuilt from the objects rather than kept as first read.
     */
    private void onDateRemoved(Object item, int position) {
        List<Object> objects = new ArrayList<>(dateAdapter.getData());
        objects.remove(item);

        clearFilterCache();
        List<String> datas = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            TimeFilter timeFilter = (TimeFilter) objects.get(i);
            datas.add(gson.toJson(timeFilter));
        }
        quadrants.setDateList(datas);

        dateAdapter.removeAt(position);
    }

    @OnClick(R.id.btn_clear)
    void btnClear() {
        // Clearing the text also hides this button, through the TextWatcher set in initViews.
        editName.setText("");
    }

    @OnClick(R.id.level_layout)
    void levelLayout() {
        // The stored list itself, which may be null, is passed as the current selection.
        List<Integer> selectedLevels = quadrants.getLevelList();
        LevelFilterDialog.newInstance()
                .setSelectedLevels(selectedLevels)
                .setListener(this::onLevelsSelected)
                .show(getChildFragmentManager(), "choice_level");
    }

    /**
     * The chosen list is stored as given; loadLevels then leaves any value outside 0 to 3 out of
     * the row.
     */
    private void onLevelsSelected(List list) {
        clearFilterCache();
        quadrants.setLevelList(list);
        loadLevels();
    }

    @OnClick(R.id.member_layout)
    void memberLayout() {
        // A null stored list is replaced by an empty one so the chooser always receives a list.
        List<Integer> selectIds = quadrants.getMemberList();
        if (selectIds == null) {
            selectIds = new ArrayList<>();
        }
        MemberFilterChoiceDialog.newInstance(selectIds)
                .setListener(this::onMembersSelected)
                .show(getChildFragmentManager(), "choice_member");
    }

    /**
     * Stores the returned user ids as given and redraws the member row from them.
     */
    private void onMembersSelected(List list) {
        clearFilterCache();
        quadrants.setMemberList(list);
        loadMembers();
    }

    @OnClick(R.id.btn_close)
    void cancel() {
        // Dismisses without calling saveQuadrant or the complete listener.
        closeDialog();
    }

    @OnClick(R.id.btn_complete)
    void confirm() {
        // Non-VIP users get the upgrade prompt and nothing is saved. For VIP users an empty name
        // shows a toast and keeps the dialog open. Otherwise the name is copied onto quadrants,
        // the record is saved, the listener runs and the dialog closes, in that order.
        if (VipUtils.isVip()) {
            String name = editName.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShort(R.string.four_quadrants_name_empty_tip);
                return;
            }
            quadrants.setName(name);
            FourQuadrantsAction.saveQuadrant(quadrants);
            if (completeListener != null) {
                completeListener.onComplete();
            }
            closeDialog();
        } else {
            // The host context is cast to AppCompatActivity, so the dialog has to be shown from
            // one.
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_four_quadrants_title), getString(R.string.vip_four_quadrants_content));
        }
    }

    @OnClick(R.id.project_layout)
    void projectLayout() {
        // Rebuilds the preselection from stored ids and keeps only active projects, so the chooser
        // starts with what the row shows.
        List<Long> projects = quadrants.getProjectList();
        List<Project> selectProjects = new ArrayList<>();
        if (projects != null) {
            for (Long projectId : projects) {
                Project project = ProjectRepository.findActiveProjectById(projectId);
                if (project != null) {
                    selectProjects.add(project);
                }
            }
        }
        ProjectFilterChoiceDialog.newInstance(selectProjects)
                .setListener(this::onProjectsSelected)
                .show(getChildFragmentManager(), "choice_tag");
    }

    /**
     * Stores the ids of the chosen projects in the order returned and redraws the row.
     */
    private void onProjectsSelected(List list) {
        clearFilterCache();
        List<Long> projectIds = new ArrayList<>();
        for (Project project : (List<Project>) list) {
            projectIds.add(project.getProjectId());
        }
        quadrants.setProjectList(projectIds);
        loadProjects();
    }

    @OnClick(R.id.tag_layout)
    void tagLayout() {
        // Rebuilds the preselected tags from stored ids, skipping ids with no tag, as in loadTags.
        List<Long> tags = quadrants.getTagList();
        List<Tag> selectTags = new ArrayList<>();
        if (tags != null) {
            for (Long tagId : tags) {
                Tag tag = TagActions.findTagById(tagId);
                if (tag != null) {
                    selectTags.add(tag);
                }
            }
        }
        TagChoiceDialog.newInstance(selectTags)
                .setCallback(this::onTagsSelected)
                .show(getChildFragmentManager(), "choice_tag");
    }

    /**
     * Stores the ids of the chosen tags in the order returned and redraws the row.
     */
    private void onTagsSelected(List list) {
        clearFilterCache();
        List<Long> tagIds = new ArrayList<>();
        for (Tag tag : (List<Tag>) list) {
            tagIds.add(tag.getTagId());
        }
        quadrants.setTagList(tagIds);
        loadTags();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the no-argument constructor leaves the index at 0. The saved value has to
        // be restored here, before onCreateView calls initViews.
        if (savedInstanceState != null) {
            quadrant = savedInstanceState.getInt(KEY_QUADRANT);
        }
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the index lets a recreated instance open the same quadrant again.
        outState.putInt(KEY_QUADRANT, quadrant);
    }

    @Override
    public void onResume() {
        // The width is set here instead of in onCreateView because the dialog window exists only
        // once the dialog is shown. The width is the value from ScreenUtils.getScreenWidth() minus the value from
        // ConvertUtils.dp2px(30.0F).
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        // Height follows the content. The attributes are set back on the window so the change
        // takes effect.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_four_quadrants_edit, container, false);
        // Binding has to happen before initViews, which uses the bound views; gson is created here
        // for the same reason, because the date handlers use it.
        ButterKnife.bind(this, view);
        gson = new Gson();

        initViews();

        return view;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public FourQuadrantsEditDialog setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
        return this;
    }

    /**
     * Called once per successful save, before the dialog is dismissed.
     */
    public interface CompleteListener {
        void onComplete();
    }

}
