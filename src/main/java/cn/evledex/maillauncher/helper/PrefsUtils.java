package cn.evledex.maillauncher.helper;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evledex.maillauncher.MailLauncherApplication;

/**
 * 全局配置管理工具
 */
public class PrefsUtils {

    /**
     * Captured once when the class loads. MailLauncherApplication.appContext must already be set
     * by then, or every call throws NullPointerException.
     */
    private final static Context appContext = MailLauncherApplication.appContext;

    /**
     * 获取SharedPreferences对象
     *
     * @param prefsName
     *            配置文件名
     * @param type
     *            获取SharedPreferences对象的类型
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPrefs(String prefsName, int type) {
        // Every put and get in this class uses MODE_PRIVATE. Only clearPrefs takes a caller-chosen
        // mode.
        return appContext.getSharedPreferences(prefsName, type);
    }

    /**
     * 设置int的配置
     *
     * @param key
     *            存储key值
     * @param value
     *            业务目标值
     * @param prefsName
     *            配置文件名
     */
    public static void putInt2(String key, int value, String prefsName) {
        // commit() writes synchronously, so every put blocks the calling thread until the write
        // finishes.
        getSharedPrefs(prefsName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();

    }

    /**
     * 获取int类型的配置，指定默认值
     *
     * @param key
     *            存储key值
     * @param prefsName
     *            配置文件名
     * @param defValue
     *            默认值
     * @return key值对应的配置值(未取得该值时，返回默认值)
     */
    public static int getInt2(String prefsName, String key, int defValue) {
        // Returns defValue when the key is absent. A key stored with a different type throws
        // ClassCastException.
        return getSharedPrefs(prefsName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    /**
     * 设置long的配置
     *
     * @param key
     *            存储key值
     * @param value
     *            业务目标值
     * @param prefsName
     *            配置文件名
     */
    public static void putLong2(String key, long value, String prefsName) {
        getSharedPrefs(prefsName, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    /**
     * 获取long类型的配置，指定默认值
     *
     * @param key
     *            存储key值
     * @param prefsName
     *            配置文件名
     * @param defValue
     *            默认值
     * @return key值对应的配置值(未取得该值时，返回默认值)
     */
    public static long getLong2(String prefsName, String key, long defValue) {
        return getSharedPrefs(prefsName, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    /**
     * 设置String的配置
     *
     * @param key
     *            存储key值
     * @param value
     *            业务目标值
     * @param prefsName
     *            配置文件名
     */
    public static void putString2(String key, String value, String prefsName) {
        getSharedPrefs(prefsName, Context.MODE_PRIVATE).edit().putString(key, value)
                .commit();
    }

    /**
     * 设置Boolean的配置
     *
     * @param key
     *            存储key值
     * @param value
     *            业务目标值
     * @param prefsName
     *            配置文件名
     */
    public static void putBoolean2(String key, boolean value, String prefsName) {
        getSharedPrefs(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /**
     * 获取Boolean类型的配置，指定默认值
     *
     * @param key
     *            存储key值
     * @param prefsName
     *            配置文件名
     * @param defValue
     *            默认值
     * @return key值对应的配置值(未取得该值时，返回默认值)
     */
    public static boolean getBoolean2(String prefsName, String key, boolean defValue) {
        // Same rules as getInt2: defValue when absent, ClassCastException when the key holds
        // another type.
        return getSharedPrefs(prefsName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    /**
     * 获取String类型的配置，指定默认值
     *
     * @param key
     *            存储key值
     * @param prefsName
     *            配置文件名
     * @param defValue
     *            默认值
     * @return key值对应的配置值(未取得该值时，返回默认值)
     */
    public static String getString2(String prefsName, String key, String defValue) {
        return getSharedPrefs(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * 清除<prefsName, mode>对应的配置文件
     *
     * @param prefsName
     *            配置文件名
     * @param mode
     *            获取SharedPreferences对象的类型
     */
    public static void clearPrefs(String prefsName, int mode) {
        // Drops every key in the file. For example, clearing "config_account" removes the account,
        // encoded password and mail URL, but keeps the "config_account2" entries.
        getSharedPrefs(prefsName, mode).edit().clear().commit();
    }

}
