package mail139.umcsdk.callback;

/**
 * 认证请求的应答：response为应答内容，traceId为请求的traceId，networkType为请求的网络类型
 */
public interface AuthListener {
	void onResult(boolean result, String resultCode, String resultMessage, String response, String traceId, String networkType);
}
