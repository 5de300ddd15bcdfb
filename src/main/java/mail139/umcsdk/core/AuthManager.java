package mail139.umcsdk.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import mail139.umcsdk.callback.AccountListener;
import mail139.umcsdk.callback.AuthListener;
import mail139.umcsdk.callback.LoginListener;
import mail139.umcsdk.callback.TokenResultListener;
import mail139.umcsdk.task.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录取号：向认证服务器请求本机号码的令牌，按SIM卡缓存成功的应答
 */
public final class AuthManager {
	static final String APP_ID = "5";
	static final String SUCCESS = "000";
	private static final String KEY_TOKEN = "UMC_TOKEN";
	private static final String KEY_TOKEN_TIME = "UMC_TOKEN_TIME";
	private static final String KEY_TOKEN_IMSI = "UMC_TOKEN_IMSI";

	Task parent;

	public static void getToken(Context context, LoginListener listener) {
		SdkPreferences prefs = SdkPreferences.getInstance();
		try {
			String cached = prefs.getString(context, KEY_TOKEN);
			if (!"".equals(cached) && PhoneInfo.getInstance(context).getImsi().equals(prefs.getString(context, KEY_TOKEN_IMSI))) {
				JSONObject json = new JSONObject(cached);
				if (System.currentTimeMillis() < prefs.getLong(context, KEY_TOKEN_TIME) + json.optLong("expiresin") * 1000) {
					deliver(context, json, false, forward(listener));
					return;
				}
			}
		} catch (JSONException e) {
			Logger.error("AuthManager", "cached token unreadable");
		}
		String traceId = UUID.randomUUID().toString();
		request(context, "", traceId, new LoginCallback(traceId, listener, context));
	}

	public static void loginByNetwork(Context context, String networkType, LoginListener listener) {
		request(context, networkType, UUID.randomUUID().toString(), forward(listener));
	}

	private static TokenResultListener forward(final LoginListener listener) {
		return new TokenResultListener() {
			@Override
			public void onResult(boolean result, String resultCode, String resultMessage, String passId, String token,
					String tokenCnonce, String tokenTimeStamp, String machineCode, String mobile, String uId, String traceId) {
				listener.onResult(result, resultCode, resultMessage, passId, token, tokenCnonce, tokenTimeStamp,
						machineCode, mobile, uId);
			}
		};
	}

	public static void clearToken(Context context, String number) {
		clearToken(context, number, new NoopCallback());
	}

	static void clearToken(Context context, String number, AccountListener listener) {
		SdkPreferences prefs = SdkPreferences.getInstance();
		String cached = prefs.getString(context, KEY_TOKEN);
		boolean cleared = false;
		try {
			if (!"".equals(cached) && number.equals(new JSONObject(cached).optString("mobile"))) {
				prefs.putString(context, KEY_TOKEN, "");
				cleared = true;
			}
		} catch (JSONException e) {
			prefs.putString(context, KEY_TOKEN, "");
		}
		listener.onResult(cleared, "mobile", number, cleared ? "令牌已清除" : "无缓存令牌");
	}

	static void retryRequest(Task task) {
		new Thread(new TaskRunner(task)).start();
	}

	private static void request(final Context context, final String networkType, final String traceId,
			final TokenResultListener answer) {
		final AuthManager owner = new AuthManager();
		final AuthListener listener = new RetryCallback(owner, new AuthListener() {
			@Override
			public void onResult(boolean result, String resultCode, String resultMessage, String body, String trace,
					String type) {
				JSONObject json = null;
				try {
					json = body == null ? null : new JSONObject(body);
				} catch (JSONException e) {
					Logger.error("AuthManager", "bad answer: " + body);
				}
				if (json == null) {
					answer.onResult(false, resultCode, resultMessage, null, null, null, null, null, null, null, trace);
				} else {
					deliver(context, json, true, answer);
				}
			}
		});
		owner.parent = new Task() {
			@Override
			public void execute() {
				fetch(context, networkType, traceId, listener);
			}
		};
		retryRequest(owner.parent);
	}

	private static void deliver(Context context, JSONObject json, boolean save, TokenResultListener answer) {
		boolean success = SUCCESS.equals(json.optString("resultCode"));
		if (success && save) {
			SdkPreferences.getInstance().putString(context, KEY_TOKEN, json.toString());
			SdkPreferences.getInstance().putLong(context, KEY_TOKEN_TIME, System.currentTimeMillis());
			SdkPreferences.getInstance().putString(context, KEY_TOKEN_IMSI, PhoneInfo.getInstance(context).getImsi());
		}
		answer.onResult(success, json.optString("resultCode"), json.optString("desc"), json.optString("passid"),
				json.optString("token"), json.optString("token_cnonce"), json.optString("token_timestamp"),
				json.optString("machinecode"), json.optString("mobile"), json.optString("uid"),
				json.optString("traceid"));
	}

	private static void fetch(Context context, String networkType, String traceId, AuthListener listener) {
		PhoneInfo phone = PhoneInfo.getInstance(context);
		String deviceId = DeviceIdHelper.getDeviceId(context);
		String imsi = phone.getImsi();
		String timestamp = String.valueOf(System.currentTimeMillis());
		try {
			String query = "func=getToken&appid=" + APP_ID + "&deviceid=" + enc(deviceId) + "&imsi=" + enc(imsi)
					+ "&networktype=" + enc(networkType) + "&traceid=" + enc(traceId) + "&timestamp=" + timestamp
					+ "&sign=" + CryptoUtils.md5(APP_ID + deviceId + imsi + traceId + timestamp);
			HttpURLConnection conn = (HttpURLConnection) new URL(UmcUrls.openApiUrl + query).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			String body = out.toString("UTF-8");
			JSONObject json = new JSONObject(body);
			listener.onResult(SUCCESS.equals(json.optString("resultCode")), json.optString("resultCode"),
					json.optString("desc"), body, traceId, networkType);
		} catch (Exception e) {
			Logger.error("AuthManager", "token request failed: " + e);
			listener.onResult(false, "102", "网络请求失败", null, traceId, networkType);
		}
	}

	private static String enc(String value) throws java.io.UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}
}
