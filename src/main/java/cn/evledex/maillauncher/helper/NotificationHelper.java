package cn.evledex.maillauncher.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 本类实现通知相关方法
 */
public class NotificationHelper {

    /**
     * Eager singleton. The static manager stays null until init runs, and posting or cancelling
     * before that throws NullPointerException.
     */
    private static final NotificationHelper INSTANCE = new NotificationHelper();

    private static NotificationManager manager;

    private Context context;

    /**
     * 属性设置私有，禁止外部调用构造方法。
     */
    private NotificationHelper() {

    }

    /**
     * 获得单例对象
     *
     * @Title: getInstance
     * @return 通知单例
     */
    public static final NotificationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     *
     * @Title: init
     * @param context 上下文
     * @return 通知单例
     */
    public NotificationHelper init(Context context) {
        // Only the first context is kept, for the life of the process. Later calls with other
        // contexts change nothing.
        if (this.context == null) {
            this.context = context;
            manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private Common Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 创建PendingIntent对象
     *
     * @Title: createPendingIntent
     * @param intent 指定跳转意图
     * @return 新PendingIntent对象
     */
    private PendingIntent createPendingIntent(Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, and its extras are replaced by the latest intent.
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 取消指定id的通知
     *
     * @param tag The string identifier of a notification that was previously
     *            posted with postNotification() or notify(), or null to
     *            refer to an ID assigned by notify()
     * @param id The integer ID of a notification that was previously
     *            posted with postNotification() or notify()
     * @see cancelKimNotification()
     */
    private void cancelNotification(String tag, int id) {
        manager.cancel(tag, id);
    }

    /**
     * 发送通知
     *
     * @param tag      The string identifier for this notification. May be null.
     * @param id       The identifier for this notification. The pair (tag, id) must
     *                 be unique within your application.
     * @param iconRes  一个代表通知的小图标的资源ID，其颜色和透明度决定了真正图标的绘制效果
     * @param tipsUri  设置铃声的Uri，个别情况不用设置铃声
     * @param ticker   通知刚被触发时，显示在状态栏的提示信息
     * @param intent   待启动的intent
     * @param contentText  状态栏下拉后，通知的具体描述
     */
    @SuppressWarnings("deprecation")
    private void postNotification(String tag, int id, int iconRes, Uri tipsUri,
                                  String ticker, Intent intent, String contentText) {
        // Built with the legacy Notification fields and setLatestEventInfo rather than a builder.
        final Notification note = new Notification();
        // FLAG_AUTO_CANCEL表明当通知被用户点开的时候就自动被取消,
        // FLAG_ONGOING_EVENT,# 通知放置在正在运行
        // FLAG_NO_CLEAR 表明通知在点击了通知栏中的"清除通知"后不清除, 只有在应用中点击了清除通知时清除,

        note.icon = iconRes;
        // Removed from the status bar once the user taps it.
        note.flags |= Notification.FLAG_AUTO_CANCEL;
        note.tickerText = ticker;
        note.setLatestEventInfo(context, ticker, contentText,
                createPendingIntent(intent));
        if (null != tipsUri) {
            // With a null tipsUri no sound is set.
            note.sound = tipsUri;
        }
        // Vibration pattern: wait 10 ms, then vibrate 100 ms.
        note.vibrate = new long[] {10, 100};
        manager.notify(tag, id, note);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Notification
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 发送通知
     *
     * @Title: notifyWithIcon
     * @param iconRes  一个代表通知的小图标的资源ID，其颜色和透明度决定了真正图标的绘制效果
     * @param tipsUri  设置铃声的Uri，个别情况不用设置铃声
     * @param ticker   通知刚被触发时，显示在状态栏的提示信息
     * @param intent   待启动的intent
     * @param contentText  状态栏下拉后，通知的具体描述
     * @deprecated 显示自定义图标通知栏
     */
    @Deprecated
    public void notifyWithIcon(int iconRes, Uri tipsUri, String ticker,
                               Intent intent, String contentText) {
        // Uses the fixed tag "kim" and id 1, so each call replaces the previous notification and
        // cancelKimNotification removes it.
        postNotification("kim", 1, iconRes, tipsUri, ticker, intent, contentText);
    }

    /**
     * 取消通知
     *
     * @Title: cancelKimNotification
     */
    public void cancelKimNotification() {
        cancelNotification("kim", 1);
    }

}
