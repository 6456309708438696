/*
 * Binds the batch-edit toolbar layout to a ContentBatchEditManager under ButterKnife's Unbinder
 * contract. The constructor finds each required view by id and stores the typed ones in the
 * target's fields. It attaches debounced click listeners that forward to the target's handler
 * methods, and keeps its own reference to every clickable view so unbind can detach those
 * listeners later. The constructor must finish before any handler can fire, and unbind may be
 * called once; after it, the target's view fields are null and the toolbar views no longer call
 * into the target.
 */
package com.welrovel.todolist.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ContentBatchEditManager_ViewBinding implements Unbinder {
  /**
   * The manager whose fields and handlers are bound. unbind sets it to null, and that null marks
   * the binder as already unbound.
   */
  private ContentBatchEditManager target;

  /**
   * Each View field from here down holds a clickable view passed to setOnClickListener in the
   * constructor. It is kept only so unbind can remove that listener and drop the reference.
   */
  private View formatBoldView;

  private View formatItalicView;

  private View formatStrikethroughView;

  private View formatUnderlineView;

  private View backgroundColorView;

  private View formatNumberView;

  private View formatBulletView;

  private View formatCheckView;

  private View formatQuoteView;

  private View completeView;

  private View chooseAllView;

  private View contentShearView;

  private View contentCopyView;

  private View contentDeleteView;

  private View alignLeftView;

  private View alignCenterView;

  private View alignRightView;

  private View indentRightView;

  private View indentLeftView;

  private View fontSmallView;

  private View fontNormalView;

  private View fontBigView;

  private View fontBigBigView;

  /**
   * view is the root that must contain every id below. A missing id, or a view of the wrong class,
   * makes Utils throw an IllegalStateException naming the field or method in the description
   * string, so a renamed layout id fails here rather than at click time.
   */
  @UiThread
  public ContentBatchEditManager_ViewBinding(ContentBatchEditManager target, View view) {
    this.target = target;

    // These three views are bound for field access only and get no click handler.
    target.topLayout = Utils.findRequiredViewAsType(view, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
    target.colorList = Utils.findRequiredViewAsType(view, R.id.color_list, "field 'colorList'", RecyclerView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(view, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    // view2 is reused for each clickable view in turn: find it, cast it into the target's
    // ImageView field where there is one, remember it in this binder's matching field, then attach
    // the listener.
    View view2;
    view2 = Utils.findRequiredView(view, R.id.format_bold, "field 'formatBold' and method 'formatBold'");
    target.formatBold = Utils.castView(view2, R.id.format_bold, "field 'formatBold'", ImageView.class);
    formatBoldView = view2;
    // DebouncingOnClickListener calls doClick only while its shared enabled flag is set, and
    // clears the flag until the next main-loop pass. A rapid double tap, even across two different
    // buttons, therefore runs one handler.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // This calls the target captured from the constructor parameter, not this.target, so
        // clearing this.target alone would not stop it; unbind stops it by removing the listener.
        target.formatBold();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.format_italic, "field 'formatItalic' and method 'formatItalic'");
    target.formatItalic = Utils.castView(view2, R.id.format_italic, "field 'formatItalic'", ImageView.class);
    formatItalicView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.formatItalic();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.format_strikethrough, "field 'formatStrikethrough' and method 'formatStrikethrough'");
    target.formatStrikethrough = Utils.castView(view2, R.id.format_strikethrough, "field 'formatStrikethrough'", ImageView.class);
    formatStrikethroughView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.formatStrikethrough();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.format_underline, "field 'formatUnderline' and method 'formatUnderline'");
    target.formatUnderline = Utils.castView(view2, R.id.format_underline, "field 'formatUnderline'", ImageView.class);
    formatUnderlineView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.formatUnderline();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.background_color, "field 'backgroundColor' and method 'backgroundColor'");
    target.backgroundColor = Utils.castView(view2, R.id.background_color, "field 'backgroundColor'", ImageView.class);
    backgroundColorView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.backgroundColor();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.format_number, "field 'formatNumber' and method 'formatNumber'");
    target.formatNumber = Utils.castView(view2, R.id.format_number, "field 'formatNumber'", ImageView.class);
    formatNumberView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.formatNumber();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.format_bullet, "field 'formatBullet' and method 'formatBullet'");
    target.formatBullet = Utils.castView(view2, R.id.format_bullet, "field 'formatBullet'", ImageView.class);
    formatBulletView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.formatBullet();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.format_check, "field 'formatCheck' and method 'formatCheck'");
    target.formatCheck = Utils.castView(view2, R.id.format_check, "field 'formatCheck'", ImageView.class);
    formatCheckView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.formatCheck();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.format_quote, "field 'formatQuote' and method 'formatQuote'");
    target.formatQuote = Utils.castView(view2, R.id.format_quote, "field 'formatQuote'", ImageView.class);
    formatQuoteView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.formatQuote();
      }
    });
    // backgroundColorList sits among the clickable views but is only assigned as a field, with no
    // handler.
    target.backgroundColorList = Utils.findRequiredViewAsType(view, R.id.background_color_list, "field 'backgroundColorList'", RecyclerView.class);
    // From here on the views are bound only for their click handlers: the description names just
    // the method, and the target has no field for them.
    view2 = Utils.findRequiredView(view, R.id.complete, "method 'complete'");
    completeView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.complete();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.choice_all, "method 'choiceAll'");
    chooseAllView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.choiceAll();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.content_shear, "method 'contentShear'");
    contentShearView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.contentShear();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.content_copy, "method 'contentCopy'");
    contentCopyView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.contentCopy();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.content_delete, "method 'contentDelete'");
    contentDeleteView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.contentDelete();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.align_left, "method 'alignLeft'");
    alignLeftView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.alignLeft();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.align_center, "method 'alignCenter'");
    alignCenterView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.alignCenter();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.align_right, "method 'alignRight'");
    alignRightView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.alignRight();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.indent_right, "method 'indentRight'");
    indentRightView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.indentRight();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.indent_left, "method 'indentLeft'");
    indentLeftView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.indentLeft();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.font_small, "method 'fontSmall'");
    fontSmallView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fontSmall();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.font_normal, "method 'fontNormal'");
    fontNormalView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fontNormal();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.font_big, "method 'fontBig'");
    fontBigView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fontBig();
      }
    });
    // This is the last binding. unbind dereferences every view field set here without a null
    // check, so the two lists must stay in step.
    view2 = Utils.findRequiredView(view, R.id.font_big_big, "method 'fontBigBig'");
    fontBigBigView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fontBigBig();
      }
    });
  }

  /**
   * Releases in a fixed order: mark this binder unbound, null the target's view fields, then
   * detach and forget each clickable view.
   */
  @Override
  @CallSuper
  public void unbind() {
    ContentBatchEditManager target = this.target;
    // A second unbind finds target already null and throws rather than silently succeeding.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the field resets, so any later unbind call fails the check above.
    this.target = null;

    // Only the thirteen target fields the constructor assigned are reset here; the handler-only
    // views have no field on the target.
    target.topLayout = null;
    target.colorList = null;
    target.bottomLayout = null;
    target.formatBold = null;
    target.formatItalic = null;
    target.formatStrikethrough = null;
    target.formatUnderline = null;
    target.backgroundColor = null;
    target.formatNumber = null;
    target.formatBullet = null;
    target.formatCheck = null;
    target.formatQuote = null;
    target.backgroundColorList = null;

    // Removing each listener stops the anonymous listener, and the target it captured, from being
    // reachable through the view. The binder's own reference to the view is then nulled.
    formatBoldView.setOnClickListener(null);
    formatBoldView = null;
    formatItalicView.setOnClickListener(null);
    formatItalicView = null;
    formatStrikethroughView.setOnClickListener(null);
    formatStrikethroughView = null;
    formatUnderlineView.setOnClickListener(null);
    formatUnderlineView = null;
    backgroundColorView.setOnClickListener(null);
    backgroundColorView = null;
    formatNumberView.setOnClickListener(null);
    formatNumberView = null;
    formatBulletView.setOnClickListener(null);
    formatBulletView = null;
    formatCheckView.setOnClickListener(null);
    formatCheckView = null;
    formatQuoteView.setOnClickListener(null);
    formatQuoteView = null;
    completeView.setOnClickListener(null);
    completeView = null;
    chooseAllView.setOnClickListener(null);
    chooseAllView = null;
    contentShearView.setOnClickListener(null);
    contentShearView = null;
    contentCopyView.setOnClickListener(null);
    contentCopyView = null;
    contentDeleteView.setOnClickListener(null);
    contentDeleteView = null;
    alignLeftView.setOnClickListener(null);
    alignLeftView = null;
    alignCenterView.setOnClickListener(null);
    alignCenterView = null;
    alignRightView.setOnClickListener(null);
    alignRightView = null;
    indentRightView.setOnClickListener(null);
    indentRightView = null;
    indentLeftView.setOnClickListener(null);
    indentLeftView = null;
    fontSmallView.setOnClickListener(null);
    fontSmallView = null;
    fontNormalView.setOnClickListener(null);
    fontNormalView = null;
    fontBigView.setOnClickListener(null);
    fontBigView = null;
    // This is the last of the twenty-three clickable views, cleared in the same order the
    // constructor bound them.
    fontBigBigView.setOnClickListener(null);
    fontBigBigView = null;
  }
}
