/*
 * Singleton that drives the carrier login and caches what it yields. login resets the retry count
 * and chains three callbacks, KeyTokenRetryCallback, PassIdLoginCallback and LoginResultCallback,
 * which write keyToken, password, mobileNum and pwdKey into this instance; saveAccount then
 * persists them through AutoFillSettingsHelper. The getters read the saved settings rather than
 * these fields, and requestConfig, requestLoginRecord and the report methods pass the saved number
 * or password to AccountApi with their own callbacks.
 */
package cn.evledex.automail.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.evledex.automail.http.AccountApi;
import cn.evledex.automail.http.callback.KeyTokenCallback;
import cn.evledex.automail.http.callback.LoginCallback;
import cn.evledex.automail.http.callback.LoginListener;
import cn.evledex.automail.http.callback.LoginRecordCallback;
import cn.evledex.automail.http.callback.SecondPwdCallback;
import cn.evledex.automail.settings.AutoFillSettingsHelper;
import cn.evledex.automail.util.DeviceIdGenerator;
import cn.evledex.automail.util.OperatorUtil;
import cn.evledex.automail.util.PasswordCipher;
import cn.evledex.automail.util.SimInfo;

public class LoginManager {

    /**
     * All callbacks in this package log under this tag too.
     */
    String tag = getClass().getSimpleName();

    /**
     * Static, so it is shared by the singleton and every callback; it counts key-token retries
     * within the current login.
     */
    static int retryCount = 0;

    /**
     * Filled in by the callbacks during a login; saveAccount reads password, pwdKey and mobileNum.
     */
    String password;
    String keyToken;
    String pwdKey;
    String mobileNum;

    private LoginManager() {
    }

