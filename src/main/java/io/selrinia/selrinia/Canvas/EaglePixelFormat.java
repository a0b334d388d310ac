/*
 * Lists the pixel formats, each paired with a fixed integer code from 0 to 3.
 */
package io.selrinia.selrinia.Canvas;

/**
 * Some EAGL-like image formats
 */
public enum  EaglePixelFormat {
    ALPHA8(0),
    ALPHA32F(1),
    RGBA8(2),
    RGB8(3);

    private int value;
    private EaglePixelFormat(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
}
