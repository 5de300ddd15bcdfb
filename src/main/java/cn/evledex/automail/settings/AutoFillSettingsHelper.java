/*
 * Keeps the activated account and the last seen SIM in one private SharedPreferences file behind a
 * lazily created singleton. Every write uses commit, so the data is on disk before the method
 * returns. The storage keys don't match their meaning, so readers and writers must go through
 * these methods rather than the raw keys.
 */
package cn.evledex.automail.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 激活账号与手机卡的本地记录
 */
public class AutoFillSettingsHelper {
	private static final String PREFS = "automail_account";
	private static AutoFillSettingsHelper instance;

	private AutoFillSettingsHelper() {
	}

	public static synchronized AutoFillSettingsHelper getInstance() {
		if (instance == null) {
			instance = new AutoFillSettingsHelper();
		}
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 已保存激活账号 */
	public boolean isEnabled(Context context) {
		return !TextUtils.isEmpty(getSavedMobileNum(context));
	}

	/** 激活提示次数 */
	public void incrementCounter(Context context) {
		// Reads the current count (0 if never set) and stores it plus one, so the first call
		// stores 1.
		prefs(context).edit().putInt("counter", prefs(context).getInt("counter", 0) + 1).commit();
	}

	/**
	 * @param mobileNum 手机号（getSavedMobileNum）
	 * @param password  加密的二级密码（getSavedPassword）
	 * @param pwdKey    二级密码的密钥（getSavedPwdKey）
	 */
	public void saveAccountInfo(Context context, String mobileNum, String password, String pwdKey) {
		// The mobile number is stored under email, the password under phone and pwdKey under
		// token; the getters read the same keys.
		prefs(context).edit().putString("email", mobileNum).putString("phone", password).putString("token", pwdKey)
				.commit();
	}

	public String getSavedMobileNum(Context context) {
		return prefs(context).getString("email", "");
	}

	public String getSavedPassword(Context context) {
		return prefs(context).getString("phone", "");
	}

	public String getSavedPwdKey(Context context) {
		return prefs(context).getString("token", "");
	}

	/** 记录的手机卡IMSI */
	public String getSavedImsi(Context context) {
		return prefs(context).getString("imsi", "");
	}

	/** 记录新手机卡的IMSI，新卡重新允许通知栏提示 */
	public void saveNewImsi(Context context, String imsi) {
		// Recording a new IMSI also turns the notification prompt back on for that card.
		prefs(context).edit().putString("imsi", imsi).putBoolean("notify_host", true).commit();
	}

	/** 是否还可在通知栏提示激活 */
	public boolean shouldShowNotify(Context context) {
		return prefs(context).getBoolean("notify_host", true);
	}

	/** 用户清除了通知，本卡不再提示 */
	public void clearNotifyHost(Context context) {
		prefs(context).edit().putBoolean("notify_host", false).commit();
	}
}
