/*
 * Implements a floating add button that can be tapped, long-pressed and swiped vertically, or
 * dragged onto one of three docking targets. The chosen dock is read from and written through
 * ConfigSettingAction and applied as RelativeLayout rules in updateLayoutRules. Touches on
 * floatLayout go through handleTouch, which does its own ACTION_DOWN/MOVE/UP work and then passes
 * each event to a GestureDetector. That detector's listener sets the shared flags longPressed,
 * dragged and activeZone. On release or cancel, resetTouchState hides the targets and reports the
 * outcome to the FloatBallListener, while a separate undo button shown by showUndo acts on the
 * last batch of tasks and hides itself after a delay.
 */
package com.welrovel.todolist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.skydoves.transformationlayout.TransformationLayout;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ConfigSetting;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.fragment.HomeAddInputFragment;
import com.welrovel.todolist.manager.NoticeScheduler;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.LanguageUtils;

import event.RefreshEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

public class FloatBallView extends RelativeLayout {

    /**
     * POSITION_LEFT is compared with position in the hover and release hit tests of handleTouch
     * and resetTouchState.
     */
    private static final int POSITION_LEFT = 1;
    private static final int POSITION_CENTER = 2;
    private static final int POSITION_RIGHT = 3;
    private static final int POSITION_CANCEL = -1;

    @BindView(R.id.add_btn)
    public FloatingActionButton addBtn;
    @BindView(R.id.transformation_layout)
    public TransformationLayout transformationLayout;
    @BindView(R.id.float_layout)
    public RelativeLayout floatLayout;
    @BindView(R.id.float_position_left)
    public ImageView floatPositionLeft;
    @BindView(R.id.float_position_center)
    public ImageView floatPositionCenter;
    @BindView(R.id.float_position_right)
    public ImageView floatPositionRight;
    @BindView(R.id.float_cancel)
    public ImageView floatCancel;
    @BindView(R.id.btn_undo)
    public FloatingActionButton btnUndo;

    /**
     * Set through setCallback; several call sites skip notifying when it is null.
     */
    public FloatBallListener callback;
    private GestureDetector gestureDetector;
    /**
     * Set by onLongPress and cleared only in resetTouchState; while true, MOVE events go to
     * onSwipe or onHoverCancel and onScroll stops moving the ball.
     */
    private boolean longPressed = false;


    // 0：无 1：左侧 2：中间 3：右侧 -1：取消
    private int activeZone = 0;
    /**
     * Y of the ACTION_DOWN in floatLayout coordinates; swipe distance is startY minus the current
     * Y, so upward moves give positive values.
     */
    private int startY;
    /**
     * Dock value last loaded by updateLayoutRules; it decides which docking targets appear during
     * a drag.
     */
    public int position;

    /**
     * True once onScroll has moved the ball in the current gesture; reset on ACTION_DOWN and
     * required before ACTION_UP applies any dock.
     */
    private boolean dragged = false;
    /**
     * Tasks the undo button acts on, replaced on each showUndo call.
     */
    private List<Task> tasks;

    /**
     * Every constructor inflates and binds through initView, so the child views exist before any
     * other method runs.
     */
    public FloatBallView(Context context) {
        super(context);
        initView();
    }

