/*
 * Lets the user pick a number from 2 to 365 on a cyclic wheel and, for VIP users, creates and
 * stores a date-type Project with that number. onCreateView fills and styles the wheel. confirm
 * checks VIP status, rejects a number that already has a project, builds and saves the project,
 * notifies the listener and dismisses. onResume sizes the window and lets a back press or an
 * outside touch close it.
 */
package com.welrovel.todolist.dialog.project;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.manager.VipUtils;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import skin.support.content.res.SkinCompatResources;

public class ProjectAddDateDialog extends DialogFragment {

    @BindView(R.id.num_choice)
    WheelView numChoice;

    private ProjectAddListener listener;

    public static ProjectAddDateDialog newInstance() {
        return new ProjectAddDateDialog();
    }

    public ProjectAddDateDialog setListener(ProjectAddListener listener) {
        this.listener = listener;
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        // A non-VIP user sees the tip and the dialog stays open; the cast requires the host
        // context to be an AppCompatActivity.
        if (!VipUtils.isVip()) {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_date_project_title), getString(R.string.vip_date_project_content));
            return;
        }
        // The item data are the Integer values put into the wheel in onCreateView.
        int num = (Integer) numChoice.getSelectedItemData();
        // Only one date project may exist per number; a duplicate shows a tip and leaves the
        // dialog open.
        if (ProjectRepository.findProjectByDate(num) != null) {
            ToastUtils.showShort(R.string.date_project_same_tip);
            return;
        }
        // The name string is formatted with num, and the icon URL joins the server base URL with a
        // fixed path.
        Project project = new Project(
                getString(R.string.date_project_name, num),
                AppConfig.getServerUrl(false) + "/images/icon/ic_project_date.png",
                num,
                Project.TYPE_DATE
        );
        ProjectRepository.addProject(project, true);
        if (listener != null) {
            // The listener receives the same Project instance that was passed to addProject.
            listener.onProjectAdded(project);
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_date_project, container, false);
        ButterKnife.bind(this, view);
        numChoice.setNormalItemTextColorRes(R.color.grey);
        numChoice.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.textColorBlack));
        numChoice.setTextSize(22.0F, true);
        numChoice.setVisibleItems(7);
        numChoice.setLineSpacing(20.0F, true);
        // 设置循环模式
        numChoice.setCyclic(true);
        // 添加数据
        List<Integer> data = new ArrayList<>();
        // Builds 364 values, where index i holds i + 2.
        for (int i = 2; i <= 365; i++) {
            data.add(i);
        }
        numChoice.setData(data);
        // Position 1 holds the value 3, so the wheel opens at 3.
        numChoice.setSelectedItemPosition(1);
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // For example, a 1080px screen at density 3 gives 1080 - 180 = 900px.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface ProjectAddListener {
        void onProjectAdded(Project project);
    }
}
