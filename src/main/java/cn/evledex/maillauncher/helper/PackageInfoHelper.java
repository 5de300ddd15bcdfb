/*
 * Lazy singleton that keeps the first context it gets and caches its PackageManager.
 * getPackageInfo reads the packageManager field directly, which getInstance fills. The version
 * getters therefore work only on an instance obtained from getInstance. getChannelName is static
 * and reads application meta-data on its own.
 */
package cn.evledex.maillauncher.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 获取包信息
 */
public class PackageInfoHelper {
    // app包信息工具类唯一实例对象
    private static PackageInfoHelper instance = null;
    // app上下文实例
    private Context context;
    // 包信息管理对象实例
    private PackageManager packageManager;

    /**
     * 私有化构造函数
     *
     * @param context app上下文实例
     */
    private PackageInfoHelper(Context context) {
        this.context = context;
    }

    /**
     * 获取app包信息帮助类实例工具类
     *
     * @param context app上下文实例
     * @return app包信息帮助类实例【单例模式】
     */
    public static PackageInfoHelper getInstance(Context context) {
        // Not synchronized. The first context passed is kept, and context arguments on later calls
        // are ignored.
        if (instance == null) {
            instance = new PackageInfoHelper(context);
            // Fills packageManager now, because getPackageInfo uses the field without calling this
            // getter.
            instance.getPackageManager();
        }
        return instance;
    }

    /**
     * 获取渠道名称
     *
     * @param context app上下文实例
     * @return 渠道名称
     */
    public static final String getChannelName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = null;
            appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (null != appInfo && null != appInfo.metaData) {
                // Gives null if the meta-data lacks that key. The empty string below covers
                // missing meta-data or any exception.
                return appInfo.metaData.getString("MOBILE_CHANNEL");
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取包管理对象
     *
     * @return 包管理对象
     */
    public PackageManager getPackageManager() {
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }
        return packageManager;
    }

    /**
     * 获取包信息
     *
     * @return 包信息
     */
    public PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // null when the package lookup fails.
        return packageInfo;
    }

    /**
     * 获取当前版本号
     *
     * @return 当前版本号
     */
    public int getVersionCode() {
        // If getPackageInfo returns null, this throws NullPointerException; the same holds for
        // getVersionName.
        return getPackageInfo().versionCode;
    }

    /**
     * 获取当前版本名
     *
     * @return 当前版本名
     */
    public String getVersionName() {
        return getPackageInfo().versionName;
    }

}
