/*
 * Builds one labelled line holding the current account, the event name, the SIM serial and the
 * IMEI. It logs the line and sends it as the event content to MobileAgent.onEvent and to
 * com.c.a.f.a. The channel name from PackageInfoHelper is logged around the second call.
 */
package cn.evledex.maillauncher.helper;

import android.content.Context;
import android.util.Log;

import cn.evledex.maillauncher.MailLauncherApplication;

import com.chinaMobile.MobileAgent;

public class CustomerEventReporter {

    public static void reportEvent(Context context, String eventName) {
        StringBuffer tempBuffer = new StringBuffer();
        // Each part is a "label: value" pair with commas between pairs; DeviceInfo gives empty
        // strings, not null, for missing identifiers.
        tempBuffer.append("手机号码").append(": ").append(AccountPrefs.getAccount())
                .append(",业务名称").append(": ").append(eventName).append(",").append("SIM卡号").append(": ").append(DeviceInfo.getSimSerial()).append(",").append("IMEI号").append(": ")
                .append(DeviceInfo.getImei());
        String content = tempBuffer.toString();

        Log.d("CustomerEventUtils", "LoginEvent::" + content);

        MobileAgent.onEvent(context,
                eventName,
                content);

        Log.d("CustomerEventUtils", "package mm_channel::" + PackageInfoHelper.getChannelName(MailLauncherApplication.appContext));
        com.c.a.f.a(context, eventName, content);

        Log.d("CustomerEventUtils", "package umeng_channel::" + PackageInfoHelper.getChannelName(MailLauncherApplication.appContext));
    }

}
