/*
 * Reacts to system broadcasts by sending commands through PushCommands. While a silent period is
 * active every broadcast is ignored, connectivity changes included. A package install, or an
 * unlocked screen with a working network, triggers registration only when ServiceState says the
 * service is not running. Package removals are only logged.
 */
package cn.evledex.pns.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evledex.pns.sdk.service2.PushCommands;
import cn.evledex.pns.sdk.service2.SilentPeriod;
import cn.evledex.pns.sdk.util.BytesCodec;
import cn.evledex.pns.sdk.util.PnsLog;
import cn.evledex.pns.sdk.util.PushAction;

public class PushReceiver extends BroadcastReceiver {

	/**
	 * Protected so that a subclass can change how connectivity changes are reported.
	 */
	protected void onConnectivityChanged(Context context) {
		PushCommands.sendNetChanged(context);
	}

	private void startPushService(Context context) {
		PushCommands.sendRegister(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (SilentPeriod.getInstance().isActive(context)) {
			PnsLog.logInfo("PNS_SDK", "reciver is on slient time!");
			return;
		}
		String action = intent.getAction();
		ServiceState state = ServiceState.getInstance();
		boolean isRunning = state.isRunning();

		if (action.equals(PushAction.PACKAGE_ADDED)) {
			PnsLog.logInfo("PNS_SDK", "new APK install...");
			if (!isRunning) {
				PnsLog.logInfo("PNS_SDK",
						"start from ACTION_PACKAGE_ADDED");
				startPushService(context);
			}
		} else if (action.equals(PushAction.PACKAGE_REMOVED)) {
			// The scheme-specific part of the data URI is the package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			boolean replacing = intent.getBooleanExtra(
					Intent.EXTRA_REPLACING, false);
			PnsLog.logVerbose("PNS_SDK",
					"start for ACTION_PACKAGE_REMOVED，replacing：" + replacing
							+ " ,packageName: " + packageName);
			String appName = SilentPeriod.getInstance().getAppName(context);
			PnsLog.logVerbose("PNS_SDK", appName);
			// Both branches only log; the replacing flag tells an update apart from an uninstall.
			if (!replacing && appName != null && appName.equals(packageName)) {
				PnsLog.logVerbose("PNS_SDK", "removed  oneself...");
			} else if (replacing && appName != null
					&& appName.equals(packageName)) {
				PnsLog.logVerbose("PNS_SDK", "replacing  oneself...");
			}
		} else if (action.equals(PushAction.USER_PRESENT)) {
			PnsLog.logInfo("PNS_SDK", "receiver USER_PRESENT broadcast");
			boolean connected = BytesCodec.isNetworkConnected(context);
			// Registration needs both a connected network and a stopped service.
			if (connected && !isRunning) {
				PnsLog.logInfo("PNS_SDK",
						"receiver user_present net is available!");
				startPushService(context);
			}
		} else if (action.equals(PushAction.CONNECTIVITY_CHANGE)) {
			onConnectivityChanged(context);
		}
	}
}
