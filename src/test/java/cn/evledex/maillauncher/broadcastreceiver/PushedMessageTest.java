/*
 * Drives the app's push handling end to end under Robolectric. Each test feeds a message in,
 * either through the push SDK's broadcast helper or as a hand-built broadcast, lets the main
 * looper run, and then checks what the app left behind. The shared AppHarness supplies the
 * application, the account constants and the tracking of started activities, and it is closed
 * after every test. Results are read from the shadow notification manager by tag and id, from
 * preferences, and from the services and activities the app started.
 */
package cn.evledex.maillauncher.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.evledex.maillauncher.AppHarness;
import cn.evledex.maillauncher.account.CookieStore;
import cn.evledex.maillauncher.activity.MainActivity;
import cn.evledex.maillauncher.helper.AccountPrefs;
import cn.evledex.maillauncher.helper.PrefsUtils;
import cn.evledex.maillauncher.webview.WebViewActivity;
import cn.evledex.pns.sdk.service2.PushHelper;
import cn.evledex.pns.sdk.util.PushAction;
import cn.evledex.pns.service.PushService;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A message the push SDK rebroadcasts reaches the app's receiver through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class PushedMessageTest {
    private AppHarness harness;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        harness = new AppHarness();
        notifications = (NotificationManager) harness.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        harness.close();
    }

    /**
     * The topic is URL-encoded before it goes to broadcastMessage. idle() then runs the queued
     * broadcast, so the receiver has already acted when push returns; without it the assertions
     * would see nothing.
     */
    private void push(String topic, String message) throws Exception {
        new PushHelper(harness.app).broadcastMessage(harness.app, message, URLEncoder.encode(topic, "UTF-8"),
                AppHarness.UIN, "v1");
        AppHarness.idle();
    }

    @Test
    public void newMailBecomesANotificationThatOpensItsMail() throws Exception {
        // Sender and message id come from the XML body: the sender reappears in the ticker text,
        // and m42 appears in the final read-mail URL.
        push("周报", "<mail><mailMsgId>m42</mailMsgId><mailFrom>李四</mailFrom></mail>");

        Notification note = shadowOf(notifications).getNotification("kim", 1);
        assertNotNull(note);
        assertEquals("李四发来一封邮件", note.tickerText.toString());
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("cfn", false));

        // The stored account lets the launch from the notification pass through the login screen
        // and go on to the mail page.
        AccountPrefs.saveAccount(AppHarness.ALIAS, AppHarness.PASSWORD);
        Robolectric.buildActivity(WebViewActivity.class, open).setup();
        Intent login = harness.awaitStartedActivity();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, login).setup();
        assertTrue(harness.awaitStartedActivity().getStringExtra("url").contains("&mid=m42&id=readmail"));
    }

    @Test
    public void launcherExitLogsOutAndUnbindsPush() throws Exception {
        // Account, login uin and user number are stored first, so the exit topic has a session to
        // log out of and a uid to unbind.
        AccountPrefs.saveAccount(AppHarness.ALIAS, AppHarness.PASSWORD);
        CookieStore.setLoginUin(AppHarness.ALIAS, AppHarness.UIN);
        CookieStore.setLoginUserNumber(AppHarness.ALIAS, AppHarness.MOBILE);

        push("桌面启动器退出", "");

        // The "1" saved under the alias-based key is how the logout shows up in preferences.
        assertEquals("1", PrefsUtils.getString2("lsc", "e_" + AppHarness.ALIAS, null));
        Intent unbind = shadowOf(harness.app).getNextStartedService();
        assertEquals(PushService.class.getName(), unbind.getComponent().getClassName());
        assertEquals("unbind", unbind.getStringExtra("action"));
        assertEquals(AppHarness.UIN, unbind.getStringExtra("uid"));
    }

    @Test
    public void clearFlagCancelsTheNotification() throws Exception {
        push("周报", "<mail><mailMsgId>m42</mailMsgId><mailFrom>李四</mailFrom></mail>");
        // Built by hand instead of through push() so that the "is.clear" extra can be set. The
        // broadcast is limited to the app's package, and the package name is also added as its
        // category.
        Intent clear = new Intent(PushAction.MESSAGE_RECEIVED).setPackage(harness.app.getPackageName())
                .addCategory(harness.app.getPackageName())
                .putExtra(PushAction.EXTRA_TOPIC, "clear").putExtra("is.clear", "clear");
        harness.app.sendBroadcast(clear);
        AppHarness.idle();

        assertNull(shadowOf(notifications).getNotification("kim", 1));
    }
}