    public FloatBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FloatBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Clears all three horizontal alignment rules from the add button, cancel target and undo
     * button before adding the ones for the stored dock, because RelativeLayout keeps earlier
     * rules and two could clash. Undo goes to the side opposite the add button, or left when
     * centred. A stored value matching no case leaves all three with no horizontal rule. Any drag
     * offset is then scrolled back.
     */
    private void updateLayoutRules() {
        LayoutParams addLp = (LayoutParams) transformationLayout.getLayoutParams();
        LayoutParams cancelLp = (LayoutParams) floatCancel.getLayoutParams();
        LayoutParams undoLp = (LayoutParams) btnUndo.getLayoutParams();

        addLp.removeRule(ALIGN_PARENT_RIGHT);
        addLp.removeRule(CENTER_HORIZONTAL);
        addLp.removeRule(ALIGN_PARENT_LEFT);

        cancelLp.removeRule(ALIGN_PARENT_RIGHT);
        cancelLp.removeRule(CENTER_HORIZONTAL);
        cancelLp.removeRule(ALIGN_PARENT_LEFT);

        undoLp.removeRule(ALIGN_PARENT_RIGHT);
        undoLp.removeRule(CENTER_HORIZONTAL);
        undoLp.removeRule(ALIGN_PARENT_LEFT);

        // 0：右侧 1：居中 2：左侧
        position = ConfigSettingAction.getFloatBallPosition();
        switch (position) {
            case ConfigSetting.FLOAT_BALL_POSITION_RIGHT:
                addLp.addRule(ALIGN_PARENT_RIGHT);
                cancelLp.addRule(ALIGN_PARENT_RIGHT);
                undoLp.addRule(ALIGN_PARENT_LEFT);
                break;
            case ConfigSetting.FLOAT_BALL_POSITION_LEFT:
                addLp.addRule(ALIGN_PARENT_LEFT);
                cancelLp.addRule(ALIGN_PARENT_LEFT);
                undoLp.addRule(ALIGN_PARENT_RIGHT);
                break;
            case ConfigSetting.FLOAT_BALL_POSITION_CENTER:
                addLp.addRule(CENTER_HORIZONTAL);
                cancelLp.addRule(CENTER_HORIZONTAL);
                undoLp.addRule(ALIGN_PARENT_LEFT);
                break;
        }
        // Reassigning the params makes each view request a new layout with the changed rules.
        transformationLayout.setLayoutParams(addLp);
        floatCancel.setLayoutParams(cancelLp);
        btnUndo.setLayoutParams(undoLp);
        resetScroll();
    }

    /**
     * Inflates layout_float_ball into this view, binds the fields, installs the insets listener
     * and the touch handler, then applies the stored dock. Binding must come first because every
     * later step dereferences the bound views.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_float_ball, this);
        ButterKnife.bind(this);
        View floatBallRoot = findViewById(R.id.float_ball_root);
        if (floatBallRoot != null) {
            // XML padding is captured once so each insets pass computes from it instead of
            // building on the previous result.
            final int startPaddingBottom = floatBallRoot.getPaddingBottom();
            final int basePaddingBottom = SizeUtils.dp2px(16);
            ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> applyInsetsPadding(floatBallRoot, startPaddingBottom, basePaddingBottom, v, insets));
            // Asks for an insets dispatch so the padding is applied even if insets were delivered
            // before the listener existed.
            ViewCompat.requestApplyInsets(this);
        }
        gestureDetector = new GestureDetector(getContext(), new FloatBallGestureListener());
        // Touches are handled on floatLayout, so all gesture coordinates are in floatLayout's
        // space.
        floatLayout.setOnTouchListener((v, event) -> handleTouch(v, event));
        // 加载布局位置
        updateLayoutRules();
    }

    /**
     * Bottom padding is the XML padding with its base part swapped for the padding
     * HomeAddInputFragment gives for the bar height, plus the bar height itself; with
     * startPaddingBottom 48, basePaddingBottom 48, dynamicPadding 20 and a 66 px bar the result is
     * 0 + 20 + 66 = 86 px. Left, top and right padding stay as they are, and the insets are
     * returned as received.
     */
    private WindowInsetsCompat applyInsetsPadding(View floatBallRoot,
                                                  int startPaddingBottom,
                                                  int basePaddingBottom,
                                                  View v,
                                                  WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int physicalBottomInset = systemBars.bottom;
        int dynamicPadding = HomeAddInputFragment.getInsetPadding(getContext(), physicalBottomInset);
        floatBallRoot.setPadding(
                floatBallRoot.getPaddingLeft(),
                floatBallRoot.getPaddingTop(),
                floatBallRoot.getPaddingRight(),
                startPaddingBottom - basePaddingBottom + dynamicPadding + physicalBottomInset
        );
        return insets;
    }

