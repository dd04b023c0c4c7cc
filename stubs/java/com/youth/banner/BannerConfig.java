// Replaces the carousel's settings constants (com.youth.banner.BannerConfig).
package com.youth.banner;

public class BannerConfig {

    /** Banner style without the dots under the pages. */
    public static final int NOT_INDICATOR = 0;
    /** Indicator gravity: dots at the right; other values centre them. */
    public static final int RIGHT = 7;
}
