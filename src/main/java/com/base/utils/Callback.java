/*
 * Both methods default to no-ops, so implementers override only what they use.
 */
package com.base.utils;

/** A callback: call() for a plain event, onResult(T) for one that hands back a value. */
public interface Callback<T> {
    default void call() {
    }

    default void onResult(T result) {
    }
}
