/*
 * Callback that starts a training session whatever result it receives. It disables the voice
 * button, creates a verifier for "train", starts listening with the activity's trainListener, and
 * shows the speak prompt. The success flag and message are only logged.
 */
package mail139.umcsdk.activity;

import android.view.View;

import mail139.umcsdk.callback.ResultCallback;
import mail139.umcsdk.core.Logger;
import mail139.umcsdk.core.SdkUtils;

class SpeakerRegisterTrainCallback implements ResultCallback {
  final SpeakerRegisterActivity activity;
  
  SpeakerRegisterTrainCallback(SpeakerRegisterActivity activity) {
    this.activity = activity;
  }
  
  public void onResult(boolean success, String resultCode, String resultMessage) {
    Logger.debugWithTag(SpeakerRegisterActivity.TAG, "Success : " + success + " \t desc : " + resultMessage);
    this.activity.voiceButton.setEnabled(false);
    // The new verifier replaces whatever the activity's recognizer field held before.
    this.activity.recognizer = SdkUtils.createVerifier(this.activity.context, "train");
    this.activity.recognizer.startListening(this.activity.trainListener);
    this.activity.remindText.setText("开始说话");
    this.activity.remindText.setVisibility(View.VISIBLE);
  }
}
