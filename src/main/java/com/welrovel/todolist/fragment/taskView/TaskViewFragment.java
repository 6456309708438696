/*
 * Hosts the task view screen: a non-swipeable pager with the quadrant page at index 0 and the map
 * page at index 1, a top menu with tab titles and a more button, and a floating ball for task
 * entry and speech input. The managers and the pager are created on the first resume, after the
 * views are bound. Floating-ball callbacks act on the current page: the quadrant page uses its
 * selected level, and the map page starts a plain add and re-applies the map button's margin. The
 * map page calls setMenuHidden to enter and leave full-screen.
 */
package com.welrovel.todolist.fragment.taskView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.adapter.FragmentAdapter;
import com.welrovel.todolist.fragment.HomeAddInputFragment;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.manager.speech.SpeechManager;
import com.welrovel.todolist.manager.task.HomeAddManager;
import com.welrovel.todolist.popup.FourQuadrantsPopup;
import com.welrovel.todolist.popup.TaskMapPopup;
import com.welrovel.todolist.view.DrawView;
import com.welrovel.todolist.view.FloatBallView;
import com.welrovel.todolist.view.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class TaskViewFragment extends HomeAddInputFragment implements FloatBallView.FloatBallListener, HomeAddManager.OnAddFinishListener, FourQuadrantsFragment.ExpandListener {

    @BindView(R.id.view_pager)
    ViewPagerFixed viewPager;

    @BindView(R.id.layout_batch_edit)
    public RelativeLayout layoutBatchEdit;
    @BindView(R.id.draw_view)
    public DrawView drawView;

    @BindView(R.id.four_quadrants)
    TextView fourQuadrants;
    @BindView(R.id.map_view)
    TextView mapView;
    @BindView(R.id.project_icon)
    ImageView projectIcon;

    @BindView(R.id.add_content_layout)
    LinearLayout addContentLayout;
    @BindView(R.id.float_ball_layout)
    public FloatBallView floatBall;
    @BindView(R.id.layout_add_list)
    RelativeLayout layoutAddList;
    @BindView(R.id.layout_speech_record)
    RelativeLayout layoutSpeechRecord;
    @BindView(R.id.quadrants_info_title)
    LinearLayout quadrantsInfoTitle;
    @BindView(R.id.quadrants_title)
    TextView quadrantsTitle;
    @BindView(R.id.task_view_title)
    LinearLayout taskViewTitle;
    @BindView(R.id.menu_layout)
    RelativeLayout menuLayout;

    @BindView(R.id.btn_more)
    ImageView btnMore;

    /**
     * Both popups are built on the first more-button press and reused.
     */
    private TaskMapPopup taskMapPopup;
    private FourQuadrantsPopup fourQuadrantsPopup;
    private FourQuadrantsFragment quadrantsFragment;
    private TaskMapFragment mapFragment;
    
    /**
     * Pages in pager order; the popup listener casts index 1 to the map fragment.
     */
    private List<Fragment> fragments;

    /**
     * Guards the one-time setup in onResume.
     */
    private boolean firstResume = true;

    /**
     * Pads the menu and batch-edit bars by the status bar height, or by 24 dp when that height
     * reads 0. It then wires the add manager, the floating ball and the speech manager, and must
     * run after binding because it uses bound views.
     */
    private void initManagers() {
        menuLayout.setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight() == 0 ? ConvertUtils.dp2px(24) : com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0);
        layoutBatchEdit.setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight() == 0 ? ConvertUtils.dp2px(24) : com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0);

        // 添加任务管理
        homeAddManager = new HomeAddManager(getActivity(), layoutAddList);
        homeAddManager.setListener(this);

        // 浮球
        floatBall.bindTarget(addContentLayout);
        floatBall.setCallback(this);
        homeAddManager.startTransition(floatBall.getTransformationLayout());

        speechManager = new SpeechManager((AppCompatActivity) getActivity(), layoutSpeechRecord, floatBall);
    }


    public static TaskViewFragment newInstance() {
        return new TaskViewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_view, container, false);
        ButterKnife.bind(this, view);
        HomeAddInputFragment.applyBottomInset(layoutSpeechRecord.findViewById(R.id.speech_layout), 72);
        // Feature-limited mode hides the map tab, and onLongPressed skips speech input in the same
        // mode.
        if (MyApplication.getInstance().isFeatureLimited()) {
            mapView.setVisibility(View.GONE);
        } else {
            mapView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onTouchRelease(float x, float y, boolean cancel) {
        if (cancel) {
            if (viewPager.getCurrentItem() == 0) {
                quadrantsFragment.cancel();
            }
            return;
        }
        if (viewPager.getCurrentItem() == 0) {
            homeAddManager.startWithLevel(quadrantsFragment.getSelectedLevel());
            quadrantsFragment.cancel();
        } else {
            floatBall.resetScroll();
            if (mapFragment != null) {
                mapFragment.updateLocationButtonMargin();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getBatchEditManager().setFloatBall(floatBall);
        if (firstResume) {
            firstResume = false;
            initManagers();
            // 初始化 ViewPager
            initViewPager();
        }
    }

    @Override
    public void onSwipe(boolean cancelHint) {
        speechManager.setCancelHint(cancelHint);
    }

    @Override
    public void onLongPressed() {
        if (!MyApplication.getInstance().isFeatureLimited()) {
            speechManager.showSpeechLayout();
        }
    }

    @Override
    public void onSwipeRelease(boolean cancel) {
        speechManager.setCancelled(cancel);
    }

    @Override
    public void onHoverCancel() {
        speechManager.resumeRecording();
    }

    @Override
    public void onCancel() {
        speechManager.finishSpeech();
    }

    /**
     * A tap on the ball: the speech manager's current icon picks the action. A tick submits the
     * spoken task and a cross hides the speech layout. Any other icon starts a plain add, at the
     * selected level on the quadrant page or with null and 0.0 on the map page.
     */
    @Override
    public void onClick() {
        if (speechManager.iconRes == R.mipmap.ic_tick) {
            speechManager.submitTask();
        } else if (speechManager.iconRes == R.mipmap.ic_wrong) {
            speechManager.hideSpeechLayout();
        } else {
            if (viewPager.getCurrentItem() == 0) {
                homeAddManager.startWithLevel(quadrantsFragment.getSelectedLevel());
            } else {
                homeAddManager.startEditAt(null, 0.0);
            }
        }
    }

    @OnClick(R.id.btn_more)
    void btnMore() {
        if (viewPager.getCurrentItem() == 1) {
            if (taskMapPopup == null) {
                taskMapPopup = new TaskMapPopup(getActivity());
                taskMapPopup.setListener(new TaskMapPopup.MapActionListener() {
                    @Override
                    public void onChoiceTask() {
                        ((TaskMapFragment) fragments.get(1)).showTaskChoiceDialog();
                    }

                    @Override
                    public void onShare() {
                        ((TaskMapFragment) fragments.get(1)).onAddClick();
                    }
                });
            }
            taskMapPopup.showAsDropDownAtOffset(btnMore);
        } else {
            if (fourQuadrantsPopup == null) {
                fourQuadrantsPopup = new FourQuadrantsPopup(getActivity());
            }
            fourQuadrantsPopup.showAsDropDown(btnMore);
        }
    }

    /**
     * Highlights the current tab title in black at 18 sp and dims the other in grey at 15 sp; the
     * project icon shows only on the quadrant page.
     */
    private void updateTabStyle() {
        if (viewPager.getCurrentItem() == 0) {
            projectIcon.setVisibility(View.VISIBLE);

            fourQuadrants.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.black));
            fourQuadrants.setTextSize(18f);

            mapView.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.grey));
            mapView.setTextSize(15f);
        } else if (viewPager.getCurrentItem() == 1) {
            projectIcon.setVisibility(View.GONE);

            mapView.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.black));
            mapView.setTextSize(18f);

            fourQuadrants.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.grey));
            fourQuadrants.setTextSize(15f);
        }
    }

    private void initViewPager() {
        // 1: 只有当前页面进入 resumed 状态
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), 1);
        fragments = new ArrayList<>();
        quadrantsFragment = FourQuadrantsFragment.newInstance();
        quadrantsFragment.setListener(this);
        mapFragment = TaskMapFragment.newInstance();
        fragments.add(quadrantsFragment);
        fragments.add(mapFragment);
        fragmentAdapter.setFragments(fragments);
        // With swiping off, pages change only through the tab buttons or code.
        viewPager.setCanScroll(false);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Styles the tabs once here, because setCurrentItem(0) ran before the page listener was
        // added.
        updateTabStyle();
    }

    /**
     * The null check covers calls made before the views are bound.
     */
    public boolean isQuadrantsInfoShown() {
        return quadrantsInfoTitle != null && quadrantsInfoTitle.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onAddFinished(boolean isAnim, boolean isHome) {
        // Only MainActivity hosts are asked to refresh the nav blur; other hosts are ignored.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).invalidateNavBlur();
        }
    }

    @Override
    public void onDragTo(int fromLevel, int toLevel) {
        // Drag levels only apply while the quadrant page is shown.
        if (this.viewPager.getCurrentItem() == 0) {
            quadrantsFragment.updateLevelByPosition(fromLevel, toLevel);
        }
    }

    @Override
    public void onExpandChanged(String quadrantName, boolean isExpand) {
        if (isExpand) {
            quadrantsTitle.setText(quadrantName);
            quadrantsInfoTitle.setVisibility(View.VISIBLE);
            taskViewTitle.setVisibility(View.GONE);
        } else {
            quadrantsInfoTitle.setVisibility(View.GONE);
            taskViewTitle.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.quadrants_back)
    void quadrantsBack() {
        quadrantsFragment.expandLayout();
    }

    @OnClick(R.id.replay)
    void replay() {
        // Switches to the map page at index 1.
        viewPager.setCurrentItem(1);
    }

    @OnClick(R.id.absorbed)
    void absorbed() {
        // Switches to the quadrant page at index 0.
        viewPager.setCurrentItem(0);
    }

    public void collapseQuadrants() {
        quadrantsFragment.expandLayout();
    }

    /**
     * Called by the map page's tap toggle. Hiding removes the add button and the top menu and
     * slides the activity's bottom navigation out; showing reverses each step. The host must be
     * MainActivity.
     */
    public void setMenuHidden(boolean hidden) {
        if (hidden) {
            floatBall.hideAddBtn();
            menuLayout.setVisibility(View.GONE);
            ViewAnimationHelper.getInstance(getContext()).slideBottomOutAndShow(null, ((MainActivity) getActivity()).bottomNav);
        } else {
            floatBall.showAddBtn();
            menuLayout.setVisibility(View.VISIBLE);
            ViewAnimationHelper.getInstance(getContext()).slideBottomIn(((MainActivity) getActivity()).bottomNav);
        }
    }

}
