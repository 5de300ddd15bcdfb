/*
 * Login states, each carrying the string code that StatusReporter stores.
 */
package cn.evledex.maillauncher.helper;

public enum LoginStatus {
    LOGIN("0"),
    LOGOUT("1");

    String code;

    LoginStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
