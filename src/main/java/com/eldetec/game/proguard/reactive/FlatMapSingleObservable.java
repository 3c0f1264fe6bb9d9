/*
 * Maps each upstream item to a SingleSource, subscribes to all of them at once, and emits their
 * success values in whatever order they finish. FlatMapSingleObserver coordinates everything: its
 * own AtomicInteger value is a work-in-progress count that lets only one thread emit at a time,
 * active counts the upstream plus every running Single, and values that arrive while another
 * thread is emitting are buffered in a lazily created queue. Errors collect in errors. With
 * delayErrors false, the first error disposes the rest and is emitted at once; otherwise it is
 * held until upstream and all Singles have finished. Completion is signalled only when active is
 * zero and the queue is empty.
 */
package com.eldetec.game.proguard.reactive;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps the upstream values onto Singles and emits their success value in a merged fashion.
 *
 * @param <T> the upstream value type
 * @param <R> the result type
 */
public final class FlatMapSingleObservable<T, R> extends AbstractSourceObservable<T, R> {

    public final io.reactivex.functions.Function<? super T, ? extends io.reactivex.SingleSource<? extends R>> mapper;

    public final boolean delayErrors;

    public FlatMapSingleObservable(io.reactivex.ObservableSource<T> source,
            io.reactivex.functions.Function<? super T, ? extends io.reactivex.SingleSource<? extends R>> mapper,
            boolean delayErrors) {
        super(source);
        this.mapper = mapper;
        this.delayErrors = delayErrors;
    }

    @Override
    public void subscribeActual(io.reactivex.Observer<? super R> observer) {
        upstreamSource.subscribe(new FlatMapSingleObserver<>(observer, mapper, delayErrors));
    }

