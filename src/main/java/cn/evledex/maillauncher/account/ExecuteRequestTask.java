/*
 * Wraps an UploadRunnable so that its execute call can run as a Runnable, on whatever thread or
 * executor runs this task.
 */
package cn.evledex.maillauncher.account;

import cn.evledex.common.net.UploadRunnable;

final class ExecuteRequestTask implements Runnable {

    final UploadRunnable request;

    ExecuteRequestTask(UploadRunnable uploadRunnable) {
        request = uploadRunnable;
    }

    @Override
    public void run() {
        request.execute();
    }
}
