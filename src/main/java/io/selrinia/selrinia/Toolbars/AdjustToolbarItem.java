/*
 * Adjust toolbar entry that pairs a name with a drawable, created in MODE_SELECTABLE so a tap
 * moves the single selection.
 */
package io.selrinia.selrinia.Toolbars;

import android.graphics.drawable.Drawable;

public class AdjustToolbarItem extends BabyToolbarItem {

    private Drawable bigImage;

    public AdjustToolbarItem(String name, Drawable bigImage) {
        super(name, BabyToolbar.MODE_SELECTABLE, 0);
        this.bigImage = bigImage;
    }

    public Drawable getBigImage() {
        return bigImage;
    }

    public void setBigImage(Drawable bigImage) {
        this.bigImage = bigImage;
    }
}
