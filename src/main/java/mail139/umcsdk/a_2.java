package mail139.umcsdk;

import android.app.Activity;
import android.content.Context;

import mail139.umcsdk.callback.LoginListener;
import mail139.umcsdk.core.AuthManager;
import mail139.umcsdk.core.DeviceIdHelper;
import mail139.umcsdk.d.d;

/**
 * 一键登录入口
 */
public class a_2 {
	private static a_2 instance;

	private a_2() {
	}

	public static a_2 c() {
		if (instance == null) {
			instance = new a_2();
		}
		return instance;
	}

	/**
	 * 取本机号码的登录令牌，结果回调到callback
	 */
	public void a(Activity activity, final d callback) {
		AuthManager.getToken(activity.getApplicationContext(), new LoginListener() {
			@Override
			public void onResult(boolean result, String resultCode, String resultMessage, String passId, String token,
					String tokenCnonce, String tokenTimeStamp, String machineCode, String mobileNumber, String uId) {
				callback.a(result, resultCode, resultMessage, passId, token, tokenCnonce, tokenTimeStamp, machineCode,
						mobileNumber, uId);
			}
		});
	}

	/**
	 * 初始化：准备SDK的设备标识
	 */
	public void d(Context context) {
		DeviceIdHelper.getDeviceId(context);
	}
}
