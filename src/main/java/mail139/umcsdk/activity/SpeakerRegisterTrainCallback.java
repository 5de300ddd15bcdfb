package mail139.umcsdk.activity;

import mail139.umcsdk.callback.ResultCallback;
import mail139.umcsdk.core.Logger;
import mail139.umcsdk.core.SdkUtils;

/**
 * Runs after training is set up: it makes a fresh "train" verifier and prompts the user to speak.
 */
class SpeakerRegisterTrainCallback implements ResultCallback {
  final SpeakerRegisterActivity activity;
  
  SpeakerRegisterTrainCallback(SpeakerRegisterActivity paramSpeakerRegisterActivity) {
    this.activity = paramSpeakerRegisterActivity;
  }
  
  public void onResult(boolean paramBoolean, String paramString1, String paramString2) {
    Logger.debugWithTag(SpeakerRegisterActivity.TAG, "Success : " + paramBoolean + " \t desc : " + paramString2);
    // The voice button stays disabled here; the recognizer callbacks enable it again later.
    this.activity.voiceButton.setEnabled(false);
    this.activity.recognizer = SdkUtils.createVerifier(this.activity.context, "train");
    // The recognizer must be created before this call, because the call registers the listener on
    // that new instance.
    this.activity.recognizer.a(this.activity.initListener);
    this.activity.remindText.setText("开始说话");
    this.activity.remindText.setVisibility(0);
  }
}
