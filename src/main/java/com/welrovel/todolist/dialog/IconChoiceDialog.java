/*
 * Shows type icons in a sideways-scrolling grid and passes the chosen icon's URL to a listener the
 * caller supplies, or sends the user to a gallery or icon search screen instead. onCreateView
 * inflates the layout, binds the views and runs setupViews, which attaches an empty adapter before
 * the icons are requested. Each button and icon tap ends in dismissIfShowing. Set the listener
 * through setIconChosenListener before an icon is tapped, or the tap only closes the dialog.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.GalleryActivity;
import com.welrovel.todolist.activities.search.IconSearchActivity;
import com.welrovel.todolist.adapter.ProjectIconAdapter;
import com.welrovel.todolist.database.action.TypeIconSync;
import com.welrovel.todolist.database.entity.TypeIcon;
import com.welrovel.todolist.fast.FastTempActivity;
import com.welrovel.todolist.utils.IntentUtils;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标选择弹窗
 */
public class IconChoiceDialog extends BaseDialog {

    @BindView(R.id.icon_list)
    RecyclerView iconList;
    @BindView(R.id.local_icon)
    TextView localIcon;
    @BindView(R.id.upload_icon)
    TextView uploadIcon;

    private ProjectIconAdapter iconAdapter;

    private OnIconUrlChosenListener iconChosenListener;

    /**
     * 图标选择监听器，用于向调用者传递所选图标的 URL
     */
    public interface OnIconUrlChosenListener {
        /**
         * 图标选择完成回调
         * @param url 所选图标的 URL
         */
        void onIconUrlChosen(String url);
    }

    public static IconChoiceDialog newInstance() {
        return new IconChoiceDialog();
    }

    /**
     * 安全关闭弹窗，仅在弹窗当前正在显示时执行关闭操作，避免重复关闭
     */
    private void dismissIfShowing() {
        // dismiss runs only while the dialog is showing, so a second tap or a dismiss that already
        // happened does nothing.
        if (getDialog().isShowing()) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_icon_choice, container, false);

        ButterKnife.bind(this, view);

        setupViews();

        return view;
    }

    /**
     * 初始化视图：配置 3 行横向网格布局的图标列表、图标点击回调及图标数据加载。
     * 若当前顶部 Activity 为 FastTempActivity，则隐藏本地图标和上传图标入口。
     */
    private void setupViews() {
        // With HORIZONTAL orientation the span count of 3 is the number of rows, so icons fill
        // three rows and the list scrolls sideways.
        iconList.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.HORIZONTAL, false));
        ((SimpleItemAnimator) iconList.getItemAnimator()).setSupportsChangeAnimations(false);
        iconAdapter = new ProjectIconAdapter(new ArrayList<>());
        iconList.setAdapter(iconAdapter);
        iconAdapter.setListener(this::onIconSelected);

        // Icons are requested only after the adapter exists, because updateIcons writes straight
        // into iconAdapter.
        TypeIconSync.loadTypeIcons(this::updateIcons);

        // When the top activity is FastTempActivity, only the icon grid stays; the gallery and
        // icon search entries are both hidden.
        if (ActivityUtils.getTopActivity() instanceof FastTempActivity) {
            localIcon.setVisibility(View.GONE);
            uploadIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 处理图标选择操作：关闭弹窗并通知监听器图标已选定。
     * @param typeIcon 被点击选定的图标对象，不能为 null
     */
    private void onIconSelected(TypeIcon typeIcon) {
        // Dismissal is requested before the URL is delivered; with no listener set, a tap only
        // closes the dialog.
        dismissIfShowing();
        if (iconChosenListener != null) {
            iconChosenListener.onIconUrlChosen(typeIcon.getUrl());
        }
    }

    /**
     * 更新图标列表数据，刷新适配器显示最新的图标集合。
     * @param typeIcons 包含最新图标数据的列表，不能为 null
     */
    private void updateIcons(List<TypeIcon> typeIcons) {
        iconAdapter.setList(typeIcons);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Width is the screen width less 60 dp; a 1080 px screen at density 3 gives 1080 - 180 =
        // 900 px, while the height follows the content.
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        // Back press and a touch outside also close the dialog; these skip dismissIfShowing and
        // never reach the listener.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    /**
     * 设置图标选择结果监听器，链式调用方式，便于连续配置。
     * @param iconChosenListener 图标选择监听器，可为 null 以清除已有监听器
     * @return 返回 IconChoiceDialog 实例本身，支持链式调用
     */
    public IconChoiceDialog setIconChosenListener(OnIconUrlChosenListener iconChosenListener) {
        this.iconChosenListener = iconChosenListener;
        return this;
    }

    @OnClick(R.id.btn_close)
    void cancel() {
        dismissIfShowing();
    }

    /**
     * 打开相册页面选择本地图片，启动后会关闭当前图标选择弹窗。
     * 支持裁剪和单选模式。
     */
    @OnClick(R.id.local_icon)
    void localIcon() {
        Bundle bundle = new Bundle();
        // The gallery is opened for a single cropped image with no preview.
        bundle.putBoolean("crop", true);
        bundle.putBoolean("preview", false);
        bundle.putInt("maxChoiceNum", 1);
        bundle.putString("requestInfo", getString(R.string.permission_image_tip));
        // The launch goes through the host activity with request code 11, and the dialog closes
        // right after, so it takes no part in handling the result.
        IntentUtils.startActivityForResultWithBundle(getActivity(), GalleryActivity.class, bundle, 11);
        dismissIfShowing();
    }

    /**
     * 打开图标搜索页面，启动 IconSearchActivity，关闭当前弹窗。
     */
    @OnClick(R.id.upload_icon)
    void uploadIcon() {
        // Uses the same request code 11 as the gallery entry, so the code alone does not tell the
        // two results apart.
        IntentUtils.startActivityForResult(getActivity(), IconSearchActivity.class, 11);
        dismissIfShowing();
    }
}
