/*
 * Finds the preinstalled mail composer by asking which apps handle a mailto SENDTO intent, and
 * checks whether that package runs in a foreground process. isMailAppInForeground repeats the
 * lookup on every call.
 */
package cn.evledex.automail.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * 手机自带的邮件应用
 */
public class MailAppUtil {

	/**
	 * 能处理mailto的系统应用的包名，没有时为null
	 */
	public static String findMailPackage(Context context) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
		for (ResolveInfo app : apps) {
			ApplicationInfo info = app.activityInfo.applicationInfo;
			// Takes the first system app in resolver order; user-installed mail apps are skipped,
			// and null means none was found.
			if (info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				return app.activityInfo.packageName;
			}
		}
		return null;
	}

	public static boolean isMailAppInForeground(Context context) {
		String mailPackage = findMailPackage(context);
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// No system mail app or no process list gives false.
		if (mailPackage == null || processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& process.pkgList != null) {
				// pkgList holds every package that shares the process, so a match anywhere in it
				// counts.
				for (String pkg : process.pkgList) {
					if (mailPackage.equals(pkg)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
