/*
 * Shows one stored task as a shareable card and lets the user switch between an image preview and
 * a plain-text summary. onCreate loads the task from the "taskId" extra, binds the views and calls
 * refreshContent. refreshContent sends the work to bindTaskInfo, which fills the card views, or to
 * buildShareText, which writes the text view, depending on shareMode. The tab handlers, the
 * content-setting popup and the share, download and copy buttons all read the same shareMode and
 * task fields. Image output is captured from shareImage on the main thread and then written to
 * disk on a background thread before any share intent is started.
 */
package com.welrovel.todolist.activities.share;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import config.AppConfig;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseNotFullActivity;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;
import com.welrovel.todolist.adapter.tag.TagAdapter;
import com.welrovel.todolist.database.action.AbsorbedAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.ShareConfigAction;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.entity.content.ContentArray;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.manager.TaskTimeManager;
import com.welrovel.todolist.manager.task.ChildTaskManager;
import com.welrovel.todolist.popup.ShareContentSettingPopup;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.recycler.TaskItemTouchHelperCallback;
import com.welrovel.todolist.utils.DateUtils;

import skin.support.content.res.SkinCompatResources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every refresh rebuilds the views or text from the database rather than from cached state, so
 * display settings changed in the popup show up on the next refresh.
 */
public class TaskInfoShareActivity extends BaseNotFullActivity {
    /**
     * Only the two values defined here are ever written to shareMode; any value other than
     * MODE_IMAGE is treated as text mode by refreshContent, updateTypeTabs and shareBtn.
     */
    private static final int MODE_IMAGE = 1;
    private static final int MODE_TEXT = 2;

