package cn.evledex.maillauncher.helper;

/**
 * 字符串判断
 */
public class TextUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
