/*
 * Lets the user recolor an SVG icon and hands the rendered result to IconSaveUtils. Two
 * ColorChoiceView rows, the default palette and the stored history, both report to
 * onColorSelected. Each pick redraws the preview from the Svg's paths in one color. An Svg must be
 * set through newInstance or setSvg before the view is created, since onCreateView reads its
 * drawable.
 */
package com.welrovel.todolist.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import config.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.UriUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ColorHistoryAction;
import com.welrovel.todolist.database.entity.ColorHistory;
import com.welrovel.todolist.entity.PathData;
import com.welrovel.todolist.entity.Svg;
import com.welrovel.todolist.utils.IconSaveUtils;
import com.welrovel.todolist.utils.SvgDrawableUtils;
import com.welrovel.todolist.view.ColorChoiceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图标设置
 */
public class IconSetDialog extends DialogFragment implements ColorChoiceView.OnColorChangedListener {

    @BindView(R.id.image_preview)
    ImageView imagePreview;
    @BindView(R.id.color_choice)
    ColorChoiceView colorChoice;
    @BindView(R.id.history_color_choice)
    ColorChoiceView historyColorChoice;
    @BindView(R.id.self_color)
    View selfColor;

    private static final String KEY_SVG = "svg";

    /**
     * svg is set through newInstance or setSvg and kept in the saved state; a recreated dialog
     * draws its drawable again from the paths.
     */
    private Svg svg;

    /**
     * Zero means no color has been picked yet, and confirm() then skips the history. A picked
     * color whose int value is 0, fully transparent black, is treated the same way.
     */
    private int selectedColor = 0;


    public static IconSetDialog newInstance(Svg svg) {
        IconSetDialog dialog = new IconSetDialog();
        dialog.setSvg(svg);
        return dialog;
    }

    public void setSvg(Svg svg) {
        this.svg = svg;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_icon_set, container, false);
        ButterKnife.bind(this, view);

        imagePreview.setImageDrawable(svg.getDrawable());
        // 初始化默认颜色列表
        colorChoice.setColorList(ColorChoiceView.defaultColors);
        // 历史颜色列表，可能为 null 表示无历史记录
        List<ColorHistory> histories = ColorHistoryAction.getColorHistories();
        // With no history the second row still gets a list, an empty one, rather than being left
        // unset.
        if (histories != null) {
            historyColorChoice.setColorHistoryList(histories);
        } else {
            historyColorChoice.setColorList(new ArrayList<>());
        }

        // Both rows share this dialog as callback, so a pick in either row replaces the previous
        // one.
        colorChoice.setColorCallBack(this);
        historyColorChoice.setColorCallBack(this);

        return view;
    }

    /**
     * 颜色改变回调
     * @param color 选中的颜色值
     */
    @Override
    public void onColorSelected(int color) {
        selectedColor = color;
        List<PathData> pathDataList = new ArrayList<>();
        for (PathData pathData : svg.getPaths()) {
            // Each path keeps its data but takes the selected color, so the whole icon is drawn in
            // one color; the Svg's own paths are left unchanged.
            pathDataList.add(new PathData(pathData.data, selectedColor));
        }
        // The preview is drawn at 50 by 50 dp from the Svg's width and height.
        Drawable drawable = SvgDrawableUtils.createDrawable(MyApplication.getContext(), ConvertUtils.dp2px(50),
                ConvertUtils.dp2px(50), svg.getWidth(), svg.getHeight(), pathDataList);
        imagePreview.setImageDrawable(drawable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            svg = new Gson().fromJson(savedInstanceState.getString(KEY_SVG), Svg.class);
            // The drawable is not in the saved state; it is drawn again from the paths at 50 dp, as
            // the search draws it.
            svg.setDrawable(SvgDrawableUtils.createDrawable(MyApplication.getContext(), ConvertUtils.dp2px(50),
                    ConvertUtils.dp2px(50), svg.getWidth(), svg.getHeight(), svg.getPaths()));
        }
        // setStyle is called in onCreate because DialogFragment applies the style when it builds
        // the dialog, which comes later.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SVG, new Gson().toJson(svg));
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Width is the screen width less 40 dp; a 1080 px screen at density 3 gives 960 px.
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(40);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        if (selectedColor != 0) {
            // 保存所选颜色到历史记录
            ColorHistoryAction.addColorHistory(new ColorHistory(selectedColor));
        }

        // If no color was picked, this is still the Svg's original drawable, so confirming without
        // a pick saves the icon in its own colors.
        Bitmap bitmap = ConvertUtils.drawable2Bitmap(imagePreview.getDrawable());
        // 本地图标保存路径，渲染后的图标写入此路径
        String localIconPath = AppConfig.tempIconPath;
        ImageUtils.save(bitmap, localIconPath, Bitmap.CompressFormat.PNG);

        // IconSaveUtils works from the file just written, so the PNG must be saved before this
        // call.
        IconSaveUtils.saveIcon(UriUtils.file2Uri(new File(localIconPath)), getActivity(), 1.0f);

        dismiss();
    }

    @OnClick(R.id.self_color_layout)
    void selfColorLayout() {

    }
}
