/*
 * Shows a drop-down for choosing how the home list is displayed and reports the choice through
 * ModeListener. showAt refreshes the tick marks and the board row's enabled look for the given
 * mode and project before showing. Each row tap closes the popup and passes the chosen mode
 * constant to the listener.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.ViewModeConfig;

public class HomeViewModePopup {

    private final PopupWindow popupWindow;

    private ModeListener listener;

    /**
     * Set on every showAt call and read by modeBoard; it holds its initial true only until the
     * first showAt.
     */
    private boolean boardSupported = true;

    @BindView(R.id.mode_list_tick)
    ImageView modeListTick;
    @BindView(R.id.mode_board_tick)
    ImageView modeBoardTick;
    @BindView(R.id.mode_timeline_tick)
    ImageView modeTimelineTick;
    @BindView(R.id.mode_board)
    LinearLayout modeBoard;

    /**
     * Unlike the other popups here, this one is focusable, so it takes focus while shown. Because
     * it has a transparent background and outside touches are enabled, a tap outside closes it.
     */
    public HomeViewModePopup(Context context) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_home_view_mode, null);
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(ModeListener listener) {
        this.listener = listener;
    }

    /**
     * 展示下拉菜单
     *
     * @param anchor  锚点控件
     * @param current 当前视图模式
     * @param project 所在清单（用于判断是否支持看板）
     */
    public void showAt(View anchor, int current, Project project) {
        // The board mode is offered only for a normal project. A null project, for example, gives
        // false and dims the row to 40% opacity. The row stays clickable so modeBoard can say why
        // it is unavailable.
        boardSupported = project != null && project.getProjectType() == Project.TYPE_NORMAL;
        modeBoard.setAlpha(boardSupported ? 1.0f : 0.4f);
        // Card mode has no row of its own, so it shows as a tick on the list row.
        modeListTick.setVisibility(current == ViewModeConfig.VIEW_MODE_LIST || current == ViewModeConfig.VIEW_MODE_CARD
                ? View.VISIBLE : View.INVISIBLE);
        modeBoardTick.setVisibility(current == ViewModeConfig.VIEW_MODE_BOARD ? View.VISIBLE : View.INVISIBLE);
        modeTimelineTick.setVisibility(current == ViewModeConfig.VIEW_MODE_TIMELINE ? View.VISIBLE : View.INVISIBLE);
        // showAsDropDown does nothing on a window that is already showing, so without this close a
        // second showAt would leave the popup at the old anchor.
        dismiss();
        // The offsets move the popup 125dp left and 10dp up from its default spot just below the
        // anchor.
        popupWindow.showAsDropDown(anchor, -SizeUtils.dp2px(125f), -SizeUtils.dp2px(10f));
    }

    @OnClick(R.id.mode_list)
    void modeList() {
        selectMode(ViewModeConfig.VIEW_MODE_LIST);
    }

    @OnClick(R.id.mode_board)
    void modeBoard() {
        // Tapping the board row when it is unsupported only shows a toast; the popup stays open
        // and no mode is reported.
        if (!boardSupported) {
            ToastUtils.showShort(R.string.view_mode_board_not_support);
            return;
        }
        selectMode(ViewModeConfig.VIEW_MODE_BOARD);
    }

    @OnClick(R.id.mode_timeline)
    void modeTimeline() {
        selectMode(ViewModeConfig.VIEW_MODE_TIMELINE);
    }

    private void selectMode(int mode) {
        // Closes before notifying, so the listener sees the popup already gone. With no listener
        // set, the tap just closes it.
        dismiss();
        if (listener != null) {
            listener.onModeSelected(mode);
        }
    }

    public interface ModeListener {
        void onModeSelected(int viewMode);
    }
}
