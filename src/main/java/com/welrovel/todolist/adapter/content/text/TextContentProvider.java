/*
 * Binds each plain-text row of the content editor list (plain, checkbox, bullet, numbered or
 * quoted) and handles its editing gestures. Enter splits the row at the cursor. Backspace at the
 * start first strips one piece of formatting and otherwise merges the row into the row above or
 * removes it. Paste can rebuild several copied rows. Each edit updates the TextContent model and
 * the adapter's data, records an undo step when the ContentManager has history enabled, and
 * notifies the changed rows so convert rebinds them. The pendingSelection field carries a cursor
 * offset from an edit to the next convert call, which uses it once; later focus and list work runs
 * after short DelayUtils delays.
 */
package com.welrovel.todolist.adapter.content.text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;
import com.welrovel.todolist.entity.ContentHistory;
import com.welrovel.todolist.entity.ContentHistoryStep;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.BaseFileContent;
import com.welrovel.todolist.entity.content.adapter.DividerContent;
import com.welrovel.todolist.entity.content.adapter.ImageContent;
import com.welrovel.todolist.entity.content.adapter.MarkdownContent;
import com.welrovel.todolist.entity.content.adapter.TextContent;
import com.welrovel.todolist.entity.span.ContentSpan;
import com.welrovel.todolist.manager.task.ContentManager;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.view.MyEditText;
import com.welrovel.todolist.view.lithtnote.YimuText;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class TextContentProvider extends BaseItemProvider<BaseContent> {

    private static final boolean DEBUG = false;
    private static final int SELECT_FULL_TEXT_ID = 66112;
    /**
     * Cursor offset for the next convert call; -1 means put the cursor at the end of the text.
     * convert resets it to -1 after use, so it applies to whichever row binds first after it is
     * set.
     */
    private int pendingSelection = -1;

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Removes the action mode callback left on a reused view before the selection helper binds a
     * new one.
     */
    private void clearSelectionCallback(YimuText editText, TextContent textContent) {
        editText.setCustomSelectionActionModeCallback(null);
    }

    /**
     * 得到下一行是引用块
     *
     * @param position 当前位置
     */
    public boolean isNextQuote(int position) {
        // At the second-to-last position this returns false without reading the next item.
        if (position == getAdapter().getItemCount() - 2) {
            return false;
        }
        // A neighbour that is not a TextContent never counts as a quote.
        BaseContent baseContent = getAdapter().getItem(position + 1);
        if (baseContent instanceof TextContent) {
            return ((TextContent) baseContent).isQuote();
        }
        return false;
    }

    /**
     * 得到上一行不是引用块
     *
     * @param position 当前位置
     */
    public boolean isPreviousNotQuote(int position) {
        // Position 0 has no row above, so it counts as not following a quote.
        if (position == 0) {
            return true;
        }
        BaseContent baseContent = getAdapter().getItem(position - 1);
        if (baseContent instanceof TextContent) {
            return !((TextContent) baseContent).isQuote();
        }
        return true;
    }

    /**
     * 得到上一行是引用块
     *
     * @param position 当前位置
     */
    public boolean isPreviousQuote(int position) {
        if (position == 0) {
            return false;
        }
        BaseContent baseContent = getAdapter().getItem(position - 1);
        if (baseContent instanceof TextContent) {
            return ((TextContent) baseContent).isQuote();
        }
        return false;
    }

    /**
     * 得到下一行不是引用块
     *
     * @param position 当前位置
     */
    public boolean isNextNotQuote(int position) {
        // Any row at or past the last position counts as having no following quote, so getItem is
        // never asked for an index past the end.
        if (position >= getAdapter().getItemCount() - 1) {
            return true;
        }
        BaseContent baseContent = getAdapter().getItem(position + 1);
        if (baseContent instanceof TextContent) {
            return !((TextContent) baseContent).isQuote();
        }
        return true;
    }


    /**
     * Rebinds one text row from its model: hint, spans and search highlight, editor wiring,
     * cursor, alignment, indentation, edit callbacks and the list marker. It runs again after
     * every notifyItemChanged or notifyItemRangeChanged issued by the edit handlers below.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseContent data) {
        final TextContent textContent = (TextContent) data;
        final BaseViewHolder holder = helper;
        // The row's list position changes whenever rows are inserted or removed, so it is stored
        // on the model again on every bind.
        textContent.setPosition(helper.getLayoutPosition());
        YimuText editText = helper.findView(R.id.text_content);

        // The input hint shows only when the list holds a single plain row. Once a second row
        // exists, binding row 1 also clears the hint on row 0, which may not be rebound itself.
        if (getAdapter().getItemCount() == 1 && textContent.getTextType() == TextContent.TYPE_NONE) {
            editText.setHint(R.string.input_desc_tip);
        } else {
            editText.setHint(null);
            if (helper.getLayoutPosition() == 1 && getAdapter().getItem(0) instanceof TextContent && getAdapter().getViewByPosition(0, R.id.text_content) != null) {
                ((YimuText) getAdapter().getViewByPosition(0, R.id.text_content)).setHint(null);
            }
        }

        // recordHistory is off only while the saved spans and search highlights are applied to the
        // editor, so these changes made by the code are not recorded as typing.
        editText.recordHistory = false;
        editText.setSpanList(textContent.getSpanList());
        String keyword = ((ContentEditorAdapter) getAdapter()).getKeyword();
        if (!TextUtils.isEmpty(keyword)) {
            editText.highlightSearch(keyword);
        } else {
            editText.clearSearchHighlights();
        }
        editText.recordHistory = true;
        editText.setTextContent(textContent);
        editText.setContentManager(((ContentEditorAdapter) getAdapter()).getContentManager());
        editText.setFastContentManager(((ContentEditorAdapter) getAdapter()).getFastContentManager());
        editText.setAddContentAdapter((ContentEditorAdapter) getAdapter());

        // The previous callback is removed first. When a selection helper exists it binds its own
        // hooks; otherwise every selection hook is cleared, so a reused view keeps none from its
        // last row.
        clearSelectionCallback(editText, textContent);

        ContentManager contentManager = ((ContentEditorAdapter) getAdapter()).getContentManager();
        if (contentManager != null && contentManager.getSelectionHelper() != null) {
            contentManager.getSelectionHelper().bind(textContent, editText);
        } else {
            editText.setCustomSelectionActionModeCallback(null);
            editText.setOnSelectAllInterceptor(null);
            editText.setSpanTouchCallback(null);
            editText.clearHighlightRange();
        }

        // Uses the one-shot cursor offset. For example, after a merge that set it to 4, the cursor
        // lands after the fourth character and the field goes back to -1; with no offset pending,
        // the cursor goes to the end.
        if (pendingSelection == -1) {
            editText.setSelection(editText.length());
        } else {
            editText.setSelection(pendingSelection);
            pendingSelection = -1;
        }

        // An align value other than these three leaves the current gravity as it was.
        if (textContent.getAlign() == TextContent.ALIGN_LEFT) {
            editText.setGravity(Gravity.START);
        } else if (textContent.getAlign() == TextContent.ALIGN_CENTER) {
            editText.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (textContent.getAlign() == TextContent.ALIGN_RIGHT) {
            editText.setGravity(Gravity.END);
        }
        // Quoted rows drop the left padding on the text and the marker layout and shift the quote
        // bar by indent instead; for example, indent 2 sets leftMargin to 2 *
        // INDENT_UNIT_DISTANCE.
        if (textContent.isQuote()) {
            RelativeLayout relativeLayout = holder.findView(R.id.sign_layout);
            editText.setPadding(0, editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingBottom());
            relativeLayout.setPadding(0, relativeLayout.getPaddingTop(), relativeLayout.getPaddingRight(), relativeLayout.getPaddingBottom());

            View quoteText = holder.findView(R.id.quote_text);
            RelativeLayout.LayoutParams quoteTextLayoutParams = (RelativeLayout.LayoutParams) quoteText.getLayoutParams();
            if (textContent.getIndent() != 0) {
                quoteTextLayoutParams.leftMargin = textContent.getIndent() * TextContent.INDENT_UNIT_DISTANCE;
            } else {
                quoteTextLayoutParams.leftMargin = 0;
            }
            quoteText.setLayoutParams(quoteTextLayoutParams);
        } else {
            // Plain rows indent the text itself. List rows indent the marker layout, so the
            // checkbox, bullet or number moves together with the text.
            if (textContent.getTextType() == TextContent.TYPE_NONE) {
                if (textContent.getIndent() != 0) {
                    editText.setPadding(textContent.getIndent() * TextContent.INDENT_UNIT_DISTANCE, editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingBottom());
                } else {
                    editText.setPadding(0, editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingBottom());
                }
            } else {
                editText.setPadding(0, editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingBottom());
                RelativeLayout relativeLayout = holder.findView(R.id.sign_layout);
                if (textContent.getIndent() != 0) {
                    relativeLayout.setPadding(textContent.getIndent() * TextContent.INDENT_UNIT_DISTANCE, relativeLayout.getPaddingTop(), relativeLayout.getPaddingRight(), relativeLayout.getPaddingBottom());
                } else {
                    relativeLayout.setPadding(0, relativeLayout.getPaddingTop(), relativeLayout.getPaddingRight(), relativeLayout.getPaddingBottom());
                }
            }
        }

        // Callbacks are created again on each bind, so they capture this row's model and holder
        // rather than those of an earlier row.
        editText.setDeleteCallback(new YimuText.EditCallback() {
            @Override
            public void onBackspaceAtStart() {
                TextContentProvider.this.onDeleteAtStart(textContent, holder, editText);
            }

            @Override
            public void onPaste() {
                pasteClipboard(textContent, holder);
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(holder, textContent, editText, v, actionId, event));

        // Markers and text styling are reset to defaults first because the holder may carry state
        // from another row type; only the matching marker is made visible below.
        holder.setGone(R.id.check_box, true);
        holder.setGone(R.id.number_text, true);
        holder.setGone(R.id.bullet_text, true);
        holder.setGone(R.id.quote_text, true);
        ((EditText) holder.findView(R.id.text_content)).setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        ((EditText) holder.findView(R.id.text_content)).getPaint().setFlags(0);
        ((EditText) holder.findView(R.id.text_content)).getPaint().setAntiAlias(true);
        if (textContent.getTextType() == TextContent.TYPE_TEXT_CHECK) {
            // The check listener is removed before setChecked, so restoring the saved state does
            // not fire onCheckChanged and trigger another rebind.
            holder.setVisible(R.id.check_box, true);
            ((CheckBox) holder.findView(R.id.check_box)).setOnCheckedChangeListener(null);
            ((CheckBox) holder.findView(R.id.check_box)).setChecked(textContent.isCheck());
            ((CheckBox) holder.findView(R.id.check_box)).setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(textContent, holder, buttonView, isChecked));
            // Checked items get grey text and a strike-through. setFlags replaces all paint flags,
            // so anti-aliasing has to be turned on again after each call.
            if (textContent.isCheck()) {
                ((CheckBox) holder.findView(R.id.check_box)).setButtonTintList(SkinCompatResources.getColorStateList(getContext(), R.color.grey));
                ((EditText) holder.findView(R.id.text_content)).setTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
                ((EditText) holder.findView(R.id.text_content)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                ((EditText) holder.findView(R.id.text_content)).getPaint().setAntiAlias(true);
            } else {
                ((CheckBox) holder.findView(R.id.check_box)).setButtonTintList(SkinCompatResources.getColorStateList(getContext(), R.color.black));
                ((EditText) holder.findView(R.id.text_content)).setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
                ((EditText) holder.findView(R.id.text_content)).getPaint().setFlags(0);
                ((EditText) holder.findView(R.id.text_content)).getPaint().setAntiAlias(true);
            }
        } else if (textContent.getTextType() == TextContent.TYPE_TEXT_BULLET) {
            holder.setVisible(R.id.bullet_text, true);
        } else if (textContent.getTextType() == TextContent.TYPE_TEXT_NUMBER) {
            // Numbering continues from the row above when it is also numbered, and otherwise
            // restarts at 1; for example, a row above with number 3 gives 4. The number stored on
            // the model is what the next row reads, so an edit above must rebind the following
            // numbered rows, as the handlers do with countNumberedAfter.
            holder.setVisible(R.id.number_text, true);
            int number = 1;
            if (holder.getLayoutPosition() == 0) {
                holder.setText(R.id.number_text, "1.");
            } else {
                BaseContent lastContent = getAdapter().getItem(holder.getLayoutPosition() - 1);
                if (lastContent instanceof TextContent
                        && ((TextContent) lastContent).getTextType() == TextContent.TYPE_TEXT_NUMBER) {
                    number = ((TextContent) lastContent).getNumber() + 1;
                    holder.setText(R.id.number_text, number + ".");
                } else {
                    holder.setText(R.id.number_text, "1.");
                }
            }
            // The number is stored even at position 0 or after a row that is not numbered, where
            // it stays 1.
            textContent.setNumber(number);
        }
    }

    private boolean onEditorAction(BaseViewHolder holder, TextContent textContent, YimuText editText, TextView v, int actionId, KeyEvent event) {
        LogUtils.d("BaseTextAdapter", "[IME-ENTER] onEditorAction",
                "actionId:" + actionId,
                "event:" + (event == null ? "null" : event.toString()),
                "pos:" + holder.getLayoutPosition()
        );
        // Only an Enter reported as IME_NULL with a key-up event splits the row. Returning true
        // marks every action as handled, so key-down events and other action ids do nothing here.
        if (actionId == EditorInfo.IME_NULL) {
            if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                onEnterPressed(textContent, holder, editText);
            }
        }
        return true;
    }

    /**
     * Updates the model and rebinds the row, so convert applies the checked or unchecked styling.
     */
    private void onCheckChanged(TextContent textContent, BaseViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        textContent.setCheck(isChecked);
        getAdapter().notifyItemChanged(holder.getLayoutPosition());
    }

    private void onDeleteAtStart(TextContent textContent, BaseViewHolder holder, YimuText editText) {
        // The row is looked up in the current data list rather than taken from the holder, and
        // nothing happens if the model is no longer in the list.
        int index = getAdapter().getData().indexOf(textContent);
        if (index < 0) {
            return;
        }
        // Syncs the model from the editor first: the editor's span list becomes the model's spans,
        // and spanText is rebuilt by joining the non-empty span contents. This way the later
        // emptiness check and merge see what is on screen.
        if (editText != null) {
            List<ContentSpan> spanList = editText.getSpanList();
            textContent.setSpanList(spanList);
            StringBuilder sb = new StringBuilder();
            for (ContentSpan span : spanList) {
                if (span != null && !TextUtils.isEmpty(span.getContent())) {
                    sb.append(span.getContent());
                }
            }
            textContent.setSpanText(sb.toString());
        }

        // Each press removes one thing, in this order: list type, indent, alignment, quote. Only a
        // row with none of them is merged or removed. Each step copies the old model first for
        // recordTypeChange and sets pendingSelection to 0, so the cursor stays at the start after
        // the rebind.
        if (textContent.getTextType() != TextContent.TYPE_NONE) {
            int oldType = textContent.getTextType();
            TextContent oldTextContent = textContent.copy();
            textContent.setTextType(TextContent.TYPE_NONE);
            pendingSelection = 0;
            getAdapter().notifyItemChanged(index);
            // Leaving a numbered list rebinds the run below, whose length comes from
            // countNumberedAfter, so those rows renumber from 1.
            if (oldType == TextContent.TYPE_TEXT_NUMBER && index + 1 < getAdapter().getItemCount()) {
                int number = ((ContentEditorAdapter) getAdapter()).countNumberedAfter(index + 1);
                getAdapter().notifyItemRangeChanged(index + 1, number);
            }
            recordTypeChange(index, oldTextContent, textContent);
        } else if (textContent.getIndent() > 0) {
            TextContent oldTextContent = textContent.copy();
            textContent.setIndent(0);
            pendingSelection = 0;
            getAdapter().notifyItemChanged(index);
            recordTypeChange(index, oldTextContent, textContent);
        } else if (textContent.getAlign() != TextContent.ALIGN_LEFT) {
            TextContent oldTextContent = textContent.copy();
            textContent.setAlign(TextContent.ALIGN_LEFT);
            pendingSelection = 0;
            getAdapter().notifyItemChanged(index);
            recordTypeChange(index, oldTextContent, textContent);
        } else if (textContent.isQuote()) {
            TextContent oldTextContent = textContent.copy();
            textContent.setQuote(false);
            pendingSelection = 0;
            getAdapter().notifyItemChanged(index);

            // Neighbouring quote rows are rebound as well, because this row no longer sits in the
            // quote block beside them.
            if (index > 0 && isPreviousQuote(index)) {
                getAdapter().notifyItemChanged(index - 1);
            }
            if (index + 1 < getAdapter().getItemCount() && isNextQuote(index)) {
                getAdapter().notifyItemChanged(index + 1);
            }
            recordTypeChange(index, oldTextContent, textContent);
        } else if (index > 0) {
            BaseContent preBaseContent = getAdapter().getItem(index - 1);
            if (preBaseContent instanceof BaseFileContent
                    || preBaseContent instanceof ImageContent
                    || preBaseContent instanceof MarkdownContent) {
                return;
            }
            ContentManager contentManager = ((ContentEditorAdapter) getAdapter()).getContentManager();
            // An empty row is removed, and focus moves up: to the divider's edit field, or to the
            // previous text editor. In the text editor the cursor goes to the end, or just before
            // a trailing zero-width space (U+200B) if the text ends with one.
            if (TextUtils.isEmpty(textContent.getSpanText())) {
                if (preBaseContent instanceof DividerContent) {
                    MyEditText previousDivider = (MyEditText) getAdapter().getViewByPosition(index - 1, R.id.line_delete_edit);
                    if (previousDivider != null) previousDivider.requestFocus();
                } else {
                    YimuText previousEdit = ((ContentEditorAdapter) getAdapter()).findPreviousTextView(index);
                    if (previousEdit != null) {
                        if (!TextUtils.isEmpty(previousEdit.getText())) {
                            if (previousEdit.getText().charAt(previousEdit.length() - 1) == '\u200B') {
                                previousEdit.setSelection(previousEdit.length() - 1);
                            } else {
                                previousEdit.setSelection(previousEdit.length());
                            }
                        }
                        previousEdit.requestFocus();
                    }
                }
                final TextContent oldContent = textContent.copy();
                // Removal waits 10 ms, after the focus change, and finds the row again then
                // because the list may have changed in between.
                DelayUtils.runDelayed(() -> removeEmptyContent(textContent, contentManager, oldContent), 10);
            } else {
                // Non-empty text merges only into a text row above; any other row type above
                // leaves the press without effect.
                if (preBaseContent instanceof TextContent) {
                    TextContent preTextContent = (TextContent) preBaseContent;

                    //查找上一个组件editText
                    YimuText previousEdit = ((ContentEditorAdapter) getAdapter()).findPreviousTextView(index);
                    // The previous row's model is synced from its editor the same way as this
                    // row's, before the copies used for history are taken.
                    if (previousEdit != null) {
                        List<ContentSpan> preSpanList = previousEdit.getSpanList();
                        preTextContent.setSpanList(preSpanList);
                        StringBuilder sb = new StringBuilder();
                        for (ContentSpan span : preSpanList) {
                            if (span != null && !TextUtils.isEmpty(span.getContent())) {
                                sb.append(span.getContent());
                            }
                        }
                        preTextContent.setSpanText(sb.toString());
                        previousEdit.setSelection(previousEdit.length());
                        previousEdit.requestFocus();
                    }

                    // These are the before-images for the undo step: the previous row before
                    // merging and this row before it is deleted.
                    final TextContent oldContent = preTextContent.copy();
                    final TextContent oldTextContent = textContent.copy();

                    DelayUtils.runDelayed(() -> mergeIntoPrevious(textContent, preTextContent, oldTextContent, contentManager, oldContent), 10);
                }
            }
        }
    }

    /**
     * Deletes the empty row, records a TYPE_DELETE entry with its position and old copy, and
     * rebinds the rows around the gap.
     */
    private void removeEmptyContent(TextContent textContent, ContentManager contentManager, TextContent oldContent) {
        int index = getAdapter().getData().indexOf(textContent);
        // Index 0 is never removed here, and -1 means the row is already gone.
        if (index <= 0) return;
        // The quote neighbours are read before removeAt removes the row, because afterwards the indices
        // shift.
        boolean fixQuote = isPreviousQuote(index);
        boolean isDeleteNumber = index < getAdapter().getItemCount() - 1 && isNextQuote(index);
        getAdapter().removeAt(index);
        if (contentManager != null && contentManager.historyEnabled) {
            ContentHistoryStep contentHistoryStep = new ContentHistoryStep();
            contentHistoryStep.addContentHistory(new ContentHistory(ContentHistory.TYPE_DELETE, index, oldContent));
            contentManager.addHistoryStep(contentHistoryStep);
        }
        // When the row sat between two quote rows, both rows that now meet at the gap are rebound;
        // otherwise only the row above is. Then the numbered run that moved up into this index is
        // rebound so it renumbers.
        if (fixQuote && isDeleteNumber) {
            getAdapter().notifyItemChanged(index - 1);
            if (index < getAdapter().getItemCount()) {
                getAdapter().notifyItemChanged(index);
            }
        } else {
            if (index - 1 >= 0 && index - 1 < getAdapter().getItemCount()) {
                getAdapter().notifyItemChanged(index - 1);
            }
        }
        if (index < getAdapter().getItemCount()) {
            int number = ((ContentEditorAdapter) getAdapter()).countNumberedAfter(index);
            getAdapter().notifyItemRangeChanged(index, number);
        }
    }

    /**
     * Runs 10 ms after a Backspace at the start of a non-empty row. It appends this row's text and
     * spans to the row above, deletes this row, records both changes as one history step, and puts
     * the cursor at the join.
     */
    private void mergeIntoPrevious(TextContent textContent, TextContent preTextContent, TextContent oldTextContent,
                                   ContentManager contentManager, TextContent oldContent) {
        int index = getAdapter().getData().indexOf(textContent);
        // Stops if the row is gone, is at the top, or the row above is no longer the object
        // captured before the delay.
        if (index <= 0 || getAdapter().getItem(index - 1) != preTextContent) return;

        String preText = TextUtils.isEmpty(preTextContent.getSpanText()) ? "" : preTextContent.getSpanText();
        String text = TextUtils.isEmpty(textContent.getSpanText()) ? "" : textContent.getSpanText();
        // The cursor goes where the two texts meet; for example, "abc" plus "de" gives "abcde" and
        // cursor offset 3.
        int selectionPosition = preText.length();

        // A copy of this row's spans is appended after the previous row's spans, in the same order
        // as the text concatenation.
        appendSpans(preTextContent, oldTextContent.copy());
        preTextContent.setSpanText(preText + text);
        preTextContent.setPosition(index - 1);
        pendingSelection = selectionPosition;

        boolean fixQuote = isPreviousQuote(index);
        boolean isDeleteNumber = index < getAdapter().getItemCount() - 1 && isNextQuote(index);
        getAdapter().removeAt(index);
        getAdapter().notifyItemChanged(index - 1);

        // The edit of the previous row (old and new copies) and the deletion of this row are
        // grouped in one history step.
        if (contentManager != null && contentManager.historyEnabled) {
            ContentHistoryStep contentHistoryStep = new ContentHistoryStep();
            ContentHistory content = new ContentHistory(ContentHistory.TYPE_EDIT, index - 1, preTextContent.copy());
            content.setOldContent(oldContent);
            contentHistoryStep.addContentHistory(content);
            contentHistoryStep.addContentHistory(new ContentHistory(ContentHistory.TYPE_DELETE, index, oldTextContent));
            contentManager.addHistoryStep(contentHistoryStep);
        }

        if (fixQuote && isDeleteNumber) {
            if (index < getAdapter().getItemCount()) {
                getAdapter().notifyItemChanged(index);
            }
        }
        if (index < getAdapter().getItemCount()) {
            int number = ((ContentEditorAdapter) getAdapter()).countNumberedAfter(index);
            getAdapter().notifyItemRangeChanged(index, number);
        }

        // 15 ms later the cursor is set again on the merged row through restoreCursor, in case the
        // rebind did not place it.
        final int mergedPosition = index - 1;
        DelayUtils.runDelayed(() -> restoreCursor(mergedPosition, selectionPosition), 15);
    }

    /**
     * Does nothing if the view at that position is not available. The offset from
     * visibleToRawOffset is clamped to 0..length; for example, 12 on a 10-character text gives 10.
     */
    private void restoreCursor(int position, int rawSelection) {
        YimuText editText = (YimuText) getAdapter().getViewByPosition(position, R.id.text_content);
        if (editText != null) {
            editText.requestFocus();
            int visOffset = editText.visibleToRawOffset(rawSelection);
            editText.setSelection(Math.max(0, Math.min(visOffset, editText.length())));
        }
    }

    /**
     * Inserts a new row after this one with the same type, quote, alignment and indent. When the
     * cursor is inside non-empty text, the text from the cursor on moves to the new row; at the
     * end of the text the new row starts empty. History gets an EDIT entry (only when the text was
     * split) and an ADD entry, in one step.
     */
    private void onEnterPressed(TextContent textContent, BaseViewHolder holder, YimuText editText) {
        ContentHistoryStep contentHistoryStep = null;
        ContentHistory oldContent = null;
        if (((ContentEditorAdapter) getAdapter()).contentManager != null && ((ContentEditorAdapter) getAdapter()).contentManager.historyEnabled) {
            contentHistoryStep = new ContentHistoryStep();
        }

        TextContent textContent1 = new TextContent();
        textContent1.setTextType(textContent.getTextType());
        textContent1.setQuote(textContent.isQuote());
        textContent1.setAlign(textContent.getAlign());
        textContent1.setIndent(textContent.getIndent());

        int restoreSelection = -1;
        // For example, with text "hello" and the cursor at 2, this row keeps "he", the new row
        // gets "llo", and the new row's cursor goes to 0.
        if (!TextUtils.isEmpty(textContent.getSpanText())
                && editText.getSelectionStart() < textContent.getSpanText().length()) {
            if (contentHistoryStep != null) {
                oldContent = new ContentHistory(ContentHistory.TYPE_EDIT, holder.getLayoutPosition());
                oldContent.setOldContent(textContent.copy());
            }

            // The tail is taken before this row's text is shortened, since the shortened text no
            // longer holds it.
            textContent1.setSpanText(textContent.getSpanText().substring(editText.getSelectionStart()));
            restoreSelection = 0;
            textContent.setSpanText(textContent.getSpanText().substring(0, editText.getSelectionStart()));
            // Spans are read from the editor before the split, so splitSpans cuts the formatting
            // shown on screen at the same offset as the text.
            textContent.setSpanList(editText.getSpanList());
            splitSpans(editText.getSelectionStart(), textContent, textContent1);

            if (oldContent != null) {
                oldContent.setBaseContent(textContent.copy());
                contentHistoryStep.addContentHistory(oldContent);
            }
            getAdapter().notifyItemChanged(holder.getLayoutPosition());
        }

        if (contentHistoryStep != null) {
            contentHistoryStep.addContentHistory(new ContentHistory(ContentHistory.TYPE_ADD, holder.getLayoutPosition() + 1, textContent1));
            ((ContentEditorAdapter) getAdapter()).contentManager.addHistoryStep(contentHistoryStep);
        }
        // The new row goes in at position + 1, the same position the ADD history entry records.
        getAdapter().addData(holder.getLayoutPosition() + 1, textContent1);
        final int finalRestoreSelection = restoreSelection;
        // Focus and cursor work waits 10 ms, so the view for the inserted row can exist by then.
        DelayUtils.runDelayed(() -> restoreAfterEnter(holder, finalRestoreSelection, editText, textContent), 10);
    }

    private void restoreAfterEnter(BaseViewHolder holder, int rawSelection, YimuText editText, TextContent textContent) {
        YimuText target = (YimuText) getAdapter().getViewByPosition(holder.getLayoutPosition() + 1, R.id.text_content);
        if (target != null) target.requestFocus();
        // After a split, cursor offset 0 is handed to the new row's next bind. After Enter at the
        // end of the text, the new empty row instead takes on the formatting found on the last
        // character of this row, so typing there keeps the same style.
        if (rawSelection != -1) {
            pendingSelection = rawSelection;
            getAdapter().notifyItemChanged(holder.getLayoutPosition() + 1);
        } else {
            int restoreStart = editText.getText().length();
            // restoreStart > 0 keeps lastCharStart non-negative; an empty source row passes no
            // style on.
            if (target != null && restoreStart > 0) {
                int lastCharStart = restoreStart - 1;
                target.setBoldMode(editText.isSpanApplied(StyleSpan.class, Typeface.BOLD, lastCharStart, restoreStart));
                target.setItalicMode(editText.isSpanApplied(StyleSpan.class, Typeface.ITALIC, lastCharStart, restoreStart));
                target.setUnderlineMode(editText.isSpanApplied(UnderlineSpan.class, 3, lastCharStart, restoreStart));
                target.setStrikethroughMode(editText.isSpanApplied(StrikethroughSpan.class, 4, lastCharStart, restoreStart));
                target.setBackgroundMode(editText.isSpanApplied(BackgroundColorSpan.class, 6, lastCharStart, restoreStart));
                target.onStyleSelected(editText.getSpanValueInRange(ForegroundColorSpan.class, lastCharStart, restoreStart));
                target.onIndentChanged(editText.getSpanValueInRange(AbsoluteSizeSpan.class, lastCharStart, restoreStart));
            }
        }

        if (textContent.isQuote()) {
            getAdapter().notifyItemChanged(holder.getLayoutPosition());
        }
        // Numbered rows below the new one, starting at position + 2, are rebound so they count on
        // from the inserted number.
        if (textContent.getTextType() == TextContent.TYPE_TEXT_NUMBER) {
            int number = ((ContentEditorAdapter) getAdapter()).countNumberedAfter(holder.getLayoutPosition() + 2);
            getAdapter().notifyItemRangeChanged(holder.getLayoutPosition() + 2, number);
        }
    }

    /**
     * Adds the source spans to the end of the target's own span list in place; a null or empty
     * source list changes nothing.
     */
    private void appendSpans(TextContent target, TextContent textContent) {
        List<ContentSpan> targetSpan = target.getSpanList();
        List<ContentSpan> sourceSpan = textContent.getSpanList();
        if (sourceSpan != null && sourceSpan.size() > 0) {
            targetSpan.addAll(sourceSpan);
        }
    }

    /**
     * Walks the spans while tracking each one's start offset in the joined text. A span starting
     * at or after the cut moves to the new row. A span crossing the cut is trimmed here to its
     * head, and a copy holding the tail goes to the new row. For example, spans "ab", "cde", "f"
     * cut at 3: "ab" stays, "cde" becomes "c" here and "de" there, and "f" moves, so the new row
     * gets ["de", "f"].
     */
    private void splitSpans(int position, TextContent textContent, TextContent textContent1) {
        List<ContentSpan> spanList = textContent.getSpanList();
        List<ContentSpan> resultList = new ArrayList<>();
        // With no spans, textContent1 keeps the span list it already has.
        if (spanList != null && spanList.size() > 0) {
            List<ContentSpan> removeList = new ArrayList<>();
            int start = 0;
            for (ContentSpan contentSpan : spanList) {
                int end = start + contentSpan.getContent().length();
                if (start >= position) {
                    removeList.add(contentSpan);
                    resultList.add(contentSpan);
                } else if (end > position && start < position) {
                    ContentSpan resultSpan = contentSpan.copy();
                    resultSpan.setContent(contentSpan.getContent().substring(position - start));
                    resultList.add(resultSpan);
                    contentSpan.setContent(contentSpan.getContent().substring(0, position - start));
                }
                start = end;
            }
            spanList.removeAll(removeList);
            textContent1.setSpanList(resultList);
        }
    }

    /**
     * Records a single EDIT step holding the old copy and a copy of the new state taken now, so
     * later changes to the live model are not reflected in that entry.
     */
    private void recordTypeChange(int position, TextContent oldTextContent, TextContent newTextContent) {
        ContentManager contentManager = ((ContentEditorAdapter) getAdapter()).getContentManager();
        if (contentManager != null && contentManager.historyEnabled) {
            ContentHistoryStep contentHistoryStep = new ContentHistoryStep();
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT, position, newTextContent.copy());
            contentHistory.setOldContent(oldTextContent);
            contentHistoryStep.addContentHistory(contentHistory);
            contentManager.addHistoryStep(contentHistoryStep);
        }
    }

    /**
     * When the adapter holds rows copied from the editor and the clipboard text still equals their
     * plain-text summary, paste rebuilds those rows. This row takes the first copied row's
     * attributes and has spanBuilder appended, and the remaining rows are inserted below it as
     * copies. Otherwise the stored rows are dropped and, if the clipboard has text, the editor's
     * onTextContextMenuItem handles the paste.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void pasteClipboard(TextContent textContent, BaseViewHolder holder) {
        ContentEditorAdapter adapter = (ContentEditorAdapter) getAdapter();
        TextContent oldContnt = textContent.copy();
        boolean pasteTagsToTextContent = true;
        // Clipboard text that differs from the summary turns the rebuild off; an empty clipboard
        // leaves it on.
        if (adapter.selectedTexts.size() > 0 && !TextUtils.isEmpty(ClipboardUtils.getText().toString())) {
            pasteTagsToTextContent = ClipboardUtils.getText().toString().equals(adapter.getPlainTextSummary());
        }
        if (pasteTagsToTextContent && adapter.selectedTexts.size() > 0) {
            ContentHistoryStep contentHistoryStep = null;
            if (((ContentEditorAdapter) getAdapter()).contentManager != null && ((ContentEditorAdapter) getAdapter()).contentManager.historyEnabled) {
                contentHistoryStep = new ContentHistoryStep();
            }
            TextContent lastTextContent = adapter.selectedTexts.get(0);
            // Type, quote and check are only set from the first copied row, never cleared, while
            // alignment and indent are always overwritten.
            if (lastTextContent.getTextType() != TextContent.TYPE_NONE) {
                textContent.setTextType(lastTextContent.getTextType());
            }
            if (lastTextContent.isQuote()) {
                textContent.setQuote(true);
            }
            if (lastTextContent.isCheck()) {
                textContent.setCheck(true);
            }
            textContent.setAlign(lastTextContent.getAlign());
            textContent.setIndent(lastTextContent.getIndent());

            YimuText editText = (YimuText) getAdapter().getViewByPosition(holder.getLayoutPosition(), R.id.text_content);
            ((EditText) editText).append(adapter.spanBuilder);

            if (contentHistoryStep != null) {
                ContentHistory oldContentHistory = new ContentHistory(ContentHistory.TYPE_EDIT, holder.getLayoutPosition(), textContent.copy());
                oldContentHistory.setOldContent(oldContnt);
                contentHistoryStep.addContentHistory(oldContentHistory);
            }

            // For example, with three copied rows and holder position 5, rows 2 and 3 go to
            // positions 6 and 7, each with an ADD entry, and 3 rows starting at 5 are rebound.
            if (adapter.selectedTexts.size() > 1) {
                for (int i = 1; i < adapter.selectedTexts.size(); i++) {
                    TextContent newTextContent = adapter.selectedTexts.get(i).copy();
                    adapter.addData(holder.getLayoutPosition() + i, newTextContent);
                    if (contentHistoryStep != null) {
                        contentHistoryStep.addContentHistory(new ContentHistory(ContentHistory.TYPE_ADD, holder.getLayoutPosition() + i, newTextContent));
                    }
                }
            }
            adapter.notifyItemRangeChanged(holder.getLayoutPosition(), adapter.selectedTexts.size());

            if (contentHistoryStep != null) {
                ((ContentEditorAdapter) getAdapter()).contentManager.addHistoryStep(contentHistoryStep);
            }
            adapter.focusLastTextDelayed();
        } else {
            adapter.selectedTexts.clear();
            if (!TextUtils.isEmpty(ClipboardUtils.getText())) {
                ((YimuText) getAdapter().getViewByPosition(holder.getLayoutPosition(), R.id.text_content)).onTextContextMenuItem(-999);
            }
        }
    }

    /**
     * True means the native selection toolbar should be replaced by the overlay. That is the case
     * when the adapter is not editable, when this editor is not the adapter's current editor or
     * lacks focus, when the top activity is not an AppCompatActivity, or when the soft keyboard is
     * hidden. It is false with no adapter, while adapter.selecting is set, or when the focused
     * current editor has the keyboard showing.
     */
    final boolean shouldHandleSelection(YimuText editText) {
        ContentEditorAdapter adapter = (ContentEditorAdapter) getAdapter();
        if (adapter == null) return false;
        if (adapter.selecting) return false;
        if (!adapter.isEditable()) return true;
        if (adapter.editText != editText || !editText.hasFocus()) return true;
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof AppCompatActivity) {
            return !KeyboardUtils.isSoftInputVisible((AppCompatActivity) activity);
        }
        return true;
    }

}
