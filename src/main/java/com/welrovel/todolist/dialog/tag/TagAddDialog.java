/*
 * Creates a new tag or edits an existing one, letting the user set its name, color and optional
 * parent tag. Callers configure the dialog with setCallback, presetParentTag and setEditingTag
 * before showing it. onCreateView then binds the views, and initView fills them from editingTag,
 * parentTag and a starting color. The color popup and the parent-choice dialog write back into
 * selectedColor and parentTag, and confirm turns this state into a saved tag before handing it to
 * the callback. parentTag ends up as whatever the last of presetParentTag and setEditingTag set.
 */
package com.welrovel.todolist.dialog.tag;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import config.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.popup.ColorChoicePopup;
import com.welrovel.todolist.utils.DelayUtils;

import skin.support.content.res.SkinCompatResources;

public class TagAddDialog extends DialogFragment {

    @BindView(R.id.tag_name)
    EditText tagName;
    @BindView(R.id.tag_color)
    View tagColor;
    @BindView(R.id.parent_tag)
    TextView parentTagName;
    @BindView(R.id.btn_name_clear)
    ImageView btnNameClear;
    @BindView(R.id.parent_tag_arrow)
    ImageView parentTagArrow;
    @BindView(R.id.title)
    TextView title;

    /**
     * Null when creating. When editing, it is the object that confirm changes and passes to
     * updateTagWithChildren. After a successful create, it holds the newly saved tag.
     */
    private Tag editingTag;
    private Tag parentTag;
    private TagSaveCallback saveCallback;
    /**
     * This is the color shown on the dot and saved by confirm. A value of 0 is drawn as the theme
     * primary color but saved as 0.
     */
    private int selectedColor = 0;

    /**
     * 创建一个新的TagAddDialog实例
     * @return TagAddDialog实例
     */
    public static TagAddDialog newInstance() {
        return new TagAddDialog();
    }

    // 初始化标签颜色样式
    private void updateColorDrawable() {
        // 获取标签颜色背景圆点
        GradientDrawable gradientDrawable = new GradientDrawable();
        // 设置圆弧半径，大于标签的1/2长度即可
        gradientDrawable.setCornerRadius(ConvertUtils.dp2px(250));
        // For example, an edited tag whose stored color is 0 is drawn in colorPrimary, while
        // confirm still saves 0.
        gradientDrawable.setColor(selectedColor == 0 ? SkinCompatResources.getColor(getContext(), R.color.colorPrimary) : selectedColor);
        tagColor.setBackground(gradientDrawable);
    }

