package cn.evledex.maillauncher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.widget.TextView;

import cn.evledex.maillauncher.account.LoginRequest;
import cn.evledex.maillauncher.callback.AuthCallback;
import cn.evledex.maillauncher.helper.NotificationHelper;
import cn.evledex.maillauncher.helper.PrefsUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mail139.launcher.R;
import mail139.umcsdk.core.PhoneInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.AuthServer;
import standin.HttpStandins;
import standin.MailServer;

/** The stand-in servers and what a test of the app's screens waits for. */
public class AppHarness {
    /**
     * ALIAS, MOBILE, PASSWORD and UIN form the single MailServer account; IMSI is AuthServer's
     * subscriber for MOBILE.
     */
    public static final String ALIAS = "zhangsan01";
    public static final String MOBILE = "13800138000";
    public static final String PASSWORD = "Mail_2024x";
    public static final String UIN = "100200300";
    public static final String IMSI = "460001234567890";

    public final Application app = RuntimeEnvironment.getApplication();
    public final AuthServer auth = new AuthServer().subscriber(IMSI, MOBILE);
    public final MailServer mail = new MailServer(auth).account(ALIAS, MOBILE, PASSWORD, UIN);
    public final HttpStandins servers;

    public AppHarness() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        for (String prefs : new String[] {"config_account", "config_account2", "cookieConfig", "unreadQueryConfig", "lsc"}) {
            PrefsUtils.clearPrefs(prefs, 0);
        }
        // Drops the Context that NotificationHelper holds and the cached PhoneInfo, so nothing
        // cached by an earlier test carries into this one.
        ReflectionHelpers.setField(NotificationHelper.getInstance(), "context", null);
        ReflectionHelpers.setStaticField(PhoneInfo.class, "instance", null);
        servers = new HttpStandins().route(AuthServer.HOST, auth);
        mail.routeOn(servers);
    }

    /** Puts a SIM with this IMSI into the phone. */
    public void insertSim(String imsi) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
    }

    public void networkOff() {
        // A null active network makes the app see no connection at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Logs the test account in with the mail server, as the login screen does, and waits for it. */
    public void login() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        LoginRequest.create(new AuthCallback() {
            @Override
            public void onSuccess(String result) {
                done.countDown();
            }

            @Override
            public void onError(String code, String msg) {
                // An error never counts down the latch, so the 20 s wait below fails if this throw
                // does not end the test first.
                throw new AssertionError(code + " " + msg);
            }
        }).login(ALIAS, PASSWORD);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    public void close() {
        servers.close();
    }

    /** Runs the main looper until the app starts an activity, which is returned. */
    public Intent awaitStartedActivity() throws InterruptedException {
        // Tries up to 200 rounds of 50 ms, about 10 s. Idling comes first so that starts posted to
        // the looper get recorded. getNextStartedActivity consumes the intent, so each start is
        // returned only once.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    /** Runs the main looper until a dialog shows, and returns its message. */
    public String awaitDialogMessage() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing dialog with a cx_text_msg view counts. Dismissing it means the next
            // call skips this dialog and waits for a new one.
            if (dialog != null && dialog.isShowing()) {
                TextView message = dialog.findViewById(R.id.cx_text_msg);
                if (message != null) {
                    dialog.dismiss();
                    return message.getText().toString();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message shown");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserts that the value is non-null and returns it, so the check can sit inside an
     * expression.
     */
    public static <T> T notNull(T value) {
        assertNotNull(value);
        return value;
    }
}
