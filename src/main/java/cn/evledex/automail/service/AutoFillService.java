/*
 * Started through requestSetup; each start re-reads the auto-fill switch from ConfigStore and the
 * saved account from AutoFillSettingsHelper, and the service stops itself unless both are present.
 */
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
	public static void requestSetup(Context context) {
		context.startService(new Intent(context, AutoFillService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean enabled = ConfigStore.getInstance().getConfig(this).isAutoFillEnabled();
		boolean hasAccount = AutoFillSettingsHelper.getInstance().isEnabled(this);
		Log.d("AutoFillService", "setup autoFill = " + enabled + "  account = " + hasAccount);
		if (!enabled || !hasAccount) {
			// stopSelf(startId) stops the service only if no newer start has arrived, so a later
			// request isn't cut short.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding isn't supported; only started use applies.
		return null;
	}
}
