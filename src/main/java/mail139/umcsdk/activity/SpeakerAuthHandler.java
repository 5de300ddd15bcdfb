package mail139.umcsdk.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so that queued messages do not keep a finished activity alive; a
 * cleared reference drops the message.
 */
class SpeakerAuthHandler extends Handler {
  WeakReference activityRef;
  
  SpeakerAuthHandler(SpeakerAuthActivity paramSpeakerAuthActivity) {
    this.activityRef = new WeakReference<>(paramSpeakerAuthActivity);
  }
  
  public void handleMessage(Message paramMessage) {
    SpeakerAuthActivity speakerAuthActivity = (SpeakerAuthActivity)this.activityRef.get();
    if (speakerAuthActivity == null)
      return; 
    // Only what == 2 is acted on, and it means verification passed; other codes are ignored.
    switch (paramMessage.what) {
      case 2:
        speakerAuthActivity.onVerifySuccess();
        break;
    } 
  }
}
