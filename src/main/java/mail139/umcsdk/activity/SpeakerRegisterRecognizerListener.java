/*
 * Receives the speech verifier's training events for the registration activity and shows them in
 * the UI. Volume updates change the voice button background, and errors show a message and reset
 * the button. A result either posts message 2 to the activity handler when training is complete,
 * asks for another recording, or shows a reason for the training code. Error 10121 also saves
 * switch state "1" through SpeakerUtils and relabels the button, so the user can go straight to
 * verification.
 */
package mail139.umcsdk.activity;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VerifierListener;
import com.iflytek.cloud.VerifierResult;

import mail139.umcsdk.core.Logger;
import mail139.umcsdk.core.ResourceUtils;
import mail139.umcsdk.core.SpeakerUtils;

class SpeakerRegisterRecognizerListener implements VerifierListener {
  final SpeakerRegisterActivity activity;
  
  SpeakerRegisterRecognizerListener(SpeakerRegisterActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Nothing is shown at speech start, because SpeakerRegisterTrainCallback already sets the prompt
   * text when listening begins.
   */
  public void onBeginOfSpeech() {}
  
  // Picks one of eight volume drawables, one per step of 10
  public void onVolumeChanged(int volume) {
    int drawableId;
    // Volumes below 0 or at 70 and above use umcsdk_volume_7; for example, 62 selects
    // umcsdk_volume_6.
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
    // 10121 means a model already exists, so the voice-print switch is saved as on and the button
    // offers verification instead.
    if (error.getErrorCode() == 10121) {
      SpeakerUtils.saveSwitchState(this.activity.context, "1");
      this.activity.remindText.setText("模型已存在，可直接进行验证");
      this.activity.voiceButton.setText("尝试验证");
    } else {
      this.activity.remindText.setText("注册失败，请点击按钮重新注册");
    } 
    // Called on both branches, so the button is reset after every error.
    this.activity.resetVoiceButton();
  }
  
  public void onResult(VerifierResult result) {
    // ret == 0 is the overall success flag; err carries the per-attempt training code.
    if (result.ret == 0) {
      if (result.err == 0) {
        // Registration completes when suc equals rgn, which is the point where the last required
        // recording is done; otherwise the user is asked to record again.
        if (result.suc == result.rgn) {
          this.activity.handler.sendEmptyMessage(2);
        } else {
          this.activity.remindText.setText("第一次录制成功，请再次录制确认");
          this.activity.titleText.setText("再次录制");
        } 
        // Logged both when training completes and when another recording is requested.
        Logger.debugWithTag(SpeakerRegisterActivity.TAG, "vid : " + result.vid + "\n trs : " + result.trs + "\n dcs : " + result.dcs + "\n" + result.source);
      } else {
        switch (result.err) {
          // Each listed code shows its reason and returns without resetting the voice button.
          case 11600:
            this.activity.remindText.setText("内核异常");
            return;
          case 11601:
            this.activity.remindText.setText("训练达到最大次数");
            return;
          case 11602:
            this.activity.remindText.setText("出现截幅");
            return;
          case 11603:
            this.activity.remindText.setText("太多噪音");
            return;
          case 11604:
            this.activity.remindText.setText("音量太低");
            return;
          case 11605:
            this.activity.remindText.setText("没用检测到音频");
            return;
          case 11606:
            this.activity.remindText.setText("录音太短");
            return;
          case 11607:
            this.activity.remindText.setText("训练失败，您所读的文本不一致");
            return;
          default:
            break;
        } 
        // Training codes not listed above clear the prompt text instead of showing a reason.
        this.activity.remindText.setText("");
      } 
    } else {
      // Only an overall failure resets the voice button; the training-code failures above leave it
      // unchanged.
      this.activity.remindText.setText("注册失败，请点击按钮重新注册");
      this.activity.resetVoiceButton();
    } 
  }
  
  public void onEndOfSpeech() {
    this.activity.remindText.setText("注册中...");
  }
}
