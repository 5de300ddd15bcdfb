/*
 * Click handler that exits the registration screen; when the registered flag is set, it first
 * opens the settings activity, so an unregistered user leaves without it.
 */
package mail139.umcsdk.activity;

import android.view.View;

import mail139.umcsdk.core.SdkUtils;

class SpeakerRegisterDoneClickListener implements View.OnClickListener {
  final SpeakerRegisterActivity activity;
  
  SpeakerRegisterDoneClickListener(SpeakerRegisterActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    if (this.activity.registered)
      SdkUtils.startActivity(this.activity.context, SpeakerSettingActivity.class, null); 
    this.activity.exitActivity();
  }
}
