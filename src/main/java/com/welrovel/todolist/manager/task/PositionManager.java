/*
 * Positions the floating add-task panel and its menu above the keyboard, and keeps them placed as
 * the keyboard and the panel's content change. Placement depends on a keyboard height and screen
 * height stored through KeyboardInfoAction. When a height is already stored, the constructor and
 * show place both views at once; otherwise show marks the panel pending and waits for a keyboard
 * callback that records the height and shows it. A layout-change listener caps the content height
 * to what fits and keeps the panel's bottom edge fixed.
 */
package com.welrovel.todolist.manager.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.skydoves.transformationlayout.TransformationLayout;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.KeyboardInfoAction;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.view.MaxHeightSwipeRecyclerView;

import com.welrovel.todolist.manager.ViewAnimationHelper;

import keyboard.KeyboardLayoutListener;

import skin.support.content.res.SkinCompatResources;

/**
 * 添加任务悬浮窗位置管理类
 */
@SuppressLint("NonConstantResourceId")
public class PositionManager {

    /**
     * Distance, in dp, that the menu sits above the stored screen height line.
     */
    private static final int MENU_OFFSET_DP = 40;
    /**
     * Base height, in dp, that computeDefaultHeight uses while the panel has no measured height.
     */
    private static final int CONTENT_BASE_HEIGHT_DP = 300;

    @BindView(R.id.add_main_layout)
    RelativeLayout addMainLayout;
    @BindView(R.id.add_content_layout)
    LinearLayout addContentLayout;
    @BindView(R.id.add_menu_layout)
    NestedScrollView addMenuLayout;

    @BindView(R.id.date_info_layout)
    LinearLayout dateInfoLayout;
    @BindView(R.id.habit_date_info_layout)
    LinearLayout habitDateInfoLayout;
    @BindView(R.id.address_layout)
    LinearLayout addressLayout;
    @BindView(R.id.tag_layout)
    RelativeLayout tagLayout;
    @BindView(R.id.content)
    RecyclerView content;
    @BindView(R.id.child_task_list)
    MaxHeightSwipeRecyclerView childTaskList;

    private Context context;
    public TransformationLayout transformationLayout;

    /**
     * Computed on the first content layout change and never recomputed, so it reflects the
     * keyboard height stored at that moment; 0 means not yet computed.
     */
    private int maxContentHeight;  // 内容最大高度
    private OnMenuVisibilityListener listener;

    /**
     * Static, so every instance shares it. show sets it when no keyboard height is stored and
     * clears it once the panel is actually shown.
     */
    private static boolean pendingShow = false;  // 标记是否有待显示的悬浮窗

    public interface OnMenuVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public PositionManager(Context context, RelativeLayout addMainLayout) {
        // Fills the bound fields from the views under addMainLayout; every line below depends on
        // them being set.
        ButterKnife.bind(this, addMainLayout);

        this.context = context;

        // This listener only refreshes a height that is already stored and toggles the menu; the
        // first recording happens in onMainKeyboardVisibilityChanged.
        KeyboardLayoutListener keyboardListener = new KeyboardLayoutListener(addMainLayout,
                this::onKeyboardVisibilityChanged);
        addMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);

        // 已知键盘高度时初始化位置
        if (KeyboardInfoAction.getKeyboardHeight() != 0) {
            int[] location = new int[2];
            addMainLayout.getLocationOnScreen(location);
            // Subtracting location[1] turns the screen height into a coordinate inside
            // addMainLayout. Example on a density-3 screen: screen height 2000, layout top 100 and
            // panel height 400 give 400 + 165 = 565 and a Y of 1335, with the menu at 2000 - 100 -
            // 120 = 1780.
            int contentHeight = addContentLayout.getHeight() == 0 ? computeDefaultHeight() : addContentLayout.getHeight() + ConvertUtils.dp2px(55.0F);
            addContentLayout.setY(KeyboardInfoAction.getScreenHeight() - location[1] - contentHeight - getTopOffset());
            addMenuLayout.setY(KeyboardInfoAction.getScreenHeight() - location[1] - ConvertUtils.dp2px(MENU_OFFSET_DP) - getTopOffset());
        }

