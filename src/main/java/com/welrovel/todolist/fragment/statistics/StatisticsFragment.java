/*
 * Shows two pages in a swipeable pager: page 0 is an AbsorbedFragment and page 1 is a
 * ReplayFragment. The fragment also switches its own chrome between a normal look and a
 * full-screen countdown look. onCreateView registers with EventBus and binds the views. The first
 * onResume applies the top padding and builds the pager, and FullScreenEvent messages then show or
 * hide the countdown menu and lock swiping. Dialogs and a popup update countdown preferences or
 * the style and call back into the absorbed page. setTasks hands tasks to that page and waits
 * briefly if the page does not exist yet.
 */
package com.welrovel.todolist.fragment.statistics;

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

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.umeng.analytics.MobclickAgent;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.absorbed.AbsorbedHistoryActivity;
import com.welrovel.todolist.adapter.FragmentAdapter;
import com.welrovel.todolist.database.action.CountDownPrefs;
import com.welrovel.todolist.database.entity.ConfigSettingAbsorbed;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.absorbed.AbsorbedBackgroundVoiceDialog;
import com.welrovel.todolist.dialog.absorbed.AbsorbedModeDialog;
import com.welrovel.todolist.dialog.absorbed.AbsorbedStyleDialog;
import com.welrovel.todolist.fragment.HomeFragment;
import com.welrovel.todolist.http.entity.AbsorbedVoice;
import com.welrovel.todolist.manager.BarStyleManager;
import com.welrovel.todolist.popup.AbsorbedPopup;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.view.ViewPagerFixed;

