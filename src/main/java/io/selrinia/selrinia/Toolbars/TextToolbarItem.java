/*
 * Holds one text toolbar row: a name and a drawable that TextToolbar displays, plus integer
 * alignment and shadow types. TextToolbar never reads those two types; other code can query or
 * change them through the accessors. The item is built with MODE_INDIFFERENT and 0 as the base
 * constructor's third argument.
 */
package io.selrinia.selrinia.Toolbars;

import android.graphics.drawable.Drawable;

public class TextToolbarItem extends BabyToolbarItem {

    private Drawable bigImage;
    private int alignmentType;
    private int shadowType;

    public TextToolbarItem(String name, Drawable bigImage, int alignmentType, int shadowType) {
        super(name, BabyToolbar.MODE_INDIFFERENT, 0);
        this.bigImage = bigImage;
        this.alignmentType = alignmentType;
        this.shadowType = shadowType;
    }

    public Drawable getBigImage() {
        return bigImage;
    }

    public void setBigImage(Drawable bigImage) {
        this.bigImage = bigImage;
    }

    public int getAlignmentType() {
        return alignmentType;
    }

    public void setAlignmentType(int alignmentType) {
        this.alignmentType = alignmentType;
    }

    public int getShadowType() {
        return shadowType;
    }

    public void setShadowType(int shadowType) {
        this.shadowType = shadowType;
    }
}
