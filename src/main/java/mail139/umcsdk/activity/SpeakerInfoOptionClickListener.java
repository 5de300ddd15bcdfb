/*
 * Click handler that starts voice-print registration through SpeakerUtils.startRegister, passing
 * 0, and then finishes the info activity.
 */
package mail139.umcsdk.activity;

import android.view.View;

import mail139.umcsdk.core.SpeakerUtils;

class SpeakerInfoOptionClickListener implements View.OnClickListener {
  final SpeakerInfoActivity activity;
  
  SpeakerInfoOptionClickListener(SpeakerInfoActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    SpeakerUtils.startRegister(this.activity.context, 0);
    this.activity.finishActivity();
  }
}
