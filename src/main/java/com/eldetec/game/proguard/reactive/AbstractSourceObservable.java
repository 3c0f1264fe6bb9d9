package com.eldetec.game.proguard.reactive;

/**
 * Base class for operators with normal precise source type.
 *
 * @param <T> the source value type
 * @param <U> the resulting value type
 */
public abstract class AbstractSourceObservable<T, U> extends com.eldetec.game.proguard.f8.b0<U>
        implements com.eldetec.game.proguard.q8.g<T> {

    /**
     * Set once at construction; subclasses subscribe to it for each downstream subscriber.
     */
    public final com.eldetec.game.proguard.f8.g0<T> upstreamSource;

    /**
     * Constructs the Observable wrapping the source.
     *
     * @param source the shared source
     */
    public AbstractSourceObservable(com.eldetec.game.proguard.f8.g0<T> source) {
        this.upstreamSource = source;
    }

    /**
     * Final, so every subclass reports exactly the source it was built with.
     */
    @Override
    public final com.eldetec.game.proguard.f8.g0<T> source() {
        return upstreamSource;
    }
}
