/*
 * Builds runtime skin overrides on top of the Android-skin-support user theme. Colour tokens are
 * remapped to ARGB strings derived from a chosen colour, and drawable resources are replaced with
 * GradientDrawable, RippleDrawable and StateListDrawable objects created in code. applyCurrentSkin
 * picks a theme name from the stored settings, the login state and either the system night flag or
 * a stored start/end time, then passes it to applySkin. applySkin clears the user theme and takes
 * the default, dark or light path; the dark and light paths register colours and call apply()
 * first, then build drawables that read those colours back through SkinCompatResources, so the
 * colour step must come first. The home task backgrounds depend on a stored background record
 * whose content alpha sets their transparency, and applySkin ends every path by restyling the
 * default toast from the resulting colours.
 */
package com.welrovel.todolist.manager;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import theme.ThemeManager;

import cn.hutool.core.date.DateTime;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ThemeSettingHelper;
import com.welrovel.todolist.database.action.ThemeBackgroundHelper;
import com.welrovel.todolist.database.entity.ThemeBackground;
import com.welrovel.todolist.database.entity.ThemeSetting;
import com.welrovel.todolist.utils.ColorUtils;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatUserThemeManager;

import skin.support.constraint.app.SkinConstraintViewInflater;
import skin.support.design.app.SkinMaterialViewInflater;

/**
 * 主题皮肤应用管理器
 * <p>
 * 负责 Skinloader 初始化、资源替换、主题应用和状态切换
 */
public class ThemeSkinManager {

    /**
     * 为 true 时，非会员也可继续使用所选的深色主题和会员主题
     */
    public static boolean themeLocked = false;

    /**
     * Builds a rounded rectangle whose four corners each get their own radius. setCornerRadii
     * expects eight values, an x and a y radius per corner, in the order top-left, top-right,
     * bottom-right, bottom-left. That is why each dp value is converted and written twice. Passing
     * 0 leaves that corner square, as the top and bottom task pieces do.
     */
    private GradientDrawable buildCornerDrawable(int colorRes, float topLeftDp, float topRightDp,
                                                   float bottomRightDp, float bottomLeftDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(new float[]{
                ConvertUtils.dp2px(topLeftDp), ConvertUtils.dp2px(topLeftDp),
                ConvertUtils.dp2px(topRightDp), ConvertUtils.dp2px(topRightDp),
                ConvertUtils.dp2px(bottomRightDp), ConvertUtils.dp2px(bottomRightDp),
                ConvertUtils.dp2px(bottomLeftDp), ConvertUtils.dp2px(bottomLeftDp)
        });
        // The colour is resolved to an int once, here, through the skin resources. The drawable
        // keeps that int, so a later colour change only shows after the drawable is rebuilt and
        // registered again.
        drawable.setColor(SkinCompatResources.getColor(MyApplication.getInstance(), colorRes));
        return drawable;
    }