    private static LoginManager instance;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static LoginManager getInstance() {
        if (null == instance) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Saves nothing unless both password, set by PassIdLoginCallback, and pwdKey, set by
     * LoginResultCallback, are present; mobileNum is passed as is.
     */
    final void saveAccount(Context context) {
        if (password != null && pwdKey != null) {
            AutoFillSettingsHelper.getInstance().saveAccountInfo(context, mobileNum, password, pwdKey);
        }
    }

    public void reportEvent(Context context, int event) {
        // The switch only logs a label for known codes; every event, known or not, is then sent
        // through AccountApi.
        switch (event) {
            case 1:
                Log.d(tag, "开机启动");
                break;
            case 2:
                Log.d(tag, "IP PUSH 触发");
                break;
            case 3:
                Log.d(tag, "WEB 读信页触发");
                break;
            case 4:
                Log.d(tag, "换卡触发");
                break;
            case 5:
                Log.d(tag, "弹窗确认配置");
                break;
            case 6:
                Log.d(tag, "通知栏确认配置");
                break;
            case 7:
                Log.d(tag, "弹窗销毁");
                break;
            case 8:
                Log.d(tag, "通知栏配置提示清除");
                break;
            case 9:
                Log.d(tag, "触发引导页");
                break;
            case 10:
                Log.d(tag, "选择开启自动配置");
                break;
            case 11:
                Log.d(tag, "选择关闭引导页");
                break;
            case 12:
                Log.d(tag, "选择不再提醒");
                break;
            case 13:
                Log.d(tag, "调用原生邮件客户端");
                break;
            case 14:
                Log.d(tag, "自动填充账号密码成功");
                break;
            case 15:
                Log.d(tag, "自动配置邮箱成功");
                break;
            case 16:
                Log.d(tag, "获取二级密码失败");
                break;
            case 17:
                Log.d(tag, "重新尝试获得二级密码");
                break;
            case 18:
                Log.d(tag, "退出二级密码检验页面");
                break;
            case 200:
                Log.d(tag, "拉起PE客户顿");
                break;
        }

        AccountApi.reportUserAction(context, event, new ReportEventCallback(this));

    }

    public void reportEventWithData(Context context, int event, String data) {
        AccountApi.reportUserActionWithData(context, event, data, new ReportEventDataCallback(this));
    }

    /**
     * 请求配置
     */
    public void requestConfig(Context context) {
        AccountApi.requestConfig(context, getMobileNum(context), new ConfigLoadCallback(this, context));
    }

    public void requestLoginRecord(Context context, LoginRecordCallback callback) {
        String mobile = getMobileNum(context);
        String pwd = getPassword(context);
        // The password is masked in the log, while the mobile number is logged in full.
        Log.d(tag, "reqLoginRecord mobileNum = " + mobile + "  password = " + (pwd == null ? null : "***"));
        AccountApi.requestLoginRecord(context, mobile, pwd, callback);
    }

    /**
     * Starts the three-step chain. Each step's callback holds the next one, so they are built in
     * reverse order: loginCallback, then secondPwdCallback, then keyTokenCallback. A null listener
     * is allowed; the result is then only saved, not reported.
     */
    public void login(Context context, final LoginListener callback) {
        AccountApi.init(context);
        SimInfo sim = SimInfo.getInstance(context);
        String imsi = sim.getImsi();
        Log.d(tag, "Imsi = " + imsi);
        // Reset here so each login gets its own three key-token retries.
        retryCount = 0;


        LoginCallback loginCallback = new LoginResultCallback(this, context, callback);
        SecondPwdCallback secondPwdCallback = new PassIdLoginCallback(this,context,imsi,loginCallback);
        String type = OperatorUtil.getOperatorType(context);
        KeyTokenCallback keyTokenCallback = new KeyTokenRetryCallback(this,context, imsi, type,
                DeviceIdGenerator.getDeviceId(context),secondPwdCallback);

        // For any other operator type no request is made, so no callback in the chain runs and the
        // listener is never told.
        if (type.equals("3") || type.equals("4")) {
            AccountApi.requestKeyToken(context, imsi, type, "000", keyTokenCallback);
        } else {// 非中国移动用户
            Log.e(tag, "can not get password, this is not chinal mobile useer ");
        }
    }

    public boolean isMobileNumEmpty(Context context) {
        return TextUtils.isEmpty(getMobileNum(context));
    }

    /**
     * 用保存的 pwdKey 处理保存的加密密码
     */
    public String getDecryptedPassword(Context context) {
        String encryptedPwd = AutoFillSettingsHelper.getInstance().getSavedPassword(context);
        String pwdKey = AutoFillSettingsHelper.getInstance().getSavedPwdKey(context);
        String result = null;
        // Decrypts only when both saved values are non-empty; otherwise the result stays null.
        if (!TextUtils.isEmpty(encryptedPwd) && !TextUtils.isEmpty(pwdKey)) {
            result = PasswordCipher.decrypt(encryptedPwd, pwdKey);
        }
        Log.d(tag, "encryptedPwd = " + encryptedPwd + "  result = " + (result == null ? null : "***"));
        return result;
    }

    public String getPassword(Context context) {
        // Returns the stored password without decryption, unlike getDecryptedPassword.
        return AutoFillSettingsHelper.getInstance().getSavedPassword(context);
    }

    public String getMobileNum(Context context) {
        return AutoFillSettingsHelper.getInstance().getSavedMobileNum(context);
    }

    public String getEmailAddress(Context context) {
        return getMobileNum(context) + "@139.com";
    }

    public void loginDefault(Context context) {
        // The cast selects the LoginListener overload, since a bare null would be ambiguous
        // between the two login methods.
        login(context, (LoginListener) null);
    }

    /**
     * 登录成功后请求登录记录，应答交给callback
     */
    public void login(final Context context, final LoginRecordCallback callback) {
        // On a failed login the given callback is never invoked.
        login(context, new LoginListener() {
            @Override
            public void onLoginFinished(boolean success, String errCode, String desc) {
                if (success) {
                    requestLoginRecord(context, callback);
                }
            }
        });
    }
}
