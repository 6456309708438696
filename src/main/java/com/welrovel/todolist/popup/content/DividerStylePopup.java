/*
 * Shows a small non-focusable popup where the user picks a divider color from a six-column grid
 * and then one of three divider styles. The grid opens on the stored divider color and its
 * selection changes only locally as colors are tapped. Tapping a style button passes the currently
 * selected color to the listener's matching callback and closes the popup, so the color and the
 * style arrive together in one call.
 */
package com.welrovel.todolist.popup.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.ColorAdapter;
import com.welrovel.todolist.database.action.ConfigSettingContentAction;
import com.welrovel.todolist.manager.TextStyleConfig;

public class DividerStylePopup {

    private PopupWindow popupWindow;
    private ViewGroup contentView;
    private DividerStylePopup.DividerStyleListener listener;
    private Context context;

    @BindView(R.id.color_list)
    RecyclerView colorList;
    // 分隔线颜色
    private ColorAdapter colorAdapter;

    public DividerStylePopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_divider_style, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable, so the window underneath keeps input focus; the transparent background
        // with outside-touchable lets a touch outside close the popup.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        ButterKnife.bind(this, contentView);

        colorList.setLayoutManager(new GridLayoutManager(context, 6));
        colorAdapter = new ColorAdapter(TextStyleConfig.textColors);
        colorList.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(this::onColorSelected);

        // A stored value of 0 is treated as no color chosen yet and falls back to black, so the
        // grid always gets a selection.
        int dividerColor = ConfigSettingContentAction.getDividerColor();
        if (dividerColor == 0) {
            dividerColor = Color.BLACK;
        }
        colorAdapter.setSelectedColor(dividerColor);
    }

    /**
     * Only moves the grid highlight; nothing reaches the listener until a style button is tapped.
     * The adapter's data holds the color ints, so the item is unboxed to an int.
     */
    private void onColorSelected(BaseQuickAdapter adapter, View view, int position) {
        int color = (int) adapter.getData().get(position);
        colorAdapter.setSelectedColor(color);
    }

    @OnClick(R.id.divider_dotted)
    void dividerDotted() {
        if (listener != null) {
            listener.onDottedStyle(colorAdapter.getSelectedColor());
        }
        dismiss();
    }

    @OnClick(R.id.divider_point)
    void dividerPoint() {
        if (listener != null) {
            listener.onPointStyle(colorAdapter.getSelectedColor());
        }
        dismiss();
    }

    @OnClick(R.id.divider_solid)
    void dividerSolid() {
        if (listener != null) {
            listener.onSolidStyle(colorAdapter.getSelectedColor());
        }
        dismiss();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(DividerStylePopup.DividerStyleListener listener) {
        this.listener = listener;
    }

    /**
     * Places the popup above the anchor. The offset lifts it by its own height plus the anchor's
     * height from the default drop-down position under the anchor.
     */
    public void showAbove(View anchorView) {
        // Dismissing first lets a repeat call show the popup again at the new anchor and height.
        if (isShowing()) {
            dismiss();
        }
        // Measuring with zero specs (UNSPECIFIED) yields the content's natural height before the
        // window has laid it out.
        contentView.measure(0,0);
        // For a 120px popup over a 40px anchor the offset is -160, so the popup's bottom edge
        // lands on the anchor's top edge.
        int i = -contentView.getMeasuredHeight() - anchorView.getHeight();
        popupWindow.showAsDropDown(anchorView, 0, i);
    }

    public interface DividerStyleListener {
        void onDottedStyle(int color);

        void onPointStyle(int color);

        void onSolidStyle(int color);
    }
}
