/*
 * Reads device identifiers through the shared application context in MailLauncherApplication and
 * turns a null result into an empty string. When the device id is null, the IMEI getter falls back
 * to the Settings.Secure "android_id" value before that conversion.
 */
package cn.evledex.maillauncher.helper;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.evledex.maillauncher.MailLauncherApplication;

public class DeviceInfo {

    public final static String getSimSerial() {
        final TelephonyManager tm = (TelephonyManager) MailLauncherApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        final String simSerial = tm.getSimSerialNumber();
        return simSerial == null ? "" : simSerial;
    }

    public final static String getImei() {
        final TelephonyManager tm = (TelephonyManager) MailLauncherApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();

        if (imei == null) {
            imei = Settings.Secure.getString(MailLauncherApplication.appContext.getContentResolver(), "android_id");
        }
        return imei == null ? "" : imei;
    }

}
