/*
 * Callback that UploadTask.notifyListener calls with the finished task.
 */
package cn.evledex.common.upload;

public interface UploadListener {
	void onComplete(UploadTask taskinfo);
}
