/*
 * Drives OneKeyLoginManager.getToken against a local AuthServer routed by HttpStandins at
 * AuthServer.HOST, with the SIM's subscriber id set through the TelephonyManager shadow. The
 * server maps each registered IMSI to a mobile number and counts requests, which shows when a
 * token is fetched and when it is reused. Answer blocks on a latch until onResult fires, so each
 * login returns only once the SDK has answered.
 */
package mail139.umcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mail139.umcsdk.core.PhoneInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.AuthServer;
import standin.HttpStandins;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {
    static final String IMSI = "460001234567890";
    static final String MOBILE = "13800138000";

    private HttpStandins servers;
    private AuthServer auth;
    private Activity activity;

    /** What the SDK handed to the app's callback. */
    static class Answer implements mail139.umcsdk.callback.OneKeyLoginListener {
        final CountDownLatch done = new CountDownLatch(1);
        boolean success;
        String errorCode;
        String token;
        String mobile;

        @Override
        public void onResult(boolean success, String errorCode, String desc, String passId, String token, String tokenCnonce,
                String tokenTimeStamp, String machineCode, String mobileNumber, String uId) {
            this.success = success;
            this.errorCode = errorCode;
            this.token = token;
            this.mobile = mobileNumber;
            done.countDown();
        }

        Answer await() throws InterruptedException {
            // Fails the test if no result arrives within 20 seconds instead of hanging.
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // PhoneInfo keeps a static instance; clearing it makes each test read the SIM it sets.
        ReflectionHelpers.setStaticField(PhoneInfo.class, "instance", null);
        auth = new AuthServer().subscriber(IMSI, MOBILE);
        servers = new HttpStandins().route(AuthServer.HOST, auth);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        servers.close();
    }

    private void insertSim(String imsi) {
        TelephonyManager tm = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId(imsi);
    }

    private Answer login() throws InterruptedException {
        // A fresh Answer per login, since its latch counts down only once.
        Answer answer = new Answer();
        OneKeyLoginManager.getInstance().getToken(activity, answer);
        return answer.await();
    }

    @Test
    public void tokenForThisPhonesNumberIsKeptUntilCleared() throws Exception {
        insertSim(IMSI);

        Answer first = login();
        assertTrue(first.success);
        assertEquals(MOBILE, first.mobile);
        assertEquals(MOBILE, auth.mobileForToken(first.token));
        assertEquals(1, auth.requests);

        // A second login gives the same token with no new request, so the token is kept locally.
        assertEquals(first.token, login().token);
        assertEquals(1, auth.requests);

        // Clearing the token for MOBILE sends the next login back to the server.
        UmcAuthManager.getInstance().clearToken(activity, MOBILE);
        Answer third = login();
        assertTrue(third.success);
        assertEquals(2, auth.requests);
        assertEquals(MOBILE, auth.mobileForToken(third.token));
    }

    @Test
    public void tokenIsKeptOnlyForTheSimItWasIssuedFor() throws Exception {
        auth.subscriber("460007777777777", "13900000000");
        insertSim(IMSI);
        assertEquals(MOBILE, login().mobile);

        // After a SIM swap the kept token is not reused: a new request is made and the token maps
        // to the other number.
        insertSim("460007777777777");
        Answer other = login();
        assertEquals("13900000000", other.mobile);
        assertEquals("13900000000", auth.mobileForToken(other.token));
        assertEquals(2, auth.requests);
    }

    @Test
    public void unknownSimOnMobileDataFailsWithServersCodeAfterFallback() throws Exception {
        insertSim("460009999999999");

        Answer answer = login();

        assertEquals(false, answer.success);
        assertEquals("105", answer.errorCode);
        // Two requests for one login: the failed first attempt is tried again before the server's
        // 105 is reported.
        assertEquals(2, auth.requests);
    }
}
