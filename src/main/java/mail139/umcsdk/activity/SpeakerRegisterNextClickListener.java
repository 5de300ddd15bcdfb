package mail139.umcsdk.activity;

import android.view.View;

import mail139.umcsdk.core.SpeakerUtils;

/**
 * Leaves registration and goes straight to voice verification.
 */
class SpeakerRegisterNextClickListener implements View.OnClickListener {
  final SpeakerRegisterActivity activity;
  
  SpeakerRegisterNextClickListener(SpeakerRegisterActivity paramSpeakerRegisterActivity) {
    this.activity = paramSpeakerRegisterActivity;
  }
  
  public void onClick(View paramView) {
    this.activity.exitActivity();
    SpeakerUtils.startAuth(this.activity.context, 0);
  }
}
