/*
 * Shows a list of strings, reports the position of the tapped item, then closes. newInstance
 * places the list in the arguments under "content" and onCreate reads it back. onCreateView hands
 * the list to DialogListAdapter in a vertical RecyclerView. Item clicks from the adapter go to
 * onItemClick, which notifies the listener if one is set and then dismisses. onResume sizes the
 * window and lets back or an outside touch close it without a selection.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.DialogListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonListDialog extends DialogFragment {

    @BindView(R.id.data_list)
    RecyclerView dataList;

    private OnItemSelectListener listener;

    private DialogListAdapter adapter;
    /**
     * Read from the arguments in onCreate and given to the adapter. A position reported to the
     * listener is an index into this list.
     */
    List<String> items;

    public static CommonListDialog newInstance(ArrayList<String> items) {
        CommonListDialog dialog = new CommonListDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("content", items);
        dialog.setArguments(bundle);
        return dialog;
    }

    public CommonListDialog setListener(OnItemSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires creation through newInstance. Without arguments, getArguments() is null and
        // this line throws.
        items = bundle.getStringArrayList("content");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_list, container, false);
        ButterKnife.bind(this, view);
        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DialogListAdapter(items);
        dataList.setAdapter(adapter);
        // The lambda's parameters shadow the adapter field and the outer view. The lambda only
        // forwards to onItemClick.
        adapter.setOnItemClickListener((adapter, view1, position) -> onItemClick(adapter, view1, position));
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is the value from ScreenUtils.getScreenWidth() minus 60 dp from ConvertUtils.dp2px.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back or an outside touch closes the dialog without calling onItemSelected.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (listener != null) {
            // Only the position is passed. For example, tapping the second row of
            // ["Edit","Delete"] sends 1, and the caller maps it back to its own list.
            listener.onItemSelected(position);
        }
        // Dismisses whether or not a listener is set.
        dismiss();
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

}
