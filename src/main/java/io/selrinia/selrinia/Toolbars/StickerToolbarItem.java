/*
 * Holds one sticker toolbar row: a drawable shown as the main image, and a name that
 * StickerToolbar also uses as the key for its lock check.
 */
package io.selrinia.selrinia.Toolbars;

import android.graphics.drawable.Drawable;

public class StickerToolbarItem extends BabyToolbarItem {

    private Drawable bigImage;

    public StickerToolbarItem(String name, Drawable bigImage) {
        super(name, BabyToolbar.MODE_INDIFFERENT, 0);
        this.bigImage = bigImage;
    }

    public Drawable getBigImage() {
        return bigImage;
    }

    public void setBigImage(Drawable bigImage) {
        this.bigImage = bigImage;
    }
}
