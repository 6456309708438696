/*
 * Connects the fragment to its inflated view. The e-mail input and the member list go into the
 * fragment's fields, and clicks on the search view go to btnSearch through a debouncing listener.
 * unbind releases all of these and throws if called a second time, since target is already null by
 * then.
 */
package com.welrovel.todolist.activities.cooperation.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

/**
 * Binds the e-mail search and the member list of CooperationUserFragment.
 */
public class CooperationUserFragment_ViewBinding implements Unbinder {
  private CooperationUserFragment target;

  private View btnSearchView;

  @UiThread
  public CooperationUserFragment_ViewBinding(final CooperationUserFragment target, View source) {
    this.target = target;

    View view;
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'btnSearch'");
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSearch();
      }
    });
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CooperationUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchInput = null;
    target.memberList = null;

    // Detaching the listener drops the anonymous class that captures the fragment, so this view no
    // longer holds the fragment through it.
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
  }
}
