/*
 * Connects a ContentManager to its layout. It stores the content list and six toolbar ImageViews
 * in the manager's fields. It routes clicks on them, plus clicks on a content_total_layout view,
 * to methods of the same name on the manager. The seven clickable views are also kept in private
 * fields, so unbind can detach their listeners. unbind clears the manager's fields, removes all
 * seven listeners, and can run only once per binding.
 */
package com.welrovel.todolist.manager.task;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class ContentManager_ViewBinding implements Unbinder {
  private ContentManager target;

  /**
   * One field per clickable view; unbind needs them because the listeners stay attached to the
   * views themselves, which target does not hold for contentTotalLayout.
   */
  private View choiceFontView;

  private View choiceDividerView;

  private View choiceListView;

  private View choiceAlignView;

  private View choiceLinkView;

  private View markDownView;

  private View contentTotalLayout;

  @UiThread
  public ContentManager_ViewBinding(ContentManager target, View source) {
    this.target = target;

    // view is reused for each lookup: found as a plain View, cast to ImageView for the target's
    // field, then given its click handler.
    View view;
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RecyclerView.class);
    // The description names both the field and the method, so an error for a missing id reports
    // what needed it.
    view = Utils.findRequiredView(source, R.id.choice_font, "field 'choiceFont' and method 'choiceFont'");
    target.choiceFont = Utils.castView(view, R.id.choice_font, "field 'choiceFont'", ImageView.class);
    choiceFontView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run again after
    // this one, so a quick burst of taps reaches choiceFont once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.choiceFont();
      }
    });
    view = Utils.findRequiredView(source, R.id.choice_divider, "field 'choiceDivider' and method 'choiceDivider'");
    target.choiceDivider = Utils.castView(view, R.id.choice_divider, "field 'choiceDivider'", ImageView.class);
    choiceDividerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.choiceDivider();
      }
    });
    view = Utils.findRequiredView(source, R.id.choice_list, "field 'choiceList' and method 'choiceList'");
    target.choiceList = Utils.castView(view, R.id.choice_list, "field 'choiceList'", ImageView.class);
    choiceListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.choiceList();
      }
    });
    view = Utils.findRequiredView(source, R.id.choice_align, "field 'choiceAlign' and method 'choiceAlign'");
    target.choiceAlign = Utils.castView(view, R.id.choice_align, "field 'choiceAlign'", ImageView.class);
    choiceAlignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.choiceAlign();
      }
    });
    view = Utils.findRequiredView(source, R.id.choice_link, "field 'choiceLink' and method 'choiceLink'");
    target.choiceLink = Utils.castView(view, R.id.choice_link, "field 'choiceLink'", ImageView.class);
    choiceLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.choiceLink();
      }
    });
    view = Utils.findRequiredView(source, R.id.mark_down, "field 'markDown' and method 'markDown'");
    target.markDown = Utils.castView(view, R.id.mark_down, "field 'markDown'", ImageView.class);
    markDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.markDown();
      }
    });
    // This view only triggers contentTotalLayout and is not stored on target, so unbind only
    // removes its listener.
    view=Utils.findRequiredView(source, R.id.content_total_layout, "method 'contentTotalLayout'");
    contentTotalLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.contentTotalLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentManager target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.choiceFont = null;
    target.choiceDivider = null;
    target.choiceList = null;
    target.choiceAlign = null;
    target.choiceLink = null;
    target.markDown = null;

    // After the target fields are cleared, each stored view loses its click listener and is
    // released.
    choiceFontView.setOnClickListener(null);
    choiceFontView = null;
    choiceDividerView.setOnClickListener(null);
    choiceDividerView = null;
    choiceListView.setOnClickListener(null);
    choiceListView = null;
    choiceAlignView.setOnClickListener(null);
    choiceAlignView = null;
    choiceLinkView.setOnClickListener(null);
    choiceLinkView = null;
    markDownView.setOnClickListener(null);
    markDownView = null;
    contentTotalLayout.setOnClickListener(null);
    contentTotalLayout = null;
  }
}
