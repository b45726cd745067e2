// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves.
// A kit that Fabric.with is given; here it holds nothing.
package io.fabric.sdk.android;

/**
 * A Fabric kit.
 */
public abstract class Kit {
}
