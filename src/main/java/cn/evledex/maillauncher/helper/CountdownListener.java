/*
 * Callback for a countdown: onTick gets the whole seconds left and onFinish marks the end.
 */
package cn.evledex.maillauncher.helper;

public interface CountdownListener {

    void onFinish();

    void onTick(long s);
}
