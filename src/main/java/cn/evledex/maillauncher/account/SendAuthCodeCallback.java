/*
 * Receives the outcome of a SendAuthCodeRequest: onSuccess, or onError with a server code, "408"
 * or an exception message.
 */
package cn.evledex.maillauncher.account;

public interface SendAuthCodeCallback {

    public abstract void onError(String resultCode);

    public abstract void onSuccess();
}
