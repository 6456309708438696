/*
 * Draws a five-icon quick menu that fans out in an arc above a touch point and reports which icon
 * the finger is released on. onTouchEvent records the touch as the menu centre and pushes it in
 * from the left, right and top edges, keeping the shift in overflowX and transferY.
 * setDragPosition then hit-tests the finger offset plus that shift against each icon. show, hide
 * and confirm run ValueAnimators on progress; every frame rebuilds the five matrices in
 * updateMatrices and redraws through drawMenu. setQuickMenuList must be called before any
 * animation or drag, because the matrices read the bitmaps it loads.
 */
package com.welrovel.todolist.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.QuickMenu;
import com.welrovel.todolist.utils.ImageUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Icon n uses menuList entry n-1, its own bitmap and matrix, the nthItemX/Y offset and
 * selectedIndex n; selectedIndex 0 means nothing is selected.
 */
public class DrawView extends View {

    // 定义五个点的坐标
    private static final int iconSize = ConvertUtils.dp2px(55);
    /**
     * Gap kept between the outermost icon edge and the screen border when the centre is clamped;
     * the top clamp uses it twice.
     */
    private static final int edgePadding = ConvertUtils.dp2px(15);
    /**
     * Half of the icon size in pixels, rounded down by integer division; it also widens the hit
     * boxes and sizes the centre circle.
     */
    private static final int iconRadius = iconSize / 2;
    /**
     * Radius of the tinted circle behind the selected icon; it is larger than iconRadius, so the
     * circle shows as a ring around the icon.
     */
    private static final int highlightRadius = ConvertUtils.dp2px(35);
    /**
     * Offsets in pixels from the menu centre, with negative Y meaning above it; for example the
     * third icon sits 100dp straight up and the first sits 80dp left and 20dp up.
     */
    private static final int firstItemX = -ConvertUtils.dp2px(80);
    private static final int firstItemY = -ConvertUtils.dp2px(20);
    private static final int secondItemX = -ConvertUtils.dp2px(50);
    private static final int secondItemY = -ConvertUtils.dp2px(70);
    private static final int thirdItemX = -ConvertUtils.dp2px(0);
    private static final int thirdItemY = -ConvertUtils.dp2px(100);
    private static final int fourthItemX = ConvertUtils.dp2px(50);
    private static final int fourthItemY = -ConvertUtils.dp2px(70);
    private static final int fifthItemX = ConvertUtils.dp2px(80);
    private static final int fifthItemY = -ConvertUtils.dp2px(20);

    /**
     * Must hold at least five entries; entry i backs icon i+1, both for its bitmap and for the
     * action sent on confirm.
     */
    private List<QuickMenu> menuList;

    /**
     * May be null, in which case confirm only closes the menu.
     */
    private OnMenuSelectListener callback;

    private Paint bitmapPaint;
    /**
     * Shared by the highlight and centre circles; its colour is set again before each use because
     * setColor also replaces the alpha.
     */
    private Paint circlePaint;

    /**
     * Finger offset from the touch point, fed in by setDragPosition and zeroed whenever the menu
     * opens or starts closing.
     */
    private float dragX;
    private float dragY;

    /**
     * Menu centre in view coordinates after clamping; both stay 0 until the first touch event, and
     * that keeps drawMenu from drawing.
     */
    private float touchX;
    private float touchY;

    // 超出部分
    private float overflowX;

    /**
     * Vertical counterpart of overflowX: zero or negative, the distance the touch lay above the
     * lowest allowed centre.
     */
    private float transferY;

    /**
     * updateMatrices reloads all five bitmaps when it finds them recycled, but it checks only
     * itemBitmap1.
     */
    private Bitmap itemBitmap1;
    private Bitmap itemBitmap2;
    private Bitmap itemBitmap3;
    private Bitmap itemBitmap4;
    private Bitmap itemBitmap5;

