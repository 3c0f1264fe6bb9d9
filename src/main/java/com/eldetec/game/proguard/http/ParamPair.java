/*
 * Holds one immutable key and value of a form field; neither is checked for null.
 */
package com.eldetec.game.proguard.http;

/**
 * One form field.
 */
public class ParamPair {
    public final String key;
    public final String value;

    public ParamPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
