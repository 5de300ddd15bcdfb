/*
 * A lazily created singleton that reads subscriber and device ids from the TelephonyManager,
 * returning empty strings instead of null.
 */
package mail139.umcsdk.core;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {
	
	private static PhoneInfo instance;
	private Context context;

	private TelephonyManager telephonyManager;
	
	private PhoneInfo(Context context) {
		this.context = context;
		telephonyManager = getTelephonyManager();
	}

	/**
	 * Keeps the Context from the first call; later calls return the same instance and ignore their
	 * argument.
	 */
	public static final PhoneInfo getInstance(Context context) {
		if (instance == null)
			instance = new PhoneInfo(context);
		return instance;
	}

	private TelephonyManager getTelephonyManager() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getImsi() {
		String imsi = telephonyManager.getSubscriberId();
		if (imsi == null) {
			imsi = "";
		}
		// Only ids beginning with "460" are returned; any other id becomes "", just like a missing
		// one.
		if (!imsi.startsWith("460")) {
			imsi = "";
		}
		return imsi;
	}

	public String getImei() {
		String imei = telephonyManager.getDeviceId();
		if (imei == null) {
			imei = "";
		}
		return imei;
	}
}
