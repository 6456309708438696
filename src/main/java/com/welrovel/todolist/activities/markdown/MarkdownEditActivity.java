/*
 * Runs the Markdown editing screen for one item. The item's text and its position come in as
 * intent extras, and the edited text goes back with that same position as the activity result. The
 * toolbar buttons hand their formatting work to a MarkdownEditor that wraps the same EditText. A
 * text watcher rewrites each Enter key press, either continuing a "- " or "N. " list or adding the
 * two trailing spaces that make a Markdown line break. A keyboard layout listener lifts the bottom
 * toolbar above the soft keyboard. Saving the text needs VipUtils.isVip(), but deleting does not.
 */
package com.welrovel.todolist.activities.markdown;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.github.imcloudfloating.markdown.MarkdownIt;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseNotFullActivity;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.dialog.CreateTableDialog;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.DelayUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import keyboard.KeyboardLayoutListener;

public class MarkdownEditActivity extends BaseNotFullActivity implements TextWatcher {

    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;

    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;

    @BindView(R.id.markdown_view)
    MarkdownIt markdownView;
    @BindView(R.id.markdown_edit)
    EditText markdownEdit;
    @BindView(R.id.right_text)
    TextView rightText;
    @BindView(R.id.delete_icon)
    ImageView deleteIcon;

    /**
     * Initial text from the "MarkdownText" extra. It stays null when the intent has no extras, and
     * then the editor starts empty and the delete icon is not made visible.
     */
    private String markdownText;

    /**
     * Item index from the "position" extra, defaulting to 0. It is never changed here and is only
     * echoed back in the result so the caller can tell which item the text belongs to.
     */
    private int position;

    /**
     * Created in setupViews only after ButterKnife has bound markdownEdit, because it wraps that
     * EditText.
     */
    private MarkdownEditor formatter;

