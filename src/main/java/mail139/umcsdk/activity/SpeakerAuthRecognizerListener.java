package mail139.umcsdk.activity;

import com.iflytek.cloud.f;
import com.iflytek.cloud.o;
import com.iflytek.cloud.p;

import mail139.umcsdk.core.Logger;
import mail139.umcsdk.core.ResourceUtils;

/**
 * Turns recognizer events during verification into prompts on screen and volume feedback.
 */
class SpeakerAuthRecognizerListener implements o {
  final SpeakerAuthActivity activity;
  
  SpeakerAuthRecognizerListener(SpeakerAuthActivity paramSpeakerAuthActivity) {
    this.activity = paramSpeakerAuthActivity;
  }
  
  public void a() {
    this.activity.remindText.setText("开始说话");
  }
  
  // Picks one of eight volume drawables, one per step of 10
  public void a(int paramInt) {
    int i;
    if (paramInt >= 0 && paramInt < 10) {
      i = ResourceUtils.getDrawableId(this.activity.context, "umcsdk_volume_0");
    } else if (paramInt >= 10 && paramInt < 20) {
      i = ResourceUtils.getDrawableId(this.activity.context, "umcsdk_volume_1");
    } else if (paramInt >= 20 && paramInt < 30) {
      i = ResourceUtils.getDrawableId(this.activity.context, "umcsdk_volume_2");
    } else if (paramInt >= 30 && paramInt < 40) {
      i = ResourceUtils.getDrawableId(this.activity.context, "umcsdk_volume_3");
    } else if (paramInt >= 40 && paramInt < 50) {
      i = ResourceUtils.getDrawableId(this.activity.context, "umcsdk_volume_4");
    } else if (paramInt >= 50 && paramInt < 60) {
      i = ResourceUtils.getDrawableId(this.activity.context, "umcsdk_volume_5");
    } else if (paramInt >= 60 && paramInt < 70) {
      i = ResourceUtils.getDrawableId(this.activity.context, "umcsdk_volume_6");
    } else {
      i = ResourceUtils.getDrawableId(this.activity.context, "umcsdk_volume_7");
    } 
    this.activity.voiceButton.setBackgroundResource(i);
  }
  
  public void a(f paramf) {
    switch (paramf.a()) {
      default:
        this.activity.remindText.setText("验证失败,请重新点击验证");
        break;
      // 10116 means there is no model yet, so the user is told to register first.
      case 10116:
        this.activity.remindText.setText("模型不存在，请先注册");
        break;
    } 
    this.activity.resetVoiceButton();
  }
  
  public void a(p paramp) {
    // Enabled before the result is checked, so the user can try again after any outcome.
    this.activity.voiceButton.setEnabled(true);
    if (paramp.b == 0) {
      // Success goes through the handler as message 2, which calls onVerifySuccess.
      this.activity.initListener.sendEmptyMessage(2);
      Logger.debugWithTag(SpeakerAuthActivity.TAG, "vid : " + paramp.f + "\n trs : " + paramp.i + "\n dcs : " + paramp.c + "\n" + paramp.a);
    } else {
      // Only unknown codes reset the button; for the listed codes the user just tries again with
      // the button left as it is.
      switch (paramp.j) {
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
  
  public void b() {
    this.activity.remindText.setText("验证中...");
  }
}
