// Stand-in for the app store core library's OnCompleteListener (the app store is not available here).
package com.google.android.play.core.tasks;

/**
 * Called once a task has completed.
 */
@FunctionalInterface
public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
