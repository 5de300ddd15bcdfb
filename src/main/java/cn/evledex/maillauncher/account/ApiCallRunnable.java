package cn.evledex.maillauncher.account;

import cn.evledex.common.net.api.ApiCall;

/**
 * Runs the api call on whichever thread runs this task.
 */
class ApiCallRunnable implements Runnable {

    final ApiCall api;

    ApiCallRunnable(ApiCall api) {
        this.api = api;
    }

    @Override
    public void run() {
        // Blocks this thread until the call and its listener notification finish.
        api.execute();
    }
}
