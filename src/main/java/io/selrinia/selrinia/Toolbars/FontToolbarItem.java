/*
 * Font toolbar entry pairing a name with the typeface its sample text is drawn in, created in
 * MODE_SELECTABLE.
 */
package io.selrinia.selrinia.Toolbars;

import android.graphics.Typeface;

public class FontToolbarItem extends BabyToolbarItem {

    private Typeface typeface;

    public FontToolbarItem(String name, Typeface typeface) {
        super(name, BabyToolbar.MODE_SELECTABLE, 0);
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

}
