package mail139.umcsdk;

import android.content.Context;

import mail139.umcsdk.core.AuthManager;

public class UmcAuthManager {
	private static UmcAuthManager instance;

	private UmcAuthManager() {
	}

	public static UmcAuthManager getInstance() {
		if (instance == null) {
			instance = new UmcAuthManager();
		}
		return instance;
	}

	/**
	 * 清除该号码缓存的令牌，下次一键登录重新向服务器取号
	 */
	public void clearToken(Context context, String number) {
		AuthManager.clearToken(context, number);
	}
}
