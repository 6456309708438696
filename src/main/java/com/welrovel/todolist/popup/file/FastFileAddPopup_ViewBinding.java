/*
 * Connects the six clickable rows of a FastFileAddPopup layout to the popup's handler methods and
 * later disconnects them. The constructor finds each required id in the source view and installs a
 * debouncing listener that calls the matching method. No popup fields are assigned, because the
 * popup has none bound to views. unbind clears the target and removes every listener.
 */
package com.welrovel.todolist.popup.file;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class FastFileAddPopup_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the binding has been released.
   */
  private FastFileAddPopup target;

  private View viewAddImage;

  private View viewAddPhoto;

  private View viewAddAudio;

  private View viewAddMedia;

  private View viewAddDoc;

  private View viewAddFile;

  @UiThread
  public FastFileAddPopup_ViewBinding(final FastFileAddPopup target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException quoting the description when the id is
    // missing, so the layout must contain all six rows.
    view = Utils.findRequiredView(source, R.id.add_image, "method 'addImage'");
    viewAddImage = view;
    // The debouncing listener ignores further clicks on debounced views until the main thread has
    // run its re-enable task, so a double tap calls addImage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_photo, "method 'addPhoto'");
    viewAddPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_audio, "method 'addAudio'");
    viewAddAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addAudio();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_media, "method 'addMedia'");
    viewAddMedia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addMedia();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_doc, "method 'addDoc'");
    viewAddDoc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addDoc();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_file, "method 'addFile'");
    viewAddFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addFile();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. No local copy of the target is kept, because no popup fields need
    // clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewAddImage.setOnClickListener(null);
    viewAddImage = null;
    viewAddPhoto.setOnClickListener(null);
    viewAddPhoto = null;
    viewAddAudio.setOnClickListener(null);
    viewAddAudio = null;
    viewAddMedia.setOnClickListener(null);
    viewAddMedia = null;
    viewAddDoc.setOnClickListener(null);
    viewAddDoc = null;
    viewAddFile.setOnClickListener(null);
    viewAddFile = null;
  }
}
