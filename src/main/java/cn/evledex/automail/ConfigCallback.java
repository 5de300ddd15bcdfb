/*
 * Handles the result of the login that MailActivator.tryActivate sends after a boot or a SIM
 * change. A successful, non-silent result without agreementSign bumps a stored counter, reports
 * which trigger fired and opens the activation alert. A "210" code instead wipes the stored
 * account.
 */
package cn.evledex.automail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.evledex.automail.login.LoginManager;
import cn.evledex.automail.http.callback.LoginRecordCallback;
import cn.evledex.automail.settings.AutoFillSettingsHelper;
import cn.evledex.automail.ui.activity.AlertActivity;

//系统启动或者手机卡改变之后的激活动作请求回调
class ConfigCallback implements LoginRecordCallback
{
	final MailActivator owner;
	final Context	context;
	/**
	 * 1 for boot and 2 for card change, as passed by tryActivate; any other value reports nothing
	 * but still shows the alert.
	 */
	final int	dialogType;
	
	ConfigCallback(MailActivator owner, Context context, int dialogType) {
		super();
		this.owner = owner;
		this.context = context;
		this.dialogType = dialogType;
	}

	@Override
	public void onConfigResult(boolean success, String code, String message, boolean silentMode, boolean agreementSign)
	{
		Log.d("NativeMailActivationSDK", "showConfigDialog success = " + success + "  " + "isLogin = " + silentMode
				+ "  " + "isUseEmailClient = " + agreementSign);
		// All three conditions must hold; a failed, silent or agreement-signed result falls
		// through to the "210" check.
		if (success && !silentMode && !agreementSign)
		{
			AutoFillSettingsHelper.getInstance().incrementCounter(context);
			if (dialogType == 1)
			{
				// 开机启动
				LoginManager.getInstance().reportEvent(context, 1);
			}
			else if (dialogType == 2)
			{
				// 手机换卡
				LoginManager.getInstance().reportEvent(context, 4);
			}

			// 弹出邮箱激活弹窗
			Intent activeintent = new Intent(context, AlertActivity.class);
			// The context can come from a broadcast receiver, and starting an activity from
			// outside an Activity needs FLAG_ACTIVITY_NEW_TASK.
			activeintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(activeintent);
		}
		else if (!TextUtils.isEmpty(code) && code.equals("210"))
		{
			// 返回码为210时清除帐号资料
			AutoFillSettingsHelper.getInstance().saveAccountInfo(context, "", "", "");
		}

	}	
}
