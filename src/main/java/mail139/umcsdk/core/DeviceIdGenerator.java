/*
 * Builds a new device identifier on each call by joining the Android ID with a fresh random UUID
 * and hashing the result through CryptoUtils.md5, so repeated calls give different values.
 */
package mail139.umcsdk.core;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * 生成本机的SDK设备标识
 */
public class DeviceIdGenerator {

	public static String generate(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return CryptoUtils.md5(androidId + UUID.randomUUID());
	}
}
