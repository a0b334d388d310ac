package io.selrinia.selrinia.Canvas;

/**
 * Captures the state of a canvas background color
 */
public class BackgroundMaskColorState extends StateBase {

    /**
     * Default constructor
     * Initializes the handle
     *
     * @param canvas       The canvas
     * @param maskColor    The mask's color
     */
    public BackgroundMaskColorState(Canvas canvas, Color maskColor) {
        // The colour given here is passed as is, not read from the canvas, so the caller chooses
        // which colour this state holds.
        coreHandle = init(canvas.getHandle(), maskColor);
    }

    /**
     * Class destructor
     */
    protected void finalize() throws Throwable {
        release(coreHandle);
        super.finalize();
    }

    private native long init(long canvasHandle, Color maskColor);
    private native void release(long coreHandle);
}
