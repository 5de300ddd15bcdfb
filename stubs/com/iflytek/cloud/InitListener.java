package com.iflytek.cloud;

/**
 * Stand-in (not the real engine's API): the listener a verifier is created with; the project's
 * screens pass none.
 */
public interface InitListener {
}
