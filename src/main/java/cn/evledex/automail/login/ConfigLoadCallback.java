/*
 * Handles the server's answer to LoginManager.requestConfig. On success it stores every returned
 * switch and setting through ConfigStore, then asks AutoFillService to set up. On failure it only
 * logs the error code and description, so this callback leaves stored config untouched.
 */
package cn.evledex.automail.login;

import android.content.Context;
import android.util.Log;

import cn.evledex.automail.http.callback.ConfigCallback;
import cn.evledex.automail.service.AutoFillService;
import cn.evledex.automail.settings.ConfigStore;

class ConfigLoadCallback implements ConfigCallback {

    final LoginManager loginManager;
    final Context context;

    ConfigLoadCallback(LoginManager loginManager, Context context) {
        this.loginManager = loginManager;
        this.context = context;
    }

    /**
     * The success, errorCode and desc values are only logged; the remaining parameters are passed
     * unchanged to saveConfig.
     */
    @Override
    public void onConfigResult(boolean success, String errorCode, String desc,
                  boolean autoFillSwitch, boolean configSwitch,
                  boolean isConfigHint, boolean notifyIsShow,
                  boolean isShowUpGrade,
                  String configSmsPort, String configSmsNum,
                  String newServiceNum, String newServiceDesc, String sendToNewCode,
                  String snb) {

        Log.d(loginManager.tag, "reqConfig success = " + success + "  errorCode = "
                + errorCode + "  desc = " + desc);
        if (success) {
            // Saving happens before AutoFillService.requestSetup, so the setup request is made
            // only after the new values are stored.
            ConfigStore.getInstance().saveConfig(context, autoFillSwitch,
                    configSwitch, isConfigHint,
                    notifyIsShow, isShowUpGrade,
                    configSmsPort, configSmsNum,
                    newServiceNum, newServiceDesc,
                    sendToNewCode, snb);
            // 保存配置后通知自动填充服务
            AutoFillService.requestSetup(context);
        }
    }
}