    /**
     * Rebuilt on every frame by updateMatrices; setScale resets each matrix before postTranslate
     * is applied.
     */
    private Matrix itemMatrix1;
    private Matrix itemMatrix2;
    private Matrix itemMatrix3;
    private Matrix itemMatrix4;
    private Matrix itemMatrix5;

    // 子项被选中上
    public static final int ITEM_1 = 1;
    public static final int ITEM_2 = 2;
    public static final int ITEM_3 = 3;
    public static final int ITEM_4 = 4;
    public static final int ITEM_5 = 5;
    public static final int ITEM_6 = 6;
    public static final int ITEM_7 = 7;
    public static final int ITEM_8 = 8;
    public static final int ITEM_9 = 9;
    public static final int ITEM_10 = 10;
    public static final int ITEM_11 = 11;

    // 被选中的图标
    private int selectedIndex = 0;

    /**
     * True from show until a close or confirm animation reaches progress 0.
     */
    private boolean showing = false;

    /**
     * 0 when collapsed and 1 when fully open; it scales every icon offset, the size of unselected
     * icons and the paint alpha.
     */
    private float progress = 0;
    /**
     * Runs from 0 to 1 in 100ms after each new selection and grows the selected icon from
     * MIN_SCALE to full size.
     */
    private float selectScale = 0;
    /**
     * Unselected icons never exceed this size, so a selected icon at full size stands out by 25
     * percent.
     */
    private static final float MIN_SCALE = 0.8f;

