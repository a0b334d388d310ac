/*
 * Holds twelve adjustment parameters as floats. The defaults are 0, except contrast, saturation,
 * gamma and highlights, which default to 1. Each setter ignores a value outside its inclusive
 * range and keeps the previous one, so a stored field never leaves its bounds. isTrivial compares
 * against exactly those defaults, and toString packs every field into one tagged string. The class
 * is Serializable through BasicValueType, which lets AdjustFilter keep it in a Bundle.
 */
package io.selrinia.selrinia.Filters.Values;

public class AdjustValues extends BasicValueType{

    private float brightness = 0f;
    private float warmth = 0f;
    private float contrast = 1f;
    private float hue = 0f;
    private float saturation = 1f;
    private float tint = 0f;
    private float sepia = 0f;

    private float exposure = 0f;
    private float gamma = 1f;
    private float highlights = 1f;
    private float shadow = 0f;
    private float sharpen = 0f;

    @Override
    public boolean isTrivial() {
        // Uses exact float equality, so a value only near its default, such as 1.0000001 for
        // contrast, counts as non-trivial.
        return brightness == 0 && warmth == 0 && contrast == 1 && hue == 0 && saturation == 1
                && tint == 0 && sepia == 0 && exposure == 0 && gamma == 1
                && highlights == 1 && shadow == 0 && sharpen == 0;
    }

    @Override
    public String toString() {
        // Fields appear in a fixed order after two-letter tags. The defaults give
        // "br0.0wa0.0co1.0hu0.0sa1.0ti0.0se0.0ex0.0ga1.0hi1.0sh0.0sr0.0", which
        // AdjustFilter.toString returns as is.
        return    "br" + brightness + "wa" + warmth + "co" + contrast + "hu" + hue
                + "sa" + saturation + "ti" + tint + "se" + sepia + "ex"
                + exposure + "ga" + gamma + "hi" + highlights + "sh" + shadow + "sr" + sharpen;
    }

    public void set_brightness(float brightness) {
        // The bounds are inclusive. A value such as 1.5 leaves brightness unchanged and raises
        // nothing, and NaN fails both comparisons and is ignored too.
        if (brightness >= -1f && brightness <= 1f) this.brightness = brightness;
    }

    public float get_brightness() {
        return brightness;
    }

    public void set_warmth(float warmth) {
        if (warmth >= -1f && warmth <= 1f) this.warmth = warmth;
    }

    public float get_warmth() {
        return warmth;
    }

    public void set_contrast(float contrast) {
        // Contrast accepts 0 to 2 around its default of 1.
        if (contrast >= 0f && contrast <= 2f) this.contrast = contrast;
    }

    public float get_contrast() {
        return contrast;
    }

    public void set_hue(float hue) {
        // Hue accepts -2.5 to 2.5, matching the +2.5 offset in AdjustFilter's slider mapping.
        if (hue >= -2.5f && hue <=  2.5f) this.hue = hue;
    }

    public float get_hue() {
        return hue;
    }

    public void set_saturation(float saturation) {
        // -0f compares equal to 0f, so the lower bound here is simply zero.
        if (saturation >= -0f && saturation <= 2f) this.saturation = saturation;
    }

    public float get_saturation() {
        return saturation;
    }

    public void set_tint(float tint) {
        if (tint >= -1f && tint <= 1f) this.tint = tint;
    }

    public float get_tint() {
        return tint;
    }

    public void set_sepia(float sepia) {
        if (sepia >= -1f && sepia <= 1f) this.sepia = sepia;
    }

    public float get_sepia() {
        return sepia;
    }

    public void set_exposure(float exposure) {
        if (exposure >= -1f && exposure <= 1f) this.exposure = exposure;
    }

    public float get_exposure() {
        return exposure;
    }

    public void set_gamma(float gamma) {
        if (gamma >= -0f && gamma <= 3f) this.gamma = gamma;
    }

    public float get_gamma() {
        return gamma;
    }

    public void set_highlights(float highlights) {
        if (highlights >= -0f && highlights <= 1f) this.highlights = highlights;
    }

    public float get_highlights() {
        return highlights;
    }

    public void set_shadow(float shadow) {
        // Shadow accepts -300 to 300, far wider than every other range; AdjustFilter divides it by
        // 6 for the slider.
        if (shadow >= -300f && shadow <= 300f) this.shadow = shadow;
    }

    public float get_shadow() {
        return shadow;
    }

    public void set_sharpen(float sharpen) {
        if (sharpen >= -0f && sharpen <= 1f) this.sharpen = sharpen;
    }

    public float get_sharpen() {
        return sharpen;
    }
}
