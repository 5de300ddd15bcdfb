package mail139.umcsdk.callback;

/**
 * 一键登录结果回调
 */
public interface OneKeyLoginListener {
	void onResult(boolean success, String errorCode, String desc, String passId, String token, String tokenCnonce,
			String tokenTimeStamp, String machineCode, String mobileNumber, String uId);
}
