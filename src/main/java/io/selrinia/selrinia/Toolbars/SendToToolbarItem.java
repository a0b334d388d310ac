package io.selrinia.selrinia.Toolbars;

import android.graphics.drawable.Drawable;

/**
 * Share target entry. The recipient travels with the item to the click handler; the toolbar only
 * displays the name and bigImage.
 */
public class SendToToolbarItem extends BabyToolbarItem {

    private Drawable bigImage;
    private String recipient;

    public SendToToolbarItem(String name, Drawable bigImage, String recipient) {
        // Passes 1 as the second base argument, like the sticker and text items.
        super(name, 1, 0);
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
