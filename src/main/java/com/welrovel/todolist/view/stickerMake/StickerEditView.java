/*
 * A custom Android view that builds a sticker sheet from a stack of image and text stickers plus
 * freehand strokes, and renders it into preview bitmaps. dispatchTouchEvent routes each touch by
 * mode. In sticker mode the handler selects the focused layer and drags, rotates, scales, flips,
 * reorders or deletes it, using corner handles or two fingers. In drawing mode the handler records
 * strokes. The layers list, focusIndex and each stroke's strokeWidth value hold the shared state;
 * that value ties a stroke to a position in the layer stack, so onDraw and createStickerInfo can
 * interleave strokes with stickers. Image loads run through Glide on a background task and then
 * append a sticker with postInvalidate.
 */
package com.welrovel.todolist.view.stickerMake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.StickerInfo;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.ImageUtils;
import com.welrovel.todolist.view.stickerMake.entity.LayerTotal;
import com.welrovel.todolist.view.stickerMake.entity.StrokePath;
import com.welrovel.todolist.view.stickerMake.entity.ImageSticker;
import com.welrovel.todolist.view.stickerMake.entity.Sticker;
import com.welrovel.todolist.view.stickerMake.entity.TextSticker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import listener.TextEditListener;

public class StickerEditView extends View {

    // 贴纸操作模式
    public static final int MODE_STICKER = 1;
    // 涂鸦模式
    public static final int MODE_DRAW = 2;

    // 贴纸操作：翻转
    public static final int HANDLE_FLIP = 0;
    // 贴纸操作：删除
    public static final int HANDLE_DELETE = 2;
    // 贴纸操作：旋转缩放
    public static final int HANDLE_CONTROLLER = 4;
    // 贴纸操作：下降贴纸图层
    public static final int HANDLE_DOWN = 6;
    // 贴纸操作手柄padding
    private static final int HANDLE_PADDING_DP = 5;
    // 贴纸手柄大小
    public static final int HANDLE_SIZE = ConvertUtils.dp2px(30.0F);
    // 最大贴纸数量
    private static int maxStickerCount = 30;
    // 初始化操作时两触点的夹角
    private float initialAngle;
    // 初始化操作时两触点的距离
    private float initialSpan;
    // 贴纸操作点x坐标
    public float lastTouchX;
    // 贴纸操作点y坐标
    public float lastTouchY;
    // 贴纸按下操作的x
    public float downX;
    // 贴纸按下操作的y
    public float downY;
    // 当前操作的旋转缩放中心x
    private float centerX;
    // 当前操作的旋转缩放中心y
    private float centerY;
    // 当前操作的手柄
    private int activeHandle;
    // 当前编辑模式
    public int mode = MODE_STICKER;
    // 所有的图层
    private List<Sticker> layers = new ArrayList<>();
    /**
     * Index into layers of the focused sticker, or -1 when nothing is focused. deleteFocusSticker,
     * moveFocusStickerLayer and the transform methods call layers.get(focusIndex) directly, so
     * they expect a valid index when called.
     */
    private int focusIndex = -1;
    /**
     * Handle icons, each decoded and scaled to fit HANDLE_SIZE in initViews. onDraw centres them
     * on the corners of the focused sticker, and isTouchingHandle uses their sizes to build hit
     * boxes.
     */
    public Bitmap controllerBitmap;
    public Bitmap deleteBitmap;
    public Bitmap downBitmap;
    public Bitmap flipBitmap;
    // 是否正在通过手柄旋转缩放
    public boolean isTransforming = false;
    /**
     * Values returned by getRatioMode, chosen by comparing the view's width and height.
     */
    public final static int RATIO_SQUARE = 1;
    public final static int RATIO_LANDSCAPE = 2;
    public final static int RATIO_PORTRAIT = 3;
    /**
     * True while two pointers rotate and scale the focused sticker. It is set by a second pointer
     * down and cleared on a pointer up that leaves one finger, or on up or cancel.
     */
    public boolean isTwoFingerMode = false;
    private Paint borderPaint;
    private Paint dashedPaint;
    private Paint bitmapPaint;
    /**
     * Records whether the last down landed on a sticker body, as found by findStickerAt. A tap-up
     * uses it to choose between opening text editing and dropping focus. It keeps its old value
     * when the down lands on a handle.
     */
    boolean isFocusHit = false;
    private TextEditListener textEditListener;
    private int drawWidth = ConvertUtils.dp2px(4.0F);
    private int drawColor = Color.BLACK;
    /**
     * Path of the stroke in progress, the same object held by the last entry of drawStrokes, so
     * extending it also extends the stored stroke.
     */
    private Path drawingPath;
    private Path borderPath;
    /**
     * Drawn strokes in creation order; undo pops from here into undoStrokes and redo pushes back.
     * Each stroke's strokeWidth value holds a layer position: 0 draws below all stickers, and n
     * draws right after layers.get(n - 1).
     */
    private List<StrokePath> drawStrokes = new ArrayList<>();
    private List<StrokePath> undoStrokes = new ArrayList<>();
    /**
     * Scratch list rebuilt in every onDraw; strokes whose position matched no layer remain in it
     * and are drawn on top.
     */
    private List<StrokePath> pendingStrokes = new ArrayList<>();
    /**
     * View bounds, created lazily on the first dispatched touch from the measured size and read by
     * isXInBounds and isYInBounds.
     */
    private RectF canvasBounds;
    private boolean isDrawing;
    /**
     * Platform distance in pixels a pointer must travel to count as a drag; it separates taps from
     * drags and thins out stroke points.
     */
    private int touchSlop;
    private boolean isTouchDown;
    private boolean isDragged;
    private StickerGeometry transformHelper;
    /**
     * Ids of the pointers down in sticker mode, stored as strings in press order; pointerId1 and
     * pointerId2 are taken from its first two entries.
     */
    private List<String> pointerIds;
    private int pointerId1;
    private int pointerId2;

