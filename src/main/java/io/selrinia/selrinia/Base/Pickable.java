package io.selrinia.selrinia.Base;

/**
 * Gets notified when an item was activated or deactivated
 */
public interface Pickable {

    /**
     * newIndex is the item now active, oldIndex the one active before.
     */
    void onActiveChanged(int newIndex, int oldIndex);
}
