/*
 * Sends account-server requests as URL-encoded form POSTs and turns each JSON reply into a typed
 * callback. Every public method builds an anonymous Answer that picks its fields out of the reply,
 * then gives it, with a func name and name/value pairs, to post. post queues the work on one
 * shared background thread, where request does the blocking HTTP exchange. Callbacks therefore run
 * on that worker thread, one request at a time in submission order. The static deviceId must be
 * filled by init before any request that sends it.
 */
package cn.evledex.automail.http;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import cn.evledex.automail.crypto.Md5Util;
import cn.evledex.automail.http.callback.ConfigCallback;
import cn.evledex.automail.http.callback.KeyTokenCallback;
import cn.evledex.automail.http.callback.LoginCallback;
import cn.evledex.automail.http.callback.LoginRecordCallback;
import cn.evledex.automail.http.callback.SecondPwdCallback;
import cn.evledex.automail.login.ReportEventCallback;
import cn.evledex.automail.login.ReportEventDataCallback;
import cn.evledex.automail.util.DeviceIdGenerator;
import cn.evledex.automail.util.UmcUrls;

/**
 * 账号服务器接口：请求在后台线程发出（表单POST到UmcUrls.ACCOUNT_URL，应答为JSON），结果交给各回调
 */
public class AccountApi {
	private static final String TAG = "AccountApi";
	/**
	 * A single worker keeps requests strictly sequential, so one slow call delays every later one
	 * by up to the 15 s connect plus 15 s read limits in request.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Stays empty until init runs; requests made before that send deviceid as an empty value.
	 */
	private static String deviceId = "";

	/**
	 * Adapter between post and the public callbacks; json is never null but is an empty object on
	 * failure, so the opt* reads below fall back to their defaults.
	 */
	interface Answer {
		void onAnswer(boolean success, String code, String desc, JSONObject json);
	}

	public static void init(Context context) {
		deviceId = DeviceIdGenerator.getDeviceId(context);
	}

	public static void requestKeyToken(Context context, String imsi, String operatorType, String version,
			final KeyTokenCallback callback) {
		post(new Answer() {
			@Override
			public void onAnswer(boolean success, String code, String desc, JSONObject json) {
				// On a failed request every string here arrives as "", because optString on the
				// empty object returns "" for missing keys.
				callback.onKeyTokenResult(success, code, desc, json.optString("pubKey"), json.optString("keyToken"),
						json.optString("mobile"));
			}
		}, "getKeyToken", "imsi", imsi, "type", operatorType, "ver", version, "deviceid", deviceId);
	}

	public static void requestSecondPassword(Context context, String imsi, String pubKey, String operatorType,
			String keyToken, String deviceInfo, final SecondPwdCallback callback) {
		post(new Answer() {
			@Override
			public void onAnswer(boolean success, String code, String desc, JSONObject json) {
				callback.onSecondPwdResult(success, code, desc, json.optString("passid"), json.optString("mobile"),
						json.optString("email"), json.optString("twoPwd"), json.optString("ks"));
			}
		}, "getSecondPassword", "imsi", imsi, "pubKey", pubKey, "type", operatorType, "keyToken", keyToken,
				"deviceinfo", deviceInfo);
	}

	public static void loginWithPassId(Context context, String mobile, String sign, String loginType, String imsi,
			String cNonce, String timeStamp, final LoginCallback callback) {
		post(new Answer() {
			@Override
			public void onAnswer(boolean success, String code, String desc, JSONObject json) {
				callback.onLoginResult(success, code, desc, json.optString("passid"), json.optString("mobile"),
						json.optString("email"), json.optString("pwdKey"));
			}
		}, "passidLogin", "mobile", mobile, "sign", sign, "logintype", loginType, "imsi", imsi, "cnonce", cNonce,
				"timestamp", timeStamp);
	}

	public static void requestConfig(Context context, String mobile, final ConfigCallback callback) {
		post(new Answer() {
			@Override
			public void onAnswer(boolean success, String code, String desc, JSONObject json) {
				// Switches missing from the reply, or lost to a failed request, default to true,
				// except isShowUpGrade, which defaults to false.
				callback.onConfigResult(success, code, desc, json.optBoolean("autoFillSwitch", true),
						json.optBoolean("configSwitch", true), json.optBoolean("isConfigHint", true),
						json.optBoolean("notifyIsShow", true), json.optBoolean("isShowUpGrade"),
						json.optString("configSmsPort"), json.optString("configSmsNum"), json.optString("newServiceNum"),
						json.optString("newServiceDesc"), json.optString("sendToNewCode"), json.optString("snb"));
			}
		}, "getConfig", "mobile", mobile, "deviceid", deviceId);
	}

	public static void requestLoginRecord(Context context, String mobile, String pwd,
			final LoginRecordCallback callback) {
		// The password is sent as its MD5 hash; a null pwd is sent as an empty value instead of
		// being hashed.
		post(new Answer() {
			@Override
			public void onAnswer(boolean success, String code, String desc, JSONObject json) {
				// LoginRecordCallback names its method onConfigResult; both flags default to false
				// when absent.
				callback.onConfigResult(success, code, desc, json.optBoolean("silentMode"),
						json.optBoolean("agreementSign"));
			}
		}, "getLoginRecord", "mobile", mobile, "pwd", pwd == null ? "" : Md5Util.md5(pwd));
	}

	public static void reportUserAction(Context context, int event, final ReportEventCallback callback) {
		post(new Answer() {
			@Override
			public void onAnswer(boolean success, String code, String desc, JSONObject json) {
				callback.onReportResult(success, code, desc);
			}
		}, "reportEvent", "event", String.valueOf(event), "deviceid", deviceId);
	}

	public static void reportUserActionWithData(Context context, int event, String data,
			final ReportEventDataCallback callback) {
		post(new Answer() {
			@Override
			public void onAnswer(boolean success, String code, String desc, JSONObject json) {
				callback.onReportResult(success, code, desc);
			}
		}, "reportEvent", "event", String.valueOf(event), "data", data, "deviceid", deviceId);
	}

	/** func与成对的参数名、值 */
	private static void post(final Answer answer, final String func, final String... params) {
		// params holds a name followed by its value; post never throws to the caller, and onAnswer
		// is called once per request on the worker thread.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject json;
				try {
					// Any exception, whether from connecting, an HTTP error status thrown by
					// getInputStream, or unparsable JSON, ends here and is reported as code 408
					// with a fixed description.
					json = new JSONObject(request(func, params));
				} catch (Exception e) {
					Log.d(TAG, func + " failed: " + e);
					answer.onAnswer(false, "408", "网络请求失败", new JSONObject());
					return;
				}
				// A reply without resultCode gives an empty code, which never equals SUCCESS, so
				// success is false while json still carries the reply.
				String code = json.optString("resultCode");
				answer.onAnswer(ApiConstants.SUCCESS.equals(code), code, json.optString("desc"), json);
			}
		});
	}

	private static String request(String func, String... params) throws Exception {
		StringBuilder form = new StringBuilder("func=").append(func);
		// The i + 1 < length test drops an unpaired trailing name: with five entries, pairs 0-1
		// and 2-3 are written and entry 4 is ignored. Names go out raw, values URL-encoded, and
		// null values as empty.
		for (int i = 0; i + 1 < params.length; i += 2) {
			form.append('&').append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(UmcUrls.ACCOUNT_URL).openConnection();
		try {
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			java.io.InputStream in = conn.getInputStream();
			java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// read returns -1 at end of stream, and the > 0 test ends the loop there because a
			// 1024-byte buffer never yields 0.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
