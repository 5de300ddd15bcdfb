/*
 * Runnable that calls the owner's sendRequest, so that SendAuthCodeRequest.start can send the
 * request on its own thread.
 */
package cn.evledex.maillauncher.account;

class SendAuthCodeRunnable implements Runnable {

    final SendAuthCodeRequest owner;

    SendAuthCodeRunnable(SendAuthCodeRequest sendauthcoderequest) {
        owner = sendauthcoderequest;
    }

    @Override
    public void run() {
        owner.sendRequest();
    }
}
