package cn.evledex.automail.login;

/**
 * Logs the server's answer to an event report that carries data.
 */
public class ReportEventDataCallback extends ReportEventCallback {

    /**
     * Adds nothing, so data reports are handled exactly like plain ones.
     */
    ReportEventDataCallback(LoginManager loginManager) {
        super(loginManager);
    }
}
