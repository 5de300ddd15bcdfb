package cn.evledex.maillauncher.callback;

/**
 * 请求结果回调
 */
public interface AuthCallback {
    void onSuccess(String result);

    void onError(String code, String msg);
}
