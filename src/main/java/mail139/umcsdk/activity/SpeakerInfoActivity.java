/*
 * Shows the spoken-password info screen: it sets the title, wires the back button to
 * SpeakerInfoReturnClickListener and the create button to SpeakerInfoOptionClickListener, and both
 * listeners get this activity. Unlike the auth and register screens, it does not add itself to
 * SdkManager's activity list, so finishAllActivities leaves it alone.
 */
package mail139.umcsdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mail139.umcsdk.core.ResourceUtils;

public class SpeakerInfoActivity extends BaseActivity {

	// Context
	Context context;

	// UI
	private LinearLayout backButton;

	// UI Text
	private TextView titleText;

	// UI BUTTON
	private Button createButton;

	private void initViews() {
		titleText = (TextView) findViewById(ResourceUtils.getId(context, "umcsdk_title_text"));
		titleText.setText("声纹密码");
		backButton = (LinearLayout) findViewById(ResourceUtils.getId(context, "umcsdk_title_back_button"));
		backButton.setOnClickListener(new SpeakerInfoReturnClickListener(this));
		createButton = (Button) findViewById(ResourceUtils.getId(context, "umcsdk_btn_voice_create"));
		createButton.setOnClickListener(new SpeakerInfoOptionClickListener(this));
	}

	/**
	 * This is package-private so the listener classes can close the screen.
	 */
	final void finishActivity() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "umcsdk_speak_info"));
		context = this;
		initViews();
	}

}
