package io.selrinia.selrinia.Base;

/**
 * Gets notified when an item was activated or deactivated
 */
public interface Pickable {

    /**
     * activeState gives the new state of the item at position.
     */
    void onActiveChanged(int position, int activeState);
}
