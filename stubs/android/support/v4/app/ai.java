package android.support.v4.app;

import android.app.Notification;

/**
 * Stand-in for the support library's big-text notification style (not the real library), on top
 * of {@link Notification.BigTextStyle}.
 */
public class ai {
    final Notification.BigTextStyle style = new Notification.BigTextStyle();

    /** the big text */
    public ai a(CharSequence text) {
        style.bigText(text);
        return this;
    }
}
