/*
 * Frames toolbar entry holding a name, the preview drawable the toolbar shows, and an int id that
 * getExtraBigImageId returns but FramesToolbar's bind does not read; it is created in
 * MODE_SELECTABLE.
 */
package io.selrinia.selrinia.Toolbars;

import android.graphics.drawable.Drawable;

public class FramesToolbarItem extends BabyToolbarItem {

    private Drawable bigImage;
    private int extraBigImageId;

    public FramesToolbarItem(String name, Drawable bigImage, int extraBigImageId) {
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
