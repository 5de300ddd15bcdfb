package cn.evledex.maillauncher.helper;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }
}
