package mail139.umcsdk.activity;

import android.view.View;

import mail139.umcsdk.core.SpeakerUtils;

/**
 * Queries the stored model and picks the next screen from the answer.
 */
class SpeakerSettingVerifyClickListener implements View.OnClickListener {
  final SpeakerSettingActivity activity;
  
  SpeakerSettingVerifyClickListener(SpeakerSettingActivity paramSpeakerSettingActivity) {
    this.activity = paramSpeakerSettingActivity;
  }
  
  public void onClick(View paramView) {
    // Disabled so repeated taps cannot start overlapping queries; the callback turns it back on.
    this.activity.authText.setEnabled(false);
    SpeakerUtils.queryModel(this.activity.context, "que", new SpeakerSettingVerifyCallback(this));
  }
}
