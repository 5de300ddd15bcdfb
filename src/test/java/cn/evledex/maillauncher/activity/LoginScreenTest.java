package cn.evledex.maillauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.common.upload.data.DataHolder;
import cn.evledex.common.upload.data.DataProvider;
import cn.evledex.common.upload.data.FileInfo;
import cn.evledex.maillauncher.AppHarness;

import java.time.Duration;
import cn.evledex.maillauncher.helper.AccountPrefs;
import cn.evledex.maillauncher.helper.NetworkUtils;
import cn.evledex.maillauncher.webview.WebViewActivity;

import mail139.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import standin.AuthServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private AppHarness harness;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        harness = new AppHarness();
    }

    @After
    public void tearDown() {
        harness.close();
    }

    /**
     * setup drives the activity to the resumed state. Calling launch again replaces the activity
     * that the helpers act on.
     */
    private MainActivity launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idling after the click runs any work the click posted to the main looper.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        AppHarness.idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the message of the dialog raised by the login attempt. The harness dismisses that
     * dialog, so attempts can follow one another.
     */
    private String passwordLogin(String account, String password) throws InterruptedException {
        type(R.id.edt_account, account);
        type(R.id.edt_password, password);
        click(R.id.btn_login);
        return harness.awaitDialogMessage();
    }

    private void assertMailPageOpened() throws InterruptedException {
        Intent page = harness.awaitStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith("http://html5.mail.mailhost.example/html/welcome.html?sid="));
    }

    @Test
    public void passwordLoginOpensTheMailPageAndIsSaved() throws Exception {
        launch();
        type(R.id.edt_account, AppHarness.ALIAS);
        type(R.id.edt_password, AppHarness.PASSWORD);
        click(R.id.btn_login);

        assertMailPageOpened();
        assertEquals(AppHarness.ALIAS, AccountPrefs.getAccount());
        assertEquals(AppHarness.PASSWORD, AccountPrefs.getPassword());
        assertEquals(MainActivity.LOGIN_WAY_BY_PWD, AccountPrefs.getWayKey());
        assertFalse(harness.servers.plainRequests.toString().contains("func=login:login&"));
    }

    @Test
    public void passwordLoginErrorsShowTheirMessages() throws Exception {
        launch();
        // The checks run in order: an empty account, a 2-character alias below the 5-15 range, an
        // all-digit 7-character password below 8, and then a wrong password that the server
        // refuses.
        assertEquals("请输入别名或手机号码", passwordLogin("", AppHarness.PASSWORD));
        assertEquals("用户名为5-15个字符", passwordLogin("ab", AppHarness.PASSWORD));
        assertEquals("纯数字密码必须为8-30位", passwordLogin(AppHarness.ALIAS, "1234567"));
        assertEquals("用户名或密码错误", passwordLogin(AppHarness.ALIAS, "Wrong_pass1"));

        // With the network off, an otherwise valid login fails on connectivity instead.
        harness.networkOff();
        assertEquals(activity.getString(R.string.msg_net_invaliable), passwordLogin(AppHarness.ALIAS, AppHarness.PASSWORD));
    }

    @Test
    public void smsCodeLogin() throws Exception {
        launch();
        click(R.id.cx_sms_login);
        type(R.id.edt_account, AppHarness.MOBILE);
        click(R.id.cx_qrsmscode_btn);

        assertEquals(activity.getString(R.string.cx_top_sms_msg), harness.awaitDialogMessage());
        // After a code is sent, the button shows a countdown ending in 秒后重试 and stays disabled in
        // the meantime.
        assertTrue(text(R.id.cx_qrsmscode_btn).endsWith("秒后重试"));
        assertFalse(activity.findViewById(R.id.cx_qrsmscode_btn).isEnabled());

        type(R.id.edt_password, harness.mail.smsCodeFor(AppHarness.MOBILE));
        click(R.id.btn_login);
        assertMailPageOpened();
        assertEquals(AppHarness.MOBILE, AccountPrefs.getPhoneNumberAccount());
        assertEquals(MainActivity.LOGIN_WAY_BY_SMSPWD, AccountPrefs.getWayKey());
        // sendSmsCode must not appear in any plain request.
        assertFalse(harness.servers.plainRequests.toString().contains("login:sendSmsCode"));
    }

    @Test
    public void smsCodeRequestGoesThroughTheStoredProxy() throws Exception {
        final FileInfo proxy = new FileInfo();
        // Takes the proxy host and port from the system properties, clears the host property, and
        // supplies the same proxy through DataHolder instead. The finally block removes the
        // provider and restores the property.
        proxy.host = System.getProperty("https.proxyHost");
        proxy.port = Integer.parseInt(System.getProperty("https.proxyPort"));
        System.clearProperty("https.proxyHost");
        DataHolder.getInstance().setProvider(new DataProvider() {
            @Override
            public FileInfo provide() {
                return proxy;
            }
        });
        try {
            launch();
            click(R.id.cx_sms_login);
            type(R.id.edt_account, AppHarness.MOBILE);
            click(R.id.cx_qrsmscode_btn);
            assertEquals(activity.getString(R.string.cx_top_sms_msg), harness.awaitDialogMessage());
        } finally {
            DataHolder.getInstance().setProvider(null);
            System.setProperty("https.proxyHost", proxy.host);
        }
    }

    @Test
    public void wifiCheckTellsWifiFromMobileData() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) harness.app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The arguments are detailed state, network type, subtype 0, availability and state; only
        // the type differs between the two cases.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(NetworkUtils.isWifiConnected(harness.app));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isWifiConnected(harness.app));
    }

    @Test
    public void smsCodeErrorsMapToTheirMessages() throws Exception {
        launch();
        click(R.id.cx_sms_login);
        // 12345 gets the bad-number message, and 13900000000 gets the send-error message. MOBILE
        // succeeds once, and a second request straight after it hits the limit message.
        type(R.id.edt_account, "12345");
        click(R.id.cx_qrsmscode_btn);
        assertEquals(activity.getString(R.string.cx_mobile_sms_input_error), harness.awaitDialogMessage());

        type(R.id.edt_account, "13900000000");
        click(R.id.cx_qrsmscode_btn);
        assertEquals(activity.getString(R.string.cx_top_sms_error), harness.awaitDialogMessage());

        type(R.id.edt_account, AppHarness.MOBILE);
        click(R.id.cx_qrsmscode_btn);
        assertEquals(activity.getString(R.string.cx_top_sms_msg), harness.awaitDialogMessage());
        type(R.id.edt_account, AppHarness.MOBILE);
        click(R.id.cx_qrsmscode_btn);
        assertEquals(activity.getString(R.string.cx_top_sms_limit2), harness.awaitDialogMessage());
    }

    @Test
    public void captchaAfterRepeatedWrongPasswords() throws Exception {
        launch();
        // The third wrong password in a row must bring the captcha prompt and show the captcha
        // row.
        passwordLogin(AppHarness.ALIAS, "Wrong_pass1");
        passwordLogin(AppHarness.ALIAS, "Wrong_pass1");
        assertEquals("用户名或密码错误，请输入图片验证码", passwordLogin(AppHarness.ALIAS, "Wrong_pass1"));

        View captchaRow = activity.findViewById(R.id.ll_verifycode);
        assertEquals(View.VISIBLE, captchaRow.getVisibility());
        // Polls up to 100 times, 50 ms apart, until agentid is set.
        for (int i = 0; i < 100 && activity.agentid == null; i++) {
            Thread.sleep(50);
            AppHarness.idle();
        }
        String first = activity.agentid;
        assertNotNull(first);

        // Tapping the image must fetch a new captcha, which gives a different agentid and a loaded
        // drawable.
        click(R.id.img_valifycodepic);
        for (int i = 0; i < 100 && first.equals(activity.agentid); i++) {
            Thread.sleep(50);
            AppHarness.idle();
        }
        assertFalse(first.equals(activity.agentid));
        assertNotNull(((ImageView) activity.findViewById(R.id.img_valifycodepic)).getDrawable());

        type(R.id.edt_msgvalifycode, harness.mail.captchaFor(activity.agentid));
        type(R.id.edt_password, AppHarness.PASSWORD);
        click(R.id.btn_login);
        assertMailPageOpened();
    }

    @Test
    public void oneKeyLoginWithThisPhonesNumber() throws Exception {
        // With the known SIM, one-key login saves MOBILE and the phone-number login way. Neither
        // getUMCAuthentication nor the auth host may appear in plain requests.
        harness.insertSim(AppHarness.IMSI);
        launch();
        click(R.id.txt_auto_login);

        assertMailPageOpened();
        assertEquals(AppHarness.MOBILE, AccountPrefs.getUmcAutoLoginNumber());
        assertEquals(MainActivity.LOGIN_WAY_BY_PHONENUMBER, AccountPrefs.getWayKey());
        assertFalse(harness.servers.plainRequests.toString().contains("getUMCAuthentication"));
        assertFalse(harness.servers.plainRequests.toString().contains(AuthServer.HOST));
    }

    @Test
    public void oneKeyLoginWithUnknownSimShowsFailure() throws Exception {
        harness.insertSim("460009999999999");
        launch();
        click(R.id.txt_auto_login);

        assertEquals(activity.getString(R.string.login_fail), harness.awaitDialogMessage());
        assertFalse(AccountPrefs.isAutoLogin());
    }

    @Test
    public void oneKeyTokenTheMailServerRejectsIsClearedForTheNextTry() throws Exception {
        harness.auth.subscriber("460007777777777", "13900000000");
        harness.insertSim("460007777777777");
        launch();
        click(R.id.txt_auto_login);
        assertEquals(activity.getString(R.string.login_fail), harness.awaitDialogMessage());
        assertEquals(1, harness.auth.requests);

        click(R.id.txt_auto_login);
        harness.awaitDialogMessage();
        assertEquals(2, harness.auth.requests);
    }

    @Test
    public void savedAccountLogsInAtLaunch() throws Exception {
        // A saved account with the password login way logs in at launch with no taps.
        AccountPrefs.saveAccount(AppHarness.ALIAS, AppHarness.PASSWORD);
        AccountPrefs.setWayKey(MainActivity.LOGIN_WAY_BY_PWD);
        launch();
        assertMailPageOpened();
    }

    @Test
    public void savedPasswordWithASymbolComesBackAsTyped() throws Exception {
        // A password containing # must be saved and restored unchanged: the second launch shows it
        // in the field and logs in again.
        harness.mail.account("lisi_2024", "13900001111", "Hai#mian33", "100200301");
        launch();
        type(R.id.edt_account, "lisi_2024");
        type(R.id.edt_password, "Hai#mian33");
        click(R.id.btn_login);
        assertMailPageOpened();

        launch();
        assertEquals("Hai#mian33", text(R.id.edt_password));
        assertMailPageOpened();
    }

    @Test
    public void relaunchFromNotificationOpensTheSavedMailPage() throws Exception {
        // With the cfn extra, a login flag, a login time of now and a saved mail URL, launch opens
        // that saved URL.
        AccountPrefs.setAutoLogin(false);
        AccountPrefs.setLogin(true);
        AccountPrefs.setLoginTime(String.valueOf(System.currentTimeMillis()));
        AccountPrefs.setMailUrl("http://html5.mail.mailhost.example/html/mailList.html?sid=abc");
        Intent intent = new Intent(harness.app, MainActivity.class).putExtra("cfn", true);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        Intent page = harness.awaitStartedActivity();
        assertEquals("http://html5.mail.mailhost.example/html/mailList.html?sid=abc", page.getStringExtra("url"));
    }

    @Test
    public void togglesClearButtonsAndLinks() throws Exception {
        launch();
        // Each tap on the save-password icon flips the stored flag.
        click(R.id.img_savepassword);
        assertFalse(AccountPrefs.isSavePassword());
        click(R.id.img_savepassword);
        assertTrue(AccountPrefs.isSavePassword());

        EditText password = activity.findViewById(R.id.edt_password);
        // The eye icon switches the field to the visible-password type, and back to a type that
        // has the password variation bits.
        click(R.id.img_seepassword);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(R.id.img_seepassword);
        assertTrue((password.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);

        type(R.id.edt_account, "someone");
        type(R.id.edt_password, "secret");
        click(R.id.img_account_clear);
        click(R.id.img_password_clear);
        assertEquals("", text(R.id.edt_account));
        assertEquals("", text(R.id.edt_password));

        // The register and forgot-password links open the service page with optype 2 and optype
        // 10.
        click(R.id.btn_register);
        assertEquals("http://mail.service.example/s?func=umc:rdirectTo&optype=2&_fv=66",
                harness.awaitStartedActivity().getStringExtra("url"));
        click(R.id.txt_toforgetpasswordpage);
        assertEquals("http://mail.service.example/s?func=umc:rdirectTo&optype=10&_fv=66",
                harness.awaitStartedActivity().getStringExtra("url"));
    }

    @Test
    public void doubleBackExitsAndNetTipShowsWithoutNetwork() throws Exception {
        harness.networkOff();
        launch();
        // Launching offline shows the network tip.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.netTip).getVisibility());

        // Moving the clock 3 s ahead keeps the first press from pairing with any earlier time, so
        // that press only arms the exit. The second press then finishes the activity and leaves
        // auto-login off.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        assertFalse(AccountPrefs.isAutoLogin());
    }
}
