package cn.evledex.maillauncher.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

import mail139.launcher.R;
import mail139.umcsdk.OneKeyLoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.evledex.maillauncher.activity.MainActivity;
import cn.evledex.maillauncher.helper.Logger;
import cn.evledex.maillauncher.helper.LoginUrls;
import cn.evledex.maillauncher.helper.NetworkUtils;

public class UmcLoginHelper {
	public static String umcCookie;
	public static String provCode;
	public static String userNumber;
	
	public static String uinLast4;
	
	private Handler handler;
	private Activity activity;
	public static Map responseHeaders;
	
	String failMessage;
	String mobileNumber;
	
	public UmcLoginHelper(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
		this.failMessage = activity.getString(R.string.login_fail);
	}
	
	static final String buildRequestBody(String passId, String token, String tokenCnonce, String timeStamp, String machineCode) {
		
		StringBuilder mailSentData = new StringBuilder();
		try {
			mailSentData.append(URLEncoder.encode("ver", "UTF-8")).append("=").append(URLEncoder.encode("2.0", "UTF-8")).append(
					"&").append(URLEncoder.encode("sourceid", "UTF-8")).append("=").append(URLEncoder.encode("1.2", "UTF-8")).append(
					"&").append(URLEncoder.encode("appid", "UTF-8")).append("=").append(URLEncoder.encode("5", "UTF-8")).append(
					"&").append(URLEncoder.encode("passid", "UTF-8")).append("=").append(URLEncoder.encode(passId, "UTF-8")).append(
					"&").append(URLEncoder.encode("token", "UTF-8")).append("=").append(URLEncoder.encode(token, "UTF-8")).append(
					"&").append(URLEncoder.encode("token_cnonce", "UTF-8")).append("=")
					.append(URLEncoder.encode(tokenCnonce, "UTF-8")).append("&").append(
							URLEncoder.encode("token_timestamp", "UTF-8")).append("=")
					.append(URLEncoder.encode(timeStamp, "UTF-8")).append("&").append(
							URLEncoder.encode("machinecode", "UTF-8")).append("=") .append(URLEncoder.encode(machineCode, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mailSentData.toString();
	}
	

	final String getErrorMessage(String errorCode) {
		
		String st = activity.getString(R.string.login_fail);
		if ("212".equals(errorCode)) {
			st = activity.getString(R.string.msg_sms_sent_fail);
		} else if ("888".equals(errorCode)) {
			st = activity.getString(R.string.not_support_mobile_login);
		}
		return st;
	}
	
	private void saveUmcCookie(String rmkey, String partid, String uin, String sid, String skinPath) {
		StringBuffer sbCookie = new StringBuffer();
		LoginRequest.uinLast4 = uinLast4;
		// several cookie names carry the last four digits of the uin
		umcCookie = sbCookie.append("RMKEY").append("=").append(rmkey).append(";")
							.append("cookiepartid").append(uinLast4).append("=").append(partid).append(";")
							.append("Os_SSo_Sid").append("=").append(sid).append(";")
							.append("uin").append("=").append(uin).append(";")
							.append("html5SkinPath").append(uinLast4).append("=").append(skinPath).append(";")
							.append("login_UserNumber").append("=").append(userNumber).append(";")
							.append("provCode").append(uinLast4).append("=").append(provCode).append(";")
							.toString();
	}
	
	final void sendMessageToHandler(String msg) {
		Message msgLoginFailed = Message.obtain();
		msgLoginFailed.what = MainActivity.MSG_UMC_AUTO_LOGIN_FAILED;
		msgLoginFailed.obj = msg;
		handler.sendMessage(msgLoginFailed);
	}
	
	
	public String postToServer(String mailSentData) {
		String messageStr = "";
		PrintWriter pw = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(LoginUrls.sdkLoginUrl);
			URLConnection conn = url.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// 设置连接超时时间
			conn.setConnectTimeout(15 * 1000);
			// 设置读取超时时间
			conn.setReadTimeout(15 * 1000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			pw = new PrintWriter(conn.getOutputStream());

			pw.print(mailSentData);
			pw.flush();

			responseHeaders = conn.getHeaderFields();

			reader = new BufferedReader(new InputStreamReader(conn
					.getInputStream()));
			String line;

			while ((line = reader.readLine()) != null) {
				messageStr += line;
			}
		} catch (Exception e) {
			sendMessageToHandler(failMessage);
			e.printStackTrace();

		} finally {
			try {
				if (pw != null) {
					pw.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		return messageStr;

	}

	public void startAutoLogin() {
		Logger.log("test", "umcAutoLogin");
		handler.sendEmptyMessage(MainActivity.MSG_SHOW_LOGINDIALOG);
        if (!NetworkUtils.isNetworkConnected(activity)) {
            sendMessageToHandler(activity.getString(R.string.msg_net_invaliable));
            return;
        }
		OneKeyLoginManager.getInstance().getToken(activity, new UmcAuthCallback(this));
		
	}

	public void parseLoginResponse(String content) {
		try {
			JSONObject result = new JSONObject(content);
			String code = result.getString("code");
			String summary = result.getString("summary");
			if ("S_OK".equals(code)) {
				String userDataText = result.getString("var");
				JSONObject userData = new JSONObject(userDataText);

				String sid = userData.getString("sid");
				CookieStore.setSid(sid);
				String rmkey = userData.getString("rmkey");
				CookieStore.setRmkey(rmkey);
				String partid = userData.getString("partid");
				CookieStore.setPartid(partid);
				String uin = userData.getString("uin");
				Logger.log("test", "uin: " + uin);
				uinLast4 = uin.substring(uin.length()-4, uin.length());
				Logger.log("test", "uinLast4: " + uinLast4);
				CookieStore.setUin(uin);
				provCode = userData.getString("prov");
				Logger.log("test", "uin" + uin);
				userNumber = userData.getString("userNumber");
				Logger.log("test", "login_UserNumber" + userNumber);
				JSONArray jsonArray = userData.getJSONArray("configs");
				Logger.log("test", "jsonArray" + jsonArray.toString());

				String skinPath = "";
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject config = (JSONObject) jsonArray.get(i);
					if ("44".equals(config.getString("id"))) {
						skinPath = config.getString("val2");
					}
				}
				
				saveUmcCookie(rmkey, partid, uin, sid, skinPath);

				Message msgQuerySuccess = Message.obtain();
				msgQuerySuccess.what = MainActivity.MSG_UMC_AUTO_LOGIN_SUCCESS;
				msgQuerySuccess.obj = summary;
				handler.sendMessage(msgQuerySuccess);
			} else {
				Message msgLoginFailed = Message.obtain();
				msgLoginFailed.what = MainActivity.MSG_UMC_AUTO_LOGIN_INFO_ERROR;
				msgLoginFailed.obj = failMessage;
				handler.sendMessage(msgLoginFailed);
			}
		} catch (JSONException e) {
			Message msgLoginFailed = Message.obtain();
			msgLoginFailed.what = MainActivity.MSG_UMC_AUTO_LOGIN_INFO_ERROR;
			msgLoginFailed.obj = failMessage;
			handler.sendMessage(msgLoginFailed);
			e.printStackTrace();
		}
	}
}
