package cn.evledex.maillauncher.request;

import cn.evledex.common.net.client.UploadHttpClient;
import cn.evledex.common.upload.UploadListener;
import cn.evledex.common.upload.UploadTask;

/**
 * 邮箱服务器请求实体：由UploadHttpClient执行
 */
public abstract class RequestEntity extends UploadTask {

    protected RequestEntity(UploadListener listener) {
        super(listener);
    }

    @Override
    public void execute() {
        new UploadHttpClient(this).execute();
    }

    @Override
    protected void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        }).start();
    }
}
