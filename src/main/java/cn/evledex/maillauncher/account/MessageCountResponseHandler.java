package cn.evledex.maillauncher.account;

import org.json.JSONObject;

import cn.evledex.common.upload.UploadListener;
import cn.evledex.common.upload.UploadTask;
import cn.evledex.maillauncher.request.BaseException;
import cn.evledex.maillauncher.request.MailInfoEntity;
import cn.evledex.maillauncher.request.NetCallback;

/**
 * Turns the unread-count reply into a MailInfoEntity and keeps the query time once the server
 * has answered.
 */
class MessageCountResponseHandler implements UploadListener {

    final NetCallback<MailInfoEntity> callback;

    MessageCountResponseHandler(NetCallback<MailInfoEntity> callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(UploadTask uploadTask) {
        try {
            if (!"SUCCESS".equals(uploadTask.status)) {
                callback.onError(new BaseException("408", "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd53"));
                return;
            }
            JSONObject answer = new JSONObject(uploadTask.response);
            if (!"S_OK".equals(answer.getString("code"))) {
                callback.onError(new BaseException(answer.getString("code"), answer.optString("summary")));
                return;
            }
            long queryTime = System.currentTimeMillis();
            QueryTimeChecker.saveQueryTime(queryTime);
            callback.onSuccess(new MailInfoEntity(answer.getJSONObject("var").getString("unreadCount"), queryTime));
        } catch (Exception e) {
            callback.onError(new BaseException("-1", String.valueOf(e.getMessage())));
        }
    }
}
