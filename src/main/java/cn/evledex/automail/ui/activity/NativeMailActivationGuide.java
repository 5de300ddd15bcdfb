/*
 * Guide screen with a close button; callers outside an activity start it through createJumpIntent.
 */
package cn.evledex.automail.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.evledex.automail.util.OperatorUtil;
import cn.evledex.automail.util.ResourceType;

/**
 * 邮箱配置引导页，由激活通知打开
 */
public class NativeMailActivationGuide extends Activity {

	public static Intent createJumpIntent(Context context) {
		Intent intent = new Intent(context, NativeMailActivationGuide.class);
		// NEW_TASK is needed to start an activity from a non-activity context such as a service or
		// a notification.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// As in AlertActivity, the layout and the close id must exist under these names.
		setContentView(OperatorUtil.getResourceId(this, "automailsdk_guide", ResourceType.Layout));
		findViewById(OperatorUtil.getResourceId(this, "automailsdk_guide_close", ResourceType.Id))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
}
