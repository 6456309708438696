/*
 * Shows a single drawable resource with rounded corners in a dialog that one button closes.
 * newInstance stores the resource id in arguments, onCreate reads it back, and onCreateView then
 * hands it to Glide, so the id survives recreation.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welrovel.todolist.R;

/**
 * 图片提示弹窗
 */
public class ImageTipDialog extends DialogFragment {

    @BindView(R.id.tip_image)
    ImageView tipImage;

    /** 提示图片资源 ID */
    private int imageRes;

    /**
     * 创建一个图片提示弹窗实例
     * @param imageRes 图片资源 ID
     * @return ImageTipDialog 实例
     */
    public static ImageTipDialog newInstance(int imageRes) {
        ImageTipDialog dialog = new ImageTipDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("imageRes", imageRes);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_tip, container, false);
        ButterKnife.bind(this, view);
        loadImage();
        return view;
    }

    /**
     * 加载提示图片
     */
    private void loadImage() {
        // Corners are rounded with a 10 dp radius, which is 30 px at density 3.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ConvertUtils.dp2px(10)));
        // Glide loads asynchronously, so the image may appear after the dialog is already shown.
        Glide.with(getContext())
                .asBitmap()
                .load(imageRes)
                .apply(options)
                .into(tipImage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, which newInstance sets. onCreate runs before onCreateView, so
        // imageRes is ready when loadImage runs.
        imageRes = getArguments().getInt("imageRes");
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Width is the screen width less 60 dp; the height follows the image.
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        // Back press and a touch outside also close the dialog, without going through confirm().
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    /**
     * 确认按钮点击回调，关闭弹窗
     */
    @OnClick(R.id.confirm_btn)
    void confirm() {
        dismissIfShowing();
    }

    /**
     * 仅在弹窗正在显示时关闭，避免重复关闭
     */
    private void dismissIfShowing() {
        // Nothing is closed once the dialog is no longer showing, so a repeat tap does nothing.
        if (getDialog().isShowing()) {
            dismiss();
        }
    }
}
