/*
 * Exercises the voiceprint register, verify, settings and info screens through their layouts,
 * finding views by resource name and clicking them. SpeakerVerifier.heard sets the phrase the
 * recognizer reports, so tests steer success or mismatch by changing it. Started activities are
 * read back from the shadow application in start order, and SdkManager's activity list and voice
 * login listener are singletons that are cleared before each test.
 */
package mail139.umcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.cloud.SpeakerVerifier;

import java.util.ArrayList;
import java.util.List;

import mail139.umcsdk.SdkManager;
import mail139.umcsdk.core.ResourceUtils;
import mail139.umcsdk.core.SdkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoicePrintScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SpeakerVerifier.heard = "芝麻开门";
        SdkManager.getInstance().getActivityList().clear();
        // SdkManager outlives a test, so leftover activities or a listener from an earlier test
        // would skew the checks.
        SdkManager.getInstance().setVoiceLoginListener(null);
    }

    @After
    public void tearDown() {
        // One test changes the heard phrase; it is reset so later tests hear the expected one.
        SpeakerVerifier.heard = "芝麻开门";
    }

    private static View view(Activity activity, String name) {
        // Ids are resolved by name at run time through ResourceUtils.
        return activity.findViewById(ResourceUtils.getId(activity, name));
    }

    private static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    private static void click(Activity activity, String name) {
        // performClick is true only when a click listener ran, so a view without one fails here;
        // idling then runs what the handler posted.
        assertTrue(view(activity, name).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private SpeakerRegisterActivity register() {
        SpeakerRegisterActivity activity = Robolectric.buildActivity(SpeakerRegisterActivity.class).setup().get();
        // A single press of the record button, with the phrase set in setUp, brings the screen to
        // its registered state, leaving a model that later verification finds.
        click(activity, "umcsdk_btn_voice_rigster");
        return activity;
    }

    private SpeakerAuthActivity verifyScreen() {
        // Auth type 0 is what the register screen passes on, as the first test checks.
        Intent intent = new Intent(app, SpeakerAuthActivity.class).putExtra("FLAGS_AUTH_TYPE", 0);
        return Robolectric.buildActivity(SpeakerAuthActivity.class, intent).setup().get();
    }

    @Test
    public void twoRecordingsRegisterAndOfferVerification() {
        SpeakerRegisterActivity activity = register();

        assertEquals(View.VISIBLE, view(activity, "umcsdk_train_auth_layout").getVisibility());
        assertEquals(View.GONE, view(activity, "umcsdk_register_layout").getVisibility());
        assertEquals("录制完成", text(activity, "umcsdk_title_text"));

        click(activity, "umcsdk_btn_train_auth");
        Intent next = nextStarted();
        assertEquals(SpeakerAuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("FLAGS_AUTH_TYPE", -1));
        // The register screen finishes itself after handing over to verification.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registeringAgainWithAModelTurnsTheSwitchOn() {
        register();
        SpeakerRegisterActivity again = Robolectric.buildActivity(SpeakerRegisterActivity.class).setup().get();
        // Calls the train callback directly with success while the model from register() exists,
        // as a second training would.
        new SpeakerRegisterTrainCallback(again).onResult(true, "0", "");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("模型已存在，可直接进行验证", text(again, "umcsdk_rigster_remind"));
        assertTrue(SdkUtils.isVoiceprintEnabled(app));
    }

    @Test
    public void differingRecordingsFailTraining() {
        SpeakerRegisterActivity activity = Robolectric.buildActivity(SpeakerRegisterActivity.class).setup().get();
        // A result carrying err 11607 must be shown as the read text not matching.
        new SpeakerRegisterRecognizerListener(activity).onResult(new com.iflytek.cloud.VerifierResult() {
            {
                err = 11607;
            }
        });
        assertEquals("训练失败，您所读的文本不一致", text(activity, "umcsdk_rigster_remind"));
    }

    @Test
    public void verifyingTheRegisteredVoiceSucceedsAndOpensSettings() {
        register();
        // Takes any start left by register off the queue so only this screen's starts are read
        // later.
        nextStarted();
        SpeakerAuthActivity activity = verifyScreen();

        click(activity, "umcsdk_btn_voice_rigster");
        assertEquals(View.VISIBLE, view(activity, "umcsdk_auth_success_layout").getVisibility());
        assertEquals("验证成功", text(activity, "umcsdk_title_text"));

        click(activity, "umcsdk_btn_auth_success");
        assertEquals(SpeakerSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Successful verification also empties SdkManager's activity list.
        assertTrue(SdkManager.getInstance().getActivityList().isEmpty());
    }

    @Test
    public void verifyingWithoutModelOrWithOtherWordsFails() {
        SpeakerAuthActivity activity = verifyScreen();
        click(activity, "umcsdk_btn_voice_rigster");
        // With no registered model the verify button reports that none exists.
        assertEquals("模型不存在，请先注册", text(activity, "umcsdk_rigster_remind"));

        register();
        // After registering, a different heard phrase makes verification fail and keeps the
        // success layout hidden.
        SpeakerVerifier.heard = "别的话";
        click(activity, "umcsdk_btn_voice_rigster");
        assertEquals("验证不通过，您所读的文本不一致", text(activity, "umcsdk_rigster_remind"));
        assertEquals(View.GONE, view(activity, "umcsdk_auth_success_layout").getVisibility());
    }

    @Test
    public void backReportsCancelToTheVoiceLoginListener() {
        List<String> results = new ArrayList<>();
        SdkManager.getInstance().setVoiceLoginListener((result, code, message, token) -> results.add(code));
        SpeakerAuthActivity activity = verifyScreen();

        click(activity, "umcsdk_title_back_button");

        // Back on the verify screen hands code 102121 to the listener.
        assertEquals("102121", results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsSwitchIsSavedAndVerifyPicksScreenByModel() {
        SpeakerSettingActivity settings = Robolectric.buildActivity(SpeakerSettingActivity.class).setup().get();
        CheckBox box = (CheckBox) view(settings, "umcsdk_setting_switch_box");
        assertFalse(box.isChecked());

        box.setChecked(true);
        // Toggling the box saves the setting at once and updates the label.
        assertTrue(SdkUtils.isVoiceprintEnabled(app));
        assertEquals("声纹密码已经开启", text(settings, "umcsdk_setting_switch_text"));
        box.setChecked(false);
        assertFalse(SdkUtils.isVoiceprintEnabled(app));
        box.setChecked(true);

        click(settings, "umcsdk_setting_auth_text");
        // With no model yet, opening verification leads to the info screen; after register() it
        // leads to the verify screen instead.
        assertEquals(SpeakerInfoActivity.class.getName(), nextStarted().getComponent().getClassName());

        register();
        nextStarted();
        click(settings, "umcsdk_setting_auth_text");
        assertEquals(SpeakerAuthActivity.class.getName(), nextStarted().getComponent().getClassName());

        click(settings, "umcsdk_setting_reset_text");
        assertEquals(SpeakerRegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void registeredBackOpensSettings() {
        SpeakerRegisterActivity activity = register();
        // Back after registering opens settings and closes this screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(SpeakerSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoButtonStartsRegistration() {
        SpeakerInfoActivity info = Robolectric.buildActivity(SpeakerInfoActivity.class).setup().get();
        click(info, "umcsdk_btn_voice_create");
        assertEquals(SpeakerRegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(info.isFinishing());
    }
}
