/*
 * Drives the screen where the user records a spoken password with a SpeakerVerifier. The voice
 * button, the title back button and the next button on the finished panel each get a listener that
 * holds this activity and calls its package-private members; training events go to trainListener
 * and SpeakerRegisterHandler. When onRegisterComplete runs, the recording panel is swapped for the
 * train-auth panel and registered is set, so leaving opens the settings screen. The activity joins
 * SdkManager's activity list on create and removes itself when it exits on its own.
 */
package mail139.umcsdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.SpeakerVerifier;
import com.iflytek.cloud.VerifierListener;

import mail139.umcsdk.SdkManager;
import mail139.umcsdk.core.ResourceUtils;
import mail139.umcsdk.core.SdkUtils;

public class SpeakerRegisterActivity extends BaseActivity {
	final static String TAG = SpeakerRegisterActivity.class.getSimpleName();
	// context
	Context context;
	// recognizer
	SpeakerVerifier recognizer;
	//UI back button
	private LinearLayout backButton;
	// UI BUTTON
	Button voiceButton;
	//UI text
	TextView titleText;
	private TextView passwordHint;
	TextView remindText;

	private RelativeLayout registerLayout;
	private RelativeLayout trainAuthLayout;

	// UI Button
	private Button trainAuthButton;

	// Listener
	SpeakerRegisterHandler handler = new SpeakerRegisterHandler(this);
	VerifierListener trainListener = new SpeakerRegisterRecognizerListener(this);
	/**
	 * onRegisterComplete sets this. Once it is true, the back key opens SpeakerSettingActivity
	 * before this screen closes.
	 */
	boolean registered = false;

	private void initViews() {
		titleText = (TextView) findViewById(ResourceUtils.getId(context,"umcsdk_title_text"));
		passwordHint = (TextView) findViewById(ResourceUtils.getId(context,"umcsdk_rigster_passwd"));
		remindText = (TextView) findViewById(ResourceUtils.getId(context,"umcsdk_rigster_remind"));
		voiceButton = (Button) findViewById(ResourceUtils.getId(context,"umcsdk_btn_voice_rigster"));

		titleText.setText("录制声纹");
		passwordHint.setText("芝麻开门");
		trainAuthLayout = (RelativeLayout) findViewById(ResourceUtils.getId(context,"umcsdk_train_auth_layout"));
		registerLayout = (RelativeLayout) findViewById(ResourceUtils.getId(context,"umcsdk_register_layout"));
		trainAuthButton = (Button) findViewById(ResourceUtils.getId(context,"umcsdk_btn_train_auth"));
		trainAuthButton.setOnClickListener(new SpeakerRegisterNextClickListener(this));
		backButton = (LinearLayout) findViewById(ResourceUtils.getId(context,"umcsdk_title_back_button"));
		backButton.setOnClickListener(new SpeakerRegisterDoneClickListener(this));
		voiceButton.setOnClickListener(new SpeakerRegisterBackClickListener(this));
	}

	/**
	 * Asks SdkUtils to run the "del" voiceprint operation, with results going to a
	 * SpeakerRegisterTrainCallback bound to this activity.
	 */
	final void deleteVoicePrint() {
		SdkUtils.voiceprintOperation(context, "del", new SpeakerRegisterTrainCallback(this));
	}

	/**
	 * Drops this screen from SdkManager's list before finishing, so a later finishAllActivities
	 * does not see it.
	 */
	final void exitActivity() {
		SdkManager.getInstance().getActivityList().remove(this);
		finish();
	}

	final void resetVoiceButton() {
		voiceButton.setEnabled(true);
		voiceButton.setBackgroundResource(ResourceUtils.getDrawableId(context, "umcsdk_speak_selector"));
	}

	/**
	 * Called when training ends; setting registered here is what makes the back key route to the
	 * settings screen.
	 */
	protected void onRegisterComplete() {
		registered = true;
		voiceButton.setEnabled(true);
		titleText.setText("录制完成");
		registerLayout.setVisibility(View.GONE);
		trainAuthLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "umcsdk_speak_register"));
		context = SpeakerRegisterActivity.this;
		SdkManager.getInstance().addActivity(this);
		// The verifier is created early so onDestroy can always cancel it, even if recording never
		// started.
		recognizer = SpeakerVerifier.createVerifier(context, null);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any session still running so it stops listening once the screen is gone.
		recognizer.cancel(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (registered) {
				SdkUtils.startActivity(context, SpeakerSettingActivity.class, null);
			}
			exitActivity();
			// The key is consumed so the default back handling does not run after exitActivity.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
