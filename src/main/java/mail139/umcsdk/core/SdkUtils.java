/*
 * Holds helpers the SDK shares: starting an activity from any Context, creating an iFlytek
 * SpeakerVerifier bound to the device ID and running one voiceprint request through it, and
 * reading the network type, the app label and the stored voiceprint switch.
 */
package mail139.umcsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.iflytek.cloud.SpeakerVerifier;

import mail139.umcsdk.callback.ResultCallback;

public class SdkUtils {

	public static void startActivity(Context context, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// A Context that is not an Activity has no task to start into, so NEW_TASK is added for
		// it; Android refuses such a start without the flag.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static SpeakerVerifier createVerifier(Context context, String mode) {
		SpeakerVerifier verifier = SpeakerVerifier.createVerifier(context, null);
		verifier.setParameter("sst", mode);
		verifier.setParameter("auth_id", DeviceIdHelper.getDeviceId(context));
		return verifier;
	}

	public static void voiceprintOperation(Context context, String operation, ResultCallback callback) {
		// The same string is both the verifier's sst mode and the request that is sent. A return
		// of 0 counts as success; any other code is passed on as a string with the missing-model
		// message.
		int code = createVerifier(context, operation).sendRequest(operation);
		callback.onResult(code == 0, String.valueOf(code), code == 0 ? "操作成功" : "模型不存在");
	}

	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// The codes are -1 when no network is connected and 3 for mobile data. Any other connected
		// type gives 1 when PhoneInfo reports an empty IMSI, and 4 otherwise.
		if (info == null || !info.isConnected()) {
			return "-1";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "3";
		}
		return "".equals(PhoneInfo.getInstance(context).getImsi()) ? "1" : "4";
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static boolean isVoiceprintEnabled(Context context) {
		// Voiceprint is enabled only when the stored value is exactly "1";
		// SpeakerUtils.saveSwitchState writes this value.
		return "1".equals(SdkPreferences.getInstance().getString(context, SpeakerUtils.KEY_SWITCH));
	}
}
