package config;

import app.storage.AppConfig2;

/**
 * The share screen's two constants, taken from {@link AppConfig2}: the folder the share image is
 * written to, and the address of the app's download page on the app's server.
 */
public class AppConfig {

    /**
     * The app's files folder.
     */
    public static final String BASE_PATH = AppConfig2.filesDir;

    /**
     * Only constants; never instantiated.
     */
    private AppConfig() {
    }

    /**
     * Download page of the app on the current server; with host true without the scheme.
     */
    public static String getDownloadUrl(boolean host) {
        // With host true the scheme is left out; otherwise a full address.
        return AppConfig2.getServerUrl(host) + "/download";
    }
}
