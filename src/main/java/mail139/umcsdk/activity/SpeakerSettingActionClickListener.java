/*
 * Click handler that only finishes the settings activity, without saving state or reporting a
 * result.
 */
package mail139.umcsdk.activity;

import android.view.View;

class SpeakerSettingActionClickListener implements View.OnClickListener {
  final SpeakerSettingActivity activity;
  
  SpeakerSettingActionClickListener(SpeakerSettingActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    this.activity.finishActivity();
  }
}
