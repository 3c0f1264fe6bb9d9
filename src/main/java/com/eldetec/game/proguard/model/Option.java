package com.eldetec.game.proguard.model;

/**
 * A named choice of OptionAdapter.
 */
public class Option {
    private final String name;

    public Option(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
