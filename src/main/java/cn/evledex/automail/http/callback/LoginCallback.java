/*
 * Receives the passidLogin answer, including the pwdKey read from the reply.
 */
package cn.evledex.automail.http.callback;

public interface LoginCallback {
	void onLoginResult(boolean success, String errCode, String desc, String passid, String mobileNumber,
			String emailaddress, String pwdKey);
}
