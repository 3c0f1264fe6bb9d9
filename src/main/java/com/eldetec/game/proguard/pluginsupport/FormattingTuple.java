/*
 * Pairs a formatted message with the arguments that remain after formatting; both fields are
 * final.
 */
package com.eldetec.game.proguard.pluginsupport;

public final class FormattingTuple {
    public final Object[] argArray;
    public final String message;

    public FormattingTuple(String str, Object[] objArr) {
        this.message = str;
        this.argArray = objArr;
    }
}
