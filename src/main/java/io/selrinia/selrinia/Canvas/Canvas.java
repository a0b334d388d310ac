package io.selrinia.selrinia.Canvas;

import android.graphics.PointF;
import android.graphics.RectF;

import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.General.Validator;
import io.selrinia.selrinia.R;

/**
 * Wraps a core canvas
 */
public class Canvas {

    /**
     * Native canvas pointer; it is 0 after forceRelease, and the wrapper methods pass it on
     * without checking.
     */
    private long coreHandle;

    public Canvas() {
        coreHandle = init();
    }
    /**
     * Wraps an existing handle; this object releases it in forceRelease or finalize, so a handle
     * must not be wrapped by two Canvas objects.
     */
    public Canvas(long handle) {
        coreHandle = handle;
    }

    /**
     * Destructor
     */
    protected void finalize() throws Throwable {
        forceRelease();
        super.finalize();
    }

    /**
     *  Destruct without waiting for the GC call to do so
     */
    public void forceRelease() {
        // Zeroing the handle after release turns a second call, including the one from finalize,
        // into a no-op.
        if (0 != coreHandle) {
            release(coreHandle);
            coreHandle = 0;
        }
    }

    /**
     * @return the handle
     */
    public long getHandle() {
        return coreHandle;
    }

    /**
     * @return the duplicate canvas handle
     */
    public long duplicateHandle() {
        // Returns a raw handle that no Java object wraps, unlike clone, which returns a Canvas.
        return duplicate(coreHandle);
    }

    /**
     * @return the background layer
     */
    public Layer layer() {return layer(coreHandle);}
    public void setLayer(Layer layer) {
        setLayer(coreHandle, layer.getHandle());
    }
    public void setLayerImage(int depth, Image image) {
        setLayerImage(coreHandle, depth, image.getHandle());
    }
    public int layersCount() {
        return layersCount(coreHandle);
    }
    public ForegroundLayer layerAtIndex(int index) {
        return layerAtIndex(coreHandle, index);
    }
    public void move(int depth, PointF offset) {
        move(coreHandle, depth, offset);
    }
    public void zoom(int depth, float zoomX, float zoomY, PointF center) {
        zoom(coreHandle, depth, zoomX, zoomY, center);
    }
    public void rotate(int depth, float rotation, PointF center, float rotateX, float rotateY, float rotateZ) {
        rotate(coreHandle, depth, rotation, center, rotateX, rotateY, rotateZ);
    }
    public void flip(int depth, boolean horizontal) {
        flip(coreHandle, depth, horizontal);
    }
    public ForegroundLayer cloneActiveLayer(PointF padding) {
        return cloneActiveLayer(coreHandle, padding);
    }

    /**
     * Returns null when the core reports a negative largest-area index.
     */
    public Image currentCutout() {

        // if the background is active OR the active layer is not a cutout, choose the biggest area
        if (backgroundIsActive() || !activeLayer().isCutout()) {
            final int index = largestAreaIndex(coreHandle);
            return index >= 0 ? layerAtIndex(index).image() : null;
        }
        // otherwise return the active layer image
        return activeLayer().image();
    }


    public int activeIndex()                   { return activeIndex(coreHandle);       }
    /**
     * moveToTop defaults to false.
     */
    public void setActiveIndex(int index)      { setActiveIndex(coreHandle, index, false); }
    public void setActiveIndex(int index, boolean moveToTop)      { setActiveIndex(coreHandle, index, moveToTop); }
    public int addLayer(ForegroundLayer layer) { return addLayer(coreHandle, layer.getHandle()); }
    public void removeLayer(int index)         { removeLayer(coreHandle, index); }
    public ForegroundLayer activeLayer()       { return activeLayer(coreHandle); }
    public Image activeImage()                 { return activeImage(coreHandle); }
    public boolean backgroundIsActive()        { return backgroundIsActive(coreHandle); }
    public boolean hasBackgroundMask()         { return hasBackgroundMask(coreHandle); }
    public Color getBackgroundMaskColor()      { return getBackgroundMaskColor(coreHandle); }
    public void setBackgroundMaskColor(Color color) { setBackgroundMaskColor(coreHandle, color); }
    /**
     * The copy comes from the core, not from Object.clone, so no CloneNotSupportedException can
     * arise.
     */
    public Canvas clone()                      { return clone(coreHandle); }
    /**
     * Returns a Canvas with SCREEN scaled to the longer display side, MINI scaled to the filters
     * toolbar width, and any other scale as a plain clone.
     */
    public Canvas resize(Validator.CanvasScale scale) {
        Canvas resized;
        if (Validator.CanvasScale.CANVAS_SCALE_SCREEN == scale) {
            int widthScreen = BabyApplication.get().getResources().getDisplayMetrics().widthPixels;
            int heightScreen = BabyApplication.get().getResources().getDisplayMetrics().heightPixels;
            // The larger side keeps the result the same in either orientation: 1080x1920 and
            // 1920x1080 both give 1920.
            int maxDim = Math.max(widthScreen, heightScreen);
            resized = resize(coreHandle, maxDim);
        } else if (Validator.CanvasScale.CANVAS_SCALE_MINI == scale) {
            int widthDesiredPx  = BabyApplication.get().getResources().getDimensionPixelSize(R.dimen.width_filters_toolbar);
            resized = resize(coreHandle, widthDesiredPx);
        } else {
            resized = clone(getHandle());
        }
        return resized;
    }
    public void transformToRect(int depth, RectF rect, boolean keepAspectRatio) {
        // A null rect is ignored rather than passed to the core.
        if (null != rect) {
            transformToRect(coreHandle, depth, rect, keepAspectRatio);
        }
    }

