/*
 * Lazily created singleton bound to the application context; getImsi asks TelephonyManager on each
 * call, so a SIM swap is seen without rebuilding the instance.
 */
package cn.evledex.automail.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 当前手机卡信息
 */
public class SimInfo {
	private static SimInfo instance;
	private final Context context;

	private SimInfo(Context context) {
		this.context = context;
	}

	public static synchronized SimInfo getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context replaces the instance; holding the application context
		// keeps activities from being retained.
		if (instance == null || instance.context != appContext) {
			instance = new SimInfo(appContext);
		}
		return instance;
	}

	/**
	 * 手机卡的IMSI，无卡时为空串
	 */
	public String getImsi() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		return imsi == null ? "" : imsi;
	}
}
