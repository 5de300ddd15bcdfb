package com.iflytek.cloud;

/**
 * Stand-in (not the real engine's class): an error from the voice-print service.
 */
public class f {
    private final int code;

    public f(int code) {
        this.code = code;
    }

    /** the error code, such as 10116 (no model) or 10121 (model exists) */
    public int a() {
        return code;
    }
}
