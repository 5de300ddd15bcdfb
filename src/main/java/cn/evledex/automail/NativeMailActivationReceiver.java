/*
 * Routes system and notification broadcasts into MailActivator and LoginManager. Boot and
 * SIM-state broadcasts reach onBoot and onSimStateChanged unless the UMC_SOURCE_ID meta-data reads
 * 24. The two notification actions report an event and clear or cancel the notification.
 * Phone-state changes update a static call state so the floating window closes when a call starts
 * ringing from idle.
 */
package cn.evledex.automail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.evledex.automail.login.LoginManager;
import cn.evledex.automail.settings.AutoFillSettingsHelper;
import cn.evledex.automail.ui.floatingwindow.FloatWindowService;
import cn.evledex.automail.util.UmcUrls;

public class NativeMailActivationReceiver extends BroadcastReceiver {
	
	private String	tag	= getClass().getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		Log.d(tag, action);
		Log.d(tag, "MainActivity broadcast = " + action);
		// The meta-data int is turned into a string so it can be compared with "24".
		String sourceId = UmcUrls.readMetaDataInt(context, "UMC_SOURCE_ID") + "";
		if (Intent.ACTION_BOOT_COMPLETED.equals(action))
		{
			if(!"24".equals(sourceId)){//sourceId是24时忽略
				MailActivator.getInstance().onBoot(context);
			}
		}
		else if ("android.intent.action.SIM_STATE_CHANGED".equals(action))
		{
			// 卡被移除，卡被添加，卡被改变时才会接收到
			if(!"24".equals(sourceId)){
				MailActivator.getInstance().onSimStateChanged(context);
			}
		}
		else if("auto_fill.intent.action.NOTIFICATION_CLEAR".equals(action))
		{
			// This action is the delete intent set in showNotification, sent when the user swipes
			// the notification away.
			Log.d(tag, "通知栏消除");
			//通知栏消除
			LoginManager.getInstance().reportEvent(context, 8);
			AutoFillSettingsHelper.getInstance().clearNotifyHost(context);
		}
		else if("auto_fill.intent.action.NOTIFICATION_NO_REMIND".equals(action))
		{
			Log.d(tag, "通知栏不在提醒");
			//通知栏不在提醒
			MailActivator.getInstance().cancelNotification(context);
			LoginManager.getInstance().reportEvent(context, 12);
		}
		else if(TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action))
		{
			Log.d(tag, "电话状态变更  ");
			// The number is only logged and may be null.
			String number = intent.getStringExtra("incoming_number");
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int callState = telManager.getCallState();
			switch (callState)
			{
			case TelephonyManager.CALL_STATE_RINGING: // 1
				Log.i(tag, "[Broadcast]等待接电话=" + number);
				// Only the idle-to-ringing edge closes the window; a call waiting during an active
				// call (offhook, then ringing) leaves it open.
				if ( lastCallState == TelephonyManager.CALL_STATE_IDLE )
				{
					FloatWindowService.closeFloatWindow( context );
				}
				lastCallState = TelephonyManager.CALL_STATE_RINGING;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 2
				Log.i(tag, "[Broadcast]通话中=" + number);
				lastCallState = TelephonyManager.CALL_STATE_OFFHOOK;
				break;
			case TelephonyManager.CALL_STATE_IDLE: // 0
				Log.i(tag, "[Broadcast]电话挂断=" + number);
				lastCallState = TelephonyManager.CALL_STATE_IDLE;
				break;
			}
		}	
	}
	
	/**
	 * Static, because Android usually makes a new receiver object for each broadcast. It starts at
	 * idle.
	 */
	private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;
	
}
