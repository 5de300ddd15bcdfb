package cn.evledex.maillauncher.account;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cn.evledex.maillauncher.callback.AuthCallback;
import cn.evledex.maillauncher.helper.LoginUrls;
import cn.evledex.maillauncher.request.AppJsDispatchEntity;
import cn.evledex.maillauncher.request.BrowserLoginEntity;
import cn.evledex.common.net.client.UploadHttpClient;
import cn.evledex.text.StreamUtils;

/**
 * 邮箱登录：账号(或手机号)+密码(或短信验证码)登录，取登录数据，取邮箱页面地址
 */
public class LoginRequest {
    /** 需要图片验证码的错误码 */
    public static final List<String> verifycodeErrorCodes = Arrays.asList("VERIFYCODE_REQUIRED", "VERIFYCODE_ERROR");
    /** 登录数据中的登录key，拼到邮箱页面地址上 */
    public static String loginKey;
    /** uin的后四位，部分cookie名带它 */
    public static String uinLast4;

    private final AuthCallback callback;
    private boolean withVerifycode = false;
    private String targetMailLink;

    private LoginRequest(AuthCallback callback) {
        this.callback = callback;
    }

    public static LoginRequest create(AuthCallback callback) {
        return new LoginRequest(callback);
    }

    public LoginRequest setWithVerifycode(boolean withVerifycode) {
        this.withVerifycode = withVerifycode;
        return this;
    }

    public LoginRequest setTargetMailLink(String targetMailLink) {
        this.targetMailLink = targetMailLink;
        return this;
    }

    public void login(String user, String pwd) {
        start(user, pwd, null, null);
    }

    public void loginWithVerifycode(String user, String pwd, String agentid, String verifycode) {
        withVerifycode = true;
        start(user, pwd, agentid, verifycode);
    }

    private void start(final String user, final String pwd, final String agentid, final String verifycode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doLogin(user, pwd, agentid, verifycode);
            }
        }).start();
    }

    final void doLogin(String user, String pwd, String agentid, String verifycode) {
        try {
            StringBuilder form = new StringBuilder().append("user=").append(URLEncoder.encode(user, "UTF-8"))
                    .append("&pwd=").append(URLEncoder.encode(pwd, "UTF-8"));
            if (withVerifycode) {
                form.append("&agentid=").append(URLEncoder.encode(agentid, "UTF-8"))
                        .append("&verifycode=").append(URLEncoder.encode(verifycode, "UTF-8"));
            }
            if (targetMailLink != null) {
                form.append("&targetUrl=").append(URLEncoder.encode(targetMailLink, "UTF-8"));
            }
            JSONObject answer = new JSONObject(request(LoginUrls.loginUrl, form.toString()));
            String code = answer.getString("code");
            if (!"S_OK".equals(code)) {
                callback.onError(code, answer.optString("summary"));
                return;
            }
            JSONObject var = answer.getJSONObject("var");
            String sid = var.getString("sid");
            String uin = var.getString("uin");
            String webServerHost = var.getString("webServerHost");
            CookieStore.setSid(sid);
            CookieStore.setLoginUin(user, uin);
            CookieStore.setLoginUserNumber(user, var.optString("userNumber"));
            uinLast4 = uin.substring(Math.max(0, uin.length() - 4));
            Runnable fetch;
            if (var.has("wideHost")) {
                fetch = new FetchLoginWideTask(this, webServerHost, sid, var.getString("subAppName"), var.getString("wideHost"));
            } else if (withVerifycode) {
                fetch = new FetchTokenTask(this, webServerHost, sid);
            } else {
                fetch = new FetchLoginTask(this, webServerHost, sid);
            }
            new Thread(fetch).start();
        } catch (Exception e) {
            Log.d("LoginRequest", "login failed: " + e);
            callback.onError("408", "网络不给力，请稍后再试");
        }
    }

    /** 取登录数据（登录key与cookie），失败时返回null */
    public static String fetchLoginData(String host, String sid) {
        return get("http://" + host + "/s?func=login:getLoginData&sid=" + sid);
    }

    public static String fetchWideLoginData(String host, String sid, String subAppName, String wideHost) {
        return get("http://" + wideHost + "/s?func=login:getLoginData&sid=" + sid + "&subAppName=" + subAppName
                + "&host=" + host);
    }

    final void handleLoginData(String host, String data, String wideHost) {
        try {
            JSONObject answer = new JSONObject(data);
            if (!"S_OK".equals(answer.getString("code"))) {
                callback.onError(answer.getString("code"), answer.optString("summary"));
                return;
            }
            JSONObject var = answer.getJSONObject("var");
            loginKey = var.getString("loginKey");
            AppJsDispatchEntity.cookie = var.getString("cookie");
            CookieStore.setCookie(AppJsDispatchEntity.cookie);
            Log.d("LoginRequest", "login data from " + (wideHost == null ? host : wideHost));
            callback.onSuccess(data);
        } catch (Exception e) {
            callback.onError("408", "网络不给力，请稍后再试");
        }
    }

    /** 一键登录后取邮箱页面地址 */
    public static void requestMailUrl(AuthCallback callback) {
        BrowserLoginEntity entity = new BrowserLoginEntity(new DispatchUrlFallbackListener(callback));
        new Thread(new ExecuteRequestTask(new UploadHttpClient(entity))).start();
    }

    /** 账号登录后取邮箱页面地址 */
    public static void requestMailUrlForAccount(AuthCallback callback) {
        AppJsDispatchEntity entity = new AppJsDispatchEntity(new DispatchUrlListener(callback));
        new Thread(new ExecuteRequestTask(new UploadHttpClient(entity))).start();
    }

    private static String get(String url) {
        try {
            return request(url, null);
        } catch (Exception e) {
            Log.d("LoginRequest", "request failed: " + e);
            return null;
        }
    }

    private static String request(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15 * 1000);
        conn.setReadTimeout(15 * 1000);
        try {
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            return new String(StreamUtils.readAll(conn.getInputStream()), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
