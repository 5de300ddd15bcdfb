/*
 * Click handler that starts voice-print registration with SpeakerUtils.startRegister, passing 0,
 * without finishing the settings activity.
 */
package mail139.umcsdk.activity;

import android.view.View;

import mail139.umcsdk.core.SpeakerUtils;

class SpeakerSettingResetClickListener implements View.OnClickListener {
  final SpeakerSettingActivity activity;
  
  SpeakerSettingResetClickListener(SpeakerSettingActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    SpeakerUtils.startRegister(this.activity.context, 0);
  }
}
