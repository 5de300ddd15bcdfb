/*
 * An AccountListener whose methods do nothing, so any results and messages passed to it are
 * dropped.
 */
package mail139.umcsdk.core;

import mail139.umcsdk.callback.AccountListener;

final class NoopCallback implements AccountListener {

	@Override
	public void onResult(boolean result, String account_type, String account, String result_string) {
	}

	@Override
	public void onMessage(String message) {
		
	}

}
