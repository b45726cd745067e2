// Stand-in for Crashlytics (com.crashlytics.android), which no registry serves.
// Crash reporting to a server; here a kit that does nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The crash-reporting kit.
 */
public class Crashlytics extends Kit {
}
