/*
 * Logs a user into the mailbox in stages, each on its own background thread. doLogin POSTs the
 * credentials, plus agentid and verifycode when required, stores sid, uin and user number in
 * CookieStore, then starts one of three fetch tasks chosen by the reply. handleLoginData parses
 * fetched login data, keeps loginKey and the cookie in static fields and reports to AuthCallback.
 * All HTTP goes through request, which runs a throwaway RequestEntity and throws unless its status
 * is SUCCESS. loginKey and uinLast4 are static, so each login overwrites them for the whole
 * process.
 */
package cn.evledex.maillauncher.account;

import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cn.evledex.maillauncher.callback.AuthCallback;
import cn.evledex.maillauncher.helper.LoginUrls;
import cn.evledex.maillauncher.request.AppJsDispatchEntity;
import cn.evledex.maillauncher.request.BrowserLoginEntity;
import cn.evledex.maillauncher.request.RequestEntity;
import cn.evledex.common.net.client.UploadHttpClient;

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
    /**
     * Set by setWithVerifycode or loginWithVerifycode; it decides both whether agentid and
     * verifycode are sent and which fetch task follows a successful login.
     */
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
        // Stays true on this instance afterwards, so a later login call also sends the image-code
        // fields.
        withVerifycode = true;
        start(user, pwd, agentid, verifycode);
    }

    /**
     * Each call starts a new thread, and the callback runs there, not on the UI thread.
     */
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
            Map<String, String> form = new HashMap<String, String>();
            form.put("user", user);
            form.put("pwd", pwd);
            if (withVerifycode) {
                form.put("agentid", agentid);
                form.put("verifycode", verifycode);
            }
            if (targetMailLink != null) {
                form.put("targetUrl", targetMailLink);
            }
            // request throws for any non-SUCCESS status, and the JSON constructor throws for
            // non-JSON text; both end in the catch below.
            JSONObject answer = new JSONObject(request(LoginUrls.loginUrl, form));
            String code = answer.getString("code");
            // The server's code and summary go to the callback unchanged.
            if (!"S_OK".equals(code)) {
                callback.onError(code, answer.optString("summary"));
                return;
            }
            JSONObject var = answer.getJSONObject("var");
            // getString throws when sid, uin or webServerHost is missing, which is reported as the
            // generic 408 error.
            String sid = var.getString("sid");
            String uin = var.getString("uin");
            String webServerHost = var.getString("webServerHost");
            CookieStore.setSid(sid);
            CookieStore.setLoginUin(user, uin);
            CookieStore.setLoginUserNumber(user, var.optString("userNumber"));
            // Example: uin 12345678 gives 5678, and a uin shorter than four characters is kept
            // whole.
            uinLast4 = uin.substring(Math.max(0, uin.length() - 4));
            Runnable fetch;
            // wideHost in the reply takes precedence over the verifycode path; FetchLoginTask is
            // used only for a plain login without wideHost.
            if (var.has("wideHost")) {
                fetch = new FetchLoginWideTask(this, webServerHost, sid, var.getString("subAppName"), var.getString("wideHost"));
            } else if (withVerifycode) {
                fetch = new FetchTokenTask(this, webServerHost, sid);
            } else {
                fetch = new FetchLoginTask(this, webServerHost, sid);
            }
            // Success isn't reported here: the fetch runs on yet another thread and doLogin
            // returns at once.
            new Thread(fetch).start();
        } catch (Exception e) {
            Log.d("LoginRequest", "login failed: " + e);
            // Every failure in this block, whether network, status or a malformed reply, gets code
            // 408 with one fixed message.
            callback.onError("408", "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd53");
        }
    }

    /** 取登录数据（登录key与cookie），失败时返回null */
    public static String fetchLoginData(String host, String sid) {
        // sid is appended to the query without URL encoding.
        return get("http://" + host + "/s?func=login:getLoginData&sid=" + sid);
    }

    public static String fetchWideLoginData(String host, String sid, String subAppName, String wideHost) {
        // Asks wideHost rather than host, passing host and subAppName as query parameters.
        return get("http://" + wideHost + "/s?func=login:getLoginData&sid=" + sid + "&subAppName=" + subAppName
                + "&host=" + host);
    }

    final void handleLoginData(String host, String data, String wideHost) {
        try {
            // Null data from a failed fetch makes this constructor throw, which is reported as
            // 408.
            JSONObject answer = new JSONObject(data);
            if (!"S_OK".equals(answer.getString("code"))) {
                callback.onError(answer.getString("code"), answer.optString("summary"));
                return;
            }
            JSONObject var = answer.getJSONObject("var");
            loginKey = var.getString("loginKey");
            // The cookie is kept both in AppJsDispatchEntity's static field and in CookieStore.
            AppJsDispatchEntity.cookie = var.getString("cookie");
            CookieStore.setCookie(AppJsDispatchEntity.cookie);
            Log.d("LoginRequest", "login data from " + (wideHost == null ? host : wideHost));
            // onSuccess receives the raw login-data text, not the parsed object.
            callback.onSuccess(data);
        } catch (Exception e) {
            callback.onError("408", "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd53");
        }
    }

    /** 一键登录后取邮箱页面地址 */
    public static void requestMailUrl(AuthCallback callback) {
        // Both of these methods run an UploadHttpClient on a new thread through
        // ExecuteRequestTask, and the outcome reaches the callback through the entity's listener.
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
            // An IOException becomes null, so callers see a failure as a null result.
            return request(url, null);
        } catch (IOException e) {
            Log.d("LoginRequest", "request failed: " + e);
            return null;
        }
    }

    /** GET，或form不为空时POST表单，经UploadHttpClient执行 */
    private static String request(String url, final Map<String, String> form) throws IOException {
        // A one-off entity named login; getType picks GET when form is null and POST otherwise, so
        // doLogin POSTs while the login-data fetches GET.
        RequestEntity task = new RequestEntity(null) {
            @Override
            protected void init() {
                name = "login";
            }

            @Override
            public String getType() {
                return form == null ? "GET" : "POST";
            }
        };
        task.url = url;
        if (form != null) {
            task.params.putAll(form);
        }
        task.execute();
        // Any status other than SUCCESS, such as a non-200 reply, becomes an IOException that
        // carries the response code.
        if (!"SUCCESS".equals(task.status)) {
            throw new IOException("request failed: " + task.responseCode);
        }
        return task.response;
    }
}
