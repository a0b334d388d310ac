/*
 * Applies one of thirty numbered preset effects, each backed by its own native method that takes
 * only coreHandle. The chosen number is the filter's only state, kept as an int in its Bundle.
 * process reads that number and getEffect dispatches it through a switch. Type 0 is the default
 * when nothing is stored; it marks the filter trivial and makes process return null because no
 * case matches it. The parameter and slider methods are empty since these effects take no values,
 * and toString encodes only the number, for example "ef7".
 */
package io.selrinia.selrinia.Filters;

import android.os.Bundle;

import io.selrinia.selrinia.Base.BasicFilter;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.Filters.Values.BasicValueType;

public class EffectFilter extends BasicFilter {


    /**
     * Bundle key holding the effect number; setType, getType and process all use it.
     */
    public static final String KEY_EFFECT_TYPE = "key_effect_type";

    public EffectFilter(Image image, Bundle bundle) {
        super(image, bundle);
    }

    public void setType(int type) {
        getBundle().putInt(KEY_EFFECT_TYPE, type);
    }

    public int getType() {
        // A missing key yields 0, the no-effect value.
        return getBundle().getInt(KEY_EFFECT_TYPE, 0);
    }

    @Override
    public Image process() {
        // Same read as getType, with the same default of 0.
        int type = getBundle().getInt(KEY_EFFECT_TYPE, 0);
        return getEffect(type);
    }

    @Override
    public boolean isTrivial() {
        // Only 0 counts as trivial, so a stored number outside 1 to 30 is non-trivial even though
        // getEffect returns null for it.
        return getType() == 0;
    }

    /**
     * Effects carry no parameter object, so the passed values are dropped and nothing is written
     * to the Bundle.
     */
    @Override
    public void setParams(BasicValueType values) {

    }

    /**
     * Returns null, so callers that read parameters from an arbitrary BasicFilter must handle null
     * here.
     */
    @Override
    public BasicValueType getParams() {
        return null;
    }

    /**
     * No slider applies to a preset effect, so every index gives 0.
     */
    @Override
    public int getActiveSliderValue(int active) {
        return 0;
    }

    @Override
    public String toString() {
        return "ef" + getType();
    }

    /**
     * Number 1 calls effectE01 and so on up to 30 calling effectE30. Any other number, 0 included,
     * leaves res null, so process can return a null Image.
     */
    public Image getEffect(int number) {
        Image res = null;
        switch (number) {
            case 1: res = effectE01(coreHandle); break;
            case 2: res = effectE02(coreHandle); break;
            case 3: res = effectE03(coreHandle); break;
            case 4: res = effectE04(coreHandle); break;
            case 5: res = effectE05(coreHandle); break;
            case 6: res = effectE06(coreHandle); break;
            case 7: res = effectE07(coreHandle); break;
            case 8: res = effectE08(coreHandle); break;
            case 9: res = effectE09(coreHandle); break;
            case 10: res = effectE10(coreHandle); break;
            case 11: res = effectE11(coreHandle); break;
            case 12: res = effectE12(coreHandle); break;
            case 13: res = effectE13(coreHandle); break;
            case 14: res = effectE14(coreHandle); break;
            case 15: res = effectE15(coreHandle); break;
            case 16: res = effectE16(coreHandle); break;
            case 17: res = effectE17(coreHandle); break;
            case 18: res = effectE18(coreHandle); break;
            case 19: res = effectE19(coreHandle); break;
            case 20: res = effectE20(coreHandle); break;
            case 21: res = effectE21(coreHandle); break;
            case 22: res = effectE22(coreHandle); break;
            case 23: res = effectE23(coreHandle); break;
            case 24: res = effectE24(coreHandle); break;
            case 25: res = effectE25(coreHandle); break;
            case 26: res = effectE26(coreHandle); break;
            case 27: res = effectE27(coreHandle); break;
            case 28: res = effectE28(coreHandle); break;
            case 29: res = effectE29(coreHandle); break;
            case 30: res = effectE30(coreHandle); break;
        }
        return res;
    }

    /**
     * One native method per effect number; each takes only the core handle, so nothing the Java
     * side stores can vary an effect.
     */
    private native Image effectE01(long coreHandle);
    private native Image effectE02(long coreHandle);
    private native Image effectE03(long coreHandle);
    private native Image effectE04(long coreHandle);
    private native Image effectE05(long coreHandle);
    private native Image effectE06(long coreHandle);
    private native Image effectE07(long coreHandle);
    private native Image effectE08(long coreHandle);
    private native Image effectE09(long coreHandle);
    private native Image effectE10(long coreHandle);
    private native Image effectE11(long coreHandle);
    private native Image effectE12(long coreHandle);
    private native Image effectE13(long coreHandle);
    private native Image effectE14(long coreHandle);
    private native Image effectE15(long coreHandle);
    private native Image effectE16(long coreHandle);
    private native Image effectE17(long coreHandle);
    private native Image effectE18(long coreHandle);
    private native Image effectE19(long coreHandle);
    private native Image effectE20(long coreHandle);
    private native Image effectE21(long coreHandle);
    private native Image effectE22(long coreHandle);
    private native Image effectE23(long coreHandle);
    private native Image effectE24(long coreHandle);
    private native Image effectE25(long coreHandle);
    private native Image effectE26(long coreHandle);
    private native Image effectE27(long coreHandle);
    private native Image effectE28(long coreHandle);
    private native Image effectE29(long coreHandle);
    private native Image effectE30(long coreHandle);
}
