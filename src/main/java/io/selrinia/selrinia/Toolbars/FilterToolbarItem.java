/*
 * Filter toolbar entry pairing a name with a preview bitmap, created in MODE_SELECTABLE for single
 * selection.
 */
package io.selrinia.selrinia.Toolbars;

import android.graphics.Bitmap;

public class FilterToolbarItem extends BabyToolbarItem {

    private Bitmap bitmap;

    public FilterToolbarItem(String name, Bitmap bitmap) {
        super(name, BabyToolbar.MODE_SELECTABLE, 0);
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

}
