/*
 * Runs the steps after login. onLoginSuccess or onLoginSuccessWithUin binds the push uin, starts
 * the launcher service and requests the mail URL, whose result LoginCallback writes into loginUrl
 * before signalling the caller's Handler. openMailPage appends query parameters for the login key
 * and an optional mail to open. startWebView then saves the URL and time in AccountPrefs and opens
 * WebViewActivity. Static fields carry notification state across instances, and the notification
 * branch resets two of them. showNotification separately turns a JSON push payload into a system
 * notification.
 */
package cn.evledex.maillauncher.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import cn.evledex.maillauncher.MailLauncherApplication;
import cn.evledex.maillauncher.account.CookieStore;
import cn.evledex.maillauncher.account.LoginRequest;
import cn.evledex.maillauncher.callback.AuthCallback;
import cn.evledex.maillauncher.webview.WebViewActivity;
import cn.evledex.pns.sdk.PushManager;
import cn.evledex.text.StringUtils;

import java.util.Calendar;

import mail139.launcher.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDispatcher {
    /**
     * Gates the readmail and subscribeList parameters in openMailPage.
     */
    private boolean isReadMailEnabled = true;
    /**
     * Replaced by LoginCallback.onSuccess with the server response before openMailPage normally
     * uses it.
     */
    String loginUrl = "http://html5.mail.mailhost.example";//邮箱地址
    public static boolean comeFromNotification = false;
    public static String notificationMid = null;
    public static String targetMailLink = null;
    Handler handler;
    private Activity activity;
    /**
     * Built with this instance, so its results update loginUrl and post to this dispatcher's
     * handler.
     */
    public AuthCallback callback = new LoginCallback(this);

    public LoginDispatcher(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    public void onLoginSuccess() {
        String uin = CookieStore.getDefaultUin();
        LogUtils.log("test", "uin: " + uin);
        LogUtils.log("test", "phone: " + AccountPrefs.getUmcAutoLoginNumber());
        // The push binding pairs the cookie uin with the phone number saved by
        // setUmcAutoLoginNumber.
        PushManager.getInstance().bindUid(MailLauncherApplication.appContext, uin, AccountPrefs.getUmcAutoLoginNumber());
        CookieStore.setPushUin(uin);

        Intent intent = new Intent();
        intent.setAction("cn.evledex.mail_launcher");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("action_type", "loginsuccess");
        // The service is started before the URL request, so it runs even if the request later
        // fails.
        activity.startService(intent);
        // 结果由callback回调处理
        LoginRequest.requestMailUrl(callback);
    }

    public void openMailPage(Activity activity) {
        LogUtils.log("test", "URL0: " + loginUrl);
        // Appends to the field itself, not a copy, so each call adds another clientId parameter
        // unless loginUrl is replaced in between.
        loginUrl += "&clientId=10239";
        StringBuffer sbUrl = new StringBuffer(loginUrl);

        if (LoginRequest.loginKey != null) {
            sbUrl.append("&k=").append(LoginRequest.loginKey);
        }

        if (null != targetMailLink) {
            String mid = CookieStore.getMid();
            // mid is set to "" after use, so a later call with the same targetMailLink skips the
            // readmail parameters.
            if (isReadMailEnabled && !StringUtils.isEmpty(mid)) {
                sbUrl.append("&mid=").append(mid).append("&id=readmail");
                CookieStore.setMid("");
            }
            // Example: mid is empty and the link holds the subscription prefix. Only
            // "&id=subscribeList" is appended before the page opens.
            if (isReadMailEnabled && StringUtils.isEmpty(mid)
                    && targetMailLink.contains("http://y.mailhost.example/s?v=")) {
                sbUrl.append("&id=subscribeList");
            }
            LogUtils.log("test", "readMailUrl: " + sbUrl.toString());
            // 启动邮箱网页
            startWebView(activity, sbUrl.toString());
        } else if (comeFromNotification && notificationMid != null) {
            sbUrl.append("&mid=").append(notificationMid).append("&id=readmail");
            LogUtils.log("test", "comeFromNotification readMailUrl: " + sbUrl);
            // 启动邮箱网页
            startWebView(activity, sbUrl.toString());
            // 清空mid
            notificationMid = null;
            // 走到这个流程就重置
            comeFromNotification = false;
        } else {
            // 启动邮箱网页
            startWebView(activity, sbUrl.toString());
        }
    }

    public void startWebView(Activity activity, String mailUrl) {
        // The URL and login time are saved before the activity starts, so they persist even if the
        // launch fails.
        AccountPrefs.setMailUrl(mailUrl);
        AccountPrefs.setLoginTime(System.currentTimeMillis() + "");
        Intent intent = new Intent();
        intent.setClass(activity, WebViewActivity.class);
        intent.putExtra("url", mailUrl);
        activity.startActivity(intent);
    }

    /**
     * 显示系统通知
     */
    public void showNotification(String content) {
        JSONObject reader = null;
        String mailCount = null;
        long timeStamp = 0l;
        try {
            reader = new JSONObject(content);
            // getString and getLong throw JSONException when a key is missing. The catch below
            // then skips the notification entirely.
            mailCount = reader.getString("urmc");// 新邮件个数
            timeStamp = reader.getLong("qt");
            // 转换成时间显示
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(timeStamp);
            String hour = String.valueOf((date.get(Calendar.HOUR_OF_DAY)));
            // Minutes below 10 get a leading zero but hours are not padded. Example: 09:05 gives
            // hour "9" and min "05", shown as "9:05".
            String min = String.valueOf(date.get(Calendar.MINUTE) > 9 ? (date
                    .get(Calendar.MINUTE)) : ("0" + date.get(Calendar.MINUTE)));

            RemoteViews contentView = new RemoteViews(activity
                    .getPackageName(), R.layout.notification_mail);
            contentView.setTextViewText(R.id.txt_mail_comeFrom, activity
                    .getText(R.string.app_name_notify));
            String mailText = String.format("收到%s封新邮件", mailCount);
            contentView.setTextViewText(R.id.txt_mailContent, mailText);
            contentView.setTextViewText(R.id.txt_mailTime, String.format(
                    "%s:%s", hour, min));

            Intent goWebviewIntent = new Intent(activity, WebViewActivity.class);
            goWebviewIntent
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            goWebviewIntent.putExtra("cfn", true);

            // init keeps only the first context it receives, so later activities reuse that one.
            NotificationHelper
                    .getInstance()
                    .init(activity)
                    .notifyWithIcon(
                            R.drawable.ic_notify,
                            null,
                            activity.getText(R.string.app_name_notify)
                                    .toString(),
                            goWebviewIntent,
                            String.format("收到%s封新邮件", mailCount));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onLoginSuccessWithUin(String phone, String uin) {
        // The uin comes from CookieStore by phone. The push binding uses the number CookieStore
        // keeps for that phone, not the one in AccountPrefs.
        uin = CookieStore.getUin(phone);

        Log.d("LoginUtilDisp", "uin::" + uin);
        PushManager.getInstance().bindUid(MailLauncherApplication.appContext, uin, CookieStore.getLoginUserNumber(phone));
        CookieStore.setPushUin(uin);
        Intent intent = new Intent();
        intent.setAction("cn.evledex.mail_launcher");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("action_type", "loginsuccess");
        activity.startService(intent);
        // 结果由callback回调处理
        LoginRequest.requestMailUrlForAccount(callback);
    }
}
