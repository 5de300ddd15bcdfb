package cn.evledex.maillauncher.account;

class LoginRequestTask implements Runnable {
	final UmcAuthCallback callback;
	final String requestData;
	LoginRequestTask(UmcAuthCallback callback, String data) {
		this.callback = callback;
		this.requestData = data;
	}

	@Override
	public void run() {
		String content = callback.helper.postToServer(requestData);
		callback.helper.parseLoginResponse(content);
	}
}
