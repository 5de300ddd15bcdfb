package mail139.umcsdk.core;

import android.content.Context;

import mail139.umcsdk.callback.LoginListener;
import mail139.umcsdk.callback.TokenResultListener;

final class LoginCallback implements TokenResultListener {
	final String expectedToken;
	final LoginListener callback;
	final Context context;
	
	LoginCallback(final String expectedToken, final LoginListener callback, final Context context) {
		this.expectedToken = expectedToken;
		this.callback = callback;
		this.context = context;
	}
	
	@Override
	public void onResult(boolean result, String resultCode, String resultMessage, String ftoken, String openId, String openIdType,
			String accessToken, String refreshToken, String expireTime, String mobile, String traceId) {
		if (!result || !expectedToken.equals(traceId)) {
			final String networkType = SdkUtils.getNetworkType(context);
			if (networkType.equals("-1")) {
				callback.onResult(false, "801", "网络连接异常", null, null, null, null, null, null, null);
			} else if (networkType.equals("3")) {
				AuthManager.loginByNetwork(context, "3", callback);
			} else if (networkType.equals("4")) {
				AuthManager.loginByNetwork(context, "4", callback);
			} else {
				callback.onResult(false, "888", "自动登陆不可用", null, null, null, null, null, null, null);
			}
		} else {
			callback.onResult(result, resultCode, resultMessage, ftoken, openId, openIdType, accessToken, refreshToken, expireTime, mobile);
		}
	}

}
