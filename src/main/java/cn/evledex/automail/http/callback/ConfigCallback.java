/*
 * Receives the getConfig answer; AccountApi fills absent flags with true, except isShowUpGrade,
 * which it fills with false.
 */
package cn.evledex.automail.http.callback;

public interface ConfigCallback {
	void onConfigResult(boolean success, String errorCode, String desc, boolean autoFillSwitch, boolean configSwitch,
			boolean isConfigHint, boolean notifyIsShow, boolean isShowUpGrade, String configSmsPort,
			String configSmsNum, String newServiceNum, String newServiceDesc, String sendToNewCode, String snb);
}
