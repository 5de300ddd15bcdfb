package com.iflytek.cloud;

/**
 * Stand-in (not the real engine's class): an error from the voice-print service.
 */
public class SpeechError {
    private final int code;

    public SpeechError(int code) {
        this.code = code;
    }

    /** the error code, such as 10116 (no model) or 10121 (model exists) */
    public int getErrorCode() {
        return code;
    }
}
