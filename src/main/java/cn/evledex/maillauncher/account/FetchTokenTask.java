/*
 * Runnable that does the same as FetchLoginTask: it fetches through LoginRequest.fetchLoginData
 * with the stored host and sid, then calls handleLoginData with null as the wide host.
 */
package cn.evledex.maillauncher.account;

class FetchTokenTask implements Runnable {

    final LoginRequest owner;
    final String webServerHost;
    final String sid;

    FetchTokenTask(LoginRequest loginRequest, String webServerHost, String sid) {
        owner = loginRequest;
        this.webServerHost = webServerHost;
        this.sid = sid;
    }

    @Override
    public void run() {
        String str = LoginRequest.fetchLoginData(webServerHost, sid);
        owner.handleLoginData(webServerHost, str, null);
    }
}
