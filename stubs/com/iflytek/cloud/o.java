package com.iflytek.cloud;

/**
 * Stand-in (not the real engine's API): the voice-print recognizer's listener, with the members the
 * project's screens implement.
 */
public interface o {
    /** speech began */
    void a();

    /** the microphone's volume, 0 to 100 */
    void a(int volume);

    void a(f error);

    void a(p result);

    /** speech ended, the service is working on it */
    void b();
}
