package mail139.umcsdk;

import android.app.Activity;
import android.content.Context;

import mail139.umcsdk.callback.LoginListener;
import mail139.umcsdk.callback.OneKeyLoginListener;
import mail139.umcsdk.core.AuthManager;
import mail139.umcsdk.core.DeviceIdHelper;

/**
 * 一键登录入口
 */
public class OneKeyLoginManager {
	private static OneKeyLoginManager instance;

	private OneKeyLoginManager() {
	}

	public static OneKeyLoginManager getInstance() {
		if (instance == null) {
			instance = new OneKeyLoginManager();
		}
		return instance;
	}

	/**
	 * 取本机号码的登录令牌，结果回调到callback
	 */
	public void getToken(Activity activity, final OneKeyLoginListener callback) {
		AuthManager.getToken(activity.getApplicationContext(), new LoginListener() {
			@Override
			public void onResult(boolean result, String resultCode, String resultMessage, String passId, String token,
					String tokenCnonce, String tokenTimeStamp, String machineCode, String mobileNumber, String uId) {
				callback.onResult(result, resultCode, resultMessage, passId, token, tokenCnonce, tokenTimeStamp, machineCode,
						mobileNumber, uId);
			}
		});
	}

	/**
	 * 初始化：准备SDK的设备标识
	 */
	public void init(Context context) {
		DeviceIdHelper.getDeviceId(context);
	}
}
