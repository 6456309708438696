/*
 * Hosts a swipeable pager of feature tabs (absorbed timer, habit, replay) under a horizontal top
 * menu, plus a floating add ball and a toolbar that changes with the selected tab. The tab list is
 * built from stored home-menu settings, or a default order, into parallel title and fragment lists
 * that both the pager and the menu read. Setup runs in onResume on the first resume after each
 * view creation, because the views, adapters and tab lists must exist before pager wiring.
 * EventBus events rebuild the tabs when the menu settings change and switch the toolbar while a
 * focus session runs. The toolbar buttons open dialogs whose callbacks drive the absorbed
 * fragment.
 */
package com.welrovel.todolist.fragment.function;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.absorbed.AbsorbedHistoryActivity;
import com.welrovel.todolist.activities.habit.statistics.HabitStatisticsActivity;
import com.welrovel.todolist.adapter.TopMenuAdapter;
import com.welrovel.todolist.adapter.FragmentAdapter;
import com.welrovel.todolist.database.action.ConfigSettingAbsorbedAction;
import com.welrovel.todolist.database.action.HomeMenuAction;
import com.welrovel.todolist.database.entity.ConfigSettingAbsorbed;
import com.welrovel.todolist.database.entity.HomeMenu;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.FunctionMenuDialog;
import com.welrovel.todolist.dialog.absorbed.AbsorbedBackgroundVoiceDialog;
import com.welrovel.todolist.dialog.absorbed.AbsorbedModeDialog;
import com.welrovel.todolist.dialog.absorbed.AbsorbedStyleDialog;
import com.welrovel.todolist.fragment.HomeAddInputFragment;
import com.welrovel.todolist.http.entity.AbsorbedVoice;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.manager.task.HomeAddManager;
import com.welrovel.todolist.popup.AbsorbedPopup;
import com.welrovel.todolist.popup.HabitPopup;
import com.welrovel.todolist.popup.ReplayPopup;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.view.FloatBallView;
import com.welrovel.todolist.view.ViewPagerFixed;

import event.AbsorbedStateEvent;
import event.FunctionMenuChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * Also acts as the floating ball's listener and as the add manager's finish listener; the add
 * manager itself is the homeAddManager field inherited from HomeAddInputFragment.
 */
