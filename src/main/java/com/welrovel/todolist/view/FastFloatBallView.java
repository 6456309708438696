/*
 * A floating add button that reacts to three gestures on its inner layout. A tap reports onClick.
 * A long press starts a drag whose direction and hot-zone position are streamed to the Callback. A
 * plain drag slides the layout with the finger and shows two target icons plus a cancel icon for
 * moving the button. onFloatTouch handles down, move, up and cancel itself, then feeds each event
 * to a GestureDetector whose listener sets the shared flags isDragging, hasMoved and
 * selectedPosition. On release the chosen target is saved through FastConfigActions,
 * applyPositionLayout rebuilds the alignment from the saved value, and resetTouchState hides the
 * targets and closes any drag.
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
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.FastConfigActions;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.fast.FastTaskIconManager;
import com.welrovel.todolist.manager.NoticeScheduler;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.LanguageUtils;

import event.RefreshEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

public class FastFloatBallView extends RelativeLayout {

    /**
     * Codes for selectedPosition, with 0 meaning no target; they differ from the saved alignment
     * values, where LEFT is stored as 2, CENTER as 1 and RIGHT as 0.
     */
    private static final int POSITION_CANCEL = -1;
    private static final int POSITION_LEFT = 1;
    private static final int POSITION_CENTER = 2;
    private static final int POSITION_RIGHT = 3;

    @BindView(R.id.add_btn)
    public ImageView addBtn;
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
    public ImageView btnUndo;

    public Callback callback;

    /**
     * Saved alignment read by applyPositionLayout: 0 places the add button right, 1 centers it and
     * 2 places it left; onScroll uses it to pick which two targets to show.
     */
    public int position;

    /**
     * Y of the last ACTION_DOWN in floatLayout's coordinates; every drag test measures startY
     * minus the current y, so a positive value means the finger is above where it began.
     */
    private int startY;
    /**
     * Set by onLongPress and cleared only in resetTouchState, so it is still true when the
     * ACTION_UP branch runs and keeps a long-press drag out of the position-selection code.
     */
    private boolean isDragging = false;
    /**
     * Target under the finger during a plain drag, one of the POSITION_ codes or 0 for none;
     * written by onScroll and read on ACTION_UP.
     */
    private int selectedPosition = 0;
    /**
     * ACTION_UP runs the selection code only when this is true, so a tap, or a long press without
     * scrolling, never reports onPositionSelected; cleared on each ACTION_DOWN.
     */
    private boolean hasMoved = false;

    private GestureDetector gestureDetector;

    /**
     * Tasks passed to showUndo and acted on by btnUndo; null until showUndo is first called.
     */
    private List<Task> taskList;


    public FastFloatBallView(Context context) {
        super(context);
        init();
    }

    public FastFloatBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FastFloatBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_fast_float_ball, this);
        // Binding must follow the inflate call, since the bound children only exist once the
        // layout has been added into this view.
        ButterKnife.bind(this);
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        // The listener sits on floatLayout, so the event coordinates used in onFloatTouch and the
        // gesture listener are relative to floatLayout.
        floatLayout.setOnTouchListener(this::onFloatTouch);
        // Reads the saved alignment at creation so the buttons start where they were last placed.
        applyPositionLayout();
    }

    /**
     * Returns false on a down outside addBtn, leaving that touch sequence unclaimed; for every
     * other event it returns the GestureDetector's answer, and onDown returning true is what keeps
     * the rest of a gesture arriving here.
     */
    private boolean onFloatTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hasMoved = false;
            startY = (int) event.getY();
            // The down must land inside addBtn's bounds, edges included; only then does the event
            // fall through to the GestureDetector.
            if (event.getX() >= addBtn.getX() && event.getX() <= addBtn.getX() + addBtn.getWidth()
                    && event.getY() >= addBtn.getY() && event.getY() <= addBtn.getY() + addBtn.getHeight()) {
                // 按在了添加按钮上
            } else {
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && isDragging) {
            // 拖拽过程中
            if (isDragging && callback != null) {
                // Worked example: with w = 1080 and a screen density of 3, dp2px(40) is 120, so
                // the zone used when position is not POSITION_LEFT is x strictly between 420 and
                // 660.
                final int w = FastTaskIconManager.getScreenWidth(getContext());
                // Hot zone: for POSITION_LEFT, x between w - ConvertUtils.dp2px(100) and w + ConvertUtils.dp2px(40);
                // otherwise within ConvertUtils.dp2px(40) of w / 2. Inside it, a finger less than ConvertUtils.dp2px(40)
                // above or below startY counts as the center.
                if (position == POSITION_LEFT && event.getX() > w - ConvertUtils.dp2px(100.0F) && event.getX() < w + ConvertUtils.dp2px(40.0F)
                        || (position != POSITION_LEFT && event.getX() > w / 2 - ConvertUtils.dp2px(40.0F) && event.getX() < w / 2 + ConvertUtils.dp2px(40.0F))) {
                    if (startY - event.getY() < ConvertUtils.dp2px(40.0F) && startY - event.getY() > ConvertUtils.dp2px(40.0F) * -1) {
                        // 点击了中间
                        callback.onDragCancel();
                    } else {
                        // "Up" needs more than ConvertUtils.dp2px(50) of upward travel, so a finger between 40
                        // and 50 above startY inside the zone is neither center nor up.
                        callback.onDragMove(startY - event.getY() > ConvertUtils.dp2px(50.0F));
                    }
                } else {
                    // Outside the zone only direction matters: onDragMove(true) once the finger is
                    // more than 50dp above startY, false otherwise.
                    callback.onDragMove(startY - event.getY() > ConvertUtils.dp2px(50.0F));

                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only a plain drag that scrolled at least once gets past this test.
            if (!isDragging && hasMoved) {
                // 拖拽结束
                if (selectedPosition == POSITION_LEFT) {
                    // 居左
                    FastConfigActions.setFloatBallPosition(2);
                    // Re-reads the value just saved, so the buttons jump to the chosen side and
                    // the drag scroll is undone.
                    applyPositionLayout();
                    // x and y are the release point in floatLayout's coordinates; the flag is true
                    // whenever a target or cancel was chosen.
                    callback.onPositionSelected(event.getX(), event.getY(), true);
                } else if (selectedPosition == POSITION_CENTER) {
                    // 居中
                    FastConfigActions.setFloatBallPosition(1);
                    applyPositionLayout();
                    callback.onPositionSelected(event.getX(), event.getY(), true);
                } else if (selectedPosition == POSITION_RIGHT) {
                    // 居右
                    FastConfigActions.setFloatBallPosition(0);
                    applyPositionLayout();
                    callback.onPositionSelected(event.getX(), event.getY(), true);
                } else if (selectedPosition == POSITION_CANCEL) {
                    // 拖拽取消
                    applyPositionLayout();
                    // Cancel saves nothing; applyPositionLayout still runs so the scrolled layout
                    // returns to its old place.
                    callback.onPositionSelected(event.getX(), event.getY(), true);
                } else if (callback != null) {
                    // 没有选中
                    callback.onPositionSelected(event.getX(), event.getY(), false);
                }
            }
            // Runs after the branch above so selectedPosition still holds the value chosen during
            // the drag; it then clears it and ends any long-press drag.
            resetTouchState(event);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            resetTouchState(event);
        }
        // Every event that got this far, including the up or cancel just handled, reaches the
        // GestureDetector, which raises onSingleTapUp, onScroll and onLongPress.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Clears all three horizontal rules first because RelativeLayout keeps earlier rules, and a
     * leftover ALIGN_PARENT_RIGHT would combine with a new ALIGN_PARENT_LEFT.
     */
    private void applyPositionLayout() {
        LayoutParams addBtnLayoutParams = (LayoutParams) addBtn.getLayoutParams();
        LayoutParams floatCancelLayoutParams = (LayoutParams) floatCancel.getLayoutParams();
        LayoutParams btnUndoLayoutParams = (LayoutParams) btnUndo.getLayoutParams();

        addBtnLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addBtnLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        addBtnLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

        floatCancelLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        floatCancelLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        floatCancelLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

        btnUndoLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnUndoLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        btnUndoLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // Saved 0 aligns addBtn and floatCancel right, 1 centers them and 2 aligns them left;
        // btnUndo goes left for 0 and 1 and right for 2. Any other value leaves all three without
        // a horizontal rule.
        position = FastConfigActions.getFloatBallPosition();
        switch (position) {
            case 0:
                addBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                floatCancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                btnUndoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 1:
                addBtnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                floatCancelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                btnUndoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 2:
                addBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                floatCancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                btnUndoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            default:
                break;
        }

        // Setting the params back requests a new layout so the changed rules take effect.
        addBtn.setLayoutParams(addBtnLayoutParams);
        floatCancel.setLayoutParams(floatCancelLayoutParams);
        btnUndo.setLayoutParams(btnUndoLayoutParams);
        // Clears the offset onScroll applied, so the moved button is drawn at its new anchor.
        resetScroll();
    }

    @OnClick({R.id.btn_undo})
    void btnUndo() {
        btnUndo.setVisibility(GONE);
        if (taskList == null || taskList.size() <= 0) {
            return;
        }
        boolean needNotice = false;
        for (Task task : taskList) {
            if (task.isDataDelete()) {
                if (TaskRepository.restoreDeletedTask((AppCompatActivity) ActivityUtils.getTopActivity(), task, false)) {
                    needNotice = true;
                }
            } else {
                task.setComplete(false);
                TaskRepository.updateTaskState(task, false);
            }
        }
        if (needNotice) {
            NoticeScheduler.getInstance().startCheckNotice();
        }
        EventBus.getDefault().post(new RefreshEvent());
    }

    public void hideAddBtn() {
        addBtn.setVisibility(GONE);
    }

    public ImageView getAddBtn() {
        return addBtn;
    }

    /**
     * Returns floatLayout's content to the origin, dropping the offset that onScroll set during a
     * plain drag.
     */
    public void resetScroll() {
        floatLayout.scrollTo(0, 0);
    }

    public void showAddBtn() {
        addBtn.setVisibility(VISIBLE);
    }

    /**
     * Each call replaces the task list and restarts the 3000 ms hide timer, since the pending hide
     * is removed before a new one is posted; a second call after two seconds keeps the button
     * visible three more seconds.
     */
    public void showUndo(List<Task> taskList) {
        this.taskList = taskList;
        DelayUtils.removeCallbacks(hideUndoRunnable);
        btnUndo.setVisibility(VISIBLE);
        DelayUtils.postDelayed(hideUndoRunnable, 3000L);
    }

    /**
     * Created with the view, so showUndo removes and posts this same Runnable.
     */
    Runnable hideUndoRunnable = new Runnable() {
        @Override
        public void run() {
            btnUndo.setVisibility(GONE);
        }
    };

    /**
     * Called for both ACTION_UP and ACTION_CANCEL; clearAnimation drops the 1.3x scale that
     * fillAfter kept on floatCancel.
     */
    public void resetTouchState(MotionEvent event) {
        selectedPosition = 0;
        floatPositionCenter.setVisibility(GONE);
        floatPositionLeft.setVisibility(GONE);
        floatPositionRight.setVisibility(GONE);
        floatCancel.clearAnimation();
        floatCancel.setVisibility(GONE);
        // A long-press drag is closed with the same zone test as ACTION_MOVE, so for the same
        // point onTouchCenter pairs with onDragCancel and onDragEnd with onDragMove.
        if (isDragging) {
            isDragging = false;
            if (callback != null) {
                final int w = FastTaskIconManager.getScreenWidth(getContext());
                if (position == POSITION_LEFT && event.getX() > w - ConvertUtils.dp2px(100.0F) && event.getX() < w + ConvertUtils.dp2px(40.0F)
                        || (position != POSITION_LEFT && event.getX() > w / 2 - ConvertUtils.dp2px(40.0F) && event.getX() < w / 2 + ConvertUtils.dp2px(40.0F))) {
                    if (startY - event.getY() < ConvertUtils.dp2px(40.0F) && startY - event.getY() > ConvertUtils.dp2px(40.0F) * -1) {
                        // 点击了中间
                        callback.onTouchCenter();
                    } else {
                        // The argument is true when the finger ended more than ConvertUtils.dp2px(50) above
                        // startY.
                        callback.onDragEnd(startY - event.getY() > ConvertUtils.dp2px(50.0F));
                    }
                } else {
                    callback.onDragEnd(startY - event.getY() > ConvertUtils.dp2px(50.0F));

                }
            }
        }
    }

    private class GestureListener implements GestureDetector.OnGestureListener {

        /**
         * Strict bounds test, unlike the one on ACTION_DOWN: a point on an edge counts as outside.
         */
        private boolean isInside(MotionEvent event, View view) {
            return event.getX() > view.getX()
                    && event.getX() < view.getX() + view.getWidth()
                    && event.getY() > view.getY()
                    && event.getY() < view.getY() + view.getHeight();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            LogUtils.d("ll", "MyGestureDetectorListener : onDown");
            // Returning true lets the detector go on to report scroll, tap and long press for this
            // gesture, and the value is also returned from the touch listener.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            LogUtils.d("ll", "MyGestureDetectorListener : onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            LogUtils.d("ll", "onSingleTapUp : motionEvent");
            // The detector calls this only when the finger went up without a scroll or long press,
            // so a tap on addBtn is the one way onClick is reported.
            if (callback != null) {
                callback.onClick();
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Skipped during a long-press drag; ACTION_MOVE in onFloatTouch reports movement then.
            if (!isDragging) {
                hasMoved = true;
                // e1 is the down event and e2 the current one, so scrolling by their negative
                // difference makes the content follow the finger: a finger moved 30 px right and
                // 20 px up gives scrollTo(-30, 20), drawing the content 30 px right and 20 px up.
                floatLayout.scrollTo((int) (e1.getX() - e2.getX()), (int) (e1.getY() - e2.getY()));
                // Checked in order left, center, right, cancel, and only visible targets can
                // match; haptic feedback fires only on entering a target, ignoring the system
                // haptic setting.
                if (floatPositionLeft.getVisibility() == VISIBLE && isInside(e2, floatPositionLeft)) {
                    floatPositionLeft.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.colorPrimaryDark));
                    if (selectedPosition != POSITION_LEFT) {
                        floatPositionLeft.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    }
                    selectedPosition = POSITION_LEFT;
                } else if (floatPositionCenter.getVisibility() == VISIBLE && isInside(e2, floatPositionCenter)) {
                    floatPositionCenter.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.colorPrimaryDark));
                    if (selectedPosition != POSITION_CENTER) {
                        floatPositionCenter.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    }
                    selectedPosition = POSITION_CENTER;
                } else if (floatPositionRight.getVisibility() == VISIBLE && isInside(e2, floatPositionRight)) {
                    floatPositionRight.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.colorPrimaryDark));
                    if (selectedPosition != POSITION_RIGHT) {
                        floatPositionRight.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    }
                    selectedPosition = POSITION_RIGHT;
                } else if (floatCancel.getVisibility() == VISIBLE && isInside(e2, floatCancel)) {
                    if (selectedPosition != POSITION_CANCEL) {
                        // Grows cancel to 1.3x around its center over 50 ms; fillAfter keeps it
                        // enlarged until the finger leaves or resetTouchState clears the
                        // animation.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                                floatCancel.getWidth() / 2, floatCancel.getHeight() / 2);
                        scaleAnimation.setFillAfter(true);
                        scaleAnimation.setDuration(50);
                        floatCancel.startAnimation(scaleAnimation);
                    }
                    selectedPosition = POSITION_CANCEL;
                } else if (callback != null) {
                    if (selectedPosition == POSITION_CANCEL) {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.3f, 1f, 1.3f, 1f,
                                floatCancel.getWidth() / 2, floatCancel.getHeight() / 2);
                        scaleAnimation.setFillAfter(true);
                        scaleAnimation.setDuration(50);
                        floatCancel.startAnimation(scaleAnimation);
                    }
                    selectedPosition = 0;
                    floatPositionLeft.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.divider));
                    floatPositionCenter.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.divider));
                    floatPositionRight.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.divider));
                    callback.onCancelAt((int) e2.getX(), (int) e2.getY());
                }
                // True only until targets are first shown in a drag, since for saved values 0, 1
                // and 2 left or center becomes visible; the two shown are those other than the
                // current alignment. They appear at the end of this call, so the hit tests above
                // match only from the next scroll event.
                if (floatPositionLeft.getVisibility() == GONE && floatPositionCenter.getVisibility() == GONE) {
                    // 显示按钮
                    floatCancel.setVisibility(VISIBLE);
                    if (position == 0) {
                        floatPositionCenter.setVisibility(VISIBLE);
                        floatPositionLeft.setVisibility(VISIBLE);
                    } else if (position == 1) {
                        floatPositionRight.setVisibility(VISIBLE);
                        floatPositionLeft.setVisibility(VISIBLE);
                    } else if (position == 2) {
                        floatPositionCenter.setVisibility(VISIBLE);
                        floatPositionRight.setVisibility(VISIBLE);
                    }
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            LogUtils.d("ll", "MyGestureDetectorListener : onLongPress");
            // Switches to long-press drag mode; from here ACTION_MOVE in onFloatTouch streams
            // onDragMove or onDragCancel until resetTouchState ends it.
            LanguageUtils.vibrate(addBtn);
            isDragging = true;
            if (callback != null) {
                callback.onDragStart();
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtils.d("ll", "MyGestureDetectorListener : onFling");
            return false;
        }
    }

    /**
     * onDragStart, onDragMove, onDragCancel, onDragEnd and onTouchCenter belong to a long-press
     * drag, onCancelAt and onPositionSelected to a plain drag, and onClick to a tap.
     */
    public interface Callback {

        void onDragStart();

        /**
         * @param up 当前是否上滑
         */
        void onDragMove(boolean up);

        /**
         * Receives true when the finger ended more than ConvertUtils.dp2px(50) above the start.
         */
        void onDragEnd(boolean cancel);

        /**
         * Sent when a long-press drag ends in the hot zone within 40dp of startY vertically.
         */
        void onTouchCenter();

        /**
         * Sent on each move of a long-press drag while the finger stays in that central spot.
         */
        void onDragCancel();

        void onClick();

        /**
         * cancel is true when a target or the cancel icon was selected and false when the finger
         * was released over none.
         */
        void onPositionSelected(float x, float y, boolean cancel);

        /**
         * Sent on each scroll event of a plain drag while the finger is over no visible target,
         * with floatLayout coordinates truncated to int.
         */
        void onCancelAt(int x, int y);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * What the quick-add list hears from the floating ball: the drag of the ball, a tap, its
     * drop, and the speech input started from it.
     */
    public interface FloatBallCallback {

        void onDragStart();

        /**
         * The finger moved to (x, y) while dragging the ball.
         */
        void onDragMove(int x, int y);

        /**
         * The ball was dropped at (x, y); cancel is true when the drop cancels the action.
         */
        void onDrop(float x, float y, boolean cancel);

        void onClick();

        void onSpeechEnd();

        /**
         * The speech input changed state; isCancel is true when the finger is over cancel.
         */
        void onSpeechStateChanged(boolean isCancel);

        void onResumeSpeech();

        void onVisibilityChanged(boolean visible);
    }
}
