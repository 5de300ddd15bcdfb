/*
 * Takes a completed dispatch request and reports a login URL, read from its JSON response, to an
 * AuthCallback. The task is cast to BrowserLoginEntity. When its status is "SUCCESS", the response
 * text is parsed, and if "code" is "S_OK", var.loginUrl goes to onSuccess.
 */
package cn.evledex.maillauncher.account;

import android.util.Log;

import org.json.JSONObject;

import cn.evledex.common.upload.UploadListener;
import cn.evledex.common.upload.UploadTask;
import cn.evledex.maillauncher.callback.AuthCallback;
import cn.evledex.maillauncher.helper.LogUtils;
import cn.evledex.maillauncher.request.BrowserLoginEntity;

final class DispatchUrlFallbackListener implements UploadListener {

    final AuthCallback listener;

    DispatchUrlFallbackListener(AuthCallback callback) {
        listener = callback;
    }

    @Override
    public void onComplete(UploadTask uploadTask) {
        try {
            Log.d("LoginUtils", "getDispatchUrl|HttpResponseCode:" + uploadTask.responseCode);
            // A task of any other type throws ClassCastException, which the catch turns into the
            // 408 error.
            BrowserLoginEntity dispatchUrlEntity = (BrowserLoginEntity)uploadTask;
            LogUtils.log("test", "dispatchUrlEntity2: " + dispatchUrlEntity.status);
            if(dispatchUrlEntity.status.equals("SUCCESS")) {
                String response = dispatchUrlEntity.response;
                LogUtils.log("test", "receiveData: " + response);
                JSONObject jsonobject = new JSONObject(response);
                Log.d("LoginUtils", "返回的跳转数据是：" + response);
                // Example: {"code":"S_OK","var":{"loginUrl":"u"}} calls onSuccess("u"), while
                // {"code":"FAIL"} skips this branch and ends in the -1 error.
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
            // Malformed JSON, a missing code, var or loginUrl key, or a null status all end here
            // and report code 408 rather than -1.
            exception.printStackTrace();
            listener.onError("408", "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd53");
            return;
        }
        // Reached when the status is not SUCCESS or the code is not S_OK.
        listener.onError("-1", "\u770b\u6765\u9047\u5230\u70b9\u9ebb\u70e6\uff0c\u8bf7\u91cd\u65b0\u518d\u8bd54");
    }
}
