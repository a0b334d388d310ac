/*
 * Declares only a nested enum naming four canvas scaling modes.
 */
package io.selrinia.selrinia.General;

public class Validator
{
    public enum CanvasScale
    {
        CANVAS_SCALE_NONE,
        CANVAS_SCALE_CUT,
        CANVAS_SCALE_SCREEN,
        CANVAS_SCALE_MINI
    };
}
