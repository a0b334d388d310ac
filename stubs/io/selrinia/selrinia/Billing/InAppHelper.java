/*
 * Stand-in for Google Play in-app billing (the billing service is not here). Its store sells a
 * small list of products with prices; it always answers unpaid: setup and the inventory query
 * succeed with nothing owned, and every purchase flow ends without a purchase.
 */
package io.selrinia.selrinia.Billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InAppHelper {

    private static final Map<String, String> PRICES = new HashMap<>();

    static {
        PRICES.put("sku_baby_premium_user", "$4.99");
        PRICES.put("sku_birthday", "$0.99");
        PRICES.put("sku_font_f15", "$0.49");
        PRICES.put("sku_font_f16", "$0.49");
        PRICES.put("sku_font_f17", "$0.49");
    }

    /**
     * What the store reports as owned: nothing, unless a test puts a purchase here.
     */
    static final List<Purchase> owned = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public InAppHelper(Context context, String base64Key) {
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(!disposed);
            }
        });
    }

    public void queryInventoryAsync(final List<String> skus, final QueryInventoryFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                for (String sku : skus) {
                    if (PRICES.containsKey(sku))
                        inventory.prices.put(sku, PRICES.get(sku));
                }
                inventory.purchases.addAll(owned);
                listener.onQueryInventoryFinished(!disposed, inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnPurchaseFinishedListener listener, String payload) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(false, null);
            }
        });
    }

    /**
     * No purchase flow waits for an activity result here, so none is the helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(boolean success);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(boolean success, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(boolean success, Purchase purchase);
    }

    public static class Inventory {
        private final Map<String, String> prices = new HashMap<>();
        private final List<Purchase> purchases = new ArrayList<>();

        /**
         * The price of a product the store sells, null for one it does not.
         */
        public String getPrice(String sku) {
            return prices.get(sku);
        }

        public List<Purchase> getAllPurchases() {
            return purchases;
        }
    }

    public static class Purchase {
        private final String sku;
        private final String developerPayload;

        public Purchase(String sku, String developerPayload) {
            this.sku = sku;
            this.developerPayload = developerPayload;
        }

        public String getSku() {
            return sku;
        }

        public String getDeveloperPayload() {
            return developerPayload;
        }
    }
}
