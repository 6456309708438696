/*
 * Shows a list of groups and tasks for sharing, either as formatted plain text or as an image of a
 * rendered list, and passes the result to a share target, the gallery or the clipboard. startShare
 * writes the items to a cache file and passes on only its path. onCreate reads the items back from
 * that path, or from the path kept in saved state after recreation, and onDestroy deletes the file
 * only when the activity is really finishing. shareType decides which of the two panes is visible
 * and whether refreshContent rebuilds the text or refills the adapter. Image actions take a
 * snapshot of the list on the UI thread, write files in the background, and then return to the UI
 * thread to dismiss the loading dialog or start the share.
 */
package com.welrovel.todolist.activities.share;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseNotFullActivity;
import com.welrovel.todolist.adapter.task.share.TaskListAdapter;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.ClockedHistoryRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.ShareConfigAction;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.dialog.LoadingDialog;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.entity.content.ContentArray;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.popup.ShareContentSettingPopup;
import com.welrovel.todolist.utils.ShareCacheUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.recycler.TaskItemTouchHelperCallback;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;

import com.google.gson.Gson;

import config.AppConfig;
import skin.support.content.res.SkinCompatResources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 清单分享
 */
public class TaskListShareActivity extends BaseNotFullActivity {

    /**
     * Values for shareType. Text is the default, so the text pane shows first.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_TEXT = 2;
    /**
     * Intent extra that carries the cache file path. STATE_SHARE_CACHE_PATH keeps the same path
     * across recreation.
     */
    private static final String EXTRA_SHARE_CACHE_PATH = "extra_share_cache_path";
    private static final String STATE_SHARE_CACHE_PATH = "state_share_cache_path";

    @BindView(R.id.share_text)
    TextView shareText;
    @BindView(R.id.download_image)
    LinearLayout downloadImage;
    @BindView(R.id.copy_text)
    LinearLayout copyText;
    @BindView(R.id.type_image)
    TextView typeImage;
    @BindView(R.id.type_text)
    TextView typeText;
    @BindView(R.id.content_setting)
    LinearLayout contentSetting;

