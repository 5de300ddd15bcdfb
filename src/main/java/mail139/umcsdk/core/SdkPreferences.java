/*
 * Reads and writes single values in the app-private "UMC_SDK" SharedPreferences file, fetching the
 * file on each call from the Context passed in. The singleton holds no state; all data lives in
 * the preferences file.
 */
package mail139.umcsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkPreferences {
	private static SdkPreferences instance;

	private SdkPreferences() {

	}

	public static SdkPreferences getInstance() {
		if (instance == null) {
			instance = new SdkPreferences();
		}
		return instance;
	}

	public String getString(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("UMC_SDK",
				Context.MODE_PRIVATE);
		// Missing keys read as "", which DeviceIdHelper uses to detect an unset value.
		return sharedPreferences.getString(key, "");
	}

	public long getLong(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("UMC_SDK",
				Context.MODE_PRIVATE);
		// Missing keys read as 0.
		return sharedPreferences.getLong(key, 0);
	}

	public boolean putString(Context context, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("UMC_SDK",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes to disk synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	public boolean putLong(Context context, String key, long value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("UMC_SDK",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(key, value);
		return editor.commit();
	}

}
