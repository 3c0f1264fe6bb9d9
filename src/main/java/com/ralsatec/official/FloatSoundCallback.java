package com.ralsatec.official;

/**
 * Handed through when the float button is shown (RalsaTecManager.tryShowFloat); the float
 * button's sound (intro animation) reports its end through it.
 */
public interface FloatSoundCallback {
    void onFinish();
}
