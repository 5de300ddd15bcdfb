package mail139.umcsdk.activity;

import android.view.View;

/**
 * Set on the voice button: deletes the registered voice print; a new recording starts once it is gone.
 */
class SpeakerRegisterBackClickListener implements View.OnClickListener {
  final SpeakerRegisterActivity activity;
  
  SpeakerRegisterBackClickListener(SpeakerRegisterActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    this.activity.deleteVoicePrint();
  }
}
