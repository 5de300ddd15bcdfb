/*
 * Click handler that finishes the verification activity and then, if a callback is set, reports
 * failure with code 102121 and a "user cancelled login" message.
 */
package mail139.umcsdk.activity;

import android.view.View;

class SpeakerAuthCancelListener implements View.OnClickListener {
  final SpeakerAuthActivity activity;
  
  SpeakerAuthCancelListener(SpeakerAuthActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    this.activity.finishActivity();
    if (this.activity.callback != null)
      this.activity.callback.onResult(false, "102121", "用户取消登录", ""); 
  }
}
