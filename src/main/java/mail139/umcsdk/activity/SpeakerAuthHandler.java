/*
 * Message handler that forwards message code 2 to onVerifySuccess on the auth activity, which it
 * holds only through a weak reference.
 */
package mail139.umcsdk.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SpeakerAuthHandler extends Handler {
  WeakReference<SpeakerAuthActivity> activityRef;
  
  SpeakerAuthHandler(SpeakerAuthActivity activity) {
    this.activityRef = new WeakReference<>(activity);
  }
  
  public void handleMessage(Message msg) {
    SpeakerAuthActivity speakerAuthActivity = this.activityRef.get();
    // If the activity has already been collected, the message is dropped.
    if (speakerAuthActivity == null)
      return; 
    switch (msg.what) {
      case 2:
        speakerAuthActivity.onVerifySuccess();
        break;
    } 
  }
}
