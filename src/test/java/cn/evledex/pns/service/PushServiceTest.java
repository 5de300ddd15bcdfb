/*
 * Runs PushService end to end against a local PushServer whose address is stored in pdns.lock.
 * Robolectric does not run started services by itself, so deliverServiceIntents takes the intents
 * the SDK started and feeds them to one PushService built through a ServiceController. The server
 * records what it got as strings such as "auth", "bind:uid1" or "ack:m1", and awaitReceived polls
 * that list while the service talks to the server. Lock files, the SilentPeriod singleton and the
 * scheduled alarms hold the state the tests inspect.
 */
package cn.evledex.pns.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.evledex.pns.sdk.PushManager;
import cn.evledex.pns.sdk.service2.LockFile;
import cn.evledex.pns.sdk.service2.PushCommands;
import cn.evledex.pns.sdk.service2.SilentPeriod;
import cn.evledex.pns.sdk.util.PushAction;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private Application app;
    private PushServer server;
    private ServiceController<PushService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Removes the stored uid, device id, silent window and server address so nothing carries
        // over from an earlier test, then reloads SilentPeriod from the emptied storage.
        for (String name : new String[] {"puid", "deviceid", "slienttime", "pdns"}) {
            new LockFile(app, "/files/" + name + ".lock").delete();
        }
        SilentPeriod.getInstance().loadFromStorage(app);
        server = new PushServer();
        // Points the service at the local server before any test starts it.
        new LockFile(app, "/files/pdns.lock").writeText(server.address());
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        server.close();
    }

    /** Hands every intent the app sent to PushService on to it, as the system would. */
    private void deliverServiceIntents() {
        // Idle first so work the SDK posted to the main looper has started its services before the
        // queue is drained.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!PushService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                // Intents for other services are skipped; PushService is created once and reused,
                // so later intents reach the same instance, each with startId 1.
                service = Robolectric.buildService(PushService.class).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    private static void awaitReceived(PushServer server, String what) throws InterruptedException {
        // Polls for up to 15 seconds, 150 times 100 ms.
        for (int i = 0; i < 150 && !server.received.contains(what); i++) {
            Thread.sleep(100);
        }
        assertTrue("server never got " + what + ", got " + server.received, server.received.contains(what));
    }

    private void bind(String uid) throws InterruptedException {
        PushManager.getInstance().bindUid(app, uid, "13800000000");
        deliverServiceIntents();
        awaitReceived(server, "bind:" + uid);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void bindUidStartsServiceAuthenticatesAndBinds() throws Exception {
        bind("uid1");

        assertTrue(ServiceState.getInstance().isRunning());
        // "auth" must come first: a new connection authenticates before it binds.
        assertEquals("auth", server.received.get(0));
        assertEquals("dev100000", new LockFile(app, "/files/deviceid.lock").readText());
        assertEquals("uid1", new LockFile(app, "/files/puid.lock").readText());
        assertFalse(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void unBindUidSendsUnbind() throws Exception {
        bind("uid1");

        PushManager.getInstance().unBindUid(app, "uid1", "sign");
        deliverServiceIntents();

        awaitReceived(server, "unbind:uid1");
    }

    @Test
    public void pushedMessageIsAcknowledgedAndRebroadcast() throws Exception {
        bind("uid1");

        assertEquals(1, server.push("uid1", "m1", "mail", "<xml>hello</xml>"));
        awaitReceived(server, "ack:m1");
        Intent broadcast = null;
        // The broadcast may come after the ack, so the main looper is idled and the list rescanned
        // for up to about five seconds.
        for (int i = 0; i < 50 && broadcast == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (PushAction.MESSAGE_RECEIVED.equals(sent.getAction())) {
                    broadcast = sent;
                }
            }
            Thread.sleep(100);
        }
        assertEquals("<xml>hello</xml>", broadcast.getStringExtra(PushAction.EXTRA_MESSAGE));
        assertEquals("mail", broadcast.getStringExtra(PushAction.EXTRA_TOPIC));
        assertEquals("uid1", broadcast.getStringExtra(PushAction.EXTRA_UID));
        assertEquals(app.getPackageName(), broadcast.getPackage());
    }

    @Test
    public void reconnectingDeviceBindsItsUidAgain() throws Exception {
        bind("uid1");
        // Cleared so that received.get(0) below refers to the new connection.
        server.received.clear();

        // Switching the server address, here to the same one, makes the service connect again; it
        // must authenticate and rebind uid1 with no further bindUid call.
        PushCommands.sendChangeDns(app, server.address());
        deliverServiceIntents();

        awaitReceived(server, "bind:uid1");
        assertEquals("auth", server.received.get(0));
    }

    @Test
    public void heartbeatAlarmReachesServerOutsideSilentWindow() throws Exception {
        bind("uid1");

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // Fires the alarm's PendingIntent directly; the service start it causes is then delivered
        // by hand.
        scheduled.get(0).operation.send();
        deliverServiceIntents();

        awaitReceived(server, "heartbeat");
    }

    @Test
    public void silentWindowSuppressesAlarmsAndReceivers() throws Exception {
        bind("uid1");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // A window opening at the current hour, so isActive is expected to be true right now.
        new LockFile(app, "/files/slienttime.lock").writeTimeWindow(hour, 1);
        SilentPeriod.getInstance().applyFromStorage(app);
        assertTrue(SilentPeriod.getInstance().isActive(app));
        // Cleared so that only starts caused by the receivers below are seen.
        shadowOf(app).clearStartedServices();

        new AlarmReceiver().onReceive(app, new Intent(PushAction.PNS_HEARTBEAT));
        new PushReceiver().onReceive(app, new Intent(PushAction.USER_PRESENT));
        // During the window neither the heartbeat alarm nor a user-present event starts the
        // service.
        assertEquals(null, shadowOf(app).getNextStartedService());

        new AlarmReceiver().onReceive(app, new Intent(PushAction.PNS_SLIENT_START));
        Intent stop = shadowOf(app).getNextStartedService();
        // The window-start alarm still starts the service, with the extra action "slient_start".
        assertEquals("slient_start", stop.getStringExtra("action"));
    }

    @Test
    public void windowOverMidnightIsStillSilentTheMorningAfter() {
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks a whole-hour zone where local time is now 02:xx; adding 36 keeps the sum positive
        // before the modulo, giving offsets from -12 to +11. With utcHour 20: (2 - 20 + 36) % 24 -
        // 12 = 6, so GMT+06:00 and local hour 2.
        int offset = (2 - utcHour + 36) % 24 - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        try {
            // A 22 to 8 window crosses midnight and must count as active at 02:xx.
            new LockFile(app, "/files/slienttime.lock").writeTimeWindow(22, 8);
            SilentPeriod.getInstance().applyFromStorage(app);
            assertTrue(SilentPeriod.getInstance().isActive(app));
        } finally {
            // The default zone is JVM-wide, so it is put back even when the assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void deviceWithoutPhoneStateAccessStillAuthenticates() throws Exception {
        // Only the telephony shadow's phone-state check is turned off; the grant from setUp stays.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        bind("uid1");

        assertEquals("auth", server.received.get(0));
    }

    @Test
    public void packageAddedStartsStoppedService() {
        new PushReceiver().onReceive(app, new Intent(PushAction.PACKAGE_ADDED));

        Intent start = shadowOf(app).getNextStartedService();
        // PACKAGE_ADDED starts the service with the register action although nothing was running.
        assertEquals(PushAction.PNS_REGISTER, start.getAction());
    }

    @Test
    public void alarmWhileServiceStoppedCancelsKeepAlive() {
        PushCommands.startKeepAlive(app);
        assertFalse(alarms().getScheduledAlarms().isEmpty());

        new AlarmReceiver().onReceive(app, new Intent(PushAction.PNS_HEARTBEAT));

        // A heartbeat that arrives while no service runs cancels the keep-alive alarm instead of
        // starting the service.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
