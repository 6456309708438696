/*
 * Wires MarkdownEditActivity to its layout through ButterKnife. The two-argument constructor looks
 * up every required view in the source tree and stores six of them in the activity's fields. It
 * also attaches a debounced click listener to each clickable view that calls the matching handler
 * method on the activity. The unbind method undoes all of this by clearing the activity fields,
 * detaching the listeners and dropping its own view references. The expected order is to construct
 * once and unbind once, because a second unbind throws.
 */
package com.welrovel.todolist.activities.markdown;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.imcloudfloating.markdown.MarkdownIt;
import com.welrovel.todolist.R;

public class MarkdownEditActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled on unbind. A null value here is what marks the bindings as
   * already cleared.
   */
  private MarkdownEditActivity target;

  /**
   * These view references are kept only so unbind can remove the click listeners it attached.
   */
  private View rightTextView;

  private View deleteIconView;

  private View btnHelpView;

  private View btnBackView;

  private View rightIconView;

  private View btnBoldView;

  private View btnItalicView;

  private View btnStrikethroughView;

  private View btnTitleOneView;

  private View btnTitleTwoView;

  private View btnTitleThreeView;

  private View btnTitleFourView;

  private View btnQuoteView;

  private View btnCheckView;

  private View btnNumberView;

  private View btnDividerView;

  private View btnLinkView;

  private View btnImageView;

  private View btnTableView;

  private View btnCodeView;

  private View btnLineCodeView;

  @UiThread
  public MarkdownEditActivity_ViewBinding(MarkdownEditActivity target) {
    // Uses the window's decor view as the root, so every bound id must exist somewhere in the
    // activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MarkdownEditActivity_ViewBinding(final MarkdownEditActivity target, View source) {
    this.target = target;

    View view;
    // If a view is missing or has a different type, ButterKnife throws at bind time, and the
    // description string is used in that error message.
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    target.markdownView = Utils.findRequiredViewAsType(source, R.id.markdown_view, "field 'markdownView'", MarkdownIt.class);
    target.markdownEdit = Utils.findRequiredViewAsType(source, R.id.markdown_edit, "field 'markdownEdit'", EditText.class);
    // The right_text view is both a field and a click target, so it is found once as a plain View
    // and then cast for the field.
    view = Utils.findRequiredView(source, R.id.right_text, "field 'rightText' and method 'rightText'");
    target.rightText = Utils.castView(view, R.id.right_text, "field 'rightText'", TextView.class);
    rightTextView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives too soon after the previous
    // one, so a double tap does not toggle the preview twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightText();
      }
    });
    // The delete icon uses the same field-plus-click pattern. Its handler only opens the
    // confirmation dialog, and the result is set inside that dialog's listener.
    view = Utils.findRequiredView(source, R.id.delete_icon, "field 'deleteIcon' and method 'deleteIcon'");
    target.deleteIcon = Utils.castView(view, R.id.delete_icon, "field 'deleteIcon'", ImageView.class);
    deleteIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteIcon();
      }
    });
    // From here on, each binding is click-only: the view is kept for unbind, but no activity field
    // receives it.
    view = Utils.findRequiredView(source, R.id.btn_help, "method 'btnHelp'");
    btnHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnBack();
      }
    });
    // The right_icon click runs the VIP-checked save in rightIcon.
    view = Utils.findRequiredView(source, R.id.right_icon, "method 'rightIcon'");
    rightIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bold, "method 'btnBold'");
    btnBoldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnBold();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_italic, "method 'btnItalic'");
    btnItalicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnItalic();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_strikethrough, "method 'btnStrikethrough'");
    btnStrikethroughView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnStrikethrough();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_title_one, "method 'btnTitleOne'");
    btnTitleOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnTitleOne();
      }
    });
    // The btn_title_two id is wired to the handler as it is named, btnTitleWwo, which inserts a
    // level-2 heading.
    view = Utils.findRequiredView(source, R.id.btn_title_two, "method 'btnTitleWwo'");
    btnTitleTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnTitleWwo();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_title_three, "method 'btnTitleThree'");
    btnTitleThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnTitleThree();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_title_four, "method 'btnTitleFour'");
    btnTitleFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnTitleFour();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_quote, "method 'btnQuote'");
    btnQuoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnQuote();
      }
    });
    // The btn_check id calls btnCheck, which inserts an unordered list rather than a checkbox
    // item.
    view = Utils.findRequiredView(source, R.id.btn_check, "method 'btnCheck'");
    btnCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnCheck();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_number, "method 'btnNumber'");
    btnNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnNumber();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_divider, "method 'btnDivider'");
    btnDividerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnDivider();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_link, "method 'btnLink'");
    btnLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnLink();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_image, "method 'btnImage'");
    btnImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnImage();
      }
    });
    // The btn_table click opens the table-size dialog, and text changes only happen later from
    // that dialog's callback.
    view = Utils.findRequiredView(source, R.id.btn_table, "method 'btnTable'");
    btnTableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnTable();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_code, "method 'btnCode'");
    btnCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnCode();
      }
    });
    // This is the last binding. Every view stored above must be matched by a listener reset in
    // unbind.
    view = Utils.findRequiredView(source, R.id.btn_line_code, "method 'btnLineCode'");
    btnLineCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnLineCode();
      }
    });
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    MarkdownEditActivity target = this.target;
    // Calling unbind a second time fails here, after the first call has set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer holds its views after unbind. Any handler
    // that uses one of these fields afterwards gets a NullPointerException.
    target.bottomLayout = null;
    target.parentLayout = null;
    target.markdownView = null;
    target.markdownEdit = null;
    target.rightText = null;
    target.deleteIcon = null;

    // Each anonymous listener captures target, so removing it keeps the views from holding the
    // activity. The stored references are then dropped as well.
    rightTextView.setOnClickListener(null);
    rightTextView = null;
    deleteIconView.setOnClickListener(null);
    deleteIconView = null;
    btnHelpView.setOnClickListener(null);
    btnHelpView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    rightIconView.setOnClickListener(null);
    rightIconView = null;
    btnBoldView.setOnClickListener(null);
    btnBoldView = null;
    btnItalicView.setOnClickListener(null);
    btnItalicView = null;
    btnStrikethroughView.setOnClickListener(null);
    btnStrikethroughView = null;
    btnTitleOneView.setOnClickListener(null);
    btnTitleOneView = null;
    btnTitleTwoView.setOnClickListener(null);
    btnTitleTwoView = null;
    btnTitleThreeView.setOnClickListener(null);
    btnTitleThreeView = null;
    btnTitleFourView.setOnClickListener(null);
    btnTitleFourView = null;
    btnQuoteView.setOnClickListener(null);
    btnQuoteView = null;
    btnCheckView.setOnClickListener(null);
    btnCheckView = null;
    btnNumberView.setOnClickListener(null);
    btnNumberView = null;
    btnDividerView.setOnClickListener(null);
    btnDividerView = null;
    btnLinkView.setOnClickListener(null);
    btnLinkView = null;
    btnImageView.setOnClickListener(null);
    btnImageView = null;
    btnTableView.setOnClickListener(null);
    btnTableView = null;
    btnCodeView.setOnClickListener(null);
    btnCodeView = null;
    btnLineCodeView.setOnClickListener(null);
    btnLineCodeView = null;
  }
}
