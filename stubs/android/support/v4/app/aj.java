package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the support library's notification compat builder (not the real library), with the
 * calls the activation SDK makes, on top of {@link Notification.Builder}.
 */
public class aj {
    private final Notification.Builder builder;

    public aj(Context context) {
        builder = new Notification.Builder(context);
    }

    /** large icon */
    public aj a(Bitmap icon) {
        builder.setLargeIcon(icon);
        return this;
    }

    /** title */
    public aj a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** text */
    public aj b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** the intent a tap sends */
    public aj a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** time */
    public aj a(long when) {
        builder.setWhen(when);
        return this;
    }

    /** ticker */
    public aj c(CharSequence ticker) {
        builder.setTicker(ticker);
        return this;
    }

    /** defaults (sound, vibration, lights) */
    public aj b(int defaults) {
        builder.setDefaults(defaults);
        return this;
    }

    /** small icon */
    public aj a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** style */
    public aj a(ai style) {
        builder.setStyle(style.style);
        return this;
    }

    /** an action button */
    public aj a(int icon, CharSequence title, PendingIntent intent) {
        builder.addAction(icon, title, intent);
        return this;
    }

    /** the intent sent when the notification is cleared */
    public aj b(PendingIntent intent) {
        builder.setDeleteIntent(intent);
        return this;
    }

    /** builds the notification */
    public Notification a() {
        return builder.build();
    }
}
