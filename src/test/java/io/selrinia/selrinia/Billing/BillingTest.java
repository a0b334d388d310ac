/*
 * Checks how BillingImpl decides whether albums and fonts are locked. Each test gets its billing
 * object from queried(), which runs setup and drains the main looper until the query listener
 * fires, so the store's answer is in before any check. Purchases put in InAppHelper.owned
 * beforehand are what that query finds.
 */
package io.selrinia.selrinia.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.Model.Sticker;
import io.selrinia.selrinia.Utils.BillingImpl;
import io.selrinia.selrinia.Utils.P;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * InAppHelper.owned is static and outlives a test, so it is emptied after each one.
     */
    @After
    public void clearPurchases() {
        InAppHelper.owned.clear();
    }

    static Sticker sticker(String album, int code) {
        Sticker s = new Sticker();
        s.setAlbumName(album);
        s.setAccessibility(code);
        return s;
    }

    static BillingImpl queried() {
        BillingImpl billing = new BillingImpl();
        // A one-element array is used because the lambda can only capture an effectively final
        // local. idle() runs the posted query work so the assert below sees it finished.
        final boolean[] finished = new boolean[1];
        billing.setQueryingListener(() -> finished[0] = true);
        billing.setupBillingHelper();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finished[0]);
        return billing;
    }

    @Test
    public void accessibilityFollowsTheAlbumCodeUntilItsOwnFlagIsStored() {
        BillingImpl billing = queried();
        Sticker free = sticker("Newborn", 0), paid = sticker("Birthday", 1);
        Sticker rate = sticker("Daily", 2), share = sticker("Dates", 3);
        assertEquals(0, billing.getAlbumAccessibility(free));
        assertEquals(1, billing.getAlbumAccessibility(paid));
        assertEquals(2, billing.getAlbumAccessibility(rate));
        assertEquals(3, billing.getAlbumAccessibility(share));

        // a flag unlocks only its own album, and only the way that album is unlocked
        P.s(C.PRF_USER_HAVE_SHARED + BillingImpl.parseSku("Daily"), true);
        // Keys are a prefix plus parseSku(album). These flags are crossed: shared on the rate-kind
        // Daily and rated on the paid Birthday. So codes 2 and 1 stay as they were.
        P.s(C.PRF_USER_HAVE_RATED + BillingImpl.parseSku("Birthday"), true);
        assertEquals(2, billing.getAlbumAccessibility(rate));
        assertEquals(1, billing.getAlbumAccessibility(paid));
        // Matching kinds unlock both albums. Family shares code 3 with Dates but has no flag under
        // its own sku, so it stays locked.
        P.s(C.PRF_USER_HAVE_RATED + BillingImpl.parseSku("Daily"), true);
        P.s(C.PRF_USER_HAVE_SHARED + BillingImpl.parseSku("Dates"), true);
        assertTrue(billing.isAlbumUnlocked(rate));
        assertTrue(billing.isAlbumUnlocked(share));
        assertFalse(billing.isAlbumUnlocked(sticker("Family", 3)));
    }

    @Test
    public void aPurchaseWithAWrongPayloadUnlocksNothing() {
        // With "forged" as the second argument, neither purchase takes effect. Code 1 stays, the
        // album reads locked, and the premium preference keeps its false default.
        InAppHelper.owned.add(new InAppHelper.Purchase("sku_birthday", "forged"));
        InAppHelper.owned.add(new InAppHelper.Purchase(C.SKU_PREMIUM_USER, "forged"));
        BillingImpl billing = queried();
        assertEquals(1, billing.getAlbumAccessibility(sticker("Birthday", 1)));
        assertTrue(billing.isStickerAlbumLocked("Birthday"));
        assertFalse(P.g(BillingImpl.PRF_PREMIUM_USER, false));
    }

    @Test
    public void onlyWhatTheStoreSellsIsLocked() {
        BillingImpl billing = queried();
        // F15 has a price and reads locked, while F1 has an empty price and reads unlocked.
        // parseSku turns "Birthday" into "sku_birthday", the id that prices and purchases take.
        assertFalse(billing.isFontUnlocked("F15"));
        assertTrue(billing.isFontUnlocked("F1"));
        assertTrue(billing.isStickerAlbumLocked("Birthday"));
        assertFalse(billing.isStickerAlbumLocked("Newborn"));
        assertEquals("$0.49", billing.getProductPrice("sku_font_f15"));
        assertEquals("", billing.getProductPrice("sku_font_f1"));
        assertEquals("sku_birthday", BillingImpl.parseSku("Birthday"));
    }

    @Test
    public void buyingEndsWithoutAPurchase() {
        BillingImpl billing = queried();
        // The purchase flow runs on the main looper and ends without a purchase, so the album
        // stays locked. A later result with code 0 and no data is not taken, so it returns false.
        billing.buyProduct("sku_birthday");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(billing.isStickerAlbumLocked("Birthday"));
        assertFalse(billing.onActivityResult(C.REQUEST_CODE_IN_APP, 0, null));
    }
}