    /**
     * Same shape as buildCornerDrawable, with a transparency added. alpha255 is on the 0–255 scale
     * and setAlpha applies it to the whole shape, fill included. Callers derive it from a
     * percentage, so 60 % arrives as 153.
     */
    private GradientDrawable buildCornerDrawableWithAlpha(int colorRes, float topLeftDp, float topRightDp,
                                                          float bottomRightDp, float bottomLeftDp, int alpha255) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(new float[]{
                ConvertUtils.dp2px(topLeftDp), ConvertUtils.dp2px(topLeftDp),
                ConvertUtils.dp2px(topRightDp), ConvertUtils.dp2px(topRightDp),
                ConvertUtils.dp2px(bottomRightDp), ConvertUtils.dp2px(bottomRightDp),
                ConvertUtils.dp2px(bottomLeftDp), ConvertUtils.dp2px(bottomLeftDp)
        });
        drawable.setColor(SkinCompatResources.getColor(MyApplication.getInstance(), colorRes));
        drawable.setAlpha(alpha255);
        return drawable;
    }

    /**
     * Wraps the per-corner rectangle in a RippleDrawable whose ripple colour is blackAlpha10.
     * Because the mask argument is null, the ripple is masked against the rounded content layer
     * and stays inside its corners.
     */
    private RippleDrawable buildRippleCornerDrawable(int colorRes, float topLeftDp, float topRightDp,
                                                      float bottomRightDp, float bottomLeftDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(new float[]{
                ConvertUtils.dp2px(topLeftDp), ConvertUtils.dp2px(topLeftDp),
                ConvertUtils.dp2px(topRightDp), ConvertUtils.dp2px(topRightDp),
                ConvertUtils.dp2px(bottomRightDp), ConvertUtils.dp2px(bottomRightDp),
                ConvertUtils.dp2px(bottomLeftDp), ConvertUtils.dp2px(bottomLeftDp)
        });
        drawable.setColor(SkinCompatResources.getColor(MyApplication.getInstance(), colorRes));
        return new RippleDrawable(SkinCompatResources.getColorStateList(MyApplication.getInstance(), R.color.blackAlpha10), drawable, null);
    }

    /**
     * The alpha is set on the inner content shape, not on the RippleDrawable. The background
     * becomes translucent while the ripple keeps its own colour.
     */
    private RippleDrawable buildRippleCornerDrawableWithAlpha(int colorRes, float topLeftDp, float topRightDp,
                                                               float bottomRightDp, float bottomLeftDp, int alpha255) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(new float[]{
                ConvertUtils.dp2px(topLeftDp), ConvertUtils.dp2px(topLeftDp),
                ConvertUtils.dp2px(topRightDp), ConvertUtils.dp2px(topRightDp),
                ConvertUtils.dp2px(bottomRightDp), ConvertUtils.dp2px(bottomRightDp),
                ConvertUtils.dp2px(bottomLeftDp), ConvertUtils.dp2px(bottomLeftDp)
        });
        drawable.setColor(SkinCompatResources.getColor(MyApplication.getInstance(), colorRes));
        drawable.setAlpha(alpha255);
        return new RippleDrawable(SkinCompatResources.getColorStateList(MyApplication.getInstance(), R.color.blackAlpha10), drawable, null);
    }

    /**
     * The pixel size of common_radius is passed through ConvertUtils.px2dp. Callers then hand the result to
     * parameters named in dp.
     */
    private int getCommonRadius() {
        return ConvertUtils.px2dp(MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.common_radius));
    }

    /**
     * Registers the two content card backgrounds and the four home task pieces (top, middle,
     * bottom, one). They are opaque when no background record is stored and translucent when one
     * is. This method does not call apply(); the registrations take effect when the caller applies
     * the user theme afterwards, as applySeasonDrawables does.
     */
    private void applyHomeTaskBackgrounds() {
        long backgroundId = ThemeSettingHelper.getLastBackground();
        // An id of 0 skips the database lookup. Both that case and an id with no matching record
        // leave themeBackground null and select the opaque branch.
        ThemeBackground themeBackground = backgroundId != 0 ? ThemeBackgroundHelper.findBackgroundById(backgroundId) : null;
        if (themeBackground == null) {
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_theme_content_10, createSolidDrawable(R.color.white, 10));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_theme_content_5, createSolidDrawable(R.color.white, 5));
            // The top piece rounds only its two upper corners, the bottom piece only its two lower
            // ones, the middle piece none, and the single "one" piece all four. The radius value
            // comes from getCommonRadius.
            int commonRadius = getCommonRadius();
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_bottom_home,
                    buildRippleCornerDrawable(R.color.white, 0, 0, commonRadius, commonRadius));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_middle_home, createRippleDrawable(R.color.white, 0));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_one_home, createRippleDrawable(R.color.white, commonRadius));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_top_home,
                    buildRippleCornerDrawable(R.color.white, commonRadius, commonRadius, 0, 0));
        } else {
            // contentAlpha is treated as a percentage and scaled to 0–255 with integer division.
            // For example, 60 gives 60*255/100 = 153, 33 gives 8415/100 = 84, and 100 gives 255.
            // No clamping happens here, so values outside 0–100 pass straight into setAlpha.
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_theme_content_10,
                    createAlphaDrawable(R.color.white, 10, themeBackground.getContentAlpha() * 255 / 100));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_theme_content_5,
                    createAlphaDrawable(R.color.white, 5, themeBackground.getContentAlpha() * 255 / 100));
            int commonRadius = getCommonRadius();
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_bottom_home,
                    buildRippleCornerDrawableWithAlpha(R.color.white, 0, 0, commonRadius, commonRadius, themeBackground.getContentAlpha() * 255 / 100));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_middle_home,
                    createRippleAlphaDrawable(R.color.white, 0, themeBackground.getContentAlpha() * 255 / 100));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_one_home,
                    createRippleAlphaDrawable(R.color.white, commonRadius, themeBackground.getContentAlpha() * 255 / 100));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_top_home,
                    buildRippleCornerDrawableWithAlpha(R.color.white, commonRadius, commonRadius, 0, 0, themeBackground.getContentAlpha() * 255 / 100));
        }
    }

    /**
     * Reads the toast colours through SkinCompatResources, so it reflects whatever skin is active
     * at the time of the call. Under a dark skin, R.color.white has been remapped by
     * applyDarkColors, and the toast text takes that remapped value.
     */
    private void configureToast(Application application) {
        // 配置Toast样式
        ToastUtils.getDefaultMaker().setTextColor(SkinCompatResources.getColor(application, R.color.white));
        ToastUtils.getDefaultMaker().setBgColor(SkinCompatResources.getColor(application, R.color.colorPrimary));
        // Anchors toasts to the bottom edge, raised by 100 dp converted to pixels, with no
        // horizontal offset.
        ToastUtils.getDefaultMaker().setGravity(Gravity.BOTTOM, 0, ConvertUtils.dp2px(100.0F));
    }

    // ==================== 资源替换 ====================

    /**
     * 创建实心圆角背景
     */
    public GradientDrawable createSolidDrawable(int colorResId, int radiusDp) {
        // One radius for all four corners, converted from dp. Like the other builders, it captures
        // the colour value current at build time.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(ConvertUtils.dp2px(radiusDp));
        drawable.setColor(SkinCompatResources.getColor(MyApplication.getInstance(), colorResId));
        return drawable;
    }

    /**
     * 创建带透明度的实心圆角背景
     */
    public GradientDrawable createAlphaDrawable(int colorResId, int radiusDp, int alpha255) {
        // setAlpha scales the whole shape. An alpha255 of 255 gives the same result as
        // createSolidDrawable, and 0 makes the shape invisible.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(ConvertUtils.dp2px(radiusDp));
        drawable.setColor(SkinCompatResources.getColor(MyApplication.getInstance(), colorResId));
        drawable.setAlpha(alpha255);
        return drawable;
    }

    /**
     * 创建描边背景
     */
    public GradientDrawable createStrokeDrawable(int colorResId, int radiusDp, int stroke) {
        // No fill colour is set, so only the outline is drawn. The stroke width is taken in pixels
        // as given; callers convert it themselves, e.g. ConvertUtils.dp2px(1.0F).
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(ConvertUtils.dp2px(radiusDp));
        drawable.setStroke(stroke, SkinCompatResources.getColor(MyApplication.getInstance(), colorResId));
        return drawable;
    }

    /**
     * 创建水波纹背景
     */
    public RippleDrawable createRippleDrawable(int colorResId, int radiusDp) {
        // A single-radius rounded fill inside a RippleDrawable with blackAlpha10 ripples. With a
        // null mask, the ripple is clipped to the rounded fill.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(ConvertUtils.dp2px(radiusDp));
        drawable.setColor(SkinCompatResources.getColor(MyApplication.getInstance(), colorResId));
        return new RippleDrawable(SkinCompatResources.getColorStateList(MyApplication.getInstance(), R.color.blackAlpha10), drawable, null);
    }

    /**
     * 创建带透明度的水波纹背景
     */
    public RippleDrawable createRippleAlphaDrawable(int colorResId, int radiusDp, int alpha255) {
        // Alpha goes onto the inner fill only, so the ripple itself stays at its own colour
        // strength.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(ConvertUtils.dp2px(radiusDp));
        drawable.setColor(SkinCompatResources.getColor(MyApplication.getInstance(), colorResId));
        drawable.setAlpha(alpha255);
        return new RippleDrawable(SkinCompatResources.getColorStateList(MyApplication.getInstance(), R.color.blackAlpha10), drawable, null);
    }

    /**
     * 创建状态选择器
     */
    public StateListDrawable createStateDrawable(Context context, int checkedResId, int uncheckedResId) {
        // A StateListDrawable returns the first entry whose state set matches, checking entries in
        // the order they were added. Selected, checked and pressed all show the checked resource,
        // each loaded as a separate drawable instance.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                ContextCompat.getDrawable(context, checkedResId));
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                ContextCompat.getDrawable(context, checkedResId));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                ContextCompat.getDrawable(context, checkedResId));
        // An empty state set matches every state, so this fallback to the unchecked image must
        // stay last. Added earlier, it would hide the three entries after it.
        stateListDrawable.addState(new int[]{}, ContextCompat.getDrawable(context, uncheckedResId));
        return stateListDrawable;
    }

    // ==================== 主题应用 ====================

    /**
     * 应用主品牌色
     */
    public void applyPrimaryColors(int color) {
        // addColorState takes colour strings, so the int is converted with int2ArgbString into the
        // "#AARRGGBB" form. The primary, accent and text tokens all reuse this exact string.
        String colorStr = com.blankj.utilcode.util.ColorUtils.int2ArgbString(color);
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimary, colorStr);
        // The dark variant comes from the app's ColorUtils.darkenColor with a step of 100. The
        // light and alpha variants below use blankj's setAlphaComponent, which keeps the RGB bits
        // and replaces only the alpha.
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryDark, com.blankj.utilcode.util.ColorUtils.int2ArgbString(ColorUtils.darkenColor(color, 100)));
        // setAlphaComponent computes the new alpha as (int)(fraction*255 + 0.5). For example, 0.2f
        // gives 51 and 0.5f gives 128, while the colour's RGB stays the same.
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryLight, com.blankj.utilcode.util.ColorUtils.int2ArgbString(com.blankj.utilcode.util.ColorUtils.setAlphaComponent(color, 0.2f)));
        // Alpha6, LightNoAlpha and backgroundLight use ColorUtils.mixColor instead of ColorUtils.setAlphaComponent, so
        // they differ from the other alpha steps.
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryAlpha6, com.blankj.utilcode.util.ColorUtils.int2ArgbString(ColorUtils.mixColor(color, 0.06f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryAlpha10, com.blankj.utilcode.util.ColorUtils.int2ArgbString(com.blankj.utilcode.util.ColorUtils.setAlphaComponent(color, 0.1f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryAlpha20, com.blankj.utilcode.util.ColorUtils.int2ArgbString(com.blankj.utilcode.util.ColorUtils.setAlphaComponent(color, 0.2f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryAlpha30, com.blankj.utilcode.util.ColorUtils.int2ArgbString(com.blankj.utilcode.util.ColorUtils.setAlphaComponent(color, 0.3f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryAlpha50, com.blankj.utilcode.util.ColorUtils.int2ArgbString(com.blankj.utilcode.util.ColorUtils.setAlphaComponent(color, 0.5f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryLightNoAlpha, com.blankj.utilcode.util.ColorUtils.int2ArgbString(ColorUtils.mixColor(color, 0.2f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.backgroundLight, com.blankj.utilcode.util.ColorUtils.int2ArgbString(ColorUtils.mixColor(color, 0.08f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorAccent, colorStr);
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryText, colorStr);
        SkinCompatUserThemeManager.get().addColorState(R.color.textColorPrimary, colorStr);
        // apply() publishes the registered colours. applySeasonDrawables builds its drawables by
        // reading these tokens back, so applySkin calls this method first; in the reverse order,
        // the drawables would capture the previous colours.
        SkinCompatUserThemeManager.get().apply();
    }

    /**
     * 应用浅色主题的图标与背景资源
     */
    public void applySeasonDrawables(Context context) {
        // The choice is made by exact, case-sensitive comparison of the current theme name. Only
        // spring, summer, autumn and winter register custom tab selectors. Any other light theme
        // name registers none, and its tabs keep whatever selector resolves without a user
        // override, because applySkin has just cleared the drawables.
        if (ThemeManager.getInstance().getCurrentTheme().equals("spring")) {
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_main,
                    createStateDrawable(context, R.mipmap.ic_main_check_spring, R.mipmap.ic_main_not_check_spring));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_calendar,
                    createStateDrawable(context, R.mipmap.ic_calendar_check_spring, R.mipmap.ic_calendar_not_check_spring));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_view,
                    createStateDrawable(context, R.mipmap.ic_view_check_spring, R.mipmap.ic_view_not_check_spring));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_statistics,
                    createStateDrawable(context, R.mipmap.ic_statistics_check_spring, R.mipmap.ic_statistics_not_check_spring));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_my,
                    createStateDrawable(context, R.mipmap.ic_my_check_spring, R.mipmap.ic_my_not_check_spring));
        } else if (ThemeManager.getInstance().getCurrentTheme().equals("summer")) {
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_main,
                    createStateDrawable(context, R.mipmap.ic_main_check_summer, R.mipmap.ic_main_not_check_summer));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_calendar,
                    createStateDrawable(context, R.mipmap.ic_calendar_check_summer, R.mipmap.ic_calendar_not_check_summer));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_view,
                    createStateDrawable(context, R.mipmap.ic_view_check_summer, R.mipmap.ic_view_not_check_summer));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_statistics,
                    createStateDrawable(context, R.mipmap.ic_statistics_check_summer, R.mipmap.ic_statistics_not_check_summer));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_my,
                    createStateDrawable(context, R.mipmap.ic_my_check_summer, R.mipmap.ic_my_not_check_summer));
        } else if (ThemeManager.getInstance().getCurrentTheme().equals("autumn")) {
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_main,
                    createStateDrawable(context, R.mipmap.ic_main_check_autumn, R.mipmap.ic_main_not_check_autumn));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_calendar,
                    createStateDrawable(context, R.mipmap.ic_calendar_check_autumn, R.mipmap.ic_calendar_not_check_autumn));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_view,
                    createStateDrawable(context, R.mipmap.ic_view_check_autumn, R.mipmap.ic_view_not_check_autumn));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_statistics,
                    createStateDrawable(context, R.mipmap.ic_statistics_check_autumn, R.mipmap.ic_statistics_not_check_autumn));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_my,
                    createStateDrawable(context, R.mipmap.ic_my_check_autumn, R.mipmap.ic_my_not_check_autumn));
        } else if (ThemeManager.getInstance().getCurrentTheme().equals("winter")) {
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_main,
                    createStateDrawable(context, R.mipmap.ic_main_check_winter, R.mipmap.ic_main_not_check_winter));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_calendar,
                    createStateDrawable(context, R.mipmap.ic_calendar_check_winter, R.mipmap.ic_calendar_not_check_winter));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_view,
                    createStateDrawable(context, R.mipmap.ic_view_check_winter, R.mipmap.ic_view_not_check_winter));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_statistics,
                    createStateDrawable(context, R.mipmap.ic_statistics_check_winter, R.mipmap.ic_statistics_not_check_winter));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_my,
                    createStateDrawable(context, R.mipmap.ic_my_check_winter, R.mipmap.ic_my_not_check_winter));
        }
        // A radius of 250 dp exceeds half of typical view sizes, and the shape then draws fully
        // rounded, as a circle on square views or a pill on wide ones. The square-cornered
        // rectangles below use small radii instead.
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_primary_circle, createSolidDrawable(R.color.colorPrimary, 250));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_background_circle, createSolidDrawable(R.color.backgroundLight, 250));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_primary_light, createSolidDrawable(R.color.colorPrimaryAlpha10, 10));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_primary_3, createSolidDrawable(R.color.colorPrimary, 3));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_primary_5, createSolidDrawable(R.color.colorPrimary, 10));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_primary_10, createSolidDrawable(R.color.colorPrimary, 10));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_primary_light_dark, createSolidDrawable(R.color.colorPrimaryAlpha20, 10));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_primary_light_circle, createSolidDrawable(R.color.colorPrimaryLightNoAlpha, 250));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_type_select, createSolidDrawable(R.color.colorPrimaryAlpha50, 250));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_font_size_check, createSolidDrawable(R.color.colorPrimaryAlpha30, 5));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_file, createSolidDrawable(R.color.colorPrimaryAlpha10, 5));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_primary_a30, createSolidDrawable(R.color.colorPrimaryAlpha30, 5));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_schedule_tab_track, createSolidDrawable(R.color.black6NoAlpha, 6));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_schedule_tab_selected, createSolidDrawable(R.color.white, 5));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_schedule_task, createSolidDrawable(R.color.backgroundLight, 6));
        // Adds the home background drawables to the same batch. They are published together with
        // everything registered here by the apply() at the end of this method.
        applyHomeTaskBackgrounds();
        // The task placeholder is built inline: an explicit transparent fill, a 5 dp radius and a
        // 2 dp outline in colorPrimaryAlpha50. Its stroke colour is read after applyPrimaryColors
        // has applied that token.
        GradientDrawable tempDrawable = new GradientDrawable();
        tempDrawable.setShape(GradientDrawable.RECTANGLE);
        tempDrawable.setCornerRadius(ConvertUtils.dp2px(5.0F));
        tempDrawable.setColor(SkinCompatResources.getColor(context, R.color.transparent));
        tempDrawable.setStroke(ConvertUtils.dp2px(2.0F), SkinCompatResources.getColor(context, R.color.colorPrimaryAlpha50));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_task_temp, tempDrawable);
        // 圆形主品牌色 点击效果
        LayerDrawable primaryCircle = new RippleDrawable(SkinCompatResources.getColorStateList(context, R.color.colorPrimaryDark), null, null);
        // The RippleDrawable is created with no content. addLayer adds the primary circle as its
        // content layer, so the colorPrimaryDark ripple is masked to the circle. The variable is
        // typed as LayerDrawable because addLayer is declared there.
        primaryCircle.addLayer(createSolidDrawable(R.color.colorPrimary, 250));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.selectable_item_primary_circle, primaryCircle);
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_week_grid_choice, createStrokeDrawable(R.color.colorPrimary, 10, ConvertUtils.dp2px(1.0F)));
        // 图表填充背景
        GradientDrawable chartFadeDrawable = new GradientDrawable();
        // A vertical linear gradient that runs from colorPrimaryAlpha30 at the top to fully
        // transparent at the bottom. No shape or radius is set, so it fills the view's bounds as a
        // plain rectangle.
        chartFadeDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        chartFadeDrawable.setColors(new int[]{
                SkinCompatResources.getColor(context, R.color.colorPrimaryAlpha30),
                0x00000000
        });
        chartFadeDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.bg_chart_fade, chartFadeDrawable);
        SkinCompatUserThemeManager.get().apply();
    }

    /**
     * 应用深色主题颜色
     */
    public void applyDarkColors(int color) {
        // Registers the chosen colour and its variants, plus fixed overrides for neutral tokens.
        // Unlike the light path, colorPrimaryDark is derived with mixColor at 0.6 rather than
        // darkenColor.
        String colorStr = com.blankj.utilcode.util.ColorUtils.int2ArgbString(color);
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimary, colorStr);
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryDark, com.blankj.utilcode.util.ColorUtils.int2ArgbString(ColorUtils.mixColor(color, 0.6f)));
        // These tokens get fixed ARGB constants that do not depend on the chosen colour.
        // R.color.black and R.color.white are among them, so every drawable later built from
        // R.color.white, such as the task cards, takes the remapped constant.
        SkinCompatUserThemeManager.get().addColorState(R.color.backgroundLight, com.blankj.utilcode.util.ColorUtils.int2ArgbString(0xFF151C24));
        SkinCompatUserThemeManager.get().addColorState(R.color.black, com.blankj.utilcode.util.ColorUtils.int2ArgbString(0xFFFFFFFF));
        SkinCompatUserThemeManager.get().addColorState(R.color.white, com.blankj.utilcode.util.ColorUtils.int2ArgbString(0xFF212A33));
        SkinCompatUserThemeManager.get().addColorState(R.color.darkGrey, com.blankj.utilcode.util.ColorUtils.int2ArgbString(0xFFCAC2C2));
        SkinCompatUserThemeManager.get().addColorState(R.color.divider, com.blankj.utilcode.util.ColorUtils.int2ArgbString(0xFF595959));
        SkinCompatUserThemeManager.get().addColorState(R.color.iconTint, com.blankj.utilcode.util.ColorUtils.int2ArgbString(0x0FFFFFFF));
        SkinCompatUserThemeManager.get().addColorState(R.color.whiteAlpha95, com.blankj.utilcode.util.ColorUtils.int2ArgbString(0xF2000000));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPaintBackground, com.blankj.utilcode.util.ColorUtils.int2ArgbString(0xFFBBAC2C));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryLight, com.blankj.utilcode.util.ColorUtils.int2ArgbString(com.blankj.utilcode.util.ColorUtils.setAlphaComponent(color, 0.2f)));
        // colorPrimaryAlpha6 here uses setAlphaComponent, while applyPrimaryColors derives the
        // same token with mixColor.
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryAlpha6, com.blankj.utilcode.util.ColorUtils.int2ArgbString(com.blankj.utilcode.util.ColorUtils.setAlphaComponent(color, 0.06f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryAlpha10, com.blankj.utilcode.util.ColorUtils.int2ArgbString(com.blankj.utilcode.util.ColorUtils.setAlphaComponent(color, 0.1f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryAlpha20, com.blankj.utilcode.util.ColorUtils.int2ArgbString(com.blankj.utilcode.util.ColorUtils.setAlphaComponent(color, 0.2f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryAlpha30, com.blankj.utilcode.util.ColorUtils.int2ArgbString(com.blankj.utilcode.util.ColorUtils.setAlphaComponent(color, 0.3f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryAlpha50, com.blankj.utilcode.util.ColorUtils.int2ArgbString(com.blankj.utilcode.util.ColorUtils.setAlphaComponent(color, 0.5f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryLightNoAlpha, com.blankj.utilcode.util.ColorUtils.int2ArgbString(ColorUtils.mixColor(color, 0.2f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorAccent, colorStr);
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryText, colorStr);
        SkinCompatUserThemeManager.get().addColorState(R.color.textColorPrimary, colorStr);
        // Publishes the colour overrides before applyDarkDrawables runs. Its drawables read these
        // tokens at build time, so this order is required.
        SkinCompatUserThemeManager.get().apply();
    }

    /**
     * 应用深色主题的图标与背景资源
     */
    public void applyDarkDrawables(Context context) {
        // Only the darkFirefly name gets custom tab selectors. Every other dark theme, darkDefault
        // included, registers no selector override after applySkin's clearDrawables.
        if (ThemeManager.getInstance().getCurrentTheme().equals("darkFirefly")) {
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_main,
                    createStateDrawable(context, R.mipmap.ic_main_check_firefly, R.mipmap.ic_main_not_check_firefly));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_calendar,
                    createStateDrawable(context, R.mipmap.ic_calendar_check_firefly, R.mipmap.ic_calendar_not_check_firefly));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_view,
                    createStateDrawable(context, R.mipmap.ic_view_check_firefly, R.mipmap.ic_view_not_check_firefly));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_statistics,
                    createStateDrawable(context, R.mipmap.ic_statistics_check_firefly, R.mipmap.ic_statistics_not_check_firefly));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.selector_my,
                    createStateDrawable(context, R.mipmap.ic_my_check_firefly, R.mipmap.ic_my_not_check_firefly));
        }
        // Registers the dark versions of the shared primary shapes. They are built after
        // applyDarkColors, so colorPrimary and backgroundLight resolve to the dark values.
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_primary_circle, createSolidDrawable(R.color.colorPrimary, 250));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_background_circle, createSolidDrawable(R.color.backgroundLight, 250));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_primary_light, createSolidDrawable(R.color.colorPrimaryAlpha10, 10));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_primary_light_circle, createSolidDrawable(R.color.colorPrimaryLightNoAlpha, 250));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_type_select, createSolidDrawable(R.color.colorPrimaryAlpha50, 250));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_font_size_check, createSolidDrawable(R.color.colorPrimaryAlpha30, 5));
        // The dark placeholder differs from the light one: it has a 1 dp outline in full
        // colorPrimary instead of 2 dp in colorPrimaryAlpha50.
        GradientDrawable tempDrawable = new GradientDrawable();
        tempDrawable.setShape(GradientDrawable.RECTANGLE);
        tempDrawable.setCornerRadius(ConvertUtils.dp2px(5.0F));
        tempDrawable.setColor(SkinCompatResources.getColor(context, R.color.transparent));
        tempDrawable.setStroke(ConvertUtils.dp2px(1.0F), SkinCompatResources.getColor(context, R.color.colorPrimary));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_task_temp, tempDrawable);
        // Each of these "white" shapes is built from R.color.white, which applyDarkColors has just
        // remapped. The resource names stay the same while the fill becomes the dark constant.
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_white_5, createSolidDrawable(R.color.white, 10));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_white_10, createSolidDrawable(R.color.white, 10));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_white_circle, createSolidDrawable(R.color.white, 250));
        // The non-home task pieces follow the same corner pattern as the home pieces, but with no
        // ripple and no alpha, so they stay opaque whatever background record is stored.
        int commonRadius = getCommonRadius();
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_bottom,
                buildCornerDrawable(R.color.white, 0, 0, commonRadius, commonRadius));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_middle, createSolidDrawable(R.color.white, 0));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_one, createSolidDrawable(R.color.white, commonRadius));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_top,
                buildCornerDrawable(R.color.white, commonRadius, commonRadius, 0, 0));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_btn_not_focus, createSolidDrawable(R.color.blackAlpha25, 5));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_describe, createSolidDrawable(R.color.blackFastDark, 5));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_schedule_tab_track, createSolidDrawable(R.color.backgroundLight, 6));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_schedule_tab_selected, createSolidDrawable(R.color.white, 5));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_schedule_task, createSolidDrawable(R.color.backgroundLight, 6));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_add_content, createSolidDrawable(R.color.white, 15));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_add_menu, buildCornerDrawable(R.color.white, 15, 15, 0, 0));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_top_corner, buildCornerDrawable(R.color.white, 10, 10, 0, 0));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_content_point, createSolidDrawable(R.color.textColorWhite, 250));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_content_move, createSolidDrawable(R.color.white, 2));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_grey_10, createSolidDrawable(R.color.white, 10));
        // Repeats the home background selection inline with identical rules: an id of 0 or a
        // missing record gives opaque shapes, and a record scales its content percentage to 0–255.
        // Its white fills resolve to the dark-mapped value.
        long backgroundId = ThemeSettingHelper.getLastBackground();
        ThemeBackground themeBackground = backgroundId != 0 ? ThemeBackgroundHelper.findBackgroundById(backgroundId) : null;
        if (themeBackground == null) {
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_theme_content_10, createSolidDrawable(R.color.white, 10));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_theme_content_5, createSolidDrawable(R.color.white, 5));
            int homeRadiusPx = getCommonRadius();
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_bottom_home,
                    buildRippleCornerDrawable(R.color.white, 0, 0, homeRadiusPx, homeRadiusPx));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_middle_home, createRippleDrawable(R.color.white, 0));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_one_home, createRippleDrawable(R.color.white, homeRadiusPx));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_top_home,
                    buildRippleCornerDrawable(R.color.white, homeRadiusPx, homeRadiusPx, 0, 0));
        } else {
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_theme_content_10,
                    createAlphaDrawable(R.color.white, 10, themeBackground.getContentAlpha() * 255 / 100));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_theme_content_5,
                    createAlphaDrawable(R.color.white, 5, themeBackground.getContentAlpha() * 255 / 100));
            int homeRadiusPx = getCommonRadius();
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_bottom_home,
                    buildRippleCornerDrawableWithAlpha(R.color.white, 0, 0, homeRadiusPx, homeRadiusPx, themeBackground.getContentAlpha() * 255 / 100));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_middle_home,
                    createRippleAlphaDrawable(R.color.white, 0, themeBackground.getContentAlpha() * 255 / 100));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_one_home,
                    createRippleAlphaDrawable(R.color.white, homeRadiusPx, themeBackground.getContentAlpha() * 255 / 100));
            SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_top_home,
                    buildRippleCornerDrawableWithAlpha(R.color.white, homeRadiusPx, homeRadiusPx, 0, 0, themeBackground.getContentAlpha() * 255 / 100));
        }
        // The stroke width here is a literal 1, not passed through ConvertUtils.dp2px like the other strokes.
        GradientDrawable taskOneStroke = new GradientDrawable();
        taskOneStroke.setShape(GradientDrawable.RECTANGLE);
        taskOneStroke.setCornerRadius(ConvertUtils.dp2px(10.0F));
        taskOneStroke.setColor(SkinCompatResources.getColor(context, R.color.white));
        taskOneStroke.setStroke(1, SkinCompatResources.getColor(context, R.color.blackAlpha10));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_task_one_stroke, taskOneStroke);
        // A ripple with blackAlpha10 over a square white content layer added through addLayer.
        // With no mask, the ripple is confined to that rectangle.
        LayerDrawable expandDrawable = new RippleDrawable(SkinCompatResources.getColorStateList(context, R.color.blackAlpha10), null, null);
        expandDrawable.addLayer(createSolidDrawable(R.color.white, 0));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.selectable_item_expand, expandDrawable);
        // The week grid outline here uses textColorWhite with a 1 dp stroke, where the light path
        // uses colorPrimary.
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.shape_bg_week_grid_choice, createStrokeDrawable(R.color.textColorWhite, 10, ConvertUtils.dp2px(1.0F)));
        // 替换为夜间版本的背景
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.background_home_popup,
                ContextCompat.getDrawable(context, R.drawable.background_home_popup_night));
        // These swaps load fixed night resources through ContextCompat instead of building
        // drawables from tokens. Their appearance therefore does not follow the chosen dark
        // colour.
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.bg_batch_edit,
                ContextCompat.getDrawable(context, R.drawable.bg_batch_edit_night));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.dialog_common_bg,
                ContextCompat.getDrawable(context, R.drawable.dialog_common_bg_night));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.background_market_item,
                ContextCompat.getDrawable(context, R.drawable.background_market_item_night));
        SkinCompatUserThemeManager.get().addDrawable(R.drawable.bg_bottom_dialog,
                ContextCompat.getDrawable(context, R.drawable.bg_bottom_dialog_night));
        // A single apply() publishes every drawable registered in this method, the home
        // backgrounds included.
        SkinCompatUserThemeManager.get().apply();
    }

    // ==================== 主题管理 ====================

    /**
     * 初始化 Skinloader
     */
    public void initSkinLoader(Application application) {
        // The four inflaters are registered in order, each passed to addInflater() after withoutActivity receives the
        // application.
        SkinCompatManager.withoutActivity(application)
                .addInflater(new skin.support.app.SkinAppCompatViewInflater())
                .addInflater(new SkinMaterialViewInflater())
                .addInflater(new SkinConstraintViewInflater())
                .addInflater(new skin.support.app.SkinCardViewInflater());
    }

    /**
     * 根据当前状态应用主题
     */
    public void applyCurrentSkin(Application application) {
        // A null current user selects the logged-out path. That path never applies a dark theme
        // and may reset the stored light theme.
        if (MyApplication.getInstance().getCurrentUser() != null) {
            // Masking uiMode leaves only the night bits, yielding UI_MODE_NIGHT_YES,
            // UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED. Only YES selects the dark theme;
            // undefined is treated like day.
            int currentNightMode = application.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            // Three modes are handled: follow the system, a user-defined time window, and any
            // other stored mode. Any other mode always uses the stored light theme.
            if (ThemeSettingHelper.getMode() == ThemeSetting.MODE_SYSTEM) {
                // Before a dark skin, the user theme's colours and drawables are cleared, the same
                // as the start of every branch in applySkin.
                if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                    SkinCompatUserThemeManager.get().clearColors();
                    SkinCompatUserThemeManager.get().clearDrawables();
                    applySkin(application, ThemeSettingHelper.getLastDarkTheme());
                    // applySkin already ends with configureToast, so the toast is styled again
                    // here with the same dark colours.
                    configureToast(application);
                } else {
                    applySkin(application, ThemeSettingHelper.getLastTheme());
                }
            } else if (ThemeSettingHelper.getMode() == ThemeSetting.MODE_SELF) {
                // hutool's hour(true) returns the hour on the 24-hour clock, 0–23, so it can be
                // compared directly with the stored hour strings.
                int nowHour = DateTime.now().hour(true);
                int nowMinute = DateTime.now().minute();
                // The start and end times are stored as "hour:minute" text. A value without a
                // colon makes index [1] throw ArrayIndexOutOfBoundsException, and non-numeric
                // parts make Integer.parseInt throw NumberFormatException. Neither is caught here.
                String[] startSplit = ThemeSettingHelper.getStartTime().split(":");
                // The dark test is an OR of "at or after start" and "at or before end". For
                // example, with start 22:00 and end 06:00, 23:30 passes the start test and gets
                // dark, 05:59 passes the end test and gets dark, and 12:00 fails both and gets the
                // light theme.
                String[] endSplit = ThemeSettingHelper.getEndTime().split(":");
                // 当前时间不早于开始时间或不晚于结束时间时使用深色主题
                if (nowHour >= Integer.parseInt(startSplit[0]) && (nowHour != Integer.parseInt(startSplit[0]) || nowMinute >= Integer.parseInt(startSplit[1]))
                        || nowHour <= Integer.parseInt(endSplit[0]) && (nowHour != Integer.parseInt(endSplit[0]) || nowMinute <= Integer.parseInt(endSplit[1]))) {
                    SkinCompatUserThemeManager.get().clearColors();
                    SkinCompatUserThemeManager.get().clearDrawables();
                    applySkin(application, ThemeSettingHelper.getLastDarkTheme());
                    configureToast(application);
                } else {
                    applySkin(application, ThemeSettingHelper.getLastTheme());
                }
            } else {
                // Modes other than MODE_SYSTEM and MODE_SELF never look at the clock or the system
                // night flag.
                applySkin(application, ThemeSettingHelper.getLastTheme());
            }
        } else {
            // 主题以 simple 开头时保留，其余重置为默认主题
            if (ThemeSettingHelper.getLastTheme().startsWith("simple")) {
                // A stored light theme whose name begins with "simple" is kept for logged-out
                // users. Any other name, such as "autumn", is overwritten in storage with
                // "default" before the default skin is applied.
                applySkin(application, ThemeSettingHelper.getLastTheme());
            } else {
                ThemeSettingHelper.setLastTheme("default");
                applySkin(application, "default");
            }
        }
    }

    /**
     * 应用指定皮肤
     */
    public void applySkin(Application application, String skinName) {
        // Null, empty and "default" are collapsed into the empty string, so the single isEmpty
        // test below catches all three.
        if (TextUtils.isEmpty(skinName) || skinName.equals("default")) {
            skinName = "";
        }
        if (TextUtils.isEmpty(skinName)) {
            // default 使用默认主题
            SkinCompatUserThemeManager.get().clearColors();
            SkinCompatUserThemeManager.get().clearDrawables();
            // Clears the user colour and drawable overrides and restores the skin library's
            // default theme. ThemeManager is then set to "default", and the season drawables are
            // never built on this path.
            SkinCompatManager.getInstance().restoreDefaultTheme();
            ThemeManager.getInstance().setCurrentTheme("default");
            // Only VIP users get the home background drawables registered on top of the default
            // theme, so their stored background alpha still applies.
            if (VipUtils.isVip()) {
                applyHomeTaskBackgrounds();
            }
        } else if (skinName.contains("dark")) {
            // 深色主题
            SkinCompatUserThemeManager.get().clearColors();
            SkinCompatUserThemeManager.get().clearDrawables();
            // Whether a dark theme is kept depends on the name containing the substring "dark",
            // case-sensitive. darkDefault is always allowed; other dark names require VIP or
            // themeLocked.
            if (skinName.equals("darkDefault") || VipUtils.isVip() || ThemeSkinManager.themeLocked) {
                ThemeManager.getInstance().setCurrentTheme(skinName);
                applyDarkColors(ThemeSettingHelper.getThemeDarkColor());
            } else {
                // Without permission, the theme falls back to darkDefault with a fixed colour.
                // Only ThemeManager's current theme changes; the stored last dark theme in
                // ThemeSettingHelper is left untouched.
                ThemeManager.getInstance().setCurrentTheme("darkDefault");
                applyDarkColors(0xFF579CF9);
            }
            // ThemeManager's current theme is set before this call because applyDarkDrawables
            // reads it to pick the tab selectors; the colours are also applied by then.
            applyDarkDrawables(MyApplication.getInstance());
        } else {
            // 浅色主题
            if (ThemeSettingHelper.isVip() && !VipUtils.isVip() && !ThemeSkinManager.themeLocked) {
                // default 使用默认主题
                SkinCompatUserThemeManager.get().clearColors();
                SkinCompatUserThemeManager.get().clearDrawables();
                // When the stored theme is flagged VIP by ThemeSettingHelper but the user is not
                // VIP and themeLocked is false, the light theme falls back to the default skin. As
                // in the dark fallback, the stored theme name is not rewritten.
                SkinCompatManager.getInstance().restoreDefaultTheme();
                ThemeManager.getInstance().setCurrentTheme("default");
                if (VipUtils.isVip()) {
                    applyHomeTaskBackgrounds();
                }
            } else {
                // 应用所选的浅色主题
                SkinCompatUserThemeManager.get().clearColors();
                SkinCompatUserThemeManager.get().clearDrawables();
                // Setting the current theme before applySeasonDrawables matters, since that method
                // picks the season selectors from it. applyPrimaryColors must also run first so
                // that the drawables capture the new colours.
                ThemeManager.getInstance().setCurrentTheme(skinName);
                applyPrimaryColors(ThemeSettingHelper.getThemeColor());
                applySeasonDrawables(MyApplication.getInstance());
            }
        }
        // Runs after every branch, so the toast always reflects the colours of the skin just
        // applied.
        configureToast(application);
    }
}
