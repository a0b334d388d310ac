/*
 * Lists the canvas display modes, each tied to a fixed integer code from 0 to 4.
 */
package io.selrinia.selrinia.Canvas;

/**
 * The various canvas display modes
 */
public enum  CanvasDisplayMode {
    standard(0),
    standard_without_background(1),
    standard_3D(2),
    layer_alphas(3),
    layer_indices(4);

    private int value;
    /**
     * The codes follow declaration order.
     */
    private CanvasDisplayMode(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
}
