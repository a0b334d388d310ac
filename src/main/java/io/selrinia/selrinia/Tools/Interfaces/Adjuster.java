/*
 * Callback a seek bar notifies with its new integer progress value.
 */
package io.selrinia.selrinia.Tools.Interfaces;

public interface Adjuster {

    void onValueChanged(int value);
}
