/*
 * Declares resume, pause and destroy callbacks for lifecycle-aware objects.
 */
package com.alsalio.interfaces;

public interface ActivityLifecycle {
    void onResume();
    void onPause();
    void onDestroy();
}
