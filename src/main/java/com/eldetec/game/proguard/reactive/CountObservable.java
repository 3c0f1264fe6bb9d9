/*
 * Counts upstream items and emits the total once, as a Long, followed by completion; an empty
 * upstream yields 0. subscribeActual wraps each downstream observer in a CountObserver, which
 * hands itself downstream as the Disposable and forwards dispose to the upstream. An upstream
 * error is passed on as is, and no count is emitted in that case.
 */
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
    public CountObservable(io.reactivex.ObservableSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(io.reactivex.Observer<? super Long> observer) {
        upstreamSource.subscribe(new CountObserver(observer));
    }

    public static final class CountObserver implements io.reactivex.Observer<Object>,
            io.reactivex.disposables.Disposable {
        public final io.reactivex.Observer<? super Long> downstream;

        /**
         * A plain long is enough here because Observable sources call onNext serially.
         */
        public long count;

        public io.reactivex.disposables.Disposable upstream;

        public CountObserver(io.reactivex.Observer<? super Long> actual) {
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
            downstream.onError(t);
        }

        @Override
        public void onNext(Object value) {
            count++;
        }

        @Override
        public void onComplete() {
            downstream.onNext(count);
            downstream.onComplete();
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            // validate refuses a second subscription when upstream is already set, so
            // downstream.onSubscribe runs only once.
            if (io.reactivex.internal.disposables.DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }
    }
}
