/*
 * Message handler for the registration activity. Message code 2 is posted by the training listener
 * once recording counts match, and it calls onRegisterComplete.
 */
package mail139.umcsdk.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SpeakerRegisterHandler extends Handler {
  WeakReference<SpeakerRegisterActivity> activityRef;
  
  SpeakerRegisterHandler(SpeakerRegisterActivity activity) {
    this.activityRef = new WeakReference<>(activity);
  }
  
  public void handleMessage(Message msg) {
    SpeakerRegisterActivity speakerRegisterActivity = this.activityRef.get();
    // If the activity has already been collected, the message is dropped.
    if (speakerRegisterActivity == null)
      return; 
    switch (msg.what) {
      case 2:
        speakerRegisterActivity.onRegisterComplete();
        break;
    } 
  }
}
