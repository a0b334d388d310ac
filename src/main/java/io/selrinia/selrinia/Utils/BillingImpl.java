/*
 * Drives in-app billing for the main activity, and setActivity must come before
 * setupBillingHelper. A successful setup starts an inventory query for the premium sku plus one
 * sku per sticker album and per font. Purchases from that query and from buyProduct go through
 * addPurchase into the owned set, and premium is also stored in preferences. The querying listener
 * hears when setup fails or the query ends. Until a query succeeds the inventory is null, so
 * isLocked reports nothing locked.
 */
package io.selrinia.selrinia.Utils;

import android.content.Intent;

import io.selrinia.selrinia.Base.BillingBase;
import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.Billing.InAppHelper;
import io.selrinia.selrinia.Billing.InAppHelper.Purchase;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.General.MainActivity;
import io.selrinia.selrinia.Model.Sticker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Billing through the in-app billing helper: what the user owns, what the store sells and at what
 * price, and which albums and fonts that leaves locked.
 */
public class BillingImpl implements BillingBase {

    /**
     * Recorded once a valid premium purchase is counted; BabyApplication.isPremiumUser reads it.
     */
    public static final String PRF_PREMIUM_USER = "prf_premium_user";

    private MainActivity activity;
    private InAppHelper helper;
    private MainActivity.OnInventoryQueryingListener queryingListener;
    private InAppHelper.Inventory inventory;
    private final Set<String> owned = new HashSet<>();

    /**
     * Album names become skus in lower case, so an album Cats gives the prefix followed by cats.
     * rummageInventory and the lock checks must build skus the same way.
     */
    public static String parseSku(String albumName) {
        return C.SKU_PREFIX + albumName.toLowerCase();
    }

    @Override
    public void setupBillingHelper() {
        // Uses the activity given to setActivity, so that call must come first.
        helper = new InAppHelper(activity, Users.getBase64Key());
        helper.startSetup(new InAppHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(boolean success) {
                // A failed setup skips the query but still tells the listener, so the caller isn't
                // left waiting.
                if (success)
                    rummageInventory();
                else
                    queryFinished();
            }
        });
    }

    @Override
    public void rummageInventory() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(C.SKU_PREMIUM_USER);
        // Font skus carry their own prefix, in the same form isFontUnlocked builds.
        for (String album : ToolWrapper.getStickersAlbumNames())
            skus.add(parseSku(album));
        for (String font : ToolWrapper.getFontsNames())
            skus.add(C.SKU_PREFIX_FONTS + font.toLowerCase());
        helper.queryInventoryAsync(skus, new InAppHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(boolean success, InAppHelper.Inventory result) {
                if (success) {
                    // The inventory is replaced only on success; after a failed query the previous
                    // inventory, or null, stays.
                    inventory = result;
                    for (Purchase purchase : result.getAllPurchases())
                        addPurchase(purchase);
                } else
                    L.b("Inventory query failed");
                // Runs on both outcomes, so the listener always hears that the query has ended.
                queryFinished();
            }
        });
    }

    private void queryFinished() {
        if (queryingListener != null)
            queryingListener.onInventoryQueryFinished();
    }

    @Override
    public void setQueryingListener(MainActivity.OnInventoryQueryingListener listener) {
        queryingListener = listener;
    }

    @Override
    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        // buyProduct needs the helper, so it may only run between a finished setup and this call.
        // With helper null, onActivityResult returns false.
        if (helper != null)
            helper.dispose();
        helper = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // False means billing is not set up or the helper did not claim this result.
        return helper != null && helper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Counts a purchase only when its payload is valid.
     */
    @Override
    public void addPurchase(Purchase purchase) {
        if (InfoWrapper.isValidPayload(purchase)) {
            // owned is a set, so a sku reported both by the query and by a new purchase counts
            // once.
            owned.add(purchase.getSku());
            if (C.SKU_PREMIUM_USER.equals(purchase.getSku()))
                P.s(PRF_PREMIUM_USER, true);
        } else
            L.b("Purchase with an invalid payload: " + purchase.getSku());
    }

    @Override
    public void buyProduct(String productId) {
        helper.launchPurchaseFlow(activity, productId, C.REQUEST_CODE_IN_APP, new InAppHelper.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(boolean success, Purchase purchase) {
                if (success) {
                    addPurchase(purchase);
                    // The activity is told only after addPurchase, so its lock checks already see
                    // the new sku.
                    activity.activateStickers();
                } else
                    L.b("Purchase ended without a purchase");
            }
        }, Users.getBillingPayload());
    }

    @Override
    public String getProductPrice(String productId) {
        // Returns an empty string when there is no inventory yet or the store has no price for the
        // product.
        String price = inventory != null ? inventory.getPrice(productId) : null;
        return price != null ? price : "";
    }

    @Override
    public boolean isAlbumUnlocked(Sticker thumb) {
        // True only when getAlbumAccessibility resolves to ACTIVATED_ITEM; an unmet rate or share
        // code counts as locked.
        return getAlbumAccessibility(thumb) == C.ACTIVATED_ITEM;
    }

    @Override
    public boolean isFontUnlocked(String fontName) {
        return !isLocked(C.SKU_PREFIX_FONTS + fontName.toLowerCase());
    }

    @Override
    public boolean isStickerAlbumLocked(String packId) {
        return isLocked(parseSku(packId));
    }

    /**
     * Locked while the store sells the sku and the user does not own it.
     */
    private boolean isLocked(String sku) {
        // For example, with the inventory loaded, a font sku the store prices and the user doesn't
        // own is locked. A sku with no store price is never locked, and nothing is locked for a
        // premium user.
        return !BabyApplication.get().isPremiumUser() && inventory != null && inventory.getPrice(sku) != null
                && !owned.contains(sku);
    }

    @Override
    public int getAlbumAccessibility(Sticker pack) {
        String sku = parseSku(pack.getAlbumName());
        // The album's own code is the fallback, returned unchanged when no unlock condition holds.
        int code = pack.getAccessibility();
        // Rating or sharing unlocks only an album whose code asks for it, and it is tracked per
        // sku in preferences.
        if (BabyApplication.get().isPremiumUser() || owned.contains(sku)
                || (code == C.RATE_APP && P.g(C.PRF_USER_HAVE_RATED + sku, false))
                || (code == C.FB_SHARE && P.g(C.PRF_USER_HAVE_SHARED + sku, false)))
            return C.ACTIVATED_ITEM;
        return code;
    }
}
