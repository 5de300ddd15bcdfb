package com.stats.agent;

import android.content.Context;

/**
 * Stand-in for an analytics agent (not the real library): it records nothing and sends nothing.
 */
public class StatsAgent {

    public static void track(Context context) {
    }
}
