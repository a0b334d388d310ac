package io.selrinia.selrinia.Canvas;

/**
 * Undo and redo history held by the core; states enter it only through commit.
 */
public class History {

    private long coreHandle;

    /**
     * Default constructor
     */
    public History() {
        coreHandle = init();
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
     * @return the history handle
     */
    public long getHandle() {return coreHandle;}


    /**
     * Commits a new state to the history
     *
     * @param stateBase The state to be appended
     * @return True if a valid state was passed, false otherwise
     */
    public boolean commit(StateBase stateBase) {
        boolean actionCommitted = false;
        // A null state or one with handle 0 is dropped and reported as false, so the core never
        // receives a 0 state handle.
        if (null != stateBase && 0 != stateBase.getHandle()) {
            commit(coreHandle, stateBase.getHandle());
            actionCommitted = true;
        }
        return actionCommitted;
    }
    public boolean isEmpty()               { return isEmpty(coreHandle); }
    public boolean isTop()                 { return isTop(coreHandle);   }
    /**
     * Undo and redo go straight to the core; Java checks neither isEmpty nor isTop first.
     */
    public void undo()                     { undo(coreHandle);           }
    public void redo()                     { redo(coreHandle);           }

    /**
     * Constructor
     */
    private native long init();

    /**
     * Destructor
     */
    private native void release(long historyHandle);


    /**
     * Commits a simple state
     */
    private native void commit(long historyHandle, long simpleHandle);

    /**
     * Is the history empty/at the top?
     */
    private native boolean isEmpty(long historyHandle);
    private native boolean isTop(long historyHandle);

    /**
     * Undo/redo
     */
    private native void undo(long historyHandle);
    private native void redo(long historyHandle);
}
