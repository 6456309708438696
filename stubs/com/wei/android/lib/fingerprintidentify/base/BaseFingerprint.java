/*
 * Stand-in for the fingerprint library FingerprintIdentify (com.wei.android.lib.fingerprintidentify),
 * a device that is not served: written from the app's calls alone (manager/FingerprintManager).
 */
package com.wei.android.lib.fingerprintidentify.base;

/**
 * The listeners of a fingerprint reader.
 */
public abstract class BaseFingerprint {

    /**
     * Hears how an identification goes.
     */
    public interface IdentifyListener {

        /** A finger matched. */
        void onSucceed();

        /**
         * A finger did not match.
         *
         * @param availableTimes attempts left
         */
        void onNotMatch(int availableTimes);

        /**
         * Identification ended without a match (attempts used up, or the reader failed).
         *
         * @param isDeviceLocked true when the device locked the reader after too many attempts
         */
        void onFailed(boolean isDeviceLocked);

        /** Identification could not start because the device has locked the reader. */
        void onStartFailedByDeviceLocked();
    }

    /**
     * Hears errors raised while the reader is set up or used.
     */
    public interface ExceptionListener {
        void onException(Throwable exception);
    }
}
