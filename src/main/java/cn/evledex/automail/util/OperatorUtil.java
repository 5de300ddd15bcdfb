/*
 * Classifies the current SIM, looks up resources by name, and builds request signatures and
 * nonces.
 */
package cn.evledex.automail.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.UUID;

import cn.evledex.automail.crypto.Md5Util;

/**
 * 运营商判断、资源查找与请求签名
 */
public class OperatorUtil {
	private static final String[] OPERATOR_PREFIXES = { "46000", "46002", "46004", "46007", "46008" };

	/**
	 * 本运营商的卡：4G网络下为"4"，否则为"3"；其他运营商或无卡为"0"
	 */
	public static String getOperatorType(Context context) {
		String imsi = SimInfo.getInstance(context).getImsi();
		for (String prefix : OPERATOR_PREFIXES) {
			// An empty IMSI (no SIM) matches no prefix and gives "0"; a listed prefix gives "4" on
			// LTE and "3" on any other network type.
			if (imsi.startsWith(prefix)) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				return tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE ? "4" : "3";
			}
		}
		return "0";
	}

	public static int getResourceId(Context context, String name, ResourceType type) {
		return context.getResources().getIdentifier(name, type.defType, context.getPackageName());
	}

	/**
	 * 用ks签名：MD5(text + ks)
	 */
	public static String sign(String ks, String text) {
		// Example: sign("k", "abc") hashes "abck".
		return Md5Util.md5(text + ks);
	}

	public static String createNonce() {
		// A UUID has 32 hex digits once the dashes are removed; the first 16 are kept.
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	}
}
