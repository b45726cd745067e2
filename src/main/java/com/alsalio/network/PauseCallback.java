package com.alsalio.network;

import retrofit.Callback;

/**
 * A Retrofit callback that its owner can cancel. The owner checks isCanceled() when the answer
 * arrives and then ignores it.
 */
public interface PauseCallback<T> extends Callback<T> {

    void cancel();

    boolean isCanceled();
}
