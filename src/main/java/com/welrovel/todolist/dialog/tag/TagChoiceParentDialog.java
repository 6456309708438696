/*
 * Shows a dialog that lists root tags from TagActions and narrows them as the user types. It hands
 * the tapped tag to an OnTagSelectedListener and then closes. Callers build it with newInstance()
 * and chain setOnTagSelectedListener() and setExcludeTag() before showing it. onCreateView binds
 * views with ButterKnife and calls initViews(), which fills the adapter and registers this dialog
 * as the search box's TextWatcher. After that, each text change replaces the adapter's data with a
 * fresh query that also leaves out excludeTag.
 */
package com.welrovel.todolist.dialog.tag;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.tag.TagChoiceParentAdapter;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.entity.Tag;

import java.util.List;

public class TagChoiceParentDialog extends DialogFragment implements TextWatcher {

    @BindView(R.id.tag_list)
    RecyclerView tagRecycler;
    @BindView(R.id.search_layout)
    EditText inputTag;

    /**
     * Created in initViews() before the text watcher is registered, so onTextChanged finds it set
     * once typing starts.
     */
    private TagChoiceParentAdapter adapter;
    /**
     * May be null; without it, tapping a list item does nothing and the dialog stays open.
     */
    private OnTagSelectedListener listener;
    /**
     * Matched with Tag's equals() when removed from each list; null means nothing is excluded.
     */
    private Tag excludeTag;

    public static TagChoiceParentDialog newInstance() {
        return new TagChoiceParentDialog();
    }

    /**
     * Returns this so setup calls can be chained after newInstance().
     */
    public TagChoiceParentDialog setOnTagSelectedListener(OnTagSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The excluded tag is removed from the list in initViews() and whenever the search text
     * changes, so it must be set before the view is created.
     */
    public TagChoiceParentDialog setExcludeTag(Tag tag) {
        this.excludeTag = tag;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate.
        super.onCreate(savedInstanceState);
        // 对话框样式
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment places the returned view in the dialog
        // itself.
        View view = inflater.inflate(R.layout.dialog_tag_choice_parent, container, false);
        // Binding must come before initViews(), which reads tagRecycler and inputTag.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onResume() {
        // Sizing happens here rather than in onCreateView because the dialog window and its
        // attributes must already exist; the width leaves a 30-unit margin off the value from
        // ScreenUtils.getScreenWidth().
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // dp2px turns 30 dp into pixels, so on a 1080-px-wide screen at density 3 the width is
        // 1080 - 90 = 990 px.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    private void initViews() {
        // 获取根标签列表，排除当前选中的标签
        List<Tag> rootTags = TagActions.getRootTags();
        // The null check guards only the removal; a null list still goes on to the adapter.
        if (excludeTag != null && rootTags != null) {
            // remove(Object) drops only the first element equal to excludeTag.
            rootTags.remove(excludeTag);
        }
        adapter = new TagChoiceParentAdapter(rootTags);
        tagRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        tagRecycler.setNestedScrollingEnabled(false);
        tagRecycler.setAdapter(adapter);
        // The watcher is added last, so no query can reach the adapter before it exists.
        adapter.setOnItemClickListener(this::onItemClick);
        inputTag.addTextChangedListener(this);
    }

    /**
     * Reads the tag from the adapter's current data, so after a search the position indexes the
     * filtered list.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (listener != null) {
            listener.onTagSelected((Tag) adapter.getData().get(position));
            dismissDialog();
        }
    }

    @OnClick(R.id.btn_clear)
    void btnClear() {
        // Setting empty text fires onTextChanged, which reloads the full root list.
        inputTag.setText("");
    }

    @OnClick(R.id.btn_close)
    void cancel() {
        dismissDialog();
    }

    private void dismissDialog() {
        dismiss();
    }

    /**
     * Left empty; only onTextChanged reacts to typing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the search box reloads the full root list from the database. Both the search
        // results and that reload leave out excludeTag.
        List<Tag> tags;
        if (!TextUtils.isEmpty(s)) {
            String input = s.toString();
            // Non-empty text is passed to searchRootTags as typed, without trimming.
            tags = TagActions.searchRootTags(input);
        } else {
            tags = TagActions.getRootTags();
        }
        if (excludeTag != null && tags != null) {
            tags.remove(excludeTag);
        }
        // setNewInstance replaces the whole list rather than merging, so item positions restart
        // from 0.
        adapter.setNewInstance(tags);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Receives the tapped tag; it is called before the dialog dismisses itself.
     */
    public interface OnTagSelectedListener {
        void onTagSelected(Tag tag);
    }
}
