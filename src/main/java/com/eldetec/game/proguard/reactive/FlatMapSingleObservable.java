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

    public final com.eldetec.game.proguard.n8.o<? super T, ? extends com.eldetec.game.proguard.f8.q0<? extends R>> mapper;

    public final boolean delayErrors;

    public FlatMapSingleObservable(com.eldetec.game.proguard.f8.g0<T> source,
            com.eldetec.game.proguard.n8.o<? super T, ? extends com.eldetec.game.proguard.f8.q0<? extends R>> mapper,
            boolean delayErrors) {
        super(source);
        this.mapper = mapper;
        this.delayErrors = delayErrors;
    }

    @Override
    public void C5(com.eldetec.game.proguard.f8.i0<? super R> observer) {
        upstreamSource.a(new FlatMapSingleObserver<>(observer, mapper, delayErrors));
    }

    /**
     * The AtomicInteger this class extends counts drain requests. Whoever moves it up from 0
     * emits; others only increment it so that thread loops again.
     */
    public static final class FlatMapSingleObserver<T, R>
            extends AtomicInteger
            implements com.eldetec.game.proguard.f8.i0<T>, com.eldetec.game.proguard.k8.c {

        public static final long serialVersionUID = 8600231336733376951L;

        public final com.eldetec.game.proguard.f8.i0<? super R> downstream;

        public final com.eldetec.game.proguard.n8.o<? super T, ? extends com.eldetec.game.proguard.f8.q0<? extends R>> mapper;

        public final boolean delayErrors;

        public final com.eldetec.game.proguard.k8.b set;

        public final com.eldetec.game.proguard.d9.c errors;

        /**
         * Starts at 1 for the upstream itself, and each mapped Single adds one. Termination is
         * possible only once upstream has ended and every Single has finished.
         */
        public final AtomicInteger active;

        /**
         * Created lazily, only when a success arrives while another thread is emitting.
         */
        public final AtomicReference<com.eldetec.game.proguard.z8.c<R>> queue;

        public volatile boolean disposed;

        public com.eldetec.game.proguard.k8.c upstream;

        public FlatMapSingleObserver(com.eldetec.game.proguard.f8.i0<? super R> downstream,
                              com.eldetec.game.proguard.n8.o<? super T, ? extends com.eldetec.game.proguard.f8.q0<? extends R>> mapper,
                              boolean delayErrors) {
            this.downstream = downstream;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.set = new com.eldetec.game.proguard.k8.b();
            this.errors = new com.eldetec.game.proguard.d9.c();
            this.active = new AtomicInteger(1);
            this.queue = new AtomicReference<>();
        }

        @Override
        public void dispose() {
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
            active.decrementAndGet();
            if (errors.a(t)) {
                // Without delayErrors, the first error cancels every running Single. With it, they
                // keep running and the error is reported at the end.
                if (!delayErrors) {
                    set.dispose();
                }
                drain();
            } else {
                com.eldetec.game.proguard.h9.a.Y(t);
            }
        }

        @Override
        public void onNext(T t) {
            com.eldetec.game.proguard.f8.q0<? extends R> source;

            try {
                source = com.eldetec.game.proguard.p8.b.g(mapper.apply(t), "The mapper returned a null SingleSource");
            } catch (Throwable ex) {
                // A mapper failure stops upstream and goes through onError, which also releases
                // upstream's share of active.
                com.eldetec.game.proguard.l8.b.b(ex);
                upstream.dispose();
                onError(ex);
                return;
            }

            // Incremented before subscribing, because the Single may succeed synchronously inside
            // source.a and decrement it at once.
            active.getAndIncrement();

            InnerObserver inner = new InnerObserver();
            if (!disposed && set.b(inner)) {
                source.a(inner);
            }
        }

        @Override
        public void onSubscribe(com.eldetec.game.proguard.k8.c d) {
            if (com.eldetec.game.proguard.o8.e.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onComplete() {
            active.decrementAndGet();
            drain();
        }

        public void clearQueue() {
            com.eldetec.game.proguard.z8.c<R> q = queue.get();
            if (q != null) {
                q.clear();
            }
        }

        public void innerError(InnerObserver inner, Throwable t) {
            set.c(inner);
            if (errors.a(t)) {
                if (!delayErrors) {
                    upstream.dispose();
                    set.dispose();
                }
                // active drops only after errors.a(t) has run, so a drain that sees it reach zero
                // reads errors after this throwable was handed over.
                active.decrementAndGet();
                drain();
            } else {
                com.eldetec.game.proguard.h9.a.Y(t);
            }
        }

        public void innerSuccess(InnerObserver inner, R value) {
            set.c(inner);

            // Fast path: when nobody is emitting, take the emitter role and deliver the value
            // directly without queueing.
            if (get() == 0) {
                if (compareAndSet(0, 1)) {
                    downstream.onNext(value);

                    boolean d = active.decrementAndGet() == 0;
                    com.eldetec.game.proguard.z8.c<R> q = queue.get();

                    // This was the last outstanding source and nothing is queued, so terminate
                    // here, signalling errors.c() instead of completion when it is non-null.
                    if (d && (q == null || q.isEmpty())) {
                        Throwable ex = errors.c();
                        if (ex != null) {
                            downstream.onError(ex);
                        } else {
                            downstream.onComplete();
                        }
                        return;
                    }

                    // Zero means no other call came in while emitting. Otherwise drainLoop serves
                    // whatever they left.
                    if (decrementAndGet() == 0) {
                        return;
                    }

                    drainLoop();
                    return;
                }
            }

            // Slow path: another thread is emitting, so park the value. The lock is needed because
            // several Singles may offer at the same time.
            com.eldetec.game.proguard.z8.c<R> q = getOrCreateQueue();
            synchronized (q) {
                q.offer(value);
            }
            // active drops after the offer, so a drain that sees zero also finds this value
            // queued.
            active.decrementAndGet();
            if (getAndIncrement() != 0) {
                return;
            }

            drainLoop();
        }

        public com.eldetec.game.proguard.z8.c<R> getOrCreateQueue() {
            com.eldetec.game.proguard.z8.c<R> current = this.queue.get();
            if (current != null) {
                return current;
            }
            com.eldetec.game.proguard.z8.c<R> next =
                    new com.eldetec.game.proguard.z8.c<>(com.eldetec.game.proguard.f8.b0.R());
            // Only one racer installs its queue; a loser drops its own and uses the winner's.
            if (this.queue.compareAndSet(null, next)) {
                return next;
            }
            return this.queue.get();
        }

        public void drain() {
            if (getAndIncrement() == 0) {
                drainLoop();
            }
        }

        public void drainLoop() {
            com.eldetec.game.proguard.f8.i0<? super R> downstream = this.downstream;
            AtomicInteger active = this.active;
            AtomicReference<com.eldetec.game.proguard.z8.c<R>> queue = this.queue;

            // missed counts drain requests this pass has covered. addAndGet(-missed) returns any
            // that arrived meanwhile, and zero ends the loop.
            int missed = 1;

            for (; ; ) {

                if (disposed) {
                    clearQueue();
                    return;
                }

                // Without delayErrors, an error ends emission at once, even with values still
                // queued.
                if (!delayErrors) {
                    Throwable ex = errors.get();
                    if (ex != null) {
                        Throwable ex2 = errors.c();
                        clearQueue();
                        downstream.onError(ex2);
                        return;
                    }
                }

                // active is read before polling, so if it was zero and the poll comes back empty,
                // no further value can arrive.
                boolean d = active.get() == 0;

                com.eldetec.game.proguard.z8.c<R> q = queue.get();
                Object n = q != null ? q.poll() : null;
                boolean empty = n == null;

                if (d && empty) {
                    Throwable ex = errors.c();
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
                    downstream.onNext(v);
                }
            }
        }

        /**
         * One per mapped Single. It holds that Single's Disposable, set once through setOnce, and
         * reports results back to the parent.
         */
        public final class InnerObserver extends AtomicReference<com.eldetec.game.proguard.k8.c>
                implements com.eldetec.game.proguard.f8.n0<R>, com.eldetec.game.proguard.k8.c {

            public static final long serialVersionUID = -502562646270949838L;

            @Override
            public void onError(Throwable t) {
                innerError(this, t);
            }

            @Override
            public void onSubscribe(com.eldetec.game.proguard.k8.c d) {
                com.eldetec.game.proguard.o8.e.setOnce(this, d);
            }

            @Override
            public void onSuccess(R value) {
                innerSuccess(this, value);
            }

            @Override
            public void dispose() {
                com.eldetec.game.proguard.o8.e.dispose(this);
            }

            @Override
            public boolean isDisposed() {
                return com.eldetec.game.proguard.o8.e.isDisposed(get());
            }
        }
    }
}
