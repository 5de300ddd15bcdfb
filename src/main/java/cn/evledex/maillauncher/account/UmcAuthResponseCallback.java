/*
 * Receives the completed UmcAuthUrlEntity, stores its response text in the owning UmcAuthParser
 * and starts parsing, or reports an error when there is no response.
 */
package cn.evledex.maillauncher.account;

import android.util.Log;

import cn.evledex.common.upload.UploadListener;
import cn.evledex.common.upload.UploadTask;
import cn.evledex.maillauncher.callback.AuthCallback;
import cn.evledex.maillauncher.request.UmcAuthUrlEntity;

class UmcAuthResponseCallback implements UploadListener {

    final AuthCallback callback;
    final UmcAuthParser owner;

    UmcAuthResponseCallback(UmcAuthParser umcauthparser, AuthCallback authCallback) {
        owner = umcauthparser;
        callback = authCallback;
    }

    @Override
    public void onComplete(UploadTask uploadTask) {
        try {
            UmcAuthUrlEntity umcAuthUrlEntity = (UmcAuthUrlEntity)uploadTask;
            owner.responseXml = umcAuthUrlEntity.response;
            Log.d("UMCAuthenticationUtils", "Response XML Data received");
            // A null response is reported with its own message, and parseResponse is not called.
            if(owner.responseXml == null)
                callback.onError("-1", "二维码扫描失败");
            else
                owner.parseResponse(callback);
        }
        catch(Exception exception) {
            // A task of another type fails the cast and is reported here.
            exception.printStackTrace();
            callback.onError("-1", "身份验证失败，请稍后重试");
        }
    }
}
