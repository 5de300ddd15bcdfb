/*
 * Shows the spoken-password settings: a switch that turns the feature on or off, plus reset and
 * verify entries, each wired to a listener class that receives this activity. initViews reads
 * SdkUtils.isVoiceprintEnabled to set the switch, its label, and whether the reset and verify
 * entries are clickable. The screen therefore reflects the stored state each time it is created.
 */
package mail139.umcsdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import mail139.umcsdk.core.ResourceUtils;
import mail139.umcsdk.core.SdkUtils;

public class SpeakerSettingActivity extends BaseActivity {

	final static String TAG = SpeakerSettingActivity.class.getSimpleName();

	// Context
	Context context;

	// UI
	private LinearLayout backButton;

	// UI Text
	private TextView titleText;
	/**
	 * These are package-private so the listener classes can update the texts after the switch or
	 * an entry changes state.
	 */
	TextView switchText;
	TextView resetText;
	TextView authText;
	private TextView appNameText;

	// Checkbox
	private CheckBox switchBox;


	private void initViews() {
		titleText = (TextView) findViewById(ResourceUtils.getId(context,"umcsdk_title_text"));
		titleText.setText("声纹密码设置");
		backButton = (LinearLayout) findViewById(ResourceUtils.getId(context,"umcsdk_title_back_button"));
		backButton.setOnClickListener(new SpeakerSettingActionClickListener(this));
		switchText = (TextView) findViewById(ResourceUtils.getId(context,"umcsdk_setting_switch_text"));
		resetText = (TextView) findViewById(ResourceUtils.getId(context,"umcsdk_setting_reset_text"));
		resetText.setOnClickListener(new SpeakerSettingResetClickListener(this));
		authText = (TextView) findViewById(ResourceUtils.getId(context,"umcsdk_setting_auth_text"));
		authText.setOnClickListener(new SpeakerSettingVerifyClickListener(this));
		appNameText = (TextView) findViewById(ResourceUtils.getId(context,"umcsdk_setting_appname_text"));
		// The label is a fixed prefix followed by the host app's name from SdkUtils.
		appNameText.setText("\u767b\u5f55" + SdkUtils.getAppName(context));
		switchBox = (CheckBox) findViewById(ResourceUtils.getId(context,"umcsdk_setting_switch_box"));
		// The box is checked before the change listener is attached, so restoring the stored state
		// does not fire SpeakerSettingCheckedChangeListener.
		switchBox.setChecked(SdkUtils.isVoiceprintEnabled(context));
		switchBox.setOnCheckedChangeListener(new SpeakerSettingCheckedChangeListener(this));
		switchText.setText(SdkUtils.isVoiceprintEnabled(context) ? "声纹密码已经开启" : "声纹密码已经关闭");
		// Reset and verify are usable only while the feature is on.
		authText.setEnabled(SdkUtils.isVoiceprintEnabled(context));
		resetText.setEnabled(SdkUtils.isVoiceprintEnabled(context));
	}

	final void finishActivity() {
		finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "umcsdk_speak_setting"));
		context = this;
		initViews();
	}

}
