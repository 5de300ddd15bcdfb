/*
 * Starts a verification session on the auth screen, disabling the voice button first so repeated
 * taps cannot start another.
 */
package mail139.umcsdk.activity;

import android.view.View;

class VoiceRegisterClickListener implements View.OnClickListener {
	
	final SpeakerAuthActivity activity;
	
	VoiceRegisterClickListener(final SpeakerAuthActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.voiceButton.setEnabled(false);
		activity.startVerify();
	}
}
