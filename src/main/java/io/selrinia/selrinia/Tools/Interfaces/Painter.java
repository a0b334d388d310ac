/*
 * Callback that receives the integer of a newly selected color.
 */
package io.selrinia.selrinia.Tools.Interfaces;

public interface Painter {

    void onColorChanged(int colorSelected);
}
