/*
 * Switch handler for the settings screen. It saves the voice-print switch as "1" or "0" through
 * SpeakerUtils, updates the status text, and enables the verify and reset texts only while the
 * switch is on.
 */
package mail139.umcsdk.activity;

import android.widget.CompoundButton;

import mail139.umcsdk.core.Logger;
import mail139.umcsdk.core.SpeakerUtils;

class SpeakerSettingCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  final SpeakerSettingActivity activity;
  
  SpeakerSettingCheckedChangeListener(SpeakerSettingActivity activity) {
    this.activity = activity;
  }
  
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    Logger.debugWithTag(SpeakerSettingActivity.TAG, "isChecked = " + isChecked);
    SpeakerUtils.saveSwitchState(this.activity.context, isChecked ? "1" : "0");
    this.activity.switchText.setText(isChecked ? "声纹密码已经开启" : "声纹密码已经关闭");
    this.activity.authText.setEnabled(isChecked);
    this.activity.resetText.setEnabled(isChecked);
  }
}
