package mail139.umcsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.iflytek.cloud.e_2;

import mail139.umcsdk.callback.ResultCallback;

public class SdkUtils {

	public static void startActivity(Context context, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 声纹识别器：mode为"train"（注册）或"verify"（验证），模型按本机设备标识保存
	 */
	public static e_2 createVerifier(Context context, String mode) {
		e_2 verifier = e_2.a(context, null);
		verifier.a("sst", mode);
		verifier.a("auth_id", DeviceIdHelper.getDeviceId(context));
		return verifier;
	}

	/**
	 * 声纹模型操作："del"删除，"que"查询；模型存在时结果为成功
	 */
	public static void voiceprintOperation(Context context, String operation, ResultCallback callback) {
		int code = createVerifier(context, operation).b(operation);
		callback.onResult(code == 0, String.valueOf(code), code == 0 ? "操作成功" : "模型不存在");
	}

	/**
	 * 网络类型："-1"无网络，"3"移动数据，"4"有SIM卡的WiFi，"1"无SIM卡的WiFi
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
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
		return "1".equals(SdkPreferences.getInstance().getString(context, SpeakerUtils.KEY_SWITCH));
	}
}
