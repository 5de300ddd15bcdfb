package cn.evledex.pns.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 定时广播（心跳、重连、静默开始/结束），由AlarmReceiver接收
 */
public class AlarmScheduler {
	private static AlarmScheduler instance = null;

	private final Context context;

	private AlarmScheduler(Context context) {
		this.context = context;
	}

	public static synchronized AlarmScheduler getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new AlarmScheduler(appContext);
		}
		return instance;
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private PendingIntent buildIntent(String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public void setAlarm(String action, int seconds) {
		alarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + seconds * 1000L, buildIntent(action));
	}

	public void setRepeatingAlarm(String action, int seconds) {
		alarmManager().setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + seconds * 1000L, seconds * 1000L, buildIntent(action));
	}

	public void cancelAlarm(String action) {
		alarmManager().cancel(buildIntent(action));
	}
}
