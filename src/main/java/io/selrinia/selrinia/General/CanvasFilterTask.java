package io.selrinia.selrinia.General;

import io.selrinia.selrinia.Base.BasicFilter;
import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.CombinedState;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.Canvas.ImageState;

import java.util.HashMap;

/**
 * Applies filters to a canvas's layers for good.
 */
public class CanvasFilterTask {

    /**
     * Sets each filter's result as its layer's image (the background for bgFilter, the foreground
     * layer of its key for the others) and returns the layers' old images as one undo step.
     */
    public static CombinedState filterCanvas(Canvas canvas, BasicFilter bgFilter, HashMap<Integer, BasicFilter> fgFilters) {
        CombinedState state = new CombinedState();
        if (bgFilter != null)
            apply(canvas, -1, bgFilter, state);
        for (Integer k : fgFilters.keySet())
            apply(canvas, k, fgFilters.get(k), state);
        return state;
    }

    private static void apply(Canvas canvas, int index, BasicFilter filter, CombinedState state) {
        Image image = filter.process();
        if (image != null) {
            state.append(new ImageState(index < 0 ? canvas.layer() : canvas.layerAtIndex(index)));
            canvas.setLayerImage(index, image);
        }
    }
}
