/*
 * Applies the colour adjustments in native code. The parameters live as one serialized
 * AdjustValues in the filter's Bundle under KEY_ADJUST_VALUES. process reads them, or neutral
 * defaults when nothing is stored, and passes them with coreHandle to adjustAll.
 * getActiveSliderValue turns one stored parameter into a slider integer. isTrivial and toString
 * delegate to the same stored values.
 */
package io.selrinia.selrinia.Filters;

import android.os.Bundle;

import io.selrinia.selrinia.Base.BasicFilter;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.Filters.Values.AdjustValues;
import io.selrinia.selrinia.Filters.Values.BasicValueType;

public class AdjustFilter extends BasicFilter {

    public static final String KEY_ADJUST_VALUES = "adjust_values";

    public AdjustFilter(Image image, Bundle bundle) {
        super(image, bundle);
    }

    @Override
    public Image process() {
        return adjustAll(coreHandle, getParams());
    }

    @Override
    public AdjustValues getParams() {
        // With nothing stored, this returns a fresh AdjustValues with neutral defaults, so callers
        // never get null.
        return getBundle().getSerializable(KEY_ADJUST_VALUES) == null ? new AdjustValues() : (AdjustValues) getBundle().getSerializable(KEY_ADJUST_VALUES);
    }

    @Override
    public int getActiveSliderValue(int active) {
        // Maps parameter index active to a slider position, and indices outside 0 to 11 give 0.
        // Defaults mostly land mid-scale: brightness 0 gives (0+0.5)*100 = 50, contrast 1 gives
        // (1-0.5)*100 = 50, shadow 0 gives 300/6 = 50 and gamma 1 gives 0.75*50/0.75 = 50.
        // Highlights 1 gives 100 and sharpen 0 gives 0. The int casts truncate toward zero.
        int res = 0;
        switch (active) {
            case 0: res = (int) ((getParams().get_brightness() + .5f) * 100); break;
            case 1: res = (int) ((getParams().get_warmth() + .5f) * 100); break;
            case 2: res = (int) ((getParams().get_contrast() - .5f) * 100); break;
            case 3: res = (int) (getParams().get_saturation() * 50); break;
            case 4: res = (int) ((getParams().get_exposure() + 1) * 50); break;
            case 5: res = (int) ((getParams().get_shadow() + 300) / 6); break;
            case 6: res = (int) (getParams().get_sharpen() * 100.0); break;
            case 7: res = (int) (getParams().get_highlights() * 100); break;
            case 8: res = (int) ((getParams().get_tint() + 1) * 50); break;
            case 9: res = (int) ((getParams().get_sepia() + 1) * 50); break;
            case 10: res = (int) ((getParams().get_gamma() - .25f) * 50 / .75f); break;
            case 11: res = (int) ((getParams().get_hue() + 2.5f) * 20); break;
        }
        return res;
    }

    @Override
    public void setParams(BasicValueType values) {
        // getParams later casts the stored object to AdjustValues, so storing another
        // BasicValueType subtype makes that read throw ClassCastException.
        getBundle().putSerializable(KEY_ADJUST_VALUES, values);
    }

    @Override
    public boolean isTrivial() {
        return getParams().isTrivial();
    }

    @Override
    public String toString() {
        return getParams().toString();
    }

    /**
     * Native implementation that receives the inherited coreHandle together with the full
     * parameter set.
     */
    private native Image adjustAll(long coreHandle, AdjustValues adjustValues);
}
