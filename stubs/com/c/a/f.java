package com.c.a;

import android.content.Context;

/**
 * Stand-in for an analytics agent (not the real library): it records nothing and sends nothing.
 */
public class f {

    public static void a(Context context, String eventName, String content) {
    }
}
