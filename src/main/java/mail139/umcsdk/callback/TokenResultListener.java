package mail139.umcsdk.callback;

public interface TokenResultListener {
	void onResult(boolean result, String resultCode, String resultMessage, String ftoken, String openId, String openIdType,
			String accessToken, String refreshToken, String expireTime, String mobile, String traceId);
}
