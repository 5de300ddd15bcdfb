/*
 * First step of the login chain built by LoginManager.login. It receives the key token for the
 * SIM's IMSI and, on success, stores the token in LoginManager and requests the second password,
 * with nextCallback receiving the answer. On error codes 212 or 113 it sleeps two seconds and
 * requests the key token again with itself as callback, up to three times, counted in the static
 * LoginManager.retryCount that login resets to 0. Other failures go straight to nextCallback as a
 * second-password result with null data.
 */
package cn.evledex.automail.login;

import android.content.Context;
import android.util.Log;

import cn.evledex.automail.http.AccountApi;
import cn.evledex.automail.http.callback.KeyTokenCallback;
import cn.evledex.automail.http.callback.SecondPwdCallback;

class KeyTokenRetryCallback implements KeyTokenCallback {

    final LoginManager loginManager;
    final Context context;
    final String imsi;
    final String operatorType;
    final String deviceInfo;
    final SecondPwdCallback nextCallback;

    KeyTokenRetryCallback(LoginManager loginManager, Context context, String imsi, String operatorType, String deviceInfo,
                          SecondPwdCallback callback) {
        this.loginManager = loginManager;
        this.context = context;
        this.imsi = imsi;
        this.operatorType = operatorType;
        this.deviceInfo = deviceInfo;
        this.nextCallback = callback;

    }

    @Override
    public void onKeyTokenResult(boolean success, String errCode, String desc, String pubKey, String keyToken, String mobileNum) {
        Log.d(loginManager.tag, "success 1:" + success);
        Log.d(loginManager.tag, "errorCode 1:" + errCode);
        Log.d(loginManager.tag, "desc 1:" + desc);
        Log.d(loginManager.tag, "pubKey 1:" + pubKey);
        Log.d(loginManager.tag, "keyToken 1:" + (keyToken == null ? null : "***"));
        Log.d(loginManager.tag, "account 1:" + mobileNum);

        if (success) {
            // Stored before the next request because PassIdLoginCallback only signs and logs in
            // when keyToken is non-null.
            loginManager.keyToken = keyToken;
            AccountApi.requestSecondPassword(context, imsi, pubKey, operatorType, keyToken, deviceInfo,
                    nextCallback);
        } else {
            if (errCode.equals("212") || errCode.equals("113")) {
                // With counts 0, 1 and 2 a retry happens; at 3 the failure is forwarded, so one
                // login requests the key token at most four times.
                if (LoginManager.retryCount < 3) {//如果失败则重复调用3次
                    Log.d(loginManager.tag, "延迟2秒，重新请求  Thread id = " + Thread.currentThread().getId());
                    LoginManager.retryCount++;
                    try {
                        // Blocks whichever thread delivered this callback for two seconds on each
                        // retry.
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (operatorType.equals("3") || operatorType.equals("4")) {
                        // Repeats login's request with the same IMSI, type and "000", passing this
                        // so the same retry rules apply to the new answer.
                        AccountApi.requestKeyToken(context, imsi, operatorType, "000", this);
                    } else {// 非中国移动用户
                        nextCallback.onSecondPwdResult(success, errCode, desc, null, null, null, null, null);
                    }

                } else {
                    nextCallback.onSecondPwdResult(success, errCode, desc, null, null, null, null, null);
                }
            } else {
                nextCallback.onSecondPwdResult(success, errCode, desc, null, null, null, null, null);
            }
        }
    }

}
