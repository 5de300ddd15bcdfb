package cn.evledex.maillauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cn.evledex.maillauncher.AppHarness;
import cn.evledex.maillauncher.webview.WebViewActivity;

import mail139.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private AppHarness harness;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        harness = new AppHarness();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        harness.close();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        AppHarness.idle();
    }

    @Test
    public void passwordLoginOpensTheMailPage() throws Exception {
        type(R.id.edt_account, AppHarness.ALIAS);
        type(R.id.edt_password, AppHarness.PASSWORD);
        click(R.id.btn_login);

        Intent page = harness.awaitStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith("http://html5.mail.mailhost.example/html/welcome.html?sid="));
    }
}
