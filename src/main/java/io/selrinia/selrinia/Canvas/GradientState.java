package io.selrinia.selrinia.Canvas;

/**
 * Captures the state of a canvas gradient
 */
public class GradientState extends StateBase {

    /**
     * Default constructor
     * Initializes the handle
     *
     * @param canvas        The canvas
     * @param gradientImage The gradient's image
     * @param gradientColor The gradient's color
     */
    public GradientState(Canvas canvas, Image gradientImage, Color gradientColor) {
        // A null gradient image becomes handle 0, as in Canvas.setGradientImage; gradientColor is
        // passed unchanged.
        long imageHandle = (null != gradientImage) ? gradientImage.getHandle() : 0;
        coreHandle = init(canvas.getHandle(), imageHandle, gradientColor);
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
