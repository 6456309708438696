/*
 * Binds a TextStylePopup to its inflated layout. The constructor looks up each required view by
 * id, stores it in the popup's fields, and wires click handlers that call the popup's matching
 * method; unbind reverses all of this. The constructor runs on the UI thread with the popup's root
 * view as source, and unbind may run once afterwards. The separate view fields keep the clickable
 * views reachable after the popup's fields are cleared, so unbind can still remove their
 * listeners.
 */
package com.welrovel.todolist.popup.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TextStylePopup_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; a null value marks the binding as already
   * released.
   */
  private TextStylePopup target;

  private View viewFormatBold;

  private View viewFormatItalic;

  private View viewFormatUnderline;

  private View viewFormatStrikethrough;

  private View viewBackgroundColor;

  private View viewFontSmall;

  private View viewFontNormal;

  private View viewFontBig;

  private View viewFontBigBig;

  @UiThread
  public TextStylePopup_ViewBinding(final TextStylePopup target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException quoting the description string when the id is
    // absent from the source layout, so a layout missing any of these views fails at bind time
    // rather than on first use.
    target.colorList = Utils.findRequiredViewAsType(source, R.id.color_list, "field 'colorList'", RecyclerView.class);
    target.backgroundColorList = Utils.findRequiredViewAsType(source, R.id.background_color_list, "field 'backgroundColorList'", RecyclerView.class);
    View view;
    // The same view is both stored in a typed field and given a click handler, hence the combined
    // description; castView throws when the view is not the declared class, here ImageView.
    view = Utils.findRequiredView(source, R.id.format_bold, "field 'formatBold' and method 'formatBold'");
    target.formatBold = Utils.castView(view, R.id.format_bold, "field 'formatBold'", ImageView.class);
    viewFormatBold = view;
    // The debouncing listener ignores further clicks on any debounced view until the main thread
    // has run its queued re-enable, so a fast double tap calls formatBold once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formatBold();
      }
    });
    view = Utils.findRequiredView(source, R.id.format_italic, "field 'formatItalic' and method 'formatItalic'");
    target.formatItalic = Utils.castView(view, R.id.format_italic, "field 'formatItalic'", ImageView.class);
    viewFormatItalic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formatItalic();
      }
    });
    view = Utils.findRequiredView(source, R.id.format_underline, "field 'formatUnderline' and method 'formatUnderline'");
    target.formatUnderline = Utils.castView(view, R.id.format_underline, "field 'formatUnderline'", ImageView.class);
    viewFormatUnderline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formatUnderline();
      }
    });
    view = Utils.findRequiredView(source, R.id.format_strikethrough, "field 'formatStrikethrough' and method 'formatStrikethrough'");
    target.formatStrikethrough = Utils.castView(view, R.id.format_strikethrough, "field 'formatStrikethrough'", ImageView.class);
    viewFormatStrikethrough = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formatStrikethrough();
      }
    });
    view = Utils.findRequiredView(source, R.id.background_color, "field 'backgroundColor' and method 'backgroundColor'");
    target.backgroundColor = Utils.castView(view, R.id.background_color, "field 'backgroundColor'", ImageView.class);
    viewBackgroundColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backgroundColor();
      }
    });
    // The four font size entries are LinearLayout rows rather than images, so their casts use
    // LinearLayout.
    view = Utils.findRequiredView(source, R.id.font_small, "field 'fontSmall' and method 'fontSmall'");
    target.fontSmall = Utils.castView(view, R.id.font_small, "field 'fontSmall'", LinearLayout.class);
    viewFontSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fontSmall();
      }
    });
    view = Utils.findRequiredView(source, R.id.font_normal, "field 'fontNormal' and method 'fontNormal'");
    target.fontNormal = Utils.castView(view, R.id.font_normal, "field 'fontNormal'", LinearLayout.class);
    viewFontNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fontNormal();
      }
    });
    view = Utils.findRequiredView(source, R.id.font_big, "field 'fontBig' and method 'fontBig'");
    target.fontBig = Utils.castView(view, R.id.font_big, "field 'fontBig'", LinearLayout.class);
    viewFontBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fontBig();
      }
    });
    view = Utils.findRequiredView(source, R.id.font_big_big, "field 'fontBigBig' and method 'fontBigBig'");
    target.fontBigBig = Utils.castView(view, R.id.font_big_big, "field 'fontBigBig'", LinearLayout.class);
    viewFontBigBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fontBigBig();
      }
    });
    // The background colour container has no click handler, so it is only found and cast and has
    // no entry among the listener fields.
    target.backgroundColorLayout = Utils.findRequiredViewAsType(source, R.id.background_color_layout, "field 'backgroundColorLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local before the field is cleared, so the popup's fields can
    // still be nulled after this binding has dropped its own reference.
    TextStylePopup target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorList = null;
    target.backgroundColorList = null;
    target.formatBold = null;
    target.formatItalic = null;
    target.formatUnderline = null;
    target.formatStrikethrough = null;
    target.backgroundColor = null;
    target.fontSmall = null;
    target.fontNormal = null;
    target.fontBig = null;
    target.fontBigBig = null;
    target.backgroundColorLayout = null;

    // Listeners are detached through the stored views, because the popup's fields were already
    // nulled above; this drops each handler's hold on the popup.
    viewFormatBold.setOnClickListener(null);
    viewFormatBold = null;
    viewFormatItalic.setOnClickListener(null);
    viewFormatItalic = null;
    viewFormatUnderline.setOnClickListener(null);
    viewFormatUnderline = null;
    viewFormatStrikethrough.setOnClickListener(null);
    viewFormatStrikethrough = null;
    viewBackgroundColor.setOnClickListener(null);
    viewBackgroundColor = null;
    viewFontSmall.setOnClickListener(null);
    viewFontSmall = null;
    viewFontNormal.setOnClickListener(null);
    viewFontNormal = null;
    viewFontBig.setOnClickListener(null);
    viewFontBig = null;
    viewFontBigBig.setOnClickListener(null);
    viewFontBigBig = null;
  }
}
