/*
 * Runnable that calls execute on the given UploadRunnable; UmcAuthParser.fetch runs it on a new
 * thread.
 */
package cn.evledex.maillauncher.account;

import cn.evledex.common.net.UploadRunnable;

class UmcRequestTask implements Runnable {

    final UploadRunnable request;
    final UmcAuthParser owner;

    UmcRequestTask(UmcAuthParser umcauthparser, UploadRunnable uploadRunnable) {
        owner = umcauthparser;
        request = uploadRunnable;
    }

    @Override
    public void run() {
        request.execute();
    }
}
