package cn.evledex.automail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.evledex.automail.login.LoginManager;
import cn.evledex.automail.service.AutoFillService;
import cn.evledex.automail.settings.AutoFillSettingsHelper;
import cn.evledex.automail.settings.ConfigStore;
import cn.evledex.automail.ui.activity.AlertActivity;
import cn.evledex.automail.ui.activity.NativeMailActivationGuide;
import cn.evledex.automail.ui.floatingwindow.FloatWindowService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import standin.AccountServer;
import standin.HttpStandins;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    static final String IMSI = "460001234567890";
    static final String MOBILE = "13800138000";

    private Application app;
    private AccountServer server;
    private HttpStandins servers;
    private final AutoFillSettingsHelper settings = AutoFillSettingsHelper.getInstance();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulls the static instance so that a MailActivator left over from an earlier test is not
        // reused.
        ReflectionHelpers.setStaticField(MailActivator.class, "instance", null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // Registers a system-flagged app that answers a SENDTO mailto: intent, so package-manager
        // queries for a mail client find one.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.android.email";
        mailApp.activityInfo.name = "com.android.email.Compose";
        mailApp.activityInfo.applicationInfo = new ApplicationInfo();
        mailApp.activityInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        server = new AccountServer().subscriber(IMSI, MOBILE);
        servers = new HttpStandins().route(AccountServer.HOST, server);
    }

    @After
    public void tearDown() {
        servers.close();
    }

    private void sim(String imsi) {
        // A null IMSI leaves the phone with no subscriber ID, as when no SIM is inserted.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
    }

    private void broadcast(String action) {
        // sendBroadcast only queues delivery on the main looper; idling the looper runs the
        // receivers before this method returns.
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 times, 50 ms apart, which is about 15 s. Each round idles the main
        // looper so that callbacks posted by background work can run. The closing assert fails the
        // test on timeout.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private Intent awaitStarted(Class<?> activity) throws InterruptedException {
        // getNextStartedActivity removes each intent it returns. Every intent seen is therefore
        // kept here, so the search also covers activities started before the target.
        List<Intent> seen = new ArrayList<>();
        await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                seen.add(next);
            }
            return seen.stream().anyMatch(i -> activity.getName().equals(i.getComponent().getClassName()));
        });
        return seen.stream().filter(i -> activity.getName().equals(i.getComponent().getClassName())).findFirst().get();
    }

    @Test
    public void bootWithNewSimLogsInSavesAccountAndPrompts() throws Exception {
        sim(IMSI);
        broadcast(Intent.ACTION_BOOT_COMPLETED);

        // With a new SIM at boot, the flow logs in, saves the IMSI and the account, and opens
        // AlertActivity; event 4 must then reach the server.
        awaitStarted(AlertActivity.class);
        await(() -> server.events.contains(4));
        assertEquals(IMSI, settings.getSavedImsi(app));
        assertEquals(MOBILE, LoginManager.getInstance().getMobileNum(app));
        assertNotNull(LoginManager.getInstance().getDecryptedPassword(app));
        // The saved address must be MOBILE, then @, then a domain containing at least one dot.
        assertTrue(LoginManager.getInstance().getEmailAddress(app).matches(MOBILE + "@[\\w-]+(\\.[\\w-]+)+"));
        await(() -> {
            // peekNextStartedService leaves the intent in the queue, so polling does not lose it;
            // the flow must end with AutoFillService started.
            Intent service = shadowOf(app).peekNextStartedService();
            return service != null && AutoFillService.class.getName().equals(service.getComponent().getClassName());
        });
    }

    @Test
    public void sameSimWithAccountDoesNotLogInAgain() throws Exception {
        sim(IMSI);
        // The saved IMSI matches the SIM and account info already exists, so boot must not log in
        // again: there are zero key token requests and the number stays MOBILE.
        settings.saveNewImsi(app, IMSI);
        settings.saveAccountInfo(app, MOBILE, "x", "y");
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        await(() -> shadowOf(app).peekNextStartedService() != null);

        assertEquals(0, server.keyTokenRequests);
        assertEquals(MOBILE, LoginManager.getInstance().getMobileNum(app));
    }

    @Test
    public void agreedAccountIsActivatedWithoutPrompt() throws Exception {
        sim(IMSI);
        settings.saveNewImsi(app, IMSI);
        server.agree(MOBILE);
        broadcast(Intent.ACTION_BOOT_COMPLETED);

        await(() -> !LoginManager.getInstance().isMobileNumEmpty(app));
        // This pause gives a late prompt time to appear before the test checks that none was
        // started.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(server.events.contains(1));
    }

    @Test
    public void simMissingAtBootIsHandledAtTheNextSimEvent() throws Exception {
        // Boot runs with the IMSI saved but no SIM present. The SIM_STATE_CHANGED that follows,
        // with the SIM now in, must bring up AlertActivity and report event 1.
        settings.saveNewImsi(app, IMSI);
        sim(null);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        sim(IMSI);
        broadcast("android.intent.action.SIM_STATE_CHANGED");

        awaitStarted(AlertActivity.class);
        await(() -> server.events.contains(1));
    }

    @Test
    public void foreignSimNeverStartsTheLogin() throws Exception {
        sim("310260000000000");
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        await(() -> shadowOf(app).peekNextStartedService() != null);

        assertEquals(0, server.keyTokenRequests);
        assertEquals("310260000000000", settings.getSavedImsi(app));
    }

    @Test
    public void sourceId24IgnoresBootAndSimEvents() throws Exception {
        sim(IMSI);
        // Puts UMC_SOURCE_ID 24 into the package's meta-data. With it set, neither broadcast may
        // save the IMSI or request a key token.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("UMC_SOURCE_ID", 24);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        broadcast("android.intent.action.SIM_STATE_CHANGED");
        Thread.sleep(300);

        assertEquals("", settings.getSavedImsi(app));
        assertEquals(0, server.keyTokenRequests);
    }

    @Test
    public void busyKeyTokenIsRetriedUpToThreeTimes() throws Exception {
        sim(IMSI);
        List<String> finished = new ArrayList<>();
        server.failingKeyTokens = 2;
        LoginManager.getInstance().login(app, (cn.evledex.automail.http.callback.LoginListener)
                (success, code, desc) -> finished.add(success + ":" + code));
        await(() -> !finished.isEmpty());
        assertEquals("true:000", finished.get(0));
        assertEquals(3, server.keyTokenRequests);

        server.failingKeyTokens = 10;
        server.keyTokenRequests = 0;
        finished.clear();
        LoginManager.getInstance().login(app, (cn.evledex.automail.http.callback.LoginListener)
                (success, code, desc) -> finished.add(success + ":" + code));
        await(() -> !finished.isEmpty());
        assertEquals("false:212", finished.get(0));
        assertEquals(4, server.keyTokenRequests);
    }

    @Test
    public void code210ClearsTheAccount() {
        settings.saveAccountInfo(app, MOBILE, "x", "y");
        // Code "210" in the config result must clear the saved account, which shows as isEnabled
        // turning false.
        new ConfigCallback(MailActivator.getInstance(), app, 1).onConfigResult(false, "210", "账号无效", false, false);
        assertFalse(settings.isEnabled(app));
    }

    @Test
    public void failedLoginAsksForNoLoginRecord() throws Exception {
        sim("460009999999999");
        List<String> records = new ArrayList<>();
        LoginManager.getInstance().login(app, (cn.evledex.automail.http.callback.LoginRecordCallback)
                (success, code, message, silentMode, agreementSign) -> records.add(code));
        await(() -> server.keyTokenRequests > 0);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(records.isEmpty());
    }

    @Test
    public void recheckPostsTheNotificationThatOpensTheGuide() throws Exception {
        sim(IMSI);
        settings.saveNewImsi(app, IMSI);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A login check with a matching saved IMSI posts notification 200. Tapping it opens
        // NativeMailActivationGuide, clearing it sends NOTIFICATION_CLEAR, and event 2 must
        // follow.
        MailActivator.getInstance().onLoginCheck(app);

        await(() -> shadowOf(notifications).getNotification(200) != null);
        Notification note = shadowOf(notifications).getNotification(200);
        assertEquals(NativeMailActivationGuide.class.getName(),
                shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("auto_fill.intent.action.NOTIFICATION_CLEAR", shadowOf(note.deleteIntent).getSavedIntent().getAction());
        await(() -> server.events.contains(2));

        // NO_REMIND cancels notification 200, reports event 12 and turns off future notifications.
        broadcast("auto_fill.intent.action.NOTIFICATION_NO_REMIND");
        assertNull(shadowOf(notifications).getNotification(200));
        await(() -> server.events.contains(12));
        assertFalse(settings.shouldShowNotify(app));
    }

    @Test
    public void clearedNotificationIsReportedAndNotShownAgain() throws Exception {
        // Clearing the notification reports event 8 and sets shouldShowNotify to false, so a later
        // showNotification posts nothing.
        broadcast("auto_fill.intent.action.NOTIFICATION_CLEAR");
        await(() -> server.events.contains(8));
        assertFalse(settings.shouldShowNotify(app));

        MailActivator.getInstance().showNotification(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(200));
    }

    @Test
    public void simChangeResetsTheAccountAndRequestsConfig() throws Exception {
        sim(IMSI);
        // The saved IMSI differs from the SIM. checkSimChange disables the account and saves the
        // new IMSI before it returns. The config request that follows, with configSwitch false,
        // then turns boot activation off.
        settings.saveNewImsi(app, "460000000000001");
        settings.saveAccountInfo(app, MOBILE, "x", "y");
        server.config.put("configSwitch", false);

        MailActivator.getInstance().checkSimChange(app);

        assertFalse(settings.isEnabled(app));
        assertEquals(IMSI, settings.getSavedImsi(app));
        await(() -> !ConfigStore.getInstance().getConfig(app).isBootActivateEnabled());
    }

    @Test
    public void ringingAfterIdleClosesTheFloatWindow() {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // The sequence IDLE then RINGING is what stops FloatWindowService.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(FloatWindowService.class.getName(), stopped.getComponent().getClassName());
        // Android hands each broadcast to a new receiver object.
        new NativeMailActivationReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // RINGING seen again, with no IDLE in between, stops nothing more.
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void loginRecordAndReportsReachTheServer() throws Exception {
        sim(IMSI);
        LoginManager.getInstance().loginDefault(app);
        await(() -> !LoginManager.getInstance().isMobileNumEmpty(app));
        assertNotNull(LoginManager.getInstance().getPassword(app));

        List<String> records = new ArrayList<>();
        LoginManager.getInstance().requestLoginRecord(app,
                (success, code, message, silentMode, agreementSign) -> records.add(success + ":" + agreementSign));
        await(() -> !records.isEmpty());
        assertEquals("true:false", records.get(0));

        LoginManager.getInstance().reportEventWithData(app, 1, "brand: test");
        LoginManager.getInstance().reportEvent(app, 13);
        await(() -> server.events.contains(13));
        assertTrue(server.events.contains(1));
    }
}
