package io.selrinia.selrinia.Canvas;

/**
 * Captures the combined state of several shapes
 */
public class CombinedState extends StateBase {

    /**
     * Default constructor
     */
    public CombinedState() {
        // Starts empty; simple states are added one at a time with append.
        coreHandle = init();
    }

    /**
     * Init a combined state, save a handle
     *
     * @param handle    The state embedded data
     */
    private CombinedState(long handle) {
        // Takes over a handle made elsewhere; finalize releases it, so the handle must not be
        // released by another owner.
        coreHandle = handle;
    }

    /**
     * Class destructor
     */
    protected void finalize() throws Throwable {
        release(coreHandle);
        super.finalize();
    }

    /**
     * Appends a simple state to this state
     *
     * @param state The state to be appended to this state
     */
    public void append(StateBase state) {
        // state must not be null; its handle is passed as is, with no test for 0.
        append(coreHandle, state.getHandle());
    }

    private native long init();
    private native void release(long coreHandle);
    private native void append(long coreHandle, long simpleHandle);
}
