package io.selrinia.selrinia.Canvas;

/**
 * Captures the state of a canvas layer
 */
public class CanvasState extends StateBase {

    /**
     * Default constructor
     * Initializes the handle
     *
     * @param canvas    The canvas
     * @param layer     The layer whose state is captured
     */
    public CanvasState(Canvas canvas, Layer layer) {
        // The canvas and layer handles are read at construction; neither argument may be null.
        coreHandle = init(canvas.getHandle(), layer.getHandle());
    }

    /**
     * Class destructor
     */
    protected void finalize() throws Throwable {
        release(coreHandle);
        super.finalize();
    }


    private native long init(long canvasHandle, long layerHandle);
    private native void release(long coreHandle);
}
