/*
 * Decides for each runtime permission whether to ask the system, send the user to app settings, or
 * report a grant at once, and also gates startup on the privacy agreement. Most request methods
 * follow one pattern. They check for a grant, read the last denial time that
 * PermissionHistoryAction stored under a per-permission key, and then either show a TopInfoDialog
 * banner above the PermissionUtils system prompt or, inside the 48-hour window, show a
 * PermissionTipDialog whose confirm opens the app details page. A denial writes the time and a
 * grant dismisses the banner and fires the callback. The settings route never calls back.
 */
package com.welrovel.todolist.manager;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.PermissionUtils;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.WebViewActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.PermissionHistoryAction;
import com.welrovel.todolist.dialog.PermissionTipDialog;
import com.welrovel.todolist.dialog.TopInfoDialog;
import com.welrovel.todolist.dialog.UserAgreementDefineDialog;
import com.welrovel.todolist.dialog.UserAgreementDialog;
import com.welrovel.todolist.utils.IntentUtils;

import java.util.List;

public class PermissionManager {

    private static PermissionManager instance;

    /**
     * 48 × 60 × 60 × 1000 = 172,800,000 ms, which is below Integer.MAX_VALUE, so the int product
     * is exact before it widens to long. For example, a denial at time T followed by a call at T +
     * 10 h gives 36,000,000 ms, which is not above the limit, so the settings tip is shown instead
     * of the prompt.
     */
    public static final long PERMISSION_TIP_INTERVAL_MILLIS = 48 * 60 * 60 * 1000;

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * There is only one outcome. Some paths call it without a real grant
     * (checkExactAlarmPermission on denial, requestNotificationPermission after a recorded denial,
     * older OS versions), so treat it as "go ahead", not as proof of a grant.
     */
    public interface PermissionCallback {

        void onGranted();
    }

