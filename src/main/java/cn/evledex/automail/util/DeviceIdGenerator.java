/*
 * Supplies the device id that AccountApi.init caches, and the telephony check for SIM activation.
 */
package cn.evledex.automail.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备标识与是否支持激活
 */
public class DeviceIdGenerator {

	/**
	 * IMEI，取不到时用ANDROID_ID
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		if (deviceId == null) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null: the IMEI first, then ANDROID_ID, otherwise an empty string.
		return deviceId == null ? "" : deviceId;
	}

	/**
	 * 有电话功能的手机才能通过手机卡激活
	 */
	public static boolean isActivationSupported(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}
}
