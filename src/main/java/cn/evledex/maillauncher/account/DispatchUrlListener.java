/*
 * Reports the login URL from a completed dispatch request to an AuthCallback, with the task cast
 * to AppJsDispatchEntity; otherwise it works the same way as DispatchUrlFallbackListener. When the
 * status is "SUCCESS" and the parsed JSON has "code" equal to "S_OK", var.loginUrl is passed to
 * onSuccess and the method returns.
 */
package cn.evledex.maillauncher.account;

import android.util.Log;

import org.json.JSONObject;

import cn.evledex.common.upload.UploadListener;
import cn.evledex.common.upload.UploadTask;
import cn.evledex.maillauncher.callback.AuthCallback;
import cn.evledex.maillauncher.helper.LogUtils;
import cn.evledex.maillauncher.request.AppJsDispatchEntity;

final class DispatchUrlListener implements UploadListener {

    final AuthCallback listener;

    DispatchUrlListener(AuthCallback authCallback) {
        listener = authCallback;
    }

    @Override
    public void onComplete(UploadTask uploadTask) {
        try {
            Log.d("LoginUtils", "getDispatchUrl|HttpResponseCode:" + uploadTask.responseCode);
            // A task that is not an AppJsDispatchEntity fails this cast and is reported through
            // the 408 error below.
            AppJsDispatchEntity dispatchUrlEntity = (AppJsDispatchEntity)uploadTask;
            LogUtils.log("test", "dispatchUrlEntity2: " + dispatchUrlEntity.status);
            if(dispatchUrlEntity.status.equals("SUCCESS")) {
                String response = dispatchUrlEntity.response;
                LogUtils.log("test", "receiveData: " + response);
                JSONObject jsonobject = new JSONObject(response);
                Log.d("LoginUtils", "返回的跳转数据是：" + response);
                // Example: {"code":"S_OK","var":{"loginUrl":"u"}} gives onSuccess("u"); any other
                // code value falls through to the -1 error.
                if("S_OK".equals(jsonobject.getString("code"))) {
                    JSONObject varJson = jsonobject.getJSONObject("var");
                    if(varJson != null) {
                        String loginUrl = varJson.getString("loginUrl");
                        Log.d("LoginUtils", "dispatchUrl:" + loginUrl);
                        listener.onSuccess(loginUrl);
                        return;
                    }
                }
            }
        }
        catch(Exception exception) {
            // JSON parse failures, missing keys (getString and getJSONObject throw) and a null
            // status all report code 408 here.
            exception.printStackTrace();
            listener.onError("408", "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd53");
            return;
        }
        // Reached when the status is not SUCCESS or the code is not S_OK.
        listener.onError("-1", "\u770b\u6765\u9047\u5230\u70b9\u9ebb\u70e6\uff0c\u8bf7\u91cd\u65b0\u518d\u8bd54");
    }
}
