/*
 * Holds the account server address and reads integer meta-data from the app's manifest.
 */
package cn.evledex.automail.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 账号服务器地址与应用配置
 */
public class UmcUrls {
	public static final String ACCOUNT_URL = "http://automail.auth-server.example/automail/api";

	/**
	 * 读取manifest中meta-data的整数值，没有时为0
	 */
	public static int readMetaDataInt(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Bundle.getInt gives 0 for a missing or non-integer key, so a stored 0 can't be told
			// apart from an absent entry.
			return info.metaData == null ? 0 : info.metaData.getInt(name);
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
