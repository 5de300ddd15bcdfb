/*
 * Click handler that disables the verify text and runs the "que" voice-print operation;
 * SpeakerSettingVerifyCallback re-enables the text and chooses the next screen from the result.
 */
package mail139.umcsdk.activity;

import android.view.View;

import mail139.umcsdk.core.SdkUtils;

class SpeakerSettingVerifyClickListener implements View.OnClickListener {
  final SpeakerSettingActivity activity;
  
  SpeakerSettingVerifyClickListener(SpeakerSettingActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    this.activity.authText.setEnabled(false);
    SdkUtils.voiceprintOperation(this.activity.context, "que", new SpeakerSettingVerifyCallback(this));
  }
}
