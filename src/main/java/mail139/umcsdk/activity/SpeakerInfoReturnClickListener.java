/*
 * Click handler for the info screen that only finishes the activity and does not start
 * registration.
 */
package mail139.umcsdk.activity;

import android.view.View;

class SpeakerInfoReturnClickListener implements View.OnClickListener {
  final SpeakerInfoActivity activity;
  
  SpeakerInfoReturnClickListener(SpeakerInfoActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    this.activity.finishActivity();
  }
}
