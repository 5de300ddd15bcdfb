/*
 * closeFloatWindow only stops this service; stopService has no effect when the service isn't
 * running, and onBind returns null, so it can't be bound.
 */
package cn.evledex.automail.ui.floatingwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 悬浮窗服务：服务停止即关闭悬浮窗
 */
public class FloatWindowService extends Service {

	public static void closeFloatWindow(Context context) {
		context.stopService(new Intent(context, FloatWindowService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
