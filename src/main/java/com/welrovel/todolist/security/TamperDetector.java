/*
 * Checks once per process for signs of signature-bypass tooling in the running app: known class
 * names, the application class chain, a native library in the process memory map, and a bundled
 * asset. The results live in static volatile flags. check does the work under a lock, checkAsync
 * runs it on a background thread, and isTampered reads the outcome. A positive result is passed to
 * NativeGuard.reportTamper, which also drops the host cache.
 */
package com.welrovel.todolist.security;

import android.app.Application;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;

public final class TamperDetector {

    private TamperDetector() {
    }

    /**
     * sChecked is set before the probes run, so a check that throws still counts as done and never
     * runs again. Volatile lets checkAsync and isTampered read both flags without taking the lock.
     */
    private static volatile boolean sChecked = false;
    private static volatile boolean sTampered = false;

    public static synchronized void check(Context context) {
        if (sChecked) {
            return;
        }
        sChecked = true;
        boolean tampered = false;
        try {
            // Probes run in this order and stop at the first hit. If any probe throws, the
            // sequence ends with whatever was found up to that point.
            if (hasKillerClass()) tampered = true;
            if (!tampered && hasSignatureSpoofClass()) tampered = true;
            if (!tampered && applicationChainHooked(context)) tampered = true;
            if (!tampered && hasKillerLib()) tampered = true;
            if (!tampered && hasKillerAsset(context)) tampered = true;
        } catch (Throwable ignored) {
        }
        if (tampered) {
            sTampered = true;
            try {
                NativeGuard.reportTamper();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The unlocked early return is only a shortcut: if two callers get past it together, the
     * synchronized check lets just one of them run the probes. Only the application context is
     * handed to the thread.
     */
    public static void checkAsync(final Context context) {
        if (sChecked) return;
        final Context appContext = context != null ? context.getApplicationContext() : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                check(appContext);
            }
        }, "tamper-check").start();
    }

    /**
     * Returns false until a check has found something, including while an asynchronous check is
     * still running.
     */
    public static boolean isTampered() {
        return sTampered;
    }

    /**
     * Loads the class without initializing it, so none of the probed class's static code runs; any
     * failure counts as absent.
     */
    private static boolean classExists(String name) {
        try {
            Class.forName(name, false, TamperDetector.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean hasKillerClass() {
        return classExists("bin.mt.signature.KillerApplication");
    }

    private static boolean hasSignatureSpoofClass() {
        return classExists("com.Hook.FakeIBinder")
                || classExists("com.Hook.PMSAgent")
                || classExists("com.Hook.ApplicationNameSpoofing")
                || classExists("com.Hook.ApkPathHook")
                || classExists("top.niunaijun.obfuscator.BogusControlFlow");
    }

    /**
     * Walks the superclasses of the application object up to Application or Object and flags any
     * class in the bin.mt.signature package.
     */
    private static boolean applicationChainHooked(Context context) {
        if (context == null) return false;
        try {
            Class<?> cls = context.getApplicationContext().getClass();
            while (cls != null && cls != Application.class && cls != Object.class) {
                if (cls.getName().startsWith("bin.mt.signature.")) return true;
                cls = cls.getSuperclass();
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Scans the current process's memory mappings line by line; if the maps file cannot be read,
     * the result is not found.
     */
    private static boolean hasKillerLib() {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/self/maps"));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("libSignatureKiller.so")) return true;
            }
        } catch (Throwable ignored) {
        } finally {
            try {
                if (br != null) br.close();
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    /**
     * A successful open is the signal, and the stream is closed at once; any exception means the
     * asset is absent.
     */
    private static boolean hasKillerAsset(Context context) {
        if (context == null) return false;
        try {
            InputStream is = context.getAssets().open("SignatureKiller/origin.apk");
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable ignored) {
                }
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
