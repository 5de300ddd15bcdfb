/*
 * AccountApi calls onReportResult on its worker thread after each reportEvent request; the result
 * is only logged, under the tag of the LoginManager given at construction.
 */
package cn.evledex.automail.login;

import android.util.Log;

/**
 * Logs the server's answer to an event report.
 */
public class ReportEventCallback {
    final LoginManager loginManager;

    ReportEventCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    public void onReportResult(boolean success, String errCode, String desc) {
        Log.d(loginManager.tag, "reportEvent success = " + success + "  errorCode = " + errCode + "  desc = " + desc);
    }
}
