/*
 * Displays a set of bitmaps as ImageLayer objects. Each layer is drawn through its own matrix, and
 * the user can select, drag, resize, delete or preview a layer by touch. setImage clears the
 * layers and starts a background decode tagged with a version number. Results come back on the
 * main thread through one of three paths: a grid layout for untouched multi-image lists,
 * pre-scaled layers for saved positions, or plain per-image layers. All three build layers and
 * then resize the view to fit its content. After each finished gesture, the matrices are written
 * back into the shared ImageContent as normalized ImageInfo values, which createLayer can turn
 * back into the same placement. An EventBus TouchEvent clears the selection when the user touches
 * outside the view.
 */
package com.welrovel.todolist.view.imageStyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.ImagePreviewActivity;
import com.welrovel.todolist.entity.FileInfo;
import com.welrovel.todolist.entity.content.ImageInfo;
import com.welrovel.todolist.entity.content.adapter.ImageContent;
import com.welrovel.todolist.manager.OssFileManager;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.ImageUtils;

import layer.ImageLayer;

import config.AppConfig;

import event.TouchEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * Layers are kept in the layers list and drawn in list order. Hit testing walks the list
 * backwards, so the layer drawn last is the one that gets picked.
 */
public class ImageStyleView extends View {

    private static final String TAG = "ImageStyleView";

    /**
     * 选中框虚线的线段长度
     */
    private static final int DEFAULT_PADDING = 5;

    /**
     * These are offsets into a layer's mapped points array. An even offset holds an x coordinate
     * and the next offset holds its y.
     */
    public static final int HANDLE_DELETE = 0;
    public static final int HANDLE_TOP_RIGHT = 2;
    public static final int HANDLE_CONTROL = 4;
    public static final int HANDLE_BOTTOM_LEFT = 6;

    /**
     * 图标大小
     */
    public static final int ICON_SIZE = SizeUtils.dp2px(25);

    /**
     * 最大图片高度
     */
    public static final float MAX_LAYER_HEIGHT = SizeUtils.dp2px(150);

    /**
     * 图片内边距
     */
    public static final int PADDING = SizeUtils.dp2px(15);

    /**
     * 多图片之间的间隔
     */
    private static final int SPACING = SizeUtils.dp2px(8);

    /**
     * 图片解码/缩放后的最大像素数，避免超大图导致 OOM
     */
    private static final long MAX_DECODE_PIXELS = 2 * 1000 * 1000;

    /**
     * Both icons are decoded once in init and scaled to an ICON_SIZE square, then drawn centred on
     * handle points of the selected layer.
     */
    public Bitmap controllerIcon;
    public Bitmap deleteIcon;

    // 画笔
    private Paint borderPaint;
    private Paint bitmapPaint;

    // 选中图片框
    private Path borderPath;

    // 图片内容区域
    private RectF contentBounds;

    /**
     * Supplies the point-in-layer test, the touch-to-pivot distance and the fit-adjusted scale
     * used by touch handling.
     */
    private ImageTransformHelper transformHelper;

    /**
     * 当前选中的图片
     */
    private ImageLayer selectedLayer;

    /**
     * 所有图片
     */
    private List<ImageLayer> layers = new ArrayList<>();

    // 触摸事件相关变量
    public float lastX, lastY;
    /**
     * The down point is kept for the whole gesture so the touch-slop test always measures from
     * where the finger first landed. lastX/lastY advance on every move to give per-event deltas.
     */
    public float downX, downY;
    /**
     * Fixed at ACTION_DOWN on the control handle, so every scale step in the same gesture pivots
     * around the same point.
     */
    private float pivotX, pivotY;
    public boolean scaling = false;
    private boolean dragging;
    /**
     * 当前选中的控制点
     */
    private int activeHandle;

    /**
     * A finger must move farther than this from the down point before a gesture counts as a drag.
     */
    private int touchSlop;

    // 图片内容
    private ImageContent imageContent;

    /**
     * Set on ACTION_DOWN when the tap picked a different layer than before. While editing, this
     * stops the same tap's ACTION_UP from opening the preview.
     */
    private boolean selectionChanged = false;

    /**
     * When false, the border and icons are not drawn, moves are ignored and the delete handle does
     * nothing. Taps can still open the preview.
     */
    private boolean canEdit = true;

    /**
     * 异步加载版本号，每次 setImage 时递增，
     * 用于丢弃过期的加载结果。
     */
    private volatile int loadVersion = 0;

    public ImageStyleView(Context context) {
        super(context);
        init();
    }

