/*
 * Runs the sticker editing tool on three copies of the main canvas. pixomaticCanvas is edited
 * live. constCanvas keeps the state at entry so reset can go back to it. colorCanvas holds a
 * snapshot of the overlay colours, so that cancelling the colour plate can restore them. Taps pick
 * a non-text layer and keep the active index of all three copies in step, and toolbar items flip,
 * duplicate, delete, reset or recolour the active sticker. Saving with the plate closed swaps
 * every layer of the application canvas for the edited layers and commits the recorded states to
 * history.
 */
package io.selrinia.selrinia.Tools.ToolFragments;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.CanvasState;
import io.selrinia.selrinia.Canvas.Color;
import io.selrinia.selrinia.Canvas.CombinedState;
import io.selrinia.selrinia.Canvas.ForegroundLayer;
import io.selrinia.selrinia.Canvas.Renderer;
import io.selrinia.selrinia.Canvas.StateBase;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Toolbars.BabyToolbar;
import io.selrinia.selrinia.Toolbars.BabyToolbarItem;
import io.selrinia.selrinia.Toolbars.StickerEditToolbarItem;
import io.selrinia.selrinia.Tools.Interfaces.Painter;
import io.selrinia.selrinia.Tools.Interfaces.Saver;
import io.selrinia.selrinia.Utils.Bridge;
import io.selrinia.selrinia.Utils.L;
import io.selrinia.selrinia.Utils.ToolWrapper;
import io.selrinia.selrinia.Views.HeaderContainer;
import io.selrinia.selrinia.Views.SaveBar;

import java.util.List;

public class StickersProfFragment extends ToolFragment implements Saver, Painter {

    /**
     * Snapshot of pixomaticCanvas that is retaken each time the colour plate opens; cancel reads
     * the overlay colours back from it by layer index.
     */
    private Canvas colorCanvas;

    @Override
    protected int getFragmentId() {
        return C.STICKERS_EDT_ID;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        toolsActionBarTitle.setText(getActivity().getString(R.string.tool_stickers));
        headerContainer.showHeader(HeaderContainer.TOOLS_ACTION_BAR);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateShadowContour();
    }

    @Override
    protected void initCanvases(Canvas mainCanvas) {
        // All three canvases start as clones of the same main canvas, so their layer indices line
        // up.
        pixomaticCanvas = mainCanvas.clone();
        constCanvas = pixomaticCanvas.clone();
        colorCanvas = pixomaticCanvas.clone();
    }

    @Override
    protected void initBabyToolbar(View view) {
        babyToolbar = (BabyToolbar) view.findViewById(R.id.baby_toolbar);
        if (babyToolbar != null) {
            babyToolbar.init(getToolbarItems(getActivity()), getToolbarSelectedItem(),
                    getToolbarCustomKey(), getToolbarAutoScroll());
            babyToolbar.setClickListener(this);
        }
    }

    @Override
    protected List<BabyToolbarItem> getToolbarItems(Context context) {
        ForegroundLayer fl = pixomaticCanvas.activeLayer();
        // With no active layer, the list is built as for a non-white text layer.
        List<BabyToolbarItem> items = fl != null
                ? ToolWrapper.getStickersEditList(context, pixomaticCanvas.activeLayer().isWhite(),
                    pixomaticCanvas.activeLayer().isText())
                : ToolWrapper.getStickersEditList(context, false, true);
        return items;
    }

    @Override
    public void onActiveChanged(int newIndex, int oldIndex) {
        super.onActiveChanged(newIndex, oldIndex);
        // The toolbar items depend on the active layer's white and text flags, so they are rebuilt
        // whenever the selection changes.
        initBabyToolbar(getView());
    }

    @Override
    protected void animateLowerToolbar() {
        // Animates whichever lower bar is showing: the plate bar while it is visible, the toolbar
        // otherwise.
        View v = (babyPlateBar.getVisibility() == View.VISIBLE) ? babyPlateBar : babyToolbar;
        translateView(v);
    }

