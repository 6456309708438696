/*
 * Binds a text block to a YimuText field in a simpler layout with no multi-select mode. convert
 * sets the hint on the first row, spaces quote runs, attaches a focus listener and sets
 * focusability from the adapter's editable flag. The focus listener shares focusedContent and
 * editText on ContentEditorAdapter, and on blur it copies the field's spans into the TextContent
 * so style edits are kept.
 */
package com.welrovel.todolist.adapter.content.text;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.TextContent;
import com.welrovel.todolist.view.lithtnote.YimuText;

public class RichTextProvider extends TextContentProvider {

    @Override
    public void convert(@NonNull BaseViewHolder helper, @NonNull BaseContent item) {
        super.convert(helper, item);
        TextContent textContent = (TextContent) item;
        // 文本内容输入框
        YimuText textView = (YimuText) helper.findView(R.id.text_content);
        // 设置内容提示
        if (helper.getLayoutPosition() == 0) {
            // The hint is set at position 0 whatever the item count. Auto-focus plus editable
            // gives the hint with the grey keyword.
            if (((ContentEditorAdapter) getAdapter()).isAutoFocus() && ((ContentEditorAdapter) getAdapter()).isEditable()) {
                String text = context.getString(R.string.input_desc_or_choice_module_tip);

                // 创建一个 SpannableString，并设置点击事件
                SpannableString ss = new SpannableString(text);

                String target = context.getString(R.string.choice_module_keyword);
                // 获取目标文本的起始索引
                int start = text.indexOf(target);
                // A keyword missing from the hint gives -1, and the hint is then used without
                // spans.
                if (start >= 0) {
                    int end = start + target.length();

                    // 设置点击事件
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                        }
                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 设置文本颜色
                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.grey)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setHint(ss);
            } else {
                textView.setHint(R.string.input_desc_tip);
            }
        }
        // The first line of a quote run gets 4dp above and the last gets 4dp below, so a single
        // quote line gets both.
        if (textContent.isQuote()) {
            helper.setVisible(R.id.quote_text, true);
            int topMargin = 0;
            int bottomMargin = 0;
            if (isPreviousNotQuote(helper.getLayoutPosition())) {
                topMargin = ConvertUtils.dp2px(4);
            }
            if (isNextNotQuote(helper.getLayoutPosition())) {
                bottomMargin = ConvertUtils.dp2px(4);
            }
            // 设置边距
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) helper.findView(R.id.quote_text).getLayoutParams();
            layoutParams.topMargin = topMargin;
            layoutParams.bottomMargin = bottomMargin;
            helper.findView(R.id.quote_text).setLayoutParams(layoutParams);
        }
        // A new listener is attached on each bind, which replaces the one from the holder's
        // previous item.
        textView.setOnFocusChangeListener((view, hasFocus) -> {
            onTextFocusChanged(textContent, textView, view, hasFocus);
        });

        // Editable rows can take focus with touch. Otherwise the text is neither clickable nor
        // focusable, and no click handler is set here.
        if (((ContentEditorAdapter) getAdapter()).isEditable()) {
            helper.findView(R.id.check_box).setFocusable(true);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            textView.setOnClickListener(null);
        } else {
            helper.findView(R.id.check_box).setFocusable(false);
            textView.setClickable(false);
            textView.setFocusable(false);
            textView.setFocusableInTouchMode(false);
        }
    }

    /**
     * 文本聚焦改变
     *
     * @param textContent 文本
     * @param textView    输入框
     * @param view        输入框view
     * @param hasFocus    是否聚焦
     */
    private void onTextFocusChanged(TextContent textContent, YimuText textView, View view, boolean hasFocus) {
        ContentEditorAdapter adapter = (ContentEditorAdapter) getAdapter();
        if (hasFocus) {
            // 获取焦点
            adapter.focusedContent = textContent;
            // onTextSelected fires only when no field was tracked before, that is, on the change
            // from nothing focused to a focused field.
            if (adapter.editText == null && adapter.selectionListener != null) {
                adapter.selectionListener.onTextSelected(textView);
            }
            adapter.editText = textView;
        } else {
            // 保存改变的富文本样式
            textContent.setSpanList(textView.getSpanList());
            // onDismiss is sent only if a field was tracked and a listener exists. Clearing
            // editText then lets the next focus gain be reported.
            if (adapter.editText != null && adapter.selectionListener != null) {
                adapter.selectionListener.onDismiss();
            }
            adapter.editText = null;
        }

    }

    @Override
    public int getItemViewType() {
        // Reports the same TYPE_TEXT view type as the plain provider.
        return BaseContent.TYPE_TEXT;
    }

    @Override
    public int getLayoutId() {
        // The simple layout has the text_content field, quote bar and check_box that convert uses.
        return R.layout.item_text_content_simple;
    }
}
