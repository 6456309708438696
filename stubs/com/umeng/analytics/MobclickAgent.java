/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), whose served build fails the JVM's
 * bytecode verifier under Robolectric: written from the app's calls. Page statistics are a remote
 * service; recording them does nothing here.
 */
package com.umeng.analytics;

/**
 * The page statistics that the app records.
 */
public class MobclickAgent {

    /** How pages are collected. */
    public enum PageMode {
        /**
         * Umeng's enum also has AUTO; only MANUAL exists here.
         */
        MANUAL
    }

    /** Does nothing. */
    public static void setPageCollectionMode(PageMode mode) {
    }

    /** Does nothing. */
    public static void onPageStart(String page) {
    }

    /** Does nothing. */
    public static void onPageEnd(String page) {
    }
}
