/*
 * Checks sign-up input and returns either the string "0" on success or a Chinese error message
 * looked up by numeric code in one of two static tables. Password codes come from
 * PasswordChecker.checkStrength, except code 1, which is set here for blank input. Mobile numbers
 * are checked separately by a regex and yield a boolean.
 */
package cn.evledex.maillauncher.helper;

import java.util.HashMap;
import java.util.regex.Pattern;

import cn.evledex.common.text.PasswordChecker;

public class AccountValidator {
    /**
     * Keys match the levels from PasswordChecker.checkStrength; a level with no key here would
     * make validatePassword return null.
     */
    private static final HashMap<Integer, String> passwordErrors;
    private static HashMap<Integer, String> usernameErrors;

    static {
        passwordErrors = new HashMap<Integer, String>();
        passwordErrors.put(1, "密码不能为空");
        passwordErrors.put(2, "密码必须为6-30位");
        passwordErrors.put(3, "密码不支持_~@#$^以外的特殊符号");
        passwordErrors.put(4, "密码不能为字符串联块");
        passwordErrors.put(5, "密码不能有太多字符串联");
        passwordErrors.put(6, "密码不能为用户帐号");
        passwordErrors.put(7, "纯数字密码必须为8-30位");

        usernameErrors = new HashMap<Integer, String>();
        usernameErrors.put(1, "用户名为5-15个字符");
        usernameErrors.put(2, "用户名以英文字母开头");
        usernameErrors.put(3, "用户名字符范围：0~9,a~z,“.”,“_”,“-”");
    }

    /**
     * Length is checked before the pattern, so "ab#c" reports the length message although its
     * characters are also invalid; a null username throws at length().
     */
    public final static String validateUsername(String username) {
        int errorCode = 0;
        // String.matches needs the whole string to match: "a.b-c" passes, "ab c!" fails on the
        // space.
        String reg = "^[\\w-]+([\\w-\\.]+)*";
        int length = username.length();


        if (length < 5 || length > 15) {
            errorCode = 1;
        }  else if (!username.matches(reg)) {
            errorCode = 3;
        }

        return errorCode == 0 ? "0" : usernameErrors.get(errorCode);
    }

    public final static String validatePassword(String pass, String accounts) {
        String ret = "";
        // Blank input gets message 1 without calling the checker.
        if (TextUtils.isBlank(pass)) {
            ret = passwordErrors.get(1);
        } else {
            final int level = PasswordChecker.checkStrength(pass, accounts);
            if (level == 0)
            {
                ret = "0";
            } else {
                ret = passwordErrors.get(level);
            }
        }
        return ret;
    }

    /**
     * Eleven digits with a 13, 15 or 18 prefix: "13800000000" matches, "15400000000" does not
     * because 15 may not be followed by 4.
     */
    public static boolean isMobileNumber(String mobiles) {
        Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        return pattern.matcher(mobiles).matches();
    }

}
