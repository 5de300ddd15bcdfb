/*
 * Reports the outcome of a login as a success flag, error code and description.
 */
package cn.evledex.automail.http.callback;

public interface LoginListener {
	void onLoginFinished(boolean success, String errCode, String desc);
}
