package mail139.umcsdk.activity;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import mail139.umcsdk.core.Logger;
import mail139.umcsdk.core.SpeakerUtils;

/**
 * Saves the voice-password switch as "1" or "0" and keeps the label and action buttons in step
 * with it.
 */
class SpeakerSettingCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  final SpeakerSettingActivity activity;
  
  SpeakerSettingCheckedChangeListener(SpeakerSettingActivity paramSpeakerSettingActivity) {
    this.activity = paramSpeakerSettingActivity;
  }
  
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    String str;
    Logger.debugWithTag(SpeakerSettingActivity.TAG, "isChecked = " + paramBoolean);
    Context context = this.activity.context;
    if (paramBoolean) {
      str = "1";
    } else {
      str = "0";
    } 
    // The string "1" means on and "0" means off; register code also writes "1" when a model
    // already exists.
    SpeakerUtils.saveSwitchState(context, str);
    TextView textView = this.activity.switchText;
    if (paramBoolean) {
      str = "声纹密码已经开启";
    } else {
      str = "声纹密码已经关闭";
    } 
    textView.setText(str);
    // Verify and reset can only be tapped while the switch is on.
    this.activity.authText.setEnabled(paramBoolean);
    this.activity.resetText.setEnabled(paramBoolean);
  }
}
