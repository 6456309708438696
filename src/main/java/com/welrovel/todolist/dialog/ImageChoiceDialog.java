/*
 * Shows a list of images in a three-column grid, lets the user select some through
 * ImageChoiceAdapter, and hands the selection to a listener on confirm. The confirm label comes
 * from arguments and the image list comes from setImages or the saved state. onCreate reads both
 * before onCreateView builds the adapter from them. Confirming with nothing selected shows a toast
 * and keeps the dialog open.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.ImageChoiceAdapter;
import com.welrovel.todolist.entity.content.ImageInfo;

import java.util.List;

/**
 * 图片选择弹窗
 */
public class ImageChoiceDialog extends DialogFragment {

    @BindView(R.id.image_list)
    RecyclerView imageList;
    @BindView(R.id.confirm_btn)
    TextView confirmBtn;

    private static final String KEY_IMAGES = "images";

    /** 待选择的图片列表 */
    private List<ImageInfo> images;
    /** 确认按钮上显示的文字 */
    private String confirmText;
    /** 图片列表适配器 */
    private ImageChoiceAdapter imageAdapter;
    /** 图片选择完成的回调监听器 */
    private OnImagesChosenListener imagesChosenListener;

    /**
     * 图片选择结果监听器
     */
    public interface OnImagesChosenListener {
        /** 图片选择确认后回调 */
        void onImagesChosen(List<ImageInfo> images);
    }

    public static ImageChoiceDialog newInstance(String confirm) {
        ImageChoiceDialog dialog = new ImageChoiceDialog();
        Bundle bundle = new Bundle();
        bundle.putString("confirm", confirm);
        // The confirm text goes into arguments so that it survives recreation. images are kept in
        // the saved state; the listener is a field only and is lost.
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_choice, container, false);
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    private void setupViews() {
        confirmBtn.setText(confirmText);
        // images must be set by this point, through setImages before showing or from the saved
        // state; the adapter is built from whatever list is here.
        imageAdapter = new ImageChoiceAdapter(images);
        // A vertical GridLayoutManager with span 3 gives three columns.
        imageList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        imageList.setAdapter(imageAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, which newInstance sets.
        confirmText = getArguments().getString("confirm");
        if (savedInstanceState != null) {
            // The TypeToken gives Gson the List<ImageInfo> element type, which a plain List.class
            // would lose, so each entry comes back as an ImageInfo.
            images = new Gson().fromJson(savedInstanceState.getString(KEY_IMAGES), new TypeToken<List<ImageInfo>>() {
            }.getType());
        }
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The full list is written as JSON so a recreated dialog shows the same images.
        outState.putString(KEY_IMAGES, new Gson().toJson(images));
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Width is the screen width less 60 dp, with the height following the content.
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public ImageChoiceDialog setImagesChosenListener(OnImagesChosenListener imagesChosenListener) {
        this.imagesChosenListener = imagesChosenListener;
        return this;
    }

    /**
     * Set this before show(); onCreate replaces the list only when there is saved state.
     */
    public ImageChoiceDialog setImages(List<ImageInfo> images) {
        this.images = images;
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismissIfShowing();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        // The listener gets the adapter's selected images before dismissal is requested; with no
        // listener set, confirm only closes the dialog.
        if (imageAdapter.getSelectedImages().size() > 0) {
            if (imagesChosenListener != null) {
                imagesChosenListener.onImagesChosen(imageAdapter.getSelectedImages());
            }
            dismissIfShowing();
        } else {
            // With nothing selected there is only a toast, and the dialog stays open.
            ToastUtils.showShort(R.string.image_choice_one_tip);
        }
    }

    /**
     * 仅在弹窗正在显示时关闭，避免重复关闭
     */
    private void dismissIfShowing() {
        // dismiss runs only while the dialog is showing, so repeated taps do nothing once it is gone.
        if (getDialog().isShowing()) {
            dismiss();
        }
    }
}
