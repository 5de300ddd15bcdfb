/*
 * Receives the getKeyToken answer: public key, key token and mobile number.
 */
package cn.evledex.automail.http.callback;

public interface KeyTokenCallback {
	void onKeyTokenResult(boolean success, String errCode, String desc, String pubKey, String keyToken, String mobileNum);
}
