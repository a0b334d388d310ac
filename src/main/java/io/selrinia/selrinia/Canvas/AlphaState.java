package io.selrinia.selrinia.Canvas;

/**
 * Captures the alpha state of a foreground layer
 */
public class AlphaState extends StateBase {

    /**
     * Default constructor
     */
    public AlphaState(ForegroundLayer layer) {
        // The layer handle is read once, here, so layer must not be null.
        coreHandle = init(layer.getHandle());
    }

    /**
     * Class destructor
     */
    protected void finalize() throws Throwable {
        release(coreHandle);
        super.finalize();
    }


    private native long init(long layerHandle);
    private native void release(long coreHandle);
}