    public boolean isValid()       { return isValid(coreHandle);             }

    public CombinedState combinedQuadState() {
        return combinedQuadState(coreHandle);
    }
    public String layerImagePointer(int index) { return layerImagePointer(coreHandle, index); }

    public Image frameImage() { return frameImage(coreHandle); }
    public void setFrameImage(Image image) {
        // A null image is sent to the core as handle 0.
        long frameHandle = (null != image) ? image.getHandle() : 0;
        setFrameImage(coreHandle, frameHandle);
    }

    public Image gradientImage() { return gradientImage(coreHandle); }
    public void setGradientImage(Image image) {
        // A null image is sent to the core as handle 0, as in setFrameImage.
        long gradientHandle = (null != image) ? image.getHandle() : 0;
        setGradientImage(coreHandle, gradientHandle);
    }

    public Color frameColor() { return frameColor(coreHandle); }
    public void setFrameColor(Color color) {
        setFrameColor(coreHandle, color);
    }

    public Color gradientColor() { return gradientColor(coreHandle); }
    public void setGradientColor(Color color) {
        setGradientColor(coreHandle, color);
    }

    /**
     * Constructors
     */
    private native      long             init();

    /**
     * Destructor
     */
    private native      void             release(long coreHandle);

    /**
     * Duplicate the canvas handle
     */
    private native      long             duplicate(long coreHandle);

    /**
     * Gets a pointer to the background layer
     */
    private native      Layer            layer(long coreHandle);

    /**
     * Sets the background layer
     */
    private native      void            setLayer(long coreHandle, long layerHandle);

    /**
     * Sets the layer image
     */
    private native      void            setLayerImage(long coreHandle, int depth, long imageHandle);

    /**
     * @return the layers count
     */
    private native      int             layersCount(long coreHandle);

    /**
     * Gets a pointer to the layer on a specific depth
     */
    private native      ForegroundLayer layerAtIndex(long coreHandle, int index);

    /**
     * Moves the layer on a certain depth
     */
    private native      void            move(long coreHandle, int depth, PointF offset);

    /**
     * Zooms the layer on a certain depth
     */
    private native      void            zoom(long coreHandle, int depth, float zoomX, float zoomY, PointF center);

    /**
     * Rotates the layer on a certain depth
     */
    private native      void            rotate(long coreHandle, int depth, float rotation, PointF center, float rotateX, float rotateY, float rotateZ);

    /**
     * Horizontally or vertically flips the layer on a certain depth
     */
    private native      void            flip(long coreHandle, int depth, boolean horizontal);

    /**
     * Clones the active layer
     */
    private native      ForegroundLayer cloneActiveLayer(long coreHandle, PointF padding);

    /**
     * Get the biggest area layer
     */
    private native      int             largestAreaIndex(long coreHandle);

    /**
     * Gets/sets the active index
     */
    private native      int             activeIndex(long coreHandle);
    private native      void            setActiveIndex(long coreHandle, int index, boolean moveToTop);

    /**
     * Adds/removes a layer to the canvas
     */
    private native      int             addLayer(long coreHandle, long addedLayerHandle);
    private native      void            removeLayer(long coreHandle, int depth);

    /**
     * Gets a pointer to the active layer
     */
    private native      ForegroundLayer activeLayer(long coreHandle);

    /**
     * Gets a pointer to the active image
     */
    private native      Image           activeImage(long coreHandle);

    /**
     * Is the active layer the background?
     */
    private native      boolean         backgroundIsActive(long coreHandle);

    /**
     * Does a background mask exist?
     */
    private native      boolean         hasBackgroundMask(long coreHandle);

    /**
     * Gets the background mask color
     */
    private native      Color           getBackgroundMaskColor(long coreHandle);

    /**
     * Sets the background mask color
     *
     * @param maskColor The new color
     */
    private native      void            setBackgroundMaskColor(long coreHandle, Color maskColor);

    /**
     * Copies a canvas
     */
    private native      Canvas          clone(long coreHandle);

    /**
     * Resizes the canvas
     */
    private native      Canvas          resize(long coreHandle, int maxSize);

    /**
     * Transforms the image placed at depth to rect size, keeping or not the aspect ratio
     */
    private native      void            transformToRect(long coreHandle, int depth, RectF rect, boolean keepAspectRatio);

    /**
     * Are all layers at valid locations?
     */
    private native      boolean         isValid(long coreHandle);

    /**
     * Returns the combined quad state
     */
    private native      CombinedState   combinedQuadState(long coreHandle);

    /**
     * Returns the pointer of an image of a layer
     */
    private native      String          layerImagePointer(long coreHandle, long layerIndex);

    /**
     * Returns the frame image
     */
    private native Image frameImage(long coreHandle);

    /**
     * Sets the frame image
     */
    private native void setFrameImage(long coreHandle, long frameImageHandle);

    /**
     * Returns the gradient image
     */
    private native Image gradientImage(long coreHandle);

    /**
     * Sets the gradient image
     */
    private native void setGradientImage(long coreHandle, long gradientImageHandle);

    /**
     * Returns the frame color
     */
    private native Color frameColor(long coreHandle);

    /**
     * Sets the frame color
     */
    private native void setFrameColor(long coreHandle, Color color);

    /**
     * Returns the gradient color
     */
    private native Color gradientColor(long coreHandle);

    /**
     * Sets the gradient color
     */
    private native void setGradientColor(long coreHandle, Color color);
}
