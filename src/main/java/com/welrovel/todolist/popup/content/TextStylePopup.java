/*
 * Shows a non-focusable text-formatting popup with five format toggles, four font-size buttons, a
 * text-color grid and a highlight-color grid visible only while the highlight toggle is on.
 * setStyle loads the current formats, color, size and highlight, and must run before any format
 * button or layout update, being the only place selectedFormats is assigned. Each user action
 * updates the popup's own highlight state, then reports the size, toggled format code or color to
 * the listener. Whichever show method ran last decides how the popup is re-placed when the
 * highlight grid appears or hides.
 */
package com.welrovel.todolist.popup.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.ColorAdapter;
import com.welrovel.todolist.manager.TextStyleConfig;
import com.welrovel.todolist.utils.floatPermission.FloatPermissionUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class TextStylePopup {

    @BindView(R.id.format_bold)
    ImageView formatBold;
    @BindView(R.id.format_italic)
    ImageView formatItalic;
    @BindView(R.id.format_underline)
    ImageView formatUnderline;
    @BindView(R.id.format_strikethrough)
    ImageView formatStrikethrough;
    @BindView(R.id.background_color)
    ImageView backgroundColor;
    @BindView(R.id.font_small)
    LinearLayout fontSmall;
    @BindView(R.id.font_normal)
    LinearLayout fontNormal;
    @BindView(R.id.font_big)
    LinearLayout fontBig;
    @BindView(R.id.font_big_big)
    LinearLayout fontBigBig;

    // 文字颜色
    @BindView(R.id.color_list)
    RecyclerView colorList;
    private ColorAdapter textColorAdapter;

    // 文本背景颜色
    @BindView(R.id.background_color_layout)
    LinearLayout backgroundColorLayout;
    @BindView(R.id.background_color_list)
    RecyclerView backgroundColorList;
    private ColorAdapter backgroundColorAdapter;

    private PopupWindow popupWindow;
    private ViewGroup contentView;
    private TextStyleListener listener;
    private Context context;

    // 选中的样式
    private List<Integer> selectedFormats;

    /**
     * Font size in sp, compared with the button values 11, 15, 18 and 22; 0 also marks the normal
     * button.
     */
    private int fontSize;
    /**
     * At most one of these two anchors is non-null: showBelow sets dropDownAnchor, showAtLocation
     * sets locationAnchor, and updateLayout repositions by whichever is set.
     */
    private View dropDownAnchor;
    private View locationAnchor;

    public TextStylePopup(Context context) {
        this.context = context;
        initView(context);
    }

    public void showAtLocation(View parent, View anchorView) {
        // Returns without showing when the parent has no window token (not attached) or the anchor
        // is missing.
        if (parent == null || parent.getWindowToken() == null || anchorView == null) {
            return;
        }
        dropDownAnchor = null;
        locationAnchor = anchorView;
        if (isShowing()) {
            dismiss();
        }
        contentView.measure(0, 0);
        int[] position = computePosition(anchorView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        try {
            // Any exception from showing is swallowed, so the popup just stays hidden.
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, position[0], position[1]);
        } catch (Exception ignored) {
        }
    }

    public void showBelow(View anchorView) {
        dropDownAnchor = anchorView;
        locationAnchor = null;
        if (isShowing()) {
            dismiss();
        }
        contentView.measure(0,0);
        // For a 200px popup over a 48px anchor the offset is -248, moving the drop-down's top from
        // the anchor's bottom to 200px above the anchor's top.
        int i = -contentView.getMeasuredHeight() - anchorView.getHeight();
        popupWindow.showAsDropDown(anchorView, 0, i);
    }

    /**
     * Returns screen x,y for the popup's top-left: centered on the anchor, kept inside a 10dp side
     * margin, placed 8dp above the anchor, and moved 8dp below it when the above spot starts
     * within 36dp of the top.
     */
    private int[] computePosition(View anchorView, int popupWidth, int popupHeight) {
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenPadding = ConvertUtils.dp2px(10f);
        int gap = ConvertUtils.dp2px(8f);
        int minimumTopMargin = ConvertUtils.dp2px(36f);
        int x = anchorLocation[0] + anchorView.getWidth() / 2 - popupWidth / 2;
        // With 2 px per dp, a 1080px wide screen and a 300px popup, x is clamped to 20..760; an
        // anchor at x=100 that is 200px wide gives 100+100-150 = 50, which stays.
        x = Math.max(screenPadding, Math.min(x, screenWidth - popupWidth - screenPadding));
        int y = anchorLocation[1] - popupHeight - gap;
        // Continuing with a 400px popup and an anchor at y=50 that is 60px tall: y = 50-400-16 =
        // -366 is under the 72px top margin, so belowY = 50+60+16 = 126, and 526 fits within
        // 1920-20, giving y = 126.
        if (y < minimumTopMargin) {
            int belowY = anchorLocation[1] + anchorView.getHeight() + gap;
            if (belowY + popupHeight <= screenHeight - screenPadding) {
                y = belowY;
            } else {
                // The popup fits neither above nor below, so the above position is pulled into the
                // screen bounds and may overlap the anchor.
                y = Math.max(screenPadding, Math.min(y, screenHeight - popupHeight - screenPadding));
            }
        }
        return new int[]{x, y};
    }

    /**
     * Shows the highlight grid only while code 5 is selected, then re-measures and re-places the
     * popup because its height changes. A background of 0 keeps the grid's current selection.
     */
    private void updateLayout(int background) {
        if (selectedFormats.contains(5)) {
            backgroundColorLayout.setVisibility(View.VISIBLE);
            if (background != 0) {
                // 选中背景，选中对应背景色
                backgroundColorAdapter.setSelectedColor(background);
            }
        } else {
            backgroundColorLayout.setVisibility(View.GONE);
        }

        // A drop-down popup is updated against its anchor with the new height; a location popup
        // gets its coordinates recomputed, which can move it to the other side of the anchor.
        if (dropDownAnchor != null) {
            contentView.measure(0, 0);
            int yOffset = -contentView.getMeasuredHeight() - dropDownAnchor.getHeight();
            popupWindow.update(dropDownAnchor, 0, yOffset, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        } else if (locationAnchor != null && popupWindow.isShowing()) {
            contentView.measure(0, 0);
            int popupWidth = contentView.getMeasuredWidth();
            int popupHeight = contentView.getMeasuredHeight();
            int[] position = computePosition(locationAnchor, popupWidth, popupHeight);
            popupWindow.update(position[0], position[1], popupWidth, popupHeight);
        }
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_text_style, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // With overlay permission the popup is created as an application-overlay window, a type
        // that can appear above other apps.
        if (FloatPermissionUtils.hasPermission()) {
            popupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        popupWindow.update();
        ButterKnife.bind(this, contentView);

        colorList.setLayoutManager(new GridLayoutManager(context, 6));
        backgroundColorList.setLayoutManager(new GridLayoutManager(context, 6));

        textColorAdapter = new ColorAdapter(TextStyleConfig.textColors);
        backgroundColorAdapter = new ColorAdapter(TextStyleConfig.highlightColors);

        colorList.setAdapter(textColorAdapter);
        backgroundColorList.setAdapter(backgroundColorAdapter);

        // The highlight grid starts on the first highlight color, which needs highlightColors to
        // be non-empty; setStyle replaces it only with a non-zero background.
        backgroundColorAdapter.setSelectedColor(TextStyleConfig.highlightColors.get(0));

        textColorAdapter.setOnItemClickListener(this::onTextColorSelected);
        backgroundColorAdapter.setOnItemClickListener(this::onBackgroundColorSelected);
    }

    @OnClick(R.id.font_small)
    void fontSmall() {
        // Sets the size, marks its button and reports the size value itself, 11 here, to the
        // listener; the other three size buttons do the same with 15, 18 and 22.
        fontSize = 11;
        updateFontButtons();
        if (listener != null) {
            listener.onFontSizeChanged(fontSize);
        }
    }

    @OnClick(R.id.font_normal)
    void fontNormal() {
        fontSize = 15;
        updateFontButtons();
        if (listener != null) {
            listener.onFontSizeChanged(fontSize);
        }
    }

    @OnClick(R.id.font_big)
    void fontBig() {
        fontSize = 18;
        updateFontButtons();
        if (listener != null) {
            listener.onFontSizeChanged(fontSize);
        }
    }

    @OnClick(R.id.font_big_big)
    void fontBigBig() {
        fontSize = 22;
        updateFontButtons();
        if (listener != null) {
            listener.onFontSizeChanged(fontSize);
        }
    }

    /**
     * Resets all four buttons, then marks the one matching fontSize; 0, as from setStyle with a
     * zero text size, marks normal, and any unmatched size such as 16 leaves none marked.
     */
    private void updateFontButtons() {
        fontSmall.setBackgroundResource(R.drawable.shape_font_size_no_check);
        fontNormal.setBackgroundResource(R.drawable.shape_font_size_no_check);
        fontBig.setBackgroundResource(R.drawable.shape_font_size_no_check);
        fontBigBig.setBackgroundResource(R.drawable.shape_font_size_no_check);
        switch (fontSize) {
            case 11:
                fontSmall.setBackgroundResource(R.drawable.shape_font_size_check);
                break;
            case 15:
            case 0:
                fontNormal.setBackgroundResource(R.drawable.shape_font_size_check);
                break;
            case 18:
                fontBig.setBackgroundResource(R.drawable.shape_font_size_check);
                break;
            case 22:
                fontBigBig.setBackgroundResource(R.drawable.shape_font_size_check);
                break;
        }
    }

    @OnClick(R.id.format_bold)
    void formatBold() {
        // Toggling flips the tint and the code's presence in selectedFormats; the listener is told
        // only which code was pressed (1 bold to 5 highlight), not whether it is now on.
        if (selectedFormats.contains(1)) {
            formatBold.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
            // The Integer cast makes remove(Object) drop the value 1; remove(1) would instead
            // remove the element at index 1.
            selectedFormats.remove((Integer) 1);
        } else {
            formatBold.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
            selectedFormats.add(1);
        }
        if (listener != null) {
            listener.onFormatToggled(1);
        }
    }

    @OnClick(R.id.format_italic)
    void formatItalic() {
        if (selectedFormats.contains(2)) {
            formatItalic.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
            selectedFormats.remove((Integer) 2);
        } else {
            formatItalic.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
            selectedFormats.add(2);
        }
        if (listener != null) {
            listener.onFormatToggled(2);
        }
    }

    @OnClick(R.id.format_underline)
    void formatUnderline() {
        if (selectedFormats.contains(3)) {
            formatUnderline.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
            selectedFormats.remove((Integer) 3);
        } else {
            formatUnderline.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
            selectedFormats.add(3);
        }
        if (listener != null) {
            listener.onFormatToggled(3);
        }
    }

    @OnClick(R.id.format_strikethrough)
    void formatStrikethrough() {
        if (selectedFormats.contains(4)) {
            formatStrikethrough.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
            selectedFormats.remove((Integer) 4);
        } else {
            formatStrikethrough.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
            selectedFormats.add(4);
        }
        if (listener != null) {
            listener.onFormatToggled(4);
        }
    }

    @OnClick(R.id.background_color)
    void backgroundColor() {
        if (selectedFormats.contains(5)) {
            backgroundColor.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
            selectedFormats.remove((Integer) 5);
        } else {
            backgroundColor.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
            selectedFormats.add(5);
        }
        if (listener != null) {
            listener.onFormatToggled(5);
        }
        // Passing 0 keeps the current highlight color while the grid is shown or hidden and the
        // popup resized.
        updateLayout(0);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * textSize is converted by ConvertUtils.px2sp before it is compared with the button sizes. A null formats
     * value starts an empty selection.
     */
    public void setStyle(List<Integer> formats, int color, int textSize, int background) {
        // Example: a 45px text size at a font scale of 3 becomes 15sp and marks the normal button.
        fontSize = ConvertUtils.px2sp(textSize);
        textColorAdapter.setSelectedColor(color);
        if (formats == null) {
            this.selectedFormats = new ArrayList<>();
        } else {
            this.selectedFormats = formats;
        }
        // Tints and font buttons are refreshed from the new state before updateLayout measures the
        // popup with the highlight grid shown or hidden.
        updateFormatTints();
        updateFontButtons();
        updateLayout(background);
    }

    private void updateFormatTints() {
        // 更新样式图标颜色
        if (selectedFormats.contains(1)) {
            formatBold.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
        } else {
            formatBold.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
        }
        if (selectedFormats.contains(2)) {
            formatItalic.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
        } else {
            formatItalic.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
        }
        if (selectedFormats.contains(3)) {
            formatUnderline.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
        } else {
            formatUnderline.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
        }
        if (selectedFormats.contains(4)) {
            formatStrikethrough.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
        } else {
            formatStrikethrough.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
        }
        if (selectedFormats.contains(5)) {
            backgroundColor.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
        } else {
            backgroundColor.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
        }
    }

    /**
     * Format codes passed to onFormatToggled are 1 bold, 2 italic, 3 underline, 4 strikethrough
     * and 5 highlight; font sizes are 11, 15, 18 or 22.
     */
    public interface TextStyleListener {
        void onFontSizeChanged(int fontSize);

        void onBackgroundColorChanged(int color);

        void onFormatToggled(int format);

        void onTextColorChanged(int color);
    }

    /**
     * A text color tap is reported at once: the grid's data holds color ints, so the tapped item
     * is unboxed, highlighted and sent to the listener.
     */
    private void onTextColorSelected(BaseQuickAdapter adapter, View view, int position) {
        int color = (int) adapter.getData().get(position);
        textColorAdapter.setSelectedColor(color);
        if (listener != null) {
            listener.onTextColorChanged(color);
        }
    }

    private void onBackgroundColorSelected(BaseQuickAdapter adapter, View view, int position) {
        int color = (int) adapter.getData().get(position);
        backgroundColorAdapter.setSelectedColor(color);
        if (listener != null) {
            listener.onBackgroundColorChanged(color);
        }
    }

    /**
     * Each callback checks for null, so with no listener the popup still updates its own
     * selection.
     */
    public void setListener(TextStyleListener listener) {
        this.listener = listener;
    }
}
