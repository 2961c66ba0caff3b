/*
 * Picks between LiveData's two setters by thread. Off the main thread the value lands later, and
 * several posts made before it lands deliver only the last value.
 */
package com.jalnelia;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/** Sets a LiveData from any thread: directly on the main thread, posted otherwise. */
public final class LiveDataUtils {
    public static <T> void setValue(MutableLiveData<T> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }
}
