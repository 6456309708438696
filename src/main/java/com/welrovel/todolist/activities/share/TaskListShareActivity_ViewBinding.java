/*
 * Binds the share screen's views to fields of a TaskListShareActivity and sends taps on seven
 * views to its handler methods, following ButterKnife's Unbinder contract. The constructor looks
 * each view up by id under a root view, assigns the typed fields on the activity and attaches
 * debounced click listeners. The views that carry listeners are also kept here so that unbind can
 * detach them. unbind may run once: it clears the activity fields and the listener views, and a
 * second call throws.
 */
package com.welrovel.todolist.activities.share;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TaskListShareActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here means the bindings are already
   * released.
   */
  private TaskListShareActivity target;

  /**
   * The views below received click listeners and are held only so unbind can remove them.
   */
  private View downloadImageView;

  private View copyTextView;

  private View typeImageView;

  private View typeTextView;

  private View contentSettingView;

  private View btnBackView;

  /**
   * The back and share buttons have no field on the activity, so btnBackView and shareBtnView hold
   * the binding's only reference to them.
   */
  private View shareBtnView;

  @UiThread
  public TaskListShareActivity_ViewBinding(TaskListShareActivity target) {
    // Searches from the window decor view, so the activity's content view must be set before this
    // runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskListShareActivity_ViewBinding(final TaskListShareActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException naming the quoted field when the id is
    // missing from the layout, and a view of the wrong widget type fails the cast the same way.
    target.shareText = Utils.findRequiredViewAsType(source, R.id.share_text, "field 'shareText'", TextView.class);
    // Looked up once as a plain View and then cast, because the same view fills a field and also
    // receives a click listener.
    view = Utils.findRequiredView(source, R.id.download_image, "field 'downloadImage' and method 'downloadImage'");
    target.downloadImage = Utils.castView(view, R.id.download_image, "field 'downloadImage'", LinearLayout.class);
    downloadImageView = view;
    // The debouncing listener drops taps that arrive before it re-enables itself, so a fast double
    // tap calls downloadImage only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.copy_text, "field 'copyText' and method 'copyText'");
    target.copyText = Utils.castView(view, R.id.copy_text, "field 'copyText'", LinearLayout.class);
    copyTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copyText();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_image, "field 'typeImage' and method 'typeImage'");
    target.typeImage = Utils.castView(view, R.id.type_image, "field 'typeImage'", TextView.class);
    typeImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.typeImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_text, "field 'typeText' and method 'typeText'");
    target.typeText = Utils.castView(view, R.id.type_text, "field 'typeText'", TextView.class);
    typeTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.typeText();
      }
    });
    // These scroll containers, the list, the card and the bottom layout are bound as fields only
    // and get no listener.
    target.textLayout = Utils.findRequiredViewAsType(source, R.id.text_layout, "field 'textLayout'", ScrollView.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", NestedScrollView.class);
    target.dataView = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.content_setting, "field 'contentSetting' and method 'contentSetting'");
    target.contentSetting = Utils.castView(view, R.id.content_setting, "field 'contentSetting'", LinearLayout.class);
    contentSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.contentSetting();
      }
    });
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    // The back and share buttons are bound for their click methods only.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn, "method 'shareBtn'");
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskListShareActivity target = this.target;
    // Stops a second unbind before it reaches the listener views, which the first call already set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any repeated call hits the guard above.
    this.target = null;

    target.shareText = null;
    target.downloadImage = null;
    target.copyText = null;
    target.typeImage = null;
    target.typeText = null;
    target.textLayout = null;
    target.imageLayout = null;
    target.dataView = null;
    target.contentSetting = null;
    target.cardView = null;
    target.bottomLayout = null;

    // Each anonymous listener captures the activity, so removing the listeners also drops that
    // reference from the views.
    downloadImageView.setOnClickListener(null);
    downloadImageView = null;
    copyTextView.setOnClickListener(null);
    copyTextView = null;
    typeImageView.setOnClickListener(null);
    typeImageView = null;
    typeTextView.setOnClickListener(null);
    typeTextView = null;
    contentSettingView.setOnClickListener(null);
    contentSettingView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
  }
}