    /**
     * Hides itself first, then for each stored task restores it through TaskRepository if it is
     * deleted, or else sets it incomplete. Notice checking restarts only if at least one restore
     * reported success, and a RefreshEvent is posted whenever the list was non-empty. The cast
     * requires the view's context to be an AppCompatActivity, otherwise it throws.
     */
    @OnClick(R.id.btn_undo)
    void btnUndo() {
        btnUndo.hide();
        if (tasks != null && tasks.size() > 0) {
            boolean needRefreshNotice = false;
            for (Task task : tasks) {
                if (task.isDataDelete()) {
                    if (TaskRepository.restoreDeletedTask((AppCompatActivity) getContext(), task, false)) {
                        needRefreshNotice = true;
                    }
                } else {
                    task.setComplete(false);
                    TaskRepository.updateTaskState(task, false);
                }
            }
            if (needRefreshNotice) {
                NoticeScheduler.getInstance().startCheckNotice();
            }
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    public FloatingActionButton getAddBtn() {
        return addBtn;
    }

    public TransformationLayout getTransformationLayout() {
        return transformationLayout;
    }

    public void bindTarget(View view) {
        transformationLayout.bindTargetView(view);
    }

    /**
     * 隐藏添加按钮
     */
    public void hideAddBtn() {
        addBtn.hide();
    }

    /**
     * Undoes the content offset set by onScroll so the ball shows at its docked spot again.
     */
    public void resetScroll() {
        floatLayout.scrollTo(0, 0);
    }

    /**
     * 显示添加按钮
     */
    public void showAddBtn() {
        addBtn.show();
    }

    /**
     * Cancelling the pending hide before reposting restarts the window, so a second call while the
     * button is showing keeps it up for the full 3000 delay after that call.
     */
    public void showUndo(List<Task> tasks) {
        this.tasks = tasks;
        DelayUtils.cancel(hideUndoRunnable);
        btnUndo.show();
        DelayUtils.postDelayed(hideUndoRunnable, 3000);
    }

    /**
     * Held as one instance so DelayUtils.cancel can match the exact runnable posted earlier.
     */
    Runnable hideUndoRunnable = new Runnable() {
        @Override
        public void run() {
            btnUndo.hide();
        }
    };

    /**
     * Does this view's bookkeeping for each action, then passes the event to the GestureDetector
     * and returns its result. An ACTION_DOWN outside transformationLayout's bounds returns false
     * without reaching the detector, so the detector never sees that touch begin.
     */
    private boolean handleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragged = false;
            startY = (int) event.getY();
            //判断是否点到
            if (event.getX() < transformationLayout.getX() || event.getX() > transformationLayout.getX() + transformationLayout.getWidth()
                    || event.getY() < transformationLayout.getY() || event.getY() > transformationLayout.getY() + transformationLayout.getHeight()) {
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && longPressed) {
            // During a long press, a move within 40dp vertically of the start and over the cancel
            // region reports onHoverCancel; any other move reports onSwipe, true once the finger
            // is over 50dp above the start. The region runs from 100dp left of the right screen
            // edge to 40dp past it when position equals POSITION_LEFT, else 40dp either side of
            // the screen centre; on a 1080 px screen at 3x density that is x from 420 to 660.
            if (longPressed && callback != null) {
                if (((position == POSITION_LEFT && event.getX() > ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100) && event.getX() < ScreenUtils.getScreenWidth() + SizeUtils.dp2px(40))
                        || (position != POSITION_LEFT && event.getX() > ScreenUtils.getScreenWidth() / 2 - SizeUtils.dp2px(40) && event.getX() < ScreenUtils.getScreenWidth() / 2 + SizeUtils.dp2px(40))
                ) && startY - event.getY() < SizeUtils.dp2px(40) && startY - event.getY() > SizeUtils.dp2px(40) * -1) {
                    callback.onHoverCancel();
                } else {
                    callback.onSwipe(startY - event.getY() > SizeUtils.dp2px(50));
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Docking applies only to a plain drag, not after a long press. Zones 1 to 3 store the
            // matching dock and relayout, and -1 only relayouts, which scrolls the ball back; each
            // of these reports onTouchRelease with true, while a drag ending over no target
            // reports false.
            if (!longPressed && dragged) {
                if (activeZone == 1) {
                    ConfigSettingAction.setFloatBallPosition(ConfigSetting.FLOAT_BALL_POSITION_LEFT);
                    updateLayoutRules();
                    callback.onTouchRelease(event.getX(), event.getY(), true);
                } else if (activeZone == 2) {
                    ConfigSettingAction.setFloatBallPosition(ConfigSetting.FLOAT_BALL_POSITION_CENTER);
                    updateLayoutRules();
                    callback.onTouchRelease(event.getX(), event.getY(), true);
                } else if (activeZone == 3) {
                    ConfigSettingAction.setFloatBallPosition(ConfigSetting.FLOAT_BALL_POSITION_RIGHT);
                    updateLayoutRules();
                    callback.onTouchRelease(event.getX(), event.getY(), true);
                } else if (activeZone == -1) {
                    updateLayoutRules();
                    callback.onTouchRelease(event.getX(), event.getY(), true);
                } else {
                    if (callback != null) {
                        callback.onTouchRelease(event.getX(), event.getY(), false);
                    }
                }
            }
            // Runs after the dock handling because it clears activeZone and longPressed, which the
            // branch above reads.
            resetTouchState(event);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL){
            resetTouchState(event);
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Turns detector callbacks into taps, long presses and drags, sharing state with the outer
     * view through longPressed, dragged and activeZone.
     */
    private class FloatBallGestureListener implements GestureDetector.OnGestureListener {

        /**
         * Strict bounds test of e2 against the view's position and size; points exactly on an edge
         * count as outside, unlike the inclusive test in handleTouch.
         */
        private boolean isTouchInside(MotionEvent e2, View view) {
            return e2.getX() > view.getX() && e2.getX() < view.getX() + view.getWidth() && e2.getY() > view.getY() && e2.getY() < view.getY() + view.getHeight();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            LogUtils.d("ll", "MyGestureDetectorListener : onDown");
            // Returning true makes handleTouch return true on ACTION_DOWN, which keeps the rest of
            // the gesture coming to floatLayout.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            LogUtils.d("ll", "MyGestureDetectorListener : onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            LogUtils.d("ll", "onSingleTapUp : motionEvent");
            if (callback != null) {
                callback.onClick();
            }
            return false;
        }

        /**
         * Does nothing once a long press has begun. Otherwise offsets floatLayout's content by the
         * total displacement since the down event so the ball follows the finger: 30 px right and
         * 80 px up gives scrollTo(-30, 80). It then hit-tests the visible targets in the order
         * left, centre, right, cancel; entering one gives a haptic tap or a grow animation, and,
         * with a callback set, being over none shrinks the cancel target, clears tints and reports
         * onDragTo.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!longPressed) {
                //处理移动事件
                dragged = true;
                int scrollX = (int) (e1.getX() - e2.getX());
                int scrollY = (int) (e1.getY() - e2.getY());
                floatLayout.scrollTo(scrollX, scrollY);
                //处理哪个按钮被点击了，处理时机是手指抬起的时候
                if (floatPositionLeft.getVisibility() == VISIBLE && isTouchInside(e2, floatPositionLeft)) {
                    floatPositionLeft.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.colorPrimaryDark));
                    // Feedback fires only on entering the zone, not on every scroll event inside
                    // it.
                    if (activeZone != 1) {
                        floatPositionLeft.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    }
                    activeZone = 1; //左侧
                } else if (floatPositionCenter.getVisibility() == VISIBLE && isTouchInside(e2, floatPositionCenter)) {
                    floatPositionCenter.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.colorPrimaryDark));
                    if (activeZone != 2) {
                        floatPositionCenter.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    }
                    activeZone = 2; //中间
                } else if (floatPositionRight.getVisibility() == VISIBLE && isTouchInside(e2, floatPositionRight)) {
                    floatPositionRight.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.colorPrimaryDark));
                    if (activeZone != 3) {
                        floatPositionRight.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    }
                    activeZone = 3; //右侧
                } else if (floatCancel.getVisibility() == VISIBLE && isTouchInside(e2, floatCancel)) {
                    if (activeZone != -1) {
                        // Grows the cancel target by 30% about its centre; setFillAfter keeps it
                        // enlarged until the shrink below or clearAnimation in resetTouchState.
                        Animation scaleAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f, floatCancel.getWidth() / 2, floatCancel.getHeight() / 2);
                        scaleAnimation.setFillAfter(true);
                        scaleAnimation.setDuration(50);
                        floatCancel.startAnimation(scaleAnimation);
                    }
                    activeZone = -1; //取消
                } else if (callback != null) {
                    // Shrinks the cancel target only when the finger has just left it.
                    if (activeZone == -1) {
                        Animation scaleAnimation = new ScaleAnimation(1.3f, 1, 1.3f, 1, floatCancel.getWidth() / 2, floatCancel.getHeight() / 2);
                        scaleAnimation.setFillAfter(true);
                        scaleAnimation.setDuration(50);
                        floatCancel.startAnimation(scaleAnimation);
                    }
                    activeZone = 0; //无事件
                    floatPositionLeft.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.divider));
                    floatPositionCenter.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.divider));
                    floatPositionRight.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.divider));
                    callback.onDragTo((int) e2.getX(), (int) e2.getY());
                }
                // Targets are shown on the first scroll of a drag, detected by the left and centre
                // targets both being hidden, which resetTouchState ensures at the end of each
                // gesture. The target for the current dock stays hidden, and a position matching
                // no case shows only cancel.
                if (floatPositionLeft.getVisibility() == GONE && floatPositionCenter.getVisibility() == GONE) {
                    floatCancel.setVisibility(VISIBLE);
                    if (position == ConfigSetting.FLOAT_BALL_POSITION_RIGHT) {
                        floatPositionCenter.setVisibility(VISIBLE);
                        floatPositionLeft.setVisibility(VISIBLE);
                    } else if (position == ConfigSetting.FLOAT_BALL_POSITION_CENTER) {
                        floatPositionRight.setVisibility(VISIBLE);
                        floatPositionLeft.setVisibility(VISIBLE);
                    } else if (position == ConfigSetting.FLOAT_BALL_POSITION_LEFT) {
                        floatPositionCenter.setVisibility(VISIBLE);
                        floatPositionRight.setVisibility(VISIBLE);
                    }
                }
            }
            return false;
        }

        /**
         * Gives haptic feedback, sets longPressed so handleTouch and onScroll switch to swipe
         * handling, and notifies the callback.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            LogUtils.d("ll", "MyGestureDetectorListener : onLongPress");
            LanguageUtils.performHaptic(addBtn);
            longPressed = true;
            if (callback != null) {
                callback.onLongPressed();
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtils.d("ll", "MyGestureDetectorListener : onFling");
            return false;
        }
    }

    /**
     * Called on ACTION_UP and ACTION_CANCEL: hides all targets and stops the cancel animation. If
     * a long press was active, clears it and applies the same cancel-region test as the move
     * handling, reporting onCancel when released inside, otherwise onSwipeRelease with true when
     * more than 50dp above the start.
     */
    public void resetTouchState(MotionEvent motionEvent) {
        //处理完触摸事件，将状态置位原位
        activeZone = 0;
        floatPositionCenter.setVisibility(GONE);
        floatPositionLeft.setVisibility(GONE);
        floatPositionRight.setVisibility(GONE);
        floatCancel.clearAnimation();
        floatCancel.setVisibility(GONE);
        if (longPressed) {
            longPressed = false;
            if (callback != null) {
                if (((position == POSITION_LEFT && motionEvent.getX() > ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100) && motionEvent.getX() < ScreenUtils.getScreenWidth() + SizeUtils.dp2px(40))
                        || (position != POSITION_LEFT && motionEvent.getX() > ScreenUtils.getScreenWidth() / 2 - SizeUtils.dp2px(40) && motionEvent.getX() < ScreenUtils.getScreenWidth() / 2 + SizeUtils.dp2px(40))
                ) && startY - motionEvent.getY() < SizeUtils.dp2px(40) && startY - motionEvent.getY() > SizeUtils.dp2px(40) * -1) {
                    callback.onCancel();
                } else {
                    callback.onSwipeRelease(startY - motionEvent.getY() > SizeUtils.dp2px(50));
                }
            }
        }
    }

    public void setCallback(FloatBallListener callback) {
        this.callback = callback;
    }

    /**
     * Events from the float ball; coordinates are in floatLayout's space, as taken from its touch
     * events.
     */
    public interface FloatBallListener {

        /**
         * 点击事件回调
         */
        void onClick();

        /**
         * 长按回调
         */
        void onLongPressed();

        /**
         * 将控件拖拽到指定位置
         *
         * @param x x
         * @param y y
         */
        void onDragTo(int x, int y);

        /**
         * 松开手时触发
         *
         * @param x          x
         * @param y          y
         * @param positionOk 是否选择了一个有效的位置
         */
        void onTouchRelease(float x, float y, boolean positionOk);

        /**
         * Reported on each long-press move outside the cancel region; swipeOk is true when the
         * finger is more than 50dp above the touch-down point.
         */
        void onSwipe(boolean swipeOk);

        /**
         * Reported once when a long press ends outside the cancel region, using the same 50dp
         * test.
         */
        void onSwipeRelease(boolean swipeOk);

        /**
         * Reported on each long-press move inside the cancel region, so it can repeat many times
         * in one gesture.
         */
        void onHoverCancel();

        /**
         * Reported once when a long press is released inside the cancel region.
         */
        void onCancel();
    }
}
