package mail139.umcsdk.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so a late message cannot leak it; if the activity is gone, the message
 * is dropped.
 */
class SpeakerRegisterHandler extends Handler {
  WeakReference activityRef;
  
  SpeakerRegisterHandler(SpeakerRegisterActivity paramSpeakerRegisterActivity) {
    this.activityRef = new WeakReference<>(paramSpeakerRegisterActivity);
  }
  
  public void handleMessage(Message paramMessage) {
    SpeakerRegisterActivity speakerRegisterActivity = (SpeakerRegisterActivity)this.activityRef.get();
    if (speakerRegisterActivity == null)
      return; 
    // what == 2 is sent once both recordings are done and means registration is complete.
    switch (paramMessage.what) {
      case 2:
        speakerRegisterActivity.onRegisterComplete();
        break;
    } 
  }
}
