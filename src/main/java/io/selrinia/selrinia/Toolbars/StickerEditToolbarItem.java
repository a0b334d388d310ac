/*
 * Holds one row of the sticker edit toolbar: a name and a drawable that the toolbar's view holder
 * shows, plus an integer profPos. The holder never reads profPos, but callers can read or replace
 * it. The item is built with MODE_INDIFFERENT.
 */
package io.selrinia.selrinia.Toolbars;

import android.graphics.drawable.Drawable;

public class StickerEditToolbarItem extends BabyToolbarItem {

    private Drawable bigImage;
    private int profPos;

    public StickerEditToolbarItem(String name, Drawable bigImage, int profPos) {
        super(name, BabyToolbar.MODE_INDIFFERENT, 0);
        this.bigImage = bigImage;
        this.profPos = profPos;
    }

    public Drawable getBigImage() {
        return bigImage;
    }

    public void setBigImage(Drawable bigImage) {
        this.bigImage = bigImage;
    }

    public int getProfPos() {
        return profPos;
    }

    public void setProfPos(int profPos) {
        this.profPos = profPos;
    }
}
