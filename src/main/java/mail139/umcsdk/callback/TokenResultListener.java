package mail139.umcsdk.callback;

public interface TokenResultListener {
	void onResult(boolean result, String resultCode, String resultMessage, String passId, String token, String tokenCnonce,
			String tokenTimeStamp, String machineCode, String mobileNumber, String uId, String traceId);
}
