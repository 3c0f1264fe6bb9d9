/*
 * Declares two browser notifications: completion through onComplete and closing through onClose.
 */
package com.ralsatec.browser;

public interface BrowserListener {
    void onComplete();

    void onClose();
}
