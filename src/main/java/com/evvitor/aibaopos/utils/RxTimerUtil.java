/*
 * Keeps at most one running interval in a static Disposable. interval first cancels the previous
 * one and then subscribes a new one; cancel disposes it and clears the field.
 */
package com.evvitor.aibaopos.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * 定时器：interval每隔milliseconds毫秒回调一次（在计时线程上），cancel停止
 */
public class RxTimerUtil {
    private static Disposable mDisposable;

    public interface IRxNext {
        void doNext(long number);
    }

    public static void interval(long milliseconds, final IRxNext next) {
        cancel();
        mDisposable = Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .subscribe(number -> {
                    if (next != null) next.doNext(number);
                });
    }

    public static void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }
}
