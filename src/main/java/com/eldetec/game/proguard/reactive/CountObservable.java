package com.eldetec.game.proguard.reactive;

/**
 * Signals the count of upstream values as a {@code long}.
 *
 * @param <T> the upstream element type
 */
public final class CountObservable<T> extends AbstractSourceObservable<T, Long> {

    /**
     * Constructs an CountObservable instance with the given source.
     *
     * @param source the upstream source to receive events from
     */
    public CountObservable(com.eldetec.game.proguard.f8.g0<T> source) {
        super(source);
    }

    @Override
    public void C5(com.eldetec.game.proguard.f8.i0<? super Long> observer) {
        // Each subscription gets its own CountObserver, so counts never carry over between
        // subscribers.
        upstreamSource.a(new CountObserver(observer));
    }

    public static final class CountObserver implements com.eldetec.game.proguard.f8.i0<Object>,
            com.eldetec.game.proguard.k8.c {
        public final com.eldetec.game.proguard.f8.i0<? super Long> downstream;

        public long count;

        public com.eldetec.game.proguard.k8.c upstream;

        public CountObserver(com.eldetec.game.proguard.f8.i0<? super Long> actual) {
            this.downstream = actual;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }


        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onError(Throwable t) {
            // An error drops the partial count: downstream gets only the error, never a value.
            downstream.onError(t);
        }

        @Override
        public void onNext(Object value) {
            count++;
        }

        @Override
        public void onComplete() {
            // The count is emitted once, just before completion; an empty upstream yields 0.
            downstream.onNext(count);
            downstream.onComplete();
        }

        @Override
        public void onSubscribe(com.eldetec.game.proguard.k8.c d) {
            // When validate passes, the Disposable is kept and downstream receives this observer
            // rather than upstream's.
            if (com.eldetec.game.proguard.o8.e.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }
    }
}
