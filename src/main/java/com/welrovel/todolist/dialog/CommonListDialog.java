package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.r0_2;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.p0_2;
import com.blankj.utilcode.util.s_2;
import com.chad.library.adapter.base.r_2;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.DialogListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog showing a list of strings. Tapping an item reports its position and closes the dialog.
 */
public class CommonListDialog extends DialogFragment {

    @BindView(R.id.data_list)
    RecyclerView dataList;

    private OnItemSelectListener listener;

    private DialogListAdapter adapter;
    List<String> items;

    /**
     * The items go into the arguments under "content", so they survive recreation. The listener
     * does not and must be set again.
     */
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
        // getArguments() is non-null only when created through newInstance. A missing key gives a
        // null list, which is passed on to the adapter.
        items = bundle.getStringArrayList("content");
        A0(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @r0_2
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_list, container, false);
        ButterKnife.bind(this, view);
        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DialogListAdapter(items);
        dataList.setAdapter(adapter);
        // The lambda's adapter and view1 parameters hide the field and local of the same name.
        // Only position is used.
        adapter.l2((adapter, view1, position) -> onItemClick(adapter, view1, position));
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = p0().getWindow().getAttributes();
        // The width is the value from p0_2.g() minus 60 dp from s_2.w.
        params.width = p0_2.g() - s_2.w(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p0().getWindow().setAttributes(params);
        p0().setCancelable(true);
        p0().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    private void onItemClick(r_2 adapter, View view, int position) {
        if (listener != null) {
            // The position refers to the original list order, and the dialog closes after every
            // selection.
            listener.onItemSelected(position);
        }
        m0();
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

}
