/*
 * Draws a full-screen hint that points to the icon's side. It inflates its layout, sizes the root
 * to the overlay screen and shows only the left or the right tip image, placed a quarter of the
 * way down. A tap on the background hands this view to FastTaskIconManager.showTip.
 */
package com.welrovel.todolist.fast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.BarUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.FastConfigActions;

public class FastTipLayout extends RelativeLayout {

    /**
     * Public so the icon layout can fade it in through its alpha.
     */
    @BindView(R.id.background)
    public View background;
    @BindView(R.id.fast_tip_left)
    ImageView fastTipLeft;
    @BindView(R.id.fast_tip_right)
    ImageView fastTipRight;
    @BindView(R.id.parent_layout)
    public RelativeLayout parentLayout;

    public FastTipLayout(Context context) {
        super(context);
        initView();
    }

    public FastTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FastTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors run this, so sizing happens once, at construction, with the screen
     * size of that moment.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_fast_tip_view, this);
        ButterKnife.bind(this);

        int overlayScreenWidth = FastTaskIconManager.getScreenWidth(getContext());
        int overlayScreenHeight = FastTaskIconManager.getScreenHeight(getContext());

        RelativeLayout.LayoutParams layoutParams = (LayoutParams) parentLayout.getLayoutParams();
        layoutParams.width = overlayScreenWidth;
        // The height adds BarUtils.getNavBarHeight() to the screen height, matching the taller tip window.
        layoutParams.height = BarUtils.getNavBarHeight() + overlayScreenHeight;
        parentLayout.setLayoutParams(layoutParams);

        // Only one of the two images is visible, on the side the icon snaps to.
        if (FastConfigActions.isShowLeft()) {
            fastTipLeft.setVisibility(VISIBLE);
            fastTipRight.setVisibility(GONE);
            // At density 3 with a screen height of 2000, y = 2000 / 4 − 105 = 395; the integer
            // division drops any remainder.
            fastTipLeft.setY(overlayScreenHeight / 4 - SizeUtils.dp2px(35));
        } else {
            fastTipLeft.setVisibility(GONE);
            fastTipRight.setVisibility(VISIBLE);
            fastTipRight.setY(overlayScreenHeight / 4 - SizeUtils.dp2px(35));
        }
    }

    /**
     * Gets the manager with the application instance rather than this view's context.
     */
    @OnClick(R.id.background)
    void background() {
        FastTaskIconManager.getInstance(MyApplication.getInstance()).showTip(this);
    }
}
