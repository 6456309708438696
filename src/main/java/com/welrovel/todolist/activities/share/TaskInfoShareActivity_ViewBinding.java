/*
 * Binds TaskInfoShareActivity's view fields to views found under a root view, and routes clicks on
 * seven of those views to the activity's handler methods. The constructor looks up each id, casts
 * the view to the field's declared type and stores it on the target. For each clickable view it
 * also keeps its own reference, so that unbind can detach that view's listener later. unbind
 * undoes all of this and may run only once, because it nulls target first and throws if target is
 * already null.
 */
package com.welrovel.todolist.activities.share;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class TaskInfoShareActivity_ViewBinding implements Unbinder {
   /**
    * Set to null by unbind, and that null is also the signal that the bindings are gone.
    */
   private TaskInfoShareActivity target;
   /**
    * The views that carry listeners are held here, apart from the target's fields. btn_back and
    * share_btn have no field on the target, yet unbind still has to clear their listeners.
    */
   private View downloadImageView;
   private View copyTextView;
   private View typeImageView;
   private View typeTextView;
   private View contentSettingView;
   private View btnBackView;
   private View shareBtnView;

   @UiThread
   public TaskInfoShareActivity_ViewBinding(TaskInfoShareActivity activity) {
      this(activity, activity.getWindow().getDecorView());
   }

   @UiThread
   public TaskInfoShareActivity_ViewBinding(TaskInfoShareActivity target, View source) {
      this.target = target;
      // Required lookups throw when the id is missing or the view has a different class, and the
      // quoted description goes into the message, so the layout and the field types must stay in
      // step.
      target.shareText = Utils.findRequiredViewAsType(source, R.id.share_text, "field 'shareText'", TextView.class);
      // A single lookup serves both the field and the click handler, so the description names both
      // of them.
      View view = Utils.findRequiredView(source, R.id.download_image, "field 'downloadImage' and method 'downloadImage'");
      target.downloadImage = Utils.castView(view, R.id.download_image, "field 'downloadImage'", LinearLayout.class);
      this.downloadImageView = view;
      // The listener captures the constructor's target parameter rather than this.target, so
      // clicks keep reaching the activity until unbind removes the listener itself; the debouncing
      // base class filters rapid repeat clicks.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p) {
            target.downloadImage();
         }
      });
      view = Utils.findRequiredView(source, R.id.copy_text, "field 'copyText' and method 'copyText'");
      target.copyText = Utils.castView(view, R.id.copy_text, "field 'copyText'", LinearLayout.class);
      this.copyTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p) {
            target.copyText();
         }
      });
      view = Utils.findRequiredView(source, R.id.type_image, "field 'typeImage' and method 'typeImage'");
      target.typeImage = Utils.castView(view, R.id.type_image, "field 'typeImage'", TextView.class);
      this.typeImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p) {
            target.typeImage();
         }
      });
      view = Utils.findRequiredView(source, R.id.type_text, "field 'typeText' and method 'typeText'");
      target.typeText = Utils.castView(view, R.id.type_text, "field 'typeText'", TextView.class);
      this.typeTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p) {
            target.typeText();
         }
      });
      target.shareImage = Utils.findRequiredViewAsType(source, R.id.share_image, "field 'shareImage'", LinearLayout.class);
      view = Utils.findRequiredView(source, R.id.content_setting, "field 'contentSetting' and method 'contentSetting'");
      target.contentSetting = Utils.castView(view, R.id.content_setting, "field 'contentSetting'", LinearLayout.class);
      this.contentSettingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p) {
            target.contentSetting();
         }
      });
      target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
      target.taskType = Utils.findRequiredViewAsType(source, R.id.task_type, "field 'taskType'", ImageView.class);
      target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", RecyclerView.class);
      target.taskTitle = Utils.findRequiredViewAsType(source, R.id.task_title, "field 'taskTitle'", TextView.class);
      target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", LinearLayout.class);
      target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
      target.addressLayout = Utils.findRequiredViewAsType(source, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
      target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", RecyclerView.class);
      target.importantImage = Utils.findRequiredViewAsType(source, R.id.important_image, "field 'importantImage'", ImageView.class);
      target.absorbedInfo = Utils.findRequiredViewAsType(source, R.id.absorbed_info, "field 'absorbedInfo'", TextView.class);
      target.absorbedLayout = Utils.findRequiredViewAsType(source, R.id.absorbed_layout, "field 'absorbedLayout'", LinearLayout.class);
      target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", RelativeLayout.class);
      target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
      target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
      // btn_back and share_btn bind only a method, so this binding holds the only reference used
      // to remove their listeners.
      view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
      this.btnBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p) {
            target.btnBack();
         }
      });
      view = Utils.findRequiredView(source, R.id.share_btn, "method 'shareBtn'");
      this.shareBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p) {
            target.shareBtn();
         }
      });
   }

   @Override
   @CallSuper
   public void unbind() {
      // Nulling this.target before anything else makes a second call throw instead of clearing the
      // fields again.
      TaskInfoShareActivity target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         // Clears every view field on the activity so that it no longer holds the old view tree.
         target.shareText = null;
         target.downloadImage = null;
         target.copyText = null;
         target.typeImage = null;
         target.typeText = null;
         target.shareImage = null;
         target.contentSetting = null;
         target.checkBox = null;
         target.taskType = null;
         target.tagList = null;
         target.taskTitle = null;
         target.timeLayout = null;
         target.address = null;
         target.addressLayout = null;
         target.contentView = null;
         target.importantImage = null;
         target.absorbedInfo = null;
         target.absorbedLayout = null;
         target.imageLayout = null;
         target.cardView = null;
         target.bottomLayout = null;
         // Each listener holds the activity, so it is detached before the view reference is
         // dropped.
         this.downloadImageView.setOnClickListener(null);
         this.downloadImageView = null;
         this.copyTextView.setOnClickListener(null);
         this.copyTextView = null;
         this.typeImageView.setOnClickListener(null);
         this.typeImageView = null;
         this.typeTextView.setOnClickListener(null);
         this.typeTextView = null;
         this.contentSettingView.setOnClickListener(null);
         this.contentSettingView = null;
         this.btnBackView.setOnClickListener(null);
         this.btnBackView = null;
         this.shareBtnView.setOnClickListener(null);
         this.shareBtnView = null;
      }
   }
}
