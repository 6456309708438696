/*
 * Runs the home screen's quick-add panel, keeping one draft (title, project and group, tags,
 * level, type, time, address, parent) in fields while the user edits it. Each title edit runs the
 * natural-language time parser, which fills the schedule and marks the matched date, notice and
 * repeat phrases with background spans; the span offsets are kept so the stored title can be built
 * from them. Callers open the panel through a start or show method, which fills defaults and shows
 * the position manager. addBtn writes the draft straight to the repositories, while submitTask
 * hands it in a Bundle to an expand activity. Both paths then clear the fields and notify the
 * OnAddFinishListener.
 */
package com.welrovel.todolist.manager.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.google.gson.Gson;
import com.skydoves.transformationlayout.TransformationLayout;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.GalleryActivity;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.activities.map.PositionChoiceActivity;
import com.welrovel.todolist.adapter.tag.TagAdapter;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.ProjectChoiceAction;
import com.welrovel.todolist.database.action.ProjectConfigAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ConfigSettingProject;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.dialog.time.HabitTimeSetDialog;
import com.welrovel.todolist.dialog.time.TaskTimeSetDialog;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.entity.TimeInfo;
import com.welrovel.todolist.entity.content.ContentArray;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.manager.HabitTimeManager;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.manager.TaskTimeManager;
import com.welrovel.todolist.manager.TaskTimeParser2;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.popup.ProjectGroupChoicePopup;
import com.welrovel.todolist.popup.TagChoicePopup;
import com.welrovel.todolist.popup.TaskLevelPopup;
import com.welrovel.todolist.popup.file.FileAddPopup;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.KeyboardHelper;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.utils.DateUtils;

import event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/** Task-add panel used by the home screen. */
@SuppressLint("NonConstantResourceId")
public class HomeAddManager {

