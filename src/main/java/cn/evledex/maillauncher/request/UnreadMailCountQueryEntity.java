package cn.evledex.maillauncher.request;

import cn.evledex.common.upload.UploadListener;
import cn.evledex.maillauncher.account.CookieStore;

/**
 * 查询startTime之后的未读邮件数
 */
public class UnreadMailCountQueryEntity extends RequestEntity {

    public UnreadMailCountQueryEntity(long startTime, UploadListener listener) {
        super(listener);
        params.put("sid", CookieStore.getSid());
        params.put("startTime", String.valueOf(startTime));
    }

    @Override
    protected void init() {
        name = "getUnreadCount";
        url = "http://html5.mail.mailhost.example/s?func=mbox:getUnreadCount";
    }

    @Override
    public String getType() {
        return "GET";
    }
}
