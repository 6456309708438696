/*
 * Replacement for the Umeng SDK's utilities (com.umeng.commonsdk.utils), whose served build fails
 * the JVM's bytecode verifier under Robolectric: written from the app's calls.
 */
package com.umeng.commonsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's signing certificate as the server checks it.
 */
public class UMUtils {

    /**
     * The MD5 digest of the app's first signing certificate, as upper-case hex pairs joined by
     * ':'; an empty string when the package or its signature can't be read.
     */
    public static String getAppMD5Signature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                if (hex.length() > 0) {
                    hex.append(':');
                }
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
