/*
 * Shows the activation alert layout and closes when its close view is tapped.
 */
package cn.evledex.automail.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.evledex.automail.util.OperatorUtil;
import cn.evledex.automail.util.ResourceType;

/**
 * 邮箱激活提示
 */
public class AlertActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and the id are looked up by name in the app's package, so both names must
		// exist there; getIdentifier returns 0 for a missing name.
		setContentView(OperatorUtil.getResourceId(this, "automailsdk_alert", ResourceType.Layout));
		findViewById(OperatorUtil.getResourceId(this, "automailsdk_alert_close", ResourceType.Id))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
}
