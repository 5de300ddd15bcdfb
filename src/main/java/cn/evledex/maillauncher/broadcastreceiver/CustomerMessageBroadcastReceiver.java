/*
 * Handles push-message broadcasts for the mail launcher. It reads the topic and XML payload from
 * the extras, may first cancel an earlier notification, and URL-decodes the topic. It then either
 * handles the logout topic or turns the payload into a new-mail notification. PushMessageParser
 * turns the payload into a map whose mailMsgId and mailFrom entries feed a WebViewActivity intent
 * and the notification title. Parse errors are only printed, so a bad payload produces no
 * notification.
 */
package cn.evledex.maillauncher.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import cn.evledex.maillauncher.account.CookieStore;
import cn.evledex.maillauncher.account.QueryTimeChecker;
import cn.evledex.maillauncher.helper.AccountPrefs;
import cn.evledex.maillauncher.helper.LogUtils;
import cn.evledex.maillauncher.helper.LoginStatus;
import cn.evledex.maillauncher.helper.NotificationHelper;
import cn.evledex.maillauncher.helper.PushMessageParser;
import cn.evledex.maillauncher.helper.StatusReporter;
import cn.evledex.maillauncher.webview.WebViewActivity;
import cn.evledex.pns.sdk.PushManager;
import cn.evledex.text.StringUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;

import mail139.launcher.R;
import mail139.umcsdk.OneKeyLoginManager;

import org.xmlpull.v1.XmlPullParserException;

public class CustomerMessageBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        LogUtils.log("test" , "onReceive");


        // Only this action is handled; getExtras is used without a null check, so the sender must
        // attach the extras.
        if ("cn.evledex.pns.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            final Bundle extras = intent.getExtras();

            String topic = extras.getString("cn.evledex.extra_topic");
            String message = extras.getString("cn.evledex.extra_message");
            // An "is.clear" value of "clear" dismisses the earlier notification, then handling
            // continues as usual rather than returning.
            String clearFlag = extras.getString("is.clear");
            if (clearFlag!= null && "clear".equals(clearFlag)) {

                LogUtils.log("test" , "clear");
                NotificationHelper.getInstance().init(context).cancelKimNotification();
            }
            // UTF-8 is tried first; if it throws, the raw topic is retried as GBK, and if both
            // throw (a null topic included) the original value is kept. Example: "a%20b" becomes
            // "a b".
            try {
                topic = URLDecoder.decode(topic, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    topic = URLDecoder.decode(topic, "gbk");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // The launcher-exit topic logs the user out and unbinds the push account
            if (EXIT_DESKTOP_LAUNCHER.equals(topic)) {




                // The logout code is stored for the current account before the push unbind.
                LoginStatus status = LoginStatus.LOGOUT;
                StatusReporter.reportStatus(AccountPrefs.getAccount(), status);



                String account = AccountPrefs.getAccount();
                String  accessToken = CookieStore.getUin(account);
                String caiyiSign = CookieStore.getLoginUserNumber(account);
                // unBindUid needs both the stored uin and the login user number for the account;
                // if either is empty the call is skipped.
                if(! StringUtils.isEmpty(accessToken) && ! StringUtils .isEmpty(caiyiSign)){
                    PushManager.getInstance().unBindUid(context, accessToken, caiyiSign);
                }

                // The logout topic never reaches the mail-notification path below.
                return;
            }

            HashMap mailPushMsg = null;

            try {
                // A null map ends handling with no notification; XML or IO failures fall to the
                // catch blocks below.
                mailPushMsg = PushMessageParser.parsePushXml(message);
                if (mailPushMsg == null) {
                    return;
                }

                String mailMsgId = (String) mailPushMsg.get("mailMsgId");
                String mailFrom = (String) mailPushMsg.get("mailFrom");
                final Intent onion2WebView = new Intent(context, WebViewActivity.class);
                // NEW_TASK lets the intent start an activity from outside an activity; CLEAR_TOP
                // brings an existing WebViewActivity forward instead of stacking another.
                onion2WebView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                onion2WebView.putExtra("cfn", true);
                onion2WebView.putExtra("nfmid", mailMsgId);
                // The title is the sender name followed by a fixed Chinese phrase.
                String mailTitle = String.format("%s发来一封邮件", mailFrom);
                LogUtils.log("test", "mail title: " + mailTitle);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                // Minutes below ten are zero-padded by string concatenation while hours are not,
                // so 9:05 shows as "9:05" and 14:07 as "14:07".
                String minute = String.valueOf(calendar.get(Calendar.MINUTE) > 9 ? calendar.get(Calendar.MINUTE) : "0"+calendar.get(Calendar.MINUTE));

                    RemoteViews notificationContent = new RemoteViews(context.getPackageName(), R.layout.notification_mail);
                    notificationContent.setTextViewText(R.id.txt_mail_comeFrom, mailTitle);
                    notificationContent.setTextViewText(R.id.txt_mailContent, topic);
                    notificationContent.setTextViewText(R.id.txt_mailTime, String.format("%s:%s", hour, minute));

                LogUtils.log("test" , "new mail notification");
                    NotificationHelper.getInstance().init(context).notifyWithIcon(R.drawable.ic_notify, null, mailTitle, onion2WebView, topic);
                OneKeyLoginManager.getInstance().init(context);

                // The saved query time is the same calendar instant used for the time text above.
                QueryTimeChecker.saveQueryTime(calendar.getTimeInMillis());

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                if (mailPushMsg != null || (mailPushMsg != null && mailPushMsg.size() > 0)) {
                    mailPushMsg.clear();
                }

            }
        }
    }

    /**
     * Compared with the topic after decoding; a topic with no escapes decodes to itself, so plain
     * and encoded forms both match.
     */
    private static final String EXIT_DESKTOP_LAUNCHER = "桌面启动器退出";
}
