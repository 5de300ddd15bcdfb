/*
 * Decides, after a boot, a SIM state change or a login check, whether to steer the user toward
 * mailbox activation. onBoot, onSimStateChanged and onLoginCheck first stop when the mail app is
 * in the foreground or no mail package exists. Below KitKat they only report device details, and
 * where activation is supported they may start a background auto-login service. The boot and SIM
 * paths then compare the current IMSI with the saved one: a new card clears the account and tries
 * activation type 2, the same card tries type 1. Logins go through ConfigCallback or
 * RecheckCallback, and every path that reads a SIM also requests config.
 */
package cn.evledex.automail;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.evledex.automail.login.LoginManager;
import cn.evledex.automail.settings.AutoFillSettingsHelper;
import cn.evledex.automail.settings.ConfigStore;
import cn.evledex.automail.ui.activity.NativeMailActivationGuide;
import cn.evledex.automail.util.DeviceIdGenerator;
import cn.evledex.automail.util.MailAppUtil;
import cn.evledex.automail.util.OperatorUtil;
import cn.evledex.automail.util.ResourceType;
import cn.evledex.automail.util.SimInfo;

public class MailActivator {

	/**
	 * Created lazily by getInstance; the same object, and so pendingSimCheck, is shared by every
	 * broadcast handled in the process.
	 */
	private static MailActivator instance;
	/**
	 * Set when onBoot finds no SIM, so a later SIM_STATE_CHANGED that sees the saved card can
	 * still run the boot activation; it lives only in memory and is lost if the process dies.
	 */
	private boolean pendingSimCheck = false;

	private MailActivator() {
		super();
	}

	public static MailActivator getInstance() {
		if (instance == null) {
			instance = new MailActivator();
		}

		return instance;
	}
	
	/**
	 * Logs in only when no account is stored and the server config allows this trigger: 1 reads
	 * the boot switch, 2 the card-change switch, and any other value leaves flag false so nothing
	 * is sent.
	 */
	private void tryActivate(Context context, int dialogType) {

		boolean enabled = AutoFillSettingsHelper.getInstance().isEnabled(context);
		boolean flag = false;
		if (dialogType == 1) {
			flag = ConfigStore.getInstance().getConfig(context).isBootActivateEnabled();
		} else if (dialogType == 2) {
			flag = ConfigStore.getInstance().getConfig(context).isChangeCardActivateEnabled();
		}
		if (!enabled && flag) {
			LoginManager.getInstance().login(context, new ConfigCallback(this, context, dialogType));
		}
	}
	
	// 显示通知栏
	final void showNotification(Context context) {
		// A stored setting gates the whole post; when it returns false nothing is shown.
		if (AutoFillSettingsHelper.getInstance().shouldShowNotify(context)) {
			OperatorUtil.getResourceId(context, "automailsdk_notify_download", ResourceType.Drawable);
			// This one resource serves as both the large icon (decoded to a bitmap) and the small
			// icon.
			int minResId = OperatorUtil.getResourceId(context, "automailsdk_notify_icon", ResourceType.Drawable);
			int configResId = OperatorUtil.getResourceId(context, "automailsdk_notify_config", ResourceType.Drawable);
			OperatorUtil.getResourceId(context, "automailsdk_notify_download", ResourceType.Drawable);

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			// Request code 1 with FLAG_UPDATE_CURRENT keeps a single guide PendingIntent whose
			// extras are refreshed on each post; the body tap and the action button share it.
			PendingIntent intent = PendingIntent.getActivity(context, 1,
					NativeMailActivationGuide.createJumpIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
			
			// Swiping the notification away broadcasts NOTIFICATION_CLEAR to
			// NativeMailActivationReceiver, which reports event 8 and clears the notify host.
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), minResId))
					.setContentTitle("中国移动邮箱配置")
					.setContentText("中国移动将自动为您配置139邮箱，系统通过短信验证，但不会产生额外费用。")
					.setContentIntent(intent)
					.setWhen(System.currentTimeMillis())
					.setTicker("一键配置139邮箱")
					.setDefaults(0).setSmallIcon(minResId)
					.setStyle(new NotificationCompat.BigTextStyle().bigText("中国移动将自动为您配置139邮箱，系统通过短信验证，但不会产生额外费用。"))
					.addAction(configResId, "手机号配置邮箱", intent)
					.setDeleteIntent(PendingIntent.getBroadcast(context,2,
							new Intent(context, NativeMailActivationReceiver.class).setAction("auto_fill.intent.action.NOTIFICATION_CLEAR"), 0));
			Notification notification = builder.build();
			// Plain assignment replaces every flag build() set, leaving only FLAG_SHOW_LIGHTS.
			notification.flags = Notification.FLAG_SHOW_LIGHTS;