public class FunctionFragment extends HomeAddInputFragment
        implements FloatBallView.FloatBallListener, HomeAddManager.OnAddFinishListener {

    @BindView(R.id.float_ball_layout)
    FloatBallView floatBall;
    @BindView(R.id.full_top_view)
    View fullTopView;
    @BindView(R.id.count_down_light)
    ImageView countDownLight;
    @BindView(R.id.menu_layout)
    LinearLayout menuLayout;
    @BindView(R.id.btn_more)
    ImageView btnMore;
    @BindView(R.id.layout_add_list)
    RelativeLayout layoutAddList;
    @BindView(R.id.add_content_layout)
    LinearLayout addContentLayout;
    @BindView(R.id.tool_bar_layout)
    RelativeLayout toolBarLayout;
    @BindView(R.id.count_down_model)
    ImageView countDownModel;
    @BindView(R.id.count_down_voice)
    ImageView countDownVoice;
    @BindView(R.id.btn_absorbed)
    ImageView btnAbsorbed;
    @BindView(R.id.btn_habit_statistics)
    ImageView btnHabitStatistics;
    @BindView(R.id.top_menu_list)
    RecyclerView topMenuList;
    @BindView(R.id.statistics_pager)
    ViewPagerFixed statisticsPager;
    @BindView(R.id.top_layout)
    RelativeLayout topLayout;

    // 标签列表
    private List<String> tabTitles;
    // 标签下fragment
    private List<Fragment> tabFragments;
    // 标签页适配器
    private FragmentAdapter pagerAdapter;
    // 专注fragment
    private AbsorbedFragment absorbedFragment;
    // 复盘fragment
    private ReplayFragment replayFragment;
    // 习惯fragment
    private HabitFragment habitFragment;

    private TopMenuAdapter topMenuAdapter;

    /**
     * True until setup has run for the current view; onDestroyView sets it back so a recreated
     * view is set up again.
     */
    private boolean firstResume = true;


    /**
     * Menu settings changed: tabs are rebuilt from storage and the pager gets a new adapter.
     * tabTitles.get(0) requires at least one visible tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FunctionMenuChangedEvent menuChangedEvent) {
        loadTabs();
        topMenuAdapter.setNewInstance(tabTitles);
        topMenuAdapter.setSelectedItem(tabTitles.get(0));
        setupPager();
    }

    /**
     * Events may arrive when the fragment is detached or its view is unbound; the null checks skip
     * those cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AbsorbedStateEvent absorbedStateEvent) {
        if (getActivity() == null || countDownLight == null) {
            return;
        }
        // While a session runs, the mode and voice icons are refreshed and shown, and swiping is
        // turned off so the pager cannot leave the running page; when it stops, swiping is allowed
        // again.
        if (absorbedStateEvent.isRunning()) {
            updateCountDownModelIcon();
            updateVoiceIcon();
            countDownLight.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            ViewAnimationHelper.getInstance(getContext()).slideTopOutAndShow(null, toolBarLayout);
            statisticsPager.setCanScroll(false);
        } else {
            countDownLight.setVisibility(View.GONE);
            menuLayout.setVisibility(View.INVISIBLE);
            ViewAnimationHelper.getInstance(getContext()).slideTopOutAndShow(toolBarLayout);
            statisticsPager.setCanScroll(true);
        }
    }

    public static FunctionFragment newInstance() {
        return new FunctionFragment();
    }

    /**
     * 更新切换标签 视图
     */
    private void updateTabViews(String title) {
        if (getString(R.string.absorbed).equals(title)) {
            btnAbsorbed.setVisibility(View.VISIBLE);
            btnHabitStatistics.setVisibility(View.GONE);
            floatBall.setVisibility(View.GONE);
        } else if (getString(R.string.habit).equals(title)) {
            btnAbsorbed.setVisibility(View.GONE);
            btnHabitStatistics.setVisibility(View.VISIBLE);
            floatBall.setVisibility(View.VISIBLE);
        } else {
            btnAbsorbed.setVisibility(View.GONE);
            btnHabitStatistics.setVisibility(View.GONE);
            floatBall.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the stored absorbed mode to one of three icons; any other value leaves the current icon
     * unchanged.
     */
    private void updateCountDownModelIcon() {
        switch (ConfigSettingAbsorbedAction.getAbsorbedMode()) {
            case ConfigSettingAbsorbed.ABSORBED_NORMAL:
                countDownModel.setImageResource(R.mipmap.ic_count_down_model_one);
                break;
            case ConfigSettingAbsorbed.ABSORBED_ONLY:
                countDownModel.setImageResource(R.mipmap.ic_count_down_model_two);
                break;
            case ConfigSettingAbsorbed.ABSORBED_FLIP_SCREEN:
                countDownModel.setImageResource(R.mipmap.ic_count_down_model_three);
                break;
        }
    }

    /**
     * 更新标签页
     */
    private void setupPager() {
        // A fresh adapter is made each time, so a rebuilt tab list fully replaces the old pages.
        pagerAdapter = new FragmentAdapter(getChildFragmentManager(), 1);
        pagerAdapter.setFragments(tabFragments);
        statisticsPager.setAdapter(pagerAdapter);
        // 可以有效的缓存两个 页面
        statisticsPager.setOffscreenPageLimit(2);
        // 设置主页面为首页
        statisticsPager.setCurrentItem(0);
        statisticsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the top menu highlight and the toolbar buttons in step with swipes. The
                // lookup relies on tabTitles and tabFragments sharing indices.
                updateTabViews(tabTitles.get(position));
                topMenuAdapter.setSelectedItem(tabTitles.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener only fires on later changes, so the toolbar for page 0 is set directly.
        updateTabViews(tabTitles.get(0));
    }

    /**
     * 加载标签数据
     */
    private void loadTabs() {
        // New lists are made rather than cleared, because the old pager adapter may still hold the
        // previous fragment list.
        tabTitles = new ArrayList<>();
        tabFragments = new ArrayList<>();
        List<HomeMenu> homeMenus = HomeMenuAction.getHomeMenus(FunctionFragment.class.getSimpleName());
        // Stored order is used only when exactly three menu entries exist; then hidden entries are
        // skipped and unknown class names add nothing. For example, entries Habit(shown),
        // Absorbed(hidden), Replay(shown) give tabs [habit, replay]. Any other count falls back to
        // the default order absorbed, habit, replay.
        if (homeMenus.size() == 3) {
            // 已有菜单
            for (HomeMenu menu : homeMenus) {
                if (menu.isShow()) {
                    switch (menu.getClazz()) {
                        case "AbsorbedFragment":
                            tabTitles.add(getString(R.string.absorbed));
                            absorbedFragment = AbsorbedFragment.newInstance();
                            tabFragments.add(absorbedFragment);
                            break;
                        case "ReplayFragment":
                            tabTitles.add(getString(R.string.replay));
                            replayFragment = ReplayFragment.newInstance();
                            tabFragments.add(replayFragment);
                            break;
                        case "HabitFragment":
                            tabTitles.add(getString(R.string.habit));
                            habitFragment = HabitFragment.newInstance();
                            tabFragments.add(habitFragment);
                            break;
                    }
                }
            }
        } else {
            tabTitles.add(getString(R.string.absorbed));
            tabTitles.add(getString(R.string.habit));
            tabTitles.add(getString(R.string.replay));

            absorbedFragment = AbsorbedFragment.newInstance();
            replayFragment = ReplayFragment.newInstance();
            habitFragment = HabitFragment.newInstance();

            tabFragments.add(absorbedFragment);
            tabFragments.add(habitFragment);
            tabFragments.add(replayFragment);
        }
    }

    private void initViews() {
        // 导航栏
        topLayout.setPadding(0, BarUtils.getStatusBarHeight() == 0 ? ConvertUtils.dp2px(24) : BarUtils.getStatusBarHeight(), 0, 0);
        // 顶部菜单栏
        topMenuList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // 获取导航项数据
        loadTabs();
        // Reuse the absorbed page that the child fragment manager kept or restored, so the field
        // points at the attached page the pager shows.
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            if (restored instanceof AbsorbedFragment) {
                absorbedFragment = (AbsorbedFragment) restored;
            }
        }
        // The menu adapter shares tabTitles, so its positions match pager pages.
        topMenuAdapter = new TopMenuAdapter(tabTitles);
        // 选中第一项
        topMenuAdapter.setSelectedItem(tabTitles.get(0));
        topMenuAdapter.setMenuClickListener((title, position) -> selectTab(title, position));
        // 长按标签
        topMenuAdapter.setOnItemLongClickListener((adapter, view1, position) -> showFunctionMenu(adapter, view1, position));
        topMenuList.setAdapter(topMenuAdapter);

        // The add panel is tied to the floating ball: the ball targets the content layout, reports
        // its gestures here, and its transformation layout is handed to the manager for the
        // transition.
        homeAddManager = new HomeAddManager(getActivity(), layoutAddList);
        homeAddManager.setListener(this);
        floatBall.bindTarget(addContentLayout);
        floatBall.setCallback(this);
        homeAddManager.startTransition(floatBall.getTransformationLayout());
    }

    private void onStyleChanged() {
        // Assumes the absorbed fragment exists; with the absorbed tab removed this field would be
        // null.
        absorbedFragment.changeStyle();
    }

    private void onModeChanged() {
        // A new mode restarts the timer before the toolbar icon shows the new mode.
        absorbedFragment.startTimer();
        updateCountDownModelIcon();
    }

    private void onVoiceChanged(AbsorbedVoice voice) {
        // The chosen voice's URL is persisted first, so updateVoiceIcon reads the new value; the
        // timer is then paused.
        ConfigSettingAbsorbedAction.setBackgroundVoice(voice.getUrl());
        updateVoiceIcon();
        absorbedFragment.pauseTimer();
    }

    private void restoreTasks(List list) {
        // The null check covers tab lists that were built without an absorbed page.
        if (absorbedFragment != null) {
            absorbedFragment.setBoundTasks(list);
        }
    }

    /**
     * Runs 300 ms after showTasks found no tabs; if tabs are still missing, showAbsorbedTasks does
     * nothing and the tasks are dropped.
     */
    private void showTasksWhenReady(List list) {
        showAbsorbedTasks(list);
    }

    /**
     * 顶部选中标签回调
     */
    private void selectTab(String title, int position) {
        // Called from a menu tap; moving the pager also fires onPageSelected, which repeats the
        // highlight and toolbar update.
        statisticsPager.setCurrentItem(position);
        updateTabViews(title);
    }


    /**
     * Long-pressing any tab opens the same menu-settings dialog; returning true consumes the long
     * press.
     */
    private boolean showFunctionMenu(BaseQuickAdapter adapter, View view, int position) {
        FunctionMenuDialog.newInstance().show(getActivity().getSupportFragmentManager()
                , "function_menu");
        return true;
    }

    private void changeAbsorbedStyle() {
        absorbedFragment.changeStyle();
    }

    /**
     * 切换全屏模式
     */
    public void setFullScreen(boolean isFullScreen) {
        // Full screen paints both system bars and the top area black, hides the bottom navigation
        // and the status bar. The other branch restores the themed colors through the skin library
        // and brings both back. The activity must be a MainActivity for bottomNav.
        if (isFullScreen) {
            BarUtils.setStatusBarColor(getActivity(), Color.BLACK);
            BarUtils.setNavBarColor(getActivity(), Color.BLACK);
            fullTopView.setBackgroundColor(Color.BLACK);
            // 整个导航条栏显隐
            ViewAnimationHelper.getInstance(getContext()).fadeOutAndShow(fullTopView);
            // 底部导航条显隐
            ViewAnimationHelper.getInstance(getContext()).slideBottomOutAndShow(null, ((MainActivity) getActivity()).bottomNav);
            BarUtils.setStatusBarVisibility(getActivity(), false);
        } else {
            BarUtils.setStatusBarColor(getActivity(), SkinCompatResources.getColor(getContext(), R.color.backgroundLight));
            BarUtils.setNavBarColor(getActivity(), SkinCompatResources.getColor(getContext(), R.color.white));
            // 整个导航条栏显隐
            ViewAnimationHelper.getInstance(getContext()).fadeOutAndShow(null, fullTopView);
            // 底部导航条显隐
            ViewAnimationHelper.getInstance(getContext()).slideBottomOutAndShow(((MainActivity) getActivity()).bottomNav);
            BarUtils.setStatusBarVisibility(getActivity(), true);
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onAddFinished(boolean isTask, boolean isCalendar) {
        // After an add, the main activity refreshes its navigation blur; other host activities are
        // ignored.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).invalidateNavBlur();
        }
    }

    @Override
    public void onLongPressed() {

    }

    @Override
    public void onDragTo(int x, int y) {

    }

    @Override
    public void onHoverCancel() {

    }

    @Override
    public void onTouchRelease(float velocityX, float velocityY, boolean isHide) {
        // Releasing a drag returns the floating ball to its resting scroll position.
        floatBall.resetScroll();
    }

    @Override
    public void onSwipe(boolean isAttach) {

    }

    @Override
    public void onSwipeRelease(boolean isVisible) {

    }

    @Override
    public void onClick() {
        // Tapping the floating ball starts adding a habit.
        homeAddManager.startHabit();
    }

    public void showAbsorbedTasks(List<Task> taskList) {
        // Switches to the absorbed tab when it exists, then hands the tasks over 300 ms later,
        // after the page switch was requested. A null list only switches tabs.
        if (tabTitles != null) {
            int absorbedIndex = tabTitles.indexOf(getString(R.string.absorbed));
            if (absorbedIndex >= 0) {
                statisticsPager.setCurrentItem(absorbedIndex);
                topMenuAdapter.setSelectedItem(getString(R.string.absorbed));
                updateTabViews(getString(R.string.absorbed));
            }
            if (taskList != null) {
                DelayUtils.runDelayed(() -> restoreTasks(taskList), 300L);
            }
        }
    }

    public void showTasks(List<Task> taskList) {
        // Before setup has built the tabs, the call is retried once after 300 ms. After setup, a
        // tab list without an absorbed page shows a hint instead.
        if (tabTitles == null || tabTitles.size() == 0) {
            DelayUtils.runDelayed(() -> showTasksWhenReady(taskList), 300L);
        } else {
            if (tabTitles.contains(getString(R.string.absorbed))) {
                showAbsorbedTasks(taskList);
            } else {
                ToastUtils.showShort(R.string.absorbed_hide_tip);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a configuration change while the absorbed page is showing at position 0, that page is
        // replaced with a new instance at index 0 and the adapter is set again, so the pager
        // rebuilds it.
        if (statisticsPager.getCurrentItem() == 0 && absorbedFragment != null && absorbedFragment.isVisible()) {
            tabFragments.remove(absorbedFragment);
            absorbedFragment = AbsorbedFragment.newInstance();
            tabFragments.add(0, absorbedFragment);
            pagerAdapter.setFragments(tabFragments);
            statisticsPager.setAdapter(pagerAdapter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroyView; EventBus rejects a second
        // registration of the same subscriber, so the two must stay matched.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);
        // Binding fills the @BindView fields and @OnClick handlers from the inflated layout.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        firstResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A view recreated later is set up again here, because onDestroyView resets firstResume.
        if (firstResume) {
            // Cleared first, so later resumes of the same view skip setup.
            firstResume = false;
            // 初始化视图
            initViews();
            // 更新导航栏
            setupPager();
        }
    }

    @OnClick(R.id.btn_absorbed)
    void btnAbsorbed() {
        ActivityUtils.startActivity(AbsorbedHistoryActivity.class);
    }

    @OnClick(R.id.btn_more)
    void more() {
        // The popup depends on the title of the current page, looked up through the shared index;
        // a title matching none of the three opens nothing.
        if (getString(R.string.habit).equals(tabTitles.get(statisticsPager.getCurrentItem()))) {
            new HabitPopup(getActivity()).showAt(btnMore);
        } else if (getString(R.string.absorbed).equals(tabTitles.get(statisticsPager.getCurrentItem()))) {
            AbsorbedPopup absorbedPopup = new AbsorbedPopup(getActivity());
            // Closing the absorbed popup always reapplies the absorbed style, whatever was changed
            // in it.
            absorbedPopup.setDismissListener(() -> changeAbsorbedStyle());
            absorbedPopup.showAt(btnMore);
        } else if (getString(R.string.replay).equals(tabTitles.get(statisticsPager.getCurrentItem()))) {
            new ReplayPopup(getActivity()).showAsDropDown(btnMore);
        }
    }

    @OnClick(R.id.btn_habit_statistics)
    void btnHabitStatistics() {
        ActivityUtils.startActivity(HabitStatisticsActivity.class);
    }

    @OnClick(R.id.count_down_light)
    void countDownLight() {
        // The view's own keep-screen-on flag is the toggle state: while set and the view is
        // showing, the screen stays on, and the icon and toast show the new state.
        if (countDownLight.getKeepScreenOn()) {
            countDownLight.setKeepScreenOn(false);
            countDownLight.setImageResource(R.mipmap.ic_count_down_light);
            ToastUtils.showShort(R.string.keep_screen_off);
        } else {
            countDownLight.setKeepScreenOn(true);
            countDownLight.setImageResource(R.mipmap.ic_count_down_light_all);
            ToastUtils.showShort(R.string.keep_screen_on);
        }
    }

    @OnClick(R.id.count_down_model)
    void countDownModel() {
        // 切换模式
        AbsorbedModeDialog.newInstance()
                .setOnModeChangedListener(() -> onModeChanged())
                .show(getActivity().getSupportFragmentManager(), "absorbed_mode");
    }

    @OnClick(R.id.count_down_voice)
    void countDownVoice() {
        // 选择背景音
        AbsorbedBackgroundVoiceDialog.newInstance()
                .setShowNoVoice(false)
                .setListener(voice -> onVoiceChanged(voice))
                .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "absorbed_voice");
    }

    @OnClick(R.id.change_style)
    void changeStyle() {
        // 切换样式
        AbsorbedStyleDialog.newInstance()
                .setStyleListener(() -> onStyleChanged())
                .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "absorbed_style");
    }

    public void updateVoiceIcon() {
        // The stored value "no_voice" means no background sound; any other value shows the voice
        // icon.
        if ("no_voice".equals(ConfigSettingAbsorbedAction.getBackgroundVoice())) {
            countDownVoice.setImageResource(R.mipmap.ic_count_down_no_voice);
        } else {
            countDownVoice.setImageResource(R.mipmap.ic_count_down_voice);
        }
    }
}