import event.FullScreenEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class StatisticsFragment extends Fragment {

    @BindView(R.id.top_layout)
    RelativeLayout topLayout;
    @BindView(R.id.btn_more)
    ImageView btnMore;
    @BindView(R.id.absorbed)
    TextView absorbed;
    @BindView(R.id.replay)
    TextView replay;
    @BindView(R.id.statistics_pager)
    ViewPagerFixed statisticsPager;
    @BindView(R.id.tool_bar_layout)
    RelativeLayout toolBarLayout;
    @BindView(R.id.count_down_light)
    ImageView countDownLight;
    @BindView(R.id.count_down_voice)
    ImageView countDownVoice;

    /**
     * Null until setupPager runs on the first onResume. Only setTasks and passTasksToAbsorbed
     * check for null; the dialog and popup callbacks call it directly.
     */
    private AbsorbedFragment absorbedFragment;
    private ReplayFragment replayFragment;

    public static StatisticsFragment newInstance() {
        return new StatisticsFragment();
    }

    @BindView(R.id.full_top_view)
    View fullTopView;
    @BindView(R.id.menu_layout)
    LinearLayout menuLayout;
    @BindView(R.id.btn_absorbed)
    ImageView btnAbsorbed;
    @BindView(R.id.count_down_model)
    ImageView countDownModel;

    /**
     * Lets onResume build the pager and apply padding once per fragment instance; later resumes
     * skip both steps.
     */
    private boolean firstResume = true;

    /**
     * The selected tab is shown black at 18sp and the other grey at 15sp. The more and history
     * buttons are visible only on page 0. A current item other than 0 or 1 leaves the styles
     * unchanged.
     */
    private void updateTabStyles() {
        if (statisticsPager.getCurrentItem() == 0) {
            btnAbsorbed.setVisibility(View.VISIBLE);
            absorbed.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.black));
            absorbed.setTextSize(18);
            replay.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.grey));
            replay.setTextSize(15);
            btnMore.setVisibility(View.VISIBLE);
        } else if (statisticsPager.getCurrentItem() == 1) {
            btnAbsorbed.setVisibility(View.GONE);
            replay.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.black));
            replay.setTextSize(18);
            absorbed.setTextColor(SkinCompatResources.getColor(getActivity(), R.color.grey));
            absorbed.setTextSize(15);
            btnMore.setVisibility(View.GONE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is matched by unregister in onDestroyView, so events arrive only while
        // the bound views exist.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);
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
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FullScreenEvent event) {
        if (event.isFullScreen()) {
            updateCountDownModelIcon();
            updateVoiceIcon();
            countDownLight.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            BarStyleManager.getInstance(getContext()).applyToolBarView(null, toolBarLayout);
            statisticsPager.setCanScroll(false);
        } else {
            countDownLight.setVisibility(View.GONE);
            menuLayout.setVisibility(View.INVISIBLE);
            BarStyleManager.getInstance(getContext()).applyToolBarView(toolBarLayout);
            statisticsPager.setCanScroll(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end is reported under HomeFragment's simple name, the same name onResume uses
        // for the page start, so the two calls pair up.
        MobclickAgent.onPageEnd(HomeFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(HomeFragment.class.getSimpleName());
        // The pager is built here, not in onCreateView, and firstResume limits this to the first
        // resume.
        if (firstResume) {
            firstResume = false;
            applyTopPadding();
            setupPager();
        }
    }

    private void applyTopPadding() {
        // Uses the status bar height as top padding. If that height reads as 0, 24 is passed to
        // ConvertUtils.dp2px instead.
        topLayout.setPadding(0, BarUtils.getStatusBarHeight() == 0 ? ConvertUtils.dp2px(24) : BarUtils.getStatusBarHeight(), 0, 0);
    }

    private void refreshAbsorbedStyle() {
        absorbedFragment.changeStyle();
    }

    /**
     * Runs after the mode dialog closes with a change. The absorbed page reacts first, then the
     * icon is read back from the preferences.
     */
    private void onModeChanged() {
        absorbedFragment.onModeChanged();
        updateCountDownModelIcon();
    }

    private void onVoiceChanged(AbsorbedVoice absorbedVoice) {
        // The URL is saved before updateVoiceIcon runs because that method reads the voice back
        // from CountDownPrefs; a saved value of "no_voice" shows the muted icon.
        CountDownPrefs.setVoice(absorbedVoice.getUrl());
        updateVoiceIcon();
        absorbedFragment.refreshVoiceSetting();
    }

    /**
     * Target of the delayed retry in setTasks. If the absorbed page still does not exist when it
     * runs, the tasks are not passed on.
     */
    private void passTasksToAbsorbed(List<Task> tasks) {
        if (absorbedFragment != null) {
            absorbedFragment.addTasks(tasks);
        }
    }

    /**
     * Each of the three modes maps to its own icon. Any other stored value leaves the icon as it
     * was.
     */
    private void updateCountDownModelIcon() {
        switch (CountDownPrefs.getModel()) {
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

    private void setupPager() {
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), 1);
        List<Fragment> fragments = new ArrayList<>();
        absorbedFragment = AbsorbedFragment.newInstance();
        replayFragment = ReplayFragment.newInstance();
        // Reuse pages that the child fragment manager restored, so the fields point at attached pages.
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            if (restored instanceof AbsorbedFragment) {
                absorbedFragment = (AbsorbedFragment) restored;
            } else if (restored instanceof ReplayFragment) {
                replayFragment = (ReplayFragment) restored;
            }
        }
        // The order of this list fixes the page indices: 0 is absorbed and 1 is replay.
        // updateTabStyles, absorbed() and replay() all rely on these indices.
        fragments.add(absorbedFragment);
        fragments.add(replayFragment);
        adapter.setFragments(fragments);
        statisticsPager.setAdapter(adapter);
        statisticsPager.setCurrentItem(0);
        // Only onPageSelected does any work; it restyles the tabs after a swipe or a tab tap.
        statisticsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // Applied directly as well, so the tabs match page 0 as soon as the pager is built.
        updateTabStyles();
    }

    private void onStyleChanged() {
        absorbedFragment.changeStyle();
    }

    /**
     * Full screen paints the status and navigation bars black; leaving restores backgroundLight
     * and white. The host activity must be a MainActivity, or the bottomNav cast throws
     * ClassCastException.
     */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            BarUtils.setStatusBarColor(getActivity(), SkinCompatResources.getColor(getContext(), R.color.black));
            BarUtils.setNavBarColor(getActivity(), SkinCompatResources.getColor(getContext(), R.color.black));
            BarStyleManager.getInstance(getContext()).applyTopView(fullTopView);
            BarStyleManager.getInstance(getContext()).applyBottomView(null, ((MainActivity) getActivity()).bottomNav);
        } else {
            BarUtils.setStatusBarColor(getActivity(), SkinCompatResources.getColor(getContext(), R.color.backgroundLight));
            BarUtils.setNavBarColor(getActivity(), SkinCompatResources.getColor(getContext(), R.color.white));
            BarStyleManager.getInstance(getContext()).applyTopView(null, fullTopView);
            BarStyleManager.getInstance(getContext()).applyBottomView(((MainActivity) getActivity()).bottomNav);
        }
    }

    @OnClick(R.id.count_down_light)
    void countDownLight() {
        // The on or off state lives in the button's own keep-screen-on flag, which Android honors
        // only while that view is shown in a window; no separate field tracks it.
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
        // When a mode is chosen, the dialog's listener calls onModeChanged, which updates both the
        // absorbed page and the mode icon.
        AbsorbedModeDialog.newInstance().setOnModeChangedListener(() -> onModeChanged()).show(getActivity().getSupportFragmentManager(), "absorbed_mode");
    }

    @OnClick(R.id.count_down_voice)
    void countDownVoice() {
        // The listener receives the chosen AbsorbedVoice and passes it to onVoiceChanged. The
        // context must be an AppCompatActivity for the cast to work.
        AbsorbedBackgroundVoiceDialog.newInstance().setPlayPreview(false).setListener(absorbedVoice -> onVoiceChanged(absorbedVoice)).show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "absorbed_voice");
    }

    public void setTasks(List<Task> tasks) {
        // Switches to page 0 first, so the absorbed page is the one on screen when the tasks
        // arrive.
        statisticsPager.setCurrentItem(0);
        if (absorbedFragment == null) {
            // The absorbed page is not created yet; retry after a short delay
            DelayUtils.runDelayed(() -> passTasksToAbsorbed(tasks), 200);
        } else {
            absorbedFragment.addTasks(tasks);
        }
    }

    /**
     * Created the first time more() runs and reused after that, so the dismiss listener is
     * attached only once.
     */
    private AbsorbedPopup absorbedPopup;

    public void updateVoiceIcon() {
        if ("no_voice".equals(CountDownPrefs.getVoice())) {
            countDownVoice.setImageResource(R.mipmap.ic_count_down_no_voice);
        } else {
            countDownVoice.setImageResource(R.mipmap.ic_count_down_voice);
        }
    }

    @OnClick(R.id.btn_more)
    void more() {
        if (absorbedPopup == null) {
            absorbedPopup = new AbsorbedPopup(getActivity());
            absorbedPopup.setDismissListener(() -> onStyleChanged());
        }
        // Each time the popup is dismissed, onStyleChanged runs and the absorbed page restyles
        // itself.
        absorbedPopup.showAt(btnMore);
    }

    @OnClick(R.id.absorbed)
    void absorbed() {
        statisticsPager.setCurrentItem(0);
    }

    @OnClick(R.id.replay)
    void replay() {
        statisticsPager.setCurrentItem(1);
    }

    @OnClick(R.id.btn_absorbed)
    void btnAbsorbed() {
        // Opens the absorbed history screen through ActivityUtils, without passing any extras.
        ActivityUtils.startActivity(AbsorbedHistoryActivity.class);
    }

    @OnClick(R.id.change_style)
    void changeStyle() {
        // The style dialog calls refreshAbsorbedStyle when a style is picked, and that tells the
        // absorbed page to redraw in the new style.
        AbsorbedStyleDialog.newInstance().setStyleListener(() -> refreshAbsorbedStyle()).show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "absorbed_style");
    }

}
