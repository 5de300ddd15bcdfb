/*
 * Runs a spoken-password verification screen in one of two modes, chosen by the launching intent.
 * A tap on the voice button disables it and starts a SpeakerVerifier session whose events go to
 * SpeakerAuthRecognizerListener; that listener and SpeakerAuthHandler reach back into the
 * package-private fields and methods here. On success, engine mode swaps to a success panel whose
 * button leads to settings, while login mode closes the screen and reports to the
 * VoiceLoginListener held by SdkManager. The activity registers itself in SdkManager's activity
 * list so finishAllActivities can close it with the rest of the flow.
 */
package mail139.umcsdk.activity;

import android.app.Activity;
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
import mail139.umcsdk.callback.VoiceLoginListener;
import mail139.umcsdk.core.ResourceUtils;
import mail139.umcsdk.core.SdkUtils;

public class SpeakerAuthActivity extends BaseActivity {

	final static String TAG = SpeakerAuthActivity.class.getSimpleName();

	/**
	 * These are the values expected in the "FLAGS_AUTH_TYPE" intent extra; Bundle.getInt yields 0,
	 * the engine mode, when the key is absent.
	 */
	private static final int FLAGS_AUTH_TYPE_ENGINE = 0;
	private static final int FLAGS_AUTH_TYPE_LOGIN = 1;

	// Context
	Context context;

	// UI
	private LinearLayout backButton;
	private RelativeLayout authLayout;
	private RelativeLayout successLayout;

	// UI Text
	private TextView titleText;
	private TextView passwordHint;
	TextView remindText;

	// UI BUTTON
	Button voiceButton;
	private Button successButton;

	// Recognizer
	private SpeakerVerifier recognizer;

	// Listener
	SpeakerAuthHandler handler = new SpeakerAuthHandler(this);
	private VerifierListener verifyListener = new SpeakerAuthRecognizerListener(this);

	// Flags
	private int authType = FLAGS_AUTH_TYPE_ENGINE;
	/**
	 * Only onVerifySuccess sets this. The back key and the done button read it to decide whether
	 * to open the settings screen.
	 */
	boolean authSucceeded = false;

	// Callback
	VoiceLoginListener callback;

	private void initViews() {
		titleText = (TextView) findViewById(ResourceUtils.getId(context, "umcsdk_title_text"));
		passwordHint = (TextView) findViewById(ResourceUtils.getId(context, "umcsdk_rigster_passwd"));
		remindText = (TextView) findViewById(ResourceUtils.getId(context, "umcsdk_rigster_remind"));
		voiceButton = (Button) findViewById(ResourceUtils.getId(context, "umcsdk_btn_voice_rigster"));

		titleText.setText("声纹验证");
		passwordHint.setText("芝麻开门");
		authLayout = (RelativeLayout) findViewById(ResourceUtils.getId(context, "umcsdk_auth_layout"));
		successLayout = (RelativeLayout) findViewById(ResourceUtils.getId(context, "umcsdk_auth_success_layout"));
		successButton = (Button) findViewById(ResourceUtils.getId(context, "umcsdk_btn_auth_success"));
		backButton = (LinearLayout) findViewById(ResourceUtils.getId(context, "umcsdk_title_back_button"));
		backButton.setOnClickListener(new SpeakerAuthCancelListener(this));
		voiceButton.setOnClickListener(new VoiceRegisterClickListener(this));
		successButton.setOnClickListener(new AuthDoneClickListener(this));
	}

	/**
	 * Replaces the verifier made in onCreate with one from SdkUtils.createVerifier before
	 * listening, so each tap runs a fresh session.
	 */
	final void startVerify() {
		recognizer = SdkUtils.createVerifier(context, "verify");
		recognizer.startListening(verifyListener);
		remindText.setVisibility(View.VISIBLE);
	}

	final void finishActivity() {
		finish();
	}

	/**
	 * Finishes every activity in SdkManager's list, including this one, then empties the list so
	 * finished activities are not held or finished again.
	 */
	final void finishAllActivities() {
		for (Activity activity : SdkManager.getInstance().getActivityList()) {
			activity.finish();
		}
		SdkManager.getInstance().getActivityList().clear();
	}

	/**
	 * Undoes the disabling done by VoiceRegisterClickListener so the user can try again.
	 */
	final void resetVoiceButton() {
		voiceButton.setEnabled(true);
		voiceButton.setBackgroundResource(ResourceUtils.getDrawableId(context, "umcsdk_speak_selector"));
	}

	final void onVerifySuccess() {
		authSucceeded = true;
		if (authType == FLAGS_AUTH_TYPE_ENGINE) {
			authLayout.setVisibility(View.GONE);
			successLayout.setVisibility(View.VISIBLE);
			titleText.setText("验证成功");
		} else {
			// In login mode the screen closes first, then the caller hears of success with code
			// "000" and an empty last argument.
			finishActivity();
			if (callback != null) {
				callback.onResult(true, "000", "声纹验证登录成功", "");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "umcsdk_speak_auth"));
		context = this;
		SdkManager.getInstance().addActivity(this);
		recognizer = SpeakerVerifier.createVerifier(context, null);
		callback = SdkManager.getInstance().getVoiceLoginListener();
		// getExtras() must be non-null here, so the launching intent has to carry extras.
		authType = getIntent().getExtras().getInt("FLAGS_AUTH_TYPE");
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (authSucceeded) {
				SdkUtils.startActivity(context, SpeakerSettingActivity.class, null);
			}
			// In login mode, back reports code "102121" so the caller learns the login was
			// cancelled; engine mode sends nothing.
			if (authType == FLAGS_AUTH_TYPE_LOGIN && callback != null) {
				callback.onResult(false, "102121", "用户取消登录", "");
			}
			finishActivity();
			// Returning true consumes the key so the default back handling does not also run.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	
}
