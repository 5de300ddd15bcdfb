package cn.evledex.maillauncher.request;

import cn.evledex.common.upload.UploadListener;
import cn.evledex.maillauncher.account.CookieStore;
import cn.evledex.maillauncher.helper.LoginUrls;

/**
 * 扫码登录前取UMC认证信息（XML应答）
 */
public class UmcAuthUrlEntity extends RequestEntity {

    public UmcAuthUrlEntity(UploadListener listener) {
        super(listener);
        params.put("sid", CookieStore.getSid());
    }

    @Override
    protected void init() {
        name = "getUMCAuthentication";
        url = LoginUrls.umcAuthUrl;
    }

    @Override
    public String getType() {
        return "POST";
    }
}
