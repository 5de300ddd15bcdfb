/*
 * Returns a device id that is generated once with DeviceIdGenerator, stored under "UMC_DEVICEID"
 * in SDK preferences, and reused on later calls.
 */
package mail139.umcsdk.core;

import android.content.Context;

public class DeviceIdHelper {
	
	public static String getDeviceId(Context context) {
		final SdkPreferences prefs = SdkPreferences.getInstance();
		String deviceId = prefs.getString(context, "UMC_DEVICEID");
		// SdkPreferences returns an empty string for a missing key.
		if ("".equals(deviceId)) {
			deviceId = DeviceIdGenerator.generate(context);
			prefs.putString(context, "UMC_DEVICEID", deviceId);
		}
		return deviceId;
	}

}
