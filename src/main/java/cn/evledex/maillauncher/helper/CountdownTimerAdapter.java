/*
 * Adapts Android's CountDownTimer to a CountdownListener, passing the time left in whole seconds;
 * starting and cancelling come from CountDownTimer.
 */
package cn.evledex.maillauncher.helper;

import android.os.CountDownTimer;

public class CountdownTimerAdapter extends CountDownTimer {

    private CountdownListener listener;

    public CountdownTimerAdapter(long millisInFuture, long countDownInterval, CountdownListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division rounds down, so 2999 ms left reports 2.
        long s = millisUntilFinished / 1000;

        listener.onTick(s);
    }
}
