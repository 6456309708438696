/*
 * Binds PositionChoiceActivity's views and click handlers through ButterKnife's Utils. The
 * constructor looks up each required view under the given root and stores three of them in the
 * activity's fields. It also attaches debounced listeners that call btnClear, btnBack, addAddress
 * and rightText. The clicked views are kept in this object's own fields, so unbind can detach each
 * listener and then clear everything; unbind works once and throws on a second call.
 */
package com.welrovel.todolist.activities.map;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.MyEditText;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class PositionChoiceActivity_ViewBinding implements Unbinder {
  private PositionChoiceActivity target;

  private View btnClearView;

  private View btnBackView;

  private View addAddressView;

  private View rightTextView;

  @UiThread
  public PositionChoiceActivity_ViewBinding(PositionChoiceActivity target) {
    // Uses the decor view as the search root, so the content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PositionChoiceActivity_ViewBinding(final PositionChoiceActivity target, View source) {
    this.target = target;

    View view;
    target.addressList = Utils.findRequiredViewAsType(source, R.id.address_list, "field 'addressList'", SwipeRecyclerView.class);
    // btn_clear is both an activity field and a click target, so it is looked up once, cast for
    // the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'btnClear'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageView.class);
    btnClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClear();
      }
    });
    target.addressSearch = Utils.findRequiredViewAsType(source, R.id.address_search, "field 'addressSearch'", MyEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_address, "method 'addAddress'");
    addAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_text, "method 'rightText'");
    rightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightText();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PositionChoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressList = null;
    target.btnClear = null;
    target.addressSearch = null;

    // Listeners are detached because each captures the activity; dropping only the references
    // would leave the activity reachable from the views.
    btnClearView.setOnClickListener(null);
    btnClearView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    addAddressView.setOnClickListener(null);
    addAddressView = null;
    rightTextView.setOnClickListener(null);
    rightTextView = null;
  }
}