    @BindView(R.id.task_title)
    TextView taskTitle;
    @BindView(R.id.task_type)
    ImageView taskType;
    @BindView(R.id.content)
    RecyclerView contentView;
    @BindView(R.id.check_box)
    CheckBox checkBox;
    @BindView(R.id.time_layout)
    LinearLayout timeLayout;
    @BindView(R.id.address_layout)
    LinearLayout addressLayout;
    @BindView(R.id.absorbed_layout)
    LinearLayout absorbedLayout;
    @BindView(R.id.absorbed_info)
    TextView absorbedInfo;
    @BindView(R.id.important_image)
    ImageView importantImage;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.tag_list)
    RecyclerView tagList;
    @BindView(R.id.share_image)
    LinearLayout shareImage;
    @BindView(R.id.image_layout)
    RelativeLayout imageLayout;
    @BindView(R.id.share_text)
    TextView shareText;
    @BindView(R.id.type_image)
    TextView typeImage;
    @BindView(R.id.type_text)
    TextView typeText;
    @BindView(R.id.download_image)
    LinearLayout downloadImage;
    @BindView(R.id.copy_text)
    LinearLayout copyText;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.card_view)
    CardView cardView;
    @BindView(R.id.content_setting)
    LinearLayout contentSetting;

    /**
     * Starts in text mode, so the first refreshContent call from onCreate builds the text summary,
     * not the card.
     */
    private int shareMode = MODE_TEXT;

    /**
     * Set once in onCreate; every bind, build and share method reads it without a null check,
     * which holds because onCreate finishes the activity before binding when the lookup fails.
     */
    public Task task;

    /**
     * Created lazily by buildShareText on first use and then reused for later text rebuilds.
     */
    private Gson gson;

    // 圆角 ViewOutline
    ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            // Rounds the tab views with a 250dp corner radius; any radius of at least half the
            // view's height gives fully rounded ends.
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            outline.setRoundRect(rect, ConvertUtils.dp2px(250.0F));
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_task_info_share;
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    /**
     * The popup hides its content layouts and calls refreshContent on change, so toggling time,
     * tag or address display redraws whichever mode is active.
     */
    @SuppressLint("NotifyDataSetChanged")
    @OnClick(R.id.content_setting)
    void contentSetting() {
        ShareContentSettingPopup shareContentSettingPopup = new ShareContentSettingPopup(this);
        shareContentSettingPopup.hideContentLayouts();
        shareContentSettingPopup.setChangeListener(this::refreshContent);
        shareContentSettingPopup.showAsDropDown(contentSetting);
    }

    /**
     * Single entry point for redrawing; the popup listener, both tab handlers and onCreate all go
     * through here.
     */
    private void refreshContent() {
        if (shareMode == MODE_IMAGE) {
            bindTaskInfo();
        } else {
            buildShareText();
        }
    }

    /**
     * Returns null only when both start and end are 0; buildShareText calls it only when start is
     * non-zero, so the text never contains "null".
     */
    private String formatTimeRange(Task task) {
        // No end time means a point in time: the start alone is formatted.
        if (task.getEndTime() == 0) {
            if (task.getStartTime() != 0) {
                return DateUtils.formatDateWithTime(this, task.getStartTime(), false, true);
            }
            return null;
        } else {
            String startStr = TimeUtils.millis2String(task.getStartTime(), "yyyy/MM/dd");
            // Subtracting 1 ms makes an end at exactly midnight count as the day before. For
            // example, a task running to 00:00 of the next day compares equal to its start day and
            // takes the shorter same-day format.
            String endStr = TimeUtils.millis2String(task.getEndTime() - 1, "yyyy/MM/dd");
            // On the same day, the end shows only its hour and minute, taken from
            // getCurrentEndTime. Across days, the end gets its full date.
            if (startStr.equals(endStr)) {
                return DateUtils.formatDateWithTime(this, task.getStartTime(), false, false)
                        + "~"
                        + DateUtils.formatTimeHhMm(task.getCurrentEndTime())
                        + " "
                        + DateUtils.formatRelativeWeekLabel(this, task.getStartTime());
            } else {
                return DateUtils.formatDateWithTime(this, task.getStartTime(), false, false)
                        + "~"
                        + DateUtils.formatDateWithTime(this, task.getEndTime(), true, false)
                        + " "
                        + DateUtils.formatRelativeWeekLabel(this, task.getStartTime());
            }
        }
    }

    /**
     * Builds new adapters and managers on every call, so calling it again replaces the previous
     * contents instead of appending to them.
     */
    private void bindTaskInfo() {
        // 加载数据
        taskTitle.setText(task.getTitle());
        // 标签
        tagList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        TagAdapter tagAdapter = new TagAdapter(new ArrayList<>());
        tagAdapter.setDeleteEnabled(false);
        tagList.setAdapter(tagAdapter);
        // The tag adapter keeps its empty starting list when the setting is off, the task has no
        // tags, or none of the stored ids still resolves to a Tag.
        if (!ShareConfigAction.isShowTag() || task.getTagList() == null || task.getTagList().size() <= 0) {
            tagAdapter.setNewInstance(null);
        } else {
            List<Tag> tags = new ArrayList<>();
            // Ids whose Tag lookup returns null are skipped, so deleted tags simply drop out of
            // the card.
            for (Long t : task.getTagList()) {
                Tag tag = TagActions.findTagById(t);
                if (tag != null) {
                    tags.add(tag);
                }
            }
            if (tags.size() > 0) {
                tagAdapter.setNewInstance(tags);
            }
        }
        // 内容
        contentView.setLayoutManager(new LinearLayoutManager(this));
        contentView.setHasFixedSize(true);
        ContentEditorAdapter contentEditorAdapter = new ContentEditorAdapter(true);
        contentView.setAdapter(contentEditorAdapter);
        contentEditorAdapter.setEditable(false);
        // A content id of 0 means no body. A missing record or empty JSON also leaves the
        // read-only editor empty.
        if (task.getContentId() != 0) {
            TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
            if (taskContent != null) {
                String json = taskContent.getContent();
                if (!TextUtils.isEmpty(json)) {
                    contentEditorAdapter.loadFromJson(json);
                }
            }
        }
        // 状态 类型
        if (task.getTaskType() == Task.TYPE_NOTE) {
            taskType.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        } else {
            taskType.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(task.isComplete());
        }
        // 位置
        TaskAddress taskAddress = TaskAddressSync.findAddressById(task.getAddressId());
        if (!ShareConfigAction.isShowAddress() || taskAddress == null) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            address.setText(taskAddress.getPoiAddress());
        }
        // 时间
        if (!ShareConfigAction.isShowTime() || task.getStartTime() == 0) {
            timeLayout.setVisibility(View.GONE);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
            // 设置时间的展示内容
            TaskTimeManager taskTimeManager = new TaskTimeManager(this, timeLayout);
            taskTimeManager.updateTime(task, TaskCloudSync.buildTaskTime(task));
        }
        // 优先级
        switch (task.getLevel()) {
            case Task.LEVEL_LOW:
                importantImage.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.levelLow));
                checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(this, R.color.levelLow)));
                break;
            case Task.LEVEL_MIDDLE:
                importantImage.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.levelMiddle));
                checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(this, R.color.levelMiddle)));
                break;
            case Task.LEVEL_HIGH:
                importantImage.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.levelHigh));
                checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(this, R.color.levelHigh)));
                break;
            default:
                importantImage.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.black));
                checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(this, R.color.levelNo)));
                break;
        }
        // 专注 absorbed
        if (task.getTaskId() != 0) {
            long sum = AbsorbedAction.sumDurationByTaskId(task.getTaskId());
            if (sum > 0) {
                absorbedLayout.setVisibility(View.VISIBLE);
                absorbedInfo.setText(getString(R.string.absorbed_info, DateUtils.formatDurationLocalized(sum)));
            } else {
                absorbedLayout.setVisibility(View.GONE);
            }
        } else {
            absorbedLayout.setVisibility(View.GONE);
        }
        // 子任务
        ChildTaskManager childTaskManager = new ChildTaskManager(this, imageLayout);
        childTaskManager.setTask(task);
        childTaskManager.disableEditing();
        childTaskManager.setEditable(false);
        childTaskManager.loadTasks(TaskRepository.findChildTasksByWeight(task.getTaskId()));
    }

    /**
     * Produces the text summary in a fixed order: status and title, optional time, tag and address
     * lines, text blocks from the stored content, then child tasks. The result replaces the text
     * of shareText.
     */
    private void buildShareText() {
        StringBuilder sb = new StringBuilder();
        // Status glyph rule: notes get the note symbol; incomplete tasks get an empty box.
        // isGiveUp is checked only for completed tasks, choosing a cross over a tick.
        if (task.getTaskType() == Task.TYPE_NOTE) {
            sb.append("▤").append(" ");
        } else {
            if (!task.isComplete()) {
                sb.append("▢").append(" ");
            } else if (task.isGiveUp()) {
                sb.append("✕").append(" ");
            } else {
                sb.append("✓").append(" ");
            }
        }
        // 标题
        sb.append(task.getTitle()).append("\n");
        // Time, tag and address lines each need both their display setting and the matching data
        // to be present.
        if (ShareConfigAction.isShowTime() && task.getStartTime() != 0) {
            // 层级
            if (task.getMarginLeft() != 0) {
                // Adds three spaces per nesting level, where a level is one SWIPE_ACTION_WIDTH of
                // margin and integer division drops any remainder. A margin of two widths gives
                // six spaces, then the fixed four below.
                for (int i = 0; i < task.getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH; i++) {
                    sb.append("   ");
                }
            }
            sb.append("    ");
            sb.append("⌛ ").append(formatTimeRange(task)).append("\n");
        }
        if (ShareConfigAction.isShowTag() && task.getTagList() != null && task.getTagList().size() > 0) {
            // 层级
            if (task.getMarginLeft() != 0) {
                for (int i = 0; i < task.getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH; i++) {
                    sb.append("   ");
                }
            }
            sb.append("    ");
            // Tags are fetched in one batch here, unlike bindTaskInfo, which looks them up one id
            // at a time. Each name is wrapped in corner brackets on a single line.
            List<Tag> tags = TagActions.getTagsByIds(task.getTagList());
            for (Tag tag : tags) {
                sb.append("『").append(tag.getTagName()).append("』");
            }
            sb.append("\n");
        }
        // The nesting indent is written before the lookup, so an address id that no longer
        // resolves leaves the indent spaces in the text without a newline.
        if (ShareConfigAction.isShowAddress() && task.getAddressId() != 0) {
            // 层级
            if (task.getMarginLeft() != 0) {
                for (int i = 0; i < task.getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH; i++) {
                    sb.append("   ");
                }
            }
            TaskAddress taskAddress = TaskAddressSync.findAddressById(task.getAddressId());
            if (taskAddress != null) {
                sb.append("    ");
                sb.append("➤ ").append(taskAddress.getPoiAddress()).append("\n");
            }
        }
        // 内容
        TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
        if (taskContent != null) {
            if (gson == null) {
                gson = new Gson();
            }
            if (!TextUtils.isEmpty(taskContent.getContent())) {
                ContentArray[] contentArrays = gson.fromJson(taskContent.getContent(), ContentArray[].class);
                if (contentArrays != null && contentArrays.length > 0) {
                    // index counts only text entries, so the blank separator line goes before the
                    // first text block even when non-text entries come before it.
                    int index = 0;
                    for (ContentArray contentArray : contentArrays) {
                        if (contentArray.getType() == BaseContent.TYPE_TEXT) {
                            if (!TextUtils.isEmpty(contentArray.getSpanText())) {
                                if (index == 0) {
                                    sb.append("\n");
                                    sb.append("    ").append(contentArray.getSpanText()).append("\n");
                                } else {
                                    sb.append("    ").append(contentArray.getSpanText()).append("\n");
                                }
                            } else {
                                // An empty text block still adds an indented empty line, which
                                // keeps paragraph gaps from the stored content.
                                if (index == 0) {
                                    sb.append("\n").append("    ").append("").append("\n");
                                } else {
                                    sb.append("    ").append("").append("\n");
                                }
                            }
                            index++;
                        }
                    }
                }
            }
        }
        // 子任务
        List<Task> childTasks = TaskRepository.findChildTasksByWeight(task.getTaskId());
        if (childTasks != null && childTasks.size() > 0) {
            sb.append("\n");
            for (Task childTask : childTasks) {
                sb.append("   ");
                if (childTask.getTaskType() == Task.TYPE_NOTE) {
                    sb.append("▤").append(" ");
                } else {
                    if (!childTask.isComplete()) {
                        sb.append("▢").append(" ");
                    } else if (childTask.isGiveUp()) {
                        sb.append("✕").append(" ");
                    } else {
                        sb.append("✓").append(" ");
                    }
                }
                sb.append(childTask.getTitle()).append("\n");
            }
        }
        shareText.setText(sb.toString());
    }

    /**
     * Image mode updates the tabs at once but delays the card rebuild by 100 ms on the main
     * thread.
     */
    @OnClick(R.id.type_image)
    @SuppressLint("NotifyDataSetChanged")
    void typeImage() {
        shareMode = MODE_IMAGE;
        updateTypeTabs();
        DelayUtils.runOnMainDelayed(this::refreshContent, 100);
    }

    /**
     * Text mode rebuilds immediately, without the delay image mode uses.
     */
    @OnClick(R.id.type_text)
    void typeText() {
        shareMode = MODE_TEXT;
        updateTypeTabs();
        refreshContent();
    }

    /**
     * Switches the highlighted tab and shows only one pair: download and the image card, or copy
     * and the text view. This keeps the buttons matched to the content that shareMode will
     * produce.
     */
    private void updateTypeTabs() {
        if (shareMode == MODE_IMAGE) {
            typeImage.setTextColor(SkinCompatResources.getColor(this, R.color.white));
            typeText.setTextColor(SkinCompatResources.getColor(this, R.color.colorPrimaryDark));
            typeImage.setBackgroundColor(SkinCompatResources.getColor(this, R.color.colorPrimary));
            typeText.setBackground(null);
            downloadImage.setVisibility(View.VISIBLE);
            copyText.setVisibility(View.GONE);
            shareText.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
        } else {
            typeText.setTextColor(SkinCompatResources.getColor(this, R.color.white));
            typeImage.setTextColor(SkinCompatResources.getColor(this, R.color.colorPrimaryDark));
            typeText.setBackgroundColor(SkinCompatResources.getColor(this, R.color.colorPrimary));
            typeImage.setBackground(null);
            downloadImage.setVisibility(View.GONE);
            copyText.setVisibility(View.VISIBLE);
            shareText.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as id 0; when the lookup returns null the activity shows a toast
        // and finishes before binding any views.
        task = TaskRepository.findTaskById(getIntent().getLongExtra("taskId", 0));
        if (task == null) {
            ToastUtils.showShort(R.string.no_usage_task);
            finish();
            return;
        }
        // Views must be bound before initViews and refreshContent, since both touch @BindView
        // fields.
        ButterKnife.bind(this);
        initViews();
        refreshContent();
    }

    private void initViews() {
        typeImage.setOutlineProvider(outlineProvider);
        typeImage.setClipToOutline(true);
        typeText.setOutlineProvider(outlineProvider);
        typeText.setClipToOutline(true);
        // The insets listener is attached only on API 35 and above, where the platform enforces
        // edge-to-edge for apps targeting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(bottomLayout, this::applyBottomInsets);
        }
        updateTypeTabs();
    }

    /**
     * Runs on a background thread from downloadImage. A null or missing file counts as a failure;
     * otherwise the system is told to scan the file so the album shows it.
     */
    private void saveBitmap(Bitmap bitmap) {
        File file = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
        if (file != null && file.exists()) {
            // 保存到相册
            FileUtils.notifySystemToScan(file);
            ToastUtils.showShort(R.string.save_to_gallery_tip);
        } else {
            ToastUtils.showShort(R.string.save_failed);
        }
    }

    /**
     * Ignores the passed insets and pads the bottom bar by the navigation bar height. Returning
     * CONSUMED stops the insets from reaching child views.
     */
    private WindowInsetsCompat applyBottomInsets(android.view.View v, WindowInsetsCompat insets) {
        bottomLayout.setPadding(0, 0, 0, BarUtils.getNavBarHeight());
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The card colour is set again on every start, so a skin change made while the activity was
     * stopped shows up on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        cardView.setCardBackgroundColor(SkinCompatResources.getColor(this, R.color.white));
    }

    /**
     * The bitmap is drawn from shareImage on the main thread, where view drawing must happen; only
     * the file write is moved to the background.
     */
    @OnClick(R.id.download_image)
    void downloadImage() {
        Bitmap bitmap = ConvertUtils.view2Bitmap(shareImage);
        DelayUtils.runInBackground(() -> saveBitmap(bitmap));
    }

    @OnClick(R.id.copy_text)
    void copyText() {
        // Copies the current text plus a trailing line made of the from_yimu_todo string and
        // AppConfig.getServerUrl(false). shareBtn builds the same suffix for text sharing.
        ClipboardUtils.copyText(shareText.getText() + "\n" + getString(R.string.from_yimu_todo) + AppConfig.getServerUrl(false) + "\n");
        ToastUtils.showShort(R.string.text_copy);
    }

    /**
     * The URI goes in both EXTRA_STREAM and ClipData, along with the read-grant flag, so the
     * receiving app can open the file.
     */
    private void shareImageFile(String imagePath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        Uri uri = com.blankj.utilcode.util.UriUtils.file2Uri(new File(imagePath));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setClipData(ClipData.newRawUri(Intent.EXTRA_STREAM, uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        startShareIntent(intent);
    }

    /**
     * Runs on a background thread. It overwrites the same fixed file on each share, then returns
     * to the main thread to start the intent.
     */
    private void shareBitmap(Bitmap bitmap) {
        String imagePath = AppConfig.filesDir + "/task_share.jpg";
        ImageUtils.save(bitmap, imagePath, Bitmap.CompressFormat.JPEG);
        DelayUtils.runOnMain(() -> shareImageFile(imagePath));
    }

    /**
     * If the one package named here is installed and can handle the intent, a copy aimed at it is
     * launched directly and the chooser is skipped.
     */
    private void startShareIntent(Intent intent) {
        if (AppUtils.isAppInstalled("com.tencent.mm")) {
            Intent wechatIntent = new Intent(intent);
            wechatIntent.setPackage("com.tencent.mm");
            if (wechatIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(wechatIntent);
                return;
            }
        }
        // The read-grant flag is added to the chooser too, since the chooser intent wraps the
        // original and is what actually gets started.
        Intent chooser = Intent.createChooser(intent, getString(R.string.share_to));
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(chooser);
    }

    /**
     * Image mode shares a JPEG of the card through shareBitmap. Text mode sends the summary with
     * the same suffix as copyText.
     */
    @OnClick(R.id.share_btn)
    void shareBtn() {
        if (shareMode == MODE_IMAGE) {
            Bitmap bitmap = ConvertUtils.view2Bitmap(shareImage);
            DelayUtils.runInBackground(() -> shareBitmap(bitmap));
        } else {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText.getText() + "\n" + getString(R.string.from_yimu_todo) + AppConfig.getServerUrl(false) + "\n");
            startShareIntent(shareIntent);
        }
    }

}
