/*
 * Holds a density name and a screen size-group name, fixed at construction, as returned by
 * ScreenHelper.getScreenProperties.
 */
package com.alsalio.helpers;

public class ScreenProperties {
    private String density;
    private String sizeGroup;

    public ScreenProperties(String dens, String sizeGr) {
        density = dens;
        sizeGroup = sizeGr;
    }

    public String getDensity() {
        return density;
    }

    public String getScreenGroup() {
        return sizeGroup;
    }
}
