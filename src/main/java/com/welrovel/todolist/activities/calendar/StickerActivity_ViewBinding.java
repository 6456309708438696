/*
 * Finds StickerActivity's sticker edit view and its four tabs and puts them in its fields. It sets
 * click listeners on the four tabs, the back button and the save button. Each listener calls the
 * activity method of the same name. The view of each click is also kept here, so unbind can take
 * its listener off and clear the activity's fields. Both steps need the views that setContentView
 * has already put in place.
 */
package com.welrovel.todolist.activities.calendar;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.stickerMake.StickerEditView;

/**
 * Binds the views and click handlers of StickerActivity;
 * unbind clears them again.
 */
public class StickerActivity_ViewBinding implements Unbinder {
  private StickerActivity target;
  private View stickerTabView;
  private View textTabView;
  private View paintTabView;
  private View editTabView;
  private View btnBackView;
  private View saveView;

  @UiThread
  public StickerActivity_ViewBinding(StickerActivity target) {
    // Uses the decor view as the root of every lookup below, so all these ids must be in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StickerActivity_ViewBinding(final StickerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if sticker_edit_view is missing or is not a StickerEditView.
    target.stickerEditView = Utils.findRequiredViewAsType(source, R.id.sticker_edit_view, "field 'stickerEditView'", StickerEditView.class);
    // The tab view is looked up once and serves twice: castView checks that it is a TextView for
    // the field, and the same view gets the click listener.
    view = Utils.findRequiredView(source, R.id.sticker_tab, "field 'stickerTab' and method 'stickerTab'");
    target.stickerTab = Utils.castView(view, R.id.sticker_tab, "field 'stickerTab'", TextView.class);
    stickerTabView = view;
    // The debouncing listener lets one click through and ignores more that arrive before it is
    // reset, so a quick double tap switches the tab only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stickerTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_tab, "field 'textTab' and method 'textTab'");
    target.textTab = Utils.castView(view, R.id.text_tab, "field 'textTab'", TextView.class);
    textTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.paint_tab, "field 'paintTab' and method 'paintTab'");
    target.paintTab = Utils.castView(view, R.id.paint_tab, "field 'paintTab'", TextView.class);
    paintTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.paintTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_tab, "field 'editTab' and method 'editTab'");
    target.editTab = Utils.castView(view, R.id.edit_tab, "field 'editTab'", TextView.class);
    editTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editTab();
      }
    });
    // The back and save buttons get only a click handler; no field keeps them, so only the View
    // copies here hold them for unbind.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'save'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local before the field is nulled, so the fields of the activity can
    // still be cleared below.
    StickerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it holds no views after unbind; calling one of its tab
    // methods after that would find them null.
    target.stickerEditView = null;
    target.stickerTab = null;
    target.textTab = null;
    target.paintTab = null;
    target.editTab = null;

    // Each listener is removed before its view is dropped; without this a later click would still
    // call into the activity.
    stickerTabView.setOnClickListener(null);
    stickerTabView = null;
    textTabView.setOnClickListener(null);
    textTabView = null;
    paintTabView.setOnClickListener(null);
    paintTabView = null;
    editTabView.setOnClickListener(null);
    editTabView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
