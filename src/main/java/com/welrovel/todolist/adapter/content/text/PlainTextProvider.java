/*
 * Binds one text block of the content editor list to a YimuText field and keeps its UI in step
 * with state shared on ContentEditorAdapter: the selecting flag, selectedTexts, focusedContent and
 * editText. Each convert sets the hint, quote margins, multi-select look and editability, then
 * attaches fresh focus and click listeners. Focus changes record the focused content and save the
 * field's spans back into the TextContent. Clicking the edit icon starts multi-select mode, later
 * clicks toggle items in and out of it, and each change is reported to the adapter's
 * actionListener. When the adapter is not editable, tapping the text shows or hides the edit icon.
 */
package com.welrovel.todolist.adapter.content.text;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.TextContent;
import com.welrovel.todolist.view.lithtnote.YimuText;

import java.lang.reflect.Field;

import skin.support.content.res.SkinCompatResources;

public class PlainTextProvider extends TextContentProvider {

    @Override
    public void convert(@NonNull BaseViewHolder helper, @NonNull BaseContent item) {
        // The base provider's binding runs before the text-specific settings below.
        super.convert(helper, item);
        // The cast holds because this provider reports TYPE_TEXT, so it is handed text items.
        TextContent textContent = (TextContent) item;
        // 文本内容输入框
        YimuText textView = (YimuText) helper.findView(R.id.text_content);
        // 设置内容提示
        if (helper.getLayoutPosition() == 0 && getAdapter().getItemCount() == 1) {
            // The hint is set only when this row is the sole item at position 0. Auto-focus plus
            // editable gives the longer hint with a highlighted keyword, and any other case gives
            // the plain description hint.
            if (((ContentEditorAdapter) getAdapter()).isAutoFocus() && ((ContentEditorAdapter) getAdapter()).isEditable()) {
                String text = context.getString(R.string.input_desc_or_choice_module_tip);

                // 创建一个 SpannableString，并设置点击事件
                SpannableString ss = new SpannableString(text);

                String target = context.getString(R.string.choice_module_keyword);
                // 获取目标文本的起始索引
                int start = text.indexOf(target);
                // indexOf returns -1 when the keyword does not occur in the hint, and the hint is
                // then shown without spans.
                if (start >= 0) {
                    // The end is exclusive. A keyword of length 4 found at index 5 gives end 9, so
                    // characters 5 to 8 are spanned.
                    int end = start + target.length();

                    // 设置点击事件
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                        }
                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 设置文本颜色
                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.grey)),
                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setHint(ss);
            } else {
                textView.setHint(R.string.input_desc_tip);
            }
        }
        // The holder is recycled, and the old listener still holds the previous item's content.
        // Clearing it first stops the cursor and focusability changes below from firing it.
        textView.setOnFocusChangeListener(null);
        if (textContent.isQuote()) {
            helper.setVisible(R.id.quote_text, true);

            // Both margins start at 0 on every bind, so a recycled holder does not keep old
            // values. The first line of a quote run gets 6dp on top and the last gets 8dp below. A
            // single quote line gets both.
            int topMargin = 0;
            int bottomMargin = 0;
            if (isPreviousNotQuote(helper.getLayoutPosition())) {
                topMargin = ConvertUtils.dp2px(6);
            }
            if (isNextNotQuote(helper.getLayoutPosition())) {
                bottomMargin = ConvertUtils.dp2px(8);
            }
            // 设置边距
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) helper.findView(R.id.quote_text).getLayoutParams();
            layoutParams.topMargin = topMargin;
            layoutParams.bottomMargin = bottomMargin;
            helper.findView(R.id.quote_text).setLayoutParams(layoutParams);
        }
        // 设置是否允许编辑
        if (((ContentEditorAdapter) getAdapter()).selecting) {
            // In multi-select mode the field is read-only with no cursor. The edit icon becomes a
            // check box that shows whether this content is in selectedTexts.
            textView.setCursorVisible(false);
            setTextEditable(textView, false);
            helper.setVisible(R.id.text_edit, true);
            if (((ContentEditorAdapter) getAdapter()).selectedTexts.contains(textContent)) {
                helper.setImageResource(R.id.text_edit, R.mipmap.ic_check);
                ((ImageView) helper.findView(R.id.text_edit)).setImageTintList(null);
                // A selected row also gets the tinted primary background. An unselected row is
                // reset to transparent.
                helper.findView(R.id.total_layout).setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryAlpha10));
            } else {
                helper.setImageResource(R.id.text_edit, R.mipmap.ic_not_check);
                ((ImageView) helper.findView(R.id.text_edit)).setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.black));
                helper.findView(R.id.total_layout).setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            // In normal mode editing is restored, the icon is hidden and reset to the edit image,
            // and any selection highlight is cleared.
            textView.setCursorVisible(true);
            setTextEditable(textView, true);
            helper.setVisible(R.id.text_edit, false);
            helper.setImageResource(R.id.text_edit, R.mipmap.ic_text_edit);
            helper.findView(R.id.total_layout).setBackgroundColor(Color.TRANSPARENT);
        }
        // The listener is attached only after the state above is set, so those changes do not
        // trigger it.
        textView.setOnFocusChangeListener((view, hasFocus) -> {
            onTextFocusChanged(helper, textContent, textView, view, hasFocus);
        });
        helper.findView(R.id.text_edit).setOnClickListener(view -> {
            onEditIconClick(textContent, helper, view);
        });
        // When editable and selecting, the text can't take focus and a tap toggles its selection.
        // When editable but not selecting, it is focusable with no click handler. When not
        // editable, a tap toggles the edit icon.
        if (((ContentEditorAdapter) getAdapter()).isEditable()) {
            if (((ContentEditorAdapter) getAdapter()).selecting) {
                helper.findView(R.id.check_box).setFocusable(false);
                textView.setFocusable(false);
                textView.setOnClickListener(view -> {
                    onTextClick(textContent, helper, view);
                });
            } else {
                helper.findView(R.id.check_box).setFocusable(true);
                textView.setFocusable(true);
                textView.setFocusableInTouchMode(true);
                textView.setOnClickListener(null);
            }
        } else {
            helper.findView(R.id.check_box).setFocusable(false);
            textView.setClickable(false);
            textView.setFocusable(false);
            textView.setFocusableInTouchMode(false);
            textView.setOnClickListener(view -> {
                onCheckBoxClick(helper, view);
            });
        }

    }

    /**
     * 文本聚焦改变
     *
     * @param helper      item
     * @param textContent 文本
     * @param textView    输入框
     * @param view        输入框view
     * @param hasFocus    是否聚焦
     */
    private void onTextFocusChanged(BaseViewHolder helper, TextContent textContent,
                                    YimuText textView, View view, boolean hasFocus) {
        // editText marks which field holds focus. selectionListener.onTextSelected fires only on
        // the change from no tracked field to a focused one.
        ContentEditorAdapter adapter = (ContentEditorAdapter) getAdapter();
        if (hasFocus) {
            // 获取焦点
            if (!((ContentEditorAdapter) getAdapter()).selecting) {
                // The edit icon is shown only for the focused row, and only outside multi-select
                // mode, where the icon already serves as the check box.
                helper.setVisible(R.id.text_edit, true);
                helper.findView(R.id.text_edit).setClickable(true);
            }
            adapter.focusedContent = textContent;
            if (adapter.editText == null && adapter.selectionListener != null) {
                adapter.selectionListener.onTextSelected(textView);
            }
            adapter.editText = textView;
        } else {
            // 失去焦点
            if (!((ContentEditorAdapter) getAdapter()).selecting) {
                helper.setVisible(R.id.text_edit, false);
                helper.findView(R.id.text_edit).setClickable(false);
            }
            // 保存改变的富文本样式
            textContent.setSpanList(textView.getSpanList());
            if (adapter.editText != null) {
                adapter.selectionListener.onDismiss();
            }
            // Clearing editText lets the next focus gain report onTextSelected again.
            adapter.editText = null;

        }

    }

    /**
     * 编辑按钮点击：未处于多选模式时进入多选模式，否则切换选中状态
     *
     * @param textContent 文本
     * @param helper      item holder
     * @param view        view
     */
    private void onEditIconClick(TextContent textContent, BaseViewHolder helper, View view) {
        // The first click enters multi-select mode with this content as the only selection.
        // refreshTextItems then rebinds the rows so they show check icons.
        if (!((ContentEditorAdapter) getAdapter()).selecting) {
            ((ContentEditorAdapter) getAdapter()).selecting = true;
            ((ContentEditorAdapter) getAdapter()).selectedTexts.clear();
            // The row position is stored on the content when it is selected.
            textContent.setPosition(helper.getLayoutPosition());
            ((ContentEditorAdapter) getAdapter()).selectedTexts.add(textContent);
            ((ContentEditorAdapter) getAdapter()).refreshTextItems();
            if (((ContentEditorAdapter) getAdapter()).actionListener != null) {
                ((ContentEditorAdapter) getAdapter()).actionListener.onSelectionStarted();
            }
        } else {
            // Once already in multi-select mode, the icon acts as this row's check box.
            toggleItemSelection(textContent, helper);
        }
    }

    /**
     * 文本点击
     *
     * @param textContent 文本内容
     * @param helper      item holder
     * @param view        view
     */
    private void onTextClick(TextContent textContent, BaseViewHolder helper, View view) {
        toggleItemSelection(textContent, helper);
    }

    /**
     * Removing the last selected content leaves multi-select mode and rebinds all text rows. Any
     * other add or remove rebinds only this row and reports onSelectionChanged.
     */
    private void toggleItemSelection(TextContent textContent, BaseViewHolder helper) {
        // 选中item
        if (((ContentEditorAdapter) getAdapter()).selectedTexts.contains(textContent)) {
            ((ContentEditorAdapter) getAdapter()).selectedTexts.remove(textContent);
            // Empty means the selection just ended, so onSelectionCleared is sent instead of
            // onSelectionChanged.
            if (((ContentEditorAdapter) getAdapter()).selectedTexts.size() == 0) {
                ((ContentEditorAdapter) getAdapter()).selecting = false;
                if (((ContentEditorAdapter) getAdapter()).actionListener != null) {
                    ((ContentEditorAdapter) getAdapter()).actionListener.onSelectionCleared();
                }
                ((ContentEditorAdapter) getAdapter()).refreshTextItems();
            } else {
                getAdapter().notifyItemChanged(helper.getLayoutPosition());
                if (((ContentEditorAdapter) getAdapter()).actionListener != null) {
                    ((ContentEditorAdapter) getAdapter()).actionListener.onSelectionChanged();
                }
            }
        } else {
            // The position is recorded at add time, as in onEditIconClick.
            textContent.setPosition(helper.getLayoutPosition());
            ((ContentEditorAdapter) getAdapter()).selectedTexts.add(textContent);
            getAdapter().notifyItemChanged(helper.getLayoutPosition());
            if (((ContentEditorAdapter) getAdapter()).actionListener != null) {
                ((ContentEditorAdapter) getAdapter()).actionListener.onSelectionChanged();
            }
        }
    }

    /**
     * 不可编辑时点击文本，切换编辑按钮的显示
     */
    private static void onCheckBoxClick(BaseViewHolder helper, View view) {
        // Used only when the adapter is not editable, where each tap on the text flips the edit
        // icon. Its tint is cleared whenever it is shown.
        if (helper.findView(R.id.text_edit).getVisibility() == View.VISIBLE) {
            helper.setVisible(R.id.text_edit, false);
            helper.findView(R.id.text_edit).setClickable(false);
        } else {
            ((ImageView) helper.findView(R.id.text_edit)).setImageTintList(null);
            helper.setVisible(R.id.text_edit, true);
            helper.findView(R.id.text_edit).setClickable(true);
        }
    }

    /**
     * Reads TextView's private mEditor field by reflection and sets its insertion and selection
     * controller flags to false, so no cursor handles or selection handles appear. Any reflection
     * failure is caught and printed, and the field then behaves as before.
     */
    private void disableTextSelectionControllers(EditText editText) {
        try {
            // 获取 Editor 对象
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);

            // 关闭 Editor 的 mInsertionControllerEnabled 和 mSelectionControllerEnabled
            Class<?> editorClass = Class.forName("android.widget.Editor");
            Field insertionControllerField = editorClass.getDeclaredField("mInsertionControllerEnabled");
            insertionControllerField.setAccessible(true);
            insertionControllerField.set(editor, false);

            Field selectionControllerField = editorClass.getDeclaredField("mSelectionControllerEnabled");
            selectionControllerField.setAccessible(true);
            selectionControllerField.set(editor, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setTextEditable(EditText textView, boolean editable) {
        // A null field is ignored.
        if (textView == null) return;

        try {
            if (editable) {
                // 允许编辑，恢复默认的触摸监听器
                textView.setOnTouchListener(null);
                textView.setOnLongClickListener(null);
            } else {
                // 禁用编辑：按下时关闭插入和选择控制器
                textView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        disableTextSelectionControllers(textView);
                    }
                    // Returning false leaves the touch unconsumed, so the normal click handling
                    // still runs, including the selection toggle set in convert.
                    return false;
                });
                textView.setOnLongClickListener(null);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }


    @Override
    public int getItemViewType() {
        // Items of this type are sent to this provider.
        return BaseContent.TYPE_TEXT;
    }

    @Override
    public int getLayoutId() {
        // This layout holds the text_content field, quote bar, edit icon, check_box and
        // total_layout that convert looks up.
        return R.layout.item_text_content;
    }
}
