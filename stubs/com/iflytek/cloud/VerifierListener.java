package com.iflytek.cloud;

/**
 * Stand-in (not the real engine's API): the voice-print recognizer's listener, with the members the
 * project's screens implement.
 */
public interface VerifierListener {
    /** speech began */
    void onBeginOfSpeech();

    /** the microphone's volume, 0 to 100 */
    void onVolumeChanged(int volume);

    void onError(SpeechError error);

    void onResult(VerifierResult result);

    /** speech ended, the service is working on it */
    void onEndOfSpeech();
}
