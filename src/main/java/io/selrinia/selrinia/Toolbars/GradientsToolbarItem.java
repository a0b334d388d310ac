/*
 * Holds one gradient row: a name and a drawable for the toolbar, plus an integer image id that
 * only its getter exposes. Unlike the other items here, it is built with MODE_SELECTABLE.
 */
package io.selrinia.selrinia.Toolbars;

import android.graphics.drawable.Drawable;

public class GradientsToolbarItem extends BabyToolbarItem {

    private Drawable bigImage;
    private int extraBigImageId;

    public GradientsToolbarItem(String name, Drawable bigImage, int extraBigImageId) {
        super(name, BabyToolbar.MODE_SELECTABLE, 0);
        this.bigImage = bigImage;
        this.extraBigImageId = extraBigImageId;
    }

    public Drawable getBigImage() {
        return bigImage;
    }

    public int getExtraBigImageId() {
        return extraBigImageId;
    }

    public void setBigImage(Drawable bigImage) {
        this.bigImage = bigImage;
    }
}
