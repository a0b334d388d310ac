/*
 * Runs the main editing screen: a row of lower tabs picks one of six item toolbars, and a click on
 * a toolbar item either opens a tool fragment through communicator.createTransition or changes the
 * main canvas in place with an undo state. All toolbars sit in toolbarContainer, and only one is
 * visible at a time. Stickers handed to addImagesAndUpdate are downloaded and added one by one as
 * foreground layers, each step started from the previous step's callback. The filter preview reads
 * pixomaticCanvas, which initCanvases sets.
 */
package io.selrinia.selrinia.Tools.ToolFragments;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.Base.TransitionMode;
import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.CanvasState;
import io.selrinia.selrinia.Canvas.Color;
import io.selrinia.selrinia.Canvas.CombinedState;
import io.selrinia.selrinia.Canvas.ForegroundLayer;
import io.selrinia.selrinia.Canvas.FrameState;
import io.selrinia.selrinia.Canvas.GradientState;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.Canvas.Renderer;
import io.selrinia.selrinia.Dialogs.InternetDialog;
import io.selrinia.selrinia.Filters.EffectFilter;
import io.selrinia.selrinia.Fragments.UnlockFragment;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.General.Validator;
import io.selrinia.selrinia.Model.Sticker;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Toolbars.AdjustToolbar;
import io.selrinia.selrinia.Toolbars.BabyToolbar;
import io.selrinia.selrinia.Toolbars.BabyToolbarItem;
import io.selrinia.selrinia.Toolbars.FilterToolbar;
import io.selrinia.selrinia.Toolbars.FilterToolbarItem;
import io.selrinia.selrinia.Toolbars.FontToolbar;
import io.selrinia.selrinia.Toolbars.FramesToolbar;
import io.selrinia.selrinia.Toolbars.FramesToolbarItem;
import io.selrinia.selrinia.Toolbars.GradientsToolbar;
import io.selrinia.selrinia.Toolbars.GradientsToolbarItem;
import io.selrinia.selrinia.Toolbars.StickerToolbar;
import io.selrinia.selrinia.Utils.Bridge;
import io.selrinia.selrinia.Utils.Cashier;
import io.selrinia.selrinia.Utils.DatabaseHelper;
import io.selrinia.selrinia.Utils.InfoWrapper;
import io.selrinia.selrinia.Utils.L;
import io.selrinia.selrinia.Utils.P;
import io.selrinia.selrinia.Utils.ToolWrapper;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends ToolFragment {

    /**
     * Parent of all six toolbars; animateLowerToolbar and the tab listener move or animate this
     * container rather than a single toolbar.
     */
    private RelativeLayout toolbarContainer;

    private FontToolbar fontToolbar;
    private StickerToolbar stickerToolbar;
    private FilterToolbar filterToolbar;
    private AdjustToolbar adjustToolbar;
    private FramesToolbar framesToolbar;
    private GradientsToolbar gradientsToolbar;

    private InternetDialog internetDialog;
    /**
     * Stickers of the current addImagesAndUpdate call; loadStickersFrom, addForegroundImage and
     * getOffset all index into it, so it must stay unchanged until the load chain reaches its end.
     */
    private ArrayList<Sticker> selectedItems;

    @Override
    protected int getFragmentId() {
        return C.HOME_ID;
    }

    @Override
    protected int getLayout() {
        return R.layout.tool_fragment_home;
    }

    @Override
    protected void initCanvases(Canvas mainCanvas) {
        // Keeps the main canvas itself as pixomaticCanvas, so changes made from this screen land
        // on it.
        pixomaticCanvas = mainCanvas;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment and reused by loadSticker, which shows it only when it is not
        // already showing.
        internetDialog = new InternetDialog(getActivity());
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        toolbarContainer = (RelativeLayout) v.findViewById(R.id.toolbar_container);
        initLowerTabLayout(v);
        // Toolbars must be looked up before initToolbarItems and initToolbarListeners, which call
        // into each of them.
        initToolbars(v);
        initToolbarItems();
        initToolbarListeners();

    }

    @Override
    public void onResume() {
        super.onResume();
        changeWindowParams();
        updateUI();
        // Sticker items are rebuilt on every resume with the same arguments initToolbarItems uses,
        // so the toolbar holds whatever ToolWrapper returns at that moment.
        updateStickersToolbar();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        updateShadowContour();
        // actionBarNextBtn may be null here, so it is shown only when present.
        if (actionBarNextBtn != null) {
            actionBarNextBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLayoutChanged(RectF dstRect) {
        super.onLayoutChanged(dstRect);
        updateUI();
    }

    /**
     * FLAG_LAYOUT_NO_LIMITS is cleared. On API 21 and above, the window draws its own system bar
     * backgrounds and the status bar stops being translucent.
     */
    private void changeWindowParams() {
        Window w = getActivity().getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initToolbars(View v) {
        stickerToolbar = (StickerToolbar) v.findViewById(R.id.baby_toolbar_sticker);
        adjustToolbar = (AdjustToolbar) v.findViewById(R.id.baby_toolbar_adjust);
        filterToolbar = (FilterToolbar) v.findViewById(R.id.baby_toolbar_filter);
        fontToolbar = (FontToolbar) v.findViewById(R.id.baby_toolbar_font);
        framesToolbar = (FramesToolbar) v.findViewById(R.id.baby_toolbar_frames);
        gradientsToolbar = (GradientsToolbar) v.findViewById(R.id.baby_toolbar_gradients);


    }

    private void initToolbarListeners() {
        stickerToolbar.setClickListener(getStickersListener());
        adjustToolbar.setClickListener(getAdjustListener());
        filterToolbar.setClickListener(getFiltersListener());
        fontToolbar.setClickListener(getFontsListener());
        framesToolbar.setClickListener(getFramesListener());
        gradientsToolbar.setClickListener(getGradientsListener());
    }

    private void initToolbarItems() {
        // The tool ids passed to getToolbarItems match the tab positions handled in changeToolbar.
        // Position 2 is filters, which builds its items from the canvas instead.
        stickerToolbar.init(getToolbarItems(C.STICKERS_ID), getToolbarSelectedItem(), getToolbarCustomKey(), getToolbarAutoScroll());
        fontToolbar.init(getToolbarItems(C.FONTS_ID), getToolbarSelectedItem(), getToolbarCustomKey(), getToolbarAutoScroll());
        filterToolbar.init(getFilterSimpleItems(), getToolbarSelectedItem(), getToolbarCustomKey(), getToolbarAutoScroll());
        adjustToolbar.init(getToolbarItems(C.ADJUST_ID), getToolbarSelectedItem(), getToolbarCustomKey(), getToolbarAutoScroll());
        framesToolbar.init(getToolbarItems(C.FRAMES_ID), getToolbarSelectedItem(), getToolbarCustomKey(), getToolbarAutoScroll());
        gradientsToolbar.init(getToolbarItems(C.GRADIENTS_ID), getToolbarSelectedItem(), getToolbarCustomKey(), getToolbarAutoScroll());
    }

    /**
     * Builds the filter toolbar's items from the mini-scale canvas returned by
     * pixomaticCanvas.resize. The first item, labelled with R.string.Effect, is a bitmap of that
     * unfiltered canvas. Because it reads the canvas at call time, the result is current only as
     * of the call.
     */
    private List<BabyToolbarItem> getFilterSimpleItems() {
        Context context = getActivity();
        List<BabyToolbarItem> itemList = new ArrayList<>();
        String[] filterNames = {context.getString(R.string.Effect)};
        Canvas miniCanvas = pixomaticCanvas.resize(Validator.CanvasScale.CANVAS_SCALE_MINI);
        itemList.add(new FilterToolbarItem(filterNames[0], Renderer.exportBitmap(miniCanvas)));
        EffectFilter[] smallEffects = new EffectFilter[pixomaticCanvas.layersCount() + 1];
        smallEffects[0] = new EffectFilter(miniCanvas.layer().image(), null);

        for (int i = 1; i < filterNames.length; i++) {
            Canvas effectCanvas = miniCanvas.clone();
            int j = -1;
            for (EffectFilter effect : smallEffects) {
                effect.setType(i);
                effectCanvas.setLayerImage(j, effect.process());
                j++;
            }
            itemList.add(new FilterToolbarItem(filterNames[i], Renderer.exportBitmap(effectCanvas)));
        }
        return itemList;
    }

    private List<BabyToolbarItem> getToolbarItems(int toolbarId) {
        return ToolWrapper.getItems(getActivity(), toolbarId);
    }

    private void updateStickersToolbar() {
        // stickerToolbar stays null until initToolbars has found it, so the refresh is skipped
        // before then.
        if (stickerToolbar != null) {
            stickerToolbar.init(getToolbarItems(C.STICKERS_ID), getToolbarSelectedItem(), getToolbarCustomKey(), getToolbarAutoScroll());
        }
    }

    @Override
    protected void updateUI() {
        // Updates the history helper's revertible state first, then the shadow contour, then
        // redraws. It is called on resume, after layout changes and after each added sticker.
        historyHelper.updateRevertible();
        updateShadowContour();
        redraw();
    }


    @Override
    protected void animateLowerToolbar() {
        // Only the shared container moves, so every toolbar inside it moves together.
        translateView(toolbarContainer);
    }

    private void initLowerTabLayout(View v) {
        TabLayout lowerTabs = (TabLayout) v.findViewById(R.id.home_tabs);
        // One tab per entry of ToolWrapper.getLowerToolTabs, in list order; changeToolbar assumes
        // positions 0 to 5 are stickers, fonts, filters, adjust, frames and gradients.
        ArrayList<String> mainTools = ToolWrapper.getLowerToolTabs();
        for (int i = 0; i < mainTools.size(); i++) {
            lowerTabs.addTab(lowerTabs.newTab().setText(mainTools.get(i)));
        }

        // The listener is attached after the tabs are added, so TabLayout's automatic selection of
        // the first added tab does not call onTabSelected.
        lowerTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Rebuilding on every selection makes the filter thumbnails show the edits made
                // since the last build, before the toolbar is made visible.
                if (tab.getPosition() == 2){
                    filterToolbar.init(getFilterSimpleItems(), getToolbarSelectedItem(), getToolbarCustomKey(), getToolbarAutoScroll());
                }
                changeToolbar(tab.getPosition());
                animateViewUp(toolbarContainer);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the visible tab calls translateView on the container, the same call
                // animateLowerToolbar makes.
                translateView(toolbarContainer);
            }
        });
    }

    /**
     * Hides every toolbar, then shows the one for the tab position; any position outside 0 to 5
     * falls back to stickers. Example: position 4 shows only framesToolbar.
     */
    private void changeToolbar(int position) {
        closeAllToolbars();
        switch (position) {
            case 1:
                fontToolbar.setVisibility(View.VISIBLE);
                break;
            case 0:
                stickerToolbar.setVisibility(View.VISIBLE);
                break;
            case 2:
                filterToolbar.setVisibility(View.VISIBLE);
                break;
            case 5:
                gradientsToolbar.setVisibility(View.VISIBLE);
                break;
            case 3:
                adjustToolbar.setVisibility(View.VISIBLE);
                break;
            case 4:
                framesToolbar.setVisibility(View.VISIBLE);
                break;
            default:
                stickerToolbar.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void closeAllToolbars() {
        // INVISIBLE rather than GONE keeps each toolbar's space in the RelativeLayout, so
        // switching tabs does not change the container's layout.
        stickerToolbar.setVisibility(View.INVISIBLE);
        fontToolbar.setVisibility(View.INVISIBLE);
        filterToolbar.setVisibility(View.INVISIBLE);
        adjustToolbar.setVisibility(View.INVISIBLE);
        framesToolbar.setVisibility(View.INVISIBLE);
        gradientsToolbar.setVisibility(View.INVISIBLE);
    }

    private BabyToolbar.BabyToolbarListener getFiltersListener() {
        return new BabyToolbar.BabyToolbarListener() {
            @Override
            public void onToolbarItemSelected(BabyToolbarItem item, int index, int lastIndex) {
                // Every item opens the same FiltersFragment; item and index are not used.
                showProtectionView(true);
                FiltersFragment fragment = new FiltersFragment();
                communicator.createTransition(fragment, TransitionMode.ADD, null);
            }
        };
    }

    private BabyToolbar.BabyToolbarListener getGradientsListener() {
        return new BabyToolbar.BabyToolbarListener() {
            @Override
            public void onToolbarItemSelected(BabyToolbarItem item, int index, int lastIndex) {
                // Index 0 removes the gradient in place. The old image and color, or
                // Color.SHADOW() when no color is set, go into a GradientState committed before
                // the image is cleared, so undo can restore them.
                if (index == 0) {
                    Color oldColor = pixomaticCanvas.gradientColor();
                    Image oldImage = pixomaticCanvas.gradientImage();
                    commitToHistory(new GradientState(pixomaticCanvas,
                            oldImage, oldColor == null ? Color.SHADOW() : oldColor));
                    pixomaticCanvas.setGradientImage(null);
                } else {
                    showProtectionView(true);
                    GradientsFragment fragment = new GradientsFragment();
                    fragment.setSelectedIndex(index);
                    // The cast requires every item of this toolbar at index 1 or above to be a
                    // GradientsToolbarItem.
                    fragment.setSelectedImageId(((GradientsToolbarItem) item).getExtraBigImageId());
                    communicator.createTransition(fragment, TransitionMode.ADD, null);
                }
            }
        };
    }

    private BabyToolbar.BabyToolbarListener getFramesListener() {
        return new BabyToolbar.BabyToolbarListener() {
            @Override
            public void onToolbarItemSelected(BabyToolbarItem item, int index, int lastIndex) {
                // Index 0 is the no-frame entry; any other index opens FramesFragment with that
                // index preselected.
                if (index == 0) {
                    Color oldColor = pixomaticCanvas.frameColor();
                    Image oldImage = pixomaticCanvas.frameImage();
                    // Save state for undo
                    commitToHistory(new FrameState(pixomaticCanvas,
                            oldImage, oldColor == null ? Color.SHADOW() : oldColor));
                    // Set no frame.
                    pixomaticCanvas.setFrameImage(null);
                } else {
                    showProtectionView(true);
                    FramesFragment fragment = new FramesFragment();
                    fragment.setSelectedIndex(index);
                    // As with gradients, items from index 1 on must be FramesToolbarItem, or this
                    // cast throws ClassCastException.
                    fragment.setSelectedImageId(((FramesToolbarItem) item).getExtraBigImageId());
                    communicator.createTransition(fragment, TransitionMode.ADD, null);
                }
            }
        };
    }

    private BabyToolbar.BabyToolbarListener getFontsListener() {
        return new BabyToolbar.BabyToolbarListener() {
            @Override
            public void onToolbarItemSelected(BabyToolbarItem item, int index, int lastIndex) {
                // Locked fonts go to UnlockFragment with a product id built from the lowercased
                // item name, so an item named Serif gives sku_font_serif. Unlocked fonts open the
                // text editor.
                if (!BabyApplication.get().getBilling().isFontUnlocked(item.getName())) {
                    // purchase
                    UnlockFragment fragment = new UnlockFragment();
                    fragment.setAccessibility(4);
                    fragment.setSku("sku_font_" + item.getName().toLowerCase());
                    communicator.createTransition(fragment, TransitionMode.ADD, null);
                } else {
                    showProtectionView(true);
                    // Stores the chosen index under BUNDLE_KEY_SELECTED_FONT_INDEX before the text
                    // editor opens.
                    P.s(C.BUNDLE_KEY_SELECTED_FONT_INDEX, index);
                    EditTextFragment frag = new EditTextFragment();
                    frag.setFontIndex(index);
                    communicator.createTransition(frag, TransitionMode.ADD, null);
                }
            }
        };
    }

    private BabyToolbar.BabyToolbarListener getAdjustListener() {
        return new BabyToolbar.BabyToolbarListener() {
            @Override
            public void onToolbarItemSelected(BabyToolbarItem item, int index, int lastIndex) {
                // The item name becomes the adjust screen's title, and the tapped index is passed
                // on as its selected index.
                showProtectionView(true);
                AdjustFragment adjustFragment = new AdjustFragment();
                adjustFragment.setSelectedIndex(index);
                adjustFragment.setToolTitle(item.getName());
                communicator.createTransition(adjustFragment, TransitionMode.ADD, null);
            }
        };
    }

    private BabyToolbar.BabyToolbarListener getStickersListener() {
        return new BabyToolbar.BabyToolbarListener() {
            @Override
            public void onToolbarItemSelected(BabyToolbarItem item, int index, int lastIndex) {
                showProtectionView(true);
                communicator.showStickers(index);
            }
        };
    }

    /**
     * Stores the list, then starts the one-by-one load chain at index 0.
     */
    public void addImagesAndUpdate(ArrayList<Sticker> selectedItems) {
        this.selectedItems = selectedItems;
        loadStickersFrom(0);
    }

    /**
     * Walks the list one item at a time. The next item starts only from the end of the current
     * one, either directly when it is skipped or from a download callback. Reaching the end,
     * including with an empty list, turns the progress bar and the super protection view off.
     */
    private void loadStickersFrom(int i) {
        if (i == selectedItems.size()) {
            communicator.runProgressBar(false);
            communicator.showSuperProtectionView(false);
        } else {
            Sticker item = selectedItems.get(i);

            // Only items with album accessibility 0 and a non-empty image path are downloaded; any
            // other item is skipped without a download.
            if (BabyApplication.get().getBilling().getAlbumAccessibility(item) == 0
                    && !item.getImagePath().isEmpty()) {
                loadSticker(item, i);
            } else {
                loadStickersFrom(i + 1);
            }
        }
    }

    private void loadSticker(Sticker item, int i) {
        // Offline: the dialog is shown once and the chain stops here, so the remaining items are
        // not loaded, and the progress bar and protection of the items before are taken down.
        if (InfoWrapper.isConnectedToInternet()) {
            // Both are turned on for each download and turned off only at the end of the chain or
            // when offline.
            communicator.runProgressBar(true);
            communicator.showSuperProtectionView(true);
            // Storage resolves the path to a download URL asynchronously, so the chain continues
            // from the success or failure listener, not from this method.
            DatabaseHelper.getStorageChild(item.getImagePath()).getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            String uriString = String.valueOf(uri);
                            // BabyApplication's maxImageSize is passed as the size bound. Only
                            // onImageLoaded adds the layer and moves on; a null image is handled
                            // in addForegroundImage, and the chain still continues.
                            Cashier.load(uriString, null, BabyApplication.get().maxImageSize(), new Cashier.CashierListener() {
                                @Override
                                public void onImageLoaded(Image image) {
                                    addForegroundImage(item, image, i);
                                    loadStickersFrom(i + 1);
                                }
                            });
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // A failed URL lookup does not stop the chain: this item is dropped and
                    // loading continues with the next one.
                    L.e("loadSticker: " + exception.toString());
                    loadStickersFrom(i + 1);
                }
            });
        } else {
            if (!internetDialog.isShowing()) {
                internetDialog.show();
            }
            communicator.runProgressBar(false);
            communicator.showSuperProtectionView(false);
        }
    }

    /**
     * Adds one downloaded sticker as a new non-cutout foreground layer on the application's
     * canvas, sized to half of c.layer()'s bounding rect and offset by its position in the list,
     * and records it as one undo step.
     */
    private void addForegroundImage(Sticker item, Image image, int i) {
        if (image != null) {
            ForegroundLayer fl = new ForegroundLayer();
            fl.setIsCutout(false);
            fl.setIsWhite(InfoWrapper.isWhite(item));
            Canvas c = BabyApplication.get().getCanvas();
            int index = c.addLayer(fl);
            CombinedState addImageState = new CombinedState();
            // The CanvasState is built right after addLayer, before the image, size and position
            // are set, and is committed only after all three are applied.
            addImageState.append(new CanvasState(c, fl));

            c.setLayerImage(index, image);
            RectF br = c.layer().boundingRect();
            // Insetting by a quarter on each side leaves a centered box of half the width and
            // height; for example, 800 by 600 becomes 400 by 300 with the same center.
            br.inset(br.width() / 4, br.height() / 4);
            c.transformToRect(index, br, true);
            // Only a single sticker, or the middle one of an odd count, stays centered. With 3
            // stickers, index 1 stays centered while indexes 0 and 2 are moved; with 4, all four
            // are moved.
            if (!(selectedItems.size() > 1 && (selectedItems.size() % 2 == 0 || i != selectedItems.size() / 2))) {
                //center image
            } else {
                c.move(index, getOffset(i, br));
            }

            // One commit per sticker, so each added sticker can be undone on its own, and updateUI
            // redraws after each one.
            BabyApplication.get().commitToHistory(addImageState);
            updateUI();
        } else {
            L.e("Image adding failed, isCutout: " + false + ", isForeground: " + true);
        }
    }

    /**
     * Spreads stickers diagonally around the center in steps of the box size divided by count plus
     * 10. Earlier indexes go toward the top left and later ones toward the bottom right, with
     * toBottom using the height the same way toRight uses the width.
     */
    private PointF getOffset(int i, RectF br) {
        float toRight;
        float toBottom;
        float stepW = br.width() / (selectedItems.size() + 10);
        float stepH = br.height() / (selectedItems.size() + 10);
        // Example with 4 stickers and a 420-wide box: stepW is 30, so indexes 0 and 1 get -60 and
        // -30, and indexes 2 and 3 take the even branch and get 30 and 60, leaving no sticker at
        // zero.
        if (i < selectedItems.size() / 2) {
            toRight = -(selectedItems.size() / 2 - i) * stepW;
            toBottom = -(selectedItems.size() / 2 - i) * stepH;
        } else {
            if (selectedItems.size() % 2 == 0) {
                toRight = stepW * (i - (selectedItems.size() / 2) + 1);
                toBottom = stepH * (i - (selectedItems.size() / 2) + 1);
            } else {
                // With an odd count, the middle index would give zero here, but addForegroundImage
                // keeps it centered without calling this. With 3 stickers and a 390-wide box,
                // stepW is 30, so index 0 gets -30 and index 2 gets 30.
                toRight = stepW * (i - selectedItems.size() / 2);
                toBottom = stepH * (i - selectedItems.size() / 2);
            }
        }
        return new PointF(Bridge.dpToPixel(toRight), Bridge.dpToPixel(toBottom));
    }

}
