package mail139.umcsdk.activity;

import mail139.umcsdk.callback.ResultCallback;
import mail139.umcsdk.core.SdkUtils;
import mail139.umcsdk.core.SpeakerUtils;

/**
 * A model found means verification starts; no model means the info screen opens instead.
 */
class SpeakerSettingVerifyCallback implements ResultCallback {
  final SpeakerSettingVerifyClickListener clickListener;
  
  SpeakerSettingVerifyCallback(SpeakerSettingVerifyClickListener paramSpeakerSettingVerifyClickListener) {
    this.clickListener = paramSpeakerSettingVerifyClickListener;
  }
  
  public void onResult(boolean paramBoolean, String paramString1, String paramString2) {
    // Enabled again whatever the result, matching the disable done before the query.
    this.clickListener.activity.authText.setEnabled(true);
    if (paramBoolean) {
      SpeakerUtils.startAuth(this.clickListener.activity.context, 0);
    } else {
      SdkUtils.startActivity(this.clickListener.activity.context, SpeakerInfoActivity.class, null);
    } 
  }
}
