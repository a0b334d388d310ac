package io.selrinia.selrinia.Canvas;

import android.support.v4.content.ContextCompat;

import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;

/**
 * A colour for the core: four channels from 0 to 1, read by the native code through these fields.
 */
public class Color {

    public final float r, g, b, a;

    public Color(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public Color(int argb) {
        this(android.graphics.Color.red(argb) / 255f, android.graphics.Color.green(argb) / 255f,
                android.graphics.Color.blue(argb) / 255f, android.graphics.Color.alpha(argb) / 255f);
    }

    /**
     * The app's shadow colour, the default tint of frames and gradients.
     */
    public static Color SHADOW() {
        return new Color(ContextCompat.getColor(BabyApplication.get(), R.color.shadow));
    }

    public static Color TRANSPARENT() {
        return new Color(0f, 0f, 0f, 0f);
    }
}
