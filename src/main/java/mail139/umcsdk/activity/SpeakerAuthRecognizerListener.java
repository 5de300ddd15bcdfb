/*
 * Receives the speech verifier's events for the auth activity and turns them into UI changes.
 * Speech start and end set the prompt text, and volume updates change the voice button background.
 * Errors show a message per error code. A successful result is not handled here: it is posted as
 * message 2 to the activity's handler, which then calls onVerifySuccess. A failed result shows a
 * reason, and only unknown codes also reset the voice button.
 */
package mail139.umcsdk.activity;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VerifierListener;
import com.iflytek.cloud.VerifierResult;

import mail139.umcsdk.core.Logger;
import mail139.umcsdk.core.ResourceUtils;

class SpeakerAuthRecognizerListener implements VerifierListener {
  final SpeakerAuthActivity activity;
  
  SpeakerAuthRecognizerListener(SpeakerAuthActivity activity) {
    this.activity = activity;
  }
  
  public void onBeginOfSpeech() {
    this.activity.remindText.setText("开始说话");
  }
  
  // Picks one of eight volume drawables, one per step of 10
  public void onVolumeChanged(int volume) {
    int drawableId;
    // Negative volumes and any value of 70 or more fall through to umcsdk_volume_7; for example,
    // volume 45 selects umcsdk_volume_4.
    if (volume >= 0 && volume < 10) {
      drawableId = ResourceUtils.getDrawableId(this.activity.context, "umcsdk_volume_0");
    } else if (volume >= 10 && volume < 20) {
      drawableId = ResourceUtils.getDrawableId(this.activity.context, "umcsdk_volume_1");
    } else if (volume >= 20 && volume < 30) {
      drawableId = ResourceUtils.getDrawableId(this.activity.context, "umcsdk_volume_2");
    } else if (volume >= 30 && volume < 40) {
      drawableId = ResourceUtils.getDrawableId(this.activity.context, "umcsdk_volume_3");
    } else if (volume >= 40 && volume < 50) {
      drawableId = ResourceUtils.getDrawableId(this.activity.context, "umcsdk_volume_4");
    } else if (volume >= 50 && volume < 60) {
      drawableId = ResourceUtils.getDrawableId(this.activity.context, "umcsdk_volume_5");
    } else if (volume >= 60 && volume < 70) {
      drawableId = ResourceUtils.getDrawableId(this.activity.context, "umcsdk_volume_6");
    } else {
      drawableId = ResourceUtils.getDrawableId(this.activity.context, "umcsdk_volume_7");
    } 
    this.activity.voiceButton.setBackgroundResource(drawableId);
  }
  
  public void onError(SpeechError error) {
    switch (error.getErrorCode()) {
      default:
        this.activity.remindText.setText("验证失败,请重新点击验证");
        break;
      // 10116 means no voice model exists, so the user is told to register first.
      case 10116:
        this.activity.remindText.setText("模型不存在，请先注册");
        break;
    } 
    // Runs for every error code, so the button is usable again after any error.
    this.activity.resetVoiceButton();
  }
  
  public void onResult(VerifierResult result) {
    // Enabled before the branch, so the button is clickable after both success and failure.
    this.activity.voiceButton.setEnabled(true);
    if (result.ret == 0) {
      this.activity.handler.sendEmptyMessage(2);
      Logger.debugWithTag(SpeakerAuthActivity.TAG, "vid : " + result.vid + "\n trs : " + result.trs + "\n dcs : " + result.dcs + "\n" + result.source);
    } else {
      // Only the default branch resets the voice button; each listed code just shows its reason
      // text.
      switch (result.err) {
        default:
          this.activity.remindText.setText("验证失败，请点击按钮重新验证");
          this.activity.resetVoiceButton();
          break;
        case 11608:
          this.activity.remindText.setText("音频长达不到自由说的要求");
          break;
        case 11607:
          this.activity.remindText.setText("验证不通过，您所读的文本不一致");
          break;
        case 11606:
          this.activity.remindText.setText("录音太短");
          break;
        case 11604:
          this.activity.remindText.setText("音量太低");
          break;
        case 11603:
          this.activity.remindText.setText("太多噪音");
          break;
        case 11602:
          this.activity.remindText.setText("出现截幅");
          break;
        case 11600:
          this.activity.remindText.setText("内核异常");
          break;
      } 
    } 
  }
  
  public void onEndOfSpeech() {
    this.activity.remindText.setText("验证中...");
  }
}
