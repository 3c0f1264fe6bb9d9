package com.eldetec.game.proguard.observable;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * LiveData holder of the view models. setValue may be called from any thread: off the main thread
 * the value is posted.
 */
public class ObservableData<T> {
    private final MutableLiveData<T> liveData;

    public ObservableData() {
        liveData = new MutableLiveData<>();
    }

    public ObservableData(T initial) {
        liveData = new MutableLiveData<>(initial);
    }

    public LiveData<T> getLiveData() {
        return liveData;
    }

    public T getValue() {
        return liveData.getValue();
    }

    public void setValue(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }
}
