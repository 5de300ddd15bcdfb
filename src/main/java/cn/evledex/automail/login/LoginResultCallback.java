/*
 * Last step of the login chain. It receives the PassID login result and, on success, stores the
 * returned pwdKey in LoginManager and calls saveAccount, which persists the number and password
 * kept by the previous step. The listener given to LoginManager.login, if there is one, is then
 * told the outcome, whether it succeeded or not.
 */
package cn.evledex.automail.login;

import android.content.Context;
import android.util.Log;

import cn.evledex.automail.http.callback.LoginCallback;
import cn.evledex.automail.http.callback.LoginListener;

class LoginResultCallback implements LoginCallback {

    final LoginManager loginManager;
    final Context context;
    final LoginListener callback;

    LoginResultCallback(LoginManager loginManager, Context context, LoginListener callback) {
        this.loginManager = loginManager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onLoginResult(boolean success, String errCode, String desc, String passid,
                  String mobileNumber, String emailaddress, String pwdKey) {
        Log.d(loginManager.tag, "success 3:" + success);
        Log.d(loginManager.tag, "errorCode 3:" + errCode);
        Log.d(loginManager.tag, "desc 3:" + desc);
        Log.d(loginManager.tag, "passid 3:" + passid);
        Log.d(loginManager.tag, "mobilenumber 3:" + mobileNumber);
        Log.d(loginManager.tag, "emailaddress 3:" + emailaddress);
        Log.d(loginManager.tag, "pwdKey 3:" + (pwdKey == null ? null : "***"));

        if (success) {
            // Must be set before saveAccount, which skips saving while pwdKey is null.
            loginManager.pwdKey = pwdKey;
            loginManager.saveAccount(context);
        }

        // Null when login was started through loginDefault.
        if (null != callback) {
            callback.onLoginFinished(success, errCode, desc);
        }
    }

}