    /**
     * 请求定位权限
     * @param activity activity
     * @param callback 回调
     */
    public void requestLocationPermission(AppCompatActivity activity, PermissionCallback callback) {
        // This early path calls the callback without a null check, unlike the prompt path below,
        // so callers must pass a non-null callback.
        if (hasLocationPermission()) {
            callback.onGranted();
            return;
        }
        // The "LOCATION" key is read here and written only on denial, so the window counts from
        // the last denial, not from the last request.
        long lastRequestTime = PermissionHistoryAction.getLastRequestTime("LOCATION");
        long currentTimeMillis = System.currentTimeMillis();
        // The comparison is strict, so exactly 48 hours after a denial still counts as inside the
        // window and leads to the settings tip.
        if (currentTimeMillis - lastRequestTime > PERMISSION_TIP_INTERVAL_MILLIS) {
            // 在设定的48小时后再次请求权限
            TopInfoDialog infoDialog = TopInfoDialog.newInstance(activity.getString(R.string.permission_location_title),
                    activity.getString(R.string.permission_location_content));
            // The banner is shown before the request so the explanation sits above the system
            // dialog. It is dismissed with dismissAllowingStateLoss because the result can arrive
            // after the activity has saved its state.
            infoDialog.show(activity.getSupportFragmentManager(), "tip");
            // Fine and coarse location are requested in one call, which matches the pair that
            // hasLocationPermission checks.
            PermissionUtils.permission("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION").callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    infoDialog.dismissAllowingStateLoss();
                    if (callback != null) {
                        callback.onGranted();
                    }
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    // Only a denial records a time, and the callback is not called, so the caller
                    // hears nothing about the refusal.
                    PermissionHistoryAction.saveRequestTime("LOCATION");
                    infoDialog.dismissAllowingStateLoss();
                }
            }).request();
        } else {
            // 引导前往设置页开启权限
            PermissionTipDialog.newInstance(activity.getString(R.string.tip),
                            activity.getString(R.string.permission_location_content_two),
                            activity.getString(R.string.to_request),
                            activity.getString(R.string.cancel))
                    .setListener(new PermissionTipDialog.PermissionTipListener() {
                        @Override
                        public void onConfirm() {
                            // The settings page is opened without waiting for a result, so any
                            // grant made there is seen only the next time a method here is called.
                            PermissionUtils.launchAppDetailsSettings();
                        }

                        @Override
                        public void cancel() {

                        }
                    })
                    .show(activity.getSupportFragmentManager(), "tip");
        }
    }

    /**
     * 是否存在日历权限
     */
    public boolean hasCalendarPermission() {
        return PermissionUtils.isGranted("android.permission.READ_CALENDAR");
    }

    /**
     * 是否存在拍照权限
     */
    public boolean hasCameraPermission() {
        return PermissionUtils.isGranted("android.permission.CAMERA");
    }

    /**
     * 是否存在读写相册权限
     */
    public boolean hasImagePermission() {
        // From Android 13 (TIRAMISU), image access is governed by READ_MEDIA_IMAGES. Earlier
        // versions need both legacy storage permissions before this returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionUtils.isGranted("android.permission.READ_MEDIA_IMAGES");
        } else {
            return PermissionUtils.isGranted("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * 是否存在定位权限
     */
    public boolean hasLocationPermission() {
        // Returns true only when every listed permission is granted, so coarse location alone
        // gives false.
        return PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * 是否存在麦克风权限
     */
    public boolean hasRecordAudioPermission() {
        return PermissionUtils.isGranted("android.permission.RECORD_AUDIO");
    }

    /**
     * 请求读取日历权限
     * @param activity activity
     * @param callback 回调
     */
    public void requestCalendarPermission(AppCompatActivity activity, PermissionCallback callback) {
        // Uses the calendar group name with PermissionUtils instead of a single permission string,
        // for both this check and the request below.
        if (PermissionUtils.isGranted("CALENDAR")) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        // The "CALENDAR" history key is separate from the keys of the other permissions, so each
        // permission has its own 48-hour window.
        long lastRequestTime = PermissionHistoryAction.getLastRequestTime("CALENDAR");
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastRequestTime > PERMISSION_TIP_INTERVAL_MILLIS) {
            // 在设定的48小时后再次请求权限
            TopInfoDialog infoDialog = TopInfoDialog.newInstance(activity.getString(R.string.permission_calendar_title),
                    activity.getString(R.string.permission_calendar_content));
            infoDialog.show(activity.getSupportFragmentManager(), "tip");
            PermissionUtils.permission("CALENDAR").callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    infoDialog.dismissAllowingStateLoss();
                    if (callback != null) {
                        callback.onGranted();
                    }
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    PermissionHistoryAction.saveRequestTime("CALENDAR");
                    infoDialog.dismissAllowingStateLoss();
                }
            }).request();
        } else {
            // 引导前往设置页开启权限
            PermissionTipDialog.newInstance(activity.getString(R.string.tip),
                            activity.getString(R.string.permission_calendar_content_two),
                            activity.getString(R.string.to_request),
                            activity.getString(R.string.cancel))
                    .setListener(new PermissionTipDialog.PermissionTipListener() {
                        @Override
                        public void onConfirm() {
                            PermissionUtils.launchAppDetailsSettings();
                        }

                        @Override
                        public void cancel() {

                        }
                    })
                    .show(activity.getSupportFragmentManager(), "tip");
        }

    }

    /**
     * 请求拍照权限
     * @param activity activity
     * @param callback 回调
     */
    public void requestCameraPermission(AppCompatActivity activity, PermissionCallback callback) {
        // An already-granted camera permission returns at once, without showing the banner or the
        // settings tip.
        if (hasCameraPermission()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        // The "CAMERA" key is shared with requestCameraPermissionNoCallback, so a denial in either
        // path throttles prompts in both.
        long lastRequestTime = PermissionHistoryAction.getLastRequestTime("CAMERA");
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastRequestTime > PERMISSION_TIP_INTERVAL_MILLIS) {
            // 在设定的48小时后再次请求权限
            TopInfoDialog infoDialog = TopInfoDialog.newInstance(activity.getString(R.string.permission_camera_title),
                    activity.getString(R.string.permission_camera_content));
            infoDialog.show(activity.getSupportFragmentManager(), "tip");
            PermissionUtils.permission("CAMERA").callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    infoDialog.dismissAllowingStateLoss();
                    if (callback != null) {
                        callback.onGranted();
                    }
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    PermissionHistoryAction.saveRequestTime("CAMERA");
                    infoDialog.dismissAllowingStateLoss();
                }
            }).request();
        } else {
            // 引导前往设置页开启权限
            PermissionTipDialog.newInstance(activity.getString(R.string.tip),
                            activity.getString(R.string.permission_camera_content_two),
                            activity.getString(R.string.to_request),
                            activity.getString(R.string.cancel))
                    .setListener(new PermissionTipDialog.PermissionTipListener() {
                        @Override
                        public void onConfirm() {
                            PermissionUtils.launchAppDetailsSettings();
                        }

                        @Override
                        public void cancel() {

                        }
                    })
                    .show(activity.getSupportFragmentManager(), "tip");
        }
    }

    /**
     * 请求拍照权限
     * @param activity activity
     */
    public void requestCameraPermissionNoCallback(FragmentActivity activity) {
        // There is no granted check first, so callers decide whether to call this. Every call
        // outside the window shows the banner and a system request.
        long lastRequestTime = PermissionHistoryAction.getLastRequestTime("CAMERA");
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastRequestTime > PERMISSION_TIP_INTERVAL_MILLIS) {
            // 在设定的48小时后再次请求权限
            TopInfoDialog infoDialog = TopInfoDialog.newInstance(activity.getString(R.string.permission_camera_title),
                    activity.getString(R.string.permission_camera_content));
            infoDialog.show(activity.getSupportFragmentManager(), "tip");
            PermissionUtils.permission("CAMERA").callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    // A grant only dismisses the banner, because this variant has no callback to
                    // inform.
                    infoDialog.dismissAllowingStateLoss();
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    PermissionHistoryAction.saveRequestTime("CAMERA");
                    infoDialog.dismissAllowingStateLoss();
                }
            }).request();
        } else {
            // 引导前往设置页开启权限
            PermissionTipDialog.newInstance(activity.getString(R.string.tip),
                            activity.getString(R.string.permission_camera_content_two),
                            activity.getString(R.string.to_request),
                            activity.getString(R.string.cancel))
                    .setListener(new PermissionTipDialog.PermissionTipListener() {
                        @Override
                        public void onConfirm() {
                            PermissionUtils.launchAppDetailsSettings();
                        }

                        @Override
                        public void cancel() {

                        }
                    })
                    .show(activity.getSupportFragmentManager(), "tip");
        }
    }


    /**
     * 请求读写相册权限
     * @param activity activity
     * @param message 提示信息
     * @param callback 回调
     */
    public void requestImagePermission(AppCompatActivity activity, String message, PermissionCallback callback) {
        // 适配 Android 13
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and above the history key is the full permission name, while older
            // versions use "STORAGE" below, so the two versions never share a denial record.
            long lastRequestTime = PermissionHistoryAction.getLastRequestTime("android.permission.READ_MEDIA_IMAGES");
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastRequestTime > PERMISSION_TIP_INTERVAL_MILLIS) {
                // 在设定的48小时后再次请求权限
                TopInfoDialog infoDialog = TopInfoDialog.newInstance(activity.getString(R.string.permission_media_title),
                        TextUtils.isEmpty(message) ? activity.getString(R.string.permission_media_content) : message);
                infoDialog.show(activity.getSupportFragmentManager(), "tip");
                // This method has no granted check, so a call outside the window shows the banner
                // and request even when access already exists.
                PermissionUtils.permission("android.permission.READ_MEDIA_IMAGES").callback(new PermissionUtils.FullCallback() {

                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        infoDialog.dismissAllowingStateLoss();
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        infoDialog.dismissAllowingStateLoss();
                        PermissionHistoryAction.saveRequestTime("android.permission.READ_MEDIA_IMAGES");
                    }
                }).request();
            } else {
                // 引导前往设置页开启权限
                PermissionTipDialog.newInstance(activity.getString(R.string.tip),
                                activity.getString(R.string.permission_image_content_two),
                                activity.getString(R.string.to_request),
                                activity.getString(R.string.cancel))
                        .setListener(new PermissionTipDialog.PermissionTipListener() {
                            @Override
                            public void onConfirm() {
                                PermissionUtils.launchAppDetailsSettings();
                            }

                            @Override
                            public void cancel() {

                            }
                        })
                        .show(activity.getSupportFragmentManager(), "tip");
            }
        } else {
            // 使用原来的权限
            long lastRequestTime = PermissionHistoryAction.getLastRequestTime("STORAGE");
            // Before Android 13 the "STORAGE" group is requested, with its own title and text
            // resources.
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastRequestTime > PERMISSION_TIP_INTERVAL_MILLIS) {
                // 在设定的48小时后再次请求权限
                TopInfoDialog infoDialog = TopInfoDialog.newInstance(activity.getString(R.string.permission_image_title),
                        activity.getString(R.string.permission_image_content_three));
                infoDialog.show(activity.getSupportFragmentManager(), "tip");
                PermissionUtils.permission("STORAGE").callback(new PermissionUtils.FullCallback() {

                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        infoDialog.dismissAllowingStateLoss();
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        infoDialog.dismissAllowingStateLoss();
                        PermissionHistoryAction.saveRequestTime("STORAGE");
                    }
                }).request();
            } else {
                // 引导前往设置页开启权限
                PermissionTipDialog.newInstance(activity.getString(R.string.tip),
                                activity.getString(R.string.permission_image_content_two),
                                activity.getString(R.string.to_request),
                                activity.getString(R.string.cancel))
                        .setListener(new PermissionTipDialog.PermissionTipListener() {
                            @Override
                            public void onConfirm() {
                                PermissionUtils.launchAppDetailsSettings();
                            }

                            @Override
                            public void cancel() {

                            }
                        })
                        .show(activity.getSupportFragmentManager(), "tip");
            }
        }
    }

    /**
     * 请求精准闹钟权限
     * @param activity activity
     */
    public void requestExactAlarmPermission(AppCompatActivity activity, PermissionCallback callback) {
        // Exact alarms need special access only from Android 12 (S). Older versions jump to the
        // else branch and report a grant at once, without a null check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager systemService = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
            // A context-free check through the application's AlarmManager. When it passes, the
            // callback fires without a null check and nothing is shown.
            if (systemService.canScheduleExactAlarms()) {
                callback.onGranted();
                return;
            }
            // From Android 14 there is no 48-hour throttle: every call without access shows the
            // tip, and the return stops the runtime-request path below from running.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // 在安卓 14 上判断精准闹钟权限
                PermissionTipDialog.newInstance(activity.getString(R.string.tip),
                                activity.getString(R.string.permission_notice_content),
                                activity.getString(R.string.to_request),
                                activity.getString(R.string.cancel))
                        .setListener(new PermissionTipDialog.PermissionTipListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                                // The package: URI aims the exact-alarm settings screen at this
                                // app instead of a general list.
                                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                activity.startActivity(intent);
                            }

                            @Override
                            public void cancel() {

                            }
                        })
                        .show(activity.getSupportFragmentManager(), "tip");
                return;
            }
            // Android 12 and 13 go through the same throttled banner-and-request pattern as the
            // other permissions, under the full permission name as key.
            long lastRequestTime = PermissionHistoryAction.getLastRequestTime("android.permission.SCHEDULE_EXACT_ALARM");
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastRequestTime > PERMISSION_TIP_INTERVAL_MILLIS) {
                // 在设定的48小时后再次请求权限
                TopInfoDialog infoDialog = TopInfoDialog.newInstance(activity.getString(R.string.permission_notice_title),
                        activity.getString(R.string.permission_notice_content_two));
                infoDialog.show(activity.getSupportFragmentManager(), "tip");
                PermissionUtils.permission("android.permission.SCHEDULE_EXACT_ALARM").callback(new PermissionUtils.FullCallback() {

                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        infoDialog.dismissAllowingStateLoss();
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        PermissionHistoryAction.saveRequestTime("android.permission.SCHEDULE_EXACT_ALARM");
                        infoDialog.dismissAllowingStateLoss();
                    }
                }).request();
            } else {
                // 引导前往设置页开启权限
                PermissionTipDialog.newInstance(activity.getString(R.string.tip),
                                activity.getString(R.string.permission_notice_content),
                                activity.getString(R.string.to_request),
                                activity.getString(R.string.cancel))
                        .setListener(new PermissionTipDialog.PermissionTipListener() {
                            @Override
                            public void onConfirm() {
                                PermissionUtils.launchAppDetailsSettings();
                            }

                            @Override
                            public void cancel() {

                            }
                        })
                        .show(activity.getSupportFragmentManager(), "tip");
            }
        } else {
            callback.onGranted();
        }
    }

    /**
     * 检查精准闹钟权限，未授予时发起请求，无论结果如何都会回调
     * @param callback 回调
     */
    public void checkExactAlarmPermission( PermissionCallback callback) {
        // 安卓 12 以上，使用精准闹钟
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // No dialogs and no history are used here, so this needs no activity and has no
            // 48-hour throttle. Android 13 and above check USE_EXACT_ALARM, and Android 12 checks
            // SCHEDULE_EXACT_ALARM.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (PermissionUtils.isGranted("android.permission.USE_EXACT_ALARM")) {
                    callback.onGranted();
                } else {
                    // Both result handlers forward onGranted, so the caller always continues once
                    // the request returns. The callback must be non-null because it is called with
                    // no check.
                    PermissionUtils.permission("android.permission.USE_EXACT_ALARM").callback(new PermissionUtils.FullCallback() {

                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            callback.onGranted();
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            callback.onGranted();
                        }
                    }).request();
                }
            } else {
                if (PermissionUtils.isGranted("android.permission.SCHEDULE_EXACT_ALARM")) {
                    callback.onGranted();
                } else {
                    PermissionUtils.permission("android.permission.SCHEDULE_EXACT_ALARM").callback(new PermissionUtils.FullCallback() {

                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            callback.onGranted();
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            callback.onGranted();
                        }
                    }).request();
                }
            }
        } else {
            callback.onGranted();
        }
    }

    /**
     * 请求通知权限
     * @param activity activity
     * @param callback 回调
     */
    public void requestNotificationPermission(AppCompatActivity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            long lastRequestTime = PermissionHistoryAction.getLastRequestTime("android.permission.POST_NOTIFICATIONS");
            // Any stored time other than 0 counts as a recorded denial and returns straight to
            // onGranted, so after one denial this method never prompts again, whatever time has
            // passed.
            if (lastRequestTime != 0) {
                if (callback != null) {
                    callback.onGranted();
                }
                return;
            }
            // This is reached only when no denial has been recorded. An existing grant skips the
            // banner.
            if (PermissionUtils.isGranted("android.permission.POST_NOTIFICATIONS")) {
                if (callback != null) {
                    callback.onGranted();
                }
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastRequestTime > PERMISSION_TIP_INTERVAL_MILLIS) {
                // 在设定的48小时后再次请求权限
                TopInfoDialog infoDialog = TopInfoDialog.newInstance(activity.getString(R.string.permission_notify_title),
                        activity.getString(R.string.permission_notify_content));
                infoDialog.show(activity.getSupportFragmentManager(), "tip");
                // The first prompt is asked only when no denial is on record. A denial stores the
                // time, which triggers the early return above from then on.
                PermissionUtils.permission("android.permission.POST_NOTIFICATIONS").callback(new PermissionUtils.FullCallback() {

                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        infoDialog.dismissAllowingStateLoss();
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        PermissionHistoryAction.saveRequestTime("android.permission.POST_NOTIFICATIONS");
                        infoDialog.dismissAllowingStateLoss();
                    }
                }).request();
            } else {
                // 引导前往设置页开启权限
                PermissionTipDialog.newInstance(activity.getString(R.string.tip),
                                activity.getString(R.string.permission_notify_content_two),
                                activity.getString(R.string.to_request),
                                activity.getString(R.string.cancel))
                        .setListener(new PermissionTipDialog.PermissionTipListener() {
                            @Override
                            public void onConfirm() {
                                PermissionUtils.launchAppDetailsSettings();
                            }

                            @Override
                            public void cancel() {

                            }
                        })
                        .show(activity.getSupportFragmentManager(), "tip");
            }
        } else {
            // Before Android 13, posting notifications needs no runtime permission, so a grant is
            // reported at once.
            if (callback != null) {
                callback.onGranted();
            }
        }
    }

    /**
     * 请求麦克风权限
     * @param activity activity
     */
    public void requestMicrophonePermission(AppCompatActivity activity) {
        // There is no granted check and no callback: a call outside the window always shows the
        // banner and request, and a grant only dismisses the banner. The history key is
        // "MICROPHONE".
        long lastRequestTime = PermissionHistoryAction.getLastRequestTime("MICROPHONE");
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastRequestTime > PERMISSION_TIP_INTERVAL_MILLIS) {
            // 在设定的48小时后再次请求权限
            TopInfoDialog infoDialog = TopInfoDialog.newInstance(activity.getString(R.string.permission_record_title),
                    activity.getString(R.string.permission_record_content));
            infoDialog.show(activity.getSupportFragmentManager(), "tip");
            PermissionUtils.permission("MICROPHONE").callback(new PermissionUtils.FullCallback() {

                @Override
                public void onGranted(List<String> permissionsGranted) {
                    infoDialog.dismissAllowingStateLoss();
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    PermissionHistoryAction.saveRequestTime("MICROPHONE");
                    infoDialog.dismissAllowingStateLoss();
                }
            }).request();
        } else {
            // 引导前往设置页开启权限
            PermissionTipDialog.newInstance(activity.getString(R.string.tip),
                            activity.getString(R.string.permission_record_content_two),
                            activity.getString(R.string.to_request),
                            activity.getString(R.string.cancel))
                    .setListener(new PermissionTipDialog.PermissionTipListener() {
                        @Override
                        public void onConfirm() {
                            PermissionUtils.launchAppDetailsSettings();
                        }

                        @Override
                        public void cancel() {

                        }
                    })
                    .show(activity.getSupportFragmentManager(), "tip");
        }
    }

    /**
     * Gates startup on the privacy agreement. The callback runs only when a user already exists.
     * When getCurrentUser() is null, initUser() is called instead and the callback is not invoked here.
     */
    public void checkPrivacyAgreement(AppCompatActivity activity, PermissionCallback callback) {
        // 用户协议
        if (ConfigSettingAction.isAgreeAgreement()) {
            // The map and location privacy flags are set again on every start that finds a stored
            // agreement, before initUser or the callback, so later map or location calls find
            // consent in place.
            TencentMapInitializer.setAgreePrivacy(true);
            TencentLocationManager.setUserAgreePrivacy(true);
            if (MyApplication.getInstance().getCurrentUser() == null) {
                MyApplication.getInstance().initUser();
            } else {
                if (callback != null) {
                    callback.onGranted();
                }
            }
        } else {
            // Declining the first dialog does not exit. It opens a second dialog that asks the
            // user to reconsider.
            UserAgreementDialog userAgreementDialog = new UserAgreementDialog().setListener(new UserAgreementDialog.UserAgreementListener() {
                @Override
                public void cancel() {
// 不同意用户条款状态
                    UserAgreementDefineDialog.newInstance().setListener(new UserAgreementDefineDialog.UserAgreementDefineListener() {
                        @Override
                        public void onAgree() {
                            // The analytics SDK is initialised only after agreement, with manual
                            // page collection. setAgreeAgreement persists the choice, so later
                            // starts take the first branch of this method.
                            UMConfigure.init(MyApplication.getInstance(), UMConfigure.DEVICE_TYPE_PHONE,"");
                            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
                            ConfigSettingAction.setAgreeAgreement();
                            TencentMapInitializer.setAgreePrivacy(true);
                            //设置用户是否同意腾讯位置服务隐私政策
                            TencentLocationManager.setUserAgreePrivacy(true);
                            if (MyApplication.getInstance().getCurrentUser() == null) {
                                MyApplication.getInstance().initUser();
                            } else {
                                if (callback != null) {
                                    callback.onGranted();
                                }
                            }
                        }

                        @Override
                        public void cancel() {
                            // A second refusal opens the user guide in WebViewActivity and
                            // finishes the current activity. Neither the callback nor initUser
                            // runs, so startup does not continue.
                            Bundle bundle = new Bundle();
                            bundle.putString("url", "https://app-docs.example/doc");
                            bundle.putString("title", MyApplication.getInstance().getString(R.string.user_guide_title));
                            IntentUtils.startActivityWithBundle(activity, WebViewActivity.class, bundle);
                            activity.finish();
                        }
                    }).show(activity.getSupportFragmentManager(), "userAgreementDefine");
                }

                @Override
                public void onAgree() {
                    // Same steps as the second dialog's onAgree. Keep the two copies in step when
                    // changing either one.
                    UMConfigure.init(MyApplication.getInstance(), UMConfigure.DEVICE_TYPE_PHONE,"");
                    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
                    ConfigSettingAction.setAgreeAgreement();
                    TencentMapInitializer.setAgreePrivacy(true);
                    //设置用户是否同意腾讯位置服务隐私政策
                    TencentLocationManager.setUserAgreePrivacy(true);
                    if (MyApplication.getInstance().getCurrentUser() == null) {
                        MyApplication.getInstance().initUser();
                    } else {
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }
                }
            });
            // The tag lets the fragment manager identify this dialog apart from the
            // "userAgreementDefine" dialog that its cancel path shows.
            userAgreementDialog.show(activity.getSupportFragmentManager(), "userAgreement");
        }
    }

    /**
     * 同 {@link #hasRecordAudioPermission()}
     */
    public boolean hasAudioPermission() {
        return hasRecordAudioPermission();
    }

    /**
     * 同 {@link #requestMicrophonePermission(AppCompatActivity)}
     */
    public void requestAudioPermission(AppCompatActivity activity) {
        requestMicrophonePermission(activity);
    }

    /**
     * 请求相机权限，不需要结果回调；同 {@link #requestCameraPermissionNoCallback(FragmentActivity)}
     */
    public void requestCameraPermission(AppCompatActivity activity) {
        // This one-argument overload shares its name with the callback version, but it delegates
        // to the path with no granted check and no result.
        requestCameraPermissionNoCallback(activity);
    }
}
