package com.eldetec.game.proguard.payload;

/**
 * A loaded resource held for its users (size, type, the value; recycled when no longer used).
 */
public interface Resource<Z> {
    Class<Z> getResourceClass();

    Z get();

    int getSize();

    void recycle();
}
