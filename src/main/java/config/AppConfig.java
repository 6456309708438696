/*
 * Holds app-wide constants: folders and files under the app's internal files folder, a folder on
 * external storage, two theme color lists held as int values, two servers in URL and host form,
 * and third-party package names. The static fields call MyApplication.getInstance() when the class
 * is first used, so the application object must exist by then. rootDir is not final, but imageDir
 * is built from it once at class load and does not follow later changes to it. The color lists
 * come from Arrays.asList, so they are fixed in size: set works, add or remove throws.
 * getServerUrl picks a server on each call and getDownloadUrl appends a path to its result.
 */
package config;

import android.os.Environment;

import com.welrovel.todolist.MyApplication;

import java.util.Arrays;
import java.util.List;

/**
 * 应用路径、颜色和服务器地址常量
 * <p>
 * Last come the share screen's two constants: the folder the share image is written to, and the
 * address of the app's download page on the app's server.
 */
public class AppConfig {

    // 拍照缓存路径
    public static final String photoCacheDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/photo/cache/";

    // 上传文件路径
    public static final String uploadDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/uploadFile/";

    // 模块存放路径
    public static final String moduleDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/module/";

    // 导出文件路径
    public static final String exportDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/export/";

    // 语音文件路径
    public static final String voiceDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/voice/";

    // 外部存储根目录
    public static String rootDir = Environment.getExternalStorageDirectory() + "/一木清单/";

    // 图片路径
    public static final String imageDir = rootDir + "imageFile/";

    // files 目录
    public static final String filesDir = MyApplication.getInstance().getFilesDir().getAbsolutePath();

    // 临时图标路径
    public static final String tempIconPath = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/TempIcon.png";

    // 导入文件路径
    public static final String importDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/import/";

    // TimeExp.m 文件路径
    public static final String timeExpPath = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/TimeExp.m";

    // 颜色列表
    public static List<Integer> themeColors = Arrays.asList(
            -16777216,
            -11127260,
            -8947589,
            -8616585,
            -6184026,
            -2893868,

            -12112554,
            -8562554,
            -9876065,
            -9802327,
            -6580791,
            -5262117,

            -15717526,
            -14000982,
            -14391134,
            -14318170,
            -13392932,
            -8667158,

            -16746169,
            -14838465,
            -16742510,
            -16734548,
            -16732515,
            -12207748,
            -7896005,
            -3422905,
            -15858,
            -11264,
            -6656,
            -200338,
            -5347774,
            -755424,
            -687584,
            -347525,
            -2184310,
            -74563,
            -8113377,
            -3785690,
            -1238719,
            -2682043,
            -1090660,
            -545604
    );

    // 颜色列表子集
    public static List<Integer> themeColorsSubset = Arrays.asList(
            -11127260,
            -8947589,
            -8616585,

            -12112554,
            -8562554,
            -9876065,
            -9802327,

            -15717526,
            -14000982,
            -14391134,
            -14318170,
            -13392932,

            -16746169,
            -14838465,
            -16742510,
            -16734548,
            -16732515,
            -12207748,
            -7896005,
            -3422905,
            -15858,
            -11264,
            -5347774,
            -755424,
            -687584,
            -2184310,
            -8113377,
            -3785690,
            -1238719,
            -2682043,
            -1090660
    );

    // 服务器地址
    public static final String primaryUrl = "https://www.primary.example";
    /**
     * Host forms are the URL forms without the scheme; each pair has to be changed together.
     */
    public static final String primaryHost = "www.primary.example";
    /**
     * Chosen by getServerUrl instead of primaryUrl whenever MyApplication reports
     * useSecondaryHost; it keeps the scheme, unlike secondaryHost.
     */
    public static final String secondaryUrl = "https://www.secondary.example";
    /**
     * Returned instead of primaryHost under the same switch, when the caller asks for the host
     * form.
     */
    public static final String secondaryHost = "www.secondary.example";

    /**
     * Package names of third-party apps, used to check whether they are installed or to target
     * them.
     */
    public static final String wechatPackage = "com.tencent.mm";
    /**
     * Plain package name strings; a lookup by one of them matches only an app whose package is
     * exactly this name.
     */
    public static final String weiboPackage = "com.sina.weibo";
    public static final String qqPackage = "com.tencent.mobileqq";

    /**
     * 获取服务器地址
     */
    public static String getServerUrl(boolean host) {
        // Both branches consult useSecondaryHost on every call, so a switch takes effect without a
        // restart.
        if (host) {
            if (MyApplication.getInstance().useSecondaryHost()) {
                return secondaryHost;
            } else {
                return primaryHost;
            }
        } else if (MyApplication.getInstance().useSecondaryHost()) {
            // With host false the full https address of the same choice is returned.
            return secondaryUrl;
        } else {
            return primaryUrl;
        }
    }

    /**
     * The app's files folder.
     */
    public static final String BASE_PATH = filesDir;

    /**
     * The class has only static members; the private constructor keeps it from being instantiated.
     */
    private AppConfig() {
    }

    /**
     * Download page of the app on the current server; with host true without the scheme.
     */
    public static String getDownloadUrl(boolean host) {
        return getServerUrl(host) + "/download";
    }
}
