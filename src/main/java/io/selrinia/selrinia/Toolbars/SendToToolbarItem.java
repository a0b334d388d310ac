/*
 * Holds one send target: the name and drawable shown in its toolbar row, plus a recipient string.
 * The toolbar's view holder never reads the recipient; it is kept for code that handles the tap.
 * The item is built with MODE_INDIFFERENT.
 */
package io.selrinia.selrinia.Toolbars;

import android.graphics.drawable.Drawable;

public class SendToToolbarItem extends BabyToolbarItem {

    private Drawable bigImage;
    private String recipient;

    public SendToToolbarItem(String name, Drawable bigImage, String recipient) {
        super(name, BabyToolbar.MODE_INDIFFERENT, 0);
        this.bigImage = bigImage;
        this.recipient = recipient;
    }

    public Drawable getBigImage() {
        return bigImage;
    }

    public void setBigImage(Drawable bigImage) {
        this.bigImage = bigImage;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }
}
