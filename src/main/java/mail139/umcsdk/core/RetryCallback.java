/*
 * Wraps an AuthListener so that results with codes 113 or 212 trigger another request through
 * AuthManager instead of reaching the caller, up to a fixed limit.
 */
package mail139.umcsdk.core;

import mail139.umcsdk.callback.AuthListener;

class RetryCallback implements AuthListener {
    final AuthManager owner;
    final AuthListener delegate;
	private int retryCount;

    RetryCallback(final AuthManager owner, final AuthListener delegate) {
        retryCount = 1;
        this.owner = owner;
        this.delegate = delegate;
    }
    
	@Override
	public void onResult(boolean result, String resultCode, String resultMessage, String response, String traceId, String networkType) {
		// Counting starts at 1, so the first result makes it 2. Results that bring it to 2 or 3
		// retry, and the one that brings it to 4 is delegated whatever its code.
		retryCount += 1;
        // codes 113 and 212 are retried up to three times
        if ("113".equals(resultCode) || "212".equals(resultCode)) {
            if (retryCount <= 3) {
                try {
                	// Blocks the thread delivering the result for 2.2 seconds before retrying.
                	Thread.sleep(2200);
                } catch (InterruptedException e) {
					e.printStackTrace();
				}
                Logger.info("", "Repeat count:" + retryCount);
                AuthManager.retryRequest(owner.parent);
                return;
            }
        }
        delegate.onResult(result, resultCode, resultMessage, response, traceId, networkType);
	}

}