    /**
     * The inherited AtomicInteger value is the work-in-progress counter used by drain, drainLoop
     * and the fast path of innerSuccess.
     */
    public static final class FlatMapSingleObserver<T, R>
            extends AtomicInteger
            implements io.reactivex.Observer<T>, io.reactivex.disposables.Disposable {

        public static final long serialVersionUID = 8600231336733376951L;

        public final io.reactivex.Observer<? super R> downstream;

        public final io.reactivex.functions.Function<? super T, ? extends io.reactivex.SingleSource<? extends R>> mapper;

        public final boolean delayErrors;

        /**
         * Holds the running InnerObservers so that dispose or an eager error can cancel them; each
         * one removes itself on success or error.
         */
        public final io.reactivex.disposables.CompositeDisposable set;

        /**
         * Once terminate has been called, addThrowable returns false, and late errors then go to
         * RxJavaPlugins.onError.
         */
        public final io.reactivex.internal.util.AtomicThrowable errors;

        public final AtomicInteger active;

        /**
         * Stays null until a success arrives while another thread is emitting; see
         * getOrCreateQueue.
         */
        public final AtomicReference<io.reactivex.internal.queue.SpscLinkedArrayQueue<R>> queue;

        public volatile boolean disposed;

        public io.reactivex.disposables.Disposable upstream;

        public FlatMapSingleObserver(io.reactivex.Observer<? super R> downstream,
                              io.reactivex.functions.Function<? super T, ? extends io.reactivex.SingleSource<? extends R>> mapper,
                              boolean delayErrors) {
            this.downstream = downstream;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.set = new io.reactivex.disposables.CompositeDisposable();
            this.errors = new io.reactivex.internal.util.AtomicThrowable();
            // Starts at 1 to count the upstream itself, which onComplete or onError removes.
            // Example: two items give 3, and after both Singles succeed and the upstream completes
            // it reaches 0.
            this.active = new AtomicInteger(1);
            this.queue = new AtomicReference<>();
        }

        @Override
        public void dispose() {
            // The flag is set first so that a running drainLoop stops and clears the queue on its
            // next pass.
            disposed = true;
            upstream.dispose();
            set.dispose();
        }


        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void onError(Throwable t) {
            // Drops the upstream's share of active before the error is recorded.
            active.decrementAndGet();
            if (errors.addThrowable(t)) {
                if (!delayErrors) {
                    set.dispose();
                }
                drain();
            } else {
                io.reactivex.plugins.RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onNext(T t) {
            io.reactivex.SingleSource<? extends R> source;

            try {
                // A null result or a throwing mapper disposes the upstream and goes through
                // onError, which also removes the upstream's share of active; fatal errors are
                // rethrown.
                source = io.reactivex.internal.functions.ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null SingleSource");
            } catch (Throwable ex) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
                upstream.dispose();
                onError(ex);
                return;
            }

            // Incrementing before subscribing means a Single that succeeds synchronously inside
            // subscribe cannot push active to zero and complete the stream early.
            active.getAndIncrement();

            InnerObserver inner = new InnerObserver();
            // set.add returns false once the set is disposed, so no new Single is subscribed after
            // disposal.
            if (!disposed && set.add(inner)) {
                source.subscribe(inner);
            }
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            if (io.reactivex.internal.disposables.DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onComplete() {
            // If no Singles are pending, active reaches 0 here and drain signals completion or the
            // delayed error.
            active.decrementAndGet();
            drain();
        }

        public void clearQueue() {
            io.reactivex.internal.queue.SpscLinkedArrayQueue<R> q = queue.get();
            if (q != null) {
                q.clear();
            }
        }

        public void innerError(InnerObserver inner, Throwable t) {
            // The inner observer leaves the set first so that a later set.dispose does not touch a
            // finished Single.
            set.delete(inner);
            if (errors.addThrowable(t)) {
                if (!delayErrors) {
                    upstream.dispose();
                    set.dispose();
                }
                // active drops only after errors.addThrowable(t) has run, so a drain that sees it reach zero
                // reads errors after this throwable was handed over.
                active.decrementAndGet();
                drain();
            } else {
                io.reactivex.plugins.RxJavaPlugins.onError(t);
            }
        }

        public void innerSuccess(InnerObserver inner, R value) {
            set.delete(inner);

            // Fast path: when no one is emitting and the CAS from 0 to 1 succeeds, the value goes
            // straight downstream without being queued.
            if (get() == 0) {
                if (compareAndSet(0, 1)) {
                    downstream.onNext(value);

                    boolean d = active.decrementAndGet() == 0;
                    io.reactivex.internal.queue.SpscLinkedArrayQueue<R> q = queue.get();

                    // This was the last outstanding source and nothing is queued, so terminate
                    // here, signalling errors.terminate() instead of completion when it is non-null.
                    if (d && (q == null || q.isEmpty())) {
                        Throwable ex = errors.terminate();
                        if (ex != null) {
                            downstream.onError(ex);
                        } else {
                            downstream.onComplete();
                        }
                        return;
                    }

                    // Releases the emission slot; a non-zero result means another thread asked for
                    // a drain in the meantime, so the loop takes over.
                    if (decrementAndGet() == 0) {
                        return;
                    }

                    drainLoop();
                    return;
                }
            }

            io.reactivex.internal.queue.SpscLinkedArrayQueue<R> q = getOrCreateQueue();
            // Several Singles can succeed on different threads, but SpscLinkedArrayQueue allows
            // only one producer, so offers are serialised on the queue.
            synchronized (q) {
                q.offer(value);
            }
            // active drops only after the offer, so a drainLoop that sees it at zero also sees
            // this value in the queue.
            active.decrementAndGet();
            if (getAndIncrement() != 0) {
                return;
            }

            drainLoop();
        }

        /**
         * The CAS ensures only one queue is ever installed; a thread that loses the race uses the
         * winner's queue.
         */
        public io.reactivex.internal.queue.SpscLinkedArrayQueue<R> getOrCreateQueue() {
            io.reactivex.internal.queue.SpscLinkedArrayQueue<R> current = this.queue.get();
            if (current != null) {
                return current;
            }
            io.reactivex.internal.queue.SpscLinkedArrayQueue<R> next =
                    new io.reactivex.internal.queue.SpscLinkedArrayQueue<>(io.reactivex.Observable.bufferSize());
            if (this.queue.compareAndSet(null, next)) {
                return next;
            }
            return this.queue.get();
        }

        public void drain() {
            // Only the caller that moves the counter from 0 runs the loop; other callers just
            // raise it so the running loop makes another pass.
            if (getAndIncrement() == 0) {
                drainLoop();
            }
        }

        public void drainLoop() {
            io.reactivex.Observer<? super R> downstream = this.downstream;
            AtomicInteger active = this.active;
            AtomicReference<io.reactivex.internal.queue.SpscLinkedArrayQueue<R>> queue = this.queue;

            // missed starts at 1 for this call's own increment. Example: if another thread raises
            // the counter from 1 to 2 during a pass, addAndGet(-1) leaves 1 and the loop runs
            // again; the next pass brings it to 0 and the loop exits.
            int missed = 1;

            for (; ; ) {

                if (disposed) {
                    clearQueue();
                    return;
                }

                // In eager mode, any recorded error ends the stream at once and discards the
                // values still queued.
                if (!delayErrors) {
                    Throwable ex = errors.get();
                    if (ex != null) {
                        Throwable ex2 = errors.terminate();
                        clearQueue();
                        downstream.onError(ex2);
                        return;
                    }
                }

                // active is read before polling. Because producers offer before decrementing
                // active, a zero here guarantees that any value they queued is visible to the
                // poll.
                boolean d = active.get() == 0;

                io.reactivex.internal.queue.SpscLinkedArrayQueue<R> q = queue.get();
                Object n = q != null ? q.poll() : null;
                boolean empty = n == null;

                // The delayed errors collected in errors replace completion when present.
                if (d && empty) {
                    Throwable ex = errors.terminate();
                    if (ex != null) {
                        downstream.onError(ex);
                    } else {
                        downstream.onComplete();
                    }
                    return;
                }

                if (empty) {
                    missed = addAndGet(-missed);
                    if (missed == 0) {
                        return;
                    }
                } else {
                    @SuppressWarnings("unchecked") R v = (R)n;
                    // After emitting a value the loop polls again without changing missed, and
                    // keeps going until the queue is empty.
                    downstream.onNext(v);
                }
            }
        }

        /**
         * Keeps its own upstream Disposable in the inherited reference, set only once, so
         * disposing the set cancels the Single's subscription.
         */
        public final class InnerObserver extends AtomicReference<io.reactivex.disposables.Disposable>
                implements io.reactivex.SingleObserver<R>, io.reactivex.disposables.Disposable {

            public static final long serialVersionUID = -502562646270949838L;

            @Override
            public void onError(Throwable t) {
                innerError(this, t);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                io.reactivex.internal.disposables.DisposableHelper.setOnce(this, d);
            }

            @Override
            public void onSuccess(R value) {
                innerSuccess(this, value);
            }

            @Override
            public void dispose() {
                io.reactivex.internal.disposables.DisposableHelper.dispose(this);
            }

            @Override
            public boolean isDisposed() {
                return io.reactivex.internal.disposables.DisposableHelper.isDisposed(get());
            }
        }
    }
}
