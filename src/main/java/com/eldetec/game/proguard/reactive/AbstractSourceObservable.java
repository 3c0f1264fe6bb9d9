package com.eldetec.game.proguard.reactive;

/**
 * Base class for operators with normal precise source type.
 *
 * @param <T> the source value type
 * @param <U> the resulting value type
 */
public abstract class AbstractSourceObservable<T, U> extends io.reactivex.Observable<U>
        implements io.reactivex.internal.fuseable.HasUpstreamObservableSource<T> {

    /**
     * Set once at construction; subclasses subscribe to it for each downstream subscriber.
     */
    public final io.reactivex.ObservableSource<T> upstreamSource;

    /**
     * Constructs the Observable wrapping the source.
     *
     * @param source the shared source
     */
    public AbstractSourceObservable(io.reactivex.ObservableSource<T> source) {
        this.upstreamSource = source;
    }

    /**
     * Final, so every subclass reports exactly the source it was built with.
     */
    @Override
    public final io.reactivex.ObservableSource<T> source() {
        return upstreamSource;
    }
}
