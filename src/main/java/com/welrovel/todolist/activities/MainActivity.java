/*
 * Runs the app's main screen: five tab pages in a pager, switched from a floating blurred bottom
 * bar, plus lock gating, launch-intent routing and activity results for those pages. onCreate
 * applies the skin and registers for bus events and app foreground/background callbacks. After the
 * privacy check it binds views and calls checkLockScreen, which builds the UI through
 * initMainView, setupFragments and setupBlurNav. A tab index is a slot in the fixed tab arrays,
 * while a pager position is a slot in fragmentTags; the two are mapped by name, so the bar can be
 * reordered from stored menus while the pager keeps its order.
 */
package com.welrovel.todolist.activities;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import config.AppConfig;
import app.storage.ThemeCatalog;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseFullActivity;
import com.welrovel.todolist.activities.setting.GestureSettingActivity;
import com.welrovel.todolist.adapter.FragmentAdapter;
import com.welrovel.todolist.broadcast.NoticeReceiver;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;
import com.welrovel.todolist.database.action.FastConfigActions;
import com.welrovel.todolist.database.action.GestureSettings;
import com.welrovel.todolist.database.action.HomeMenuAction;
import com.welrovel.todolist.database.action.NoticeConfigActions;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.ThemeBackgroundHelper;
import com.welrovel.todolist.database.action.ThemeSettingHelper;
import com.welrovel.todolist.database.entity.HomeMenu;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.ThemeBackground;
import com.welrovel.todolist.fast.FastTaskIconManager;
import com.welrovel.todolist.fragment.HomeAddInputFragment;
import com.welrovel.todolist.fragment.HomeFragment;
import com.welrovel.todolist.fragment.MyFragment;
import com.welrovel.todolist.fragment.calendar.CalendarFragment;
import com.welrovel.todolist.fragment.calendar.CalendarMonthFragment;
import com.welrovel.todolist.fragment.function.AbsorbedFragment;
import com.welrovel.todolist.fragment.function.FunctionFragment;
import com.welrovel.todolist.fragment.taskView.TaskViewFragment;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.NoticeDaily;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.manager.CloudSyncManager;
import com.welrovel.todolist.manager.FingerprintManager;
import com.welrovel.todolist.manager.LoginStateManager;
import com.welrovel.todolist.manager.NoticeScheduler;
import com.welrovel.todolist.manager.OssFileManager;
import com.welrovel.todolist.manager.PermissionManager;
import com.welrovel.todolist.manager.ShareCodeChecker;
import com.welrovel.todolist.manager.ThemeSkinManager;
import com.welrovel.todolist.manager.task.BatchEditManager;
import com.welrovel.todolist.utils.FileUtils;
import com.welrovel.todolist.utils.ImageUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.utils.WebDavBackupHelper;
import com.welrovel.todolist.utils.floatPermission.FloatPermissionUtils;
import com.welrovel.todolist.view.MainViewPager;
import com.yalantis.ucrop.UCrop;

import event.BackgroundRefreshedEvent;
import event.FinishEvent;
import event.HomeMenuChangedEvent;
import event.RefreshEvent;
import event.ShowNoticeEvent;
import event.ThemeChangedEvent;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Supplies the content layout to BaseFullActivity and keeps all tab, bar, lock and sync state for
 * the screen in the fields below.
 */
public class MainActivity extends BaseFullActivity {
    /**
     * Scale of the selected icon in vector-icon mode, animated with an overshoot once the
     * indicator has been placed; png-icon mode always resets scale to 1.
     */
    private static final float SELECTED_SCALE = 1.08f;
    /**
     * 10 × 1000 = 10000 ms away from the app before a return triggers sync, e.g. leaving at t and
     * returning at t+9999 ms does not sync, while returning at t+10000 ms does.
     */
    private static final long RESUME_DELAY_MS = 10 * 1000;
    /**
     * The five arrays here share one index order: 0 home, 1 calendar, 2 task view, 3 statistics, 4
     * my. A tab index means a slot in these arrays, never a visual position in the bar or a pager
     * position.
     */
    private static final int[] TAB_IDS = {
            R.id.tab_main,
            R.id.tab_calendar,
            R.id.tab_task_view,
            R.id.tab_statistics,
            R.id.tab_my
    };
    /**
     * These names are the tags stored in fragmentTags and are matched against the class names of
     * stored home menus; setupFragments places functionFragment under the name at index 3.
     */
    private static final String[] FRAGMENT_NAMES = {"HomeFragment", "CalendarFragment", "TaskViewFragment", "StatisticsFragment", "MyFragment"};
    /**
     * Used only in png-icon mode, where each selector picks its image from the view's selected
     * state.
     */
    private static final int[] TAB_ICON_SELECTORS = {
            R.drawable.selector_main,
            R.drawable.selector_calendar,
            R.drawable.selector_view,
            R.drawable.selector_statistics,
            R.drawable.selector_my
    };
    /**
     * Used only in vector-icon mode, paired by index with NORMAL_ICONS and tinted at runtime.
     */
    private static final int[] SELECTED_ICONS = {
            R.drawable.ic_nav_home_selected,
            R.drawable.ic_nav_calendar_selected,
            R.drawable.ic_nav_view_selected,
            R.drawable.ic_nav_focus_selected,
            R.drawable.ic_nav_my_selected
    };
    private static final int[] NORMAL_ICONS = {
            R.drawable.ic_nav_home_normal,
            R.drawable.ic_nav_calendar_normal,
            R.drawable.ic_nav_view_normal,
            R.drawable.ic_nav_focus_normal,
            R.drawable.ic_nav_my_normal
    };
    /**
     * Time of the last back press that showed the exit tip; a later back press more than 2000 ms
     * after it shows the tip again.
     */
    private long lastBackPressTime;
    /**
     * The pager holding the five pages; its positions follow fragmentTags, not the bar order.
     */
    @BindView(R.id.fragment_layout)
    public MainViewPager fragmentLayout;
    @BindView(R.id.layout_batch_edit)
    RelativeLayout layoutBatchEdit;
    /**
     * Overlay covering the UI while locked; hidden on fingerprint success or when the gesture
     * check returns RESULT_OK.
     */
    @BindView(R.id.lock_frame)
    View lockFrame;
    // fragment列表
    private List<Fragment> fragments;
    /**
     * Created once with the support fragment manager; its page list is set only when the fragments
     * list was empty.
     */
    private FragmentAdapter pagerAdapter;
    // 当前显示的fragment
    public Fragment currentFragment;
    // 首页
    private HomeFragment homeFragment;
    // 日历
    private CalendarFragment calendarFragment;
    // 功能
    private FunctionFragment functionFragment;
    // 任务视图
    private TaskViewFragment taskViewFragment;
    // 我的
    private MyFragment myFragment;
    /**
     * Created lazily by initMainView or getBatchEditManager with the status bar height (24 dp when
     * that reads 0) and anchored to the bottom bar.
     */
    public BatchEditManager batchEditManager;
    /**
     * Set in onCreate and renewed in onStart when it is no longer today, at which point a
     * RefreshEvent is posted.
     */
    public long lastSyncTime;
    /**
     * Floating bottom bar; its blur, outline, shadow and inset margin are configured once in
     * setupBlurNav.
     */
    @BindView(R.id.floating_nav_blur)
    public BlurView bottomNav;
    @BindView(R.id.floating_nav_item_main)
    FrameLayout floatingNavItemMain;
    @BindView(R.id.floating_nav_icon_main)
    ImageView floatingNavIconMain;
    @BindView(R.id.floating_nav_item_calendar)
    FrameLayout floatingNavItemCalendar;
    @BindView(R.id.floating_nav_icon_calendar)
    ImageView floatingNavIconCalendar;
    @BindView(R.id.floating_nav_item_task_view)
    FrameLayout floatingNavItemTaskView;
    @BindView(R.id.floating_nav_icon_task_view)
    ImageView floatingNavIconTaskView;
    @BindView(R.id.floating_nav_item_statistics)
    FrameLayout floatingNavItemStatistics;
    @BindView(R.id.floating_nav_icon_statistics)
    ImageView floatingNavIconStatistics;
    @BindView(R.id.floating_nav_item_my)
    FrameLayout floatingNavItemMy;
    @BindView(R.id.floating_nav_icon_my)
    ImageView floatingNavIconMy;
    /**
     * Moves by translationX and width changes, never by layout position, so it can animate between
     * items.
     */
    @BindView(R.id.floating_nav_indicator)
    View floatingNavIndicator;
    /**
     * Content blurred behind the bar; refreshBackground gives it an opaque skin colour.
     */
    @BindView(R.id.blur_root)
    FrameLayout blurRoot;
    @BindView(R.id.background_image)
    ImageView backgroundImage;
    /**
     * At most one indicator move runs; a new move cancels the previous animator first.
     */
    private ValueAnimator indicatorAnimator;
    /**
     * False until the indicator has been placed without animation; icon scaling and indicator
     * moves animate only while it is true, and setupFragments resets it so a rebuilt bar snaps
     * into place.
     */
    private boolean indicatorReady = false;
    /**
     * Indexed by tab index, whatever the visual order in the row; null until setupFragments runs,
     * and several methods treat null as "bar not built yet".
     */
    private FrameLayout[] navItemLayouts;
    private ImageView[] navItemIcons;
    /**
     * Tab index currently shown, kept in step with the pager by selectTab and onPageSelected.
     */
    private int currentTabIndex = 0;
    /**
     * Stops setupBlurNav from configuring the BlurView twice when initMainView runs again.
     */
    private boolean blurInitialized = false;
    /**
     * Pager position to fragment name; filled once alongside the fragments list in the same order.
     */
    private List<String> fragmentTags = new ArrayList<>();

