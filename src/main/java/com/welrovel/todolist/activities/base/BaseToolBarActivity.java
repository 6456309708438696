package com.welrovel.todolist.activities.base;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;

import skin.support.content.res.SkinCompatResources;

/**
 * Base of the screens with a top bar: a back button, a title and, on the right, an optional text
 * or icon. The subclass gives the title, the right text and icon and the layout of the content,
 * which goes below the bar; it binds its views (and the click of the right text or icon) after
 * super.onCreate. The bar's own binding is in BaseToolBarActivity_ViewBinding.
 */
public abstract class BaseToolBarActivity extends AppCompatActivity {

    /**
     * The layout of the content below the bar.
     */
    protected abstract int getContentLayoutId();

    /**
     * The title in the bar.
     */
    protected abstract String getTitleText();

    /**
     * The text on the right of the bar, or null for none.
     */
    protected abstract String getRightText();

    /**
     * The icon on the right of the bar, or 0 for none.
     */
    protected abstract int getRightIconResId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, SkinCompatResources.getColor(this, R.color.white));
        BarUtils.setStatusBarLightMode(this, !MyApplication.getInstance().isNightMode());
        // The shared bar layout goes in first. The subclass's content is then inflated into its
        // content_layout, so the subclass's ids are found through the activity like any other.
        setContentView(R.layout.activity_base_tool_bar);
        ViewGroup contentLayout = findViewById(R.id.content_layout);
        // With attachToRoot true, the inflated views join content_layout at once, ready for the
        // subclass to bind after super.onCreate.
        LayoutInflater.from(this).inflate(getContentLayoutId(), contentLayout, true);
        // The abstract getters are called here, during onCreate, so they must not rely on fields
        // the subclass sets after super.onCreate.
        initToolBar();
    }

    private void initToolBar() {
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(getTitleText());
        TextView rightText = findViewById(R.id.right_text);
        String right = getRightText();
        // An empty string hides the text just as null does.
        if (TextUtils.isEmpty(right)) {
            rightText.setVisibility(View.GONE);
        } else {
            rightText.setText(right);
            rightText.setVisibility(View.VISIBLE);
        }
        ImageView rightIcon = findViewById(R.id.right_icon);
        int iconResId = getRightIconResId();
        // 0 is never a resource id, so it stands for no icon.
        if (iconResId == 0) {
            rightIcon.setVisibility(View.GONE);
        } else {
            rightIcon.setImageResource(iconResId);
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The click is bound by BaseToolBarActivity_ViewBinding. The method is package-private so that
     * binding can call it.
     */
    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    /**
     * Colours the thumb of a switch after the theme: black in night mode, the primary colour
     * otherwise, and the divider colour while unchecked.
     */
    protected void updateSwitchThumbColor(SwitchButton switchButton) {
        int checkedColor;
        if (MyApplication.getInstance().isNightMode()) {
            checkedColor = SkinCompatResources.getColor(this, R.color.black);
        } else {
            checkedColor = SkinCompatResources.getColor(this, R.color.colorPrimary);
        }
        int[] colors = new int[]{checkedColor, SkinCompatResources.getColor(this, R.color.divider)};
        // States are matched in order. Checked comes first, then the negated attribute, which
        // matches any unchecked switch.
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{-android.R.attr.state_checked};
        switchButton.setThumbColor(new ColorStateList(states, colors));
    }
}
