/*
 * Lists the ways a layer can blend onto the canvas, each with an integer code for native code.
 */
package io.selrinia.selrinia.Canvas;

/**
 * The way the layer draws on the target canvas
 */
public enum BlendMode {
    normal(0),

    darken(1),
    plus_darker(2),
    multiply(3),
    color_burn(4),

    lighten(5),
    plus_lighter(6),
    screen(7),
    color_dodge(8),

    overlay(9),
    soft_light(10),
    hard_light(11),
    difference(12);

    /**
     * ForegroundLayer.blend() turns a code back into a mode with values()[code], so each code must
     * equal its declaration position.
     */
    private int value;
    private BlendMode(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
}
