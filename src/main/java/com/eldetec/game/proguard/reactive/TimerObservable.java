/*
 * Emits one 0L after a delay on the given scheduler and then completes. subscribeActual builds a
 * TimerObserver that is both the observer's Disposable and the Runnable given to the scheduler;
 * the scheduled work is stored in its atomic reference so dispose can cancel it.
 */
package com.eldetec.game.proguard.reactive;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Observable，会等待指定时间后，发射一个 0L 值
 */
public final class TimerObservable extends Observable<Long> {

    /**
     * 等待（延迟）时间
     */
    public final long delay;

    /**
     * 等待（延迟）时间单位
     */
    public final TimeUnit unit;

    /**
     * 调度器
     */
    public final Scheduler scheduler;

    public TimerObservable(long delay, TimeUnit unit, Scheduler scheduler) {
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    /**
     * 当被观察者被观察，便会进入到这里
     *
     * @param observer 观察者
     */
    @Override
    public void subscribeActual(Observer<? super Long> observer) {
        // onSubscribe is called before scheduling so the observer can dispose first; trySet then
        // disposes the newly scheduled work instead of storing it.
        TimerObserver ts = new TimerObserver(observer);
        // 给观察者设置 Disposable
        observer.onSubscribe(ts);
        // 对 ts 做调度、封装
        ts.setResource(scheduler.scheduleDirect(ts, delay, unit));
    }

    /**
     * 作为一个 Disposable 和 Runnable，用于调度、向观察者发射指定事件
     */
    public static final class TimerObserver extends AtomicReference<Disposable>
            implements Disposable, Runnable {

        /**
         * Field kept for serialization, as the class extends AtomicReference.
         */
        public static final long serialVersionUID = -2809475196591179431L;

        /**
         * 观察者
         */
        public final Observer<? super Long> observer;

        public TimerObserver(Observer<? super Long> observer) {
            this.observer = observer;
        }

        /**
         * 给 AtomicReference 设置值
         *
         * @param d Disposable
         */
        public void setResource(Disposable d) {
            // trySet stores d only if the reference is still null; otherwise it disposes d, so a
            // timer disposed early never fires.
            DisposableHelper.trySet(this, d);
        }

        @Override
        public void dispose() {
            // 取消当前的 Disposable
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            // 判断当前是否已被取消
            return get() == DisposableHelper.DISPOSED;
        }

        /**
         * 运行到这里，向下游的观察者发射事件
         */
        @Override
        public void run() {
            // After onNext the reference becomes EmptyDisposable, so a later dispose no longer
            // reaches the finished scheduled work, and isDisposed stays false until dispose is
            // called.
            if (!isDisposed()) {
                // 传递元素：0L
                observer.onNext(0L);
                // 将当前资源替换为 EmptyDisposable.INSTANCE
                lazySet(EmptyDisposable.INSTANCE);
                // 执行完成方法
                observer.onComplete();
            }
        }
    }
}
