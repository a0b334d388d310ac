package io.selrinia.selrinia.Canvas;

/**
 * Captures the state of a cut operation
 */
public class CutState extends StateBase {

    /**
     * Default constructor
     */
    public CutState(ForegroundLayer layer) {
        // Reads the layer handle once at construction, so layer must not be null.
        coreHandle = init(layer.getHandle());
    }

    /**
     * Class destructor
     */
    protected void finalize() throws Throwable {
        release(coreHandle);
        super.finalize();
    }

    /**
     *
     * @return the state handle
     */
    public long getHandle() {return coreHandle;}

    private native long init(long layerHandle);
    private native void release(long coreHandle);
}