    /**
     * All three constructors only create the paints and matrices; the bitmaps wait for
     * setQuickMenuList.
     */
    public DrawView(Context context) {
        super(context);
        initPaints();
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 获取图片资源id
     * @param iconName 图标名称
     * @return 资源id
     */
    private int getResourceId(String iconName) {
        return ImageUtils.getMipmapId(getContext(), iconName);
    }

    /**
     * Adds the edge shift back to the drag, so the hit test uses the finger position relative to
     * the clamped centre. Boxes are tested from icon 1 to icon 5 and the first match wins; no
     * match gives 0. Example for icon 1, in dp: x must lie between -110 and -52.5 and y between
     * -45 and 7.5.
     */
    private void updateSelection() {
        // 根据拖拽位置判断选中哪个图标
        int newSelectedIndex = 0;

        if ((dragX + overflowX > firstItemX - ConvertUtils.dp2px(30) && dragX + overflowX < firstItemX + iconRadius) &&
                (dragY + transferY > firstItemY - ConvertUtils.dp2px(25) && dragY + transferY < firstItemY + iconRadius)) {
            newSelectedIndex = 1;
        } else if ((dragX + overflowX > secondItemX - ConvertUtils.dp2px(30) && dragX + overflowX < secondItemX + iconRadius - ConvertUtils.dp2px(5)) &&
                (dragY + transferY > secondItemY - ConvertUtils.dp2px(30) && dragY + transferY < secondItemY + iconRadius - ConvertUtils.dp2px(5))) {
            newSelectedIndex = 2;
        } else if ((dragX + overflowX > thirdItemX - ConvertUtils.dp2px(25) && dragX + overflowX < thirdItemX + iconRadius - ConvertUtils.dp2px(5)) &&
                (dragY + transferY > thirdItemY - ConvertUtils.dp2px(40) && dragY + transferY < thirdItemY + iconRadius + ConvertUtils.dp2px(10))) {
            newSelectedIndex = 3;
        } else if ((dragX + overflowX > fourthItemX - ConvertUtils.dp2px(25) && dragX + overflowX < fourthItemX + iconRadius) &&
                (dragY + transferY > fourthItemY - ConvertUtils.dp2px(30) && dragY + transferY < fourthItemY + iconRadius - ConvertUtils.dp2px(5))) {
            newSelectedIndex = 4;
        } else if ((dragX + overflowX > fifthItemX - ConvertUtils.dp2px(30) && dragX + overflowX < fifthItemX + iconRadius) &&
                (dragY + transferY > fifthItemY - ConvertUtils.dp2px(25) && dragY + transferY < fifthItemY + iconRadius)) {
            newSelectedIndex = 5;
        }

        // Only a change of selection does any work, so further drags inside the same box neither
        // vibrate nor restart the scale animation.
        if (selectedIndex != newSelectedIndex) {
            selectedIndex = newSelectedIndex;
            // 选中状态改变时执行动画
            if (selectedIndex != 0) {
                performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                // Restarting from 0 makes the newly selected icon grow from MIN_SCALE; the
                // animator's updates do the redrawing.
                selectScale = 0;
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
                valueAnimator.addUpdateListener(this::onSelectScaleUpdate);
                valueAnimator.setDuration(100);
                valueAnimator.start();
            } else {
                // Clearing the selection needs no animation, so the icon snaps back to its
                // unselected size at once.
                updateMatrices();
                invalidate();
            }
        }
    }

    /**
     * Each icon is scaled about its own centre and then moved so that this centre sits at the menu
     * centre plus its offset times progress. Example: at progress 0.5, unselected icon 3 is
     * centred 50dp above the touch point at scale 0.4, while a selected icon keeps a scale between
     * 0.8 and 1.0 whatever the progress.
     */
    private void updateMatrices() {
        if (itemBitmap1.isRecycled()) {
            loadBitmaps();
        }
        // With selectScale 0.5 this gives 0.8 + 0.5 * 0.2 = 0.9.
        float finalScale = MIN_SCALE + selectScale * (1 - MIN_SCALE);
        if (selectedIndex == 1) {
            itemMatrix1.setScale(finalScale, finalScale, itemBitmap1.getWidth() / 2, itemBitmap1.getHeight() / 2);
        } else {
            itemMatrix1.setScale(progress * MIN_SCALE, progress * MIN_SCALE, itemBitmap1.getWidth() / 2, itemBitmap1.getHeight() / 2);
        }
        itemMatrix1.postTranslate(touchX - itemBitmap1.getWidth() / 2 + firstItemX * progress, touchY - itemBitmap1.getHeight() / 2 + firstItemY * progress);

        if (selectedIndex == 2) {
            itemMatrix2.setScale(finalScale, finalScale, itemBitmap2.getWidth() / 2, itemBitmap2.getHeight() / 2);
        } else {
            itemMatrix2.setScale(progress * MIN_SCALE, progress * MIN_SCALE, itemBitmap2.getWidth() / 2, itemBitmap2.getHeight() / 2);
        }
        itemMatrix2.postTranslate(touchX - itemBitmap2.getWidth() / 2 + secondItemX * progress, touchY - itemBitmap2.getHeight() / 2 + secondItemY * progress);

        if (selectedIndex == 3) {
            itemMatrix3.setScale(finalScale, finalScale, itemBitmap3.getWidth() / 2, itemBitmap3.getHeight() / 2);
        } else {
            itemMatrix3.setScale(progress * MIN_SCALE, progress * MIN_SCALE, itemBitmap3.getWidth() / 2, itemBitmap3.getHeight() / 2);
        }
        itemMatrix3.postTranslate(touchX - itemBitmap3.getWidth() / 2 + thirdItemX * progress, touchY - itemBitmap3.getHeight() / 2 + thirdItemY * progress);

        if (selectedIndex == 4) {
            itemMatrix4.setScale(finalScale, finalScale, itemBitmap4.getWidth() / 2, itemBitmap4.getHeight() / 2);
        } else {
            itemMatrix4.setScale(progress * MIN_SCALE, progress * MIN_SCALE, itemBitmap4.getWidth() / 2, itemBitmap4.getHeight() / 2);
        }
        itemMatrix4.postTranslate(touchX - itemBitmap4.getWidth() / 2 + fourthItemX * progress, touchY - itemBitmap4.getHeight() / 2 + fourthItemY * progress);

        if (selectedIndex == 5) {
            itemMatrix5.setScale(finalScale, finalScale, itemBitmap5.getWidth() / 2, itemBitmap5.getHeight() / 2);
        } else {
            itemMatrix5.setScale(progress * MIN_SCALE, progress * MIN_SCALE, itemBitmap5.getWidth() / 2, itemBitmap5.getHeight() / 2);
        }
        itemMatrix5.postTranslate(touchX - itemBitmap5.getWidth() / 2 + fifthItemX * progress, touchY - itemBitmap5.getHeight() / 2 + fifthItemY * progress);
    }

    /**
     * 动画关闭时执行
     * @param valueAnimator 动画
     */
    private void onCloseAnimationUpdate(ValueAnimator valueAnimator) {
        progress = (float) valueAnimator.getAnimatedValue();
        // Only the frame at 0 ends the menu; after it drawMenu stops drawing because showing is
        // false.
        if (progress == 0) {
            showing = false;
            selectedIndex = 0;
        }
        updateMatrices();
        invalidate();
    }

    /**
     * 确认动画执行时执行
     * @param valueAnimator 动画
     */
    private void onConfirmAnimationUpdate(ValueAnimator valueAnimator) {
        progress = (float) valueAnimator.getAnimatedValue();
        // The frame at 0 sends the action, and only if an icon is selected.
        if (progress == 0) {
            showing = false;
            // 执行点击对应的回调
            if (selectedIndex != 0 && callback != null) {
                // selectedIndex n maps to list entry n-1; the callback runs before the selection
                // is cleared and before the final redraw.
                callback.onMenuSelected(menuList.get(selectedIndex - 1).getMenuAction());
            }
            selectedIndex = 0;
        }
        updateMatrices();
        invalidate();
    }

    /**
     * 选中缩放动画执行时执行
     * @param valueAnimator 动画
     */
    private void onSelectScaleUpdate(ValueAnimator valueAnimator) {
        selectScale = (float) valueAnimator.getAnimatedValue();
        updateMatrices();
        invalidate();
    }

    /**
     * 出现动画执行时执行
     * @param valueAnimator 动画
     */
    private void onShowAnimationUpdate(ValueAnimator valueAnimator) {
        progress = (float) valueAnimator.getAnimatedValue();
        updateMatrices();
        invalidate();
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Zeroing the drag does not re-run the hit test, so the selected icon stays enlarged while
        // the icons fade out; the close handler then clears it without calling back.
        dragX = 0;
        dragY = 0;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.addUpdateListener(this::onCloseAnimationUpdate);
        valueAnimator.setDuration(100);
        valueAnimator.start();
    }

    /**
     * 绘制菜单
     * @param canvas 画布
     */
    public void drawMenu(Canvas canvas) {
        // Alpha follows progress, so the icons fade in and out as they fly; at progress 0.5 the
        // alpha is 127.
        if (showing && touchX > 0 && touchY > 0) {
            bitmapPaint.setAlpha((int) (progress * 255));

            // The highlight appears only when the menu is fully open, and it is drawn before the
            // icon so that the icon stays on top.
            if (selectedIndex == 1 && progress == 1) {
                circlePaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryAlpha30));
                canvas.drawCircle(touchX + firstItemX, touchY + firstItemY, highlightRadius, circlePaint);
            }
            canvas.drawBitmap(itemBitmap1, itemMatrix1, bitmapPaint);

            if (selectedIndex == 2 && progress == 1) {
                circlePaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryAlpha30));
                canvas.drawCircle(touchX + secondItemX, touchY + secondItemY, highlightRadius, circlePaint);
            }
            canvas.drawBitmap(itemBitmap2, itemMatrix2, bitmapPaint);

            if (selectedIndex == 3 && progress == 1) {
                circlePaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryAlpha30));
                canvas.drawCircle(touchX + thirdItemX, touchY + thirdItemY, highlightRadius, circlePaint);
            }
            canvas.drawBitmap(itemBitmap3, itemMatrix3, bitmapPaint);

            if (selectedIndex == 4 && progress == 1) {
                circlePaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryAlpha30));
                canvas.drawCircle(touchX + fourthItemX, touchY + fourthItemY, highlightRadius, circlePaint);
            }
            canvas.drawBitmap(itemBitmap4, itemMatrix4, bitmapPaint);

            if (selectedIndex == 5 && progress == 1) {
                circlePaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryAlpha30));
                canvas.drawCircle(touchX + fifthItemX, touchY + fifthItemY, highlightRadius, circlePaint);
            }
            canvas.drawBitmap(itemBitmap5, itemMatrix5, bitmapPaint);

            // setColor replaces the alpha, so setAlpha must come after it; the centre circle peaks
            // at an alpha of 100 out of 255 when fully open.
            circlePaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            circlePaint.setAlpha((int) (progress * 100));
            canvas.drawCircle(touchX, touchY, iconRadius, circlePaint);
        }
    }

    /**
     * 确认选中
     */
    public void confirm() {
        // Same 100ms fade as hide, but its update handler sends the selected action when progress
        // reaches 0.
        dragX = 0;
        dragY = 0;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.addUpdateListener(this::onConfirmAnimationUpdate);
        valueAnimator.setDuration(100);
        valueAnimator.start();
    }

    /**
     * Vertical shift from the last touch event, 0 when the touch was low enough not to be clamped.
     */
    public float getTransferY() {
        return transferY;
    }

    public void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        // Filtering smooths the icons when the matrices scale them.
        bitmapPaint.setFilterBitmap(true);

        circlePaint = new Paint();

        itemMatrix1 = new Matrix();
        itemMatrix2 = new Matrix();
        itemMatrix3 = new Matrix();
        itemMatrix4 = new Matrix();
        itemMatrix5 = new Matrix();
    }

    /**
     * List.get throws if menuList has fewer than five entries. Each decoded image is scaled to an
     * iconSize square, so the matrix pivots at half its width and height fall on the icon centre.
     */
    public void loadBitmaps() {
        itemBitmap1 = BitmapFactory.decodeResource(getResources(), getResourceId(menuList.get(0).getBigIcon()));
        itemBitmap2 = BitmapFactory.decodeResource(getResources(), getResourceId(menuList.get(1).getBigIcon()));
        itemBitmap3 = BitmapFactory.decodeResource(getResources(), getResourceId(menuList.get(2).getBigIcon()));
        itemBitmap4 = BitmapFactory.decodeResource(getResources(), getResourceId(menuList.get(3).getBigIcon()));
        itemBitmap5 = BitmapFactory.decodeResource(getResources(), getResourceId(menuList.get(4).getBigIcon()));

        itemBitmap1 = ImageUtils.scaleToSize(itemBitmap1, iconSize, iconSize);
        itemBitmap2 = ImageUtils.scaleToSize(itemBitmap2, iconSize, iconSize);
        itemBitmap3 = ImageUtils.scaleToSize(itemBitmap3, iconSize, iconSize);
        itemBitmap4 = ImageUtils.scaleToSize(itemBitmap4, iconSize, iconSize);
        itemBitmap5 = ImageUtils.scaleToSize(itemBitmap5, iconSize, iconSize);
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMenu(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event moves the menu centre and resets both shifts before clamping.
        touchX = event.getX();
        touchY = event.getY();
        overflowX = 0;
        transferY = 0;
        // 限制菜单左右不超出屏幕，并记录超出部分
        if (touchX < Math.abs(firstItemX) + iconRadius + edgePadding) {
            overflowX = touchX - (Math.abs(firstItemX) + iconRadius + edgePadding);
            touchX = Math.abs(firstItemX) + iconRadius + edgePadding;
        } else if (touchX > ScreenUtils.getScreenWidth() - Math.abs(fifthItemX) - iconRadius - edgePadding) {
            overflowX = touchX - (ScreenUtils.getScreenWidth() - Math.abs(fifthItemX) - iconRadius - edgePadding);
            touchX = ScreenUtils.getScreenWidth() - Math.abs(fifthItemX) - iconRadius - edgePadding;
        }

        // 限制菜单顶部不超出屏幕，并记录超出部分
        if (touchY < Math.abs(thirdItemY) + iconRadius + edgePadding * 2) {
            transferY = touchY - (Math.abs(thirdItemY) + iconRadius + edgePadding * 2);
            touchY = Math.abs(thirdItemY) + iconRadius + edgePadding * 2;
        }
        return super.onTouchEvent(event);
    }

    /**
     * x and y are compared against the icon offsets, so they are treated as an offset from the
     * touch point.
     */
    public void setDragPosition(float x, float y) {
        dragX = x;
        dragY = y;
        // 根据拖拽位置判断选中哪个图标
        updateSelection();
    }

    /**
     * 展示菜单
     */
    public void show() {
        // Clears the selection and drag before the 200ms fly-out, which lasts twice as long as the
        // close animations.
        showing = true;
        progress = 0;
        selectedIndex = 0;
        dragX = 0;
        dragY = 0;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(this::onShowAnimationUpdate);
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    public void setCallback(OnMenuSelectListener callback) {
        this.callback = callback;
    }

    /**
     * Loads all five bitmaps at once, so the list needs five entries at this point.
     */
    public void setQuickMenuList(List<QuickMenu> menuList) {
        this.menuList = menuList;
        loadBitmaps();
    }

    /**
     * Swaps the icon of the first entry whose action is 3 for one of two mipmaps chosen by isTop,
     * scaled as loadBitmaps does. The loop stops after that entry, and an entry past the fifth
     * matches no case. No invalidate is called, so the new icon shows on the next redraw, and a
     * later loadBitmaps brings back the list's own icon.
     */
    public void setTop(boolean isTop) {
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).getMenuAction() == 3) {
                switch (i) {
                    case 0:
                        // 置顶
                        if (isTop) {
                            itemBitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_touch_no_top);
                        } else {
                            itemBitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_touch_top);
                        }
                        itemBitmap1 = ImageUtils.scaleToSize(itemBitmap1, iconSize, iconSize);
                        break;
                    case 1:
                        // 置顶
                        if (isTop) {
                            itemBitmap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_touch_no_top);
                        } else {
                            itemBitmap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_touch_top);
                        }
                        itemBitmap2 = ImageUtils.scaleToSize(itemBitmap2, iconSize, iconSize);
                        break;
                    case 2:
                        // 置顶
                        if (isTop) {
                            itemBitmap3 = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_touch_no_top);
                        } else {
                            itemBitmap3 = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_touch_top);
                        }
                        itemBitmap3 = ImageUtils.scaleToSize(itemBitmap3, iconSize, iconSize);
                        break;
                    case 3:
                        // 置顶
                        if (isTop) {
                            itemBitmap4 = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_touch_no_top);
                        } else {
                            itemBitmap4 = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_touch_top);
                        }
                        itemBitmap4 = ImageUtils.scaleToSize(itemBitmap4, iconSize, iconSize);
                        break;
                    case 4:
                        // 置顶
                        if (isTop) {
                            itemBitmap5 = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_touch_no_top);
                        } else {
                            itemBitmap5 = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_touch_top);
                        }
                        itemBitmap5 = ImageUtils.scaleToSize(itemBitmap5, iconSize, iconSize);
                        break;
                }
                return;
            }
        }
    }

    /**
     * Receives the menuAction of the chosen entry on the last frame of the confirm animation.
     */
    public interface OnMenuSelectListener {
        void onMenuSelected(int action);
    }

}
