/*
 * Handles the login result for the second-chance check in onLoginCheck. A successful, non-silent
 * result bumps the counter, reports event 2 and posts the notification through the owning
 * MailActivator; unlike ConfigCallback it ignores agreementSign. A "210" code clears the stored
 * account.
 */
package cn.evledex.automail;

import android.content.Context;
import android.text.TextUtils;

import cn.evledex.automail.login.LoginManager;
import cn.evledex.automail.http.callback.LoginRecordCallback;
import cn.evledex.automail.settings.AutoFillSettingsHelper;

//二次弹激活窗登陆请求回调
class RecheckCallback implements LoginRecordCallback
{
	/**
	 * Needed to reach showNotification, which is package-private in MailActivator.
	 */
	final MailActivator owner;
	final Context	context;
	
	RecheckCallback(MailActivator owner, Context context) {
		super();
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onConfigResult(boolean success, String code, String message, boolean silentMode, boolean agreementSign)
	{

		if (success && !silentMode)
		{
			AutoFillSettingsHelper.getInstance().incrementCounter(context);

			LoginManager.getInstance().reportEvent(context, 2);

			// 显示通知栏
			owner.showNotification(context);

		}
		else if (!TextUtils.isEmpty(code) && code.equals("210"))
		{
			// 返回码为210时清除帐号资料
			AutoFillSettingsHelper.getInstance().saveAccountInfo(context, "", "", "");
		}
	}
}