    /**
     * A theme change only reloads the background image and root colour; the bar restyling happens
     * on BackgroundRefreshedEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ThemeChangedEvent event) {
        refreshBackground();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BackgroundRefreshedEvent event) {
        // Ignored until views are bound.
        if (bottomNav == null || blurRoot == null) {
            return;
        }
        // Reapplies background, overlay tint and stroke with the same 28 dp radius setupBlurNav
        // uses, then restyles icons immediately and once more after the next layout pass through
        // post, so skinned drawables are picked up again after the refresh.
        refreshBackground();
        updateNavBlurTint();
        applyNavOutline(28 * getResources().getDisplayMetrics().density);
        if (navItemLayouts != null) {
            updateNavAppearance(currentTabIndex);
            bottomNav.post(this::refreshNavIcons);
        }
    }

    /**
     * Switches to the statistics tab, then hands the finished tasks to the function page;
     * selectTabById does nothing before the bar is built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishEvent event) {
        // 切换到功能界面，显示任务列表
        selectTabById(R.id.tab_statistics);
        functionFragment.showTasks(event.getTasks());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowNoticeEvent event) {
        // The notice dialog is shown only between onStart and onStop.
        if (isStarted) {
            // 显示通知弹窗
            NoticeScheduler.getInstance().showTaskNoticeDialog(this);
        }
    }

    /**
     * Re-runs setupFragments, which keeps the existing pages and pager order and only reorders the
     * bar and reselects its first visible tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeMenuChangedEvent event) {
        setupFragments();
    }

    /**
     * True between onStart and onStop; gates the notice dialog on ShowNoticeEvent.
     */
    private boolean isStarted;
    /**
     * Set when a back press reaches the exit path; the next foreground then syncs regardless of
     * time away.
     */
    private boolean exitPending = false;
    /**
     * Time the app went to the background; 0 means it has not gone to the background since the
     * last foreground.
     */
    private long leaveTime = 0L;

    /**
     * 根据索引更新滚动指示条位置
     */
    private void updateIndicator(int index, boolean animate) {
        // Places the indicator under navItemLayouts[index]. A hidden item is skipped; an item not
        // measured yet (width 0) retries after its next layout through post. The offset is the
        // row's left plus the item's left inside the row, e.g. row at 16 px and item at 120 px
        // give translationX 136.
        if (floatingNavIndicator == null || navItemLayouts == null) return;
        FrameLayout item = navItemLayouts[index];
        if (item.getVisibility() != View.VISIBLE) return;
        if (item.getWidth() == 0) {
            item.post(() -> updateIndicatorDeferred(index, animate));
            return;
        }
        ViewGroup parent = (ViewGroup) item.getParent();
        int left = parent.getLeft() + item.getLeft();
        int width = item.getWidth();

        // Cancelling leaves the indicator wherever the old animation stopped, and the new move
        // starts from there, read below.
        if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
            indicatorAnimator.cancel();
        }

        // Snapping also sets indicatorReady, so every later icon and indicator change animates.
        if (!animate) {
            ViewGroup.LayoutParams lp = floatingNavIndicator.getLayoutParams();
            lp.width = width;
            floatingNavIndicator.setLayoutParams(lp);
            floatingNavIndicator.setTranslationX(left);
            indicatorReady = true;
            return;
        }

        // Start values are captured once; onIndicatorAnimate blends from them to the target over
        // 180 ms.
        final float startX = floatingNavIndicator.getTranslationX();
        final int startW = floatingNavIndicator.getWidth();