    @Override
    public void onUp(PointF location) {
        isResizeMode = false;
    }

    @Override
    public void onTap1(PointF location) {
        int oldIndex = pixomaticCanvas.activeIndex();
        // A result of -1 means no layer lies under the tap; that case, like a tap on a text layer,
        // only animates the lower bar.
        int newIndex = Renderer.layerAtPoint(pixomaticCanvas, location);
        if (newIndex != -1) {
            if (!pixomaticCanvas.layerAtIndex(newIndex).isText()) {
                if (newIndex != oldIndex) {
                    pixomaticCanvas.setActiveIndex(newIndex, true);
                    colorCanvas.setActiveIndex(newIndex, true);

                    // The colour plate is closed when the newly selected layer is not white.
                    if (!pixomaticCanvas.activeLayer().isWhite() && babyPlateBar.getVisibility() == View.VISIBLE) {
                        openPlateBar(false);
                        animateBabyToolbarUp();
                        animatePlateBarUp();
                    }

                    if (constCanvas != null) {
                        constCanvas.setActiveIndex(newIndex, true);
                    }
                }
                // Runs even when the tapped layer was already active, so the toolbar is rebuilt on
                // every tap on a non-text layer.
                onActiveChanged(newIndex, oldIndex);
            } else {
                animateLowerToolbar();
            }
        } else {
            animateLowerToolbar();
        }
        updateUI();
    }

    @Override
    protected void goBackFromTool() {
        closeFragment();
    }

    @Override
    public void onColorChanged(int color) {
        // Only the live canvas changes; colorCanvas keeps the earlier colour so cancel can restore
        // it.
        pixomaticCanvas.activeLayer().setOverlayColor(new Color(color));
        updateUI();
    }

    @Override
    public SaveBar.OnSaveBarListener getSaveBarListener() {
        return new SaveBar.OnSaveBarListener() {
            @Override
            public void saveSelected() {
                // While the plate is open, save only confirms the colour and closes the plate, and
                // the fragment stays open. Otherwise the edits are committed and the tool closes.
                if (babyPlateBar.getVisibility() == View.VISIBLE) {
                    canvasOverlay.invalidate();
                    babyPlateBar.resetValue();
                    openPlateBar(false);
                } else {
                    commitToHistory(applyFunction());
                    closeFragment();
                }
            }

            @Override
            public void cancelSelected() {
                if (babyPlateBar.getVisibility() == View.VISIBLE) {
                    // Restores each layer's overlay colour from the snapshot by index, which
                    // relies on both canvases having the same layers in the same order.
                    for (int i = 0; i < colorCanvas.layersCount(); i++) {
                        ForegroundLayer cl = colorCanvas.layerAtIndex(i);
                        ForegroundLayer pl = pixomaticCanvas.layerAtIndex(i);
                        pl.setOverlayColor(cl.overlayColor());
                    }
                    updateUI();

                    canvasOverlay.invalidate();
                    babyPlateBar.resetValue();
                    openPlateBar(false);
                } else {
                    closeFragment();
                }
            }
        };
    }

    /**
     * Scans from the top layer down and returns the highest sticker index, or -1 if there is none.
     * For example, layers [sticker, text, sticker, text] give 2.
     */
    private int getLastStickerIndex() {
        for (int i = pixomaticCanvas.layersCount() - 1; i >= 0; --i) {
            if (pixomaticCanvas.layerAtIndex(i).isSticker()) {
                return i;
            }
        }
        return -1;
    }

    private void openPlateBar(boolean visible) {
        // Has no effect unless the active layer is a sticker; the plate bar and the toolbar are
        // shown one at a time.
        if (pixomaticCanvas.activeLayer().isSticker()) {
            showPlateBar(visible);
            showBabyToolbar(!visible);
        }
    }

