/*
 * Wires a FileAddPopup to its inflated layout. The audio row is both stored in the popup's
 * addAudio field and given a click handler. The other five rows only get handlers, which call
 * addImage, addPhoto, addMedia, addDoc and addFile. Every handler is a debouncing listener, and
 * the clicked views are kept here so unbind can detach them after clearing the popup's field.
 */
package com.welrovel.todolist.popup.file;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class FileAddPopup_ViewBinding implements Unbinder {
  /**
   * Holds the popup between construction and unbind; null afterwards, which makes a repeat unbind
   * throw.
   */
  private FileAddPopup target;

  private View viewAddAudio;

  private View viewAddImage;

  private View viewAddPhoto;

  private View viewAddMedia;

  private View viewAddDoc;

  private View viewAddFile;

  @UiThread
  public FileAddPopup_ViewBinding(final FileAddPopup target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException with this description if the layout lacks the id, and castView
    // throws if the row is not a LinearLayout, the type the popup's field is declared as.
    view = Utils.findRequiredView(source, R.id.add_audio, "field 'addAudio' and method 'addAudio'");
    target.addAudio = Utils.castView(view, R.id.add_audio, "field 'addAudio'", LinearLayout.class);
    viewAddAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addAudio();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_image, "method 'addImage'");
    viewAddImage = view;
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
    // The target is copied to a local before being cleared, so its addAudio field can still be
    // nulled below.
    FileAddPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addAudio = null;

    // Removing the listeners drops each handler's reference to the popup.
    viewAddAudio.setOnClickListener(null);
    viewAddAudio = null;
    viewAddImage.setOnClickListener(null);
    viewAddImage = null;
    viewAddPhoto.setOnClickListener(null);
    viewAddPhoto = null;
    viewAddMedia.setOnClickListener(null);
    viewAddMedia = null;
    viewAddDoc.setOnClickListener(null);
    viewAddDoc = null;
    viewAddFile.setOnClickListener(null);
    viewAddFile = null;
  }
}
