/*
 * The checks run in a fixed order and the first failing one decides the code, so a six-digit
 * password returns 7 before any sequence check.
 */
package cn.evledex.common.text;

/**
 * 密码强度检查：0 合格，其余为AccountValidator中对应的错误
 */
public class PasswordChecker {

    public static int checkStrength(String pass, String account) {
        // pass must not be null.
        if (pass.length() < 6 || pass.length() > 30) {
            return 2;
        }
        if (!pass.matches("[0-9A-Za-z_~@#$^]+")) {
            return 3;
        }
        if (pass.matches("[0-9]+") && pass.length() < 8) {
            return 7;
        }
        // Example: the account abc@mail is compared both as abc@mail and as abc, ignoring case.
        if (account != null && (pass.equalsIgnoreCase(account) || pass.equalsIgnoreCase(account.split("@")[0]))) {
            return 6;
        }
        if (isSequence(pass, 1) || isSequence(pass, -1)) {
            return 4;
        }
        // For example, aaaaaa gives 5 and abcdef gives 4, while 11111111 (eight digits) passes the
        // digit-length rule and then gives 5.
        if (isSequence(pass, 0)) {
            return 5;
        }
        return 0;
    }

    /** 每个字符与前一个相差step，如"abcdef"(1)、"654321"(-1)、"aaaaaa"(0) */
    private static boolean isSequence(String pass, int step) {
        for (int i = 1; i < pass.length(); i++) {
            if (pass.charAt(i) - pass.charAt(i - 1) != step) {
                return false;
            }
        }
        return true;
    }
}
