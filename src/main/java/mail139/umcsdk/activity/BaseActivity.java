/*
 * Base screen for the SDK that removes the window title bar.
 */
package mail139.umcsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Activity基类
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, which subclasses call after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
