package com.chinaMobile;

import android.content.Context;

/**
 * Stand-in for an analytics agent (not the real library): it records nothing and sends nothing.
 */
public class MobileAgent {

    public static void onEvent(Context context, String eventName, String content) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
