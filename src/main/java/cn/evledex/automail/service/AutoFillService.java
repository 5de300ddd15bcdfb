package cn.evledex.automail.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.evledex.automail.settings.AutoFillSettingsHelper;
import cn.evledex.automail.settings.ConfigStore;

/**
 * 自动填充服务：配置更新后按新配置准备，自动填充关闭或没有激活账号时停止
 */
public class AutoFillService extends Service {
	public static final String ACTION_SETUP = "auto_fill.intent.action.SETUP";

	public static void requestSetup(Context context) {
		Intent intent = new Intent(context, AutoFillService.class);
		intent.setAction(ACTION_SETUP);
		context.startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean enabled = ConfigStore.getInstance().getConfig(this).isAutoFillEnabled();
		boolean hasAccount = AutoFillSettingsHelper.getInstance().isEnabled(this);
		Log.d("AutoFillService", "setup autoFill = " + enabled + "  account = " + hasAccount);
		if (!enabled || !hasAccount) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
