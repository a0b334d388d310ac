/*
 * Contract for the in-app billing component that the activity and adapters call. It covers setup
 * and teardown, forwarding activity results, inventory queries and purchases, and unlock checks
 * for albums, fonts and sticker packs.
 */
package io.selrinia.selrinia.Base;

import android.content.Intent;

import io.selrinia.selrinia.Billing.InAppHelper.Purchase;
import io.selrinia.selrinia.General.MainActivity;
import io.selrinia.selrinia.Model.Sticker;

public interface BillingBase {

    void setupBillingHelper();
    void onDestroy();
    void setActivity(MainActivity activity);
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void setQueryingListener(MainActivity.OnInventoryQueryingListener listener);

    //check inventory where items were purchased
    void rummageInventory();

    void buyProduct(String productId);
    String getProductPrice(final String productId);

    //Purchases
    void addPurchase(Purchase purchase);

    //Albums
    boolean isAlbumUnlocked(Sticker thumb);

    //fonts
    boolean isFontUnlocked(String fontName);

    //Stickers
    boolean isStickerAlbumLocked(String packId);
    /**
     * StickersAdapter treats 0 as accessible and dims and blocks selection for any other value.
     */
    int getAlbumAccessibility(Sticker pack);

}
