/*
 * Presents the ways to unlock a locked sticker album or font: buying the single item, buying the
 * premium product, sharing a link through the Facebook share dialog, or opening the store to rate
 * the app. The host sets the sticker, accessibility and sku before the view is created.
 * onViewCreated then uses accessibility to choose which texts and click handlers the two buttons
 * get. Every button first calls showProtectionView(true) and then starts its flow. onResume calls
 * showProtectionView(false) again. Share results come back through onActivityResult into
 * callbackManager, and a successful share activates stickers and closes this screen.
 */
package io.selrinia.selrinia.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.Model.Sticker;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Utils.BillingImpl;
import io.selrinia.selrinia.Utils.Exporter;
import io.selrinia.selrinia.Utils.InfoWrapper;
import io.selrinia.selrinia.Utils.L;
import io.selrinia.selrinia.Utils.P;

public class UnlockFragment extends ActivityFragment {

    /**
     * Link posted by the share dialog in shareOnFacebook.
     */
    private final String SHARE_URL = "https://play.google.com/store/apps/details?id=io.selrinia.selrinia";

    private TextView unlockPinkButton, unlockBlueButton;
    private TextView infoTxt1, infoTxt2;
    /**
     * Layout code used by initBillingViews; 0 closes the screen at once.
     */
    private int accessibility;
    /**
     * Created in onCreate so it exists before any share dialog registers on it or onActivityResult
     * forwards to it.
     */
    private CallbackManager callbackManager;
    /**
     * Product bought by the single-item button; setSticker derives it from the album name, while
     * the font layout depends on setSku.
     */
    private String sku;
    private Sticker sticker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the buttons and texts are looked up here; their texts and handlers are set in
        // onViewCreated, after the host's setters have run.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initBillingViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each button calls showProtectionView(true) before leaving for an outside flow, and this
        // call clears that state when the screen comes back.
        showProtectionView(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to callbackManager lets the callback registered in shareOnFacebook receive
        // the share dialog's result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_unlock_layout;
    }

