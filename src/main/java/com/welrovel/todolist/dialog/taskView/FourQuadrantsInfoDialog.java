/*
 * Shows the four quadrant settings, keyed 3, 2, 1 and 0, with each one shown as a title and a
 * summary line read through FourQuadrantsAction.findOrCreateQuadrant. onCreateView binds the views
 * and fills every row through refreshAll. Tapping a row opens FourQuadrantsEditDialog for that
 * key, with a callback that redraws only that row. Restoring defaults reinitialises the stored
 * quadrants and redraws all four. buildInfoText joins a quadrant's levels, projects, dates and
 * tags into one '&'-separated line, and completing posts a FourQuadrantsRefreshEvent on the
 * default EventBus before dismissing, while closing only dismisses.
 */
package com.welrovel.todolist.dialog.taskView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.FourQuadrantsAction;
import com.welrovel.todolist.database.entity.FourQuadrants;
import com.welrovel.todolist.entity.TimeFilter;

import event.FourQuadrantsRefreshEvent;

public class FourQuadrantsInfoDialog extends DialogFragment {

    /**
     * The eight TextViews below are filled by ButterKnife.bind in onCreateView, so they are null
     * before that call; each title and info pair belongs to one quadrant key.
     */
    @BindView(R.id.high_title)
    TextView highTitle;
    @BindView(R.id.high_info)
    TextView highInfo;

    @BindView(R.id.middle_title)
    TextView middleTitle;
    @BindView(R.id.middle_info)
    TextView middleInfo;

    @BindView(R.id.low_title)
    TextView lowTitle;
    @BindView(R.id.low_info)
    TextView lowInfo;

    @BindView(R.id.no_title)
    TextView noTitle;
    @BindView(R.id.no_info)
    TextView noInfo;
    private Gson gson;

