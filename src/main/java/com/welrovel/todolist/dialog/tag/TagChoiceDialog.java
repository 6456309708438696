/*
 * Lets the user choose tags. A top list holds the tags passed in, a bottom list holds the other
 * root tags, and typing into the search field swaps the bottom area for a list of matches or a row
 * that creates the typed tag. newInstance marks every passed tag as checked, initViews builds the
 * three adapters, and the class's own TextWatcher methods drive the search. confirm reports the
 * checked tags from all three adapters through the callback, while the close button reports the
 * passed list instead.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.TagSelectAdapter;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.manager.VipUtils;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class TagChoiceDialog extends BaseDialog implements TextWatcher {

    @BindView(R.id.search_layout)
    EditText inputTag;
    @BindView(R.id.create_tag_layout)
    LinearLayout createTagLayout;
    @BindView(R.id.create_tag)
    TextView createTag;
    @BindView(R.id.match_layout)
    LinearLayout matchLayout;
    @BindView(R.id.match_list)
    RecyclerView matchList;
    @BindView(R.id.tag_layout)
    LinearLayout tagLayout;
    @BindView(R.id.check_tag_list)
    RecyclerView checkTagRecycler;
    @BindView(R.id.tag_list)
    RecyclerView tagRecycler;

    private TagSelectAdapter checkedAdapter;
    private TagSelectAdapter tagAdapter;
    private TagSelectAdapter matchAdapter;

    /**
     * The list given to newInstance. selectedTags refers to this same list, so tags created in
     * createTag are appended here too.
     */
    private List<Tag> checkedTags;
    private List<Tag> selectedTags;
    /**
     * Root tags from getOtherRootTags(0L), minus the passed tags. The returned list is changed in
     * place.
     */
    private List<Tag> unselectedTags;


    private TagChoiceCallback callback;

    /**
     * Needs a non-null list. Every tag in it has its check flag set to true.
     */
    public static TagChoiceDialog newInstance(List<Tag> checkedTags) {
        TagChoiceDialog tagChoiceDialog = new TagChoiceDialog();
        tagChoiceDialog.setCheckedTags(checkedTags);
        return tagChoiceDialog;
    }

    /**
     * An empty or null result shows the create row with the keyword and returns a new empty list,
     * so the match adapter never receives null.
     */
    private List<Tag> searchTags(String keyword) {
        List<Tag> tags = TagActions.searchUserTags(keyword);
        if (tags != null && tags.size() > 0) {
            createTagLayout.setVisibility(View.GONE);
        } else {
            createTagLayout.setVisibility(View.VISIBLE);
            createTag.setText(MyApplication.getInstance().getString(R.string.create_tag, keyword));
            tags = new ArrayList<>();
        }
        return tags;
    }

    private void initViews() {
        // 1. 已选中的标签（顶部）
        selectedTags = checkedTags;
        checkedAdapter = new TagSelectAdapter(new ArrayList<>());
        checkedAdapter.setShowChildren(true);
        checkedAdapter.setExcludeTags(checkedTags);
        checkedAdapter.setNewInstance(selectedTags);

        // 2. 未选中的其他标签（底部）
        // 获取根标签
        List<Tag> all = TagActions.getOtherRootTags(0L);
        // 未选择的标签
        unselectedTags = all;
        // 移除已选中的标签
        unselectedTags.removeAll(checkedTags);
        // The removeAll above matches by Tag.equals, so only passed tags that equal one of the
        // returned root tags are taken out.
        tagAdapter = new TagSelectAdapter(new ArrayList<>());
        tagAdapter.setShowChildren(true);
        tagAdapter.setExcludeTags(checkedTags);
        tagAdapter.setNewInstance(unselectedTags);

        checkTagRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        tagRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        tagRecycler.setNestedScrollingEnabled(false);
        checkTagRecycler.setAdapter(checkedAdapter);
        // An empty passed list hides the top list. createTag makes it visible again.
        if (checkedAdapter.getItemCount() == 0) {
            checkTagRecycler.setVisibility(View.GONE);
        }
        tagRecycler.setAdapter(tagAdapter);

        // Starts empty. Every non-empty text change replaces its data with fresh search results.
        matchAdapter = new TagSelectAdapter(new ArrayList<>());
        matchList.setLayoutManager(new LinearLayoutManager(getContext()));
        matchList.setAdapter(matchAdapter);

        // Registered last, because onTextChanged uses matchAdapter, which is created just above.
        inputTag.addTextChangedListener(this);
    }

    private void setCheckedTags(List<Tag> checkedTags) {
        for (Tag tag : checkedTags) {
            tag.setCheck(true);
        }
        this.checkedTags = checkedTags;
    }

    public TagChoiceDialog setCallback(TagChoiceCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every change with text runs a new search and replaces the match data. confirm therefore
        // sees only the checks among the latest results.
        if (!TextUtils.isEmpty(s)) {
            tagLayout.setVisibility(View.GONE);
            matchLayout.setVisibility(View.VISIBLE);
            matchAdapter.setNewInstance(searchTags(s.toString()));
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            matchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @OnClick(R.id.btn_clear)
    void btnClear() {
        inputTag.setText("");
    }

    @OnClick(R.id.create_tag)
    void createTag() {
        // Checked as a new tag. getContext() must be an AppCompatActivity for the cast.
        if (!TagActions.canAddTag(true)) {
            VipUtils.showVipTip((AppCompatActivity) getContext(), getString(R.string.vip_tip_tag_title), getString(R.string.vip_tip_tag_content));
            return;
        }
        // The typed text becomes the tag name. The result is marked checked and appended to the
        // top list.
        Tag tag = TagActions.getOrCreateTag(inputTag.getText().toString());
        tag.setCheck(true);
        selectedTags.add(tag);
        checkTagRecycler.setVisibility(View.VISIBLE);
        tagLayout.setVisibility(View.VISIBLE);
        matchLayout.setVisibility(View.GONE);
        // Clearing the input fires onTextChanged with empty text, which sets the same visibility
        // as the lines above.
        inputTag.setText("");
        // 刷新顶部已选标签的显示
        checkedAdapter.notifyDataSetChanged();
    }

    /**
     * Reports checkedTags as it stands, including any tags appended by createTag, whatever checks
     * the lists currently show.
     */
    @OnClick(R.id.btn_close)
    void cancel() {
        if (callback != null) {
            callback.onTagsChosen(checkedTags);
        }
        dismissDialog();
    }

    @OnClick(R.id.btn_complete)
    void confirm() {
        // Collects the top list's selection, then the bottom list's, then the checked items of the
        // latest matches. If no callback is set, the dialog only closes.
        if (callback != null) {
            List<Tag> tags = new ArrayList<>();
            tags.addAll(checkedAdapter.getSelectedTags());
            tags.addAll(tagAdapter.getSelectedTags());
            for (Tag tag : matchAdapter.getData()) {
                if (tag.isCheck()) {
                    tags.add(tag);
                }
            }
            callback.onTagsChosen(tags);
        }
        dismissDialog();
    }

    private void dismissDialog() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the fragment builds its dialog, so the no-title style and theme apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tag_choice, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Same sizing as the other dialogs: screen width minus 30 dp, with height wrapping the
        // lists.
        params.width = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30));
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    /**
     * 标签选择监听
     */
    public interface TagChoiceCallback {
        /**
         * 标签选择完成
         * @param chosenTags 标签列表
         */
        void onTagsChosen(List<Tag> chosenTags);
    }
}
