/*
 * Prefixes debug and two-argument error messages with the first stack frame outside the logging
 * packages; other levels pass through unchanged.
 */
package com.eldetec.game.proguard.logimpl;

/**
 * Like SimpleLogImpl, with the caller's class, method and line in front of each message.
 */
public class StackTrackLogImpl extends SimpleLogImpl {

    private static String withCaller(String msg) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            String cls = element.getClassName();
            // Frames are innermost first, so skipping these packages lands on the caller, e.g.
            // "(Game.java:42) start: msg"; if every frame is skipped the message stays bare.
            if (!cls.startsWith("com.eldetec.game.proguard.logimpl") && !cls.startsWith("com.obrevo.utils.log")) {
                return "(" + element.getFileName() + ":" + element.getLineNumber() + ") "
                        + element.getMethodName() + ": " + msg;
            }
        }
        return msg;
    }

    @Override
    public void d(String tag, String msg) {
        super.d(tag, withCaller(msg));
    }

    @Override
    public void e(String tag, String msg) {
        super.e(tag, withCaller(msg));
    }
}
