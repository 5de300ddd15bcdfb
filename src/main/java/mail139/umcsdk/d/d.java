package mail139.umcsdk.d;

/**
 * 一键登录结果回调
 */
public interface d {
	void a(boolean success, String errorCode, String desc, String passId, String token, String tokenCnonce,
			String tokenTimeStamp, String machineCode, String mobileNumber, String uId);
}