        indicatorAnimator = ValueAnimator.ofFloat(0f, 1f);
        indicatorAnimator.setDuration(180);
        indicatorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        indicatorAnimator.addUpdateListener(a -> onIndicatorAnimate(startX, left, startW, width, a));
        indicatorAnimator.start();
    }

    /**
     * Linear search; returns -1 for any name not in FRAGMENT_NAMES, including unknown menu class
     * names.
     */
    private int indexOfFragmentName(String name) {
        for (int i = 0; i < FRAGMENT_NAMES.length; i++) {
            if (FRAGMENT_NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Converts a tab index to a pager position; -1 when the tab's name is not in fragmentTags.
     */
    private int findFragmentPosition(int tabIndex) {
        return fragmentTags.indexOf(FRAGMENT_NAMES[tabIndex]);
    }

    /**
     * 执行标签切换，同时刷新视图和更新样式
     */
    private void selectTab(int index) {
        // Tapping the tab already shown leaves the pager alone; only home and calendar, and only
        // while attached, get a reselect callback, which receives the bar view.
        if (currentTabIndex == index) {
            // 如果点击的是已选中的，尝试触发当前 Fragment 的双击效果
            int tabId = TAB_IDS[index];
            if (tabId == R.id.tab_main && homeFragment != null && homeFragment.isAdded()) {
                homeFragment.onTabReselected(bottomNav);
                return;
            }
            if (tabId == R.id.tab_calendar && calendarFragment != null && calendarFragment.isAdded()) {
                calendarFragment.onTabReselected(bottomNav);
                return;
            }
            return;
        }

        // currentTabIndex is updated before the pager moves, so the onPageSelected that follows
        // sees the same index and does not restyle a second time.
        currentTabIndex = index;
        int position = fragmentTags.indexOf(FRAGMENT_NAMES[index]);
        if (position >= 0) {
            fragmentLayout.setCurrentItem(position, false);
        }
        updateNavAppearance(index);
    }

    /**
     * 根据当前选中项更新底部导航图标与指示条
     */
    private void updateNavAppearance(int selectedIndex) {
        // Restyles all five icons for one tab, then moves the indicator. Seasonal or dark catalog
        // themes use skinned selectors at 32 dp, the selected one 2 dp larger at 34 dp, with no
        // tint or scaling. Other themes swap normal and selected vector icons at 25 dp, tinted
        // with the skin's primary text colour or a night-mode-dependent grey, and scale the
        // selected one.
        if (navItemLayouts == null) return;
        boolean usePngIcons = ThemeCatalog.isSeasonalOrDarkTheme();
        // Read through the skin library so the tint follows the active skin rather than the
        // packaged resource.
        int primaryColor = skin.support.content.res.SkinCompatResources.getColor(this, R.color.colorPrimaryText);
        int inactiveColor = Color.parseColor(isDarkTheme() ? "#CAC2C2" : "#7F7F7F");
        int baseIconSize = ConvertUtils.dp2px(usePngIcons ? 32 : 25);
        int compensation = ConvertUtils.dp2px(2);

        for (int i = 0; i < navItemLayouts.length; i++) {
            boolean isSelected = i == selectedIndex;
            ImageView icon = navItemIcons[i];

            // 修正图标大小
            int targetSize = (usePngIcons && isSelected) ? baseIconSize + compensation : baseIconSize;
            // Layout params are reassigned only when the size changed, avoiding a relayout on
            // every call.
            ViewGroup.LayoutParams lp = icon.getLayoutParams();
            if (lp.width != targetSize || lp.height != targetSize) {
                lp.width = targetSize;
                lp.height = targetSize;
                icon.setLayoutParams(lp);
            }

            if (usePngIcons) {
                // 强制刷新 Drawable
                icon.setImageResource(0); 
                // The selector comes from the current skin; clearing the image first makes sure
                // the new drawable replaces any earlier one after a skin change.
                Drawable selector = skin.support.content.res.SkinCompatResources.getDrawable(this, TAB_ICON_SELECTORS[i]);
                icon.setImageDrawable(selector);
                icon.setSelected(isSelected);
                // A tint or scale left over from vector mode would recolour or enlarge the
                // selector images, so both are reset here.
                ImageViewCompat.setImageTintList(icon, null);
                icon.setAlpha(1f);
                icon.animate().cancel();
                icon.setScaleX(1f);
                icon.setScaleY(1f);
            } else {
                icon.setImageResource(isSelected ? SELECTED_ICONS[i] : NORMAL_ICONS[i]);
                icon.setSelected(false);
                // In vector mode the chosen resource decides the look and the tint decides the
                // colour; the selected state is kept false.
                ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(isSelected ? primaryColor : inactiveColor));
                icon.setAlpha(1f);
                float targetScale = isSelected ? SELECTED_SCALE : 1f;
                icon.animate().cancel();
                // Before the indicator has been placed once, scales are set directly so icons do
                // not animate from stale values on first build or after a reorder.
                if (indicatorReady) {
                    icon.animate().scaleX(targetScale).scaleY(targetScale)
                            .setDuration(180)
                            .setInterpolator(new OvershootInterpolator(2.0f))
                            .start();
                } else {
                    icon.setScaleX(targetScale);
                    icon.setScaleY(targetScale);
                }
            }
        }
        // Passing indicatorReady as the animate flag makes the first call snap, which in turn
        // enables animation for later calls.
        updateIndicator(selectedIndex, indicatorReady);
    }

    /**
     * 设置底部导航模糊效果及动态阴影/描边
     */
    private void setupBlurNav() {
        // Sets up the bar once: RenderEffect blur from Android 12 (S), RenderScript below,
        // blurring blurRoot behind the bar with radius 5 and no frame clearing.
        if (blurInitialized || bottomNav == null || blurRoot == null) {
            return;
        }
        BlurAlgorithm algorithm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new RenderEffectBlur()
                : new RenderScriptBlur(this);
        bottomNav.setupWith(blurRoot, algorithm)
                .setFrameClearDrawable(null)
                .setBlurRadius(5f);
        updateNavBlurTint();
        // 28 dp converted with the screen density, e.g. 28 × 3.0 = 84 px; the
        // BackgroundRefreshedEvent handler uses the same formula so the stroke matches this clip.
        float radius = 28 * getResources().getDisplayMetrics().density;
        // The rounded outline both clips the blurred content and shapes the 12 dp elevation
        // shadow; shadow colours can only be set from API 28 (P).
        bottomNav.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        bottomNav.setClipToOutline(true);
        bottomNav.setElevation(ConvertUtils.dp2px(12));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            bottomNav.setOutlineAmbientShadowColor(Color.parseColor("#4D000000"));
            bottomNav.setOutlineSpotShadowColor(Color.parseColor("#80000000"));
        }
        applyNavOutline(radius);
        // A margin is set with a zero inset so the bar has a position before any insets arrive;
        // the listener then replaces it with the real navigation bar inset.
        applyNavBottomMargin(0);
        ViewCompat.setOnApplyWindowInsetsListener(bottomNav, (view, insets) -> applyBottomInsets(view, insets));
        ViewCompat.requestApplyInsets(bottomNav);
        blurInitialized = true;
    }

    /**
     * Builds the main UI first, then gates it. With fingerprint lock on, lockFrame covers the UI
     * until authentication succeeds; failure or cancel falls back to the gesture check when
     * gesture lock is set, otherwise the activity finishes. Without fingerprint lock only the
     * gesture check runs, if enabled, and lockFrame is not shown on that path. The check is
     * started for result with request code 7, which onActivityResult handles.
     */
    private void checkLockScreen() {
        // 先初始化首页内容
        initMainView();
        if (ConfigSettingAction.isFingerprintLock()) {
            lockFrame.setVisibility(View.VISIBLE);
            // 指纹解锁
            FingerprintManager.getInstance().authenticate(this, new FingerprintManager.FingerprintCallback() {
                @Override
                public void onSuccess() {
                    lockFrame.setVisibility(View.GONE);
                }

                @Override
                public void onFailure() {
                    if (GestureSettings.isUseGesture()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("check", true);
                        IntentUtils.startActivityForResultWithBundle(MainActivity.this, GestureSettingActivity.class, bundle, 7);
                    } else {
                        MainActivity.this.finish();
                    }
                }

                @Override
                public void cancel() {
                    if (GestureSettings.isUseGesture()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("check", true);
                        IntentUtils.startActivityForResultWithBundle(MainActivity.this, GestureSettingActivity.class, bundle, 7);
                    } else {
                        MainActivity.this.finish();
                    }
                }
            });
        } else {
            if (GestureSettings.isUseGesture()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("check", true);
                IntentUtils.startActivityForResultWithBundle(MainActivity.this, GestureSettingActivity.class, bundle, 7);
            }
        }
    }

    /**
     * 应用底部导航的描边样式
     */
    private void applyNavOutline(float radius) {
        // Draws a 1 dp border (at least 1 px) in the same corner radius as the bar's foreground,
        // with a transparent fill so only the edge lies over the blur; the border colour follows
        // system night mode.
        if (bottomNav == null) {
            return;
        }
        GradientDrawable strokeDrawable = new GradientDrawable();
        strokeDrawable.setShape(GradientDrawable.RECTANGLE);
        strokeDrawable.setCornerRadius(radius);
        strokeDrawable.setColor(Color.TRANSPARENT);
        int strokeColor = isDarkTheme()
                ? Color.parseColor("#4DFFFFFF")
                : Color.parseColor("#80FFFFFF");
        strokeDrawable.setStroke(Math.max(1, ConvertUtils.dp2px(1)), strokeColor);
        bottomNav.setForeground(strokeDrawable);
    }

    /**
     * 应用底部导航的边距（适配手势导航栏）
     */
    private void applyNavBottomMargin(int bottomInset) {
        // Bottom margin equals the inset plus a padding HomeAddInputFragment derives from that
        // inset. Nothing happens when the bar's params carry no margins or the margin already
        // matches, so repeated inset dispatches do not relayout.
        if (bottomNav == null) {
            return;
        }
        int basePadding = HomeAddInputFragment.getInsetPadding(this, bottomInset);
        ViewGroup.LayoutParams layoutParams = bottomNav.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        int targetMargin = basePadding + bottomInset;
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
        if (marginParams.bottomMargin != targetMargin) {
            marginParams.bottomMargin = targetMargin;
            bottomNav.setLayoutParams(layoutParams);
        }
    }

    /**
     * 根据主题调整模糊背景蒙层颜色
     */
    private void updateNavBlurTint() {
        // Overlay over the blurred content, chosen by system night mode rather than the skin.
        if (bottomNav == null) {
            return;
        }
        if (isDarkTheme()) {
            bottomNav.setOverlayColor(Color.parseColor("#26000000")); // black 15%
        } else {
            bottomNav.setOverlayColor(Color.parseColor("#33FFFFFF")); // white 20%
        }
    }

    /**
     * Both extras at 0 means the intent carries no notice.
     */
    private void handleNoticeIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int noticeId = intent.getIntExtra("noticeId", 0);
        long noticeTaskId = intent.getLongExtra("noticeTaskId", 0L);
        if (noticeId == 0 && noticeTaskId == 0) {
            return;
        }
        // Extras are removed before showing, so the same intent, kept by setIntent or read again
        // later, does not open the dialog twice.
        intent.removeExtra("noticeId");
        intent.removeExtra("noticeTaskId");
        // 查看通知弹窗
        NoticeReceiver.showNotice(this, noticeId, noticeTaskId);
    }

    /**
     * 处理启动MainActivity的意图
     */
    private void handleFragmentIntent(Intent intent) {
        // Routes the "fragment" extra and consumes it. The AbsorbedFragment name opens the
        // statistics tab and shows the task from "taskId", or a null list when the id is 0 or not
        // found. The HomeFragment name opens the home tab and, with project "today", stores
        // today's project as the last project and switches the home page to it when attached.
        if (intent == null) {
            return;
        }
        String fragment = intent.getStringExtra("fragment");
        String projectType = intent.getStringExtra("project");
        if (!TextUtils.isEmpty(fragment)) {
            intent.removeExtra("fragment");
            // 切换到功能fragment
            if (fragment.equals(AbsorbedFragment.class.getSimpleName())) {
                // 切换到功能界面
                selectTabById(R.id.tab_statistics);
                // The id is removed right after reading so a later pass over the same intent does
                // not reopen the task.
                long taskId = intent.getLongExtra("taskId", 0);
                intent.removeExtra("taskId");
                if (taskId != 0) {
                    Task task = TaskRepository.findTaskById(taskId);
                    if (task != null) {
                        List<Task> tasks = new ArrayList<>();
                        tasks.add(task);
                        functionFragment.showTasks(tasks);
                    } else {
                        if (functionFragment != null) {
                            functionFragment.showTasks(null);
                        }
                    }
                } else {
                    if (functionFragment != null) {
                        functionFragment.showTasks(null);
                    }
                }
            }
            if (fragment.equals(HomeFragment.class.getSimpleName())) {
                selectTabById(R.id.tab_main);
                if ("today".equals(projectType)) {
                    intent.removeExtra("project");
                    // 切换到今天
                    Project todayProject = getTodayProject();
                    if (todayProject != null) {
                        // 切换清单
                        ConfigSettingCloudAction.setLastProjectId(todayProject.getProjectId());
                        MyApplication.getInstance().refreshProject();
                        if (homeFragment != null && homeFragment.isAdded()) {
                            homeFragment.switchProject(todayProject);
                        }
                    }

                }
            }
        }
    }

    /**
     * 获得今天清单
     */
    private Project getTodayProject() {
        // Returns null without a signed-in user. Otherwise looks the project up with
        // findProjectByDate(1) and, when missing, creates and stores one with the same value and
        // an icon URL built from the server address, so repeated calls reuse a single project.
        if (MyApplication.getInstance().getCurrentUser() == null) {
            return null;
        }
        Project project = ProjectRepository.findProjectByDate(1);
        if (project == null) {
            project = new Project("今天", AppConfig.getServerUrl(false) + "/images/icon/ic_project_today.png", 1, Project.TYPE_DATE);
            ProjectRepository.addProject(project, false);
        }
        return project;
    }

    /**
     * Layout inflated for this activity by BaseFullActivity.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * 刷新背景
     */
    private void refreshBackground() {
        // 设置背景图片
        ThemeBackground themeBackground;
        // A stored id of 0 or an id whose background row is gone hides the image.
        long lastBackground = ThemeSettingHelper.getLastBackground();
        if (lastBackground != 0) {
            themeBackground = ThemeBackgroundHelper.findBackgroundById(lastBackground);
        } else {
            themeBackground = null;
        }
        if (themeBackground == null) {
            backgroundImage.setVisibility(View.GONE);
        } else {
            backgroundImage.setVisibility(View.VISIBLE);
            // Alpha is stored as a percentage and scaled to 0–255 with integer division, e.g. 60
            // becomes 60 × 255 / 100 = 153.
            backgroundImage.setImageBitmap(com.blankj.utilcode.util.ImageUtils.getBitmap(new File(themeBackground.getUrl())));
            backgroundImage.setImageAlpha((themeBackground.getBackgroundAlpha() * 255) / 100);
        }
        // 背景色
        if (blurRoot != null) {
            // An opaque skin colour behind the content gives the blur something to sample where no
            // image is shown.
            int rootColor = skin.support.content.res.SkinCompatResources.getColor(this, R.color.backgroundLight);
            blurRoot.setBackgroundColor(rootColor);
        }
    }

    /**
     * 动态适配状态栏
     */
    private void updateStatusBar() {
        // Restyles the bar icons, then, only when the system navigation bar is shorter than 30 dp,
        // colours it: the skin's white without a background image, transparent with one so the
        // image shows through.
        if (bottomNav == null) {
            return;
        }
        if (navItemLayouts != null) {
            updateNavAppearance(currentTabIndex);
        }
        // 栏高度小于30dp时，根据是否有背景图设置栏颜色
        if (BarUtils.getNavBarHeight() < ConvertUtils.dp2px(30)) {
            ThemeBackground themeBackground;
            long lastBackground = ThemeSettingHelper.getLastBackground();
            if (lastBackground != 0) {
                themeBackground = ThemeBackgroundHelper.findBackgroundById(lastBackground);
            } else {
                themeBackground = null;
            }
            if (themeBackground == null) {
                BarUtils.setNavBarColor(this, skin.support.content.res.SkinCompatResources.getColor(this, R.color.white));
            } else {
                BarUtils.setNavBarColor(this, Color.TRANSPARENT);
            }
        }
    }

    /**
     * 初始化fragment及底部导航
     */
    private void setupFragments() {
        // Safe to call again: pages and adapter are created once, and the page list and tags are
        // filled only while empty, so later calls from HomeMenuChangedEvent keep the pager in
        // FRAGMENT_NAMES order and only rebuild the bar. An offscreen limit of 4 keeps all five
        // pages alive.
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance();
        }
        if (myFragment == null) {
            myFragment = MyFragment.newInstance();
        }
        if (calendarFragment == null) {
            calendarFragment = CalendarFragment.newInstance();
        }
        if (functionFragment == null) {
            functionFragment = FunctionFragment.newInstance();
        }
        if (taskViewFragment == null) {
            taskViewFragment = TaskViewFragment.newInstance();
        }
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), 1);
        }
        if (fragments.isEmpty()) {
            fragments.clear();
            fragmentTags.clear();
            // 五个fragment默认按顺序添加到 fragments 列表和 fragmentTags 列表中
            // 顺序：HomeFragment, CalendarFragment, TaskViewFragment, StatisticsFragment, MyFragment
            fragments.add(homeFragment);
            fragmentTags.add(FRAGMENT_NAMES[0]);
            fragments.add(calendarFragment);
            fragmentTags.add(FRAGMENT_NAMES[1]);
            fragments.add(taskViewFragment);
            fragmentTags.add(FRAGMENT_NAMES[2]);
            fragments.add(functionFragment);
            fragmentTags.add(FRAGMENT_NAMES[3]);
            fragments.add(myFragment);
            fragmentTags.add(FRAGMENT_NAMES[4]);

            currentFragment = homeFragment;
            pagerAdapter.setFragments(fragments);
            fragmentLayout.setAdapter(pagerAdapter);
            fragmentLayout.setOffscreenPageLimit(4);
        }

        // 定义五个Layout的数组，以便动态调整顺序
        FrameLayout[] layoutArray = {floatingNavItemMain, floatingNavItemCalendar, floatingNavItemTaskView, floatingNavItemStatistics, floatingNavItemMy};
        // 图标数组
        ImageView[] iconArray = {floatingNavIconMain, floatingNavIconCalendar, floatingNavIconTaskView, floatingNavIconStatistics, floatingNavIconMy};

        // 获取排序后的 fragment 索引列表
        List<HomeMenu> menus = HomeMenuAction.getHomeMenus(MainActivity.class.getSimpleName());
        // The stored menu sets the order only when it has exactly four entries: visible entries
        // with known names are taken in stored order and tab 4 is always appended last. Any other
        // count gives 0 to 4. Example: Calendar, Home, hidden TaskView, Statistics gives [1, 0, 3,
        // 4].
        List<Integer> sortedIndices = new ArrayList<>();
        if (menus.size() == 4) {
            for (HomeMenu homeMenu : menus) {
                if (!homeMenu.isShow()) {
                    continue;
                }
                int index = indexOfFragmentName(homeMenu.getClazz());
                if (index >= 0) {
                    sortedIndices.add(index);
                }
            }
            sortedIndices.add(4);
        } else {
            // 菜单配置不完整时，默认按原始顺序 [0, 1, 2, 3, 4]
            for (int i = 0; i < 5; i++) {
                sortedIndices.add(i);
            }
        }

        // 保存导航项和图标引用
        navItemLayouts = new FrameLayout[5];
        // These arrays stay in tab index order whatever the visual order, so they keep lining up
        // with TAB_IDS and the icon arrays.
        navItemIcons = new ImageView[5];
        for (int i = 0; i < 5; i++) {
            navItemLayouts[i] = layoutArray[i];
            navItemIcons[i] = iconArray[i];
        }

        // 重新配置底部导航栏布局顺序
        ViewGroup container = (ViewGroup) floatingNavItemMain.getParent();
        // All children are removed first so each item can be added again without already having a
        // parent; listed items go in visible and in order, the rest go hidden at the end. With [1,
        // 0, 3, 4] the row becomes calendar, home, statistics, my, then hidden task view.
        if (container != null) {
            container.removeAllViews();
            // 将 sortedIndices 中的布局按顺序添加到 container
            for (int index : sortedIndices) {
                layoutArray[index].setVisibility(View.VISIBLE);
                container.addView(layoutArray[index]);
            }
            // 确保那些不在 sortedIndices 中的 layout 被隐藏并添加到队尾
            for (int i = 0; i < 5; i++) {
                if (!sortedIndices.contains(i)) {
                    layoutArray[i].setVisibility(View.GONE);
                    container.addView(layoutArray[i]);
                }
            }
        }

        // 设置ViewPager滑动事件监听
        fragmentLayout.clearOnPageChangeListeners();
        // Listeners are cleared first so repeated builds do not stack callbacks; a swipe maps
        // pager position to tag to tab index and restyles the bar only when that index changes.
        fragmentLayout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentFragment = fragments.get(position);
                // 同步 currentTabIndex 与页面位置
                if (position < fragmentTags.size()) {
                    String tag = fragmentTags.get(position);
                    int tabIndex = indexOfFragmentName(tag);
                    if (tabIndex >= 0 && tabIndex != currentTabIndex) {
                        currentTabIndex = tabIndex;
                        updateNavAppearance(currentTabIndex);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Each item's listener captures its tab index, not its visual position, so reordering
        // needs no new mapping.
        for (int i = 0; i < navItemLayouts.length; i++) {
            final int tabIndex = i;
            navItemLayouts[i].setOnClickListener(v -> onNavItemClick(tabIndex, v));
        }
        // 显示排序后的第一个页面
        int initialTab = sortedIndices.isEmpty() ? 0 : sortedIndices.get(0);
        // Opens the first tab in bar order, e.g. [1, 0, 3, 4] opens calendar; indicatorReady is
        // reset so this first placement snaps.
        currentTabIndex = initialTab;
        int position = findFragmentPosition(initialTab);
        if (position >= 0) {
            fragmentLayout.setCurrentItem(position, false);
            currentFragment = fragments.get(position);
        }
        indicatorReady = false;
        updateNavAppearance(currentTabIndex);
    }

    /**
     * 初始化主页UI
     */
    private void initMainView() {
        // Order matters: the background comes first, the batch edit manager is anchored to the
        // bar, today's project is stored before pages are built so home opens on it, and intent
        // routing runs only after setupFragments, since selectTabById ignores calls while the bar
        // is missing.
        refreshBackground();
        if (batchEditManager == null) {
            int statusBarHeight = BarUtils.getStatusBarHeight();
            if (statusBarHeight == 0) {
                statusBarHeight = ConvertUtils.dp2px(24);
            }
            batchEditManager = new BatchEditManager(this, layoutBatchEdit, statusBarHeight);
            batchEditManager.setAnchorView(bottomNav);
        }
        // 判断是否有其他启动项
        if (getIntent() != null) {
            // Only stores the project here; the home page itself is switched later by
            // handleFragmentIntent when the intent also names HomeFragment.
            if ("today".equals(getIntent().getStringExtra("project"))) {
                Project todayProject = getTodayProject();
                if (todayProject != null) {
                    // 切换清单
                    ConfigSettingCloudAction.setLastProjectId(todayProject.getProjectId());
                    MyApplication.getInstance().refreshProject();
                }
            }
        }

        // Pages before blur: setupBlurNav and updateStatusBar both read the bar state that
        // setupFragments creates.
        setupFragments();
        setupBlurNav();
        updateStatusBar();
        // 打开功能界面
        handleFragmentIntent(getIntent());

        // 悬浮窗权限提示
        if (FastConfigActions.isFastTask()) {
            // 显示悬浮窗
            FloatPermissionUtils.checkPermission(this);
            // The icon is hidden and shown again so a running floating icon is recreated rather
            // than duplicated.
            if (FloatPermissionUtils.hasPermission()) {
                // 先隐藏，再显示
                FastTaskIconManager.getInstance(MyApplication.getInstance()).hideIcon();
                FastTaskIconManager.getInstance(MyApplication.getInstance()).showIcon();
            }
        }
        // 加载每日通知配置
        loadDailyNotice();
    }

    /**
     * True only when the system configuration's night bits are YES, independent of the skin
     * catalog.
     */
    private boolean isDarkTheme() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 底部导航点击事件处理
     */
    private void onNavItemClick(int index, View view) {
        selectTab(index);
    }

    /**
     * Retry target used by updateIndicator once an unmeasured item has been laid out.
     */
    private void updateIndicatorDeferred(int index, boolean animate) {
        updateIndicator(index, animate);
    }

    /**
     * Linear blend of position and width, e.g. fraction 0.5 from x 40, width 100 to x 200, width
     * 120 gives x 120 and width 110; width is re-set only when the integer value changes.
     */
    private void onIndicatorAnimate(float startX, int left, int startW, int width, ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        int w = (int) (startW + (width - startW) * fraction);
        floatingNavIndicator.setTranslationX(startX + (left - startX) * fraction);
        ViewGroup.LayoutParams lp = floatingNavIndicator.getLayoutParams();
        if (lp.width != w) {
            lp.width = w;
            floatingNavIndicator.setLayoutParams(lp);
        }
    }

    /**
     * Runs after the privacy agreement. Views must be bound before checkLockScreen, which builds
     * the UI from them; the orientation is fixed to portrait first. The share code result is
     * ignored.
     */
    private void initBindings() {
        ScreenUtils.setPortrait(this);
        ButterKnife.bind(this);
        checkLockScreen();
        // The first show with a user signed in offers the project of a copied invitation code.
        ShareCodeChecker.getInstance().checkShareCode(this, handled -> { });
    }

    /**
     * Called through post from BackgroundRefreshedEvent; skipped if the bar has not been built.
     */
    private void refreshNavIcons() {
        if (navItemLayouts == null) return;
        updateNavAppearance(currentTabIndex);
    }

    /**
     * The task notice dialog is shown when the login check reports not logged in.
     */
    private void onLoginState(boolean isLogin) {
        if (!isLogin) {
            // 显示通知弹窗
            NoticeScheduler.getInstance().showTaskNoticeDialog(this);
        }
    }

    /**
     * Returns the insets unchanged so other listeners in the hierarchy still receive them.
     */
    private WindowInsetsCompat applyBottomInsets(View view, WindowInsetsCompat insets) {
        int navBarInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        applyNavBottomMargin(navBarInset);
        return insets;
    }

    /**
     * Forces the bar to redraw its blur, for callers that change the content behind it.
     */
    public void invalidateNavBlur() {
        if (bottomNav != null) {
            bottomNav.invalidate();
        }
    }

    /**
     * 外部调用：通过 Tab 资源 ID 切换
     */
    public void selectTabById(int id) {
        // Ignored before the bar is built, for unknown ids, and for the tab already shown, so no
        // reselect callback fires from here.
        if (navItemLayouts == null) return;
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == id) {
                if (currentTabIndex != i) {
                    selectTab(i);
                }
                return;
            }
        }
    }

    /**
     * Same lazy creation as initMainView, so callers get a manager even if initMainView has not
     * run.
     */
    public BatchEditManager getBatchEditManager() {
        if (batchEditManager == null) {
            int statusBarHeight = BarUtils.getStatusBarHeight();
            if (statusBarHeight == 0) {
                statusBarHeight = ConvertUtils.dp2px(24);
            }
            batchEditManager = new BatchEditManager(this, layoutBatchEdit, statusBarHeight);
            batchEditManager.setAnchorView(bottomNav);
        }
        return batchEditManager;
    }

    public FrameLayout getBlurRoot() {
        return blurRoot;
    }

    /**
     * 每日通知配置
     */
    void loadDailyNotice() {
        // Asynchronous; a failure or an unsuccessful or empty body leaves the stored settings as
        // they were. The info list is stored as JSON only when present, so a missing list keeps
        // the previous JSON.
        HttpManager.getInstance().getDailyNotice(new MyCallback<CommonBaseJson<NoticeDaily>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<NoticeDaily>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    return;
                }
                NoticeDaily noticeDaily = response.body().getData();
                if (noticeDaily == null) {
                    return;
                }
                // 配置信息
                NoticeConfigActions.setNoticeWechat(noticeDaily.isWechat());
                NoticeConfigActions.setNoticeEmail(noticeDaily.isEmail());
                NoticeConfigActions.setNoticeDaily(noticeDaily.isNotice());
                if (noticeDaily.getNoticeDailyInfoList() != null) {
                    NoticeConfigActions.setNoticeDailyInfo(new com.google.gson.Gson().toJson(noticeDaily.getNoticeDailyInfoList()));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * Public form of the night-mode check for pages and helpers.
     */
    public boolean isDarkModeActive() {
        return isDarkTheme();
    }

    /**
     * Same test as refreshBackground: a non-zero stored id whose background row still exists.
     */
    public boolean hasBackground() {
        long lastBackground = ThemeSettingHelper.getLastBackground();
        if (lastBackground == 0) {
            return false;
        }
        return ThemeBackgroundHelper.findBackgroundById(lastBackground) != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tag (1) and markdown (14) results reach the add-input page only when it is the current
        // page and data is present.
        if (requestCode == 1 && resultCode == RESULT_OK && currentFragment instanceof HomeAddInputFragment) {
            if (data == null) {
                return;
            }
            // 标签选择回调
            ((HomeAddInputFragment) currentFragment).addTags(data.getStringArrayExtra("choiceResult"));
        } else if (requestCode == 14 && resultCode == RESULT_OK && currentFragment instanceof HomeAddInputFragment) {
            if (data == null) {
                return;
            }
            // markdown 文本回调
            ((HomeAddInputFragment) currentFragment).setSearchText(data.getStringExtra("markdown"));
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // 获取保存的图片路径
            String photoPath = LanguageUtils.getPhotoPath();
            // Photo result: the path saved before the capture is read back; an empty path shows a
            // failure toast.
            if (TextUtils.isEmpty(photoPath)) {
                ToastUtils.showShort(R.string.take_photo_failed);
            } else {
                // The photo is moved into the documents directory and its new path is appended to
                // the input.
                photoPath = FileUtils.moveToDocumentsDir(photoPath);
                if (!TextUtils.isEmpty(photoPath)) {
                    ((HomeAddInputFragment) currentFragment).appendText(photoPath);
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // 选择图片回调
            Uri imageUri = data.getData();
            // Picked image: the content is read into memory, copied into the upload directory and
            // its local path appended to the input.
            if (imageUri != null && !TextUtils.isEmpty(imageUri.getPath())) {
                byte[] imageBytes = UriUtils.uri2Bytes(imageUri);
                if (imageBytes != null && imageBytes.length > 0) {
                    String fileName = FileUtils.getFileName(this, imageUri);
                    if (fileName != null) {
                        // Only the last path segment is kept, so a name like a/b.jpg is stored as
                        // b.jpg inside the upload directory; empty, "." and ".." names stop the
                        // copy.
                        fileName = new File(fileName).getName();
                        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                            return;
                        }
                    }
                    String localPath2 = AppConfig.uploadDir + fileName;
                    File localImage = new File(localPath2);
                    // An existing file of the same name is kept; the copy gets a unique name from
                    // FileUtils.
                    if (localImage.exists()) {
                        localPath2 = FileUtils.getUniqueFileName(localPath2);
                    }
                    // 创建文件
                    com.blankj.utilcode.util.FileUtils.createOrExistsFile(localPath2);
                    // 写出到本地文件
                    FileUtils.writeBytesToFile(imageBytes, localPath2);
                    ((HomeAddInputFragment) currentFragment).appendText(localPath2);
                }
            }
        } else if (requestCode == 12 && resultCode == RESULT_OK && data != null && currentFragment instanceof HomeAddInputFragment) {
            // 地址选择回调
            Bundle bundle = data.getExtras();
            // Address result: the id from the extras is resolved to a stored address; the page
            // receives null when the extras are missing.
            TaskAddress taskAddress = null;
            if (bundle != null) {
                long addressId = bundle.getLong("addressId");
                taskAddress = TaskAddressSync.findAddressById(addressId);
            }
            ((HomeAddInputFragment) currentFragment).addTaskAddress(taskAddress);
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            // 修改项目图标回调
            if (data != null) {
                // Cropped project icon: the crop output is loaded, scaled and saved locally, then
                // uploaded.
                Uri resultUri = UCrop.getOutput(data);
                File file = UriUtils.uri2File(resultUri);
                Bitmap projectBitmap = com.blankj.utilcode.util.ImageUtils.getBitmap(file);
                // Scaled to 100 × 100 before saving, keeping the upload small.
                Bitmap smallProjectBitmap = ImageUtils.scaleToSize(projectBitmap, 100, 100);
                // 上传新的图标
                boolean isPNG = file.getPath().toLowerCase().endsWith(".png");
                // Key is projectImage/ followed by user id and current millis, with the extension
                // matching the cropped file, so PNG stays PNG and anything else becomes JPEG; the
                // same relative path is reused under the files directory locally.
                String ossFilePath = "projectImage/" + (!isPNG
                        ? MyApplication.getInstance().getCurrentUser().getUserId() + System.currentTimeMillis() + ".jpg"
                        : MyApplication.getInstance().getCurrentUser().getUserId() + System.currentTimeMillis() + ".png");
                String localFilePath = AppConfig.filesDir + "/" + ossFilePath;

                if (!isPNG) {
                    com.blankj.utilcode.util.ImageUtils.save(smallProjectBitmap, localFilePath, Bitmap.CompressFormat.JPEG);
                } else {
                    com.blankj.utilcode.util.ImageUtils.save(smallProjectBitmap, localFilePath, Bitmap.CompressFormat.PNG);
                }

                OssFileManager.getInstance().uploadNormal(ossFilePath, localFilePath, new OssFileManager.TransferCallback() {
                    @Override
                    public void onSuccess(String url) {
                        // 回调主页面刷新图标View
                        HomeFragment fragment;
                        // The uploaded URL goes to the current home page, or to the home fragment
                        // if attached; with neither the update is dropped.
                        if (currentFragment instanceof HomeFragment) {
                            fragment = (HomeFragment) currentFragment;
                        } else {
                            if (MainActivity.this.homeFragment != null && MainActivity.this.homeFragment.isAdded()) {
                                fragment = MainActivity.this.homeFragment;
                            } else {
                                fragment = null;
                            }
                        }
                        if (fragment != null) {
                            fragment.updateProjectIcon(url);
                        }
                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(R.string.upload_icon_failed);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }
        } else if (requestCode == 7 && resultCode == RESULT_OK) {
            // 解锁回调
            lockFrame.setVisibility(View.GONE);
        } else if (requestCode == 7 && resultCode != RESULT_OK) {
            // Any non-OK result from the gesture check (request 7) closes the screen while it is
            // still locked.
            finish();
        }
    }

    /**
     * The skin is applied before super.onCreate so views inflate with it; passing null as saved
     * state means pages are not restored by the fragment manager and are always created by
     * setupFragments. Binding and UI setup wait for the privacy agreement callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 先初始化皮肤再 super.onCreate()
        new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
        super.onCreate(null);
        EventBus.getDefault().register(this);
        AppUtils.registerAppStatusChangedListener(activityLifecycleCallback);
        PermissionManager permissionManager = PermissionManager.getInstance();
        permissionManager.checkPrivacyAgreement(this, this::initBindings);
        lastSyncTime = System.currentTimeMillis();
        // Notice extras are handled here at once, independent of the privacy callback; fragment
        // extras wait for initMainView.
        handleNoticeIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters what onCreate registered, so a destroyed instance no longer receives app
        // status or bus callbacks.
        AppUtils.unregisterAppStatusChangedListener(activityLifecycleCallback);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back is handled on key up, one step per press: leave batch edit, collapse quadrants, close
     * the add extension, close the schedule, collapse the month calendar, show the exit tip, then
     * run the exit path and default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 取消批量编辑
            if (batchEditManager.isEditing()) {
                // After leaving batch edit the press is consumed on the home, calendar and task
                // view pages; on other pages it falls through to default handling.
                batchEditManager.exitEditMode();
                if (currentFragment instanceof HomeFragment
                        && homeFragment != null) {
                    return true;
                }
                if (currentFragment instanceof CalendarFragment
                        && calendarFragment != null) {
                    return true;
                }
                if (currentFragment instanceof TaskViewFragment
                        && taskViewFragment != null) {
                    return true;
                }
                return super.onKeyUp(keyCode, event);
            }
            // 先收起象限详情
            if (currentFragment instanceof TaskViewFragment && ((TaskViewFragment) currentFragment).isQuadrantsInfoShown()) {
                ((TaskViewFragment) currentFragment).collapseQuadrants();
                return true;
            }
            // 关闭扩展布局
            if (currentFragment instanceof HomeAddInputFragment && ((HomeAddInputFragment) currentFragment).homeAddManager != null && ((HomeAddInputFragment) currentFragment).homeAddManager.isExtendLayoutShown()) {
                ((HomeAddInputFragment) currentFragment).homeAddManager.addMainLayout();
                return true;
            }
            // 收起日程选择
            if (currentFragment instanceof CalendarFragment
                    && ((CalendarFragment) currentFragment).isScheduleShowing()) {
                ((CalendarFragment) currentFragment).refreshSchedule();
                return true;
            }
            // 收起展开的日历
            if (currentFragment instanceof CalendarFragment
                    && ((CalendarFragment) currentFragment).currentFragment instanceof CalendarMonthFragment
                    && !((CalendarMonthFragment) ((CalendarFragment) currentFragment).currentFragment).isExpanded()) {
                ((CalendarMonthFragment) ((CalendarFragment) currentFragment).currentFragment).collapseCalendar();
                return true;
            }
            // 退出检查
            long currentTime = System.currentTimeMillis();
            // Example with exit check on: a press at t shows the tip; another at t+1500 ms passes
            // on; one at t+2500 ms shows the tip again.
            if (ConfigSettingAction.isExitCheck() &&
                    currentTime - lastBackPressTime > 2000) {
                ToastUtils.showShort(R.string.exist_app_tip);
                lastBackPressTime = currentTime;
                return true;
            }
            // 自动备份任务
            if (MyApplication.getInstance().getCurrentUser() != null && ConfigSettingCloudAction.isWebdavAutoBackup()) {
                // Backup runs on the exit path only with a signed-in user and WebDAV auto backup
                // enabled.
                WebDavBackupHelper.startBackup(true, null, null);
            }
            // 从最近任务列表中移除
            if (ConfigSettingAction.isRemoveRecent()) {
                // Every task of this app is finished and removed from the recents list.
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
                for (ActivityManager.AppTask task : tasks) {
                    task.finishAndRemoveTask();
                }
            }
            // Marks the exit so a later return to the foreground syncs even if it comes within 10
            // s.
            exitPending = true;
        }
        // Passes the key on to the platform's default handling.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 离开 APP 超过 10 秒或按返回键退出后，回到前台时自动触发同步
     */
    private final Utils.OnAppStatusChangedListener activityLifecycleCallback = new Utils.OnAppStatusChangedListener() {
        @Override
        public void onForeground(Activity activity) {
            long now = System.currentTimeMillis();
            // Sync is due after an exit through back or after at least RESUME_DELAY_MS in the
            // background; it also needs a signed-in user and remote sync enabled.
            boolean shouldSync = exitPending || (leaveTime > 0 && (now - leaveTime) >= RESUME_DELAY_MS);
            // An invitation code copied while the app was away offers its project. This screen's
            // first show checks in initBindings.
            if (leaveTime > 0) {
                ShareCodeChecker.getInstance().checkShareCode(activity, handled -> { });
            }
            // Both markers are cleared so the next foreground is measured from its own background
            // time.
            exitPending = false;
            leaveTime = 0L;
            // 有待应用的主题时重新应用当前主题
            if (ThemeSkinManager.themeLocked) {
                // A theme left pending while the app was away is applied now, with the flag
                // cleared first so it is applied once.
                ThemeSkinManager.themeLocked = false;
                new ThemeSkinManager().applyCurrentSkin(MyApplication.getInstance());
            }
            // An attached home page syncs silently itself; otherwise the cloud sync manager runs
            // without a callback.
            if (shouldSync && MyApplication.getInstance().getCurrentUser() != null && ConfigSettingCloudAction.isRemoteSync()) {
                if (currentFragment instanceof HomeFragment && ((HomeFragment) currentFragment).isAdded()) {
                    ((HomeFragment) currentFragment).syncDataSilently();
                } else {
                    CloudSyncManager.getInstance().requestSyncWithCallback(null);
                }
            }
        }

        @Override
        public void onBackground(Activity activity) {
            // Fires when the app as a whole goes to the background, so leaveTime covers time spent
            // outside the app.
            leaveTime = System.currentTimeMillis();
        }
    };

    /**
     * setIntent makes later getIntent calls see this intent; both handlers consume their extras,
     * so the same intent is acted on once.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // 处理通知弹窗
        handleNoticeIntent(intent);
        // 处理功能fragment
        handleFragmentIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Enables the notice dialog for ShowNoticeEvent until onStop.
        isStarted = true;
        if (MyApplication.getInstance().getCurrentUser() != null) {
            // The login check runs only with a signed-in user; a not-logged-in result shows the
            // notice dialog.
            LoginStateManager.getInstance().checkLoginState(this, isLogin -> onLoginState(isLogin));
        }
        updateStatusBar();

        // 上次刷新不在今天时刷新任务
        if (lastSyncTime == 0 || !TimeUtils.isToday(lastSyncTime)) {
            // A new day triggers one refresh, e.g. lastSyncTime yesterday at 23:50 and onStart
            // today at 00:05 post a RefreshEvent and store the new time.
            lastSyncTime = System.currentTimeMillis();
            RefreshEvent refreshEvent = new RefreshEvent();
            EventBus.getDefault().post(refreshEvent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here until the next onStart, ShowNoticeEvent is ignored.
        isStarted = false;
    }

    /**
     * Brings the floating bottom bar fully back into view, for example after an add on the home
     * page has finished while it was slid away.
     */
    public void expandTitleBar() {
        // Visibility is restored before the bar slides back to translationY 0 over 200 ms; nothing
        // happens before views are bound.
        if (bottomNav == null) {
            return;
        }
        bottomNav.setVisibility(View.VISIBLE);
        bottomNav.animate().translationY(0f).setDuration(200).start();
    }
}
