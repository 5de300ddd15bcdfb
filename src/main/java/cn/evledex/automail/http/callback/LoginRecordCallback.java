/*
 * Receives the getLoginRecord answer; flags missing from the reply arrive as false.
 */
package cn.evledex.automail.http.callback;

/**
 * 登录记录应答：silentMode 静默登录，agreementSign 已同意使用邮件客户端
 */
public interface LoginRecordCallback {
	void onConfigResult(boolean success, String code, String message, boolean silentMode, boolean agreementSign);
}
