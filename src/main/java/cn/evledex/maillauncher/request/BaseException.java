package cn.evledex.maillauncher.request;

/**
 * 请求失败
 */
public class BaseException extends Exception {
    private final String code;

    public BaseException(String code, String message) {
        super(message);
        this.code = code;
    }
}
