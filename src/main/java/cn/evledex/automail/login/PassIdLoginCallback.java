/*
 * Middle step of the login chain. It takes the second-password result and, when that succeeded and
 * a key token was stored, signs the passId with the returned ks, a fresh nonce and a timestamp. It
 * then logs in through AccountApi.loginWithPassId, whose answer goes to the held LoginCallback.
 * Any other outcome is forwarded to that callback with null data.
 */
package cn.evledex.automail.login;

import android.content.Context;
import android.util.Log;

import cn.evledex.automail.http.AccountApi;
import cn.evledex.automail.http.ApiConstants;
import cn.evledex.automail.http.callback.LoginCallback;
import cn.evledex.automail.http.callback.SecondPwdCallback;
import cn.evledex.automail.util.OperatorUtil;

class PassIdLoginCallback implements SecondPwdCallback {

    final LoginManager loginManager;
    final Context context;
    final String imsi;
    final LoginCallback callback;

    PassIdLoginCallback(LoginManager loginManager, Context context, String imsi, LoginCallback callback) {
        this.loginManager = loginManager;
        this.context = context;
        this.imsi = imsi;
        this.callback = callback;
    }

    /**
     * Signs passid, cNonce and timeStamp concatenated in that order, keyed with ks via
     * OperatorUtil.sign; for example "p1", "n9" and "1700" give the string "p1n91700".
     */
    private String buildSign(String passid, String ks, String cNonce, String timeStamp) {
        //开始拼接签名字段
        StringBuilder sign = new StringBuilder(passid);
        sign.append(cNonce).append(timeStamp);
        String retSign = OperatorUtil.sign(ks, sign.toString());
        Log.d(loginManager.tag, "ks = " + (ks == null ? null : "***") + " passid = " + passid + " cNonce = " + cNonce + " timeStamp = " + timeStamp);
        System.out.println("xyz:--->" + sign.toString());
        System.out.println("xyz:--->" + retSign);
        return retSign;
    }

    @Override
    public void onSecondPwdResult(boolean success, String errCode, String desc, String passId,
                  String mobileNumber, String emailAddress, String twoPwd, String ks) {

        Log.d(loginManager.tag, "success 2:" + success);
        Log.d(loginManager.tag, "errorCode 2:" + errCode);
        Log.d(loginManager.tag, "desc 2:" + desc);
        Log.d(loginManager.tag, "passid 2:" + passId);
        Log.d(loginManager.tag, "mobilenumber 2:" + mobileNumber);
        Log.d(loginManager.tag, "emailaddress 2:" + emailAddress);
        Log.d(loginManager.tag, "twopwd 2:" + (twoPwd == null ? null : "***"));

        if (success) {
            if (null != loginManager.keyToken) {
                //开始拼接签名字段
                String cNonce = OperatorUtil.createNonce();
                // Milliseconds since the epoch as a decimal string; the same cNonce and timeStamp
                // go into both the signature and the loginWithPassId call.
                String timeStamp = System.currentTimeMillis() + "";
                String retSign = buildSign(passId, ks, cNonce, timeStamp);

                AccountApi.loginWithPassId(context, mobileNumber, retSign, ApiConstants.LOGIN_TYPE, imsi, cNonce, timeStamp, callback);

                // Kept for saveAccount, which LoginResultCallback calls after a successful login.
                loginManager.password = twoPwd;
                loginManager.mobileNum = mobileNumber;

            } else {
                // Reached when success is true but no key token was stored; success is forwarded
                // unchanged, with null data.
                callback.onLoginResult(success, errCode, desc, null, null, null, null);
            }
        } else {
            callback.onLoginResult(success, errCode, desc, null, null, null, null);
        }
    }
}
