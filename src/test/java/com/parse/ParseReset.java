package com.parse;

/**
 * Parse keeps its setup in static fields, which outlive one Robolectric application; this resets
 * them so that each test's WFApplication can initialize Parse again.
 */
public class ParseReset {

    public static void reset() {
        if (Parse.isInitialized()) {
            Parse.destroy();
        }
    }
}