    @BindView(R.id.text_layout)
    ScrollView textLayout;
    @BindView(R.id.data_list)
    RecyclerView dataView;
    @BindView(R.id.image_layout)
    NestedScrollView imageLayout;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.card_view)
    CardView cardView;

    private LoadingDialog loadingDialog;

    private int shareType = TYPE_TEXT;
    private Gson gson;

    private TaskListAdapter adapter;

    /**
     * Holds CommonGroup headers and Task rows in display order. It starts empty so that the
     * isEmpty checks still work before anything is loaded.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Path of the cache file that items are read from; onDestroy deletes this same file.
     */
    private String cachePath;

    /**
     * Clips the tab views to a rounded rectangle with a 250 dp radius, which fully rounds the ends
     * of any view under 500 dp tall.
     */
    ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            outline.setRoundRect(rect, ConvertUtils.dp2px(250.0F));
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_task_list_share;
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    /**
     * 描述任务时间，习惯任务则描述打卡进度。
     */
    private String describeTask(Task task) {
        // A habit shows today's progress as done/target, then its unit and the habit_persist
        // phrase filled with the count of completed days. For example, a record of 3 out of 8 with
        // unit "cups" gives "3/8cups " followed by that phrase.
        if (task.getTaskType() == Task.TYPE_HABIT) {
            // The record is looked up by the start of the current day, so the progress is always
            // today's, whatever dates the task has.
            ClockedHistory clockedHistory = ClockedHistoryRepository
                    .findByTaskAndTime(task.getTaskId(), DateUtils.getDayStart(System.currentTimeMillis()));
            HabitInfo habitInfo = TaskCloudSync.findHabitInfoByTaskId(task.getTaskId());
            if (habitInfo != null) {
                if (clockedHistory != null) {
                    return NumberFormatUtils.formatNumber(clockedHistory.getCompleteNum()) + "/" +
                            NumberFormatUtils.formatNumber(clockedHistory.getTotalNum()) +
                            habitInfo.getHabitUnit() + " " + getString(R.string.habit_persist, ClockedHistoryRepository.countCompletedDays(task.getTaskId()));
                } else {
                    // When there is no record for today, progress shows as 0 and the target comes
                    // from the habit's daily count.
                    return "0/" + NumberFormatUtils.formatNumber(habitInfo.getHabitDayNum()) +
                            habitInfo.getHabitUnit() + " " + getString(R.string.habit_persist, ClockedHistoryRepository.countCompletedDays(task.getTaskId()));
                }
            }
        } else {
            if (task.getEndTime() != 0) {
                // One millisecond is taken off the end time so that a task ending exactly at
                // midnight still counts as a single day. For example, 09:00 to 00:00 of the next
                // day uses the short form, which shows only the end's clock time.
                if (TimeUtils.millis2String(task.getStartTime(), "yyyy/MM/dd")
                        .equals(TimeUtils.millis2String(task.getEndTime() - 1, "yyyy/MM/dd"))) {
                    return DateUtils.formatDateWithTime(this, task.getStartTime(), false, false) +
                            "~" + DateUtils.formatTimeHhMm(task.getCurrentEndTime()) + " " +
                            DateUtils.formatRelativeWeekLabel(this, task.getStartTime());

                } else {
                    // Tasks that span several days show the full end date, formatted with the
                    // third argument set to true.
                    return DateUtils.formatDateWithTime(this, task.getStartTime(), false, false) +
                            "~" + DateUtils.formatDateWithTime(this, task.getEndTime(), true, false) + " " +
                            DateUtils.formatRelativeWeekLabel(this, task.getStartTime());

                }
            } else if (task.getStartTime() != 0) {
                // A task with only a start time gets a single formatted date and no range.
                return DateUtils.formatDateWithTime(this, task.getStartTime(), false, true);
            }
        }
        // Reached for a habit with no habit info, and for a task with neither a start time nor an
        // end time.
        return null;
    }

    /**
     * 刷新内容显示（图片或文字）。
     */
    private void refreshContent() {
        // There is nothing to render when items is empty; onCreate finishes the activity in that
        // case.
        if (items.isEmpty()) {
            return;
        }
        // Only the visible mode is rebuilt. Switching modes calls this again, so the hidden pane
        // is refreshed only when it is shown.
        if (shareType == TYPE_IMAGE) {
            updateAdapter();
        } else {
            buildShareText();
        }
    }

    /**
     * 填充列表适配器数据。
     */
    private void updateAdapter() {
        // Passes items directly. The adapter's group data is set separately, as a static field, in
        // loadShareData.
        adapter.setList(items);
    }

    /**
     * 从缓存文件加载分享内容。
     */
    private void loadShareData(Bundle savedInstanceState) {
        // Saved state takes priority, so a recreated activity reuses the path it already had. The
        // intent extra is used only when no path was saved.
        if (savedInstanceState != null) {
            cachePath = savedInstanceState.getString(STATE_SHARE_CACHE_PATH);
        }
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = getIntent().getStringExtra(EXTRA_SHARE_CACHE_PATH);
        }
        items = ShareCacheUtils.loadItems(cachePath);
        // TaskListAdapter.groups is static, so every adapter instance shares it and each load
        // overwrites it.
        TaskListAdapter.groups = ShareCacheUtils.buildGroups(items);
    }

    /**
     * 构建文字分享内容。
     */
    private void buildShareText() {
        // Each group writes a 【name】 header. Each task writes a status mark and its title,
        // followed by optional indented lines for time, tags, address and content, as chosen in
        // the share settings.
        StringBuilder stringBuilder = new StringBuilder();
        for (Object item : items) {
            if (item instanceof CommonGroup) {
                // The blank line goes only between groups, so the text never starts with an empty
                // line.
                if (!TextUtils.isEmpty(stringBuilder)) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append("【").append(((CommonGroup) item).groupName).append("】").append("\n");
            } else if (item instanceof Task) {
                Task task = (Task) item;
                // Nesting depth is marginLeft divided by SWIPE_ACTION_WIDTH, with three spaces per
                // level. A margin of twice that width gives six spaces, and integer division drops
                // any partial level. Each detail line below repeats the same indent.
                if (task.getMarginLeft() != 0) {
                    for (int i = 0; i < (task.getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH); i++) {
                        stringBuilder.append("   ");
                    }
                }
                // Notes and habits always get fixed marks. For other tasks, isGiveUp is checked
                // only once the task is complete, so a task that is not complete always shows the
                // open box.
                if (task.getTaskType() == Task.TYPE_NOTE) {
                    stringBuilder.append("▤ ");
                } else if (task.getTaskType() == Task.TYPE_HABIT) {
                    stringBuilder.append("〇 ");
                } else {
                    if (!task.isComplete()) {
                        stringBuilder.append("▢ ");
                    } else if (task.isGiveUp()) {
                        stringBuilder.append("✕ ");
                    } else {
                        stringBuilder.append("✓ ");
                    }
                }
                stringBuilder.append(task.getTitle()).append("\n");
                if (ShareConfigAction.isShowTime() && task.getStartTime() != 0) {
                    if (task.getMarginLeft() != 0) {
                        for (int i = 0; i < (task.getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH); i++) {
                            stringBuilder.append("   ");
                        }
                    }
                    // Detail lines get four more spaces beyond the nesting indent so that they sit
                    // under their task line.
                    stringBuilder.append("    ");
                    stringBuilder.append("⌛ ").append(describeTask(task)).append("\n");
                }
                if (ShareConfigAction.isShowTag()) {
                    if (task.getTagList() != null && task.getTagList().size() > 0) {
                        if (task.getMarginLeft() != 0) {
                            for (int i = 0; i < (task.getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH); i++) {
                                stringBuilder.append("   ");
                            }
                        }
                        stringBuilder.append("    ");
                        // Tag ids are resolved to Tag rows to get their names, and all the names
                        // go on one line, each wrapped in 『』.
                        List<Tag> tags = TagActions.getTagsByIds(task.getTagList());
                        for (Tag tag : tags) {
                            stringBuilder.append("『").append(tag.getTagName()).append("』");
                        }
                        stringBuilder.append("\n");
                    }
                }
                if (ShareConfigAction.isShowAddress() && task.getAddressId() != 0L) {
                    if (task.getMarginLeft() != 0) {
                        for (int i = 0; i < (task.getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH); i++) {
                            stringBuilder.append("   ");
                        }
                    }
                    // The address line is written only when the address row is found.
                    TaskAddress address = TaskAddressSync.findAddressById(task.getAddressId());
                    if (address != null) {
                        stringBuilder.append("    ");
                        stringBuilder.append("➤ ").append(address.getPoiAddress()).append("\n");
                    }
                }
                if (ShareConfigAction.isShowContent() && task.getContentId() != 0L) {
                    TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
                    if (taskContent != null) {
                        // The Gson instance is created when content is first needed and reused for
                        // later tasks and rebuilds.
                        if (gson == null) {
                            gson = new Gson();
                        }
                        if (!ShareConfigAction.isShowFullContent()) {
                            // 只显示第一行文本
                            String firstText = taskContent.getFirstText(gson);
                            if (!TextUtils.isEmpty(firstText)) {
                                if (task.getMarginLeft() != 0) {
                                    for (int i = 0; i < (task.getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH); i++) {
                                        stringBuilder.append("   ");
                                    }
                                }
                                stringBuilder.append("    ");
                                // 给第一行内容加上 ⌨
                                stringBuilder.append("⌨ ").append(firstText).append("\n");
                            }
                        } else {
                            if (!TextUtils.isEmpty(taskContent.getContent())) {
                                // Full mode parses the stored JSON into content blocks and writes
                                // only the non-empty text blocks. The first one gets the ⌨ mark
                                // and later ones get eight spaces instead. total counts written
                                // lines, not blocks, so a leading non-text or empty block does not
                                // take the mark.
                                ContentArray[] arrays = gson.fromJson(taskContent.getContent(), ContentArray[].class);
                                if (arrays != null && arrays.length > 0) {
                                    int total = 0;
                                    for (ContentArray contentArray : arrays) {
                                        if (contentArray.getType() == BaseContent.TYPE_TEXT) {
                                            if (!TextUtils.isEmpty(contentArray.getSpanText())) {
                                                if (task.getMarginLeft() != 0) {
                                                    for (int i = 0; i < (task.getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH); i++) {
                                                        stringBuilder.append("   ");
                                                    }
                                                }
                                                if (total == 0) {
                                                    stringBuilder.append("    ");
                                                    stringBuilder.append("⌨ ").append(contentArray.getSpanText()).append("\n");
                                                } else {
                                                    stringBuilder.append("    ");
                                                    stringBuilder.append("    ").append(contentArray.getSpanText()).append("\n");
                                                }
                                                total++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Replaces the text pane's content; shareBtn and copyText read it back from this view.
        shareText.setText(stringBuilder.toString());
    }

    @OnClick(R.id.share_btn)
    void shareBtn() {
        if (shareType == TYPE_IMAGE) {
            loadingDialog.setMessage(getString(R.string.is_general_image_loading));
            loadingDialog.show();
            // The snapshot of dataView is taken on the UI thread, and only saving and sharing run
            // in the background; shareBitmap then switches back to the UI thread.
            Bitmap bitmap = ConvertUtils.view2Bitmap(dataView);
            DelayUtils.runInBackground(() -> shareBitmap(bitmap));
        } else {
            // 分享到微信
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The text shared is the pane's content plus the from_yimu_todo string and the
            // download URL, the same as copyText builds.
            intent.putExtra(Intent.EXTRA_TEXT, shareText.getText() + "\n" + getString(R.string.from_yimu_todo) + AppConfig.getDownloadUrl(false) + "\n");
            launchShareIntent(intent);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @OnClick(R.id.content_setting)
    void contentSetting() {
        // Each tap creates a new popup. When the settings change, refreshAll rebuilds the content,
        // and buildShareText reads ShareConfigAction on every build.
        ShareContentSettingPopup shareContentSettingPopup = new ShareContentSettingPopup(this);
        shareContentSettingPopup.setChangeListener(this::refreshAll);
        shareContentSettingPopup.showAsDropDown(contentSetting);
    }

    @OnClick(R.id.copy_text)
    void copyText() {
        ClipboardUtils.copyText(shareText.getText() + "\n" + getString(R.string.from_yimu_todo) + AppConfig.getDownloadUrl(false) + "\n");
        ToastUtils.showShort(R.string.text_copy);
    }

    @OnClick(R.id.download_image)
    void downloadImage() {
        loadingDialog.setMessage(getString(R.string.is_general_image_loading));
        loadingDialog.show();
        // Same snapshot step as shareBtn, but the result is saved to the album instead of being
        // shared.
        Bitmap bitmap = ConvertUtils.view2Bitmap(dataView);
        DelayUtils.runInBackground(() -> saveToGallery(bitmap));
    }

    @SuppressLint("NotifyDataSetChanged")
    @OnClick(R.id.type_image)
    void typeImage() {
        shareType = TYPE_IMAGE;
        updateTabs();
        // The refresh runs 100 ms after the panes switch, whereas typeText refreshes at once.
        DelayUtils.runOnUiThreadDelayed(this::refreshContent, 100L);
    }

    @OnClick(R.id.type_text)
    void typeText() {
        shareType = TYPE_TEXT;
        updateTabs();
        refreshContent();
    }

    /**
     * 刷新“文本/图片”切换状态。
     */
    private void updateTabs() {
        // Swaps the tab colors through the skin resources and shows only the controls for the
        // current mode: download for image, copy for text.
        if (shareType == TYPE_IMAGE) {
            typeImage.setTextColor(SkinCompatResources.getColor(this, R.color.white));
            typeText.setTextColor(SkinCompatResources.getColor(this, R.color.colorPrimaryDark));
            typeImage.setBackgroundColor(SkinCompatResources.getColor(this, R.color.colorPrimary));
            typeText.setBackground(null);
            downloadImage.setVisibility(View.VISIBLE);
            copyText.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
        } else {
            typeText.setTextColor(SkinCompatResources.getColor(this, R.color.white));
            typeImage.setTextColor(SkinCompatResources.getColor(this, R.color.colorPrimaryDark));
            typeText.setBackgroundColor(SkinCompatResources.getColor(this, R.color.colorPrimary));
            typeImage.setBackground(null);
            downloadImage.setVisibility(View.GONE);
            copyText.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化图片/文字切换与列表。
     */
    private void initViews() {
        typeImage.setOutlineProvider(outlineProvider);
        typeImage.setClipToOutline(true);
        typeText.setOutlineProvider(outlineProvider);
        typeText.setClipToOutline(true);

        adapter = new TaskListAdapter();
        // Nested scrolling is turned off so that imageLayout, the outer scroll view, scrolls the
        // list.
        dataView.setHasFixedSize(true);
        dataView.setNestedScrollingEnabled(false);
        dataView.setLayoutManager(new LinearLayoutManager(this));
        dataView.setAdapter(adapter);
        // The footer belongs to dataView, so it appears in every snapshot that is shared or saved.
        adapter.addFooterView(ViewUtils.layoutId2View(R.layout.layout_share_foot));

        // The inset listener is installed only on API 35 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(bottomLayout, this::applyInsets);
        }
        // Applies the tab state for the default text mode before any data is loaded.
        updateTabs();
    }

    /**
     * 刷新文本与图片内容。
     */
    private void refreshAll() {
        refreshContent();
        // In image mode every row is also rebound, after the list has been set.
        if (shareType == TYPE_IMAGE) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 关闭加载弹窗。
     */
    private void dismissLoading() {
        loadingDialog.dismissDelayed();
    }

    /**
     * 将 Bitmap 保存到相册。
     */
    private void saveToGallery(Bitmap bitmap) {
        // Runs on a background thread. The media scanner is notified only when the saved file
        // exists; otherwise the failure toast is shown.
        File bitmapFile = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
        if (bitmapFile != null && bitmapFile.exists()) {
            FileUtils.notifySystemToScan(bitmapFile);
            ToastUtils.showShort(R.string.save_to_gallery_tip);
        } else {
            ToastUtils.showShort(R.string.save_failed);
        }
        // The dialog is always dismissed back on the UI thread, whether the save worked or not.
        DelayUtils.runOnUiThread(this::dismissLoading);
    }

    /**
     * 处理底部边距适配。
     */
    private WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        // The padding uses the navigation bar height from BarUtils rather than the inset values.
        // Returning CONSUMED stops the insets from reaching child views.
        bottomLayout.setPadding(0, 0, 0, BarUtils.getNavBarHeight());
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Share the saved image file to a target app.
     */
    private void shareImageFile(String filePath) {
        // Runs on the UI thread after shareBitmap has written the file.
        loadingDialog.dismissDelayed();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        Uri uri = UriUtils.file2Uri(new File(filePath));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Putting the Uri in ClipData as well as in EXTRA_STREAM lets the read-grant flag cover
        // it, so the receiving app can open the file.
        intent.setClipData(ClipData.newRawUri(Intent.EXTRA_STREAM, uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        launchShareIntent(intent);
    }

    /**
     * Save screenshot to a file and share it.
     */
    private void shareBitmap(Bitmap bitmap) {
        // Every image share overwrites this same file under BASE_PATH.
        String imgPath = AppConfig.BASE_PATH + "/task_share.jpg";
        ImageUtils.save(bitmap, imgPath, Bitmap.CompressFormat.JPEG);

        DelayUtils.runOnUiThread(() -> shareImageFile(imgPath));
    }

    /**
     * 打开分享页面。
     */
    public static void startShare(Context context, List<Object> data) {
        // Items go through a cache file rather than the intent, and only the path is passed on. An
        // empty path means the save failed, so a toast is shown and nothing is started.
        String filePath = ShareCacheUtils.saveItems(data);
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showShort(R.string.save_failed);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SHARE_CACHE_PATH, filePath);
        IntentUtils.startActivityWithBundle(context, TaskListShareActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        loadingDialog = new LoadingDialog(this).init();

        // initViews has to run before refreshContent, because refreshContent uses the adapter and
        // the text view that it sets up.
        initViews();
        loadShareData(savedInstanceState);
        // With nothing to share, the activity shows a toast and finishes; onDestroy then deletes
        // the cache file because isFinishing is true.
        if (items.isEmpty()) {
            ToastUtils.showShort(R.string.no_share_task_tip);
            finish();
            return;
        }
        refreshContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache file is deleted only on a real finish. On recreation the file is kept and
        // onSaveInstanceState passes its path on.
        if (isFinishing()) {
            ShareCacheUtils.clearCache(cachePath);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_SHARE_CACHE_PATH, cachePath);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The card color is read again on every start so that a skin change takes effect.
        cardView.setCardBackgroundColor(SkinCompatResources.getColor(this, R.color.white));
    }

    /**
     * Launch share intent and prefer WeChat when available.
     */
    private void launchShareIntent(Intent intent) {
        // When the fixed package is installed and can handle the intent, a copy of the intent
        // aimed at it is started directly. Otherwise the system chooser is shown, with the
        // read-grant flag added to the chooser as well so that image Uris stay readable.
        if (AppUtils.isAppInstalled("com.tencent.mm")) {
            Intent wxIntent = new Intent(intent);
            wxIntent.setPackage("com.tencent.mm");
            if (wxIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(wxIntent);
                return;
            }
        }
        Intent chooser = Intent.createChooser(intent, getString(R.string.share_to));
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(chooser);
    }
}
