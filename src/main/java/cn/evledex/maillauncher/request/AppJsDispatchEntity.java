package cn.evledex.maillauncher.request;

import cn.evledex.common.upload.UploadListener;
import cn.evledex.maillauncher.account.CookieStore;

/**
 * 账号登录后取邮箱页面地址
 */
public class AppJsDispatchEntity extends RequestEntity {
    /** 登录后的cookie，下载附件时带上 */
    public static String cookie;
    /** 页面已确认下载附件 */
    public static boolean isGetConfirmInfo = false;
    /** 待下载附件的文件名 */
    public static String attName;

    public AppJsDispatchEntity(UploadListener listener) {
        super(listener);
        params.put("sid", CookieStore.getSid());
    }

    @Override
    protected void init() {
        name = "appJsDispatch";
        url = "http://mail.mailhost.example/s?func=login:appJsDispatch";
    }

    @Override
    public String getType() {
        return "POST";
    }
}
