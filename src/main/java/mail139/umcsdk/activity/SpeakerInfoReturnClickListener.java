package mail139.umcsdk.activity;

import android.view.View;

/**
 * Closes the info screen.
 */
class SpeakerInfoReturnClickListener implements View.OnClickListener {
  final SpeakerInfoActivity activity;
  
  SpeakerInfoReturnClickListener(SpeakerInfoActivity paramSpeakerInfoActivity) {
    this.activity = paramSpeakerInfoActivity;
  }
  
  public void onClick(View paramView) {
    this.activity.finishActivity();
  }
}
