package io.selrinia.selrinia.Canvas;

/**
 * Captures the state of a canvas frame
 */
public class FrameState extends StateBase {

    /**
     * Default constructor
     * Initializes the handle
     *
     * @param canvas       The canvas
     * @param frameImage   The frame's image
     * @param frameColor   The frame's color
     */
    public FrameState(Canvas canvas, Image frameImage, Color frameColor) {
        // A null frame image becomes handle 0, as in Canvas.setFrameImage; frameColor is passed
        // unchanged.
        long imageHandle = (null != frameImage) ? frameImage.getHandle() : 0;
        coreHandle = init(canvas.getHandle(), imageHandle, frameColor);
    }

    /**
     * Class destructor
     */
    protected void finalize() throws Throwable {
        release(coreHandle);
        super.finalize();
    }

    private native long init(long canvasHandle, long imageHandle, Color color);
    private native void release(long coreHandle);

}
