/*
 * Opens the voiceprint registration and authentication screens through SdkUtils.startActivity,
 * passing the auth type as the FLAGS_AUTH_TYPE extra. It also stores the voiceprint switch under
 * KEY_SWITCH, which SdkUtils.isVoiceprintEnabled reads back.
 */
package mail139.umcsdk.core;

import android.content.Context;
import android.os.Bundle;

import mail139.umcsdk.activity.SpeakerAuthActivity;
import mail139.umcsdk.activity.SpeakerRegisterActivity;

public class SpeakerUtils {
	static final String KEY_SWITCH = "UMC_VOICEPRINT_SWITCH";

	public static void startRegister(Context context, int flags) {
		SdkUtils.startActivity(context, SpeakerRegisterActivity.class, null);
	}

	public static void startAuth(Context context, int authType) {
		Bundle extras = new Bundle();
		extras.putInt("FLAGS_AUTH_TYPE", authType);
		SdkUtils.startActivity(context, SpeakerAuthActivity.class, extras);
	}

	public static void saveSwitchState(Context context, String state) {
		SdkPreferences.getInstance().putString(context, KEY_SWITCH, state);
	}
}
