/*
 * Exercises WebViewActivity and the pieces around it through Robolectric: page loading and client
 * setup, titles, back navigation, launches from notifications, file picking, the throttled unread
 * check, update offers, QR scanning and attachment downloads. Each test opens the activity with a
 * URL extra through open(). It then drives the activity through its views, its WebView's shadow
 * clients or direct calls, and asserts on views, started intents, toasts, dialogs, notifications
 * or queued downloads. Some results arrive only after background work, so several tests poll with
 * short sleeps and looper idling and give up after about five seconds. setUp resets static and
 * saved state that would otherwise carry between tests.
 */
package cn.evledex.maillauncher.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.evledex.maillauncher.AppHarness;
import cn.evledex.maillauncher.account.CookieStore;
import cn.evledex.maillauncher.account.QueryTimeChecker;
import cn.evledex.maillauncher.activity.MainActivity;
import cn.evledex.maillauncher.helper.AccountPrefs;
import cn.evledex.maillauncher.helper.CommonDialog;
import cn.evledex.maillauncher.helper.PrefsUtils;
import cn.evledex.maillauncher.request.AppJsDispatchEntity;

import com.google.zxing.CaptureActivity;

import java.time.Duration;

import mail139.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MailPageTest {
    /**
     * MAIN is the mail welcome page that the back-button and scan-guide tests treat as the main
     * page. INBOX is the URL that a relaunch from a notification reloads.
     */
    static final String MAIN = "http://html5.mail.mailhost.example/html/welcome.html?sid=s1&clientId=10239";
    static final String INBOX = "http://html5.mail.mailhost.example/html/mailList.html?sid=s1";

    private AppHarness harness;

    @Before
    public void setUp() throws Exception {
        harness = new AppHarness();
        // A just-saved query time keeps the unread check from firing when tests open a page; the
        // unread test shows that a query time four minutes old is still too recent.
        QueryTimeChecker.saveQueryTime(System.currentTimeMillis());
        // The flag is static, so a value left by the download test would otherwise carry into
        // later tests.
        AppJsDispatchEntity.isGetConfirmInfo = false;
    }

    @After
    public void tearDown() {
        harness.close();
    }

    /**
     * setup() runs the activity through create, start and resume, so its WebView has been given
     * the URL and its clients when the controller returns.
     */
    private ActivityController<WebViewActivity> open(String url) {
        Intent intent = new Intent(harness.app, WebViewActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    /**
     * The WebView's shadow records the URLs loaded, the history, and the clients and JavaScript
     * interfaces attached to it.
     */
    private static ShadowWebView page(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.mail_webview));
    }

    @Test
    public void mailPageLoadsWithItsClientsAndTheScanGuideShowsUntilDismissed() {
        WebViewActivity activity = open(MAIN).get();
        ShadowWebView web = page(activity);
        assertEquals(MAIN, web.getLastLoadedUrl());
        assertTrue(web.getWebViewClient() instanceof MailWebViewClient);
        assertTrue(web.getWebChromeClient() instanceof MailWebChromeClient);
        // The title bar is hidden on the mail page, while the register and forgot-password pages
        // show it.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_title).getVisibility());
        WebSettings settings = ((WebView) activity.findViewById(R.id.mail_webview)).getSettings();
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());

        WebView view = activity.findViewById(R.id.mail_webview);
        // The shadow does not run the client's callbacks, so the finished load is signalled by
        // hand; that is what reveals the scan button and the first-time guide.
        web.getWebViewClient().onPageFinished(view, MAIN);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_scan).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_scan_guide).getVisibility());
        activity.findViewById(R.id.img_guide_know).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_scan_guide).getVisibility());
        // Dismissing the guide is saved, so the second page below finishes loading without showing
        // it.
        assertTrue(AccountPrefs.isSeeScanGuide());

        WebViewActivity again = open(MAIN).get();
        page(again).getWebViewClient().onPageFinished(again.findViewById(R.id.mail_webview), MAIN);
        assertEquals(View.GONE, again.findViewById(R.id.rl_scan_guide).getVisibility());
    }

    @Test
    public void registerAndForgotPasswordPagesGetTitles() {
        // The optype parameter picks the title: 2 gives the register title and 10 gives the
        // forgot-password title.
        WebViewActivity register = open("http://mail.service.example/s?func=umc:rdirectTo&optype=2&_fv=66").get();
        assertEquals(View.VISIBLE, register.findViewById(R.id.rl_title).getVisibility());
        assertEquals(register.getString(R.string.title_register),
                ((TextView) register.findViewById(R.id.title_name)).getText().toString());
        WebViewActivity forgot = open("http://mail.service.example/s?func=umc:rdirectTo&optype=10&_fv=66").get();
        assertEquals(forgot.getString(R.string.title_forget_password),
                ((TextView) forgot.findViewById(R.id.title_name)).getText().toString());

        // The back text in the title bar closes the activity.
        forgot.findViewById(R.id.txt_back).performClick();
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void backGoesBackExitsOnMailPagesOrCloses() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        WebViewActivity reading = open(MAIN).get();
        // Each history is built by pushing entries, and the last one is the current page. Here a
        // read-mail page sits on top of MAIN, so back returns to MAIN instead of closing.
        page(reading).pushEntryToHistory(MAIN);
        page(reading).pushEntryToHistory("http://html5.mail.mailhost.example/html/readmail.html?mid=1");
        reading.onBackPressed();
        assertFalse(reading.isFinishing());
        assertEquals(MAIN, ((WebView) reading.findViewById(R.id.mail_webview)).getUrl());

        WebViewActivity main = open(MAIN).get();
        page(main).pushEntryToHistory(INBOX);
        page(main).pushEntryToHistory(MAIN);
        // With MAIN on top, one press keeps the activity open and a second press finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Exiting from the main page also finishes the earlier instance, not just the one that got
        // the presses.
        assertTrue(reading.isFinishing());

        // A non-mail page with no history closes on its first back press.
        WebViewActivity other = open("http://mail.service.example/s?func=umc:rdirectTo&optype=2&_fv=66").get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void notificationLaunchGoesThroughLoginScreenAndMailtoIsHandedOn() {
        // The cfn extra marks a launch from a notification: the activity forwards it to the login
        // screen and finishes at once instead of showing the page.
        Intent cfn = new Intent(harness.app, WebViewActivity.class).putExtra("cfn", true).putExtra("url", MAIN);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, cfn).setup().get();
        Intent login = shadowOf(harness.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("cfn", false));
        assertTrue(activity.isFinishing());

        WebViewActivity page = open(MAIN).get();
        WebView view = page.findViewById(R.id.mail_webview);
        // Returning true means the WebView does not load the mailto link itself; the activity
        // hands it to the system as an ACTION_VIEW intent with the link as its data.
        assertTrue(page(page).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:lisi@example.org"));
        Intent mailto = shadowOf(harness.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mailto.getAction());
        assertEquals("mailto:lisi@example.org", mailto.getDataString());
    }

    @Test
    public void relaunchFromNotificationReloadsTheInbox() {
        // The stored mail URL is what a cfn relaunch loads, not the URL the activity was opened
        // with.
        AccountPrefs.setMailUrl(INBOX);
        ActivityController<WebViewActivity> controller = open(MAIN);
        controller.newIntent(new Intent().putExtra("cfn", true));
        assertEquals(INBOX, page(controller.get()).getLastLoadedUrl());
    }

    @Test
    public void pickedFileReachesThePage() {
        WebViewActivity activity = open(MAIN).get();
        // A one-slot array lets the lambda hand back the Uri[] that the page callback receives.
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> pageCallback = value -> picked[0] = value;
        page(activity).getWebChromeClient().onShowFileChooser(activity.findViewById(R.id.mail_webview), pageCallback, null);
        // The chooser is started for a result with FILECHOOSER_RESULTCODE, the code that
        // onActivityResult matches later.
        assertEquals(WebViewActivity.FILECHOOSER_RESULTCODE,
                shadowOf(activity).getNextStartedActivityForResult().requestCode);

        Uri file = Uri.parse("file:///sdcard/report.doc");
        // One picked file arrives as the intent's data and reaches the page callback as a
        // one-element array.
        activity.onActivityResult(WebViewActivity.FILECHOOSER_RESULTCODE, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);

        // No assertion follows: a result with another request code, and a cancelled chooser with
        // null data, only need to return without throwing.
        activity.onActivityResult(WebViewActivity.FILECHOOSER_RESULTCODE + 1, Activity.RESULT_OK, null);
        activity.onActivityResult(WebViewActivity.FILECHOOSER_RESULTCODE, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void unreadMailIsCheckedAtMostEveryFiveMinutes() throws Exception {
        harness.login();
        harness.mail.deliver(AppHarness.UIN);
        NotificationManager notifications = (NotificationManager) harness.app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Four minutes since the last query is too recent, so no new-mail notification appears
        // after a short wait and idling.
        QueryTimeChecker.saveQueryTime(System.currentTimeMillis() - 4 * 60 * 1000);
        open(MAIN);
        Thread.sleep(500);
        AppHarness.idle();
        assertNull(shadowOf(notifications).getNotification("kim", 1));

        // Six minutes is old enough. The loop polls up to 100 times at 50 ms for the notification
        // built from the one delivered mail.
        QueryTimeChecker.saveQueryTime(System.currentTimeMillis() - 6 * 60 * 1000);
        open(MAIN);
        for (int i = 0; i < 100 && shadowOf(notifications).getNotification("kim", 1) == null; i++) {
            Thread.sleep(50);
            AppHarness.idle();
        }
        assertEquals("收到1封新邮件", shadowOf(notifications).getNotification("kim", 1).extras
                .getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        // The check also stores a fresh query time, so the saved value is less than a minute old.
        assertTrue(System.currentTimeMillis() - PrefsUtils.getLong2("unreadQueryConfig", "qt", 0L) < 60_000);
    }

    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        // The fake mail server reports version 2.0. The activity treats it as newer and answers
        // with an update dialog once its background check returns.
        harness.mail.latestVersion = "2.0";
        WebViewActivity activity = open(MAIN).get();
        Dialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            AppHarness.idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertEquals("发现新版本，是否立即更新？", ((TextView) dialog.findViewById(R.id.cx_text_msg)).getText().toString());

        // Confirming queues a DownloadManager request for the activity's apk_url.
        dialog.findViewById(R.id.cx_btn_ok).performClick();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        android.database.Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals(activity.apk_url, queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void twoButtonDialogShows() {
        WebViewActivity activity = open(MAIN).get();
        // The second constructor argument is false; the test checks only that a dialog with a
        // message and an OK button shows.
        Dialog dialog = new CommonDialog(activity, false).setMessage("m").setOkButton("确定", null).show();
        assertTrue(dialog.isShowing());
    }

    /**
     * Builds the scanner around the given intent and returns the text of the first view in its
     * content area, where the scan result appears.
     */
    private static String scannerShows(Intent scan) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        return ((TextView) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void scanButtonAuthenticatesThenOpensTheScanner() throws Exception {
        harness.login();
        WebViewActivity activity = open(MAIN).get();
        activity.findViewById(R.id.btn_scan).performClick();
        Intent scanner = harness.awaitStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // Pressing scan fetches an artifact into CookieStore before the scanner opens.
        assertFalse(CookieStore.getArtifact().isEmpty());

        // A mail login QR text is accepted and answered with the confirm-on-computer message.
        Intent mailCode = new Intent(harness.app, CaptureActivity.class)
                .putExtra(CaptureActivity.EXTRA_SCAN_TEXT, "http://mail.service.example/qr?mail139.launcher&uuid=u-77&from=pc");
        assertEquals("扫描成功，请在电脑上确认登录", scannerShows(mailCode));
        // No log line under this tag may contain the stored artifact.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DealScanResult")) {
            assertFalse(item.msg, item.msg.contains(CookieStore.getArtifact()));
        }
        // Any other text is rejected as not being a mail login QR code.
        Intent other = new Intent(harness.app, CaptureActivity.class).putExtra(CaptureActivity.EXTRA_SCAN_TEXT, "hello");
        assertEquals("不是邮箱登录二维码", scannerShows(other));
    }

    @Test
    public void scanIsRefusedWithoutNetworkOrSession() throws Exception {
        // Without login() there is no session, so the background request fails and ends in an
        // error toast, which is polled for as above.
        WebViewActivity activity = open(MAIN).get();
        activity.findViewById(R.id.btn_scan).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            AppHarness.idle();
        }
        assertEquals("未知系统异常", ShadowToast.getTextOfLatestToast());

        // With the network off the refusal is immediate, so no polling is needed.
        harness.networkOff();
        activity.findViewById(R.id.btn_scan).performClick();
        assertEquals(activity.getString(R.string.msg_net_invaliable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmedAttachmentIsDownloadedWithTheLoginCookie() {
        WebViewActivity activity = open(MAIN).get();
        // The cookie set here is what the download request later carries as its cookie header.
        AppJsDispatchEntity.cookie = "Os_SSo_Sid=s1";
        // Until the page confirms through the mailLauncher interface, a download start queues
        // nothing.
        activity.new MyWebViewDownLoadListener().onDownloadStart(
                "http://html5.mail.mailhost.example/s?func=attach:download&mid=1", "ua", "", "application/msword", 10);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        ((MailWebViewClient) page(activity).getJavascriptInterface("mailLauncher")).confirmDownload("周报 v2.doc");
        // After confirmDownload supplies a file name, the same start is queued.
        activity.new MyWebViewDownLoadListener().onDownloadStart(
                "http://html5.mail.mailhost.example/s?func=attach:download&mid=1", "ua", "", "application/msword", 10);
        // The request is titled with the confirmed name and carries the stored cookie, and the
        // confirm flag is cleared once it is queued.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(activity.downloadId));
        assertEquals("周报 v2.doc", request.getTitle().toString());
        assertEquals("cookie", request.getRequestHeaders().get(0).first);
        assertEquals("Os_SSo_Sid=s1", request.getRequestHeaders().get(0).second);
        assertFalse(AppJsDispatchEntity.isGetConfirmInfo);

        // The completion broadcast carries the id the activity saved in downloadId. idle()
        // delivers it, and the activity answers with a toast.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, activity.downloadId));
        AppHarness.idle();
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void attachmentIsNamedFromItsNameParameter() {
        WebViewActivity activity = open(MAIN).get();
        // The name query parameter becomes the download title.
        activity.download("http://html5.mail.mailhost.example/s?func=attach:download&mid=1&name=rename-list.txt");
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("rename-list.txt", shadowOf(shadowOf(downloads).getRequest(activity.downloadId)).getTitle().toString());
    }
}