    /**
     * Title input. titleWatcher uses it to enable the add button and to drive time parsing, and
     * the highlight spans live in its Editable.
     */
    @BindView(R.id.add_task_title)
    EditText taskTitle;
    @BindView(R.id.important_btn)
    ImageView importantImage;
    @BindView(R.id.project_icon)
    ImageView projectIcon;
    @BindView(R.id.project_name)
    TextView projectName;
    @BindView(R.id.add_btn)
    RelativeLayout addBtn;
    @BindView(R.id.add_background)
    ImageView addBackground;
    @BindView(R.id.date_info_layout)
    LinearLayout dateInfoLayout;
    @BindView(R.id.habit_date_info_layout)
    LinearLayout habitDateInfoLayout;
    @BindView(R.id.address_layout)
    LinearLayout addressLayout;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.tag_layout)
    RelativeLayout tagLayout;
    @BindView(R.id.tag_list)
    RecyclerView tagList;
    @BindView(R.id.child_task_layout)
    LinearLayout childTaskLayout;
    @BindView(R.id.search_tag_text)
    EditText searchTagText;
    @BindView(R.id.type_layout)
    LinearLayout typeLayout;
    @BindView(R.id.type_task)
    ImageView typeTask;
    @BindView(R.id.type_note)
    ImageView typeNote;
    @BindView(R.id.type_habit)
    ImageView typeHabit;
    @BindView(R.id.btn_file)
    ImageView btnFile;
    @BindView(R.id.btn_location)
    ImageView btnLocation;
    @BindView(R.id.tag_btn)
    ImageView tagBtn;
    @BindView(R.id.child_task_btn)
    ImageView childTaskBtn;
    /**
     * Cast to Activity and AppCompatActivity throughout, so it must be an AppCompatActivity that
     * owns the bound views.
     */
    private final Context context;

    /**
     * Child helpers built in the constructor. They own the content editor, the child-task list,
     * panel placement, and the task and habit date summaries.
     */
    private final ContentManager contentManager;
    private final ChildTaskManager childTaskManager;
    private final PositionManager positionManager;
    private final TaskTimeManager taskTimeManager;
    private final HabitTimeManager habitTimeManager;

    /**
     * The draft's target project. It may be null until a start method or prepareDefaults fills it.
     * The type clicks, addBtn, clearShortcuts and submitTask read its id without a null check, so
     * it must be set before them.
     */
    public Project project;

    /**
     * Created lazily by tagBtn. closeTagSearch dismisses it without a null check, so that path
     * relies on tagBtn having run first.
     */
    private TagChoicePopup tagPopup;

    /**
     * Chosen location. Only its id is copied to saved tasks, and setAddress keeps the address row
     * in step with it.
     */
    private TaskAddress taskAddress;

    private TaskLevelPopup levelPopup;
    /**
     * Null means the task goes to the project itself. updateProjectName drops a group that belongs
     * to a different project.
     */
    private TaskGroup group;
    /**
     * Schedule for task and note types; null means no date. The title parser, the time picker, the
     * start methods and setTaskTime fill it.
     */
    private TaskTime taskTime;
    /**
     * Schedule used only by the habit type. It is kept apart from taskTime so switching type does
     * not mix the two. updateDateInfo creates a daily default when it is missing.
     */
    private TaskTime habitTime;

    private int level = Task.LEVEL_NO;
    /**
     * Set only by startWithLevel, so prepareDefaults keeps a preset level instead of applying the
     * configured default. prepareDefaults clears it again after each use.
     */
    private boolean timeSet;

    private TagAdapter tagAdapter;
    /**
     * Set by submitWithFileType so submitTask adds the addFileType extra. It stays true until
     * resetFields.
     */
    private boolean fileAddFlag = false;

    /**
     * 0 = task, 1 = note, 2 = habit
     */
    private int taskType = Task.TYPE_TASK;

    private ProjectGroupChoicePopup groupPopup;
    private FileAddPopup filePopup;

    // Task attributes
    private Task editingTask;

    /**
     * Parent when adding a child task. prepareDefaults skips default time, level and tags while it
     * is set.
     */
    private Task parentTask = null;
    /**
     * Ordering weight handed to every built task. resetFields does not clear it, and each start
     * path overwrites it.
     */
    private double positionWeight;

    /**
     * Start time picked by the user. It serves as the base for relative phrases in the title, so
     * typed times resolve against the chosen slot rather than the current moment.
     */
    private long pickedTime;
    /**
     * Next occurrence of a repeat phrase found in the title. applyTitleHighlights prefers it over
     * pickedTime as the parse base.
     */
    private long repeatTime;

    // Highlight indices
    private int expressionStart, expressionEnd;
    /**
     * Character ranges of the highlighted phrases in the full title. A 0,0 pair means no
     * highlight, and these ranges are passed to buildTitleSpans when a title is stored.
     */
    private int noticeStart, noticeEnd;
    private int repeatStart, repeatEnd;

    private OnAddFinishListener listener;

    /**
     * saved is true only after addBtn stores the task. animate is false only when the panel is
     * closed by tapping outside it.
     */
    public interface OnAddFinishListener {
        void onAddFinished(boolean saved, boolean animate);
    }

    public HomeAddManager(Context context, RelativeLayout root) {
        this.context = context;
        // Binding has to run first, because the managers below receive views such as
        // dateInfoLayout that only exist after binding.
        ButterKnife.bind(this, root);
        this.contentManager = new ContentManager(context, root, true);
        this.childTaskManager = new ChildTaskManager(context, root);
        this.positionManager = new PositionManager(context, root);
        this.taskTimeManager = new TaskTimeManager(context, dateInfoLayout);
        this.habitTimeManager = new HabitTimeManager(context, habitDateInfoLayout);

        // Registered before any text is set, so every later setText, including the one in
        // resetFields, runs the enable and parse logic.
        taskTitle.addTextChangedListener(titleWatcher);
        // The title starts empty, but binding the click made the add button clickable.
        addBtn.setClickable(false);
        taskTitle.setOnEditorActionListener(this::onEditorAction);
        tagList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        tagAdapter = new TagAdapter(new ArrayList<>());
        // Tapping a tag chip opens TagChoiceDialog with the current tags. The dialog's result
        // replaces the whole list. Emptying the adapter hides the tag row.
        tagAdapter.setListener(new TagAdapter.TagListener() {
            @Override
            public void onTagSelected(Tag tag) {
                KeyboardHelper.hideKeyboard((Activity) context);
                TagChoiceDialog.newInstance(tagAdapter.getData())
                        .setCallback(tags -> {
                            tagAdapter.setList(tags);
                            KeyboardHelper.hideKeyboardKeepFocus((Activity) context);
                        })
                        .show(((AppCompatActivity) context).getSupportFragmentManager(), "choice_tag");
            }
            @Override
            public void removeAll() {
                tagLayout.setVisibility(View.GONE);
            }
        });
        tagList.setAdapter(tagAdapter);
        searchTagText.addTextChangedListener(tagSearchWatcher);

        // When the panel loses focus while the tag popup is open, the search is closed, so the
        // popup does not outlive the panel.
        positionManager.setListener(this::onFocusChanged);

        // When location is disabled, the location button is hidden. The address row can still be
        // filled through setAddress.
        if (MyApplication.getInstance().isLocationDisabled()) {
            btnLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves tag-search mode. Clearing the text fires tagSearchWatcher, which refreshes the popup,
     * so the dismiss has to come after it. If no tag was picked, the tag row is hidden as well.
     */
    private void closeTagSearch() {
        searchTagText.setText("");
        searchTagText.setVisibility(View.GONE);
        tagList.setVisibility(View.VISIBLE);
        tagPopup.dismiss();
        if (tagAdapter.getItemCount() == 0) {
            tagLayout.setVisibility(View.GONE);
        }
        KeyboardHelper.hideKeyboardAndRelease((Activity) context);
    }

    /**
     * The selected type gets the primary tint on a solid circle, and the other two get white on a
     * light circle. Only habits hide the child-task button, since habits carry no child tasks.
     */
    private void updateTypeButtons() {
        if (taskType == Task.TYPE_NOTE) {
            typeTask.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.textColorWhite));
            typeNote.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.textColorPrimary));
            typeHabit.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.textColorWhite));
            typeTask.setBackground(SkinCompatResources.getDrawable(context, R.drawable.shape_bg_white_light_circle));
            typeNote.setBackground(SkinCompatResources.getDrawable(context, R.drawable.shape_bg_white_circle));
            typeHabit.setBackground(SkinCompatResources.getDrawable(context, R.drawable.shape_bg_white_light_circle));
            taskTitle.setHint(R.string.add_new_note_tip);
            childTaskBtn.setVisibility(View.VISIBLE);
        } else if (taskType == Task.TYPE_TASK) {
            typeTask.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.textColorPrimary));
            typeNote.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.textColorWhite));
            typeHabit.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.textColorWhite));
            typeTask.setBackground(SkinCompatResources.getDrawable(context, R.drawable.shape_bg_white_circle));
            typeNote.setBackground(SkinCompatResources.getDrawable(context, R.drawable.shape_bg_white_light_circle));
            typeHabit.setBackground(SkinCompatResources.getDrawable(context, R.drawable.shape_bg_white_light_circle));
            taskTitle.setHint(R.string.add_new_task_tip);
            childTaskBtn.setVisibility(View.VISIBLE);
        } else {
            typeTask.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.textColorWhite));
            typeNote.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.textColorWhite));
            typeHabit.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.textColorPrimary));
            typeTask.setBackground(SkinCompatResources.getDrawable(context, R.drawable.shape_bg_white_light_circle));
            typeNote.setBackground(SkinCompatResources.getDrawable(context, R.drawable.shape_bg_white_light_circle));
            typeHabit.setBackground(SkinCompatResources.getDrawable(context, R.drawable.shape_bg_white_circle));
            taskTitle.setHint(R.string.add_new_habit_tip);
            childTaskBtn.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.type_task)
    void typeTask() {
        // Ignored while the type row is not visible. startHabit makes it INVISIBLE, so a
        // habit-only session cannot be switched to another type.
        if (typeLayout.getVisibility() == View.VISIBLE) {
            taskType = Task.TYPE_TASK;
            updateTypeButtons();
            taskTitle.setHint(context.getString(R.string.add_new_task_tip));
            childTaskBtn.setVisibility(View.VISIBLE);
            // Reopens the child-task list only when it already has entries, so switching back from
            // habit restores children typed earlier.
            if (childTaskManager.getContents() != null) {
                childTaskLayout.setVisibility(View.VISIBLE);
            }
            updateDateInfo();
            // Stores the choice per project. applyLastTaskType reads it back the next time the
            // panel opens with an empty title.
            ProjectConfigAction.setLastTaskType(project.getProjectId(), taskType);
        }
    }

    @OnClick(R.id.type_note)
    void typeNote() {
        if (typeLayout.getVisibility() == View.VISIBLE) {
            // Same flow as typeTask, with the note hint and type.
            taskType = Task.TYPE_NOTE;
            updateTypeButtons();
            taskTitle.setHint(context.getString(R.string.add_new_note_tip));
            childTaskBtn.setVisibility(View.VISIBLE);
            if (childTaskManager.getContents() != null) {
                childTaskLayout.setVisibility(View.VISIBLE);
            }
            updateDateInfo();
            ProjectConfigAction.setLastTaskType(project.getProjectId(), taskType);
        }
    }

    @OnClick(R.id.type_habit)
    void typeHabit() {
        if (typeLayout.getVisibility() == View.VISIBLE) {
            // Hides the child-task list outright. updateDateInfo then shows the habit date row and
            // creates the default habitTime if there is none.
            taskType = Task.TYPE_HABIT;
            updateTypeButtons();
            taskTitle.setHint(context.getString(R.string.add_new_habit_tip));
            childTaskBtn.setVisibility(View.GONE);
            childTaskLayout.setVisibility(View.GONE);
            updateDateInfo();
            ProjectConfigAction.setLastTaskType(project.getProjectId(), taskType);
        }
    }

    /**
     * Fills defaults before the panel opens. A child task (parentTask set) only gets a project.
     * Otherwise a missing time gets the configured default, the configured default level applies
     * when none was preset, and recent tags are loaded. timeSet is cleared on both paths.
     */
    private void prepareDefaults() {
        if (parentTask != null) {
            if (project == null) {
                project = MyApplication.getInstance().getDefaultProject();
            }
            timeSet = false;
            return;
        }
        if (project == null) {
            project = MyApplication.getInstance().getDefaultProject();
        }
        if (taskTime == null) {
            taskTime = TaskDefaults.createDefaultTime();
        }
        if (!timeSet && level == Task.LEVEL_NO) {
            int defaultLevel = TaskDefaults.getDefaultLevel();
            if (defaultLevel != Task.LEVEL_NO) {
                level = defaultLevel;
            }
        }
        timeSet = false;
        updateLevelIcon();
        loadRecentTags();
    }

    private void loadRecentTags() {
        // Returns early when tags were already loaded by loadTask or startWithContent, so defaults
        // never replace a task's own tags.
        if (tagAdapter.getData() != null && !tagAdapter.getData().isEmpty()) {
            return;
        }
        List<Tag> tags = TaskDefaults.getDefaultTags();
        if (tags.isEmpty()) {
            return;
        }
        tagLayout.setVisibility(View.VISIBLE);
        tagList.setVisibility(View.VISIBLE);
        searchTagText.setVisibility(View.GONE);
        tagAdapter.setList(new ArrayList<>(tags));
    }

    private void applyLastTaskType() {
        // Only an empty title takes the stored type, so a draft that already has text keeps its
        // current type. A project with no config falls back to a plain task.
        if (TextUtils.isEmpty(taskTitle.getText())) {
            if (project != null) {
                ConfigSettingProject config = ProjectConfigAction.getProjectConfig(project.getProjectId());
                if (config != null) {
                    taskType = config.getLastTaskType();
                } else {
                    taskType = Task.TYPE_TASK;
                }
            }
        }
        // The buttons are redrawn 100 ms later. Code that runs right after this sees the new
        // taskType but the old button state.
        DelayUtils.postDelayed(this::updateTypeButtons, 100);
    }

    /**
     * Re-parses the whole title on each edit. All ranges are zeroed first and old spans removed,
     * so the result depends only on the current text plus pickedTime and the parser state.
     */
    private void applyTitleHighlights() {
        expressionStart = expressionEnd = 0;
        noticeStart = noticeEnd = 0;
        // If the last pass had found a repeat, that repeat is dropped now. Deleting the repeat
        // words therefore also removes the repeat, and the parse below sets it again if the words
        // are still there.
        if (repeatEnd > repeatStart && taskTime != null) taskTime.setTaskRepeat(null);
        repeatStart = repeatEnd = 0;
        repeatTime = 0;
        Editable text = taskTitle.getEditableText();
        if (TextUtils.isEmpty(text)) return;

        // Clear existing spans
        BackgroundColorSpan[] spans = text.getSpans(0, taskTitle.getEditableText().length(), BackgroundColorSpan.class);
        if (spans != null && spans.length > 0) {
            for (BackgroundColorSpan span : spans) text.removeSpan(span);
        }

        TimeInfo info = new TimeInfo();
        String title = text.toString();
        TaskTimeParser2.getInstance().parseRepeat(info, title);
        if (info.getTaskRepeat() != null) {
            // The repeat words are cut out before the date is parsed, so they are not read again
            // as a date. For example, with an 18-character title and a repeat at 5..10, the parsed
            // text becomes characters 0-4 plus 10-17, which is 13 characters, while the highlight
            // stays at 5..10 in the full title.
            title = title.substring(0, info.getStartRepeatIndex()) + title.substring(info.getEndRepeatIndex());
            if (taskTime == null) taskTime = new TaskTime();
            taskTime.setTaskRepeat(info.getTaskRepeat());
            // The start becomes the next occurrence of the repeat, and it is kept as repeatTime so
            // that a time such as an hour in the rest of the title is read against that date.
            taskTime.setStartTime(RepeatTaskManager.getInstance().getUpcomingRepeatTime(info.getTaskRepeat()));
            repeatTime = taskTime.getStartTime();
            repeatStart = info.getStartRepeatIndex();
            repeatEnd = info.getEndRepeatIndex();
            taskTitle.getEditableText().setSpan(
                    new BackgroundColorSpan(SkinCompatResources.getColor(context, R.color.colorPaintBackgroundThree)),
                    repeatStart, repeatEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TimeInfo timeInfo;
        // Picks the parse base: a repeat occurrence first, then a time picked by the user, and
        // otherwise the parser's default.
        if (repeatTime != 0) timeInfo = TaskTimeParser2.getInstance().parseTimeInfoWithRepeat(title, repeatTime);
        else if (pickedTime != 0) timeInfo = TaskTimeParser2.getInstance().parseTimeInfoFrom(title, pickedTime);
        else timeInfo = TaskTimeParser2.getInstance().parseTimeInfo(title);

        if (timeInfo != null) {
            if (taskTime == null) taskTime = new TaskTime();
            // With no explicit notice, a timed start, or an explicit on-time flag, still gets a
            // reminder. A midnight start (date only) gets a fixed notice labelled with the
            // formatted date, and any other start gets an advance notice at the start time.
            if (timeInfo.getNoticeTime() == 0 && (!DateUtils.isMidnightTime(timeInfo.getStartTime()) || timeInfo.isOnTimeNotice())) {
                List<TaskNotice> notices = new ArrayList<>();
                if (DateUtils.isMidnightTime(timeInfo.getStartTime())) {
                    notices.add(new TaskNotice(TaskNotice.MODE_FIXED, timeInfo.getStartTime(), DateUtils.formatDateWithOptionalTime(timeInfo.getStartTime())));
                } else {
                    notices.add(new TaskNotice(TaskNotice.MODE_ADVANCE, timeInfo.getStartTime(), MyApplication.getInstance().getString(R.string.timely_reminder)));
                }
                taskTime.setTaskNotices(notices);
                String originNoticeMsg = timeInfo.getOriginNoticeMsg();
                if (originNoticeMsg != null && !originNoticeMsg.isEmpty()) {
                    // Offsets are searched in the full title text, not in the repeat-stripped
                    // copy, so they line up with the Editable that gets the span.
                    noticeStart = NumberFormatUtils.findStart(taskTitle.getText().toString(), originNoticeMsg);
                    noticeEnd = NumberFormatUtils.findEnd(taskTitle.getText().toString(), originNoticeMsg, noticeStart);
                    if (noticeEnd > noticeStart) {
                        taskTitle.getEditableText().setSpan(
                                new BackgroundColorSpan(SkinCompatResources.getColor(context, R.color.colorPaintBackgroundTwo)),
                                noticeStart, noticeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else if (timeInfo.getNoticeTime() > 0) {
                List<TaskNotice> notices = new ArrayList<>();
                TaskNotice notice = new TaskNotice(TaskNotice.MODE_ADVANCE, timeInfo.getNoticeTime(),
                        MyApplication.getInstance().getString(R.string.advance_info, timeInfo.getNoticeMsg()));
                notice.setData(timeInfo.getNoticeDay(), timeInfo.getNoticeHour(), timeInfo.getNoticeMinute());
                notices.add(notice);
                taskTime.setTaskNotices(notices);
                noticeStart = NumberFormatUtils.findStart(taskTitle.getText().toString(), timeInfo.getOriginNoticeMsg());
                noticeEnd = NumberFormatUtils.findEnd(taskTitle.getText().toString(), timeInfo.getOriginNoticeMsg(), noticeStart);
                if (noticeEnd > noticeStart) {
                    taskTitle.getEditableText().setSpan(
                            new BackgroundColorSpan(SkinCompatResources.getColor(context, R.color.colorPaintBackgroundTwo)),
                            noticeStart, noticeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // When no notice applies, the list is set to empty rather than left as before, so
                // notices from an earlier parse are not kept.
                taskTime.setTaskNotices(new ArrayList<>());
            }
            taskTime.setStartTime(timeInfo.getStartTime());
            taskTime.setEndTime(timeInfo.getEndTime());

            // A start-only match highlights just the start phrase. Any range that is inverted, not
            // found (-1) or past the text is dropped. For example, with a 12-character title and a
            // range of 4..15, 15 is greater than 12, so the range resets to 0,0 and no span is
            // set.
            if (timeInfo.getStartTime() != 0 && timeInfo.getEndTime() == 0) {
                expressionStart = NumberFormatUtils.findStart(taskTitle.getText().toString(), timeInfo.getStartExpression());
                expressionEnd = NumberFormatUtils.findEnd(taskTitle.getText().toString(), timeInfo.getStartExpression(), expressionStart);
                LogUtils.d("sssss", taskTitle.getText().toString(), timeInfo.getStartExpression(), expressionStart, expressionEnd);
                if (expressionStart == -1 || expressionStart >= expressionEnd || expressionStart >= taskTitle.getEditableText().length() || expressionEnd > taskTitle.getEditableText().length()) {
                    expressionStart = expressionEnd = 0;
                } else {
                    taskTitle.getEditableText().setSpan(
                            new BackgroundColorSpan(SkinCompatResources.getColor(context, R.color.colorPaintBackground)),
                            expressionStart, expressionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (timeInfo.getEndTime() != 0) {
                // A start-to-end match highlights from the start of the start phrase to the end of
                // the end phrase, covering the words in between.
                expressionStart = NumberFormatUtils.findStart(taskTitle.getText().toString(), timeInfo.getStartExpression());
                expressionEnd = NumberFormatUtils.findEnd(taskTitle.getText().toString(), timeInfo.getEndExpression(), NumberFormatUtils.findStart(taskTitle.getText().toString(), timeInfo.getEndExpression()));
                if (expressionStart == -1 || expressionStart >= expressionEnd || expressionStart >= taskTitle.getEditableText().length() || expressionEnd > taskTitle.getEditableText().length()) {
                    expressionStart = expressionEnd = 0;
                } else {
                    taskTitle.getEditableText().setSpan(
                            new BackgroundColorSpan(SkinCompatResources.getColor(context, R.color.colorPaintBackground)),
                            expressionStart, expressionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            updateDateInfo();
        } else if (taskTime != null) {
            // Parse a notice relative to the current start time
            TimeInfo noticeInfo = new TimeInfo();
            noticeInfo.setStartTime(taskTime.getStartTime());
            TaskTimeParser2.getInstance().parseAdvanceNotice(noticeInfo, title);
            if (noticeInfo.getNoticeTime() > 0) {
                List<TaskNotice> notices = new ArrayList<>();
                TaskNotice notice = new TaskNotice(TaskNotice.MODE_ADVANCE, noticeInfo.getNoticeTime(),
                        MyApplication.getInstance().getString(R.string.advance_info, noticeInfo.getNoticeMsg()));
                notice.setData(noticeInfo.getNoticeDay(), noticeInfo.getNoticeHour(), noticeInfo.getNoticeMinute());
                notices.add(notice);
                taskTime.setTaskNotices(notices);
                noticeStart = NumberFormatUtils.findStart(taskTitle.getText().toString(), noticeInfo.getOriginNoticeMsg());
                noticeEnd = NumberFormatUtils.findEnd(taskTitle.getText().toString(), noticeInfo.getOriginNoticeMsg(), noticeStart);
                if (noticeEnd > noticeStart) {
                    taskTitle.getEditableText().setSpan(
                            new BackgroundColorSpan(SkinCompatResources.getColor(context, R.color.colorPaintBackgroundTwo)),
                            noticeStart, noticeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            updateDateInfo();
        }
    }

    /**
     * Keeps the add button's clickable state and tint in step with the title being non-empty.
     * Habit titles are never parsed, so they get no spans and no schedule changes.
     */
    TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                addBtn.setClickable(true);
                addBtn.setFocusable(true);
                addBackground.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(context, R.color.colorPrimary)));
            } else {
                addBtn.setClickable(false);
                addBtn.setFocusable(false);
                addBackground.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(context, R.color.colorPrimaryLightNoAlpha)));
            }
            if (taskType != Task.TYPE_HABIT) {
                applyTitleHighlights();
            }
        }
    };

    TextWatcher tagSearchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A space or newline typed after at least one character turns the text before it into
            // a tag. Typing a space after "work" gives start=4 and before=0, so index 4 holds the
            // space, and "work" is added.
            if (s.length() > 0) {
                int index = start - before;
                if (index >= 0 && index < s.length()) {
                    char typed = s.charAt(index);
                    // A space or line break ends the tag being typed
                    if ((typed == ' ' || typed == '\n') && index != 0) {
                        String tag = s.subSequence(0, index).toString();
                        addTagFromText(tag);
                        closeTagSearch();
                    }
                }
            }
            // An empty query lists root tags and any other query searches. The current selection
            // is passed as a copy, so the popup cannot change the adapter's list.
            if (tagPopup != null) {
                if (TextUtils.isEmpty(s.toString())) {
                    List<Tag> tags = TagActions.getRootTags();
                    tagPopup.showBelowWithData(tags, new ArrayList<>(tagAdapter.getData()), true);
                } else {
                    List<Tag> tags = TagActions.searchTags(s.toString());
                    tagPopup.showBelowWithData(tags, new ArrayList<>(tagAdapter.getData()), false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    @SuppressLint("NotifyDataSetChanged")
    private void addTagFromText(String text) {
        // The tag-count limit is checked before creating anything, so a rejected tag is neither
        // stored nor shown.
        if (!TagActions.canAddTag(true)) {
            VipUtils.showVipTip((AppCompatActivity) context, context.getString(R.string.vip_tip_tag_title), context.getString(R.string.vip_tip_tag_content));
            return;
        }
        Tag tag = TagActions.getOrCreateTag(text);
        // The duplicate check relies on Tag equality, so reusing an existing tag name does not add
        // a second chip.
        if (!tagAdapter.getData().contains(tag)) {
            tagAdapter.addData(tag);
        }
    }

    private boolean onEditorAction(TextView textView, int id, KeyEvent event) {
        // The keyboard's Done key submits the same way as the add button, but only with a
        // non-empty title. Returning false lets the default editor action run as well.
        if (id == EditorInfo.IME_ACTION_DONE && !TextUtils.isEmpty(taskTitle.getText())) {
            addBtn();
        }
        return false;
    }

    private void onFocusChanged(boolean hasFocus) {
        if (!hasFocus && tagPopup != null && tagPopup.isShowing()) {
            closeTagSearch();
        }
    }

    // ---- Reset ----

    private void resetFields() {
        // Clears the draft but keeps project, group, taskType and positionWeight, so the next open
        // reuses the last target. The fields are cleared before setText("") so the title watcher's
        // re-parse finds no schedule to change.
        editingTask = null;
        timeSet = false;
        taskTime = null;
        habitTime = null;
        pickedTime = 0L;
        repeatTime = 0L;
        parentTask = null;
        taskAddress = null;
        fileAddFlag = false;
        level = Task.LEVEL_NO;

        dateInfoLayout.setVisibility(View.GONE);
        addressLayout.setVisibility(View.GONE);
        taskTitle.setText("");
        importantImage.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
        tagAdapter.setList(null);
        tagList.setVisibility(View.GONE);
        typeLayout.setVisibility(View.VISIBLE);
        contentManager.reset();
        childTaskManager.clear();
        positionManager.resetContentHeight();
    }

    /**
     * Full close after a save: clears the fields, hides the panel and hides the keyboard.
     */
    public void reset() {
        resetFields();
        positionManager.dismiss();
        KeyboardHelper.hideKeyboard((Activity) context);
    }

    // ---- Shortcuts ----

    public void clearShortcuts() {
        // Removes the four cache keys that saveShortcuts writes. It reads the project id, so
        // project must be set.
        Task task = new Task();
        task.setProjectId(project.getProjectId());
        if (group != null) task.setGroupId(group.getCurrentGroupId());
        CacheDiskStaticUtils.remove("shortcuts_task");
        CacheDiskStaticUtils.remove("shortcuts_time");
        CacheDiskStaticUtils.remove("shortcuts_content");
        CacheDiskStaticUtils.remove("shortcuts_child");
    }

    /**
     * Stores a snapshot of the draft in the disk cache. Each optional piece is written when
     * present and its key removed when absent, so a later restore never mixes old time, content or
     * children with the new draft.
     */
    public void saveShortcuts() {
        Task task = new Task();
        if (editingTask != null) {
            task.setTop(editingTask.isTop());
            task.setCompleteNotCheckRepeat(editingTask.isComplete());
        }
        task.setParentTask(parentTask);
        task.setPositionWeight(positionWeight);
        task.setParentTask(parentTask);
        task.setPositionWeight(positionWeight);

        String title = taskTitle.getText().toString();
        // When date filtering is on, the title is stored through buildTitleSpans together with the
        // three highlight ranges instead of as plain text.
        if (ConfigSettingAction.isFilterDate()) {
            task.setTitle(NumberFormatUtils.buildTitleSpans(title, new int[]{expressionStart, expressionEnd}, new int[]{noticeStart, noticeEnd}, new int[]{repeatStart, repeatEnd}));
        } else {
            task.setTitle(title);
        }
        task.setTaskType(taskType);
        task.setLevel(level);
        task.setProject(project);
        if (taskTime != null) {
            task.setStartTime(taskTime.getStartTime());
            task.setEndTime(taskTime.getEndTime());
            task.setOriginTime(taskTime.getStartTime());
            task.setNoticeInfo(taskTime.isAppNotice(), taskTime.isNoticeWechat(), taskTime.getEmailAddress(), taskTime.isContinueNotice());
        }
        if (taskAddress != null) task.setAddressId(taskAddress.getAddressId());
        if (group != null) task.setGroupId(group.getCurrentGroupId());

        List<Tag> tags = tagAdapter.getData();
        if (tags.size() > 0) {
            for (Tag tag : tags) task.addTag(tag.getTagId());
        }

        CacheDiskStaticUtils.put("shortcuts_task", task);
        if (taskTime != null) CacheDiskStaticUtils.put("shortcuts_time", taskTime);
        else CacheDiskStaticUtils.remove("shortcuts_time");
        String contentStr = contentManager.toJsonArray();
        if (!TextUtils.isEmpty(contentStr)) CacheDiskStaticUtils.put("shortcuts_content", contentStr);
        else CacheDiskStaticUtils.remove("shortcuts_content");
        String[] childTaskStrs = childTaskManager.getContents();
        if (childTaskStrs != null) CacheDiskStaticUtils.put("shortcuts_child", childTaskStrs);
        else CacheDiskStaticUtils.remove("shortcuts_child");
    }

    // ---- Main add action ----

    @OnClick(R.id.add_btn)
    void addBtn() {
        // The per-project task limit is checked before building anything, so a rejected add leaves
        // the draft open and unchanged.
        if (!TaskRepository.isProjectWithinLimit(project.getProjectId())) {
            VipUtils.showVipTip((AppCompatActivity) context, context.getString(R.string.vip_tip_task_title), context.getString(R.string.vip_tip_task_content));
            return;
        }
        Task task = new Task();
        // When re-adding a draft taken from an existing task, the pinned flag is carried over, and
        // the completion flag is too except for habits.
        if (editingTask != null) {
            task.setTop(editingTask.isTop());
            if (taskType != Task.TYPE_HABIT) {
                task.setCompleteNotCheckRepeat(editingTask.isComplete());
            }
        }
        task.setParentTask(parentTask);
        task.setPositionWeight(positionWeight);

        String title = taskTitle.getText().toString();
        if (ConfigSettingAction.isFilterDate()) {
            task.setTitle(NumberFormatUtils.buildTitleSpans(title, new int[]{expressionStart, expressionEnd}, new int[]{noticeStart, noticeEnd}, new int[]{repeatStart, repeatEnd}));
        } else {
            task.setTitle(title);
        }
        task.setTaskType(taskType);
        task.setLevel(level);
        task.setProject(project);
        // Task and note types take times and notice settings from taskTime, if one exists. Habits
        // use habitTime, which updateDateInfo creates whenever the habit type is shown, so it is
        // expected to be non-null here.
        if (taskType != Task.TYPE_HABIT && taskTime != null) {
            task.setStartTime(taskTime.getStartTime());
            task.setEndTime(taskTime.getEndTime());
            task.setOriginTime(taskTime.getStartTime());
            task.setNoticeInfo(taskTime.isAppNotice(), taskTime.isNoticeWechat(), taskTime.getEmailAddress(), taskTime.isContinueNotice());
        } else if (taskType == Task.TYPE_HABIT) {
            task.setStartTime(habitTime.getStartTime());
            task.setNoticeInfo(habitTime.isAppNotice(), habitTime.isNoticeWechat(), habitTime.getEmailAddress(), habitTime.isContinueNotice());
        }
        if (taskAddress != null) task.setAddressId(taskAddress.getAddressId());
        if (group != null) task.setGroupId(group.getCurrentGroupId());

        List<Tag> tags = tagAdapter.getData();
        if (tags.size() > 0) {
            for (Tag tag : tags) task.addTag(tag.getTagId());
        }
        String contentStr = contentManager.toJsonArray();
        if (!TextUtils.isEmpty(contentStr)) {
            TaskContent content = new TaskContent();
            content.setContent(contentStr);
            content.setFileList(contentManager.getFileList());
            // The content length limit is 10000 for VIP users and 1000 for everyone else. It is
            // checked after the content is built but before saveTaskContent, so nothing is stored
            // when the limit is exceeded.
            if ((VipUtils.isVip() && contentManager.adapter.textLength > 10000) || (!VipUtils.isVip() && contentManager.adapter.textLength > 1000)) {
                VipUtils.showVipTip((AppCompatActivity) context, context.getString(R.string.vip_tip_content_title), context.getString(R.string.vip_tip_content_content));
                return;
            }
            task.setContentId(TaskContentAction.saveTaskContent(content));
        }

        // The returned id links the schedule to the task before upload. Child tasks are saved
        // after the parent so they can refer to it.
        long taskId = TaskRepository.saveOrInsertTask(task);
        if (taskType == Task.TYPE_HABIT) {
            habitTime.setTaskId(taskId);
            TaskCloudSync.uploadTaskTime(habitTime);
        } else {
            childTaskManager.saveChildTasks(task);
            if (taskTime != null) {
                taskTime.setTaskId(taskId);
                TaskCloudSync.uploadTaskTime(taskTime);
            }
        }
        Project selectingProject = MyApplication.getInstance().getCurrentProject();
        // When the current view is a date-based or all-tasks view, the project the task went into
        // is recorded against that view.
        if (selectingProject != null && (selectingProject.getProjectType() == Project.TYPE_DATE || selectingProject.getProjectType() == Project.TYPE_ALL)) {
            ProjectChoiceAction.saveProjectChoice(selectingProject.getProjectId(), task.getProjectId());
        }
        ProjectConfigAction.setLastTaskType(project.getProjectId(), taskType);
        // The fields are cleared before the refresh fires, and the list refresh is posted 300 ms
        // later through EventBus.
        reset();
        DelayUtils.postDelayed(HomeAddManager::postRefreshEvent, 300);
        if (listener != null) listener.onAddFinished(true, true);
    }

    private static void postRefreshEvent() {
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * Used after submitTask hands the draft to an activity. It does not hide the keyboard, because
     * the new screen takes over input.
     */
    private void resetAndDismiss() {
        resetFields();
        positionManager.dismiss();
    }

    public void setListener(OnAddFinishListener onAddFinishListener) {
        this.listener = onAddFinishListener;
    }

    /**
     * The task argument becomes the parent, not a task being edited. Clearing both parse bases
     * makes title times resolve against the current moment.
     */
    public void startEdit(Task task, double weight) {
        pickedTime = 0L;
        repeatTime = 0L;
        showAdd(task, weight);
    }

    private void showAdd(Task task, double weight) {
        this.parentTask = task;
        this.positionWeight = weight;
        // In a date view with no time yet, the draft starts at the beginning of tomorrow or today,
        // depending on that view's date. getCurrentProject must not be null here.
        if (MyApplication.getInstance().getCurrentProject().getProjectType() == Project.TYPE_DATE && taskTime == null) {
            taskTime = new TaskTime();
            if (MyApplication.getInstance().getCurrentProject().getDate() == Project.DATE_TOMORROW) {
                taskTime.setStartTime(DateUtils.getDayStart(DateUtils.addDaysMillis(System.currentTimeMillis(), 1)));
                taskTime.setOriginTime(DateUtils.getDayStart(DateUtils.addDaysMillis(System.currentTimeMillis(), 1)));
            } else {
                taskTime.setStartTime(DateUtils.getDayStart(System.currentTimeMillis()));
                taskTime.setOriginTime(DateUtils.getDayStart(System.currentTimeMillis()));
            }
        }
        prepareDefaults();
        updateProjectName();
        applyLastTaskType();
        updateDateInfo();
        positionManager.show();
        contentManager.clearContent();
        KeyboardHelper.showKeyboard(taskTitle);
    }

    public void startWithLevel(int lvl) {
        // Presets the level and sets timeSet so prepareDefaults, called through startEdit, keeps
        // it.
        this.level = lvl;
        this.timeSet = true;
        updateLevelIcon();
        startEdit(null, 0.0);
    }

    /**
     * Opens a habit-only session. The type row becomes INVISIBLE, which keeps its space but blocks
     * the type clicks, and updateDateInfo creates the default daily habitTime.
     */
    public void startHabit() {
        pickedTime = 0L;
        repeatTime = 0L;
        parentTask = null;
        positionWeight = 0.0;
        if (project == null) project = MyApplication.getInstance().getDefaultProject();
        updateProjectName();
        taskType = Task.TYPE_HABIT;
        typeLayout.setVisibility(View.INVISIBLE);
        taskTitle.setHint("添加一个新的习惯");
        childTaskBtn.setVisibility(View.GONE);
        updateDateInfo();
        positionManager.show();
        contentManager.clearContent();
        KeyboardHelper.showKeyboard(taskTitle);
    }

    public void startWithTimeRange(long startTime, long endTime) {
        // The chosen start becomes pickedTime, so typed times are read against this slot. A start
        // that is not at midnight gets an on-time reminder. showAdd keeps this taskTime because it
        // is non-null.
        pickedTime = startTime;
        repeatTime = 0L;
        taskTime = new TaskTime();
        taskTime.setStartTime(startTime);
        taskTime.setOriginTime(startTime);
        taskTime.setEndTime(endTime);
        if (!DateUtils.isMidnightTime(startTime)) {
            List<TaskNotice> notices = new ArrayList<>();
            notices.add(new TaskNotice(TaskNotice.MODE_ADVANCE, startTime, MyApplication.getInstance().getString(R.string.timely_reminder)));
            taskTime.setTaskNotices(notices);
        }
        showAdd(null, 0.0);
    }

    /**
     * Restores a saved draft. The tags, group, parent, address, time and children come from the
     * arguments, and the title is set last, 200 ms later, after the panel has been positioned.
     */
    public void startWithContent(Task task, TaskTime time, String mdContent, String[] childTaskStrs) {
        this.editingTask = task;
        level = task.getLevel();
        updateLevelIcon();
        positionWeight = task.getPositionWeight();
        if (task.getGroupId() != 0) group = TaskGroupAction.findGroup(task.getGroupId());
        if (task.getParentTaskId() != 0) parentTask = TaskRepository.findTaskById(task.getParentTaskId());
        if (task.getAddressId() != 0) setAddress(TaskAddressSync.findAddressById(task.getAddressId()));
        if (task.getTagList() != null && task.getTagList().size() > 0) {
            List<Tag> tags = new ArrayList<>();
            for (Long tagId : task.getTagList()) {
                Tag tag = TagActions.findTagById(tagId);
                if (tag != null) tags.add(tag);
            }
            if (tags.size() > 0) {
                tagList.setVisibility(View.VISIBLE);
                tagAdapter.setList(tags);
            }
        }
        // A passed time replaces the current one, and a stored start on the task then overrides
        // its start and origin.
        if (time != null) taskTime = time;
        if (task.getStartTime() != 0) {
            if (taskTime == null) taskTime = new TaskTime();
            taskTime.setStartTime(task.getStartTime());
            taskTime.setOriginTime(task.getStartTime());
        }
        if (childTaskStrs != null) childTaskManager.loadContents(childTaskStrs);
        if (task.getProjectId() != 0) project = ProjectRepository.findActiveProjectById(task.getProjectId());
        if (project == null) project = MyApplication.getInstance().getDefaultProject();
        updateProjectName();
        // applyLastTaskType runs while the title is still empty and would load the stored type, so
        // taskType is set from the task right after it. The delayed redraw then shows the task's
        // own type.
        applyLastTaskType();
        taskType = task.getTaskType();
        updateDateInfo();
        positionManager.show();
        if (!TextUtils.isEmpty(mdContent)) {
            // A short payload (under 200 characters) that parses to one text item with no text
            // counts as no content. The editor is cleared and focus goes to the title, instead of
            // loading an empty block.
            if (mdContent.length() < 200) {
                Gson gson = new Gson();
                ContentArray[] arr = gson.fromJson(mdContent, ContentArray[].class);
                if (arr != null && arr.length == 1) {
                    ContentArray item = arr[0];
                    if (item.getType() == BaseContent.TYPE_TEXT && TextUtils.isEmpty(item.getSpanText())) {
                        contentManager.clearContent();
                        KeyboardUtils.showSoftInput(taskTitle);
                    } else {
                        contentManager.setContent(mdContent, null, null, true, taskTitle);
                    }
                } else {
                    contentManager.setContent(mdContent, null, null, true, taskTitle);
                }
            } else {
                contentManager.setContent(mdContent, null, null, true, taskTitle);
            }
        } else {
            contentManager.clearContent();
            KeyboardUtils.showSoftInput(taskTitle);
        }
        DelayUtils.postDelayed(() -> {
            positionManager.updatePosition();
            // Setting the title here fires titleWatcher, so for non-habit types the time phrases
            // in the restored title are parsed and highlighted again.
            if (!TextUtils.isEmpty(task.getTitle())) {
                taskTitle.setText(task.getTitle());
                taskTitle.setSelection(task.getTitle().length());
            }
        }, 200);
    }

    /**
     * The group is set first so that showAdd, through updateProjectName, shows the group name. If
     * the group belongs to another project, it is dropped there.
     */
    public void startEditInGroup(TaskGroup group, Task task, double weight) {
        this.group = group;
        startEdit(task, weight);
    }

    public void loadTask(Task task) {
        // The title is set before the stored fields are loaded, so the parse it triggers runs
        // against the previous state. A non-zero stored start then replaces taskTime with one
        // holding only that start.
        taskTitle.setText(task.getTitle());
        if (!TextUtils.isEmpty(task.getTitle())) taskTitle.setSelection(task.getTitle().length());
        this.editingTask = task;
        level = task.getLevel();
        updateLevelIcon();
        positionWeight = task.getPositionWeight();
        if (task.getGroupId() != 0) group = TaskGroupAction.findGroup(task.getGroupId());
        if (task.getParentTaskId() != 0) parentTask = TaskRepository.findTaskById(task.getParentTaskId());
        if (task.getAddressId() != 0) {
            setAddress(TaskAddressSync.findAddressById(task.getAddressId()));
            // The panel is positioned again because the address row was just shown and the panel
            // gets taller.
            positionManager.updatePosition();
        }
        if (task.getTagList() != null && task.getTagList().size() > 0) {
            List<Tag> tags = new ArrayList<>();
            for (Long tagId : task.getTagList()) {
                Tag tag = TagActions.findTagById(tagId);
                if (tag != null) tags.add(tag);
            }
            if (tags.size() > 0) {
                tagList.setVisibility(View.VISIBLE);
                tagAdapter.setList(tags);
            }
        }
        if (task.getStartTime() != 0) {
            taskTime = new TaskTime();
            taskTime.setStartTime(task.getStartTime());
            taskTime.setOriginTime(task.getStartTime());
        }
        if (task.getProjectId() != 0) project = ProjectRepository.findActiveProjectById(task.getProjectId());
        if (project == null) project = MyApplication.getInstance().getDefaultProject();
        updateProjectName();
        applyLastTaskType();
        updateDateInfo();
        positionManager.show();
        contentManager.clearContent();
        KeyboardHelper.showKeyboard(taskTitle);
    }

    /**
     * True while the position manager's content is visible, meaning the panel is open.
     */
    public boolean hasPosition() {
        return positionManager.isContentVisible();
    }

    /**
     * A null address hides the row. Either way the keyboard is hidden but the title keeps focus.
     */
    public void setAddress(TaskAddress taskAddress) {
        this.taskAddress = taskAddress;
        if (taskAddress == null) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            address.setText(taskAddress.getPoiAddress());
        }
        KeyboardHelper.hideKeyboardKeepFocus((Activity) context);
    }

    // ---- Click handlers ----

    @OnClick(R.id.add_main_layout)
    public void addMainLayout() {
        positionManager.dismiss();
        KeyboardHelper.hideKeyboard((Activity) context);
        if (listener != null) listener.onAddFinished(false, false);
        if (groupPopup != null) groupPopup.dismiss();
        if (filePopup != null) filePopup.dismiss();
        if (tagPopup != null) tagPopup.dismiss();
        if (levelPopup != null) levelPopup.dismiss();
    }

    /**
     * The popup is built once and reused. A level picked in it goes through setLevel, which also
     * retints the icon.
     */
    @OnClick(R.id.important_btn)
    void importantBtn() {
        if (levelPopup == null) {
            levelPopup = new TaskLevelPopup(context);
            levelPopup.setListener(HomeAddManager.this::setLevel);
        }
        levelPopup.showAbove(importantImage);
    }

    private void updateLevelIcon() {
        // An unknown level leaves the current tint as it is.
        switch (level) {
            default:
                break;
            case Task.LEVEL_NO:
                importantImage.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
                break;
            case Task.LEVEL_LOW:
                importantImage.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.levelLow));
                break;
            case Task.LEVEL_MIDDLE:
                importantImage.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.levelMiddle));
                break;
            case Task.LEVEL_HIGH:
                importantImage.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.levelHigh));
                break;
        }
    }

    private void setLevel(int level) {
        this.level = level;
        updateLevelIcon();
    }

    @OnClick(2131362257)
    void choiceProjectOrGroup() {
        // A new popup is made on each tap, starting from the current project. While it is open the
        // icon shows the expand state, and onProjectChosen switches it back.
        groupPopup = new ProjectGroupChoicePopup(context, project);
        groupPopup.setListener((selectedProject, selectedGroup) -> onProjectChosen(selectedProject, selectedGroup));
        groupPopup.showAboveAnchor(projectName);
        projectIcon.setImageResource(R.mipmap.ic_project_expand);
    }

    private void onProjectChosen(Project selectedProject, TaskGroup selectedGroup) {
        project = selectedProject;
        // A group id of 0 stands for the project itself, so it is stored as a null group.
        if (selectedGroup == null || selectedGroup.getCurrentGroupId() == 0L) {
            group = null;
        } else {
            group = selectedGroup;
        }
        updateProjectName();
        projectIcon.setImageResource(R.mipmap.ic_project_more);
    }

    @OnClick(R.id.clear_date)
    void clearDate() {
        // Clearing both parse bases as well makes later title edits resolve against the current
        // moment. updateDateInfo removes every highlight, since taskTime is now null.
        taskTime = null;
        pickedTime = 0L;
        repeatTime = 0L;
        updateDateInfo();
    }

    @OnClick(R.id.task_time_layout)
    void timeBtn() {
        KeyboardHelper.hideKeyboard((Activity) context);
        // Habits edit habitTime in their own dialog, and tasks and notes edit taskTime. Confirming
        // and cancelling both go through refreshAfterPicker.
        if (taskType == Task.TYPE_HABIT) {
            HabitTimeSetDialog.newInstance().setTaskTime(habitTime).setListener(
                    new HabitTimeSetDialog.TimeSetListener() {
                        @Override public void onConfirm(TaskTime tt, String text) {
                            habitTime = tt; updateDateInfo(); refreshAfterPicker();
                        }
                        @Override public void cancel() { refreshAfterPicker(); }
                    }).show(((AppCompatActivity) context).getSupportFragmentManager(), "choiceTime");
        } else {
            TaskTimeSetDialog.newInstance().setTaskTime(taskTime).setCallback(new TaskTimeSetDialog.TimeSetCallback() {
                @Override public void onResult(TaskTime tt, String text) {
                    taskTime = tt;
                    // The picked start becomes the new parse base, and a null result clears it.
                    pickedTime = (tt != null) ? tt.getStartTime() : 0L;
                    updateDateInfo();
                    refreshAfterPicker();
                }
                @Override public void cancel() { refreshAfterPicker(); }
            }).show(((AppCompatActivity) context).getSupportFragmentManager(), "choiceTime");
        }
    }

    /**
     * After a dialog closes, the panel is positioned again, the content root relaid out, and the
     * keyboard shown again after 200 ms.
     */
    private void refreshAfterPicker() {
        positionManager.updatePosition();
        if (context instanceof Activity) {
            View root = ((Activity) context).findViewById(android.R.id.content);
            if (root != null) root.requestLayout();
        }
        DelayUtils.postDelayed(this::showKeyboard, 200);
    }

    private void showKeyboard() {
        // Skipped when the title is no longer attached, since the panel may have been closed
        // during the delay.
        if (taskTitle != null && taskTitle.isAttachedToWindow()) {
            KeyboardHelper.showKeyboard(taskTitle);
        }
    }

    @OnClick(R.id.habit_date_info_layout)
    void habitDateInfo() { timeBtn(); }

    @OnClick(R.id.date_info_layout)
    void dateInfo() { timeBtn(); }

    @OnClick(R.id.clear_task_notice)
    void clearTaskNotice() {
        // Needs a non-null taskTime. updateDateInfo then removes the notice highlight and zeroes
        // its range.
        taskTime.setTaskNotices(new ArrayList<>());
        updateDateInfo();
    }

    @OnClick(R.id.clear_task_repeat)
    void clearTaskRepeat() {
        // Needs a non-null taskTime. updateDateInfo then removes the repeat highlight and zeroes
        // its range.
        taskTime.setTaskRepeat(null);
        updateDateInfo();
    }

    private void updateDateInfo() {
        if (taskType == Task.TYPE_HABIT) {
            // A habit's default schedule starts at the beginning of today and repeats every day as
            // a habit-type repeat, with an auto-type habit of 1 per day and 1 per time.
            if (habitTime == null) {
                habitTime = new TaskTime();
                habitTime.setStartTime(DateUtils.getDayStart(System.currentTimeMillis()));
                habitTime.setOriginTime(habitTime.getStartTime());
                TaskRepeat taskRepeat = new TaskRepeat(context.getString(R.string.every_day), TaskRepeat.MODE_EVERY_DAY);
                taskRepeat.setTaskType(Task.TYPE_HABIT);
                habitTime.setTaskRepeat(taskRepeat);
                HabitInfo habitInfo = new HabitInfo();
                habitInfo.setHabitUnit("次");
                habitInfo.setHabitDayNum(1f);
                habitInfo.setHabitOnceNum(1f);
                habitInfo.setHabitType(HabitInfo.HABIT_TYPE_AUTO);
                habitTime.setHabitInfo(habitInfo);
            }
            // Habit titles carry no highlights, so all ranges are zeroed and buildTitleSpans
            // strips nothing from them.
            expressionStart = expressionEnd = noticeStart = noticeEnd = repeatStart = repeatEnd = 0;
            dateInfoLayout.setVisibility(View.GONE);
            habitDateInfoLayout.setVisibility(View.VISIBLE);
            habitTimeManager.showHabitInfo(habitTime);
        } else {
            habitDateInfoLayout.setVisibility(View.GONE);
            // With no schedule, every span is removed and every range zeroed, so leftover
            // highlights cannot reach the stored title.
            if (taskTime == null) {
                dateInfoLayout.setVisibility(View.GONE);
                expressionStart = expressionEnd = noticeStart = noticeEnd = repeatStart = repeatEnd = 0;
                Editable text = taskTitle.getEditableText();
                BackgroundColorSpan[] spans = text.getSpans(0, taskTitle.getEditableText().length(), BackgroundColorSpan.class);
                if (spans != null && spans.length > 0) {
                    for (BackgroundColorSpan span : spans) text.removeSpan(span);
                }
            } else {
                dateInfoLayout.setVisibility(View.VISIBLE);
                taskTimeManager.updateTime(null, taskTime);
                // A notice cleared by the user leaves its phrase in the title without a highlight,
                // and its range is zeroed so buildTitleSpans keeps the phrase as text.
                if (taskTime.getTaskNotices() == null || taskTime.getTaskNotices().size() == 0) {
                    if (noticeStart >= 0 && noticeEnd > 0) {
                        Editable text = taskTitle.getEditableText();
                        BackgroundColorSpan[] spans = text.getSpans(noticeStart, noticeEnd, BackgroundColorSpan.class);
                        if (spans != null && spans.length > 0) {
                            for (BackgroundColorSpan span : spans) text.removeSpan(span);
                        }
                    }
                    noticeStart = 0;
                    noticeEnd = 0;
                }
                // The same clean-up as for the notice, applied to a repeat that has been removed.
                if (taskTime.getTaskRepeat() == null) {
                    if (repeatStart >= 0 && repeatEnd > 0) {
                        Editable text = taskTitle.getEditableText();
                        BackgroundColorSpan[] spans = text.getSpans(repeatStart, repeatEnd, BackgroundColorSpan.class);
                        if (spans != null && spans.length > 0) {
                            for (BackgroundColorSpan span : spans) text.removeSpan(span);
                        }
                    }
                    repeatStart = 0;
                    repeatEnd = 0;
                }
            }
        }
    }

    /**
     * Only stores the schedule. The date row shows it at the next updateDateInfo call.
     */
    public void setTaskTime(TaskTime taskTime) {
        this.taskTime = taskTime;
    }

    public void startTransition(TransformationLayout transformationLayout) {
        positionManager.setTransformationLayout(transformationLayout);
    }

    private void updateProjectName() {
        if (project != null) {
            // A group from another project is dropped, so a task is never saved with a mismatched
            // group.
            if (group != null && group.getProjectId() != project.getProjectId()) {
                group = null;
            }
            if (group == null) {
                projectName.setText(project.getName());
            } else {
                projectName.setText(group.getName());
            }
            // A preview-only project cannot take new tasks, so it is swapped for the default
            // project looked up by id, and the label is redrawn by calling this method again.
            if (project.onlyPreview()) {
                project = ProjectRepository.findActiveProjectById(Project.getDefaultId());
                updateProjectName();
            }
        }
    }

    @OnClick(R.id.tag_btn)
    @SuppressLint("NotifyDataSetChanged")
    void tagBtn() {
        // Toggles tag-search mode. Closing shows the chip list again if it has tags and hides the
        // row otherwise. Opening swaps the chip list for the search box and shows the popup with
        // root tags above the tag button.
        if (searchTagText.getVisibility() == View.VISIBLE) {
            searchTagText.setText("");
            searchTagText.setVisibility(View.GONE);
            tagPopup.dismiss();
            if (tagAdapter.getItemCount() > 0) {
                tagList.setVisibility(View.VISIBLE);
                tagLayout.setVisibility(View.VISIBLE);
            } else {
                tagLayout.setVisibility(View.GONE);
            }
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            searchTagText.setVisibility(View.VISIBLE);
            tagList.setVisibility(View.GONE);
            KeyboardHelper.showKeyboardForInput((AppCompatActivity) context, searchTagText);
            if (tagPopup == null) {
                tagPopup = new TagChoicePopup(context);
                tagPopup.setSelectListener(HomeAddManager.this::onTagsChosen);
            }
            searchTagText.setText("");
            List<Tag> tags = TagActions.getRootTags();
            tagPopup.showBelowWithData(tags, new ArrayList<>(tagAdapter.getData()), true);
            tagPopup.showAbove80(tagBtn);
        }
    }

    /**
     * The popup's selection replaces the adapter's list. An empty selection hides the tag row.
     */
    private void onTagsChosen(List<Tag> tags) {
        tagList.setVisibility(View.VISIBLE);
        tagAdapter.setList(tags);
        tagAdapter.notifyDataSetChanged();
        searchTagText.setVisibility(View.GONE);
        if (tags.size() == 0) tagLayout.setVisibility(View.GONE);
        KeyboardHelper.hideKeyboardAndRelease((Activity) context);
    }

    /**
     * Each of these three entry points hands the draft to the expand screen through submitTask,
     * with a file list or a markdown text attached.
     */
    public void addWithFile(String filePath) {
        submitTask(new String[]{filePath}, null);
    }

    public void addWithFiles(String[] files) {
        submitTask(files, null);
    }

    public void addWithMarkdown(String markdown) {
        submitTask(null, markdown);
    }

    /**
     * Builds the task without saving it and passes it, with its tags, content, files, schedule and
     * children, in a Bundle to the habit or task expand activity. Unlike addBtn, the parent is
     * given only by id.
     */
    private void submitTask(String[] files, String markdown) {
        Task task = new Task();
        if (editingTask != null) {
            task.setTop(editingTask.isTop());
            if (taskType != Task.TYPE_HABIT) task.setCompleteNotCheckRepeat(editingTask.isComplete());
        }
        if (parentTask != null) task.setParentTaskId(parentTask.getTaskId());
        if (taskAddress != null) task.setAddressId(taskAddress.getAddressId());
        if (group != null) task.setGroupId(group.getCurrentGroupId());
        task.setPositionWeight(positionWeight);

        String title = taskTitle.getText().toString();
        if (ConfigSettingAction.isFilterDate()) {
            task.setTitle(NumberFormatUtils.buildTitleSpans(title, new int[]{expressionStart, expressionEnd}, new int[]{noticeStart, noticeEnd}, new int[]{repeatStart, repeatEnd}));
        } else {
            task.setTitle(title);
        }
        task.setProject(project);
        task.setLevel(level);
        task.setTaskType(taskType);

        List<Tag> tags = tagAdapter.getData();
        String contentStr = contentManager.toJsonArray();
        Bundle bundle = new Bundle();
        bundle.putParcelable(Task.class.getSimpleName(), task);
        // The raw cast requires the adapter's list to be an ArrayList at run time.
        if (tags.size() > 0) bundle.putParcelableArrayList("tag", (ArrayList) tags);
        if (!TextUtils.isEmpty(contentStr)) bundle.putString("content", contentStr);
        if (files != null) bundle.putStringArray("files", files);
        if (taskType == Task.TYPE_HABIT) bundle.putParcelable(TaskTime.class.getSimpleName(), habitTime);
        else if (taskTime != null) bundle.putParcelable(TaskTime.class.getSimpleName(), taskTime);
        // The addFileType extra, with value 3, is added only when the draft was opened through the
        // file popup.
        if (fileAddFlag) bundle.putInt("addFileType", 3);
        if (!TextUtils.isEmpty(markdown)) bundle.putString("markdown", markdown);
        bundle.putBoolean("showKeyBoard", true);
        if (taskType != Task.TYPE_HABIT) {
            String[] childTaskStrs = childTaskManager.getContents();
            if (childTaskStrs != null) bundle.putStringArray("childTasks", childTaskStrs);
        }
        ProjectConfigAction.setLastTaskType(project.getProjectId(), taskType);
        if (taskType == Task.TYPE_HABIT) {
            IntentUtils.startActivityWithBundle(context, HabitExpandActivity.class, bundle);
        } else {
            IntentUtils.startActivityWithBundle(context, TaskExpandActivity.class, bundle);
        }
        // The clear-up waits 1000 ms so the panel stays in place while the new activity opens. The
        // listener is told nothing was saved.
        DelayUtils.postDelayed(HomeAddManager.this::resetAndDismiss, 1000);
        if (listener != null) listener.onAddFinished(false, true);
    }

    /**
     * Tapping a shown address opens the location picker again with that address preselected.
     */
    @OnClick(R.id.address_layout)
    void addressLayout() { btnLocation(); }

    @OnClick(2131362082)
    void btnExpand() { submitTask(null, null); }

    @OnClick(R.id.btn_file)
    void btnFile() {
        if (filePopup == null) {
            filePopup = new FileAddPopup(context);
            // Choosing an item in the file popup sets fileAddFlag and hands the draft to the
            // expand screen.
            filePopup.setListener(HomeAddManager.this::submitWithFileType);
        }
        filePopup.show(btnFile);
    }

    private void submitWithFileType() {
        fileAddFlag = true;
        submitTask(null, null);
    }

    @OnClick(R.id.btn_location)
    void btnLocation() {
        KeyboardHelper.hideKeyboard((Activity) context);
        Bundle bundle = new Bundle();
        // Passes the current address id, or 0 when none is set, with request code 12.
        bundle.putLong("addressId", taskAddress == null ? 0L : taskAddress.getAddressId());
        IntentUtils.startActivityForResultWithBundle((Activity) context, PositionChoiceActivity.class, bundle, 12);
    }

    @OnClick(2131362931)
    void imageBtn() {
        KeyboardHelper.hideKeyboard((Activity) context);
        Bundle bundle = new Bundle();
        // Opens the gallery with cropping and preview on and up to 6 picks, using request code 1.
        bundle.putBoolean("crop", true);
        bundle.putInt("maxChoiceNum", 6);
        bundle.putBoolean("preview", true);
        IntentUtils.startActivityForResultWithBundle((Activity) context, GalleryActivity.class, bundle, 1);
    }

    /**
     * Loads text into the content editor without moving focus to the title.
     */
    public void setContentText(String contentText) {
        contentManager.setContent(contentText, null, null, false, null);
    }

    /**
     * 同 {@link #setListener(OnAddFinishListener)}
     */
    public void setOnAddFinishListener(OnAddFinishListener onAddFinishListener) {
        setListener(onAddFinishListener);
    }

    /**
     * 同 {@link #startTransition(TransformationLayout)}
     */
    public void setTransformationLayout(TransformationLayout transformationLayout) {
        startTransition(transformationLayout);
    }

    /**
     * 打开添加任务窗口，task 为父任务（添加子任务时）或预设了清单、标签等的任务
     */
    public void showAddTask(Task task) {
        startEdit(task, 0.0);
    }

    /**
     * 打开添加任务窗口，新任务排在 weight 处
     */
    public void showAddTask(Task task, double weight) {
        startEdit(task, weight);
    }

    /**
     * 在分组中打开添加任务窗口，同 {@link #startEditInGroup(TaskGroup, Task, double)}
     */
    public void showAddTaskInGroup(TaskGroup group, Task task, double weight) {
        startEditInGroup(group, task, weight);
    }

    /**
     * 同 {@link #startEdit(Task, double)}
     */
    public void startEditAt(Task task, double weight) {
        startEdit(task, weight);
    }

    /**
     * 以保存的任务、时间、内容和子任务打开添加窗口，同 {@link #startWithContent(Task, TaskTime, String, String[])}
     */
    public void loadWithContent(Task task, TaskTime time, String mdContent, String[] childTaskStrs) {
        startWithContent(task, time, mdContent, childTaskStrs);
    }

    /**
     * 添加任务窗口是否正在显示
     */
    public boolean isExtendLayoutShown() {
        // isShown is true only while the title and all its ancestors are visible and attached to a
        // window, so a panel that has been hidden reports false.
        return taskTitle != null && taskTitle.isShown();
    }
}
