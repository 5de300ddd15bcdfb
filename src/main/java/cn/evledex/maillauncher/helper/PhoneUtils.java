/*
 * Returns the line-1 number reported by TelephonyManager, which may be null or empty depending on
 * the SIM and carrier.
 */
package cn.evledex.maillauncher.helper;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtils {
    /**
     * 获取手机号接口，有的能获取到，有的取不到
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getLine1Number();
    }
}
