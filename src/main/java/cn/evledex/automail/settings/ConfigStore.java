/*
 * Stores the server-issued configuration in its own private preferences file. saveConfig writes
 * the fields that ConfigCallback receives, and getConfig returns a Config view whose getters read
 * the file at call time, so a view obtained earlier still sees later saves.
 */
package cn.evledex.automail.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 服务器下发的激活配置；未下发前各开关为开
 */
public class ConfigStore {
	private static final String PREFS = "automail_config";
	private static ConfigStore instance;

	private ConfigStore() {
	}

	public static synchronized ConfigStore getInstance() {
		if (instance == null) {
			instance = new ConfigStore();
		}
		return instance;
	}

	public Config getConfig(Context context) {
		return new Config(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
	}

	public void saveConfig(Context context, boolean autoFillSwitch, boolean configSwitch, boolean isConfigHint,
			boolean notifyIsShow, boolean isShowUpGrade, String configSmsPort, String configSmsNum,
			String newServiceNum, String newServiceDesc, String sendToNewCode, String snb) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("autoFillSwitch", autoFillSwitch)
				.putBoolean("configSwitch", configSwitch).putBoolean("isConfigHint", isConfigHint)
				.putBoolean("notifyIsShow", notifyIsShow).putBoolean("isShowUpGrade", isShowUpGrade)
				.putString("configSmsPort", configSmsPort).putString("configSmsNum", configSmsNum)
				.putString("newServiceNum", newServiceNum).putString("newServiceDesc", newServiceDesc)
				.putString("sendToNewCode", sendToNewCode).putString("snb", snb).commit();
	}

	public static class Config {
		/**
		 * Holds the preferences rather than copied values, so each getter returns the currently
		 * stored value, or true if nothing was ever saved.
		 */
		private final SharedPreferences prefs;

		Config(SharedPreferences prefs) {
			this.prefs = prefs;
		}

		/** 开机激活：configSwitch */
		public boolean isBootActivateEnabled() {
			return prefs.getBoolean("configSwitch", true);
		}

		/** 换卡激活：configSwitch且isConfigHint */
		public boolean isChangeCardActivateEnabled() {
			// Both switches must be on: configSwitch true with isConfigHint false gives false.
			return prefs.getBoolean("configSwitch", true) && prefs.getBoolean("isConfigHint", true);
		}

		/** 二次提示（通知栏）：notifyIsShow */
		public boolean isRecheckEnabled() {
			return prefs.getBoolean("notifyIsShow", true);
		}

		public boolean isAutoFillEnabled() {
			// AutoFillService reads this on each start to decide whether it keeps running.
			return prefs.getBoolean("autoFillSwitch", true);
		}
	}
}
