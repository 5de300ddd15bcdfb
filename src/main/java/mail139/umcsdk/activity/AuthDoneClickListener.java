/*
 * Handles the tap on the auth screen's done button: it opens the settings screen when verification
 * succeeded, then closes every activity the SDK tracks.
 */
package mail139.umcsdk.activity;

import android.view.View;

import mail139.umcsdk.core.SdkUtils;

class AuthDoneClickListener implements View.OnClickListener {

	final SpeakerAuthActivity activity;
	
	AuthDoneClickListener(final SpeakerAuthActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.authSucceeded) {
			SdkUtils.startActivity(activity.context, SpeakerSettingActivity.class, null);
		}
		// SpeakerSettingActivity never adds itself to SdkManager's list, so the settings screen
		// opened just above is not closed here.
		activity.finishAllActivities();
	}

}
