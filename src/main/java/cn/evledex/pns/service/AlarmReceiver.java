/*
 * Handles the keep-alive and silent-period alarms. If the service is not running, it cancels the
 * keep-alive and ignores the alarm. Heartbeat and reconnect alarms are dropped while a silent
 * period is active. The silent start and end alarms are forwarded as labels that
 * PushService.handleAlarmAction handles.
 */
package cn.evledex.pns.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evledex.pns.sdk.service2.PushCommands;
import cn.evledex.pns.sdk.service2.SilentPeriod;
import cn.evledex.pns.sdk.util.PnsLog;
import cn.evledex.pns.sdk.util.PushAction;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ServiceState state = ServiceState.getInstance();
		if (!state.isRunning()) {
			PushCommands.cancelKeepAlive(context);
			return;
		}

		String action = intent.getAction();
		if (action.equals(PushAction.PNS_HEARTBEAT)) {
			if (SilentPeriod.getInstance().isActive(context)) {
				PnsLog.logInfo("PNS_SDK", "heat is in slient time!");
				return;
			} else {
				PnsLog.logInfo("PNS_SDK", "heat time is coming...");
				PushCommands.sendHeartbeat(context);
			}
		} else if (action.equals(PushAction.PNS_RECONNECT)) {
			PnsLog.logInfo("PNS_SDK", "reconnect time is coming...");
			if (SilentPeriod.getInstance().isActive(context)) {
				PnsLog.logInfo("PNS_SDK",
						"reconnect is is slient time!");
				return;
			} else {
				PushCommands.sendReconnect(context);
			}
		} else if (action.equals(PushAction.PNS_SLIENT_START)) {
			// updateAlarms runs before the label is sent. In PushService, "slient_start" stops the
			// connection and "slient_end" reconnects.
			SilentPeriod.getInstance().updateAlarms(context);
			PushCommands.sendPushTimeAction(context, "slient_start");
			PnsLog.logInfo("PNS_SDK", "Slient time is now");
		} else if (action.equals(PushAction.PNS_SLIENT_END)) {
			PnsLog.logInfo("PNS_SDK", "Slient time is over");
			PushCommands.sendPushTimeAction(context, "slient_end");
		}
	}
}
