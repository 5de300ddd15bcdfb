package cn.evledex.maillauncher.account;

import android.content.Context;

import org.json.JSONObject;

import cn.evledex.common.net.client.UploadHttpClient;
import cn.evledex.common.upload.UploadListener;
import cn.evledex.common.upload.UploadTask;
import cn.evledex.maillauncher.helper.Logger;
import cn.evledex.maillauncher.helper.PackageInfoHelper;
import cn.evledex.maillauncher.request.RequestEntity;

/**
 * 检查新版本：needUpdate为-1时无需更新
 */
public class UpdateConfig {
    private static int needUpdate = -1;

    public static int getNeedUpdate() {
        return needUpdate;
    }

    public static void checkAndUpdate(Context context, final UpdateListener listener) {
        final String version = PackageInfoHelper.getInstance(context).getVersionName();
        UploadTask task = new RequestEntity(new UploadListener() {
            @Override
            public void onComplete(UploadTask taskinfo) {
                needUpdate = -1;
                try {
                    JSONObject answer = new JSONObject(taskinfo.response);
                    if ("S_OK".equals(answer.getString("code"))) {
                        needUpdate = answer.getJSONObject("var").getInt("needUpdate");
                    }
                } catch (Exception e) {
                    Logger.debug("UpdateConfig", "checkUpdate failed: " + e);
                }
                listener.update();
            }
        }) {
            @Override
            protected void init() {
                name = "checkUpdate";
                url = "http://mail.mailhost.example/s?func=client:checkUpdate&clientId=10239";
            }

            @Override
            public String getType() {
                return "GET";
            }
        };
        task.params.put("version", version);
        new Thread(new ExecuteRequestTask(new UploadHttpClient(task))).start();
    }
}