    private void initViews(View v) {
        unlockPinkButton = (TextView) v.findViewById(R.id.unlock_fragment_unlock_pack_text);
        unlockBlueButton = (TextView) v.findViewById(R.id.unlock_fragment_unlock_all_text);
        infoTxt1 = (TextView) v.findViewById(R.id.bottom_layout_txt1);
        infoTxt2 = (TextView) v.findViewById(R.id.bottom_layout_txt2);

        ImageView closeButton = (ImageView) v.findViewById(R.id.unlock_fragment_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.removeLastFragment(null);
            }
        });
    }

    private void initBillingViews() {
        // Values outside 0 to 4 leave the layout's own texts and attach no click handlers.
        switch (accessibility) {
            case 1:
                createBuyPackView();
                break;
            case 3:
                createShareInFbView();
                break;
            case 2:
                createRateAppView();
                break;
            case 0:
                communicator.removeLastFragment(null);
                break;
            case 4:
                createUnlockFontView();
                break;
        }
    }

    private void createBuyPackView() {
        // The single-item price comes from the sku parsed from the album name, and the other
        // button shows the premium product's price.
        unlockPinkButton.setText(getString(R.string.unlock) + " " + sticker.getAlbumName() + " "
                + BabyApplication.get().getBilling().getProductPrice(BillingImpl.parseSku(sticker.getAlbumName())));
        unlockBlueButton.setText(getString(R.string.get_all_things) + " "
                + BabyApplication.get().getBilling().getProductPrice("sku_baby_premium_user"));

        unlockPinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProtectionView(true);
                // Uses the sku field, which setSticker derives from the same album name that the
                // shown price uses.
                BabyApplication.get().getBilling().buyProduct(sku);
            }
        });

        unlockBlueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProtectionView(true);
                BabyApplication.get().getBilling().buyProduct("sku_baby_premium_user");
            }
        });
    }

    /**
     * This layout hides both info texts; its first button shares, and its second button buys the
     * single item.
     */
    private void createShareInFbView() {
        unlockPinkButton.setText(getString(R.string.share_on_fb));
        unlockBlueButton.setText(getString(R.string.unlock) + " " + sticker.getAlbumName() + " "
                + BabyApplication.get().getBilling().getProductPrice(BillingImpl.parseSku(sticker.getAlbumName())));

        infoTxt1.setVisibility(View.GONE);
        infoTxt2.setVisibility(View.GONE);

        unlockPinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProtectionView(true);
                shareOnFacebook();
            }
        });

        unlockBlueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProtectionView(true);
                BabyApplication.get().getBilling().buyProduct(sku);
            }
        });
    }

    private void createRateAppView() {
        unlockPinkButton.setText(getString(R.string.rate_baby_moments));
        unlockBlueButton.setText(getString(R.string.get_all_things) + " "
                + BabyApplication.get().getBilling().getProductPrice("sku_baby_premium_user"));

        unlockPinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProtectionView(true);
                // The store is opened, and the stickers are then activated and the screen closed
                // right away without waiting for any rating.
                Exporter.completeAction(getActivity(), Exporter.ExportAction.ACTION_LAUNCH_MARKET);
                P.s("prf_user_have_rated" + BillingImpl.parseSku(sticker.getAlbumName()), true);
                communicator.activateStickers();
                communicator.removeLastFragment(null);
            }
        });

        unlockBlueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProtectionView(true);
                BabyApplication.get().getBilling().buyProduct("sku_baby_premium_user");
            }
        });
    }

    private void createUnlockFontView() {
        // Looks the price up from the sku field instead of parsing an album name, so this layout
        // relies on setSku.
        unlockPinkButton.setText(getString(R.string.unlock_this_font) + " "
                + BabyApplication.get().getBilling().getProductPrice(sku));
        unlockBlueButton.setText(getString(R.string.get_all_things) + " "
                + BabyApplication.get().getBilling().getProductPrice("sku_baby_premium_user"));

        unlockPinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProtectionView(true);
                BabyApplication.get().getBilling().buyProduct(sku);
            }
        });

        unlockBlueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProtectionView(true);
                BabyApplication.get().getBilling().buyProduct("sku_baby_premium_user");
            }
        });
    }

    public void shareOnFacebook() {
        if(InfoWrapper.isConnectedToInternet()) {
            // A new dialog is built for each click; its callback is reached through
            // callbackManager from onActivityResult.
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(
                    callbackManager,
                    new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            L.d("showFbShareDialog: onSuccess");
                            Toast.makeText(getActivity(), getActivity().getString(R.string.stickers_activated), Toast.LENGTH_SHORT).show();
                            P.s("prf_user_have_shared" + sku, true);
                            communicator.activateStickers();
                            communicator.removeLastFragment(null);
                        }

                        @Override
                        public void onCancel() {
                            // Cancel and error are only logged, and the screen stays open so
                            // another option can be chosen.
                            L.e("showFbShareDialog: onCancel");
                        }

                        @Override
                        public void onError(FacebookException error) {
                            L.e("showFbShareDialog: error " + error.toString());
                        }
                    });

            // If the link content cannot be shown, nothing opens.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(SHARE_URL))
                        .build();

                shareDialog.show(linkContent, ShareDialog.Mode.FEED);
            }
        } else {
            // No outside flow starts when offline, so the protection state is cleared here instead
            // of in onResume.
            showProtectionView(false);
            Toast.makeText(getActivity(), getString(R.string.no_connection_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A value set here replaces the one that setSticker derives when it is called later.
     */
    public void setAccessibility(int accessibility) {
        this.accessibility = accessibility;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSticker(Sticker sticker) {
        this.sticker = sticker;
        // Both accessibility and sku are derived from the sticker, so later calls to
        // setAccessibility or setSku override them.
        this.accessibility = BabyApplication.get().getBilling().getAlbumAccessibility(sticker);
        this.sku = BillingImpl.parseSku(sticker.getAlbumName());
    }
}
