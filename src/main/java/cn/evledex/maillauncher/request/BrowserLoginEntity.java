package cn.evledex.maillauncher.request;

import cn.evledex.common.upload.UploadListener;
import cn.evledex.maillauncher.account.CookieStore;

/**
 * 一键登录后取邮箱页面地址
 */
public class BrowserLoginEntity extends RequestEntity {

    public BrowserLoginEntity(UploadListener listener) {
        super(listener);
        params.put("sid", CookieStore.getSid());
    }

    @Override
    protected void init() {
        name = "browserLogin";
        url = "http://mail.mailhost.example/s?func=login:browserLogin";
    }

    @Override
    public String getType() {
        return "POST";
    }
}
