package cn.evledex.pns.sdk.util;

import android.util.Log;

import cn.evledex.pns.sdk.PushManager;

/**
 * Logs to logcat and, through ContextHolder.writeLog, to the debug file, and does nothing unless
 * PushManager.debugMode is set.
 */
public class PnsLog {
	protected static int logLevel = Log.INFO;

	public static final void error(String tag, String msg) {
		if (PushManager.debugMode) {
			Log.e(tag, msg);
			ContextHolder.writeLog(msg);
		}
	}

	public static final void error(String tag, String msg,
			Throwable th) {
		if (PushManager.debugMode) {
			Log.e(tag, msg, th);
			// The file receives only msg; the tag and the throwable go to logcat alone.
			ContextHolder.writeLog(msg);
		}
	}

	public static final void logInfo(String tag, String msg) {
		if (PushManager.debugMode) {
			Log.i(tag, msg);
			ContextHolder.writeLog(msg);
		}
	}

	public static final void logVerbose(String tag, String msg) {
		if (PushManager.debugMode) {
			Log.v(tag, msg);
			ContextHolder.writeLog(msg);
		}
	}
}
