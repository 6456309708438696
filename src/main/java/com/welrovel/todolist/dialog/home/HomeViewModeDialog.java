/*
 * Lets the user pick how a project is shown: list, board or card. The caller builds the dialog
 * with newInstance, which stores the project id and type in the fragment arguments, and registers
 * a ViewModeListener through setListener. When the view is created, ButterKnife binds the rows and
 * refreshModeViews reads the saved mode for the project to mark one row. A row click reports the
 * chosen mode constant to the listener and dismisses the dialog, except a board click on a project
 * whose type is not Project.TYPE_NORMAL, which only shows a toast. onResume sizes the window each
 * time the dialog comes back.
 */
package com.welrovel.todolist.dialog.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ProjectParameterAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.ViewModeConfig;

public class HomeViewModeDialog extends DialogFragment {

    /**
     * Bundle keys shared by newInstance and the two getters below; if they differ, the getters
     * fall back to their defaults.
     */
    private static final String PROJECT_ID_ARG = "projectId";
    private static final String PROJECT_TYPE_ARG = "projectType";

    @BindView(R.id.mode_list_layout)
    RelativeLayout modeListLayout;
    @BindView(R.id.mode_board_layout)
    RelativeLayout modeBoardLayout;
    @BindView(R.id.mode_card_layout)
    RelativeLayout modeCardLayout;
    @BindView(R.id.mode_list_tick)
    ImageView modeListTick;
    @BindView(R.id.mode_board_tick)
    ImageView modeBoardTick;
    @BindView(R.id.mode_card_tick)
    ImageView modeCardTick;
    @BindView(R.id.mode_board_desc)
    TextView modeBoardDesc;

    /**
     * Held only in this field and not in the arguments, so a dialog the system recreates has no
     * listener, and its row clicks just dismiss.
     */
    private ViewModeListener listener;

    public interface ViewModeListener {
        void onModeSelected(int mode);
    }

    /**
     * Arguments survive fragment recreation, which is why the id and type go in the Bundle rather
     * than in fields.
     */
    public static HomeViewModeDialog newInstance(long projectId, int projectType) {
        HomeViewModeDialog dialog = new HomeViewModeDialog();
        Bundle args = new Bundle();
        args.putLong(PROJECT_ID_ARG, projectId);
        args.putInt(PROJECT_TYPE_ARG, projectType);
        dialog.setArguments(args);
        return dialog;
    }

    private long getProjectId() {
        Bundle arguments = getArguments();
        // Returns 0 when the dialog was created without arguments or without this key.
        return arguments != null ? arguments.getLong(PROJECT_ID_ARG, 0) : 0;
    }

    private int getProjectType() {
        Bundle arguments = getArguments();
        // Defaults to 2 when no arguments or key are present; every board check compares this
        // value against Project.TYPE_NORMAL.
        return arguments != null ? arguments.getInt(PROJECT_TYPE_ARG, 2) : 2;
    }

    private void refreshModeViews() {
        // Every row is reset to the unselected look first, so exactly one row ends up highlighted
        // after the switch below.
        modeListLayout.setBackgroundResource(R.drawable.shape_bg_primary_light);
        modeBoardLayout.setBackgroundResource(R.drawable.shape_bg_primary_light);
        modeCardLayout.setBackgroundResource(R.drawable.shape_bg_primary_light);
        modeListTick.setVisibility(View.GONE);
        modeBoardTick.setVisibility(View.GONE);
        modeCardTick.setVisibility(View.GONE);

        // The stored mode is looked up by the id from the arguments, so a dialog built without
        // newInstance queries id 0.
        int currentMode = ProjectParameterAction.getViewMode(getProjectId());
        // Board mode (1) is only available for project type 0; fall back to list mode otherwise
        if (currentMode == ViewModeConfig.VIEW_MODE_BOARD && getProjectType() != Project.TYPE_NORMAL) {
            currentMode = 0;
        }
        // Any value other than the board and card constants, including an unrecognised stored
        // mode, highlights the list row.
        switch (currentMode) {
            case ViewModeConfig.VIEW_MODE_BOARD:
                modeBoardLayout.setBackgroundResource(R.drawable.shape_bg_primary_light_dark);
                modeBoardTick.setVisibility(View.VISIBLE);
                break;
            case ViewModeConfig.VIEW_MODE_CARD:
                modeCardLayout.setBackgroundResource(R.drawable.shape_bg_primary_light_dark);
                modeCardTick.setVisibility(View.VISIBLE);
                break;
            default:
                modeListLayout.setBackgroundResource(R.drawable.shape_bg_primary_light_dark);
                modeListTick.setVisibility(View.VISIBLE);
                break;
        }

        // The board row stays clickable when unsupported: it is dimmed to 0.6 alpha, and
        // modeBoardLayout() rejects the click with a toast.
        if (getProjectType() != Project.TYPE_NORMAL) {
            modeBoardDesc.setText(R.string.view_mode_not_support);
            modeBoardLayout.setAlpha(0.6f);
        } else {
            modeBoardDesc.setText(R.string.view_mode_board_desc);
            modeBoardLayout.setAlpha(0.85f);
        }
    }

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    public HomeViewModeDialog setListener(ViewModeListener listener) {
        this.listener = listener;
        return this;
    }
    @OnClick(R.id.mode_list_layout)
    void modeListLayout() {
        if (listener != null) {
            listener.onModeSelected(ViewModeConfig.VIEW_MODE_LIST);
        }
        dismiss();
    }
    /**
     * Leaves the dialog open and the listener uncalled when the project type is not normal,
     * matching the dimmed row drawn by refreshModeViews.
     */
    @OnClick(R.id.mode_board_layout)
    void modeBoardLayout() {
        if (getProjectType() != Project.TYPE_NORMAL) {
            ToastUtils.showShort(R.string.view_mode_not_support);
            return;
        }
        if (listener != null) {
            listener.onModeSelected(ViewModeConfig.VIEW_MODE_BOARD);
        }
        dismiss();
    }

    @OnClick(R.id.mode_card_layout)
    void modeCardLayout() {
        if (listener != null) {
            listener.onModeSelected(ViewModeConfig.VIEW_MODE_CARD);
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the no-title style to take effect.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_home_view_mode, container, false);
        // Binding has to come before refreshModeViews, which dereferences the bound fields.
        ButterKnife.bind(this, inflate);
        refreshModeViews();
        return inflate;
    }

    @Override
    public void onResume() {
        // 设置dialog宽度
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Width is a value from ScreenUtils less 30 dp from ConvertUtils; height wraps content so the dialog fits
        // its three rows.
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30f);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // setAttributes pushes the edited width and height back to the window.
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }
}
