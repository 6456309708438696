/*
 * Shows a list of strings for picking either one value or several, using CommonChoiceAdapter
 * inside a MaxHeightRecyclerView. Callers configure it with chained setters before showing it, and
 * onCreateView reads those fields once to set up the adapter. An item selection reported by the
 * adapter goes to onSingleConfirm with confirmClick false and leaves the dialog open. The confirm
 * button reports the final choice with confirmClick true and dismisses. Cancel dismisses and then
 * calls the listener's cancel.
 */
package com.welrovel.todolist.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.CommonChoiceAdapter;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class CommonChoiceDialog extends BaseDialog {

    @BindView(R.id.data_list)
    MaxHeightRecyclerView dataList;
    @BindView(R.id.cancel_btn)
    TextView cancelBtn;

    private OnChoiceListener listener;

    /**
     * These fields are all set by the chained setters, not the arguments bundle, and are read only
     * in onCreateView. Changes made after the view is built have no effect.
     */
    private List<String> items;
    private String singleValue;
    private List<String> multiValues;
    /**
     * True after setSingleData and false after setMultiData. A true value selects the
     * single-choice branch in onCreateView and in confirmBtn.
     */
    private boolean multiSelect;
    private boolean checkable;
    private String cancelText;

    private CommonChoiceAdapter adapter;

    private void dismissDialog() {
        dismiss();
    }

    public static CommonChoiceDialog newInstance() {
        return new CommonChoiceDialog();
    }

    public CommonChoiceDialog setListener(OnChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    public CommonChoiceDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /**
     * existData is the preselected value. A later setMultiData call overwrites items and sets
     * multiSelect to false, so whichever setter runs last decides the mode.
     */
    public CommonChoiceDialog setSingleData(List<String> items, String existData) {
        this.items = items;
        this.singleValue = existData;
        this.multiSelect = true;
        return this;
    }

    public CommonChoiceDialog setMultiData(List<String> items, List<String> existData) {
        this.items = items;
        this.multiValues = existData;
        this.multiSelect = false;
        return this;
    }

    public CommonChoiceDialog setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_choice, container, false);
        ButterKnife.bind(this, view);
        // Keeps the layout's own cancel label when cancelText is null or empty.
        if (!TextUtils.isEmpty(cancelText))
            cancelBtn.setText(cancelText);
        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with an empty list. It receives items through setNewInstance only
        // after the choice mode and preselection are set.
        adapter = new CommonChoiceAdapter(new ArrayList<>());
        adapter.setClosable(checkable);
        // Every selection the adapter reports is sent out immediately as a non-confirm single
        // result.
        adapter.setListener(s -> notifySingleSelected(s));
        // When multiSelect is true, the adapter is put in single-choice mode and gets the one
        // preselected value. Otherwise it gets the preselected list.
        if (multiSelect) {
            adapter.setSingleChoice(true);
            adapter.addChoice(singleValue);
        } else {
            adapter.setSingleChoice(false);
            adapter.setChoices(multiValues);
        }
        adapter.setNewInstance(items);
        dataList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // The dialog is neither cancelable nor closed by an outside touch, so closing goes through
        // cancelBtn or confirmBtn.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        super.onResume();
    }

    private void notifySingleSelected(String value) {
        if (listener != null) {
            listener.onSingleConfirm(value, false);
        }
    }

    @OnClick(R.id.cancel_btn)
    void cancelBtn() {
        // Dismisses before notifying the listener, the reverse of the order in confirmBtn.
        dismissDialog();
        if (listener != null) {
            listener.cancel();
        }
    }

    @OnClick(R.id.confirm_btn)
    void confirmBtn() {
        if (listener != null) {
            if (multiSelect) {
                // Reports only the adapter's first choice. If the adapter holds no choice, it
                // falls back to the value given to setSingleData. Example: with "B" preselected
                // and an empty choice list, "B" is sent.
                if (adapter.getChoices().size() > 0) {
                    listener.onSingleConfirm(adapter.getChoices().get(0), true);
                } else {
                    listener.onSingleConfirm(singleValue, true);
                }
            } else {
                // Passes the list exactly as returned by adapter.getChoices().
                listener.onMultiConfirm(adapter.getChoices(), true);
            }
        }
        // Runs even with no listener, so confirm always closes the dialog.
        dismissDialog();
    }

    public interface OnChoiceListener {
        // 单选确认
        void onSingleConfirm(String data, boolean confirmClick);
        // 多选确认
        void onMultiConfirm(List<String> data, boolean confirmClick);
        // 取消
        void cancel();
    }
}
