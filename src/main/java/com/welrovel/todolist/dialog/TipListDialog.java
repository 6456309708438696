/*
 * Shows a read-only list of tips in a titleless dialog 40 dp narrower than the screen. show stores
 * the list and hands the dialog to the fragment manager. onCreateView then copies that list into a
 * new TipAdapter, so edits to the caller's list after the view exists do not reach the screen.
 * Confirm, back or a tap outside close it.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.TipAdapter;
import com.welrovel.todolist.entity.Tip;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示列表弹窗：逐条显示标题与说明（例如各品牌手机的设置路径），只读，点确定关闭。
 */
public class TipListDialog extends BaseDialog {

    @BindView(R.id.tip_list)
    RecyclerView tipList;

    /**
     * Kept in the field only, since Tip is not parcelable; a dialog recreated by the system
     * shows an empty list.
     */
    private List<Tip> tips = new ArrayList<>();

    /**
     * Shows the given tips over the activity.
     */
    public void show(FragmentActivity activity, List<Tip> tips) {
        // A null list becomes an empty one, so onCreateView always has a list to copy.
        this.tips = tips == null ? new ArrayList<>() : tips;
        show(activity.getSupportFragmentManager(), "tip_list");
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tip_list, container, false);
        ButterKnife.bind(this, view);
        tipList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The tips field must be set before this runs, which show ensures; the copy detaches the
        // adapter from the caller's list.
        tipList.setAdapter(new TipAdapter(new ArrayList<>(tips)));
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // 40 dp instead of the usual 60 dp leaves more width for tip text; on a 1080 px screen at
        // density 3 the window is 1080 − 120 = 960 px.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(40);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }
}
