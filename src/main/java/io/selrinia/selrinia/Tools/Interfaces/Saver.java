/*
 * Supplies the listener a save bar calls on save or cancel.
 */
package io.selrinia.selrinia.Tools.Interfaces;

import io.selrinia.selrinia.Views.SaveBar;

public interface Saver {

    SaveBar.OnSaveBarListener getSaveBarListener();
}
