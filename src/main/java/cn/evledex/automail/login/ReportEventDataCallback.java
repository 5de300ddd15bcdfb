package cn.evledex.automail.login;

import android.util.Log;

/**
 * Logs the server's answer to an event report that carries data.
 */
public class ReportEventDataCallback {
    final LoginManager loginManager;

    ReportEventDataCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    public void onReportResult(boolean success, String errCode, String desc) {
        Log.d(loginManager.tag, "reportEventWithData success = " + success + "  errorCode = " + errCode + "  desc = " + desc);
    }
}
