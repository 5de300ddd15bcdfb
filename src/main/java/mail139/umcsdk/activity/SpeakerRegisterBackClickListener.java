package mail139.umcsdk.activity;

import android.view.View;

/**
 * The back button deletes the registered voice print.
 */
class SpeakerRegisterBackClickListener implements View.OnClickListener {
  final SpeakerRegisterActivity activity;
  
  SpeakerRegisterBackClickListener(SpeakerRegisterActivity paramSpeakerRegisterActivity) {
    this.activity = paramSpeakerRegisterActivity;
  }
  
  public void onClick(View paramView) {
    this.activity.deleteVoicePrint();
  }
}
