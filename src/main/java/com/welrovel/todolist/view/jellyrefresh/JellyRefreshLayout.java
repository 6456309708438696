/*
 * A pull-to-refresh layout that uses a JellyLayout as its header and listens to its own pull
 * callbacks. Each pull distance is turned, according to the current state, into the jelly's header
 * height and curve depth, while horizontal finger movement steers the curve's control point. State
 * changes swap the loading text or slide the loading view in. setLoadingView must run before any
 * pull, because onPulling resizes that view without a null check.
 */
package com.welrovel.todolist.view.jellyrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.R;

public class JellyRefreshLayout extends PullToRefreshLayout
        implements PullToRefreshLayout.PullingListener {

    private JellyLayout jellyLayout;
    private TextView loadingView;
    private String pullOneText;
    private String pullTwoText;
    /**
     * Holds the largest pull seen in the current gesture and is reset in state 0; it is separate
     * from the inherited pullMaxDistance limit.
     */
    float maxPullDistance;

    public JellyRefreshLayout(Context context) {
        this(context, null);
    }

    public JellyRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JellyRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are parsed after initView because their values are applied to the jelly
        // layout that initView creates.
        initView();
        parseAttributes(attrs);
    }

    private void initView() {
        jellyLayout = new JellyLayout(getContext());
        jellyLayout.setElevation(getElevation());
        setHeaderView(jellyLayout);
        setPullingListener(this);
    }

    /**
     * 中心对齐jellyView 拉动位置x坐标
     */
    private void centerJelly() {
        // Uses integer division, so a width of 1081 gives 540.
        jellyLayout.setPointX(jellyLayout.getWidth() / 2);
    }

    /**
     * 解析自定义属性
     */
    private void parseAttributes(@Nullable AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // Values are read by position 0 to 3 of the styleable, each defaulting to the inherited
        // value, and the array is recycled even if a read throws.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.JellyRefreshLayout);

        try {
            int color = ta.getColor(1, Color.WHITE);
            float pullMaxDistance = ta.getDimension(0, this.pullMaxDistance);
            float pullLessHeight = ta.getDimension(2, this.pullLessHeight);
            float pullingDuration = ta.getDimension(3, this.pullingDuration);

            jellyLayout.setColor(color);

            this.pullMaxDistance = pullMaxDistance;
            this.pullLessHeight = pullLessHeight;
            this.pullingDuration = pullingDuration;
        } finally {
            ta.recycle();
        }
    }

    @Override
    public void onPulling(float pullDistance) {
        float distance = pullDistance;
        // The cast applies to distance before the arithmetic, so 100.7 becomes 100 * 2 / 3 = 66.
        loadingView.setHeight((int) distance * 2 / 3);
        switch (getState()) {
            case 0:
                jellyLayout.headerHeight = 0f;
                jellyLayout.pullOffset = 0f;
                maxPullDistance = 0f;
                break;
            case 1:
                // The header grows at half the pull, capped at pullMaxDistance, while the curve
                // follows the full pull: pull 300 with max 200 gives header 150 and offset 300.
                jellyLayout.headerHeight = Math.min(distance / 2f, pullMaxDistance);
                jellyLayout.pullOffset = distance;
                if (maxPullDistance < distance) {
                    maxPullDistance = distance;
                }
                break;
            case 2:
                // The pull is capped at the peak recorded in state 1, so the jelly can shrink but
                // cannot grow.
                if (distance > maxPullDistance) {
                    distance = maxPullDistance;
                }
                jellyLayout.headerHeight = Math.min(distance / 2f, pullMaxDistance);
                jellyLayout.pullOffset = distance;
                break;
            case 3:
                jellyLayout.headerHeight = distance;
                jellyLayout.pullOffset = distance;
                break;
            case 4:
                jellyLayout.pullOffset = jellyLayout.headerHeight = pullMaxDistance;
                break;
            case 5:
                jellyLayout.headerHeight = pullMaxDistance;
                // Past the max, distance − 2·(distance − max) falls below max and Math.max raises
                // it back: max 200 with pull 300 gives 100, which is raised to 200.
                if (distance > pullMaxDistance) {
                    jellyLayout.pullOffset = Math.max(pullMaxDistance, distance - (distance - pullMaxDistance) * 2);
                } else {
                    jellyLayout.pullOffset = pullMaxDistance;
                }
                break;
        }

        // The fields were written directly rather than through setters, so a redraw has to be
        // requested here.
        jellyLayout.postInvalidate();
    }

    @Override
    public void onPointMove(float offset, float pointX) {
        jellyLayout.setPointX(pointX);
    }

    public JellyLayout getJellyLayout() {
        return jellyLayout;
    }

    @Override
    protected void onStateChanged(@PullToRefreshLayout.State int curState) {
        LogUtils.d("status:" + curState);
        switch (curState) {
            case 1:
            case 3:
                // These null checks cover state changes that arrive before any loading view has
                // been set.
                if (loadingView != null) {
                    loadingView.setText(pullOneText);
                }
                break;
            case 5:
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                    // Slides the view up from pullLessHeight into its place over 150 ms.
                    loadingView.setTranslationY(pullLessHeight);
                    loadingView.animate().translationY(0).setDuration(150L).start();
                }
                break;
            case 6:
                if (loadingView != null) {
                    loadingView.setText(pullTwoText);
                }
                break;
        }
    }

    /**
     * 设置下拉Loading View
     */
    public void setLoadingView(TextView loadingView) {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // Placed inside the jelly at top centre, with its height starting at 0 until onPulling
        // sizes it.
        jellyLayout.addView(loadingView, params);
        this.loadingView = loadingView;
        loadingView.setHeight(0);
    }

    /**
     * loading view显示文字
     */
    public void setPullOneText(String loadingText) {
        this.pullOneText = loadingText;
    }

    /**
     * loading view 第二段显示文字
     */
    public void setPullTwoText(String loadingText) {
        this.pullTwoText = loadingText;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Posted rather than run at once, so centerJelly reads the width on a later pass of
            // the message queue, after super.setRefreshing has run.
            post(() -> centerJelly());
        }
        super.setRefreshing(refreshing);
    }
}
