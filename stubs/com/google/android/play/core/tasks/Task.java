// Stand-in for the app store core library's Task (the app store is not available here).
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A task that is already complete when created, either with a result or with a failure.
 * Listeners are always called later, posted on the main looper, even when added after completion.
 */
public class Task<T> {

    private static final String TAG = "ReviewStandIn";

    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A task completed successfully with result. */
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    /** A task that failed with exception. */
    public static <T> Task<T> forFailure(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        Log.d(TAG, "addOnCompleteListener: successful=" + isSuccessful());
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** The result; throws IllegalStateException (caused by the failure) if the task failed. */
    public T getResult() {
        if (exception != null) {
            throw new IllegalStateException("task failed", exception);
        }
        return result;
    }
}
