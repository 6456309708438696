/*
 * Shows a dialog that either creates a project or edits the one passed to setProject, collecting
 * its name, remark, icon, color, progress mode and parent. The setters must run before the dialog
 * is shown, because initViews reads project, parentProject and iconUrl once, when the view is
 * created. Child dialogs and a popup for parent, icon, progress and color write their results into
 * the fields parentProject, iconUrl, progressMode, progress and selectedColor. confirm copies
 * those fields into the Project, stores it through ProjectRepository and hands it to the
 * OnSaveListener. For a new project, a chosen icon can also set the color: its bitmap is sampled
 * with Palette off the main thread.
 */
package com.welrovel.todolist.dialog.project;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.palette.graphics.Palette;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.dialog.IconChoiceDialog;
import com.welrovel.todolist.fragment.calendar.CalendarFragment;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.popup.ColorChoicePopup;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.ImageUtils;

import base.BaseDialog;

import event.ProjectChangedEvent;
import event.ProjectUpdateEvent;

import config.AppConfig;

import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

public class ProjectAddDialog extends BaseDialog {

    @BindView(R.id.project_name)
    EditText projectName;
    @BindView(R.id.project_remark)
    EditText projectRemark;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.parent_project)
    TextView parentProjectName;
    @BindView(R.id.project_progress)
    TextView projectProgress;
    @BindView(R.id.btn_name_clear)
    ImageView btnNameClear;
    @BindView(R.id.btn_clear_remark)
    ImageView btnClearRemark;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.project_color)
    View projectColor;
    @BindView(R.id.parent_project_layout)
    RelativeLayout parentProjectLayout;

    /**
     * Optional receiver of the saved project; confirm calls it only when it is non-null.
     */
    private OnSaveListener callback;
    /**
     * Null selects create mode. In create mode confirm assigns the freshly built Project here
     * before the callback runs, so the callback never receives null.
     */
    private Project project;
    /**
     * Null means no parent. In edit mode confirm then writes parent id 0, which detaches the
     * edited project from any parent it had.
     */
    private Project parentProject;
    /**
     * Progress value and mode from the progress dialog, or from the edited project; confirm copies
     * both into the Project.
     */
    private float progress = 0;
    /**
     * Default icon for a new project, built from the server URL. setProject replaces it with the
     * project's own icon, and onIconChosen replaces it with the chosen one.
     */
    private String iconUrl = AppConfig.getServerUrl(false)
            + "/images/icon/ic_project_default.png";
    private int progressMode = Project.PROGRESS_MODE_NOT_SET;
    /**
     * Zero means no color chosen: updateColorPreview then leaves the swatch background untouched,
     * and confirm stores 0 as the project color.
     */
    private int selectedColor = 0;

    public static ProjectAddDialog newInstance() {
        return new ProjectAddDialog();
    }

    /**
     * Called by confirm with the stored project, before the dialog closes.
     */
    public interface OnSaveListener {
        void onSaved(Project project);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment applies the style when it builds its dialog, so it is set here in
        // onCreate, before that happens.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_project, container, false);
        // Binding must come before initViews, because initViews writes to the bound views.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    /**
     * Fills the views from the current state. In edit mode it copies the project's color, name,
     * remark and progress. The text watchers are added only after the initial setText calls, so
     * they do not fire for the preset text.
     */
    private void initViews() {
        ImageUtils.loadImage(getContext(), icon, iconUrl);
        if (parentProject != null) {
            parentProjectName.setText(parentProject.getName());
        }
        if (project != null) {
            title.setText(R.string.edit_project);
            selectedColor = project.getProjectColor();
            projectName.setText(project.getName());
            // Puts the cursor after the preset name, so typing appends to it.
            projectName.setSelection(projectName.getText().length());
            projectRemark.setText(project.getRemark());
            progressMode = project.getProgressMode();
            progress = project.getProgress();
            // Hides the parent picker for a project whose isSelf() is false, and for the default
            // project.
            if (!project.isSelf() || project.getProjectId() == Project.getDefaultId()) {
                parentProjectLayout.setVisibility(View.GONE);
            }
            // The name watcher is not yet registered when the name is preset, so the clear button
            // is shown by hand here.
            btnNameClear.setVisibility(View.VISIBLE);
            updateProgressText();
        } else {
            title.setText(R.string.add_project);
        }
        // Shows the name clear button only while the field holds text; clearing the field through
        // btnNameClear hides the button again.
        projectName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    btnNameClear.setVisibility(View.GONE);
                } else {
                    btnNameClear.setVisibility(View.VISIBLE);
                }
            }
        });
        projectRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    btnClearRemark.setVisibility(View.GONE);
                } else {
                    btnClearRemark.setVisibility(View.VISIBLE);
                }
            }
        });
        updateColorPreview();
        // Opens the soft keyboard on the name field after a 200 ms delay, once the dialog has had
        // time to appear.
        DelayUtils.runDelayed(this::hideNameKeyboard, 200);
    }

    /**
     * Paints the swatch as a filled, rounded shape in the selected color. The 250 dp radius is
     * large enough to round the ends of a small swatch fully. A color of 0 is skipped, so the
     * layout's own background stays.
     */
    private void updateColorPreview() {
        if (selectedColor != 0) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(ConvertUtils.dp2px(250));
            drawable.setColor(selectedColor);
            projectColor.setBackground(drawable);
        }
    }

    /**
     * Maps the three known progress modes to their labels. Any other value leaves the current text
     * in place. Only edit mode and the progress dialog's confirm call this.
     */
    private void updateProgressText() {
        if (progressMode == Project.PROGRESS_MODE_NOT_SET) {
            projectProgress.setText(R.string.not_set);
        } else if (progressMode == Project.PROGRESS_MODE_AUTO_SET) {
            projectProgress.setText(R.string.auto_set);
        } else if (progressMode == Project.PROGRESS_MODE_SELF_SET) {
            projectProgress.setText(R.string.self_set);
        }
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Width is the value from ScreenUtils.getScreenWidth() minus ConvertUtils.dp2px(30), and the height wraps the content; the
        // attributes are set before super.onResume.
        int dialogWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        params.width = dialogWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @OnClick(R.id.parent_project_layout)
    void parentProjectLayout() {
        // Hides the keyboard before the chooser opens over this dialog.
        KeyboardUtils.hideSoftInput(getDialog().getWindow());
        ProjectChoiceDialog.newInstance()
                .setCallback(project -> {
                    // A null choice, which the choice dialog reports on close and on dismissal,
                    // clears the parent and shows the not-specified label.
                    if (project == null) {
                        parentProjectName.setText(R.string.not_specify);
                    } else {
                        parentProjectName.setText(project.getName());
                    }
                    parentProject = project;
                    // Reopens the keyboard on the name field once the chooser has gone.
                    DelayUtils.runDelayed(this::hideNameKeyboardAfterChange, 200);
                })
                .setChildrenOnly(true)
                .setParentProjectId(project == null ? 0 : project.getProjectId())
                .show(getChildFragmentManager(), "choiceParent");
    }

    @OnClick(R.id.btn_name_clear)
    void btnNameClear() {
        // Setting empty text fires the name watcher, which hides this button.
        projectName.setText("");
    }

    @OnClick(R.id.btn_clear_remark)
    void btnClearRemark() {
        projectRemark.setText("");
    }

    @OnClick(R.id.btn_close)
    void cancel() {
        dismissWithKeyboardHidden();
    }

    /**
     * Hides the keyboard from the name field before dismissing, while the field is still attached
     * to the window.
     */
    private void dismissWithKeyboardHidden() {
        KeyboardUtils.hideSoftInput(projectName);
        dismiss();
    }

    @OnClick(R.id.btn_complete)
    void confirm() {
        // The argument is true when a new project is being added. A refused check shows the
        // membership prompt and returns, so nothing is saved and the dialog stays open.
        if (!ProjectRepository.canAddProject(project == null)) {
            VipUtils.showVipTipForMember((AppCompatActivity) getContext(),
                    getString(R.string.vip_project_title),
                    getString(R.string.vip_project_content),
                    getString(R.string.vip_project_msg));
            return;
        }
        // Only an empty name is rejected; TextUtils.isEmpty lets a name made only of spaces
        // through.
        String inputName = projectName.getText().toString();
        if (TextUtils.isEmpty(inputName)) {
            ToastUtils.showShort(R.string.project_name_empty_tip);
            return;
        }
        // Create path: builds the Project from the dialog state, stores it, then adds its default
        // task group.
        if (project == null) {
            project = new Project();
            project.setName(inputName);
            project.setIconUrl(iconUrl);
            project.setRemark(projectRemark.getText().toString());
            project.setProgress(progress);
            project.setProgressMode(progressMode);
            project.setProjectColor(selectedColor);
            if (parentProject != null) {
                project.setParentProjectId(parentProject.getProjectId());
                // A collapsed parent is switched to expanded and saved and synced before the child
                // is added; a parent that is already expanded is not written again.
                if (!parentProject.isExpand()) {
                    parentProject.setExpand(true);
                    ProjectRepository.saveAndSyncProject(parentProject);
                }
            }
            // The returned id is what the color cache entry and the default group below are keyed
            // by.
            long projectId = ProjectRepository.addProject(project, true);
            // The color is cached under the id returned by addProject, so the cache entry only
            // exists once the project has been stored.
            ProjectRepository.projectColorCache.put(projectId, selectedColor);
            TaskGroupAction.addDefaultGroup(projectId, true);
        } else {
            project.setName(inputName);
            project.setIconUrl(iconUrl);
            project.setRemark(projectRemark.getText().toString());
            if (parentProject != null) {
                project.setParentProjectId(parentProject.getProjectId());
                if (!parentProject.isExpand()) {
                    parentProject.setExpand(true);
                    ProjectRepository.saveAndSyncProject(parentProject);
                }
            } else {
                // With no parent chosen, the edited project is moved to the top level by writing
                // parent id 0.
                project.setParentProjectId(0);
            }
            project.setProgress(progress);
            project.setProgressMode(progressMode);
            project.setProjectColor(selectedColor);
            ProjectRepository.saveAndSyncProject(project);
            // When the calendar task color setting is 1, the per-day counts are cleared and the
            // color cache is refreshed, so the calendar picks up the new color, and an update
            // event is posted.
            if (TaskConfigAction.getCalendarTaskColor() == 1) {
                CalendarFragment.eventCountByDay.clear();
                ProjectRepository.projectColorCache.put(project.getProjectId(), selectedColor);
                EventBus.getDefault().post(new ProjectUpdateEvent());
            }
            // Only the edit path posts this event here; the create path posts none.
            EventBus.getDefault().post(new ProjectChangedEvent());
        }
        // Runs after the project is stored, so the listener receives a Project that already has
        // its id.
        if (callback != null) {
            callback.onSaved(project);
        }
        dismissWithKeyboardHidden();
    }

    @OnClick(R.id.icon_layout)
    void iconLayout() {
        // Hides the keyboard before the icon chooser opens over this dialog.
        KeyboardUtils.hideSoftInput(getDialog().getWindow());
        IconChoiceDialog.newInstance()
                .setIconChosenListener(this::onIconChosen)
                .show(getChildFragmentManager(), "choiceIcon");
    }

    /**
     * Takes a chosen icon URL, shows it at once, and reopens the keyboard after 200 ms.
     */
    public void onIconChosen(String choicedIconUrl) {
        iconUrl = choicedIconUrl;
        ImageUtils.loadImage(getContext(), icon, iconUrl);
        DelayUtils.runDelayed(this::hideKeyboard, 200);
        // Only a new project takes its color from the chosen icon
        if (project == null) {
            DelayUtils.runInBackground(this::extractIconColor);
        }
    }

    // Loads the icon synchronously, so it must not run on the main thread
    private void extractIconColor() {
        // The bitmap load blocks on get(). A URL that starts with "icon/" is treated as relative:
        // for example "icon/a.png" becomes the release image host followed by "icon/a.png". Any
        // other URL is loaded as given.
        try {
            Bitmap bitmap = Glide.with(ActivityUtils.getTopActivity())
                    .asBitmap()
                    .load(iconUrl.startsWith("icon/") ? HttpManager.getReleaseImageHost() + iconUrl : iconUrl)
                    .submit()
                    .get();
            if (bitmap != null) {
                // Palette works out the swatches asynchronously and passes the result to
                // applyPaletteColor.
                Palette.from(bitmap)
                        .generate(this::applyPaletteColor);
            }
        } catch (ExecutionException | InterruptedException e) {
            // An icon that cannot be loaded leaves the current color.
        }
    }

    /**
     * Picks the vibrant swatch first and the muted swatch second. Each getter returns the 0
     * default when its swatch is missing, so with both missing selectedColor keeps its value and
     * the preview is only redrawn.
     */
    private void applyPaletteColor(Palette palette) {
        int dark = palette.getMutedColor(0);
        int vibrant = palette.getVibrantColor(0);
        if (vibrant != 0) {
            selectedColor = vibrant;
        } else if (dark != 0) {
            selectedColor = dark;
        }
        updateColorPreview();
    }

    /**
     * Shows the soft keyboard on the name field; it is run 200 ms after an icon is chosen.
     */
    private void hideKeyboard() {
        KeyboardUtils.showSoftInput(projectName);
    }

    /**
     * Shows the soft keyboard on the name field; initViews schedules it 200 ms after the view is
     * set up.
     */
    private void hideNameKeyboard() {
        KeyboardUtils.showSoftInput(projectName);
    }

    /**
     * Shows the soft keyboard on the name field; it is run 200 ms after a parent is chosen.
     */
    private void hideNameKeyboardAfterChange() {
        KeyboardUtils.showSoftInput(projectName);
    }

    /**
     * Opens the progress dialog with the current mode and value. A cancel only reopens the
     * keyboard; a confirm also replaces both values and refreshes the label.
     */
    @OnClick(R.id.project_progress_layout)
    void projectProgressLayout() {
        ProjectProgressDialog.newInstance()
                .setMode(progressMode)
                .setProgress(progress)
                .setCallback(new ProjectProgressDialog.ProgressCallback() {
                    @Override
                    public void cancel() {
                        DelayUtils.runDelayed(this::hideNameKeyboardOnCancel, 200);
                    }

                    @Override
                    public void onConfirm(int mode, float autoProgress) {
                        progressMode = mode;
                        progress = autoProgress;
                        updateProgressText();
                        DelayUtils.runDelayed(this::hideNameKeyboardOnConfirm, 200);
                    }

                    private void hideNameKeyboardOnCancel() {
                        KeyboardUtils.showSoftInput(projectName);
                    }

                    private void hideNameKeyboardOnConfirm() {
                        KeyboardUtils.showSoftInput(projectName);
                    }
                })
                .show(getChildFragmentManager(), "setProgress");
    }

    /**
     * Returns this, so the setters can be chained before show.
     */
    public ProjectAddDialog setCallback(OnSaveListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Puts a spoken project name into the name field while the dialog shows, with the cursor
     * after it.
     */
    public void inputName(String name) {
        // projectName is null before ButterKnife binds the view and after unbind clears it, so a
        // call at those times does nothing.
        if (projectName == null || name == null) {
            return;
        }
        projectName.setText(name);
        projectName.setSelection(projectName.getText().length());
    }

    /**
     * Preselects a parent for a new project; initViews shows its name. Calling setProject
     * afterwards replaces it.
     */
    public ProjectAddDialog setParentProject(Project parentProject) {
        this.parentProject = parentProject;
        return this;
    }

    /**
     * Needs a non-null project. It takes the project's icon URL and looks up its parent by the
     * stored parent id, replacing any parent set earlier.
     */
    public ProjectAddDialog setProject(Project project) {
        this.project = project;
        this.iconUrl = project.getIconUrl();
        this.parentProject = ProjectRepository.findActiveProjectById(project.getParentProjectId());
        return this;
    }

    /**
     * Opens the color popup anchored to the swatch view; the chosen color goes to onColorChosen.
     */
    @OnClick(R.id.project_color_layout)
    void projectColorLayout() {
        ColorChoicePopup popup = new ColorChoicePopup(getContext());
        popup.setOnColorSelectedListener(this::onColorChosen);
        popup.show(projectColor);
    }

    /**
     * Stores the picked color and repaints the swatch; confirm saves the color later.
     */
    private void onColorChosen(int color) {
        selectedColor = color;
        updateColorPreview();
    }
}
