package io.selrinia.selrinia.Canvas;

/**
 * Captures the state of a layer inside a canvas
 */
public class CanvasLayerState extends StateBase {

    /**
     * Default constructor
     *
     * @param canvas    The canvas containing the layer
     * @param layer     The layer whose state is to be captured
     */
    public CanvasLayerState(Canvas canvas, Layer layer) {
        // Both handles are read once at construction, so canvas and layer must not be null.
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