    /**
     * 刷新父标签显示
     */
    private void refreshParentTag() {
        // With a parent set, the arrow turns into a clear icon tinted with the primary color, and
        // tapping it clears the parent. Without a parent it shows a right arrow, and tapping it
        // does nothing.
        if (parentTag != null) {
            parentTagName.setText(parentTag.getTagName());
            parentTagArrow.setImageResource(R.mipmap.ic_clear);
            parentTagArrow.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.colorPrimary));
        } else {
            parentTagName.setText(R.string.not_specify);
            parentTagArrow.setImageResource(R.mipmap.ic_more_right);
            parentTagArrow.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.black));
        }
    }

    // 初始化
    private void initView() {
        refreshParentTag();
        // Editing fills the title, name and color, and places the cursor after the last character
        // of the name.
        if (editingTag != null) {
            title.setText(R.string.edit_tag);
            tagName.setText(editingTag.getTagName());
            tagName.setSelection(tagName.getText().length());
            selectedColor = editingTag.getColor();
        } else {
            // 随机获取标签颜色
            selectedColor = AppConfig.themeColors.get((int) (Math.random() * 42));
        }
        updateColorDrawable();

        // The watcher is added after the edited name is filled in, so that initial setText does
        // not trigger it. The clear button's first visibility therefore comes from the layout.
        tagName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a truly empty name hides the clear button; a name made of spaces keeps it
                // visible.
                if (TextUtils.isEmpty(s.toString())) {
                    btnNameClear.setVisibility(View.GONE);
                } else {
                    btnNameClear.setVisibility(View.VISIBLE);
                }
            }
        });

        // 延迟弹出输入法
        DelayUtils.postDelayed(this::focusTagName, 200);
    }

    /**
     * 聚焦标签名称输入框并显示输入法
     */
    private void focusTagName() {
        KeyboardUtils.showSoftInput(tagName);
    }

    /**
     * Does the same as focusTagName. setParentTag schedules it after a parent is chosen.
     */
    private void focusTagNameDelayed() {
        KeyboardUtils.showSoftInput(tagName);
    }

    /**
     * Receives the choice from TagChoiceParentDialog. parentTagLayout hid the keyboard before
     * opening that dialog, so the keyboard is shown again after 200 ms.
     */
    private void setParentTag(Tag tag) {
        this.parentTag = tag;
        refreshParentTag();
        DelayUtils.postDelayed(this::focusTagNameDelayed, 200);
    }

    private void setColor(int themeColor) {
        selectedColor = themeColor;
        updateColorDrawable();
    }

    /**
     * 设置保存回调
     * @param saveCallback 保存回调
     * @return TagAddDialog实例
     */
    public TagAddDialog setCallback(TagSaveCallback saveCallback) {
        this.saveCallback = saveCallback;
        return this;
    }

    /**
     * 预设父标签
     * @param parentTag 父标签
     * @return TagAddDialog实例
     */
    public TagAddDialog presetParentTag(Tag parentTag) {
        // Only stores the tag. The parent row is drawn from it in initView, so it must be called
        // before the view is created for the preset to appear.
        this.parentTag = parentTag;
        return this;
    }

    /**
     * 设置编辑标签
     * @param editingTag 编辑的标签
     * @return TagAddDialog实例
     */
    public TagAddDialog setEditingTag(Tag editingTag) {
        // Needs a non-null tag. Any preset parent is replaced by the tag found for the edited
        // tag's parent ID.
        this.editingTag = editingTag;
        parentTag = TagActions.findTagById(editingTag.getParentTagId());
        return this;
    }

    @OnClick(R.id.tag_color_layout)
    void tagColorLayout() {
        // The popup is anchored to the color dot. The picked color goes through setColor, which
        // stores it and redraws the dot.
        ColorChoicePopup colorChoicePopup = new ColorChoicePopup(getContext());
        colorChoicePopup.setOnColorSelectedListener(color -> setColor(color));
        colorChoicePopup.show(tagColor);
    }

    @OnClick(R.id.parent_tag_layout)
    void parentTagLayout() {
        // The keyboard is hidden before the child dialog opens. excludeTag is null when creating.
        // Using the child fragment manager ties that dialog to this one.
        KeyboardUtils.hideSoftInput(getDialog().getWindow());
        TagChoiceParentDialog.newInstance()
                .setExcludeTag(editingTag)
                .setOnTagSelectedListener(tag -> setParentTag(tag))
                .show(getChildFragmentManager(), "choiceParent");
    }

    @OnClick(R.id.parent_tag_arrow)
    void parentTagArrow() {
        if (parentTag != null) {
            parentTag = null;
            refreshParentTag();
        }
    }

    @OnClick(R.id.btn_name_clear)
    void btnNameClear() {
        tagName.setText("");
    }

    @OnClick(R.id.btn_close)
    void cancel() {
        dismissDialog();
    }

    @OnClick(R.id.btn_complete)
    void confirm() {
        // canAddTag receives true for a new tag and false for an edit. This check runs before the
        // name check, so a blocked user sees the tip even with an empty name. The top activity
        // must be an AppCompatActivity, or the cast throws.
        if (!TagActions.canAddTag(editingTag == null)) {
            VipUtils.showVipTip((AppCompatActivity) com.blankj.utilcode.util.ActivityUtils.getTopActivity(), getString(R.string.vip_tip_tag_title), getString(R.string.vip_tip_tag_content));
            return;
        }
        String tag = tagName.getText().toString();
        if (TextUtils.isEmpty(tag)) {
            ToastUtils.showShort(R.string.tag_empty_tip);
            return;
        }
        // For a new tag, parentTagId is set only when a parent was chosen; otherwise it keeps the
        // Tag default.
        if (editingTag == null) {
            editingTag = new Tag();
            editingTag.setTagName(tag);
            editingTag.setColor(selectedColor);
            if (parentTag != null) {
                editingTag.setParentTagId(parentTag.getTagId());
            }
            TagActions.saveNewTag(editingTag);
        } else {
            editingTag.setTagName(tag);
            editingTag.setColor(selectedColor);
            if (parentTag != null) {
                editingTag.setParentTagId(parentTag.getTagId());
            } else {
                // When editing without a parent, 0L is written explicitly, so clearing the parent
                // here removes the stored link. For example, editing a child tag and tapping the
                // clear arrow saves parentTagId 0.
                editingTag.setParentTagId(0L);
            }
            TagActions.updateTagWithChildren(editingTag);
        }
        // The callback is optional. It receives the same object that was just saved.
        if (saveCallback != null) {
            saveCallback.onTagSaved(editingTag);
        }
        dismissDialog();
    }

    private void dismissDialog() {
        // The keyboard is hidden through tagName before the dialog is dismissed.
        KeyboardUtils.hideSoftInput(tagName);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bind must run before initView, because initView reads every bound field.
        View view = inflater.inflate(R.layout.dialog_add_tag, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // For example, a 1080 px screen at density 3 gives 1080 − 90 = 990 px of width.
        params.width = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30));
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    /**
     * 标签保存回调
     */
    public interface TagSaveCallback {
        /**
         * 标签保存回调
         * @param tag 保存的标签
         */
        void onTagSaved(Tag tag);
    }
}
