/*
 * Static membership helpers: isVip checks the signed-in user's member type, and the other methods
 * show a VipTipDialog with the given title and text under the fragment tag "open_vip". Most take
 * an AppCompatActivity and use its support fragment manager. showVipTipInManager takes a
 * FragmentManager directly.
 */
package com.welrovel.todolist.manager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.dialog.VipTipDialog;

/**
 * vip操作
 */
public class VipUtils {

    public static final int MIN_TYPE = 1;

    // --- VIP 限制值 ---
    public static final int MIN_REMINDERS = 9;
    public static final int MIN_LEVEL = 1;
    public static final int MAX_PROJECTS = 99;
    public static final int MAX_TAGS = 5;
    public static final int MIN_MEMBERS = 1;
    public static final int FREE_LIMIT = 3;

    // --- 价格 ---
    public static final int PRICE_YEAR = 299;
    public static final int PRICE_MONTH = 39;
    public static final int PRICE_PROMO = 199;
    public static final int PRICE_LIFETIME = 999;

    // --- 存储 ---
    public static final int STORAGE_GB = 1000;
    public static final int STORAGE_MB = 10000;

    // --- 试用期 ---
    public static final int DAYS_TRIAL = 29;


    /**
     * Returns false when no user is signed in. Any member type other than exactly "NORMAL",
     * including null, counts as a member.
     */
    public static boolean isVip() {
        return MyApplication.getInstance().getCurrentUser() != null  && !"NORMAL".equals(MyApplication.getInstance().getCurrentUser().getMemberType());
    }

    /**
     * 显示VIP提示弹窗
     *
     * @param activity 作用域
     * @param title 标题内容
     * @param contentStr 提示文字
     */
    public static void showVipTip(AppCompatActivity activity, String title, String contentStr){
        // The dialog is built from the title and content alone; the activity only supplies the
        // support fragment manager.
        VipTipDialog tipDialog = VipTipDialog.newInstance2(title,contentStr);
        tipDialog.show(activity.getSupportFragmentManager(), "open_vip");
    }

    /**
     * 显示VIP提示弹窗
     *
     * @param activity 作用域
     * @param title 标题内容
     * @param contentStr 提示文字
     * @param listener dialog关闭的监听
     */
    public static void showVipTipWithListener(AppCompatActivity activity, String title, String contentStr, VipTipDialog.DismissListener listener){
        VipTipDialog tipDialog = VipTipDialog.newInstance2(title,contentStr);
        // The listener is attached before show(), so it is in place before the dialog can be
        // dismissed.
        tipDialog.setListener(listener);
        tipDialog.show(activity.getSupportFragmentManager(), "open_vip");
    }

    /**
     * 根据会员状态显示对应的弹窗
     *
     * @param activity 作用域
     * @param normalTitle 非会员标题
     * @param normalContent 非会员内容
     * @param memberContent 会员内容
     */
    public static void showVipTipForMember(AppCompatActivity activity, String normalTitle, String normalContent, String memberContent){
        // Both branches use normalTitle. Only the body text changes with membership.
        if (isVip()){
            VipTipDialog tipDialog = VipTipDialog.newInstance2(normalTitle,memberContent);
            tipDialog.show(activity.getSupportFragmentManager(), "open_vip");
        } else {
            VipTipDialog tipDialog = VipTipDialog.newInstance2(normalTitle, normalContent);
            tipDialog.show(activity.getSupportFragmentManager(), "open_vip");
        }
    }

    /**
     * vip一般提示弹窗
     *
     * @param fragmentManager 调起弹窗使用
     * @param title 标题内容
     * @param contentStr 提示文字
     */
    public static void showVipTipInManager(FragmentManager fragmentManager, String title, String contentStr){
        VipTipDialog tipDialog = VipTipDialog.newInstance2(title,contentStr);
        tipDialog.show(fragmentManager, "open_vip");
    }


    /**
     * 显示无云储存空间弹窗
     *
     * @param activity 作用域
     */
    public static void showCloudStorageTip(AppCompatActivity activity){
        // The only helper that builds its dialog from string resources instead of arguments, and
        // it also passes text for an extra button.
        VipTipDialog tipDialog = VipTipDialog.newInstanceWithButton(
                activity.getString(R.string.no_cloud_storage_tip),
                activity.getString(R.string.no_cloud_storage_content),
                activity.getString(R.string.storage_expand)
        );
        tipDialog.show(activity.getSupportFragmentManager(), "open_vip");
    }

    /**
     * 显示VIP提示弹窗，同 {@link #showVipTip(AppCompatActivity, String, String)}
     *
     * @param activity 作用域
     * @param title 标题内容
     * @param contentStr 提示文字
     */
    public static void showVipDialog(AppCompatActivity activity, String title, String contentStr) {
        // Passes its arguments to showVipTip unchanged.
        showVipTip(activity, title, contentStr);
    }
}
