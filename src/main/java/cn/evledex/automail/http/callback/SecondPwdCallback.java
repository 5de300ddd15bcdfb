/*
 * Receives the getSecondPassword answer, including the twoPwd and ks values from the reply.
 */
package cn.evledex.automail.http.callback;

public interface SecondPwdCallback {
	void onSecondPwdResult(boolean success, String errCode, String desc, String passId, String mobileNumber,
			String emailAddress, String twoPwd, String ks);
}
