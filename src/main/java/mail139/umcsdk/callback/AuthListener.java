package mail139.umcsdk.callback;

/**
 * 认证请求的应答：result1为应答内容，result2为请求的traceId，result3为请求的网络类型
 */
public interface AuthListener {
	void onResult(boolean result, String resultCode, String resultMessage, String result1, String result2, String result3);
}