    /**
     * Every constructor ends with initViews, so the handle bitmaps, paints, geometry helper and
     * touch slop exist before the first draw or touch.
     */
    public StickerEditView(Context context) {
        super(context);
        initViews();
    }


    public StickerEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StickerEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Loads the four handle icons, shrinks them to HANDLE_SIZE, and builds the paints for the
     * focus frame and for sticker bitmaps.
     */
    private void initViews() {
        // 加载贴纸手柄图片
        controllerBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_sticker_controller);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_sticker_delete);
        downBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_sticker_down);
        flipBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_sticker_flip);

        // 缩小贴纸手柄图片
        controllerBitmap = ImageUtils.scaleToFit(controllerBitmap, HANDLE_SIZE, HANDLE_SIZE);
        deleteBitmap = ImageUtils.scaleToFit(deleteBitmap, HANDLE_SIZE, HANDLE_SIZE);
        downBitmap = ImageUtils.scaleToFit(downBitmap, HANDLE_SIZE, HANDLE_SIZE);
        flipBitmap = ImageUtils.scaleToFit(flipBitmap, HANDLE_SIZE, HANDLE_SIZE);

        float width = ConvertUtils.dp2px(1.0F);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.black));
        // Both frame paints use a one-dp, 5-on 5-off dash. The black one has phase 5 and the white
        // one phase 0, so each black dash falls in a white gap and the frame alternates black and
        // white segments.
        DashPathEffect dashPathEffectBlack = new DashPathEffect(new float[]{5, 5, 5, 5}, 5f);
        borderPaint.setPathEffect(dashPathEffectBlack);

        dashedPaint = new Paint();
        dashedPaint.setAntiAlias(true);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(width);
        dashedPaint.setColor(Color.WHITE);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 0f);
        dashedPaint.setPathEffect(dashPathEffect);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        // borderPath is rewound and reused for each frame outline rather than allocated inside
        // onDraw.
        borderPath = new Path();
        transformHelper = new StickerGeometry();
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }


    /**
     * 移动聚焦的图片
     *
     * @param dx x偏移量
     * @param dy y偏移量
     */
    private void moveFocusSticker(float dx, float dy) {
        // The translation is post-applied, so dx and dy move the sticker in view pixels whatever
        // its current rotation or scale.
        layers.get(focusIndex).getMatrix().postTranslate(dx, dy);
        invalidate();
    }


    /**
     * 旋转并缩放图片
     *
     * @param event 触摸事件
     */
    private void rotateAndScaleSticker(MotionEvent event) {
        // The rotation comes from transformHelper.rotateByTouch, given the previous touch, the
        // current touch and the pivot. handleStickerTouch set that pivot to the corner opposite
        // the controller handle.
        Sticker sticker = layers.get(focusIndex);
        // Rotation
        float rotation = transformHelper.rotateByTouch(sticker, event, lastTouchX, lastTouchY, centerX, centerY);
        sticker.getMatrix().postRotate(rotation, centerX, centerY);

        // initialDistance is the bitmap's diagonal at the recorded scale; e.g. a 300 by 400 bitmap
        // at scale 0.5 gives sqrt(150² + 200²) = 250. With the pivot on the opposite corner, a
        // finger resting on the controller corner is about that far away, giving a ratio near 1.
        // Dragging outward enlarges the sticker and dragging inward shrinks it.
        float initialDistance = (float) Math.sqrt(
                (sticker.getBitmap().getWidth() * sticker.getScale()) * (sticker.getBitmap().getWidth() * sticker.getScale()) +
                        (sticker.getBitmap().getHeight() * sticker.getScale()) * (sticker.getBitmap().getHeight() * sticker.getScale())
        );
        // The touch-to-pivot distance comes from transformHelper.rotationAngle, the same call used
        // to measure the two-finger starting span.
        float newDistance = transformHelper.rotationAngle(event.getX(), event.getY(), centerX, centerY);

        // Scaling
        float scale = transformHelper.fitScale(getContext(), sticker,newDistance / initialDistance);
        // fitScale may adjust the raw ratio before it is applied. The stored scale is multiplied
        // by the applied factor, so the next diagonal stays in step with the matrix.
        layers.get(focusIndex).getMatrix().postScale(scale, scale, centerX, centerY);
        sticker.setScale(sticker.getScale() * scale);

        invalidate();
    }

    /**
     * 双指操作
     *
     * @param event 触摸事件
     */
    private void transformWithTwoFingers(MotionEvent event) {
        // Pointer ids are stored rather than indexes, because indexes shift as fingers go up and
        // down; findPointerIndex maps the ids into this event.
        Sticker sticker = layers.get(focusIndex);
        int index1 = event.findPointerIndex(pointerId1);
        int index2 = event.findPointerIndex(pointerId2);
        // 当前两点间向量
        float dx = event.getX(index2) - event.getX(index1);
        float dy = event.getY(index2) - event.getY(index1);
        // 当前夹角
        float currentAngle = transformHelper.pointerAngle(event, pointerId1, pointerId2);
        // 计算角度变化
        float deltaAngle = (currentAngle - initialAngle);
        // 更新夹角
        initialAngle += deltaAngle;
        // The baseline angle has already absorbed the raw change, so snapRotation alters only the
        // rotation applied on this move, not the reference for the next one.
        deltaAngle = transformHelper.snapRotation(sticker, deltaAngle);
        // 旋转
        sticker.getMatrix().postRotate(deltaAngle, centerX, centerY);

        // 当前距离
        float currentDistance = (float) Math.sqrt(dx * dx + dy * dy);
        // The span is compared with the previous move, not the gesture start, so each move applies
        // only its own change. For example, a span going from 100 to 120 pixels asks for a factor
        // of 1.2, and 120 becomes the baseline for the next move.
        float scale = transformHelper.fitScale(getContext(), sticker,currentDistance / initialSpan);
        // 更新距离
        initialSpan = currentDistance;
        // 缩放
        layers.get(focusIndex).getMatrix().postScale(scale, scale, centerX, centerY);
        sticker.setScale(sticker.getScale() * scale);

        invalidate();
    }


    /**
     * After a handle or two-finger gesture, a focused TextSticker has normalizeMatrix called;
     * other sticker types are left as they are.
     */
    private void refreshTextSticker() {
        if (layers.get(focusIndex) instanceof TextSticker) {
            ((TextSticker) layers.get(focusIndex)).normalizeMatrix();
        }
    }



    /**
     * 校验x是否移出画板
     *
     * @return true 未移出，false 移出
     */
    private boolean isXInBounds(float dx, float[] mappedPoints) {
        // True only if all four mapped corners stay strictly inside canvasBounds after shifting by
        // dx; the even indexes 0 to 6 hold the x values. A corner landing exactly on an edge
        // counts as out, and canvasBounds must already exist.
        return mappedPoints[0] + dx > canvasBounds.left && mappedPoints[0] + dx < canvasBounds.right
                && mappedPoints[2] + dx > canvasBounds.left && mappedPoints[2] + dx < canvasBounds.right
                && mappedPoints[4] + dx > canvasBounds.left && mappedPoints[4] + dx < canvasBounds.right
                && mappedPoints[6] + dx > canvasBounds.left && mappedPoints[6] + dx < canvasBounds.right;
    }

    /**
     * 校验y是否移出画板
     *
     * @return true 未移出，false 移出
     */
    private boolean isYInBounds(float dy, float[] mappedPoints) {
        // Same rule for y, using the odd indexes 1 to 7.
        return mappedPoints[1] + dy > canvasBounds.top && mappedPoints[1] + dy < canvasBounds.bottom
                && mappedPoints[3] + dy > canvasBounds.top && mappedPoints[3] + dy < canvasBounds.bottom
                && mappedPoints[5] + dy > canvasBounds.top && mappedPoints[5] + dy < canvasBounds.bottom
                && mappedPoints[7] + dy > canvasBounds.top && mappedPoints[7] + dy < canvasBounds.bottom;
    }

    /**
     * 翻转聚焦贴纸
     */
    private void resetFocusStickerBitmap() {
        // Swaps in the bitmap returned by ImageUtils.flipBitmapHorizontal and leaves the matrix
        // untouched, so the image mirrors in place under the same transform.
        Sticker sticker = layers.get(focusIndex);
        sticker.setBitmap(ImageUtils.flipBitmapHorizontal(sticker.getBitmap()));
        invalidate();
    }

    /**
     * 绘图时触摸事件
     *
     * @param event 触摸事件
     * @return 是否拦截
     */
    private boolean handleDrawTouch(MotionEvent event) {
        // getAction is not masked here, so secondary-pointer events match no case and only the
        // first finger draws. Every event is consumed.
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrawing = true;
                lastTouchX = x;
                lastTouchY = y;
                // Each stroke gets its own Paint built from the current colour and width, so later
                // setDrawColor or setDrawWidth calls affect only new strokes.
                drawingPath = new Path();
                StrokePath strokePath = new StrokePath();
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(drawColor);
                paint.setStrokeWidth(drawWidth);
                strokePath.path = drawingPath;
                strokePath.paint = paint;
                strokePath.path.moveTo(x, y);
                // Tags the stroke with the current layer count, so onDraw paints it right after
                // the current top sticker. With two stickers the value is 2: the stroke lands over
                // layers 0 and 1 but under any sticker added later.
                strokePath.strokeWidth = layers.size();
                drawStrokes.add(strokePath);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawingPath != null) {
                    float dx = Math.abs(x - lastTouchX);
                    float dy = Math.abs(y - lastTouchY);
                    // Moves shorter than touchSlop on both axes are skipped. Otherwise a quadratic
                    // curve runs from the previous point, used as control, to the midpoint, which
                    // smooths the line through the sampled points.
                    if (dx >= touchSlop || dy >= touchSlop) {
                        drawingPath.quadTo(lastTouchX, lastTouchY, (x + lastTouchX) / 2, (y + lastTouchY) / 2);
                        // Reassigning the same path object keeps the stored stroke in step with
                        // drawingPath.
                        drawStrokes.get(drawStrokes.size() - 1).path = drawingPath;
                        lastTouchX = x;
                        lastTouchY = y;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (drawingPath != null) {
                    // The stroke ends at the last accepted point, not the up position, so up to
                    // touchSlop of the final motion can be left out.
                    drawingPath.lineTo(lastTouchX, lastTouchY);
                    drawStrokes.get(drawStrokes.size() - 1).path = drawingPath;
                }
                isDrawing = false;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * The action is masked so pointer down and up events from every finger are seen. True is
     * returned for every event, so the whole gesture stays with this view.
     */
    private boolean handleStickerTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isTouchDown = true;
                isDragged = false;
                lastTouchX = x;
                lastTouchY = y;
                downX = x;
                downY = y;
                // A down on a handle keeps the current focus. Elsewhere, the topmost unlocked
                // sticker under the finger takes focus; if no sticker is hit, focus is unchanged.
                if (!isTouchingAnyHandle(x, y)) {
                    isFocusHit = findStickerAt(x, y);
                }
                // pointerIds is rebuilt only when a sticker is focused at the down; the
                // pointer-down branch checks it for null as well.
                if (focusIndex != -1) {
                    pointerIds = new ArrayList<>();
                    pointerId1 = event.getPointerId(event.getActionIndex());
                    pointerIds.add(pointerId1 + "");
                }

                // Touching the controller handle starts handle mode. The pivot is the mapped
                // corner at indexes 0 and 1, diagonally opposite the controller corner at 4 and 5,
                // truncated to whole pixels.
                if (isTouchingHandle(x, y, HANDLE_CONTROLLER, controllerBitmap)) {
                    isTransforming = true;
                    Sticker sticker = layers.get(focusIndex);
                    // Points are remapped first, so the pivot reflects the current matrix rather
                    // than the one seen at the last draw.
                    sticker.getMatrix().mapPoints(sticker.getMappedPoints(), sticker.getPoints());
                    // 以翻转手柄所在的角作为旋转缩放中心
                    float[] mappedPoints = sticker.getMappedPoints();
                    centerX = (int) mappedPoints[0];
                    centerY = (int) mappedPoints[1];
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (focusIndex != -1) {
                    // Once the finger strays beyond touchSlop from the down point on either axis,
                    // the gesture counts as a drag and the tap actions on up are skipped.
                    if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                        isDragged = true;
                    }
                    float dx = x - lastTouchX;
                    float dy = y - lastTouchY;
                    // Handle mode wins over two-finger mode. With neither, the sticker follows the
                    // finger by the delta since the last move. In two-finger mode, a move with
                    // fewer than two pointers changes nothing.
                    if (isTransforming || !isTwoFingerMode) {
                        if (isTransforming) {
                            rotateAndScaleSticker(event);
                        } else {
                            moveFocusSticker(dx, dy);
                        }
                    } else {
                        if (event.getPointerCount() >= 2) {
                            transformWithTwoFingers(event);
                        }
                    }
                    // lastTouch is updated after every focused move, two-finger ones included, so
                    // the next delta is measured from here.
                    lastTouchX = x;
                    lastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (pointerIds != null && focusIndex != -1) {
                    pointerIds.add(event.getPointerId(event.getActionIndex()) + "");
                    // 未在手柄操作或双指操作中时才进入双指操作
                    if (!isTransforming && !isTwoFingerMode && focusIndex != -1 && pointerIds.size() >= 2) {
                        // Two-finger mode starts from the first two pointers in press order and
                        // pivots on the sticker's mapped centre at indexes 8 and 9. It records the
                        // starting angle and span, so the first move applies only the change after
                        // this event.
                        pointerId1 = Integer.parseInt(pointerIds.get(0));
                        pointerId2 = Integer.parseInt(pointerIds.get(1));
                        float[] mappedPoints = layers.get(focusIndex).getMappedPoints();
                        centerX = mappedPoints[8];
                        centerY = mappedPoints[9];
                        initialAngle = transformHelper.pointerAngle(event, pointerId1, pointerId2);
                        initialSpan = transformHelper.rotationAngle(event.getX(event.findPointerIndex(pointerId1)), event.getY(event.findPointerIndex(pointerId1)), event.getX(event.findPointerIndex(pointerId2)), event.getY(event.findPointerIndex(pointerId2)));
                        isTwoFingerMode = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an up with no handle gesture, no two-finger gesture and no drag.
                // Handles are tested in the order flip, down, delete. A tap on the body of a
                // focused TextSticker asks the listener to edit, and a tap anywhere else drops
                // focus.
                if (!isTransforming && !isTwoFingerMode) {
                    if (focusIndex != -1) {
                        if (!isDragged) {
                            if (isTouchingHandle(x, y, HANDLE_FLIP, flipBitmap)) {
                                resetFocusStickerBitmap();
                            } else if (isTouchingHandle(x, y, HANDLE_DOWN, downBitmap)) {
                                moveFocusStickerLayer();
                            } else if (isTouchingHandle(x, y, HANDLE_DELETE, downBitmap)) {
                                deleteFocusSticker();
                            } else if (isFocusHit) {
                                if (layers.get(focusIndex) instanceof TextSticker && textEditListener != null) {
                                    textEditListener.onTextEdit();
                                }
                            } else {
                                setFocusSticker(-1);
                            }
                        }
                    }
                } else {
                    // After a handle or two-finger gesture, the up normalizes a text sticker
                    // instead of acting as a tap.
                    refreshTextSticker();
                }
                isTouchDown = false;
                isDragged = false;
                invalidate();
            // The up branch runs on into this reset, so both up and cancel clear the touch and
            // gesture flags.
            case MotionEvent.ACTION_CANCEL:
                // 恢复状态
                lastTouchX = 0;
                lastTouchY = 0;
                isTransforming = false;
                isTwoFingerMode = false;
                isDragged = false;
                isTouchDown = false;

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With no focus, the lift is consumed and ignored.
                if (focusIndex == -1) {
                    return true;
                }
                pointerIds.remove(event.getPointerId(event.getActionIndex()) + "");
                // getPointerCount still includes the finger being lifted. With three or more
                // fingers down, losing one of the two tracked ones re-pairs the first two
                // remaining ids and re-baselines angle and span, so the sticker does not jump.
                if (event.getPointerCount() >= 3 && (event.getPointerId(event.getActionIndex()) == pointerId1 || event.getPointerId(event.getActionIndex()) == pointerId2)) {
                    pointerId1 = Integer.valueOf(pointerIds.get(0));
                    pointerId2 = Integer.valueOf(pointerIds.get(1));
                    initialAngle = transformHelper.pointerAngle(event, pointerId1, pointerId2);
                    initialSpan = transformHelper.rotationAngle(event.getX(event.findPointerIndex(pointerId2)), event.getY(event.findPointerIndex(pointerId2)), event.getX(event.findPointerIndex(pointerId1)), event.getY(event.findPointerIndex(pointerId1)));
                }
                // A count of 2 here means one finger remains. Two-finger mode ends and lastTouch
                // moves to the other pointer (index 1 if index 0 lifts, otherwise index 0), so a
                // one-finger drag can continue smoothly.
                if (!isTransforming && isTwoFingerMode && event.getPointerCount() == 2) {
                    isTwoFingerMode = false;
                    if (event.getActionIndex() == 0) {
                        lastTouchX = event.getX(1);
                        lastTouchY = event.getY(1);
                    } else {
                        lastTouchX = event.getX(0);
                        lastTouchY = event.getY(0);
                    }
                    refreshTextSticker();
                }
                break;
        }
        return true;
    }


    /**
     * 绘制贴纸
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each frame starts from white, then paints position-0 strokes, then each layer followed
        // by the strokes whose position equals its index plus one.
        canvas.drawColor(Color.WHITE);
        // pendingStrokes starts as every stroke and loses each one painted in order. What remains
        // are strokes positioned above the layer count, such as after a sticker is deleted.
        pendingStrokes.clear();
        pendingStrokes.addAll(drawStrokes);
        // 绘制最底层的涂鸦
        for (StrokePath drawStroke : drawStrokes) {
            if (drawStroke.strokeWidth == 0) {
                canvas.drawPath(drawStroke.path, drawStroke.paint);
                pendingStrokes.remove(drawStroke);
            }
        }
        for (int i = 0; i < layers.size(); i++) {
            Sticker sticker = layers.get(i);
            // Mapped points are refreshed on every draw, so hit tests and handle placement use the
            // positions from the last frame.
            sticker.getMatrix().mapPoints(sticker.getMappedPoints(), sticker.getPoints());
            canvas.drawBitmap(sticker.getBitmap(), sticker.getMatrix(), bitmapPaint);
            // Only a focused ImageSticker that is not locked gets a frame and handles.
            if (i == focusIndex && sticker instanceof ImageSticker && !((ImageSticker) sticker).isLocked()) {
                // 当前贴纸是否已达到最小尺寸
                boolean isMinSize = transformHelper.padToMinSize(getContext(), sticker);
                // When padToMinSize returns false during a handle gesture, the corner opposite the
                // active handle is pinned to the pivot in mappedPoints, and the frame and handles
                // are drawn with that corner there.
                float[] mappedPoints = sticker.getMappedPoints();
                // 当贴纸小于最小尺寸时，固定贴纸尺寸不再变化
                if (!isMinSize && isTransforming) {
                    // 将操作手柄对角的点固定在旋转缩放中心
                    switch (activeHandle) {
                        case HANDLE_FLIP:
                            mappedPoints[4] = centerX;
                            mappedPoints[5] = centerY;
                            break;
                        case HANDLE_CONTROLLER:
                            mappedPoints[0] = centerX;
                            mappedPoints[1] = centerY;
                            break;
                        case HANDLE_DELETE:
                            mappedPoints[6] = centerX;
                            mappedPoints[7] = centerY;
                            break;
                        case HANDLE_DOWN:
                            mappedPoints[2] = centerX;
                            mappedPoints[3] = centerY;
                            break;
                    }
                }

                // 绘制聚焦的贴纸边线
                if (mode == MODE_STICKER) {
                    // The frame and handles appear only in sticker mode. They are drawn over the
                    // sticker but under the strokes tied to its position.
                    borderPath.rewind();
                    borderPath.moveTo(mappedPoints[0], mappedPoints[1]);
                    borderPath.lineTo(mappedPoints[2], mappedPoints[3]);
                    borderPath.lineTo(mappedPoints[4], mappedPoints[5]);
                    borderPath.lineTo(mappedPoints[6], mappedPoints[7]);
                    borderPath.lineTo(mappedPoints[0], mappedPoints[1]);
                    canvas.drawPath(borderPath, borderPaint);
                    canvas.drawPath(borderPath, dashedPaint);
                    // The handles are centred on the corners: controller at 4/5, flip at 0/1,
                    // delete at 2/3 and down at 6/7. This matches the handle constants that
                    // isTouchingHandle uses as indexes.
                    canvas.drawBitmap(controllerBitmap, mappedPoints[4] - controllerBitmap.getWidth() / 2f, mappedPoints[5] - controllerBitmap.getHeight() / 2f, bitmapPaint);
                    canvas.drawBitmap(flipBitmap, mappedPoints[0] - flipBitmap.getWidth() / 2f, mappedPoints[1] - flipBitmap.getHeight() / 2f, bitmapPaint);
                    canvas.drawBitmap(deleteBitmap, mappedPoints[2] - deleteBitmap.getWidth() / 2f, mappedPoints[3] - deleteBitmap.getHeight() / 2f, bitmapPaint);
                    canvas.drawBitmap(downBitmap, mappedPoints[6] - downBitmap.getWidth() / 2f, mappedPoints[7] - downBitmap.getHeight() / 2f, bitmapPaint);
                }
            }

            for (StrokePath drawStroke : drawStrokes) {
                if (drawStroke.strokeWidth == i + 1) {
                    canvas.drawPath(drawStroke.path, drawStroke.paint);
                    pendingStrokes.remove(drawStroke);
                }
            }
        }

        // Leftover strokes are painted last and re-tagged with the current layer count, so from
        // the next frame they attach above the top layer. For example, a stroke tagged 3 after one
        // of three stickers is deleted is drawn last here and becomes 2.
        for (StrokePath drawStroke : pendingStrokes) {
            canvas.drawPath(drawStroke.path, drawStroke.paint);
            drawStroke.strokeWidth = layers.size();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Bounds come from the measured size at the first touch and are not refreshed afterwards.
        // A mode other than the two constants leaves the event unconsumed.
        if (canvasBounds == null) {
            canvasBounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        if (mode == MODE_STICKER) {
            return handleStickerTouch(event);
        } else if (mode == MODE_DRAW) {
            return handleDrawTouch(event);
        }
        return false;
    }

    /**
     * 判断当前触点是否点击到任何一个手柄操作
     */
    private boolean isTouchingAnyHandle(float x, float y) {
        // The checks short-circuit in the order flip, down, delete, controller. Since a hit stores
        // activeHandle, the first matching handle is the one kept when hit boxes overlap.
        return isTouchingHandle(x, y, HANDLE_FLIP, flipBitmap) ||
                isTouchingHandle(x, y, HANDLE_DOWN, downBitmap) ||
                isTouchingHandle(x, y, HANDLE_DELETE, deleteBitmap) ||
                isTouchingHandle(x, y, HANDLE_CONTROLLER, controllerBitmap);
    }

    /**
     * 判断当前触点是否点击到手柄操作
     */
    private boolean isTouchingHandle(float x, float y, int handle, Bitmap handleBitmap) {
        // The handle constant doubles as the index of its corner's x in mappedPoints, with y at
        // the next index.
        if (focusIndex < 0) {
            return false;
        }
        float handleX = layers.get(focusIndex).getMappedPoints()[handle];
        float handleY = layers.get(focusIndex).getMappedPoints()[handle + 1];
        // The hit box is the icon plus 5dp on each side; an icon filling HANDLE_SIZE of 30dp gives
        // a 40dp square centred on the corner.
        float padding = ConvertUtils.dp2px(HANDLE_PADDING_DP);
        RectF handleRect = new RectF(
                handleX - handleBitmap.getWidth() / 2f - padding,
                handleY - handleBitmap.getHeight() / 2f - padding,
                handleX + handleBitmap.getWidth() / 2f + padding,
                handleY + handleBitmap.getHeight() / 2f + padding
        );
        // A hit stores the handle in activeHandle, which onDraw reads to pin the opposite corner
        // during a transform.
        if (handleRect.contains(x, y)) {
            activeHandle = handle;
            return true;
        }
        return false;
    }

    /**
     * 根据点击的坐标选择贴纸
     */
    private boolean findStickerAt(double x, double y) {
        // 从最上层开始遍历贴纸，点击到指定贴纸时，选择贴纸为焦点
        if (mode == MODE_DRAW) {
            // In drawing mode, a touch never changes focus.
            return false;
        }
        // Walks from the top layer down so the sticker drawn last wins, skipping locked image
        // stickers. A hit clears isTransforming and focuses that index.
        for (int i = layers.size() - 1; i >= 0; i--) {
            Sticker sticker = layers.get(i);
            if (sticker instanceof ImageSticker && ((ImageSticker) sticker).isLocked()) {
                continue;
            }
            if (transformHelper.containsPoint(getContext(), x, y, sticker)) {
                isTransforming = false;
                setFocusSticker(i);
                return true;
            }
        }
        return false;
    }


    /**
     * Blocks the calling thread on Glide's submit().get() until the bitmap is decoded;
     * addImageAsync runs it through DelayUtils.runAsync. A failed or interrupted load prints the
     * stack trace and adds nothing.
     */
    private void loadImageBitmap(String imagePath) {
        try {
            Bitmap bitmap = Glide.with(getContext())
                    .asBitmap()
                    .load(imagePath)
                    .submit()
                    .get();
            if (bitmap != null) {
                addBitmapSticker(bitmap);
            }

        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadImageBitmap but with Glide's AUTOMATIC disk cache strategy; it is reached
     * through addImageFromUrlAsync.
     */
    private void loadImageBitmapCached(String imagePath) {
        try {
            Bitmap bitmap = (Bitmap) ((RequestBuilder) Glide.with(getContext())
                    .asBitmap()
                    .load(imagePath)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .submit()
                    .get();
            if (bitmap != null) {
                addBitmapSticker(bitmap);
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the most recently undone stroke back to the end of drawStrokes. It keeps its original
     * position tag, and onDraw re-tags it if that position is above the layer count.
     */
    public void redo() {
        if (undoStrokes.size() > 0) {
            StrokePath path = undoStrokes.get(undoStrokes.size() - 1);
            drawStrokes.add(path);
            undoStrokes.remove(undoStrokes.size() - 1);
            invalidate();
        }
    }

    /**
     * Renders two bitmaps at the view's size, split at the first locked image sticker; content
     * below it goes to the bottom bitmap and content above to the top. The locked layer itself is
     * not drawn. The view needs a non-zero size, since Bitmap.createBitmap rejects zero
     * dimensions.
     */
    public StickerInfo createStickerInfo() {
        Bitmap bottomBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap topBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bottomCanvas = new Canvas(bottomBitmap);
        Canvas topCanvas = new Canvas(topBitmap);

        // calendarIndex stops at the first locked layer, or reaches layers.size() when none is
        // locked, in which case every layer goes to the bottom bitmap.
        int calendarIndex = 0;
        for (Sticker layer : layers) {
            if (layer instanceof ImageSticker && ((ImageSticker) layer).isLocked()) {
                break;
            }
            calendarIndex++;
        }

        boolean hasBottom = false;
        boolean hasTop = false;

        // 绘制最底层的涂鸦
        for (StrokePath drawStroke : drawStrokes) {
            if (drawStroke.strokeWidth == 0) {
                bottomCanvas.drawPath(drawStroke.path, drawStroke.paint);
                hasBottom = true;
            }
        }

        // Example with layers A, L, B where L at index 1 is locked: position-0 strokes, A and
        // position-1 strokes go to the bottom. Position-2 strokes, which sit just above L, go to
        // the top, as do B and position-3 strokes. Strokes positioned above the layer count are
        // not drawn here.
        for (int i = 0; i < layers.size(); i++) {
            if (i < calendarIndex) {
                layers.get(i).getMatrix().mapPoints(layers.get(i).getMappedPoints(), layers.get(i).getPoints());
                bottomCanvas.drawBitmap(layers.get(i).getBitmap(), layers.get(i).getMatrix(), bitmapPaint);
                for (StrokePath drawStroke : drawStrokes) {
                    if (drawStroke.strokeWidth == i + 1) {
                        bottomCanvas.drawPath(drawStroke.path, drawStroke.paint);
                    }
                }
                hasBottom = true;
            } else if (i > calendarIndex) {
                layers.get(i).getMatrix().mapPoints(layers.get(i).getMappedPoints(), layers.get(i).getPoints());
                topCanvas.drawBitmap(layers.get(i).getBitmap(), layers.get(i).getMatrix(), bitmapPaint);
                for (StrokePath drawStroke : drawStrokes) {
                    if (drawStroke.strokeWidth == i + 1) {
                        topCanvas.drawPath(drawStroke.path, drawStroke.paint);
                    }
                }
                hasTop = true;
            } else {
                for (StrokePath drawStroke : drawStrokes) {
                    if (drawStroke.strokeWidth == i + 1) {
                        topCanvas.drawPath(drawStroke.path, drawStroke.paint);
                        hasTop = true;
                    }
                }
            }
        }

        topCanvas.save();
        topCanvas.restore();
        bottomCanvas.save();
        bottomCanvas.restore();
        // Returns null when neither bitmap received anything, e.g. when only the locked layer
        // exists and there are no strokes.
        if (!hasBottom && !hasTop) {
            // 未添加任何内容，无需生成背景
            return null;
        }
        StickerInfo stickerInfo = new StickerInfo();
        // Each side that has content is scaled by ImageUtils.scaleToWidth to width 200; an empty
        // side stays unset on the StickerInfo.
        if (hasBottom) {
            stickerInfo.setBottomBitmap(ImageUtils.scaleToWidth(bottomBitmap, 200));
        }
        if (hasTop) {
            stickerInfo.setTopBitmap(ImageUtils.scaleToWidth(topBitmap, 200));
        }
        return stickerInfo;
    }

    /**
     * Also stamps every layer, whatever its type, with its current index through setOrder, so
     * orders match the stack at call time.
     */
    public List<ImageSticker> getAllImageLayer() {
        List<ImageSticker> imageLayerList = new ArrayList<>();
        for (int i = 0; i < layers.size(); i++) {
            Sticker sticker = layers.get(i);
            sticker.setOrder(i);
            if (sticker instanceof ImageSticker) {
                imageLayerList.add((ImageSticker) sticker);
            }
        }
        return imageLayerList;
    }

    /**
     * Returns the live list, so changes made by the caller change what is drawn.
     */
    public List<Sticker> getAllLayer() {
        return layers;
    }

    /**
     * Stamps orders the same way as getAllImageLayer, filtered to text stickers.
     */
    public List<TextSticker> getAllTextLayer() {
        List<TextSticker> textLayerList = new ArrayList<>();
        for (int i = 0; i < layers.size(); i++) {
            Sticker sticker = layers.get(i);
            sticker.setOrder(i);
            if (sticker instanceof TextSticker) {
                textLayerList.add((TextSticker) sticker);
            }
        }
        return textLayerList;
    }

    public Sticker getCurrentLayer() {
        if (focusIndex != -1 && layers.size() > focusIndex) {
            return layers.get(focusIndex);
        }
        return null;
    }

    public int getCurrentMode() {
        return mode;
    }

    /**
     * 0 is returned when no text sticker is focused.
     */
    public int getCurrentTextColor() {
        if (focusIndex == -1 || layers.size() <= 0 || !(layers.get(focusIndex) instanceof TextSticker)) {
            return 0;
        }
        return ((TextSticker) layers.get(focusIndex)).getColor();
    }

    public String getCurrentTextContent() {
        if (focusIndex == -1 || layers.size() <= 0 || !(layers.get(focusIndex) instanceof TextSticker)) {
            return null;
        }
        return ((TextSticker) layers.get(focusIndex)).getText();
    }

    public int getFocusStickerPosition() {
        return focusIndex;
    }

    public int getRatioMode() {
        if (getWidth() == getHeight()) {
            return RATIO_SQUARE;
        } else if (getWidth() > getHeight()) {
            return RATIO_LANDSCAPE;
        } else {
            return RATIO_PORTRAIT;
        }
    }

    /**
     * Does nothing without a focused text sticker or when the colour is unchanged; otherwise the
     * sticker redraws its bitmap.
     */
    public void setTextColor(int color) {
        if (focusIndex == -1 || layers.size() <= 0 || !(layers.get(focusIndex) instanceof TextSticker)) {
            return;
        }
        TextSticker textSticker = (TextSticker) layers.get(focusIndex);
        if (textSticker.getColor() == color) {
            return;
        }
        textSticker.setColor(color);
        textSticker.redraw();
        invalidate();
    }

    /**
     * Empty text clears a non-empty one to null, a different non-empty text replaces it, and equal
     * text is kept. The sticker is redrawn in every case that passes the focus check.
     */
    public void setTextContent(String text) {
        if (focusIndex == -1 || layers.size() <= 0 || !(layers.get(focusIndex) instanceof TextSticker)) {
            return;
        }
        TextSticker textSticker = (TextSticker) layers.get(focusIndex);
        if (!TextUtils.isEmpty(textSticker.getText()) && TextUtils.isEmpty(text)) {
            textSticker.setText(null);
        } else if (!TextUtils.isEmpty(text) && !text.equals(textSticker.getText())) {
            textSticker.setText(text);
        }
        textSticker.redraw();
        invalidate();
    }

    public boolean isCurrentLayerText() {
        return getCurrentLayer() != null && getCurrentLayer() instanceof TextSticker;
    }

    // 异步加载图片并添加为贴纸
    public void addImageAsync(String imagePath) {
        DelayUtils.runAsync(() -> loadImageBitmap(imagePath));
    }


    /**
     * Refused with a toast once the list already holds more than maxStickerCount layers. Images
     * wider or taller than 300dp are scaled to fit that box with a border; smaller ones get a
     * padded border. If either step throws OutOfMemoryError, a toast is shown and the bitmap as
     * received is used.
     */
    public void addBitmapSticker(Bitmap bitmap) {
        if (layers != null && layers.size() > maxStickerCount) {
            ToastUtils.showShort("图片添加已上限");
            return;
        }
        if (bitmap.getWidth() > ConvertUtils.dp2px(300.0F) || bitmap.getHeight() > ConvertUtils.dp2px(300.0F)) {
            try {
                bitmap = ImageUtils.scaleToFitWithBorder(bitmap, ConvertUtils.dp2px(300.0F), ConvertUtils.dp2px(300.0F));
            } catch (OutOfMemoryError e) {
                ToastUtils.showShort("图片添加已上限");
            }
        } else {
            try {
                bitmap = ImageUtils.padBitmapBorder(bitmap);
            } catch (OutOfMemoryError e) {
                ToastUtils.showShort("图片添加已上限");
            }
        }

        // The new sticker is sized against the view's current width and height, appended on top
        // and focused. postInvalidate is used because this can run on the background load thread.
        ImageSticker sticker = new ImageSticker(bitmap, getWidth(), getHeight(), 0.33333334f);
        layers.add(sticker);
        setFocusSticker(layers.size() - 1);
        postInvalidate();
    }

    public void addImageFromUrlAsync(String url) {
        DelayUtils.runAsync(() -> loadImageBitmapCached(url));
    }


    /**
     * Appends the given layers on top without changing focus; null is ignored.
     */
    public void addLayers(List<Sticker> layers) {
        if (layers != null) {
            this.layers.addAll(layers);
            postInvalidate();
        }
    }

    /**
     * Uses the same count limit as addBitmapSticker, then adds black 30sp text on top and focuses
     * it.
     */
    public void addTextSticker(String text) {
        if (layers != null && layers.size() > maxStickerCount) {
            ToastUtils.showShort("图片添加已上限");
            return;
        }
        TextSticker sticker = new TextSticker(text, ConvertUtils.sp2px(30.0F), Color.BLACK, getWidth(), getHeight());
        layers.add(sticker);
        setFocusSticker(layers.size() - 1);
        postInvalidate();
    }

    /**
     * Needs a valid focusIndex. Stroke tags are not shifted here; onDraw re-tags any stroke left
     * above the layer count.
     */
    public void deleteFocusSticker() {
        layers.remove(focusIndex);
        setFocusSticker(-1);
        invalidate();
    }

    public boolean isTextLayerFocused() {
        return focusIndex != -1 && layers.size() > 0 && layers.get(focusIndex) instanceof TextSticker;
    }

    /**
     * 下移贴纸图层，已在最底层时移到最上层
     */
    public void moveFocusStickerLayer() {
        // Swaps the focused layer with the one just below and keeps focus on it; at the bottom it
        // moves to the top instead. For example, layers A, B, C with A focused become B, C, A with
        // focus 2. Stroke position tags are left unchanged.
        if (focusIndex > 0) {
            Sticker sticker = layers.get(focusIndex);
            layers.set(focusIndex, layers.get(focusIndex - 1));
            layers.set(focusIndex - 1, sticker);
            focusIndex--;
        } else {
            Sticker sticker = layers.get(focusIndex);
            layers.remove(focusIndex);
            layers.add(sticker);
            focusIndex = layers.size() - 1;
        }
        invalidate();
    }


    /**
     * Replaces the bitmap of the first locked image sticker when one exists; otherwise appends a
     * new locked sticker at scale 1 on top of the stack.
     */
    public void setCalendarLayer(Bitmap bitmap) {
        ImageSticker calendarSticker = null;
        if (layers != null && layers.size() > 0) {
            for (Sticker layer : layers) {
                if (layer instanceof ImageSticker && ((ImageSticker) layer).isLocked()) {
                    calendarSticker = (ImageSticker) layer;
                    break;
                }
            }
        }
        if (calendarSticker == null) {
            ImageSticker imageSticker = new ImageSticker(bitmap, getWidth(), getHeight(), 1f);
            imageSticker.setLocked(true);
            layers.add(imageSticker);
        } else {
            calendarSticker.bitmap = bitmap;
        }
        postInvalidate();
    }

    /**
     * Switching to drawing clears focus, so no frame or handles show while drawing.
     */
    public void setCurrentMode(int mode) {
        this.mode = mode;
        if (mode == MODE_DRAW) {
            setFocusSticker(-1);
            postInvalidate();
        }
    }

    public void setDrawColor(int color) {
        drawColor = color;
    }

    public void setDrawWidth(int width) {
        drawWidth = width;
    }

    /**
     * No range check is made; the callers pass -1 or a valid index.
     */
    public void setFocusSticker(int focusSticker) {
        this.focusIndex = focusSticker;
    }

    /**
     * Adopts the list held by layerTotal without copying it, empties the redo and pending stroke
     * lists, and keeps drawStrokes.
     */
    public void setLayer(LayerTotal layerTotal) {
        layers = layerTotal.getStickers();
        undoStrokes = new ArrayList<>();
        pendingStrokes = new ArrayList<>();
        setFocusSticker(-1);
        postInvalidate();
    }

    /**
     * Copies into the existing list, so a list obtained from getAllLayer keeps reflecting the
     * view.
     */
    public void setLayers(List<Sticker> stickerLayers) {
        this.layers.clear();
        this.layers.addAll(stickerLayers);
        setFocusSticker(-1);
        postInvalidate();
    }

    public void setThemeTextEditListener(TextEditListener textEditListener) {
        this.textEditListener = textEditListener;
    }

    /**
     * && binds tighter than ||, so this is true while a focused sticker is touched or while a
     * stroke is being drawn.
     */
    public boolean isTouchActive() {
        return focusIndex != -1 && isTouchDown || isDrawing;
    }

    /**
     * Moves the newest stroke onto undoStrokes; only strokes take part in undo and redo, not
     * sticker changes.
     */
    public void undo() {
        if (drawStrokes != null && drawStrokes.size() > 0) {
            StrokePath path = drawStrokes.get(drawStrokes.size() - 1);
            undoStrokes.add(path);
            drawStrokes.remove(drawStrokes.size() - 1);
            invalidate();
        }
    }
}
