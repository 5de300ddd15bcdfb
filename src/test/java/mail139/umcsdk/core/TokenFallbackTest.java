/*
 * Feeds answers straight into LoginCallback and RetryCallback and records the result codes their
 * listeners pass on. LoginCallback is tested against the active network set on the
 * ConnectivityManager shadow and against the trace id it was created for.
 */
package mail139.umcsdk.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import mail139.umcsdk.callback.LoginListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The rules a one-key login rests on: the network-type fallbacks and the 113/212 retry. */
@RunWith(RobolectricTestRunner.class)
public class TokenFallbackTest {
    private Application app;
    private final List<String> codes = new ArrayList<>();
    private final LoginListener listener = (result, resultCode, resultMessage, passId, token, tokenCnonce,
            tokenTimeStamp, machineCode, mobileNumber, uId) -> codes.add(resultCode);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // PhoneInfo's static instance is cleared so no phone state from an earlier test is reused.
        ReflectionHelpers.setStaticField(PhoneInfo.class, "instance", null);
    }

    private void network(NetworkInfo info) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private void failedAnswer() {
        // A failed answer with server code 105 for the matching trace id; the tests expect the
        // code passed on to follow from the network set before it, not to be 105.
        new LoginCallback("trace-1", listener, app).onResult(false, "105", "", null, null, null, null, null, null, null,
                "trace-1");
    }

    @Test
    public void noNetworkGives801() {
        network(null);
        failedAnswer();
        assertEquals("801", codes.get(0));
    }

    @Test
    public void wifiWithoutSimGives888() {
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        failedAnswer();
        assertEquals("888", codes.get(0));
    }

    @Test
    public void answerForAnotherRequestIsNotTaken() {
        network(null);
        // A successful answer tagged trace-2 reaches a callback made for trace-1; it is not passed
        // on as success, and with no network 801 is reported.
        new LoginCallback("trace-1", listener, app).onResult(true, "000", "", "p", "t", "c", "s", "m", "138", "u",
                "trace-2");
        assertEquals("801", codes.get(0));
    }

    @Test
    public void busyCodesAreRetriedTwiceThenPassedOn() {
        AuthManager owner = new AuthManager();
        int[] runs = {0};
        owner.parent = () -> runs[0]++;
        List<String> passed = new ArrayList<>();
        RetryCallback retry = new RetryCallback(owner, (result, code, message, r1, r2, r3) -> passed.add(code));

        // The first two busy answers, 212 then 113, are held back; the third, 212 again, is passed
        // on, so exactly one result reaches the listener.
        retry.onResult(false, "212", "", null, null, null);
        retry.onResult(false, "113", "", null, null, null);
        retry.onResult(false, "212", "", null, null, null);

        assertEquals(1, passed.size());
        assertEquals("212", passed.get(0));
    }
}
