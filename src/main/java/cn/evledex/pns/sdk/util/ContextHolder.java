/*
 * Holds the application context and writes debug log lines to a file on external storage.
 * appContext must be set before getAppName or writeLog run, and PushService.onCreate does this.
 * writeLog finds the directory through getExternalStorageRoot and getAppName, creates the file
 * with createLogFile, and rotates it into a single backup once it grows past MAX_LOG_SIZE.
 */
package cn.evledex.pns.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import cn.evledex.pns.sdk.PushManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class ContextHolder {
	public static Context appContext;

	/**
	 * 1 << 21 is 2,097,152 bytes.
	 */
	public static int MAX_LOG_SIZE = 1 << 21;

	public static String getAppName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;

		try {
			packageManager = ContextHolder.appContext
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					ContextHolder.appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// The log directory is named after the app's visible label, not its package name.
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}

	public static void writeLog(String msg) {
		// Nothing is written unless PushManager.debugMode is set.
		if (PushManager.debugMode) {
			try {
				String currentLogFile = getLogDirectory() + "pnslog.txt";
				String bakLogFile = getLogDirectory() + "pnslog2.txt";
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
				String currDate = sdf.format(new Date(System
						.currentTimeMillis()));
				File file = createLogFile(currentLogFile);
				currDate = "[" + currDate + "]//" + msg + "\n";
				// The size is checked before this line is appended, so the file can end slightly
				// over the limit. On rotation the old backup is deleted, the current file becomes
				// pnslog2.txt and a fresh pnslog.txt is started, which keeps at most two files.
				if (file.length() > MAX_LOG_SIZE) {
					File bakfile = new File(bakLogFile);
					if (bakfile.exists()) {
						bakfile.delete();
					}
					file.renameTo(bakfile);
					file = createLogFile(currentLogFile);
				}
				RandomAccessFile filePoint = new RandomAccessFile(file, "rw");
				try {
					// Seeking to the current length makes the write an append.
					filePoint.seek(file.length());
					filePoint.write(currDate.getBytes("gb2312"));
				} finally {
					filePoint.close();
				}
			} catch (Exception e) {
				// Any failure is printed and swallowed, so logging never throws to the caller.
				e.printStackTrace();
			}
		}
	}

	public static File createLogFile(String file) {
		String filePath = file;
		File softDir = null;
		try {
			softDir = new File(filePath);

			if (!softDir.getParentFile().exists()) {
				softDir.getParentFile().mkdirs();
			}

			if (!softDir.exists()) {
				softDir.createNewFile();
			}
		} catch (Exception localException) {
			// An IOException from createNewFile is rethrown without wrapping.
			throw ContextHolder.<RuntimeException>rethrowUnchecked(localException);
		}

		return softDir;
	}

	public static String getExternalStorageRoot() {
		String root = "";
		try {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					"mounted");
			// When storage is not mounted the root stays "", so the log path starts at "/".
			if (sdCardExist)
				root = Environment.getExternalStorageDirectory().toString();
		} catch (Exception localException) {
			throw localException;
		}
		return root;
	}

	public static String getLogDirectory() {
		try {
			return getExternalStorageRoot() + "/" + getAppName() + "/";
		} catch (Exception localException) {
			throw localException;
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original exception propagates unchanged. The
		// declared return type only lets callers write throw.
		throw (T) thrown;
	}
}
