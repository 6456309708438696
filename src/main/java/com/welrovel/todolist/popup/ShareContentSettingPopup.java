/*
 * A tick-list popup where each row flips one ShareConfigAction flag: time, content, full content,
 * tag or address. Every click handler flips its flag, redraws all ticks through updateTicks and
 * then calls the optional ContentChangeListener. The ticks always come from the stored flags, not
 * from state held here. hideContentLayouts removes both content rows, and updateTicks keeps them
 * hidden because it only shows them while the content row is still visible. The window opens above
 * its anchor instead of below it.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ShareConfigAction;

public class ShareContentSettingPopup {

    private PopupWindow popupWindow;

    private ViewGroup contentView;

    private Context context;

    private View anchorView;
    @BindView(R.id.show_time_tick)
    ImageView showTimeTick;
    @BindView(R.id.show_content_tick)
    ImageView showContentTick;
    @BindView(R.id.show_tag_tick)
    ImageView showTagTick;
    @BindView(R.id.show_address_tick)
    ImageView showAddressTick;
    @BindView(R.id.show_full_content_tick)
    ImageView showFullContentTick;
    @BindView(R.id.show_full_content_layout)
    RelativeLayout showFullContentLayout;
    @BindView(R.id.show_content_layout)
    RelativeLayout showContentLayout;

    /**
     * Optional. While it is null, a click only updates the stored flag and the ticks.
     */
    private ContentChangeListener changeListener;

    public ShareContentSettingPopup(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_share_content_setting, null);
        ButterKnife.bind(this, contentView);
        // 初始化PopupWindow
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable, so the window does not take key focus from the screen beneath it, while
        // outside touches still close it.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // Must run after the bind, since it writes every tick view.
        updateTicks();
    }

    private void updateTicks() {
        if (ShareConfigAction.isShowTime()) {
            showTimeTick.setVisibility(View.VISIBLE);
        } else {
            showTimeTick.setVisibility(View.GONE);
        }
        // The content row's own visibility is checked first. Once hideContentLayouts has hidden
        // that row, the content tick and the whole full-content row stay gone whatever
        // isShowContent returns. With content on and the row visible, the full-content row appears
        // beneath it.
        if (showContentLayout.getVisibility() == View.VISIBLE && ShareConfigAction.isShowContent()) {
            showContentTick.setVisibility(View.VISIBLE);
            showFullContentLayout.setVisibility(View.VISIBLE);
        } else {
            showContentTick.setVisibility(View.GONE);
            showFullContentLayout.setVisibility(View.GONE);
        }
        // This tick follows its flag even while its row is hidden.
        if (ShareConfigAction.isShowFullContent()) {
            showFullContentTick.setVisibility(View.VISIBLE);
        } else {
            showFullContentTick.setVisibility(View.GONE);
        }
        if (ShareConfigAction.isShowAddress()) {
            showAddressTick.setVisibility(View.VISIBLE);
        } else {
            showAddressTick.setVisibility(View.GONE);
        }
        if (ShareConfigAction.isShowTag()) {
            showTagTick.setVisibility(View.VISIBLE);
        } else {
            showTagTick.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Changes visibility only, not the stored flags. Later updateTicks calls keep both rows hidden
     * through the showContentLayout check.
     */
    public void hideContentLayouts() {
        showContentLayout.setVisibility(View.GONE);
        showFullContentLayout.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setChangeListener(ContentChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void showAsDropDown(View view) {
        if (isShowing()) {
            dismiss();
        }
        // measure(0, 0) passes UNSPECIFIED specs, which gives the content's natural height before
        // the window is shown.
        contentView.measure(0, 0);
        // The y offset lifts the window by its own height plus the anchor's height, so its bottom
        // meets the anchor's top. For example, with an anchor 120 px tall and content 300 px tall,
        // yoff is -420, and the window that would start at the anchor's bottom now starts 300 px
        // above the anchor's top.
        popupWindow.showAsDropDown(view, 0, -1 * contentView.getMeasuredHeight() - view.getHeight());
    }

    @OnClick(R.id.show_full_content_layout)
    void showFullContentLayout() {
        // Every handler follows this order: flip the stored flag, redraw from storage, then notify
        // the listener.
        ShareConfigAction.setShowFullContent(!ShareConfigAction.isShowFullContent());
        updateTicks();
        if (changeListener != null) {
            changeListener.update();
        }
    }

    @OnClick(R.id.show_content_layout)
    void showContentLayout() {
        // Turning content off also hides the full-content row through updateTicks, but the
        // full-content flag itself keeps its value.
        ShareConfigAction.setShowContent(!ShareConfigAction.isShowContent());
        updateTicks();
        if (changeListener != null) {
            changeListener.update();
        }
    }

    @OnClick(R.id.show_time_layout)
    void showTimeLayout() {
        ShareConfigAction.setShowTime(!ShareConfigAction.isShowTime());
        updateTicks();
        if (changeListener != null) {
            changeListener.update();
        }
    }

    @OnClick(R.id.show_tag_layout)
    void showTagLayout() {
        ShareConfigAction.setShowTag(!ShareConfigAction.isShowTag());
        updateTicks();
        if (changeListener != null) {
            changeListener.update();
        }
    }

    @OnClick(R.id.show_address_layout)
    void showAddressLayout() {
        ShareConfigAction.setShowAddress(!ShareConfigAction.isShowAddress());
        updateTicks();
        if (changeListener != null) {
            changeListener.update();
        }
    }

    /**
     * Called after each flag change, right after the ticks are redrawn.
     */
    public interface ContentChangeListener {
        void update();
    }

}
