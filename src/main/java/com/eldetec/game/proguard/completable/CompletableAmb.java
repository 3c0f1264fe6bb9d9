/*
 * Mirrors the first terminal event among several completable sources to one downstream observer.
 * subscribeActual hands the downstream a shared CompositeDisposable before subscribing anything.
 * It then subscribes one shared AmbInner to each source in array order, and each source's
 * Disposable is added to that composite. The AtomicBoolean once lets only the first onComplete or
 * onError through, and that winner disposes the composite, which cancels the other sources. Later
 * errors go to RxJavaPlugins.onError; later completions are dropped.
 */
package com.eldetec.game.proguard.completable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class CompletableAmb extends Completable {

    public final CompletableSource[] sources;

    public CompletableAmb(CompletableSource[] sources) {
        this.sources = sources;
    }

    @Override
    public void subscribeActual(final CompletableObserver downstream) {
        // 收集所有上游订阅产生的 Disposable
        CompositeDisposable set = new CompositeDisposable();
        // 保证只向下游发送一次终止事件
        final AtomicBoolean once = new AtomicBoolean();
        // 以源的数量加一作为初始计数，第一个完成的源即通知下游
        AmbInner shared = new AmbInner(downstream, once, set, sources.length + 1);
        downstream.onSubscribe(set);
        // 按数组顺序逐一订阅所有源
        for (CompletableSource c : sources) {
            // 下游已取消时停止订阅
            if (set.isDisposed()) {
                return;
            }
            // 源为 null 时取消所有订阅并向下游报错
            if (c == null) {
                set.dispose();
                shared.onError(new NullPointerException("A completable source is null"));
                return;
            }
            c.subscribe(shared);
        }
        // 没有任何源时直接通知下游完成
        if (sources.length == 0) {
            shared.onComplete();
        }
    }

    public static final class AmbInner
    extends AtomicInteger
    implements CompletableObserver {

        public static final long serialVersionUID = -8360547806504310570L;
        public final CompletableObserver downstream;
        public final AtomicBoolean once;
        public final CompositeDisposable set;

        public AmbInner(CompletableObserver actual, AtomicBoolean once, CompositeDisposable set, int count) {
            this.downstream = actual;
            this.once = once;
            this.set = set;

            this.lazySet(count);
        }

        @Override
        public void onComplete() {
            if (once.compareAndSet(false, true)) {
                set.dispose();
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable e) {
            set.dispose();

            if (once.compareAndSet(false, true)) {
                downstream.onError(e);
            } else {
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            // If the composite is already disposed, CompositeDisposable.add disposes the incoming
            // Disposable, so a source subscribed after the winner is cancelled at once.
            set.add(d);
        }
    }

}
