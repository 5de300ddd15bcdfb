package cn.evledex.maillauncher.helper;

import java.util.HashMap;
import java.util.regex.Pattern;

import cn.evledex.common.text.PasswordChecker;

public class AccountValidator {
    private static final HashMap passwordErrors;
    private static HashMap usernameErrors;

    static {
        final HashMap temp = new HashMap();
        temp.put(Integer.valueOf(1), "密码不能为空");
        temp.put(Integer.valueOf(2), "密码必须为6-30位");
        temp.put(Integer.valueOf(3), "密码不支持_~@#$^以外的特殊符号");
        temp.put(Integer.valueOf(4), "密码不能为字符串联块");
        temp.put(Integer.valueOf(5), "密码不能有太多字符串联");
        temp.put(Integer.valueOf(6), "密码不能为用户帐号");
        temp.put(Integer.valueOf(7), "纯数字密码必须为8-30位");
        passwordErrors = temp;

        final HashMap temp1 = new HashMap();
        temp1.put(Integer.valueOf(1), "用户名为5-15个字符");
        temp1.put(Integer.valueOf(2), "用户名以英文字母开头");
        temp1.put(Integer.valueOf(3), "用户名字符范围：0~9,a~z,“.”,“_”,“-”");
        usernameErrors = temp1;
    }

    public final static String validateUsername(String username) {
        int errorCode = 0;
        String reg = "^[\\w-]+([\\w-\\.]+)*";
        int length = username.length();


        if (length < 5 || length > 15) {
            errorCode = 1;
        }  else if (!username.matches(reg)) {
            errorCode = 3;
        }

        return errorCode == 0 ? "0" : (String) usernameErrors.get(Integer.valueOf(errorCode));
    }

    public final static String validatePassword(String pass, String accounts) {
        String ret = "";
        if (TextUtils2.isBlank(pass)) {
            ret = (String) passwordErrors.get(Integer.valueOf(1));
        } else {
            final int level = PasswordChecker.checkStrength(pass, accounts);
            if (level == 0)
            {
                ret = "0";
            } else {
                ret = (String) passwordErrors.get(Integer.valueOf(level));
            }
        }
        return ret;
    }

    public static boolean isMobileNumber(String mobiles) {
        Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        return pattern.matcher(mobiles).matches();
    }

}
