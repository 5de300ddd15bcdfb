/*
 * Runnable that calls LoginRequest.fetchLoginData with the stored host and sid, then hands the
 * result to the owner's handleLoginData with null as the wide host.
 */
package cn.evledex.maillauncher.account;

class FetchLoginTask implements Runnable {

    final LoginRequest owner;
    final String webServerHost;
    final String sid;

    FetchLoginTask(LoginRequest loginRequest, String webServerHost, String sid) {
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
