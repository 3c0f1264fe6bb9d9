/*
 * A thin chainable wrapper over one StringBuilder. create seeds it, each append adds the value's
 * string form and returns the same builder, and toString returns the text built so far.
 */
package com.eldetec.game.proguard.text;

/**
 * Builds a log message by chained appends.
 */
public final class LogMessageBuilder {
    private final StringBuilder builder;

    private LogMessageBuilder(String start) {
        // A null start becomes the text "null", the same as StringBuilder.append gives for null;
        // for example, create(null).append(5) yields "null5".
        builder = new StringBuilder(start == null ? "null" : start);
    }

    public static LogMessageBuilder create(String start) {
        return new LogMessageBuilder(start);
    }

    public LogMessageBuilder append(Object value) {
        builder.append(value);
        return this;
    }

    public LogMessageBuilder append(char value) {
        builder.append(value);
        return this;
    }

    public LogMessageBuilder append(int value) {
        builder.append(value);
        return this;
    }

    public LogMessageBuilder append(long value) {
        builder.append(value);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