    private void flipVertical() {
        if (pixomaticCanvas.activeLayer().isSticker()) {
            pixomaticCanvas.flip(pixomaticCanvas.activeIndex(), true);
            updateUI();
        }
    }

    private void flipHorizontal() {
        if (pixomaticCanvas.activeLayer().isSticker()) {
            pixomaticCanvas.flip(pixomaticCanvas.activeIndex(), false);
            updateUI();
        }
    }

    private void cloneSticker() {
        if (pixomaticCanvas.activeLayer().isSticker()) {
            // The copy is placed 20 dp to the right of the original. A null result means no clone
            // could be made, and the user is told all clones are used.
            PointF p = new PointF(Bridge.dpToPixel(20), 0);
            ForegroundLayer fl = pixomaticCanvas.cloneActiveLayer(p);
            if (fl != null) {
                updateUI();
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.all_clones_used), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void resetEdits() {
        // Replaces the working canvas with a fresh copy of the entry state; colorCanvas is left as
        // it was.
        pixomaticCanvas = constCanvas.clone();
        areLayersLocked = false;
        initBabyToolbar(getView());
        updateUI();
    }

    private void deleteImage() {
        if (pixomaticCanvas.layersCount() > 0) {
            try {
                pixomaticCanvas.removeLayer(pixomaticCanvas.activeIndex());
                // After deletion the topmost remaining sticker becomes active. If no sticker is
                // left, layers are locked and the selection contour is removed.
                int index = getLastStickerIndex();
                if (index >= 0) {
                    pixomaticCanvas.setActiveIndex(index);
                    colorCanvas.setActiveIndex(index);
                } else {
                    areLayersLocked = true;
                    canvasOverlay.removeDrawable(pinkContour);
                }
                initBabyToolbar(getView());
            } catch (Exception ex) {
                L.e("onLayerRemoved: " + ex.toString());
            } finally {
                updateUI();
            }
        }
    }

    @Override
    public void onToolbarItemSelected(BabyToolbarItem item, int newIndex, int oldIndex) {
        // Casts every item to StickerEditToolbarItem; positions not listed here are ignored.
        switch (((StickerEditToolbarItem)item).getProfPos()) {
            case ToolWrapper.COLOR_POS:
                // The colour snapshot is taken before the plate opens, so cancel restores the
                // colours from this moment.
                colorCanvas = pixomaticCanvas.clone();
                openPlateBar(true);
                break;
            case ToolWrapper.HORIZONTAL_FLIP_POS:
                flipHorizontal();
                break;
            case ToolWrapper.VERTICAL_FLIP_POS:
                flipVertical();
                break;
            case ToolWrapper.DUPLICATE_POS:
                cloneSticker();
                break;
            case ToolWrapper.RESET_POS:
                resetEdits();
                break;
            case ToolWrapper.DELETE_POS:
                deleteImage();
                break;
        }
    }

    @Override
    protected StateBase applyFunction() {
        Canvas mainCanvas = BabyApplication.get().getCanvas();
        // Fits the edited layers to the bounds of the main canvas's base layer before they are
        // copied over.
        pixomaticCanvas.transformToRect(-1, mainCanvas.layer().boundingRect(), true);

        CombinedState cs = new CombinedState();
        // The count is read once and index 0 is removed on each pass. With 3 layers, states are
        // recorded for the original layers in order and the canvas ends up empty.
        for (int i = 0, count = mainCanvas.layersCount(); i < count; i++) {
            ForegroundLayer ml = mainCanvas.layerAtIndex(0);
            cs.append(new CanvasState(mainCanvas, ml));
            mainCanvas.removeLayer(0);
        }
        // Edited layers are appended in order after the removal states, so the combined state
        // lists removals first and then additions.
        for (int i = 0; i < pixomaticCanvas.layersCount(); i++) {
            ForegroundLayer pl = pixomaticCanvas.layerAtIndex(i);
            cs.append(new CanvasState(mainCanvas, pl));
            mainCanvas.addLayer(pl);
        }
        return cs;
    }
}