			// ID 200 matches cancelNotification, so a new post replaces any earlier one.
			notificationManager.notify(200, notification);
		}
	}
	
	/**
	 * Returns an explicit intent for a fixed auto-login service only when the package manager can
	 * resolve it, meaning that client is installed; otherwise null.
	 */
	private Intent findAutoLoginIntent(Context context){

		String className = "cn.cj.pe";
		String ClassDirService = className + ".service.AutoLoginService";

		ComponentName cn = new ComponentName(className, ClassDirService);
		Intent intent = new Intent();
		intent.setComponent(cn);
		ResolveInfo resolveInfo = context.getPackageManager().resolveService(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfo != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Log.d("NativeMailActivationSDK", "存在PE客户端，后台静默拉起");
			return intent;
		}	
		
		return null;
	} 
	
	/**
	 * Refreshes the saved IMSI without trying activation: a changed card clears the stored
	 * account, config is requested whenever a SIM is readable, and with no SIM nothing happens.
	 */
	public void checkSimChange(Context context){
		String curIMSI = SimInfo.getInstance(context).getImsi();
		if (!TextUtils.isEmpty(curIMSI))
		{
			String localIMSI = AutoFillSettingsHelper.getInstance().getSavedImsi(context);
			// A null or never-saved IMSI also counts as a change, so the first run with a card
			// clears the account.
			if (!curIMSI.equals(localIMSI))
			{
				//卡变换需要清除激活记录
				AutoFillSettingsHelper.getInstance().saveNewImsi(context, curIMSI);
				AutoFillSettingsHelper.getInstance().saveAccountInfo(context, "", "", "");
			}
			
			//每次都发送请求配置,不管卡有没有匹配配置成功，不管是否允许激活或者允许弹窗
			LoginManager.getInstance().requestConfig(context);
		}
	}

	public void onBoot(Context context) {
		
		if(MailAppUtil.isMailAppInForeground(context)){
			//当系统邮箱在前台的时候不进行弹窗
			return ;
		}
		String packageName = MailAppUtil.findMailPackage(context);
		if(TextUtils.isEmpty(packageName)){
			return ;
		}
		
		// Pre-KitKat devices get a single event 1 carrying brand, model and release, and nothing
		// else runs.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			
			String message = "brand: " + Build.BRAND + "  model: " + Build.MODEL + " version: " + Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT;
			LoginManager.getInstance().reportEventWithData(context, 1, message);
			return ;
			
		} else if(DeviceIdGenerator.isActivationSupported(context)) {
			// 存在PE客户端时后台拉起PE
			Intent intent = findAutoLoginIntent(context);
			// Without the service, the flow still goes on to the IMSI check below; starting it is
			// an extra step, not a replacement.
			if(intent != null){
				LoginManager.getInstance().reportEvent(context, 200);
				context.startService(intent);
			}	
		} else {
			// Devices that don't support activation stop here.
			return ;
		}
		

		String curIMSI = SimInfo.getInstance(context).getImsi();

		if (!TextUtils.isEmpty(curIMSI))
		{
			// A SIM read at boot settles any wait left from an earlier boot without a card.
			pendingSimCheck = false;
			String localIMSI = AutoFillSettingsHelper.getInstance().getSavedImsi(context);
			// Example: saved IMSI A, boot with card B gives B saved, account cleared and
			// tryActivate(2); a later boot with B gives tryActivate(1).
			if (!curIMSI.equals(localIMSI))
			{
				Log.d("NativeMailActivationSDK", "当期手机卡IMSI跟之前的IMSI不一致，手机换卡！  curIMSI = " + curIMSI + "  " + "localIMSI = " + localIMSI);
				AutoFillSettingsHelper.getInstance().saveNewImsi(context, curIMSI);
				AutoFillSettingsHelper.getInstance().saveAccountInfo(context, "", "", "");
				tryActivate(context, 2);
				
			}
			else
			{
				Log.d("NativeMailActivationSDK", "卡存在，开机启动 curIMSI = " + curIMSI + "  " + "localIMSI = " + localIMSI);
				tryActivate(context, 1);

			}
			
			//每次都发送请求配置,不管卡有没有匹配配置成功，不管是否允许激活或者允许弹窗
			LoginManager.getInstance().requestConfig(context);
		}
		else
		{
			Log.d("NativeMailActivationSDK", "开机时找不到SIM卡");
			// Boot activation waits until onSimStateChanged sees a card that matches the saved
			// IMSI.
			pendingSimCheck = true;
		}
	}

	/**
	 * Runs for every SIM state broadcast, including removal, which only reaches the logging branch
	 * at the end.
	 */
	public void onSimStateChanged(Context context) {
		
		if(MailAppUtil.isMailAppInForeground(context)){
			//当前是如果在前台的时候没有必要处理
			return ;
		}
		
		String packageName = MailAppUtil.findMailPackage(context);
		if(TextUtils.isEmpty(packageName)){
			return ;
		}
		
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			
			String message = "brand: " + Build.BRAND + "  model: " + Build.MODEL + " version: " + Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT;
			LoginManager.getInstance().reportEventWithData(context, 1, message);
			return ;
			
		} else if(DeviceIdGenerator.isActivationSupported(context)) {
			// 存在PE客户端时后台拉起PE
			Intent intent = findAutoLoginIntent(context);
			if(intent != null){
				LoginManager.getInstance().reportEvent(context, 200);
				context.startService(intent);
			}	
		} else {
			return ;
		}

		String curIMSI = SimInfo.getInstance(context).getImsi();
		if (!TextUtils.isEmpty(curIMSI)) {
			String localIMSI = AutoFillSettingsHelper.getInstance().getSavedImsi(context);
			if (!curIMSI.equals(localIMSI))
			{
				Log.d("NativeMailActivationSDK", "当期手机卡IMSI跟之前的IMSI不一致，手机换卡！");
	
				// 保存IMSI
				AutoFillSettingsHelper.getInstance().saveNewImsi(context, curIMSI);
				AutoFillSettingsHelper.getInstance().saveAccountInfo(context, "", "", "");
				// pendingSimCheck is left unchanged here; only the same-card branch below or a
				// boot that finds a SIM clears it.
				tryActivate(context, 2);			
	
			} else {
				Log.d("NativeMailActivationSDK", "同一手机卡");
				
				// 相同的话，判断开机时是否找不到卡
				if (pendingSimCheck) {
					pendingSimCheck = false;
					tryActivate(context, 1);						
				}
			}
			
			//每次都发送请求配置,不管卡有没有匹配配置成功，不管是否允许激活或者允许弹窗
			LoginManager.getInstance().requestConfig(context);
			
		} else {
			Log.d("NativeMailActivationSDK", "手机卡拔出或手机卡不存在");
		}
	}

	/**
	 * Second-chance activation: with a SIM present, no stored account and the recheck switch on,
	 * it logs in with RecheckCallback, which posts a notification rather than the alert. The IMSI
	 * is neither compared nor saved here.
	 */
	public void onLoginCheck(Context context) {
		
		if(MailAppUtil.isMailAppInForeground(context)){
			//当前是如果在前台的时候没有必要处理
			return ;
		}
		
		String packageName = MailAppUtil.findMailPackage(context);
		if(TextUtils.isEmpty(packageName)){
			return ;
		}
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			
			String message = "brand: " + Build.BRAND + "  model: " + Build.MODEL + " version: " + Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT;
			LoginManager.getInstance().reportEventWithData(context, 1, message);
			return ;
			
		} else if(DeviceIdGenerator.isActivationSupported(context)) {
			// 存在PE客户端时后台拉起PE
			Intent intent = findAutoLoginIntent(context);
			if(intent != null){
				LoginManager.getInstance().reportEvent(context, 200);
				context.startService(intent);
			}	
		} else {
			return ;
		}
		
		//如果不存在SIM卡返回，有卡的时候才去帐号检查登陆
		String curIMSI = SimInfo.getInstance(context).getImsi();
		if (TextUtils.isEmpty(curIMSI))
			return ;
		
		boolean isHaveAccount = AutoFillSettingsHelper.getInstance().isEnabled(context);
		boolean isRecheckCondition = ConfigStore.getInstance().getConfig(context).isRecheckEnabled();
		if (!isHaveAccount && isRecheckCondition)
		{
			LoginManager.getInstance().login(context,new RecheckCallback(this, context));
		}
		
		//每次都发送请求配置,不管卡有没有匹配配置成功，不管是否允许激活或者允许弹窗
		LoginManager.getInstance().requestConfig(context);
	}



	/**
	 * Removes the notification posted under ID 200 and clears the stored notify host; the receiver
	 * calls this for NOTIFICATION_NO_REMIND.
	 */
	public void cancelNotification(Context context)
	{
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancel(200);

		AutoFillSettingsHelper.getInstance().clearNotifyHost(context);
	}
}
