/*
 * Connects VideoFullActivity to its layout. It stores the player view in videoView and makes
 * btn_back call btnBack, and unbind undoes both; a second unbind throws.
 */
package com.welrovel.todolist.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.welrovel.todolist.R;

/**
 * Binds the views and click handlers of VideoFullActivity;
 * unbind clears them again.
 */
public class VideoFullActivity_ViewBinding implements Unbinder {
  private VideoFullActivity target;
  private View btnBackView;

  @UiThread
  public VideoFullActivity_ViewBinding(VideoFullActivity target) {
    // Searches the whole window's decor view, so it must run after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoFullActivity_ViewBinding(final VideoFullActivity target, View source) {
    this.target = target;

    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", StyledPlayerView.class);
    // Only a listener is bound, since the back button has no field in the activity.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFullActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's videoView is null, so nothing may use it once unbound.
    target.videoView = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
