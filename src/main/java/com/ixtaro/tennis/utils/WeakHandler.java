/*
 * A Handler that holds its target only weakly; getT returns null once the target is collected, so
 * callers must check.
 */
package com.ixtaro.tennis.utils;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 通用弱引用WeakHandler
 *
 * @param <T> 任何类都可以这样用
 */
public class WeakHandler<T>  extends Handler {
    private WeakReference<T> reference;

    public T getT(){
        return reference.get();
    }

    public WeakHandler(T reference) {
        this.reference = new WeakReference<>(reference);
    }
}
