/*
 * Sends each level straight to android.util.Log with the given tag, turning a null message into
 * the text null through String.valueOf; subclasses reshape the message and call these methods.
 */
package com.eldetec.game.proguard.logimpl;

import android.util.Log;

import com.obrevo.utils.log.LogAction;

/**
 * Prints each line as it is, through android.util.Log.
 */
public class SimpleLogImpl implements LogAction {
    @Override
    public void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    @Override
    public void e(String tag, String msg, Throwable t) {
        // The throwable is passed on so Log prints its stack trace after the message.
        Log.e(tag, String.valueOf(msg), t);
    }
}
