/*
 * Stand-in for the fingerprint library FingerprintIdentify (com.wei.android.lib.fingerprintidentify),
 * a device that is not served: written from the app's calls alone (manager/FingerprintManager). It
 * answers that the device has no fingerprint hardware.
 */
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * Fingerprint identification on a device without fingerprint hardware: it is never enabled, and
 * an identification started anyway fails at once.
 */
public class FingerprintIdentify {

    public FingerprintIdentify(Context context) {
    }

    /**
     * Whether the Android 5 (L) fingerprint path may be used; there is no reader either way.
     */
    public void setSupportAndroidL(boolean supportAndroidL) {
    }

    /**
     * Sets the listener for setup and reader errors; with no hardware there are none to report.
     */
    public void setExceptionListener(BaseFingerprint.ExceptionListener exceptionListener) {
    }

    /**
     * Looks for a fingerprint reader; the stand-in finds none.
     */
    public void init() {
    }

    /**
     * Whether the device has a fingerprint reader with a fingerprint enrolled: never.
     */
    public boolean isFingerprintEnable() {
        return false;
    }

    /**
     * Starts identification; with no reader it fails at once.
     *
     * @param maxAvailableTimes attempts allowed
     */
    public void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener listener) {
        // maxAvailableTimes is ignored: the library counts attempts against it, but here
        // onFailed(false) is the only callback ever made.
        if (listener != null) {
            listener.onFailed(false);
        }
    }

    /**
     * Stops an identification; there is none running.
     */
    public void cancelIdentify() {
    }
}
