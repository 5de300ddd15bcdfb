/*
 * Click handler that leaves the registration screen and then launches voice-print verification
 * through SpeakerUtils.startAuth, passing 0.
 */
package mail139.umcsdk.activity;

import android.view.View;

import mail139.umcsdk.core.SpeakerUtils;

class SpeakerRegisterNextClickListener implements View.OnClickListener {
  final SpeakerRegisterActivity activity;
  
  SpeakerRegisterNextClickListener(SpeakerRegisterActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    this.activity.exitActivity();
    SpeakerUtils.startAuth(this.activity.context, 0);
  }
}
