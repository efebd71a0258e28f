package cn.branotia.base.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import cn.branotia.app.BuildConfig;

/**
 * 应用的版本、渠道、产品与UA信息(init时从包信息读取)。
 */
public class Repository {

    /**
     * These stay null until init runs, so getVersion, getVersionCode and getProductIdByPacName
     * return null before then.
     */
    private static String packageName;
    private static String version;
    private static String versionCode;

    public static void init(Context context) {
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            version = info.versionName;
            versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            version = BuildConfig.VERSION_NAME;
            versionCode = String.valueOf(BuildConfig.VERSION_CODE);
        }
    }

    public static String getVersion() {
        return version;
    }

    public static String getChannel() {
        return BuildConfig.FLAVOR;
    }

    public static String getProductIdByPacName() {
        return packageName;
    }

    public static String getUserAgent() {
        // Format: package/version (Android release; model), built fresh on each call.
        return packageName + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String getVersionCode() {
        return versionCode;
    }
}
