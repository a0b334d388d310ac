/*
 * Converts dp sizes to pixels through the application's resources, so it works only after
 * BabyApplication.onCreate. For example, 32 dp at density 2 gives 64 px.
 */
package io.selrinia.selrinia.Utils;

import io.selrinia.selrinia.General.BabyApplication;

/**
 * Density conversions.
 */
public class Bridge {

    public static float dpToPixel(float dp) {
        return dp * BabyApplication.get().getResources().getDisplayMetrics().density;
    }

    public static float dpResourceToPixel(int dimenId) {
        return BabyApplication.get().getResources().getDimension(dimenId);
    }
}
