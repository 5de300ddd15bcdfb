/*
 * create wraps a callback, and start runs fetch on a new thread, so the callback fires on that
 * thread rather than the UI thread. fetch GETs the image, reads the agentid header and decodes the
 * body into a bitmap.
 */
package cn.evledex.maillauncher.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.HttpURLConnection;
import java.net.URL;

import cn.evledex.text.StreamUtils;

/**
 * 取图片验证码：应答为图片，头agentid标识这张图，登录时与输入的验证码一起提交
 */
public class ImageCodeFetcher {
    static final String IMAGE_CODE_URL = "http://imagecode.mailhost.example/getimage?clientid=10239";

    private final ImageCodeCallback callback;

    private ImageCodeFetcher(ImageCodeCallback callback) {
        this.callback = callback;
    }

    public static ImageCodeFetcher create(ImageCodeCallback callback) {
        return new ImageCodeFetcher(callback);
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }).start();
    }

    final void fetch() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(IMAGE_CODE_URL).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            // Reading a header sends the request, a GET by default, before the body is read.
            String agentid = conn.getHeaderField("agentid");
            byte[] image = StreamUtils.readAll(conn.getInputStream());
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            // A missing header or an undecodable body gives one fixed error message.
            if (agentid == null || bitmap == null) {
                callback.onError("验证码获取失败");
            } else {
                callback.onSuccess(agentid, bitmap);
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into "null".
            callback.onError(String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