    public static FourQuadrantsInfoDialog newInstance() {
        return new FourQuadrantsInfoDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog itself is created, for STYLE_NO_TITLE and
        // the style resource to take effect.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_four_quadrants_info, container, false);
        // Binding has to come before refreshAll, which writes straight into the bound TextViews.
        ButterKnife.bind(this, view);
        gson = new Gson();

        refreshAll();

        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is the screen width less 30 converted by ConvertUtils.dp2px. With a 1080 px screen and 30
        // converting to 90 px, the dialog is 990 px wide.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back presses and touches outside both dismiss the dialog without posting the
        // FourQuadrantsRefreshEvent that btnComplete posts.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @OnClick(R.id.high_layout)
    void highLayout() {
        // The child fragment manager ties the edit dialog to this one; its completion listener
        // redraws only the row for the key it edited, so the other three rows are not re-read.
        FourQuadrantsEditDialog.newInstance(3)
                .setCompleteListener(this::refreshHighQuadrant)
                .show(getChildFragmentManager(),"high_layout");
    }

    @OnClick(R.id.middle_layout)
    void middleLayout() {
        FourQuadrantsEditDialog.newInstance(2)
                .setCompleteListener(this::refreshMiddleQuadrant)
                .show(getChildFragmentManager(),"middle_layout");
    }

    @OnClick(R.id.low_layout)
    void lowLayout() {
        FourQuadrantsEditDialog.newInstance(1)
                .setCompleteListener(this::refreshLowQuadrant)
                .show(getChildFragmentManager(),"low_layout");
    }

    @OnClick(R.id.no_layout)
    void noLayout() {
        FourQuadrantsEditDialog.newInstance(0)
                .setCompleteListener(this::refreshNoQuadrant)
                .show(getChildFragmentManager(),"no_layout");
    }

    @OnClick(R.id.restore_setting)
    void restoreSetting() {
        // 将四象限设置重置为默认值
        FourQuadrantsAction.initDefaultQuadrants();
        // The rows are re-read after the reset so they show the stored defaults; no refresh event
        // goes out until btnComplete.
        refreshAll();
    }

    @OnClick(R.id.btn_close)
    void btnClose() {
        dismiss();
    }

    @OnClick(R.id.btn_complete)
    void btnComplete() {
        // The event is posted once per tap of complete, whether or not any quadrant was edited or
        // reset.
        org.greenrobot.eventbus.EventBus.getDefault().post(new FourQuadrantsRefreshEvent());
        dismiss();
    }

    /**
     * Each key is looked up separately and getName is called on the result directly, so
     * findOrCreateQuadrant is expected to return a record for every key from 0 to 3.
     */
    private void refreshAll() {
        FourQuadrants high = FourQuadrantsAction.findOrCreateQuadrant(3);
        FourQuadrants middle = FourQuadrantsAction.findOrCreateQuadrant(2);
        FourQuadrants low = FourQuadrantsAction.findOrCreateQuadrant(1);
        FourQuadrants no = FourQuadrantsAction.findOrCreateQuadrant(0);

        highTitle.setText(high.getName());
        middleTitle.setText(middle.getName());
        lowTitle.setText(low.getName());
        noTitle.setText(no.getName());

        highInfo.setText(buildInfoText(high));
        middleInfo.setText(buildInfoText(middle));
        lowInfo.setText(buildInfoText(low));
        noInfo.setText(buildInfoText(no));
    }

    /**
     * Each single-row refresh repeats refreshAll's steps for one key, which keeps an edit to one
     * quadrant from re-querying the other three.
     */
    private void refreshHighQuadrant() {
        FourQuadrants high = FourQuadrantsAction.findOrCreateQuadrant(3);
        highTitle.setText(high.getName());
        highInfo.setText(buildInfoText(high));
    }

    private void refreshMiddleQuadrant() {
        FourQuadrants middle = FourQuadrantsAction.findOrCreateQuadrant(2);
        middleTitle.setText(middle.getName());
        middleInfo.setText(buildInfoText(middle));
    }

    private void refreshLowQuadrant() {
        FourQuadrants low = FourQuadrantsAction.findOrCreateQuadrant(1);
        lowTitle.setText(low.getName());
        lowInfo.setText(buildInfoText(low));
    }

    private void refreshNoQuadrant() {
        FourQuadrants no = FourQuadrantsAction.findOrCreateQuadrant(0);
        noTitle.setText(no.getName());
        noInfo.setText(buildInfoText(no));
    }

    /**
     * Appends every recognised item followed by '&' in the order levels, projects, dates, tags,
     * then drops the last character; for levels [3, 1] and one tag named Home the builder holds
     * level_high text, '&', level_low text, '&', 'Home&' and returns it without the final '&'.
     */
    private String buildInfoText(FourQuadrants quadrant) {
        StringBuilder infoBuilder = new StringBuilder();

        // 优先级列表
        if (quadrant.getLevelList() != null && quadrant.getLevelList().size() > 0) {
            for (Integer level : quadrant.getLevelList()) {
                // Only levels 0 to 3 produce a label; any other value adds nothing, not even a
                // separator.
                if (level == 3) {
                    infoBuilder.append(getString(R.string.level_high));
                    infoBuilder.append("&");
                } else if (level == 2) {
                    infoBuilder.append(getString(R.string.level_middle));
                    infoBuilder.append("&");
                } else if (level == 1) {
                    infoBuilder.append(getString(R.string.level_low));
                    infoBuilder.append("&");
                } else if (level == 0) {
                    infoBuilder.append(getString(R.string.level_no));
                    infoBuilder.append("&");
                }
            }
        }

        // 项目列表
        if (quadrant.getProjectList() != null && quadrant.getProjectList().size() > 0) {
            for (Long projectId : quadrant.getProjectList()) {
                // Every project id adds an entry, using whatever getProjectName returns for it.
                String projectName = ProjectRepository.getProjectName(projectId);
                infoBuilder.append(projectName);
                infoBuilder.append("&");
            }
        }

        // 日期列表
        if (quadrant.getDateList() != null && quadrant.getDateList().size() > 0) {
            for (String date : quadrant.getDateList()) {
                // Each date entry is a JSON string turned into a TimeFilter; entries for which
                // fromJson gives null add nothing.
                TimeFilter timeFilter = TimeFilter.fromJson(date);
                if (timeFilter != null) {
                    infoBuilder.append(timeFilter.getName());
                    infoBuilder.append("&");
                }
            }
        }

        // 标签列表
        if (quadrant.getTagList() != null && quadrant.getTagList().size() > 0) {
            for (Long tagId : quadrant.getTagList()) {
                // Tag ids that are absent from the name map or map to an empty name add nothing.
                String tagName = TagActions.getTagNameMap().get(tagId);
                if (!TextUtils.isEmpty(tagName)) {
                    infoBuilder.append(tagName);
                    infoBuilder.append("&");
                }
            }
        }
        // Cutting one character removes the '&' left by the last item; when nothing was appended
        // the method returns null, so the info view gets no text.
        if (!TextUtils.isEmpty(infoBuilder)) {
            return infoBuilder.substring(0, infoBuilder.length() - 1);
        }
        return null;
    }
}