    // 匹配 1.、2. 等开头
    String orderedListPattern = "^([0-9]+)\\. ";

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_markdown_edit;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before setupViews runs, because setupViews decides from
        // markdownText whether to prefill the editor and show the delete icon.
        if (getIntent() != null && getIntent().getExtras() != null) {
            markdownText = getIntent().getExtras().getString("MarkdownText");
            position = getIntent().getIntExtra("position", 0);
        }
        // Binding has to come before setupViews, since setupViews uses parentLayout, markdownEdit,
        // deleteIcon and markdownView directly.
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so the preview theme and the editor
        // background pick up a dark-mode or skin change made while the user was away.
        markdownView.setFitSystemTheme(false);
        markdownView.setDarkTheme(MyApplication.getInstance().isDarkMode());
        markdownEdit.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.white));
    }

    private void setupViews() {
        // 添加键盘布局监听器
        // 监听键盘事件
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener(parentLayout, this::adjustBottomMargin)
        );
        formatter = new MarkdownEditor(this, markdownEdit);
        if (!TextUtils.isEmpty(markdownText)) {
            markdownEdit.setText(markdownText);
            deleteIcon.setVisibility(View.VISIBLE);
        }

        // The watcher is attached only after the initial setText, so loading existing text does
        // not run the Enter-handling rewrite on its newlines.
        markdownEdit.addTextChangedListener(this);

        // Both the editor's preview and the help screen use the same static link handler.
        markdownView.setUrlClickListener(MarkdownEditActivity::openUrl);
        // 会员提示
        if (VipUtils.isVip()) {
            // 延时聚焦并弹出键盘
            DelayUtils.runDelayed(this::focusEditText, 200L);
        } else {
            // 会员提示
            CommonTipDialog.newInstance(getString(R.string.markdown_use_tip), getString(R.string.confirm)).show(getSupportFragmentManager(), "tip");
        }
    }

    /**
     * The callback passes bottom as a screen Y coordinate, and subtracting parentY turns it into a
     * height inside parentLayout. For example, with a parent height of 2000, parentY 100 and
     * bottom 1300, the margin is 2000 - (1300 - 100) = 800, so the toolbar sits just above the
     * covered part. The left and top arguments are not used.
     */
    private void adjustBottomMargin(boolean isKeyboardVisible, int left, int top, int bottom) {
        // 获取 parentLayout 在屏幕中的 Y轴位置
        int[] location = new int[2];
        parentLayout.getLocationOnScreen(location);
        int parentY = location[1];
        // The cast requires bottomLayout's direct parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        if (isKeyboardVisible) {
            // 键盘显示，计算上移距离
            layoutParams.bottomMargin = parentLayout.getHeight() - (bottom - parentY);
        } else {
            // 键盘隐藏，恢复原位
            layoutParams.bottomMargin = 0;
        }
        bottomLayout.setLayoutParams(layoutParams);
    }

    // 去掉本地资源前缀，缺少协议时补全 https 后用外部应用打开
    private static Object openUrl(Uri uri) {
        if (uri != null) {
            String url = uri.toString();
            url = url.replace("file:///android_asset/markdown-it/", "");
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://" + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ActivityUtils.getTopActivity().startActivity(intent);
        }
        return null;
    }

    /**
     * Called 200 ms after setup, and only for VIP users. It puts the cursor after the last
     * character and then asks for the soft keyboard.
     */
    private void focusEditText() {
        markdownEdit.setSelection(markdownEdit.getText().length());
        KeyboardUtils.showSoftInput(markdownEdit);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 检查是否是换行动作
        if (count > before && s.subSequence(start, start + count).toString().equals("\n")) {
            // Takes the text before the new newline and then keeps only its last line. For
            // example, "x\n3. foo" with Enter typed at the end gives "3. foo".
            String originalText = s.toString().substring(0, start);
            int lastNewlineIndex = originalText.lastIndexOf("\n");

            // When the newline is the last character, the previous line is empty and the result
            // is an empty string, which is handled as plain content below.
            if (lastNewlineIndex >= 0) {
                originalText = originalText.substring(originalText.lastIndexOf("\n") + 1);
            }

            if (!TextUtils.isEmpty(originalText)) {
                // 检查是否是无序列表
                if (originalText.startsWith("- ")) {
                    // 在新行添加无序列表符号
                    markdownEdit.getText().insert(start, "\n- ");
                    // "\n- " goes in at the spot where the typed newline sits, so "- a" becomes "-
                    // a\n- " followed by the typed newline. The cursor lands right after the new
                    // "- " at start + 3.
                    markdownEdit.setSelection(start + 3);
                } else {
                    // 有序列表，解析原序号
                    int originOrderNum = parseOrderedNumber(originalText);
                    // For "3. foo", the number parsed is 3, so "\n4. " is inserted and the cursor
                    // moves 4 characters past start. A line such as "3.foo" without the space
                    // after the dot is treated as plain content.
                    if (originOrderNum != -1) {
                        // 在新行添加有序列表符号
                        String orderPrefix = "\n" + (originOrderNum + 1) + ". ";
                        markdownEdit.getText().insert(start, orderPrefix);
                        markdownEdit.setSelection(start + orderPrefix.length());
                    } else {
                        // 普通内容，移除监听，避免重复触发
                        markdownEdit.removeTextChangedListener(this);
                        // 在换行前添加两个空格（Markdown 换行）
                        markdownEdit.getText().insert(start, "  ");
                        // The watcher is re-attached so that later Enter presses are still
                        // handled. The two spaces go before the typed newline, which makes the
                        // previous line end in a Markdown hard break.
                        markdownEdit.addTextChangedListener(this);
                    }
                }
            } else {
                // 普通内容，移除监听，避免重复触发
                markdownEdit.removeTextChangedListener(this);
                // 在换行前添加两个空格（Markdown 换行）
                markdownEdit.getText().insert(start, "  ");
                // Covers Enter on an empty line, including Enter at the very start of the text
                // (start 0), which also gets the two trailing spaces.
                markdownEdit.addTextChangedListener(this);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    // 返回 -1 表示没有匹配到
    private int parseOrderedNumber(String input) {
        // The pattern is anchored at the start and needs "digits, dot, space". The digits group
        // cannot hold a dot, so the replace and trim change nothing. A run of digits too long for
        // an int is treated as no match.
        Matcher matcher = Pattern.compile(orderedListPattern).matcher(input);
        // 有序列表
        if (matcher.find()) {
            String number = matcher.group(1).replace(".", "").trim();
            try {
                return Integer.parseInt(number);
            } catch (NumberFormatException e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    @OnClick(R.id.delete_icon)
    void deleteIcon() {
        // Deletion is not VIP-gated. On confirm it returns RESULT_OK with an empty "markdown"
        // string, which is the only way this screen reports a deletion to the caller.
        CommonTipDialog.newInstanceWithCancel(getString(R.string.markdown_delete_tip), getString(R.string.confirm), getString(R.string.cancel))
                .setListener(new CommonTipDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent();
                        intent.putExtra("markdown", "");
                        intent.putExtra("position", position);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "tip");
    }

    @OnClick(R.id.btn_help)
    void btnHelp() {
        ActivityUtils.startActivity(MarkdownHelpActivity.class);
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        // Leaves without calling setResult, so the caller receives Android's default
        // RESULT_CANCELED and any edits are dropped.
        finish();
    }

    @OnClick(R.id.right_icon)
    void rightIcon() {
        // 会员提示
        if (VipUtils.isVip()) {
            // The result carries the raw editor text, not the rendered preview. For non-VIP users
            // a tip is shown instead, and the screen stays open with the edits intact.
            Intent intent = new Intent();
            intent.putExtra("markdown", markdownEdit.getText().toString());
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            VipUtils.showVipTip(this, getString(R.string.vip_tip_markdown_title), getString(R.string.vip_tip_markdown_content));
        }
    }

    @OnClick(R.id.right_text)
    void rightText() {
        // The preview is rendered only when it is switched on. Edits made while it is visible are
        // not shown until it is hidden and shown again.
        if (markdownView.getVisibility() == View.VISIBLE) {
            markdownView.setVisibility(View.GONE);
            rightText.setText(R.string.preview);
        } else {
            markdownView.setVisibility(View.VISIBLE);
            markdownView.setMarkdownString(markdownEdit.getText().toString());
            rightText.setText(R.string.cancel_preview);
        }

    }

    @OnClick(R.id.btn_bold)
    void btnBold() {
        // Each formatting button from here down calls one MarkdownEditor method, which acts on
        // markdownEdit's current text and selection.
        formatter.insertBold();
    }

    @OnClick(R.id.btn_italic)
    void btnItalic() {
        formatter.toggleItalic();
    }

    @OnClick(R.id.btn_strikethrough)
    void btnStrikethrough() {
        formatter.toggleStrikethrough();
    }

    @OnClick(R.id.btn_title_one)
    void btnTitleOne() {
        formatter.insertHeading(1);
    }

    @OnClick(R.id.btn_title_two)
    void btnTitleWwo() {
        formatter.insertHeading(2);
    }

    @OnClick(R.id.btn_title_three)
    void btnTitleThree() {
        formatter.insertHeading(3);
    }

    @OnClick(R.id.btn_title_four)
    void btnTitleFour() {
        formatter.insertHeading(4);
    }

    @OnClick(R.id.btn_quote)
    void btnQuote() {
        formatter.insertQuote();
    }

    @OnClick(R.id.btn_check)
    void btnCheck() {
        formatter.insertUnorderedList();
    }

    @OnClick(R.id.btn_number)
    void btnNumber() {
        formatter.insertOrderedList();
    }

    @OnClick(R.id.btn_divider)
    void btnDivider() {
        formatter.insertHorizontalRule();
    }

    @OnClick(R.id.btn_link)
    void btnLink() {
        formatter.insertLink();
    }

    @OnClick(R.id.btn_image)
    void btnImage() {
        formatter.insertImagePlaceholder();
    }

    @OnClick(R.id.btn_table)
    void btnTable() {
        // The table is inserted only when the dialog is confirmed, using the row and column counts
        // the dialog supplies. Cancel leaves the text unchanged.
        CreateTableDialog.newInstance().setListener(new CreateTableDialog.TableListener() {
            @Override
            public void onTableConfirmed(int rows, int columns) {
                formatter.insertTable(rows, columns);
            }

            @Override
            public void cancel() {

            }
        }).show(getSupportFragmentManager(), "create_table");

    }

    @OnClick(R.id.btn_code)
    void btnCode() {
        formatter.insertCodeBlock();
    }

    @OnClick(R.id.btn_line_code)
    void btnLineCode() {
        formatter.insertInlineCode();
    }
}
