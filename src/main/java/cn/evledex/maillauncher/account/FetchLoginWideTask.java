/*
 * Runnable that fetches login data through LoginRequest.fetchWideLoginData using all four stored
 * values, then passes the result to the owning LoginRequest's handleLoginData.
 */
package cn.evledex.maillauncher.account;

class FetchLoginWideTask implements Runnable {

    final LoginRequest owner;
    final String webServerHost;
    final String sid;
    final String subAppName;
    final String wideHost;

    FetchLoginWideTask(LoginRequest loginRequest, String webServerHost, String sid, String subAppName, String wideHost) {
        owner = loginRequest;
        this.webServerHost = webServerHost;
        this.sid = sid;
        this.subAppName = subAppName;
        this.wideHost = wideHost;
    }

    @Override
    public void run() {
        String str = LoginRequest.fetchWideLoginData(webServerHost, sid, subAppName, wideHost);
        // The wide host is passed on here, whereas FetchLoginTask passes null in this position.
        owner.handleLoginData(webServerHost, str, wideHost);
    }
}