        // Registered after the initial placement, so later height changes of the panel go through
        // onContentLayoutChanged.
        addContentLayout.addOnLayoutChangeListener(this::onContentLayoutChanged);
    }

    /**
     * 设置回调
     */
    public void setListener(OnMenuVisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * 设置 TransformationLayout 对象
     */
    public void setTransformationLayout(TransformationLayout layout) {
        this.transformationLayout = layout;
        transformationLayout.setDuration(300L);
    }

    /**
     * 隐藏添加任务悬浮窗
     */
    public void dismiss() {
        // While a transformation is running, or when none is set, the panel is hidden at once
        // instead of reversing the transformation.
        if (transformationLayout == null || transformationLayout.isTransforming()) {
            addMainLayout.setVisibility(View.GONE);
            ViewAnimationHelper.animateVisibility(addMenuLayout, false);
            ViewAnimationHelper.animateBackground(addMainLayout, SkinCompatResources.getColor(context, R.color.blackAlpha40), 0);
        } else {
            // Requires the transformation layout's parent to be a RelativeLayout, or the cast
            // throws; the parent is scrolled back to the origin before finishTransform.
            RelativeLayout parent = (RelativeLayout) transformationLayout.getParent();
            parent.scrollTo(0, 0);
            transformationLayout.finishTransform();
            ViewAnimationHelper.animateVisibility(addMenuLayout, false);
            ViewAnimationHelper.animateBackground(addMainLayout, SkinCompatResources.getColor(context, R.color.blackAlpha40), 0);
        }
        // Both branches leave the transformation layout visible again.
        if (transformationLayout != null) {
            transformationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示添加任务悬浮窗
     */
    public void show() {
        // A stored height of 0 means none has been recorded yet, so the panel cannot be placed and
        // the pending path below runs instead.
        if (KeyboardInfoAction.getKeyboardHeight() != 0) {
            updatePosition();
            // Placed now and again after the next layout pass, when the panel's real height
            // replaces a measured or default one.
            addContentLayout.post(this::updatePosition);
            pendingShow = false;
            if (transformationLayout != null) {
                transformationLayout.startTransform();
                // The menu appears 100 ms after the transformation starts.
                DelayUtils.postDelayed(this::showMenu, 100L);
                addMainLayout.setVisibility(View.VISIBLE);
            } else {
                addMainLayout.setVisibility(View.VISIBLE);
                addMenuLayout.setVisibility(View.VISIBLE);
                ViewAnimationHelper.animateVisibility(addMenuLayout, true);
            }
            ViewAnimationHelper.animateBackground(addMainLayout, 0, SkinCompatResources.getColor(context, R.color.blackAlpha40));
            return;
        }

        // 没有键盘高度信息，标记为待显示，监听键盘变化
        pendingShow = true;
        // Its callback records the keyboard height and then calls show again, which can then take
        // the placing branch above.
        KeyboardLayoutListener keyboardListener = new KeyboardLayoutListener(addMainLayout,
                this::onMainKeyboardVisibilityChanged);
        addMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * 更新添加任务窗口与菜单的位置
     */
    public void updatePosition() {
        int[] location = new int[2];
        addMainLayout.getLocationOnScreen(location);

        int contentHeight = addContentLayout.getHeight();
        // The panel has not been laid out yet. It is measured at the main layout's width, or at
        // the value from ScreenUtils.getScreenWidth() if that width is also 0, with unlimited height.
        if (contentHeight == 0) {
            int mainWidth = addMainLayout.getWidth();
            if (mainWidth == 0) mainWidth = ScreenUtils.getScreenWidth();
            addContentLayout.measure(
                    View.MeasureSpec.makeMeasureSpec(mainWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.UNSPECIFIED);
            contentHeight = addContentLayout.getMeasuredHeight();
        }
        // A panel that still measures 0 falls back to computeDefaultHeight; otherwise 55dp of
        // spacing is added under it.
        int contentOffset = contentHeight == 0 ? computeDefaultHeight() : contentHeight + ConvertUtils.dp2px(55.0F);
        addContentLayout.setY(KeyboardInfoAction.getScreenHeight() - location[1] - contentOffset - getTopOffset());
        addMenuLayout.setY(KeyboardInfoAction.getScreenHeight() - location[1] - ConvertUtils.dp2px(MENU_OFFSET_DP) - getTopOffset());
    }

    /**
     * 返回当前添加任务内容布局是否处于显示中
     */
    public boolean isContentVisible() {
        return addContentLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 重置添加任务布局高度
     */
    public void resetContentHeight() {
        // Undoes any fixed height onContentLayoutChanged gave content; the cast requires content's
        // parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content.getLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(layoutParams);
        // The new layout changes the panel height, which runs onContentLayoutChanged again.
        addContentLayout.requestLayout();
    }

    /**
     * 键盘显示状态变化的处理方法
     */
    private void onKeyboardVisibilityChanged(boolean isVisible, int keyboardHeight, int visibleHeight, int screenHeight) {
        if (isVisible) {
            int curHeight = KeyboardInfoAction.getKeyboardHeight();
            // Replaces a stored height only when one exists, differs and exceeds 100dp; with
            // nothing stored, this method records nothing.
            if (curHeight != 0 && curHeight != keyboardHeight
                    && keyboardHeight > ConvertUtils.dp2px(100.0F)) {
                KeyboardInfoAction.setKeyboardHeight(keyboardHeight);
                KeyboardInfoAction.setScreenHeight(screenHeight);
            }
            // curHeight was read before the update, so the menu shows only if a height was already
            // known.
            if (curHeight != 0) {
                addMenuLayout.setVisibility(View.VISIBLE);
            }
        } else {
            addMenuLayout.setVisibility(View.GONE);
        }
        // 触发回调
        if (listener != null) {
            listener.onVisibilityChanged(isVisible);
        }
    }

    /**
     * addContentLayout 布局变化时，限制内容高度并调整位置
     */
    private void onContentLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The cap is the value from ScreenUtils.getScreenHeight() minus the keyboard height minus 150dp of margin.
        if (maxContentHeight == 0) {
            // Example at density 3: screen 2400, keyboard 900 and 150dp = 450 give a cap of 1050;
            // with no keyboard height stored the cap is screen minus 150dp.
            maxContentHeight = ScreenUtils.getScreenHeight() - KeyboardInfoAction.getKeyboardHeight() - ConvertUtils.dp2px(150.0F);
        }
        // The first layout (oldBottom 0) and changes that keep the bottom edge are skipped.
        // Otherwise content is resized and the panel's Y shifts by oldBottom - bottom, so a panel
        // that grows 100 px moves up 100 px.
        if (oldBottom != 0 && bottom != oldBottom) {
            if (addContentLayout.getHeight() >= maxContentHeight) {
                // 已达到最大高度，压缩 content 的高度
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content.getLayoutParams();
                // Shrinks content by the overflow, never below 70dp. Example: panel 1200, content
                // 600, cap 1050 give 1050 - 1200 + 600 = 450.
                layoutParams.height = Math.max(maxContentHeight - addContentLayout.getHeight() + content.getHeight(), ConvertUtils.dp2px(70.0F));
                content.setLayoutParams(layoutParams);
                // Continuing the example at density 3: 1050 - 450 - 540 = 60 is under the 120 px
                // floor, so the child list max becomes 120.
                childTaskList.setMaxHeight(
                        Math.max(maxContentHeight - layoutParams.height - ConvertUtils.dp2px(180.0F), ConvertUtils.dp2px(40.0F)));
            } else {
                // 未达到最大高度，更新布局参数
                content.measure(0, 0);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content.getLayoutParams();
                // measure(0, 0) asks for content's unconstrained height; the expected panel height
                // swaps content's current height for that one.
                int expectedHeight = addContentLayout.getHeight() + content.getMeasuredHeight() - content.getHeight();
                if (expectedHeight < maxContentHeight) {
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    // Gives content exactly the height that keeps the panel at the cap.
                    layoutParams.height = maxContentHeight - addContentLayout.getHeight() + content.getHeight();
                }
                content.setLayoutParams(layoutParams);
                childTaskList.setMaxHeight(ConvertUtils.dp2px(120.0F));
            }
            // 更新 addContentLayout 位置
            addContentLayout.setY(addContentLayout.getY() + oldBottom - bottom);
        }
    }

    /**
     * 显示添加任务悬浮窗菜单
     */
    private void showMenu() {
        addMenuLayout.setVisibility(View.VISIBLE);
        ViewAnimationHelper.animateVisibility(addMenuLayout, true);
    }

    /**
     * 根据内容显示情况计算默认高度
     */
    private int computeDefaultHeight() {
        // Example: with the date row and the tag row visible the result is 300 + 28 + 40 = 368dp,
        // in pixels.
        int height = ConvertUtils.dp2px(CONTENT_BASE_HEIGHT_DP);
        if ((dateInfoLayout.getVisibility() == View.VISIBLE)
                || (habitDateInfoLayout.getVisibility() == View.VISIBLE)
                || (addressLayout.getVisibility() == View.VISIBLE)) {
            // Added once, however many of the three rows are visible.
            height += ConvertUtils.dp2px(28.0F);
        }
        if (tagLayout != null && tagLayout.getVisibility() == View.VISIBLE) {
            height += ConvertUtils.dp2px(40.0F);
        }
        return height;
    }

    /**
     * 返回顶部间距
     */
    private int getTopOffset() {
        // Always 0, so subtracting it leaves every computed Y unchanged.
        return 0;
    }

    /**
     * 主界面键盘变化监听回调方法
     */
    private void onMainKeyboardVisibilityChanged(boolean isVisible, int keyboardHeight, int visibleHeight, int screenHeight) {
        if (isVisible) {
            int curHeight = KeyboardInfoAction.getKeyboardHeight();
            // Unlike onKeyboardVisibilityChanged, this records the height even when none is
            // stored, as long as it differs and exceeds 100dp.
            if (curHeight != keyboardHeight
                    && keyboardHeight > ConvertUtils.dp2px(100.0F)) {
                KeyboardInfoAction.setKeyboardHeight(keyboardHeight);
                KeyboardInfoAction.setScreenHeight(screenHeight);
                int[] location = new int[2];
                addMainLayout.getLocationOnScreen(location);
                // Uses the callback's screenHeight and 45dp of spacing under the panel.
                int contentHeight = addContentLayout.getHeight() == 0 ? computeDefaultHeight() : addContentLayout.getHeight() + ConvertUtils.dp2px(45.0F);
                addContentLayout.setY(screenHeight - location[1] - contentHeight - getTopOffset());
                addMenuLayout.setY(screenHeight - location[1] - ConvertUtils.dp2px(MENU_OFFSET_DP) - getTopOffset());
            }
            // curHeight is the value from before the update. When it was 0 and a show is pending,
            // show runs and uses any height just stored.
            if (curHeight != 0) {
                addMenuLayout.setVisibility(View.VISIBLE);
            } else if (pendingShow) {
                show();
            }
        } else {
            addMenuLayout.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onVisibilityChanged(isVisible);
        }
    }
}
