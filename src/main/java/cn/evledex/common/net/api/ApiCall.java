/*
 * Runs its UploadTask through a new UploadHttpClient on the calling thread each time execute is
 * called; the results are written onto the task itself.
 */
package cn.evledex.common.net.api;

import cn.evledex.common.net.UploadRunnable;
import cn.evledex.common.net.client.UploadHttpClient;
import cn.evledex.common.upload.UploadTask;

/**
 * 接口调用：通过UploadHttpClient执行请求实体
 */
public class ApiCall implements UploadRunnable {
	private final UploadTask entity;

	public ApiCall(UploadTask entity) {
		this.entity = entity;
	}

	@Override
	public void execute() {
		new UploadHttpClient(entity).execute();
	}
}
