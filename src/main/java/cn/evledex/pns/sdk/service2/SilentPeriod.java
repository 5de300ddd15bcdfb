/*
 * Tracks one daily silent period as a process-wide singleton. The period's begin hour and length
 * in hours come from JSON in a lock file. loadFromStorage parses that file and computeWindow turns
 * it into startTime and endTime in epoch seconds. updateAlarms then schedules either the start or
 * the end alarm from those fields. isActive checks the current time against them. These methods
 * share the same fields, so the window must be loaded before alarms are updated or the state is
 * queried.
 */
package cn.evledex.pns.sdk.service2;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import cn.evledex.pns.sdk.AlarmScheduler;
import cn.evledex.pns.sdk.util.PnsLog;

import java.util.Calendar;

public class SilentPeriod {
    private long startTime = 0;
    private long endTime = 0;
    private int beginHour = 0;
    private int duration = 0;
    private static SilentPeriod instance = null;

    /**
     * 私有构造方法
     */
    private SilentPeriod() {
    }

    /**
     * 单例 线程非安全
     */
    public static final SilentPeriod getInstance() {
        if (instance == null) {
            instance = new SilentPeriod();
        }

        return instance;
    }

    /**
     * 启动或更新
     * @param context
     */
    public void applyFromStorage(Context context){
    	// The order matters: updateAlarms reads startTime, endTime and duration, which
    	// loadFromStorage sets.
    	if (context != null) {
            loadFromStorage(context);
            setAppName(context);
            updateAlarms(context);
        }
    }
    
    public void loadFromStorage(Context context) {
        if (context != null) {
            String text = new LockFile(context, "/files/slienttime.lock").readTextQuietly();

            if (!TextUtils.isEmpty(text)) {
            	try {
                    org.json.JSONObject json = new org.json.JSONObject(text);
                    beginHour = json.getInt("beginHour");
                    duration = json.getInt("duration");
                    computeWindow(beginHour, duration);
                } catch (org.json.JSONException e) {
                    // After unparseable JSON, duration 0 makes isActive false and updateAlarms a
                    // no-op, but startTime, endTime and any scheduled alarms keep their earlier
                    // values.
                    beginHour = 0;
                    duration = 0;
                    e.printStackTrace();
                }
            }
            else {
                // A missing or empty file clears all state and cancels both silent alarms, under
                // the same names updateAlarms uses.
                AlarmScheduler.getInstance(context).cancelAlarm("cn.richinf.pns.intent.SLIENT_START");
                AlarmScheduler.getInstance(context).cancelAlarm("cn.richiinfo.pns.intent.SLIENT_END");
                beginHour = 0;
                duration = 0;
                startTime = 0;
                endTime = 0;
            }
        }
    }

    public boolean isActive(Context context) {
        boolean isActive = false;
        if (duration <= 0) {
            isActive = false;
        }
        else {
            long currentSec = System.currentTimeMillis() / 1000;
            // Both bounds are inclusive, so the exact start and end seconds count as silent.
            if (currentSec >= startTime && currentSec <= endTime) {
                isActive = true;
            }
            else {
                isActive = false;
            }
        }

        return isActive;
    }

    /**
     * 计算静默时间窗口
     * @param beginhour 静默开始时间
     * @param during 几小时
     */
    private void computeWindow(final int beginhour, final int during) {
        // Truncating to whole seconds leaves the millisecond field at zero, so after the three set
        // calls startTime falls exactly on the hour.
        final long currentMilliSec = (System.currentTimeMillis() / 1000) * 1000;
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentMilliSec);
        calendar.set(Calendar.HOUR_OF_DAY, beginhour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // The window is anchored to today at beginHour, or to yesterday while yesterday's window
        // still runs. For example, beginHour 22 with duration 8 gives 22:00 today to 06:00
        // tomorrow, and at 02:00 it gives 22:00 yesterday to 06:00 today.
        if (calendar.getTimeInMillis() - (24 - during) * 60 * 60 * 1000L >= currentMilliSec) {
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }

        startTime = calendar.getTimeInMillis() / 1000;
        // The end is the start plus the duration in seconds, for example 22:00 plus 8 hours gives
        // 06:00 the next day.
        endTime = calendar.getTimeInMillis() / 1000 + during * 60 * 60;
    }

    /**
     * 更新静默过程相关计时器
     * @param context
     */
    public void updateAlarms(Context context) {

        // With no period configured, the method returns without cancelling anything; clearing
        // alarms is done in loadFromStorage.
        if (duration <= 0) {
            return;
        }
        long currentSec = System.currentTimeMillis() / 1000;
        if (currentSec >= startTime && currentSec <= endTime) {
            // Inside the window only the end alarm is rescheduled, set for the seconds left;
            // cancelling first keeps one pending alarm per name.
            int remainingSec = (int)(endTime - currentSec);
            AlarmScheduler.getInstance(context).cancelAlarm("cn.richiinfo.pns.intent.SLIENT_END");
            AlarmScheduler.getInstance(context).setAlarm("cn.richiinfo.pns.intent.SLIENT_END", remainingSec);
            PnsLog.logVerbose("PNS", "距离静默结束时间还剩：" + remainingSec + "秒");
        }
        else if (currentSec < startTime) {
            int remainingSec = (int)(startTime - currentSec);
            AlarmScheduler.getInstance(context).cancelAlarm("cn.richinf.pns.intent.SLIENT_START");
            AlarmScheduler.getInstance(context).setAlarm("cn.richinf.pns.intent.SLIENT_START", remainingSec);
            PnsLog.logVerbose("PNS", "距离静默时间还剩：" + remainingSec + "秒");
        }
        else if (currentSec > endTime) {
            // This case arises when the window is stale: with 09:00 to 11:00 computed earlier and
            // this method run at 12:00, the start moves to 09:00 tomorrow, 75600 seconds away.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(startTime * 1000);
            cal.add(Calendar.DAY_OF_YEAR, 1);
            int sec = (int)(cal.getTimeInMillis() / 1000 - currentSec);
            AlarmScheduler.getInstance(context).cancelAlarm("cn.richinf.pns.intent.SLIENT_START");
            AlarmScheduler.getInstance(context).setAlarm("cn.richinf.pns.intent.SLIENT_START", sec);
            PnsLog.logVerbose("PNS", "距离静默时间还剩：" + sec + "秒");
        }
    }

    public void setAppName(Context context) {
        // Settings.System is shared across the device, so getAppName returns the package name
        // written most recently by any caller.
        Settings.System.putString(context.getContentResolver(), "cn.evledex.pns.appname", context.getPackageName());
    }

    public String getAppName(Context context) {
        return Settings.System.getString(context.getContentResolver(), "cn.evledex.pns.appname");
    }
}
