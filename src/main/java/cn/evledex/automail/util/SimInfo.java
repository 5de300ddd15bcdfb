package cn.evledex.automail.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 当前手机卡信息
 */
public class SimInfo {
	private static SimInfo instance;
	private Context context;

	private SimInfo() {
	}

	public static synchronized SimInfo getInstance(Context context) {
		if (instance == null) {
			instance = new SimInfo();
		}
		instance.context = context.getApplicationContext();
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
