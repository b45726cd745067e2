// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves.
// Fabric.with only keeps the kits it is given; getKit reads one back.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Starts Fabric kits.
 */
public class Fabric {

    private static Fabric sInstance;

    private final Kit[] mKits;

    private Fabric(Kit[] kits) {
        mKits = kits;
    }

    /**
     * Keeps the kits; a later call replaces them.
     */
    public static Fabric with(Context context, Kit... kits) {
        sInstance = new Fabric(kits);
        return sInstance;
    }

    /**
     * The kit of that class given to the last with(), or null.
     */
    public static <T extends Kit> T getKit(Class<T> kitClass) {
        if (sInstance != null) {
            for (Kit kit : sInstance.mKits) {
                if (kitClass.isInstance(kit)) {
                    return kitClass.cast(kit);
                }
            }
        }
        return null;
    }
}
