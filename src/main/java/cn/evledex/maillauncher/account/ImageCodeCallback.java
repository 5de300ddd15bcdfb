/*
 * Receives a decoded image code with its agentid, or an error message.
 */
package cn.evledex.maillauncher.account;

import android.graphics.Bitmap;

public interface ImageCodeCallback {
    void onSuccess(String agentid, Bitmap bitmap);

    void onError(String errmsg);
}
