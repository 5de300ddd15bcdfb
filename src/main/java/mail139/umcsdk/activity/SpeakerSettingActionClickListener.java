package mail139.umcsdk.activity;

import android.view.View;

/**
 * Closes the settings screen.
 */
class SpeakerSettingActionClickListener implements View.OnClickListener {
  final SpeakerSettingActivity activity;
  
  SpeakerSettingActionClickListener(SpeakerSettingActivity paramSpeakerSettingActivity) {
    this.activity = paramSpeakerSettingActivity;
  }
  
  public void onClick(View paramView) {
    this.activity.finishActivity();
  }
}
