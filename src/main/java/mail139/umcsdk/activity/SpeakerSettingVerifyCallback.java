/*
 * Result callback for the "que" operation started by SpeakerSettingVerifyClickListener. It
 * re-enables the verify text that the click disabled, then opens verification on success or the
 * info activity otherwise.
 */
package mail139.umcsdk.activity;

import mail139.umcsdk.callback.ResultCallback;
import mail139.umcsdk.core.SdkUtils;
import mail139.umcsdk.core.SpeakerUtils;

class SpeakerSettingVerifyCallback implements ResultCallback {
  final SpeakerSettingVerifyClickListener clickListener;
  
  SpeakerSettingVerifyCallback(SpeakerSettingVerifyClickListener clickListener) {
    this.clickListener = clickListener;
  }
  
  public void onResult(boolean success, String resultCode, String resultMessage) {
    // Enabled first, so the text is usable again after either outcome.
    this.clickListener.activity.authText.setEnabled(true);
    if (success) {
      SpeakerUtils.startAuth(this.clickListener.activity.context, 0);
    } else {
      SdkUtils.startActivity(this.clickListener.activity.context, SpeakerInfoActivity.class, null);
    } 
  }
}
