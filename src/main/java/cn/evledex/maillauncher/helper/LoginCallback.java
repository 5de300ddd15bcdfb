/*
 * Turns AuthCallback results into Handler messages for LoginDispatcher. An error posts its message
 * text under one code. Success stores the response in the dispatcher's loginUrl, then posts
 * another code, so the handler can read the URL.
 */
package cn.evledex.maillauncher.helper;

import android.os.Message;
import android.util.Log;

import cn.evledex.maillauncher.callback.AuthCallback;

class LoginCallback implements AuthCallback {
    final LoginDispatcher dispatcher;

    LoginCallback(LoginDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onError(String error_code, String error_msg) {
        Log.d("LoginUtilDisp", "error:" + error_msg);
        Message msg = Message.obtain();
        msg.obj = error_msg;
        msg.what = 0x00010002;
        dispatcher.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String responseData) {
        LogUtils.log("test", "callback responseData: " + responseData);
        // Assigned before the message is sent, because the handler may read loginUrl as soon as it
        // processes the message.
        dispatcher.loginUrl = responseData;
        dispatcher.handler.sendEmptyMessage(0x00010005);
    }
}