    public ImageStyleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageStyleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, so icons, paints and touch slop are ready before the first draw
     * or touch.
     */
    private void init() {
        controllerIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_image_controller);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_image_delete);
        controllerIcon = ImageUtils.scaleToSize(controllerIcon, ICON_SIZE, ICON_SIZE);
        deleteIcon = ImageUtils.scaleToSize(deleteIcon, ICON_SIZE, ICON_SIZE);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(SizeUtils.dp2px(1));
        borderPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        // Dash intervals are raw pixels (5 on, 5 off, phase 5), not dp, so the dash length does
        // not follow screen density.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING}, DEFAULT_PADDING);
        borderPaint.setPathEffect(dashPathEffect);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        borderPath = new Path();

        transformHelper = new ImageTransformHelper();

        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        // The system touch slop is scaled for the current display density.
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    /**
     * 清除当前选中的图片
     */
    public void clearSelection() {
        // Dropping the reference is enough to hide the selection, because onDraw only draws the
        // border and icons while selectedLayer is non-null.
        selectedLayer = null;
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChanged(false);
        }
        invalidate(); // 重新绘制以隐藏选中框和控制图标
    }

    /**
     * 分发触摸事件，全部交给 handleTouch 处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The drag limits are rebuilt lazily from the measured size inset by PADDING. Layout and
        // scale changes set this to null so the next touch picks up the new size.
        if (contentBounds == null) {
            // 初始化内容区域（为 null 时重新计算）
            contentBounds = new RectF(PADDING, PADDING, getMeasuredWidth() - PADDING, getMeasuredHeight() - PADDING);
        }
        return handleTouch(event);
    }

    /**
     * 获取图片的文件路径列表
     *
     * @return 文件路径列表，包含远程存储路径（如果有）
     */
    public List<FileInfo> getFileInfo() {
        // Builds one FileInfo per layer, in draw order, and attaches a remote path when the
        // content's image list has one for the same relative path. This requires setImageContent
        // to have been called.
        List<FileInfo> result = new ArrayList<>();
        HashMap<String, String> remoteFileMap = new HashMap<>();
        for (ImageInfo item : imageContent.getImageInfoList()) {
            if (!TextUtils.isEmpty(item.getRemotePath())) {
                remoteFileMap.put(item.getPathNoParent(), item.getRemotePath());
            }
        }
        for (ImageLayer layer : layers) {
            FileInfo fileInfo = new FileInfo();
            // Removing AppConfig.uploadDir turns the layer's absolute path into the relative form
            // used as the map key. With this key the comparison is made against getPathNoParent.
            fileInfo.setLocalPath(layer.getLocalPath().replace(AppConfig.uploadDir, ""));
            if (remoteFileMap.containsKey(fileInfo.getLocalPath())) {
                fileInfo.setRemotePath(remoteFileMap.get(fileInfo.getLocalPath()));
            }

            result.add(fileInfo);
        }
        return result;
    }

    /**
     * 获取图片的详细信息列表
     *
     * @return 图片信息列表，包含变换、缩放和尺寸信息
     */
    public List<ImageInfo> getImageInfo() {
        // Turns each layer's matrix into values relative to the layer's view size. The else branch
        // of createLayer reads these back to rebuild the same placement.
        List<ImageInfo> result = new ArrayList<>();
        HashMap<String, String> remoteFileMap = new HashMap<>();
        for (ImageInfo item : imageContent.getImageInfoList()) {
            if (!TextUtils.isEmpty(item.getRemotePath())) {
                // This map is keyed by getLocalPath, whereas getFileInfo keys by getPathNoParent.
                // Each lookup must match the stripped layer path it is compared with.
                remoteFileMap.put(item.getLocalPath(), item.getRemotePath());
            }
        }
        for (ImageLayer layer : layers) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setLocalPath(layer.getLocalPath().replace(AppConfig.uploadDir, ""));
            if (remoteFileMap.containsKey(imageInfo.getLocalPath())) {
                imageInfo.setRemotePath(remoteFileMap.get(imageInfo.getLocalPath()));
            }

            float[] matrixValue = layer.getMatrixValues();
            // Example: a translation of 100 px in a layer 1000 px wide is stored as 0.1. The
            // vertical value first removes the PADDING offset that createLayer adds back.
            imageInfo.setTransferX(matrixValue[Matrix.MTRANS_X] / layer.getViewWidth());
            imageInfo.setTransferY((matrixValue[Matrix.MTRANS_Y] - PADDING) / layer.getViewHeight());
            // This is the length of the matrix's first column, which gives the uniform scale
            // factor even if a rotation were present. For example, scaleX 0.5 and skewY 0 give
            // 0.5.
            imageInfo.setScale((float) Math.sqrt(matrixValue[Matrix.MSCALE_X] * matrixValue[Matrix.MSCALE_X]
                    + matrixValue[Matrix.MSKEW_Y] * matrixValue[Matrix.MSKEW_Y]));
            // Width is stored as a fraction of the layer's view width. On reload, createLayer and
            // decodeScaledBitmap multiply it by the current layer width.
            imageInfo.setWidth((float) layer.getBitmap().getWidth() / layer.getViewWidth());
            result.add(imageInfo);
        }
        return result;
    }

    /**
     * 批量加载图片
     * 在子线程解码图片，解码完成后回到主线程添加图片层。
     *
     * @param imageList 图片信息列表
     */
    public void loadImages(List<ImageInfo> imageList, boolean isEdit) {
        // The version is captured before going to the background thread. If setImage runs later,
        // it increments loadVersion, and the results of this load are dropped.
        final int currentLoadVersion = loadVersion;
        DelayUtils.runOnBackground(() -> loadImagesAsync(imageList, isEdit, currentLoadVersion));
    }

    /**
     * Uses the saved ImageInfo sizing directly (needResize false, base scale 1). The bitmap may be
     * rescaled to the stored width fraction first.
     */
    public void addImage(ImageInfo imageInfo, Bitmap bitmap, boolean isEdit) {
        createLayer(imageInfo, bitmap, isEdit, 1f, false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to being attached, so outside-touch events only arrive while the
        // view is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layers are drawn in list order, so later layers cover earlier ones. This matches
        // findLayerAt, which searches from the end.
        for (int index = 0; index < layers.size(); index++) {
            ImageLayer layer = layers.get(index);
            // Mapped points are refreshed every frame, so the handle positions and bounds checks
            // used by touch code follow the current matrix.
            layer.getMatrix().mapPoints(layer.getMappedPoints(), layer.getPoints());
            canvas.drawBitmap(layer.getBitmap(), layer.getMatrix(), bitmapPaint);
        }
        if (selectedLayer != null && canEdit) {
            float[] mappedPoints = selectedLayer.getMappedPoints();
            borderPath.rewind();
            // The dashed frame is drawn around the whole view inset by PADDING, not around the
            // selected image.
            borderPath.moveTo(PADDING, PADDING);
            borderPath.lineTo(getWidth() - PADDING, PADDING);
            borderPath.lineTo(getWidth() - PADDING, getHeight() - PADDING);
            borderPath.lineTo(PADDING, getHeight() - PADDING);
            borderPath.lineTo(PADDING, PADDING);
            canvas.drawPath(borderPath, borderPaint);

            // 绘制缩放控制图标和删除图标
            canvas.drawBitmap(controllerIcon, mappedPoints[HANDLE_CONTROL] - controllerIcon.getWidth() / 2f, mappedPoints[HANDLE_CONTROL + 1] - controllerIcon.getHeight() / 2f, bitmapPaint);
            // The delete icon takes its x from offset 0 and its y from offset 3 of the mapped
            // points. The control icon takes both coordinates from offsets 4 and 5.
            canvas.drawBitmap(deleteIcon, mappedPoints[HANDLE_DELETE] - deleteIcon.getWidth() / 2f, mappedPoints[HANDLE_TOP_RIGHT + 1] - deleteIcon.getHeight() / 2f, bitmapPaint);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TouchEvent touchEvent) {
        // The event arrives on the main thread (ThreadMode.MAIN), so the selection state is read
        // without synchronization.
        if (selectedLayer == null) {
            // 没有选中的图片时无需处理
            return;
        }
        // A drag or resize in progress keeps its selection even if a global touch event arrives.
        if (dragging || scaling) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location); // 获取子 View 在屏幕上的位置
        // Compares screen coordinates with the view's on-screen rectangle using strict bounds. A
        // touch exactly on the edge counts as outside.
        if (touchEvent.getX() > location[0] && touchEvent.getX() < location[0] + getWidth()
                && touchEvent.getY() > location[1] && touchEvent.getY() < location[1] + getHeight()) {
            return;
        }
        // 触摸位置不在本 View 内时，清除选中
        clearSelection();
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setFocusChangeListener(FocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    /**
     * 加载图片并进行预缩放，在子线程运行，根据是否属于当前加载版本决定是否提交到主线程
     *
     * @param imageList   图片列表
     * @param edit        是否为编辑模式
     * @param loadVersion 异步调用版本号，与 loadVersion 不一致时丢弃结果
     */
    private void loadImagesAsync(List<ImageInfo> imageList, boolean edit, int loadVersion) {
        // Lists of two or more images with no saved scale or offset take the auto-layout path.
        // Everything else, including single images, takes the pre-scaled path.
        if (isUnmodifiedList(imageList)) {
            // Falls back to the screen width when the view has not been laid out yet.
            int targetWidth = getWidth() > 0 ? getWidth() : ScreenUtils.getScreenWidth();
            // 全部在子线程解码 + 缩放，主线程只做布局
            List<ImageInfo> validInfos = new ArrayList<>();
            List<Bitmap> decodedBitmaps = new ArrayList<>();
            for (ImageInfo imageInfo : imageList) {
                // The decode is bounded by targetWidth in both dimensions. Images that fail to
                // decode or have zero size are skipped, and their ImageInfo is left out too.
                Bitmap bitmap = com.blankj.utilcode.util.ImageUtils.getBitmap(imageInfo.getLocalPath(), targetWidth, targetWidth);
                if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                    continue;
                }
                validInfos.add(imageInfo);
                decodedBitmaps.add(bitmap);
            }

            // If failed decodes leave only one bitmap, or none, the grid is skipped and the plain
            // per-image path is used.
            if (decodedBitmaps.size() > 1) {
                DelayUtils.runOnUiThread(() -> layoutImagesSync(validInfos, decodedBitmaps, edit, loadVersion));
            } else {
                DelayUtils.runOnUiThread(() -> addImagesOnMain(validInfos, decodedBitmaps, edit, loadVersion));
            }
        } else {
            // 位移 / 单图模式：子线程预缩放
            int maxWidth = getLayerWidth();

            List<ImageInfo> validInfos = new ArrayList<>();
            List<Bitmap> decodedBitmaps = new ArrayList<>();
            List<Float> scales = new ArrayList<>();
            for (ImageInfo imageInfo : imageList) {
                // The version is checked before each decode, so a newer setImage stops this loop
                // early and no result is posted.
                if (loadVersion != this.loadVersion) {
                    return;
                }
                float[] scaleOut = new float[1];
                // scaleOut acts as an output parameter. A null return means the image could not be
                // read or ran out of memory, and it is skipped.
                Bitmap bitmap = decodeScaledBitmap(imageInfo, maxWidth, scaleOut);
                if (bitmap != null) {
                    validInfos.add(imageInfo);
                    decodedBitmaps.add(bitmap);
                    scales.add(scaleOut[0]);
                }
            }
            // This main-thread step checks the version again, because setImage may run after the
            // decode finishes but before the post executes.
            DelayUtils.runOnUiThread(() -> addScaledImagesOnMain(validInfos, decodedBitmaps, scales, edit, loadVersion));
        }
    }

    private void addScaledImagesOnMain(List<ImageInfo> imageList, List<Bitmap> bitmaps,
                                       List<Float> scales, boolean edit, int loadVersion) {
        addScaledImages(imageList, bitmaps, scales, edit, loadVersion);
    }

    private void addImagesOnMain(List<ImageInfo> imageList, List<Bitmap> bitmaps, boolean edit, int loadVersion) {
        addImages(imageList, bitmaps, edit, loadVersion);
    }

    private void layoutImagesSync(List<ImageInfo> imageList, List<Bitmap> bitmaps, boolean edit, int loadVersion) {
        layoutImages(imageList, bitmaps, edit, loadVersion, 0);
    }

    /**
     * 添加预缩放后的图片层
     */
    private void addScaledImages(List<ImageInfo> imageList, List<Bitmap> bitmaps,
                                 List<Float> scales, boolean edit, int loadVersion) {
        // Results from a superseded load are dropped here, on the main thread, where loadVersion
        // is also changed.
        if (loadVersion != this.loadVersion) {
            return;
        }
        // The three lists are parallel, so index i of each refers to the same image. With edit
        // true, each createLayer selects its layer, so the last one stays selected.
        for (int i = 0; i < bitmaps.size(); i++) {
            createLayer(imageList.get(i), bitmaps.get(i), edit, scales.get(i), true);
        }

        invalidate();
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChanged(edit);
        }
    }

    /**
     * 批量添加图片：逐张添加为图片层
     *
     * @param imageList   图片信息列表
     * @param bitmaps     已解码的 Bitmap 列表
     * @param edit        是否为编辑模式
     * @param loadVersion 异步调用版本号，与 loadVersion 不一致时丢弃结果
     */
    private void addImages(List<ImageInfo> imageList, List<Bitmap> bitmaps, boolean edit, int loadVersion) {
        // This is the same stale-result guard as in addScaledImages, placed before any layer is
        // added.
        if (loadVersion != this.loadVersion) {
            return;
        }
        for (int i = 0; i < bitmaps.size(); i++) {
            addImage(imageList.get(i), bitmaps.get(i), edit);
        }

        invalidate();
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChanged(edit);
        }
    }

    /**
     * 多图布局：根据图片数量和宽高比计算每行张数，逐行排列，
     * 行宽不足可用宽度时在行内居中。
     */
    private void layoutImages(List<ImageInfo> imageList, List<Bitmap> bitmaps, boolean edit, int loadVersion, int retryCount) {
        // The guard also covers the delayed retry below, which can run long after a new load has
        // started.
        if (loadVersion != this.loadVersion) {
            return;
        }
        // View 还未完成布局（宽度为 0），等待后重试，确保 getLayerWidth() 能返回正确值
        if (getWidth() == 0 && retryCount == 0) {
            // The flag is shared between the layout listener and the 500 ms fallback. Whichever
            // runs first sets it and re-enters with retryCount 1, and the other then does nothing.
            final boolean[] retried = {false};
            final OnLayoutChangeListener layoutListener = new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (right - left > 0 && !retried[0]) {
                        retried[0] = true;
                        removeOnLayoutChangeListener(this);
                        // Posting runs the layout after the current layout pass has finished, not
                        // during the listener callback.
                        post(() -> layoutImages(imageList, bitmaps, edit, loadVersion, 1));
                    }
                }
            };
            addOnLayoutChangeListener(layoutListener);
            // If no layout change ever reports a width, the delayed call still retries once. In
            // that case the retry uses the screen-width fallback below.
            postDelayed(() -> onLayoutReady(retried, layoutListener, imageList, bitmaps, edit, loadVersion), 500L);
            return;
        }
        // On the retry (retryCount 1), a width that is still 0 falls back to the screen width
        // minus 40dp.
        int maxWidth = getWidth() == 0 ? ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40) : getWidth();

        // 可用宽度过小时逐张添加
        if (maxWidth - PADDING * 2 <= SPACING) {
            // When there is no room for even one gap, images are added one by one. Only the last
            // one is selected in edit mode.
            for (int i = 0; i < bitmaps.size(); i++) {
                addImage(imageList.get(i), bitmaps.get(i), edit && i == bitmaps.size() - 1);
            }
            invalidate();
            if (focusChangeListener != null) {
                focusChangeListener.onFocusChanged(edit);
            }
            return;
        }

        int layerWidth = maxWidth;
        int totalImages = bitmaps.size();
        float contentWidth = maxWidth - PADDING * 2f;
        // Despite its name, computeRowCount returns how many images go in each row.
        int columnCount = computeRowCount(bitmaps);

        // 计算起始 top：如果已有图片在 layers 中，取内容底部 + SPACING 作为新行的 top
        float currentTop = PADDING;
        // New rows start below any existing content, so a later batch is appended rather than
        // overlapping earlier layers.
        if (!layers.isEmpty()) {
            float bottom = getContentBottom();
            if (bottom > 0) {
                currentTop = bottom + SPACING;
            }
        }

        float layerHeightScale = 0f;
        ImageLayer lastLayer = null;

        // Each pass lays out one row of up to columnCount images. The last row can be shorter.
        for (int rowStart = 0; rowStart < totalImages; rowStart += columnCount) {
            int rowEnd = Math.min(rowStart + columnCount, totalImages);
            int imagesInRow = rowEnd - rowStart;

            float[] naturalWidths = new float[imagesInRow];
            float totalNaturalWidth = 0;
            for (int i = 0; i < imagesInRow; i++) {
                Bitmap bitmap = bitmaps.get(rowStart + i);
                // Each entry is an aspect ratio, the width the image would have at a height of 1
                // px. Their sum times a row height gives the row's total image width.
                naturalWidths[i] = (float) bitmap.getWidth() / bitmap.getHeight();
                totalNaturalWidth += naturalWidths[i];
            }

            // 对不满尾行复用合法行的最终缩放，避免继续按可用宽度整体放大。
            boolean reuseLayoutScale = layerHeightScale > 0f && imagesInRow < columnCount;
            float availableForScale = contentWidth - (SPACING * (imagesInRow - 1));
            // Here scale is a row height in pixels. Example with contentWidth 1000, SPACING 16 and
            // MAX_LAYER_HEIGHT 300: ratios 1.5 and 0.5 give 984 / 2.0 = 492, which is capped to
            // 300.
            float scale = availableForScale / totalNaturalWidth;
            if (!reuseLayoutScale && scale > MAX_LAYER_HEIGHT) {
                scale = MAX_LAYER_HEIGHT;
            }
            if (reuseLayoutScale) {
                scale = layerHeightScale;
            }

            float[] rowWidths = new float[imagesInRow];
            float rowTotalWidth = SPACING * (imagesInRow - 1);
            for (int i = 0; i < imagesInRow; i++) {
                rowWidths[i] = naturalWidths[i] * scale;
                rowTotalWidth += rowWidths[i];
            }

            // 行宽超出可用宽度时等比缩小到可用宽度。
            if (rowTotalWidth > contentWidth) {
                // The first row's height times its ratios always fits, because that height was
                // derived from the available width. This shrink therefore mainly hits a short last
                // row that reuses the first row's height but has wider images.
                float fit = availableForScale / (rowTotalWidth - SPACING * (imagesInRow - 1));
                scale *= fit;
                rowTotalWidth = SPACING * (imagesInRow - 1);
                for (int i = 0; i < imagesInRow; i++) {
                    rowWidths[i] *= fit;
                    rowTotalWidth += rowWidths[i];
                }
            }
            if (!reuseLayoutScale) {
                layerHeightScale = scale;
            }
            float rowStartX = PADDING;
            // Continuing the example, widths 450 + 150 + 16 = 616 leave 384 spare. The row starts
            // 192 px in from PADDING.
            if (rowTotalWidth < contentWidth) {
                rowStartX += (contentWidth - rowTotalWidth) / 2f;
            }

            float nextLeft = rowStartX;
            for (int i = 0; i < imagesInRow; i++) {
                int globalIdx = rowStart + i;
                Bitmap bitmap = bitmaps.get(globalIdx);
                // Converts the row width into a per-bitmap scale. The layer height adds PADDING
                // above and below, and Math.max keeps it at least 1 px.
                float bitmapScale = rowWidths[i] / bitmap.getWidth();
                int rowHeightInt = Math.max(1, (int) (bitmap.getHeight() * bitmapScale + PADDING * 2));

                ImageInfo imageInfo = imageList.get(globalIdx);
                lastLayer = new ImageLayer(bitmap, layerWidth, rowHeightInt, bitmapScale, nextLeft, currentTop);
                lastLayer.setLocalPath(imageInfo.getLocalPath());
                lastLayer.setRemotePath(imageInfo.getRemotePath());
                layers.add(lastLayer);

                nextLeft += rowWidths[i] + SPACING;
            }

            // Rows step down by their height plus SPACING. In the example the next row starts 316
            // px lower.
            currentTop += scale + SPACING;
        }

        if (edit && lastLayer != null) {
            selectedLayer = lastLayer;
        }

        // Clearing the drag bounds makes the next touch rebuild them for the new view size.
        contentBounds = null;
        updateLayoutHeight(getMaxHeight());

        // In edit mode, the new positions are written back at once so the content holds the grid
        // placement even without a touch.
        if (edit && imageContent != null && canEdit && imageContent.getImageInfoList() != null) {
            imageContent.setImageInfoList(getImageInfo());
        }
        invalidate();
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChanged(edit);
        }
    }

    private void updateLayoutHeight(int height) {
        // Unlike setViewHeight, this accepts any LayoutParams type and does nothing before the
        // view has params.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = height;
        setLayoutParams(params);
    }

    private void onLayoutReady(boolean[] retried, OnLayoutChangeListener layoutListener,
                               List<ImageInfo> imageList, List<Bitmap> bitmaps,
                               boolean edit, int loadVersion) {
        // A true flag means the layout listener already handled the retry, so the fallback stops
        // here.
        if (retried[0]) {
            return;
        }
        retried[0] = true;
        removeOnLayoutChangeListener(layoutListener);
        layoutImages(imageList, bitmaps, edit, loadVersion, 1);
    }

    /**
     * 为单个图片创建 ImageLayer 并加入列表
     */
    private void createLayer(ImageInfo imageInfo, Bitmap bitmap, boolean edit,
                             float scaleBaseOverride, boolean needResize) {
        // Chooses one of three placements: stacking below content for third and later images with
        // no saved size, default sizing for other unplaced images, or restoring a saved scale and
        // offset. It then appends the layer and resizes the view.
        float scaleBase;
        int maxWidth = getLayerWidth();

        // Only the plain addImage path resizes here. Pre-scaled bitmaps already match the target.
        // If scaling runs out of memory, the original bitmap is kept.
        if (!needResize) {
            try {
                if (imageInfo.getWidth() != 0) {
                    int targetWidth = Math.max(1, (int) (imageInfo.getWidth() * maxWidth));
                    if (bitmap.getWidth() != targetWidth) {
                        bitmap = ImageUtils.scaleToWidth(bitmap, targetWidth);
                    }
                } else if (bitmap.getWidth() > maxWidth) {
                    bitmap = ImageUtils.scaleToFit(bitmap, maxWidth, bitmap.getHeight());
                }
            } catch (OutOfMemoryError error) {
                LogUtils.e(TAG, "resize image OOM: " + imageInfo.getLocalPath());
            }
        }

        float maxLayerHeight;
        // The first layer is limited to MAX_LAYER_HEIGHT. Later layers are limited by the current
        // view height minus padding, or by 150dp before the view has a height.
        if (layers != null && layers.size() > 0) {
            if (getHeight() == 0) {
                maxLayerHeight = SizeUtils.dp2px(150);
            } else {
                maxLayerHeight = getHeight() - PADDING * 2;
            }
        } else {
            maxLayerHeight = MAX_LAYER_HEIGHT;
        }

        // A layer counts as simple only when its scale and both offsets are exactly 0, meaning no
        // saved position exists. In that case scaleBaseOverride is ignored.
        boolean simpleLayer = imageInfo.getScale() == 0f
                && imageInfo.getTransferX() == 0f
                && imageInfo.getTransferY() == 0f;

        ImageLayer newLayer;
        // Applies from the third image on (two or more existing layers) when no width is saved.
        // The image is fitted to MAX_LAYER_HEIGHT and the padded width, then placed below the
        // lowest layer.
        if (simpleLayer && imageInfo.getWidth() == 0f && layers.size() >= 2) {
            // 多图自适应模式：按最大高度和可用宽度等比缩放
            float availableWidth = maxWidth - PADDING * 2f;
            // 以最大高度限制计算缩放比例，确保所有图片不超过 MAX_LAYER_HEIGHT
            scaleBase = 1f;
            if (bitmap.getHeight() > MAX_LAYER_HEIGHT) {
                scaleBase = MAX_LAYER_HEIGHT / bitmap.getHeight();
            }
            // 如果缩放后宽度超出可用宽度，按宽度等比缩小
            if (availableWidth > 0 && bitmap.getWidth() * scaleBase > availableWidth) {
                scaleBase = availableWidth / bitmap.getWidth();
            }
            float scaledHeight = bitmap.getHeight() * scaleBase;
            int totalHeightForLayer = (int) (scaledHeight + PADDING * 2);
            float layerTransferX = PADDING;
            float layerTransferY = Math.max(PADDING, getContentBottom() + SPACING);
            newLayer = new ImageLayer(bitmap, maxWidth, Math.max(1, totalHeightForLayer), scaleBase, layerTransferX, layerTransferY);
        } else if (simpleLayer) {
            float mwh = maxLayerHeight;
            scaleBase = 1f;
            int currentLayerTransferX = 0;
            int totalHeightForLayer;
            // Images shorter than the limit keep their natural size. Taller ones are scaled so
            // that their height equals the limit.
            if (bitmap.getHeight() < mwh) {
                totalHeightForLayer = bitmap.getHeight() + PADDING * 2;
                newLayer = new ImageLayer(bitmap, maxWidth, totalHeightForLayer, scaleBase);
            } else {
                scaleBase = mwh / bitmap.getHeight();
                totalHeightForLayer = (int) (mwh + PADDING * 2);
                newLayer = new ImageLayer(bitmap, maxWidth, totalHeightForLayer, scaleBase);
            }

            if (imageInfo.getWidth() == 0 && layers.size() > 0) {
                float[] preMapped = layers.get(layers.size() - 1).getMappedPoints();
                float[] currentMapped = newLayer.getMappedPoints();
                ImageLayer currentLayer = newLayer;
                // Places the new layer right of the previous one with a 10dp gap, limited so it
                // stays within the width. Example: previous right edge 400, gap 20, view 1000,
                // PADDING 30, layer width 300 gives min(420, 640) = 420. The vertical shift is
                // currentLayerTransferX, which is 0.
                currentLayer.getMatrix().postTranslate(Math.min(preMapped[2] + SizeUtils.dp2px(10),
                        getWidth() - PADDING * 2 - currentMapped[2] + currentMapped[0]), currentLayerTransferX);
            }
        } else {
            // The saved relative scale is multiplied by the decode scale from decodeScaledBitmap,
            // so a bitmap decoded smaller is drawn at the same size.
            scaleBase = imageInfo.getScale() * scaleBaseOverride;
            float temHeight = scaleBase * bitmap.getHeight();
            float currentLayerTransferX = imageInfo.getTransferX() * maxWidth;
            int totalHeightForLayer = (int) (temHeight + PADDING * 2);
            // This reverses getImageInfo, adding PADDING back to the stored vertical fraction
            // times the layer height.
            float currentLayerTransferY = totalHeightForLayer * imageInfo.getTransferY() + PADDING;
            newLayer = new ImageLayer(bitmap, maxWidth, totalHeightForLayer, scaleBase, currentLayerTransferX, currentLayerTransferY);
        }

        newLayer.setLocalPath(imageInfo.getLocalPath());
        newLayer.setRemotePath(imageInfo.getRemotePath());

        if (edit) {
            selectedLayer = newLayer;
        }
        layers.add(newLayer);
        // The content size has changed, so the drag bounds are rebuilt on the next touch.
        contentBounds = null;
        final int layoutHeight = getMaxHeight();
        // The height is computed now, while the layer list matches this call, and applied on the
        // UI thread.
        DelayUtils.runOnUiThread(() -> setViewHeight(layoutHeight));
    }

    private void setViewHeight(int height) {
        // Casts to RelativeLayout.LayoutParams, so the view must sit in a RelativeLayout. Other
        // parent types throw a ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    private int getMaxHeight() {
        int maxHeight = 0;
        for (ImageLayer layer : layers) {
            // Each layer's bottom is taken as PADDING plus its scaled bitmap height below its
            // first mapped y. The view height is the largest of these, and 0 when there are no
            // layers.
            maxHeight = Math.max((int) (PADDING + layer.getBitmap().getHeight() * layer.getScale() + layer.getMappedPoints()[1]), maxHeight);
        }
        return maxHeight;
    }

    private int getLayerWidth() {
        // Before layout, the width falls back to the screen width minus 40dp. Layer widths are
        // computed with this same fallback.
        return getWidth() == 0 ? ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40) : getWidth();
    }

    /**
     * 判断图片列表是否未经修改（无缩放/平移信息），可走多图自适应布局
     */
    private boolean isUnmodifiedList(List<ImageInfo> imageList) {
        // Null lists and lists of fewer than two images are excluded, so a single image never
        // takes the grid path.
        if (imageList == null || imageList.size() < 2) {
            return false;
        }
        for (ImageInfo imageInfo : imageList) {
            if (imageInfo.getScale() != 0f
                    || imageInfo.getTransferX() != 0f
                    || imageInfo.getTransferY() != 0f) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取所有图片层的内容底部位置
     *
     * @return 最下方图片的底部 Y 坐标，无图片时返回 0
     */
    private float getContentBottom() {
        float maxBottom = 0;
        for (ImageLayer layer : layers) {
            if (layer.getMatrix() == null || layer.getPoints() == null) {
                continue;
            }
            layer.getMatrix().mapPoints(layer.getMappedPoints(), layer.getPoints());
            // Mapped points are refreshed before reading. Offsets 5 and 7 are y values, and the
            // larger one counts as the bottom.
            maxBottom = Math.max(maxBottom, Math.max(layer.getMappedPoints()[5], layer.getMappedPoints()[7]));
        }
        return maxBottom;
    }

    /**
     * 根据图片数量和宽高比计算每行显示的数量。
     * 单张 → 每行 1 张；2 张、4 张 → 每行 2 张；
     * 3 张 → 平均宽高比 ≥ 1 时每行 2 张，否则每行 3 张；5 张及以上 → 每行 3 张。
     */
    private int computeRowCount(List<Bitmap> bitmaps) {
        // Examples: 3 images with ratios 2, 1 and 0.5 average about 1.17, giving 2 per row. Ratios
        // 0.5 each average 0.5, giving 3 per row.
        int total = bitmaps.size();
        if (total <= 1) {
            return 1;
        }
        if (total == 2 || total == 4) {
            return 2;
        }
        if (total != 3) {
            return 3;
        }
        // total == 3，按平均宽高比决定每行张数
        float ratio = 0f;
        for (Bitmap bm : bitmaps) {
            ratio += (float) bm.getWidth() / bm.getHeight();
        }
        float avgRatio = ratio / total;
        return avgRatio >= 1f ? 2 : 3;
    }

    /**
     * 从最上层开始查找触摸点所在的图片层
     *
     * @param x 触摸点 x 坐标
     * @param y 触摸点 y 坐标
     * @return 匹配的 ImageLayer，无匹配返回 null
     */
    private ImageLayer findLayerAt(double x, double y) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            final ImageLayer layer = layers.get(i);
            if (transformHelper.containsPoint(getContext(), x, y, layer)) {
                // A hit on a layer also clears the scaling flag. ACTION_DOWN then sets it again
                // only if the control handle was hit.
                scaling = false;
                return layer;
            }
        }
        return null;
    }

    /**
     * 一次性解码并按目标宽度缩放 Bitmap。同时控制原始解码大小和最终目标大小，
     * 避免超大图在 decode 阶段直接撑爆内存。
     *
     * @param imageInfo 图片信息
     * @param maxWidth  目标最大宽度
     * @param scaleOut  scaleOut[0] 输出的缩放比例
     * @return 缩放后的 Bitmap，失败返回 null
     */
    private Bitmap decodeScaledBitmap(ImageInfo imageInfo, int maxWidth, float[] scaleOut) {
        String path = imageInfo.getLocalPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        // The bounds-only decode reads the image size without allocating pixels. A missing or
        // unreadable file leaves the size at 0 or below, and null is returned.
        BitmapFactory.decodeFile(path, boundsOptions);
        int imageWidth = boundsOptions.outWidth;
        int imageHeight = boundsOptions.outHeight;
        if (imageWidth <= 0 || imageHeight <= 0) {
            return null;
        }

        int targetWidth;
        if (imageInfo.getWidth() != 0) {
            targetWidth = Math.max(1, (int) (imageInfo.getWidth() * maxWidth));
        } else {
            // Without a saved width fraction, the image is never enlarged beyond its own width.
            targetWidth = Math.min(imageWidth, maxWidth);
        }
        double targetWidthValue = targetWidth;
        // The target height is imageHeight × targetWidth / imageWidth. Example: a 1000×20000 image
        // with target width 1000 needs 2e7 pixels, so the ratio is √(2e6/2e7) ≈ 0.316 and the
        // decode width is 316. A 4000×3000 image needs 750,000 pixels, so the ratio is capped at
        // 1.
        double memoryRatio = Math.min(1.0, Math.sqrt((double) MAX_DECODE_PIXELS / (imageHeight * targetWidthValue / imageWidth * targetWidthValue)));
        int decodeWidth = Math.max(1, (int) Math.round(targetWidthValue * memoryRatio));
        try {
            Bitmap raw = ImageUtils.decodeSampledBitmap(path, decodeWidth, MAX_DECODE_PIXELS);
            if (raw == null || raw.getWidth() <= 0 || raw.getHeight() <= 0) {
                return null;
            }
            Bitmap result = raw;
            // The sampled decode may not land exactly on decodeWidth. The raw bitmap is recycled
            // only when scaling produced a different object.
            if (result.getWidth() != decodeWidth) {
                Bitmap scaled = ImageUtils.scaleToWidth(raw, decodeWidth);
                if (scaled != raw) {
                    raw.recycle();
                }
                result = scaled;
            }
            // Continuing the tall example, scaleOut is 1000 / 316 ≈ 3.16, which createLayer
            // multiplies into the layer scale.
            scaleOut[0] = (float) targetWidth / result.getWidth();
            return result;
        } catch (OutOfMemoryError error) {
            LogUtils.e(TAG, "decode image OOM: " + path);
            return null;
        }
    }

    //---------------------------------------------------------<---触摸事件处理--->---------------------------------------------------------

    /**
     * 处理触摸事件
     *
     * @param event 触摸事件
     * @return 是否消费了事件
     */
    private boolean handleTouch(MotionEvent event) {
        // Keeps per-gesture state across events: ACTION_DOWN picks the layer and mode, ACTION_MOVE
        // drags or scales, and ACTION_UP deletes, opens a preview or commits.
        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                lastX = touchX;
                lastY = touchY;
                downX = touchX;
                downY = touchY;

                // A touch on a handle keeps the current selection, so pressing delete or control
                // is not treated as a tap on some other layer.
                if (!isOnHandle(touchX, touchY)) {
                    ImageLayer clickedItem = findLayerAt(touchX, touchY);
                    selectionChanged = (selectedLayer != clickedItem);
                    selectedLayer = clickedItem;
                    if (selectedLayer != null && focusChangeListener != null && canEdit) {
                        focusChangeListener.onFocusChanged(true);
                    }
                }

                // 按下缩放控制点时进入缩放模式
                if (isInHandle(touchX, touchY, HANDLE_CONTROL)) {
                    // Intercept is blocked at the grandparent, so a scrolling ancestor does not
                    // take the resize gesture. This requires at least two ancestors.
                    scaling = true;
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    selectedLayer.getMatrix().mapPoints(selectedLayer.getMappedPoints(), selectedLayer.getPoints());
                    float[] mappedPoints = selectedLayer.getMappedPoints();
                    // The pivot is truncated to whole pixels and stays fixed for the rest of the
                    // gesture.
                    pivotX = (int) mappedPoints[0];
                    pivotY = (int) mappedPoints[1];
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // In read-only mode, no layer ever moves or scales.
                if (!canEdit) {
                    break;
                }
                if (selectedLayer == null) {
                    break;
                }

                // Once the slop is crossed, the gesture counts as a drag for the rest of the
                // touch, even if the finger comes back.
                if (Math.abs(touchX - downX) > touchSlop || Math.abs(touchY - downY) > touchSlop) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    dragging = true;
                }

                float dx = touchX - lastX;
                float dy = touchY - lastY;
                // Scaling takes priority, so a resize gesture never also moves the layer.
                if (scaling) {
                    scaleSelected(event);
                } else if (dragging) {
                    translateLayer(dx, dy);
                }

                lastX = touchX;
                lastY = touchY;
                break;
            case MotionEvent.ACTION_UP:
                // A drag never deletes or previews, even if it ends over a handle.
                if (selectedLayer != null && !dragging) {
                    if (canEdit && isInHandle(touchX, touchY, HANDLE_DELETE)) {
                        // A remote path means the image was uploaded, so its remote copy is also
                        // removed through OssFileManager.
                        layers.remove(selectedLayer);
                        if (!TextUtils.isEmpty(selectedLayer.getRemotePath())) {
                            OssFileManager.getInstance().deleteStoreOption(selectedLayer.getRemotePath());
                        }
                        selectedLayer = null;
                        if (layers.size() == 0 && focusChangeListener != null) {
                            focusChangeListener.clear();
                        }
                    } else if (isPointInSelected(touchX, touchY) && !(canEdit && selectionChanged)) {
                        // 点击进入图片预览
                        KeyboardUtils.hideSoftInput(ActivityUtils.getTopActivity());
                        // A tap on an already selected layer hides the keyboard and opens the
                        // preview with the local path under the key "path" and request code 13.
                        Bundle bundle = new Bundle();
                        bundle.putString("path", selectedLayer.getLocalPath());
                        IntentUtils.startActivityForResultWithBundle((AppCompatActivity) ActivityUtils.getTopActivity(), ImagePreviewActivity.class, bundle, 13);
                    }
                }
                dragging = false;
                scaling = false;
                invalidate();
                // Every finished gesture writes the current layout back to the content, so
                // setImageContent must be called before the user can touch the view.
                imageContent.setImageInfoList(getImageInfo());
                getParent().getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel resets the gesture state without writing back, so a partial move stays on
                // screen but is not saved until the next ACTION_UP.
                lastX = 0;
                lastY = 0;
                scaling = false;
                dragging = false;
                getParent().getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        // Always returns true, so this view consumes every touch stream it receives, including in
        // read-only mode.
        return true;
    }

    private FocusChangeListener focusChangeListener;

    private void translateLayer(float dx, float dy) {
        // Each axis is checked on its own, so a diagonal move that hits one edge still slides
        // along the other axis.
        if (!isWithinHorizontalBounds(dx, selectedLayer.getMappedPoints())) {
            dx = 0;
        }
        if (!isWithinVerticalBounds(dy, selectedLayer.getMappedPoints())) {
            dy = 0;
        }
        if (dy == 0 && dx == 0) {
            return;
        }
        selectedLayer.getMatrix().postTranslate(dx, dy);
        invalidate();
    }

    private boolean isWithinHorizontalBounds(float dx, float[] mappedPoints) {
        boolean result;
        if (dx < 0) {
            // Moving left checks offset 0 against the left bound, and moving right checks offset 2
            // against the right bound.
            result = mappedPoints[0] + dx >= contentBounds.left;
        } else {
            result = mappedPoints[2] + dx <= contentBounds.right;
        }
        return result;
    }

    private boolean isWithinVerticalBounds(float dy, float[] mappedPoints) {
        boolean result;
        if (dy < 0) {
            result = mappedPoints[1] + dy >= contentBounds.top;
        } else {
            // Moving up checks offset 1 against the top bound, and moving down checks offset 5
            // against the bottom bound.
            result = mappedPoints[5] + dy <= contentBounds.bottom;
        }
        return result;
    }

    /**
     * 在 View 范围内检测触摸点是否命中指定手柄区域
     */
    private boolean isInHandle(float x, float y, int handleIndex) {
        if (selectedLayer == null) {
            return false;
        }
        RectF rectF;
        if (handleIndex == HANDLE_DELETE) {
            float pointX = selectedLayer.getMappedPoints()[handleIndex];
            float pointY = selectedLayer.getMappedPoints()[handleIndex + 1];
            // The delete hit area extends PADDING before the point and 2×PADDING after it. Other
            // handles extend 2×PADDING each way horizontally and from 2×PADDING above to PADDING
            // below.
            rectF = new RectF(pointX - PADDING, pointY - PADDING,
                    pointX + PADDING * 2, pointY + PADDING * 2);
        } else {
            float pointX = selectedLayer.getMappedPoints()[handleIndex];
            float pointY = selectedLayer.getMappedPoints()[handleIndex + 1];
            rectF = new RectF(pointX - PADDING * 2, pointY - PADDING * 2,
                    pointX + PADDING * 2, pointY + PADDING);
        }

        if (rectF.contains(x, y)) {
            // Records which handle was hit as a side effect. isOnHandle therefore leaves the last
            // matching handle here.
            activeHandle = handleIndex;
            return true;
        }
        return false;
    }

    private boolean isOnHandle(float x, float y) {
        // Delete is checked first. If it hits, the control check is skipped.
        boolean isDeleteHandle = isInHandle(x, y, HANDLE_DELETE);
        return isDeleteHandle || isInHandle(x, y, HANDLE_CONTROL);
    }

    /**
     * 判断触摸点是否在选中图片的内容区域内
     */
    private boolean isPointInSelected(double x, double y) {
        if (selectedLayer != null) {
            return transformHelper.containsPoint(getContext(), x, y, selectedLayer);
        }
        return false;
    }

    /**
     * 根据触摸点到缩放中心的距离缩放选中的图片
     */
    private void scaleSelected(MotionEvent event) {
        float currentWidth = selectedLayer.getBitmap().getWidth() * selectedLayer.getScale();
        float currentHeight = selectedLayer.getBitmap().getHeight() * selectedLayer.getScale();
        float initDistance = (float) Math.sqrt(currentWidth * currentWidth + currentHeight * currentHeight);
        float currentDistance = transformHelper.distance(event.getX(), event.getY(), pivotX, pivotY);
        // The displayed diagonal is the reference length. Example: a 300×400 bitmap at scale 1 has
        // diagonal 500, and a finger 600 px from the pivot gives 1.2 before getFitScale adjusts
        // it.
        float totalScale = currentDistance / initDistance;
        float scale = transformHelper.getFitScale(getContext(), selectedLayer, totalScale);

        // 未超过界限时才缩放
        if ((currentWidth < getWidth() - PADDING * 2 || scale < 1f)
                && (scale > 1f || initDistance > SizeUtils.dp2px(80))) {
            // A step is applied only if it shrinks the image or the image is narrower than the
            // padded view width, and only if it grows the image or the diagonal exceeds 80dp. The
            // layer scale is multiplied by the same factor so size and height calculations stay in
            // step with the matrix.
            selectedLayer.getMatrix().postScale(scale, scale, pivotX, pivotY);
            selectedLayer.setScale(selectedLayer.getScale() * scale);

            // 超出右边界时向左平移
            float[] mappedPointsNew = selectedLayer.getMappedPoints();
            // If the right edge has moved past the padded bound, the layer shifts left by the
            // overflow.
            if (mappedPointsNew[2] > getWidth() - PADDING) {
                float translateX = getWidth() - PADDING - mappedPointsNew[2];
                selectedLayer.getMatrix().postTranslate(translateX, 0);
            }

            // The drag bounds are cleared and the height changes, so the parent must lay out
            // again.
            contentBounds = null;
            // Updates the layout height right away so the parent relayout sees the new content
            // height.
            updateLayoutHeight(getMaxHeight());
            getParent().requestLayout();
            invalidate();
        }
    }

    /**
     * onFocusChanged is called with true when a layer is selected and false when the selection is
     * cleared, and with the edit flag after a load. clear() is called when the last layer is
     * deleted.
     */
    public interface FocusChangeListener {
        void onFocusChanged(boolean hasFocus);

        void clear();
    }

    public void setImageContent(ImageContent imageContent) {
        this.imageContent = imageContent;
    }

    public void setImage(List<ImageInfo> imageInfoList) {
        // Layers are cleared at once and the version is bumped, so any load still running is
        // discarded. The view is not redrawn until the new results arrive.
        layers.clear();
        loadVersion++;
        loadImages(imageInfoList, false);
    }
}
