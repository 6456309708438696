/*
 * Connects HomeFragment to its inflated layout. The constructor looks up each view by id, assigns
 * it to a fragment field, and for clickable views installs listeners that call the matching
 * fragment method. The views with listeners are kept here so that unbind can detach them. unbind
 * clears every field it set, and it can run only once per binding.
 */
package com.welrovel.todolist.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.AdCircleProgress;
import com.welrovel.todolist.view.DrawView;
import com.welrovel.todolist.view.FloatBallView;
import com.welrovel.todolist.view.RoundImage.RoundedImageView;
import com.welrovel.todolist.view.SwipeRefreshLayoutCompat;

import eightbitlab.com.blurview.BlurView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. It is set to null by unbind, and that null value is
   * how a second unbind is detected.
   */
  private HomeFragment target;

  /**
   * This and the other View fields below hold the views that got click listeners, so unbind can
   * remove those listeners without looking the views up again.
   */
  private View projectLayoutView;

  private View btnBackView;

  private View btnMoreView;

  private View memberLayoutView;

  private View progressLayoutView;

  private View commentCloseView;

  private View commentBtnView;

  private View btnSearchView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    target.drawView = Utils.findRequiredViewAsType(source, R.id.draw_view, "field 'drawView'", DrawView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", LinearLayout.class);
    target.toolBarBlur = Utils.findRequiredViewAsType(source, R.id.tool_bar_blur, "field 'toolBarBlur'", BlurView.class);
    target.floatBall = Utils.findRequiredViewAsType(source, R.id.float_ball_layout, "field 'floatBall'", FloatBallView.class);
    target.layoutAddList = Utils.findRequiredViewAsType(source, R.id.layout_add_list, "field 'layoutAddList'", RelativeLayout.class);
    target.projectName = Utils.findRequiredViewAsType(source, R.id.project_name, "field 'projectName'", TextView.class);
    target.projectIcon = Utils.findRequiredViewAsType(source, R.id.project_icon, "field 'projectIcon'", ImageView.class);
    // This view is both a field and a click target, so it is found untyped, then cast for the
    // field and kept for listener removal.
    View view = Utils.findRequiredView(source, R.id.project_layout, "field 'projectLayout' and method 'projectLayout'");
    target.projectLayout = Utils.castView(view, R.id.project_layout, "field 'projectLayout'", RelativeLayout.class);
    projectLayoutView = view;
    // The debouncing listener drops rapid repeat clicks and forwards only the first one to the
    // fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.projectLayout();
      }
    });
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
    target.taskList = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'taskList'", RecyclerView.class);
    target.boardLayout = Utils.findRequiredViewAsType(source, R.id.board_layout, "field 'boardLayout'", LinearLayout.class);
    target.boardTabList = Utils.findRequiredViewAsType(source, R.id.board_tab_list, "field 'boardTabList'", RecyclerView.class);
    target.boardPager = Utils.findRequiredViewAsType(source, R.id.board_pager, "field 'boardPager'", ViewPager2.class);
    target.addContentLayout = Utils.findRequiredViewAsType(source, R.id.add_content_layout, "field 'addContentLayout'", LinearLayout.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
    target.childProjectList = Utils.findRequiredViewAsType(source, R.id.child_project_list, "field 'childProjectList'", RecyclerView.class);
    View view1 = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'btnBack'");
    target.btnBack = Utils.castView(view1, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnBack();
      }
    });
    View view2 = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'btnMore'");
    target.btnMore = Utils.castView(view2, R.id.btn_more, "field 'btnMore'", ImageView.class);
    btnMoreView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnMore();
      }
    });
    target.layoutSpeechRecord = Utils.findRequiredViewAsType(source, R.id.layout_speech_record, "field 'layoutSpeechRecord'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayoutCompat.class);
    View view3 = Utils.findRequiredView(source, R.id.member_layout, "field 'memberLayout' and method 'memberLayout'");
    target.memberLayout = Utils.castView(view3, R.id.member_layout, "field 'memberLayout'", RelativeLayout.class);
    memberLayoutView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.memberLayout();
      }
    });
    target.memberOne = Utils.findRequiredViewAsType(source, R.id.member_one, "field 'memberOne'", RoundedImageView.class);
    target.memberTwo = Utils.findRequiredViewAsType(source, R.id.member_two, "field 'memberTwo'", RoundedImageView.class);
    target.memberThree = Utils.findRequiredViewAsType(source, R.id.member_three, "field 'memberThree'", RoundedImageView.class);
    View view4 = Utils.findRequiredView(source, R.id.progress_layout, "field 'progressLayout' and method 'progressLayout'");
    target.progressLayout = Utils.castView(view4, R.id.progress_layout, "field 'progressLayout'", RelativeLayout.class);
    progressLayoutView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.progressLayout();
      }
    });
    target.projectProgress = Utils.findRequiredViewAsType(source, R.id.project_progress, "field 'projectProgress'", AdCircleProgress.class);
    target.commentTip = Utils.findRequiredViewAsType(source, R.id.comment_tip, "field 'commentTip'", RelativeLayout.class);
    // Bound only for its click, so no fragment field is assigned; the view is held here just for
    // unbind.
    View view5 = Utils.findRequiredView(source, R.id.comment_close, "method 'commentClose'");
    commentCloseView = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commentClose();
      }
    });
    View view6 = Utils.findRequiredView(source, R.id.comment_btn, "method 'commentBtn'");
    commentBtnView = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commentBtn();
      }
    });
    View view7 = Utils.findRequiredView(source, R.id.btn_search, "method 'btnSearch'");
    btnSearchView = view7;
    view7.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field nulled before clearing, so a second unbind
    // call reaches the throw instead of clearing again.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawView = null;
    target.toolBar = null;
    target.toolBarBlur = null;
    target.floatBall = null;
    target.layoutAddList = null;
    target.projectName = null;
    target.projectIcon = null;
    target.projectLayout = null;
    target.mainLayout = null;
    target.taskList = null;
    target.boardLayout = null;
    target.boardTabList = null;
    target.boardPager = null;
    target.addContentLayout = null;
    target.tipLayout = null;
    target.childProjectList = null;
    target.btnBack = null;
    target.btnMore = null;
    target.layoutSpeechRecord = null;
    target.refreshLayout = null;
    target.memberLayout = null;
    target.memberOne = null;
    target.memberTwo = null;
    target.memberThree = null;
    target.progressLayout = null;
    target.projectProgress = null;
    target.commentTip = null;

    // Removing listeners releases the anonymous classes that refer to the fragment, so the views
    // no longer reach it after unbind.
    projectLayoutView.setOnClickListener(null);
    projectLayoutView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
    memberLayoutView.setOnClickListener(null);
    memberLayoutView = null;
    progressLayoutView.setOnClickListener(null);
    progressLayoutView = null;
    commentCloseView.setOnClickListener(null);
    commentCloseView = null;
    commentBtnView.setOnClickListener(null);
    commentBtnView = null;
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
  }
}
