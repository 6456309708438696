/*
 * Runs a user check by fingerprint or device biometrics and reports the result through a callback
 * with three outcomes: success, failure or cancel. On Android 9 and above, when BiometricManager
 * reports that a weak biometric is usable, the androidx BiometricPrompt is shown. Otherwise the
 * FingerprintIdentify library runs behind a FingerIdentifyDialog. Both paths can switch the app
 * lock setting off when no usable fingerprint exists. The class is a lazily created singleton, so
 * the mismatch counter is shared across calls and is reset only when a BiometricPrompt is started.
 * The context passed in must be an AppCompatActivity, because both paths cast it.
 */
package com.welrovel.todolist.manager;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.dialog.FingerIdentifyDialog;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintManager {

    private static FingerprintManager instance;

    /**
     * 指纹识别失败计数
     */
    int failCount = 0;

    public static FingerprintManager getInstance() {
        if (instance == null) {
            instance = new FingerprintManager();
        }
        return instance;
    }

    /**
     * onFailure covers errors, repeated mismatches, init failures and unsupported hardware. cancel
     * is used only for a permanent biometric lockout or for the user closing the legacy dialog.
     */
    public interface FingerprintCallback {

        void onSuccess();

        void onFailure();

        void cancel();
    }

    /**
     * Returns as soon as the prompt or dialog is shown, and every outcome arrives later on the
     * callback, which may be null because each call site checks it.
     */
    public void authenticate(Context context, FingerprintCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 生物识别
            BiometricManager manager = BiometricManager.from(context);
            // BIOMETRIC_WEAK accepts class 2 biometrics as well as strong ones. Any other status,
            // such as no hardware or nothing enrolled, falls back to the legacy library instead of
            // failing at once.
            int i = manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
            if (i == BiometricManager.BIOMETRIC_SUCCESS) {
                // Reset for each new prompt so the mismatch allowance below starts fresh. The
                // legacy path never reads or writes this counter.
                failCount = 0;
                // A negative button text is needed because the prompt does not allow device
                // credentials, and the builder rejects a prompt that has neither.
                BiometricPrompt.PromptInfo promptInfo =
                        new BiometricPrompt.PromptInfo.Builder()
                                .setTitle(context.getString(R.string.check_user))
                                .setNegativeButtonText(context.getString(R.string.cancel))
                                .build();
                BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        LogUtils.d("errorCode:" + errorCode);
                        ToastUtils.showShort(MyApplication.getInstance().getString(R.string.check_failed_with_msg, errString));
                        // With no biometrics enrolled the lock is turned off so the app stops
                        // demanding a check it cannot get. The callback still receives onFailure
                        // from the branch below.
                        if (errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS) {
                            // 没有设置密码或者指纹图案,结束锁定
                            ConfigSettingAction.setLock(false);
                        }
                        // Only a permanent lockout maps to cancel. Every other error code,
                        // including the user pressing the negative button, is reported as
                        // onFailure.
                        if (errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                            if (callback != null) {
                                callback.cancel();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        // Mismatches are tolerated silently while failCount is below 3. The first
                        // three raise it 0→1→2→3, and the fourth mismatch and every later one in
                        // the same prompt show a toast and report onFailure without closing the
                        // prompt.
                        if (failCount < 3) {
                            failCount++;
                        } else {
                            ToastUtils.showShort(MyApplication.getInstance().getString(R.string.check_failed));
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                };
                // The cast fails for any context that is not an AppCompatActivity.
                // Context.getMainExecutor exists only from API 28, which this branch guarantees,
                // and it delivers the callbacks on the main thread.
                BiometricPrompt biometricPrompt = new BiometricPrompt((AppCompatActivity) context,
                        context.getMainExecutor(),
                        authenticationCallback);

                biometricPrompt.authenticate(promptInfo);
            } else {
                // 传统指纹解锁
                startFingerprintIdentify(context, callback);
            }
        } else {
            // 9.0以下使用传统指纹识别
            startFingerprintIdentify(context, callback);
        }
    }

    private void startFingerprintIdentify(Context context, FingerprintCallback callback) {
        FingerprintIdentify fingerprintIdentify = new FingerprintIdentify(context);
        //判断是否支持指纹识别，如果判断为可以使用才开启指纹识别
        fingerprintIdentify.setSupportAndroidL(true);
        // The listener is registered before init() so that errors raised while the library
        // initialises reach onFingerprintInitFailed and become onFailure.
        fingerprintIdentify.setExceptionListener(throwable -> onFingerprintInitFailed(callback, throwable));
        fingerprintIdentify.init();
        if (fingerprintIdentify.isFingerprintEnable()) {
            FingerIdentifyDialog dialog = FingerIdentifyDialog
                    .newInstance()
                    .setListener(() -> cancelFingerprintIdentify(fingerprintIdentify, callback));
            dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "finger");
            // The limit of 3 is handed to the library. onNotMatch is left empty, so intermediate
            // mismatches give no feedback and only onFailed reports the end.
            fingerprintIdentify.startIdentify(3, new BaseFingerprint.IdentifyListener() {
                @Override
                public void onFailed(boolean isDeviceLocked) {
                    // The dialog is dismissed before the callback runs, so the dialog does not
                    // outlive the check even if the callback navigates away.
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onFailure();
                    }
                    ToastUtils.showShort(R.string.finger_identify_cancel);
                }

                @Override
                public void onSucceed() {
                    dialog.dismiss();
                    //认证成功
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onStartFailedByDeviceLocked() {
                    dialog.dismiss();
                    //设备已锁定，无法开始识别
                    if (callback != null) {
                        callback.onFailure();
                    }
                    ToastUtils.showShort(R.string.finger_identify_by_lock);
                }

                @Override
                public void onNotMatch(int availableTimes) {
                }
            });
        } else {
            //不支持指纹识别，提示用户
            ToastUtils.showShort(R.string.finger_identify_not_enable);
            //修改为关闭指纹锁以防多次提示无法指纹识别
            ConfigSettingAction.setLock(false);
            // The lock was switched off just above, so the next launch does not hit this
            // unsupported-device path again.
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * 对传统指纹识别初始化异常进行处理
     * @param callback 回调
     * @param throwable 异常
     */
    private static void onFingerprintInitFailed(FingerprintCallback callback, Throwable throwable) {
        ToastUtils.showShort(R.string.finger_identify_init_failed);
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * 结束指纹识别
     * @param fingerprintIdentify 指纹识别用户库
     * @param callback 回调
     */
    private static void cancelFingerprintIdentify(FingerprintIdentify fingerprintIdentify, FingerprintCallback callback) {
        fingerprintIdentify.cancelIdentify();
        ToastUtils.showShort(R.string.finger_identify_cancel);
        if (callback != null) {
            callback.cancel();
        }
    }

}
