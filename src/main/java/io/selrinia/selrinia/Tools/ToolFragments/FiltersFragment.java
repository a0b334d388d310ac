/*
 * Previews and applies numbered effect filters to every layer of the canvas. The tool edits a
 * screen-scale copy of the shared canvas and keeps an untouched clone of it, so the "Original"
 * item can restore it. The toolbar shows one thumbnail per filter, each rendered on a mini-scale
 * copy. Picking an item queues one EffectFilter per layer into filteringTask, keyed -1 for the
 * layer() image and 0 upward for layerAtIndex, and onFilteringDone writes the results back under
 * the same keys. Saving rebuilds the chosen filters against the full canvas from BabyApplication
 * and commits the resulting state to history.
 */
package io.selrinia.selrinia.Tools.ToolFragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.selrinia.selrinia.Base.BasicFilter;
import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.Base.TransitionMode;
import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.CombinedState;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.Canvas.Renderer;
import io.selrinia.selrinia.Canvas.StateBase;
import io.selrinia.selrinia.Filters.EffectFilter;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.General.CanvasFilterTask;
import io.selrinia.selrinia.General.FilteringTask;
import io.selrinia.selrinia.General.Validator;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Toolbars.BabyToolbarItem;
import io.selrinia.selrinia.Toolbars.FilterToolbarItem;
import io.selrinia.selrinia.Tools.Interfaces.Saver;
import io.selrinia.selrinia.Views.HeaderContainer;
import io.selrinia.selrinia.Views.SaveBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FiltersFragment extends ToolFragment implements FilteringTask.BasicFilterListener, Saver {
    // filters
    private EffectFilter[] effects;

    @Override
    protected int getFragmentId() {
        return C.FILTERS_ID;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        areLayersLocked = true;
        // create new filters for selected canvas
        effects = new EffectFilter[pixomaticCanvas.layersCount() + 1];
        // effects holds one filter per preview layer: slot 0 wraps layer()'s image and slot k
        // wraps layerAtIndex(k - 1), so a canvas with 2 layers gets 3 filters, built from the
        // images as they are when the view is created.
        effects[0] = new EffectFilter(pixomaticCanvas.layer().image(), null);
        for (int i = 1; i < effects.length; i++) {
            effects[i] = new EffectFilter(pixomaticCanvas.layerAtIndex(i - 1).image(), null);
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerContainer.showHeader(HeaderContainer.TOOLS_ACTION_BAR);
        toolsActionBarTitle.setText(getActivity().getString(R.string.effect_filters));

        updateShadowContour();
    }

    @Override
    protected void initCanvases(Canvas mainCanvas) {
        // The shared canvas is never edited here; the clone in constCanvas is what the Original
        // item restores from.
        pixomaticCanvas = mainCanvas.resize(Validator.CanvasScale.CANVAS_SCALE_SCREEN);
        constCanvas = pixomaticCanvas.clone();
    }

    @Override
    protected List<BabyToolbarItem> getToolbarItems(Context context) {
        List<BabyToolbarItem> itemList = new ArrayList<>();
        // Sixteen labels: index 0 is the unfiltered item and each index i from 1 to 15 is passed
        // to setType, so a toolbar position equals its effect type.
        String[] filterNames = new String[]{
                context.getString(R.string.Original),
                context.getString(R.string.e_01),
                context.getString(R.string.e_02),
                context.getString(R.string.e_03),
                context.getString(R.string.e_04),
                context.getString(R.string.e_05),
                context.getString(R.string.e_06),
                context.getString(R.string.e_07),
                context.getString(R.string.e_08),
                context.getString(R.string.e_09),
                context.getString(R.string.e_10),
                context.getString(R.string.e_11),
                context.getString(R.string.e_12),
                context.getString(R.string.e_13),
                context.getString(R.string.e_14),
                context.getString(R.string.e_15)
        };

        // Thumbnails come from a mini-scale copy of the preview canvas, and the first item shows
        // that copy unfiltered.
        Canvas miniCanvas = pixomaticCanvas.resize(Validator.CanvasScale.CANVAS_SCALE_MINI);
        itemList.add(new FilterToolbarItem(filterNames[0], Renderer.exportBitmap(miniCanvas)));

        // create new filters for mini canvas
        EffectFilter[] smallEffects = new EffectFilter[pixomaticCanvas.layersCount() + 1];
        // Same slot layout as effects, but wrapping the mini canvas images; the array length is
        // taken from the preview canvas's layer count.
        smallEffects[0] = new EffectFilter(miniCanvas.layer().image(), null);
        int i;
        for (i = 1; i < smallEffects.length; i++) {
            smallEffects[i] = new EffectFilter(miniCanvas.layerAtIndex(i - 1).image(), null);
        }

        // Each type gets a fresh clone of miniCanvas, so one type's output never feeds the next; j
        // runs -1, 0, 1 alongside the filters, matching the layer keys.
        for (i = 1; i < filterNames.length; i++) {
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

    @Override
    public void onToolbarItemSelected(BabyToolbarItem item, int index, int lastIndex) {
        // Restores from a new clone, leaving constCanvas itself unchanged so Original can be
        // chosen again later.
        if (index == 0) {
            pixomaticCanvas = constCanvas.clone();
            redraw();
        } else {
            // Queues filters for the chosen type, then toggles filteringTask; the results arrive
            // through onFilteringDone.
            apply(index);
            filteringTask.toggle();
        }
    }

    @Override
    public void onFilteringDone(HashMap<Integer, Image> map) {
        // Starting at -1 also replaces the layer() image; with 2 layers the keys read are -1, 0
        // and 1, the same keys apply() queued.
        for (int i = -1; i < pixomaticCanvas.layersCount(); i++) {
            pixomaticCanvas.setLayerImage(i, map.get(i));
        }
        redraw();
    }

    @Override
    protected void animateLowerToolbar() {
        translateView(babyToolbar);
    }

    private void apply(int index) {
        // Drops the previous selection's filters so only the newly chosen type is queued.
        filteringTask.removeAll();
        int i = -1;
        for (EffectFilter effect : effects) {
            effect.setType(index);
            // The key trails the array slot by one: slot 0 goes in as -1, slot 1 as 0, and so on.
            filteringTask.addFilter(i, effect);
            i++;
        }
    }

    @Override
    protected void goBackFromTool() {
        communicator.createTransition(null, TransitionMode.POP, null);
    }

    @Override
    public SaveBar.OnSaveBarListener getSaveBarListener() {
        return new SaveBar.OnSaveBarListener() {
            @Override
            public void saveSelected() {
                // The full-resolution result is committed before the tool is popped; with Original
                // selected the committed state is null.
                commitToHistory(applyFunction());
                goBackFromTool();
            }

            @Override
            public void cancelSelected() {
                goBackFromTool();
            }
        };
    }

    @Override
    protected StateBase applyFunction() {
        CombinedState state;
        // Item 0 means no filtering, so no state is produced.
        if (babyToolbar.getSelectedItem() == 0) {
            state = null;
        } else {
            // initialization of objects necessary for processing filters
            Canvas mainCanvas = BabyApplication.get().getCanvas();
            HashMap<Integer, BasicFilter> mainEffects = new HashMap<>();
            EffectFilter mainEffectsBG = new EffectFilter(mainCanvas.layer().image(), null);
            // cloning filters
            mainEffectsBG.setType(effects[0].getType());
            // Each full-canvas filter copies its type from its preview counterpart, effects[i + 1]
            // for layer i, and the loop bound is the preview canvas's layer count; selecting item
            // 3 on a 2-layer canvas gives keys 0 and 1, both type 3.
            for (int i = 0; i < pixomaticCanvas.layersCount(); i++) {
                mainEffects.put(i, new EffectFilter(mainCanvas.layerAtIndex(i).image(), null));
                ((EffectFilter) mainEffects.get(i)).setType(effects[i + 1].getType());
            }

            // applying filters
            state = CanvasFilterTask.filterCanvas(mainCanvas, mainEffectsBG, mainEffects);
        }

        // Either null for Original or the state built by CanvasFilterTask from the main canvas.
        return state;
    }
}
