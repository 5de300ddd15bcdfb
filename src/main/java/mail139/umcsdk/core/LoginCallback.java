/*
 * Receives a token result and passes it to a LoginListener, falling back to a network-based login
 * when the result failed or belongs to another request.
 */
package mail139.umcsdk.core;

import android.content.Context;

import mail139.umcsdk.callback.LoginListener;
import mail139.umcsdk.callback.TokenResultListener;

final class LoginCallback implements TokenResultListener {
	final String expectedTraceId;
	final LoginListener callback;
	final Context context;
	
	LoginCallback(final String expectedTraceId, final LoginListener callback, final Context context) {
		this.expectedTraceId = expectedTraceId;
		this.callback = callback;
		this.context = context;
	}
	
	@Override
	public void onResult(boolean result, String resultCode, String resultMessage, String passId, String token, String tokenCnonce,
			String tokenTimeStamp, String machineCode, String mobileNumber, String uId, String traceId) {
		// A success whose trace id differs from the one this request expects is treated like a
		// failure.
		if (!result || !expectedTraceId.equals(traceId)) {
			final String networkType = SdkUtils.getNetworkType(context);
			// Network type "-1" gives code 801; "3" and "4" retry through
			// AuthManager.loginByNetwork with the same listener; any other type gives code 888.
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
			// Forwards every field except traceId, which the listener does not take.
			callback.onResult(result, resultCode, resultMessage, passId, token, tokenCnonce, tokenTimeStamp, machineCode, mobileNumber, uId);
		}
	}

}
