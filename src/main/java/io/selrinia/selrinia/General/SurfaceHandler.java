/*
 * Connects the activity's TextureView to a Window and a background render thread. initSurface
 * (from onResume) points the Window at the view's SurfaceTexture and starts an AsyncRenderer;
 * releaseSurface (from onPause) detaches the listener and interrupts that thread. Between these
 * calls, drawCanvas and drawLayer store the newest request in the renderer, which draws it into
 * the Window on its loop while the Window is valid.
 */
package io.selrinia.selrinia.General;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.CanvasDisplayMode;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.Canvas.Layer;
import io.selrinia.selrinia.Canvas.LayerDisplayMode;
import io.selrinia.selrinia.Canvas.Renderer;
import io.selrinia.selrinia.Canvas.Window;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Utils.L;
import io.selrinia.selrinia.Utils.PixomaticLooper;

public class SurfaceHandler {

    private TextureView canvasView;

    private AsyncRenderer asyncRenderer;

    private Window pixomaticWindow;

    public SurfaceHandler(MainActivity boss) {

        canvasView = (TextureView) boss.findViewById(R.id.canvas_view);
        // Non-opaque, so whatever lies behind the view shows through its transparent pixels.
        canvasView.setOpaque(false);

        pixomaticWindow = new Window(boss);
    }

    public boolean isOk() {
        // True only when the window is valid and the current renderer thread is still running.
        return pixomaticWindow.isValid() && asyncRenderer != null && asyncRenderer.isAlive();
    }

    public void initSurface() {

        // When the texture already exists, for example on a resume, the available callback is not
        // raised again, so the window is updated here directly.
        if (canvasView.getSurfaceTexture() != null)
            pixomaticWindow.update(canvasView.getSurfaceTexture());

        // Listen for changes of the surface
        canvasView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int w, int h) {
                pixomaticWindow.update(surfaceTexture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int w, int h) {
                pixomaticWindow.update(surfaceTexture);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                pixomaticWindow.update(null);
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });

        // Each call creates a new thread, so initSurface and releaseSurface must stay paired.
        asyncRenderer = new AsyncRenderer();
        asyncRenderer.start();


    }

    public void releaseSurface() {
        // Stop listening to the texture view
        //  and stop our rendering thread
        //  so that it does not consume
        //  surfaces that may no longer be there
        canvasView.setSurfaceTextureListener(null);
        if (asyncRenderer != null) {
            // Clears any pending canvas or layer request before the thread is interrupted, so
            // nothing queued is drawn afterwards.
            asyncRenderer.setRenderCanvas(null);
            asyncRenderer.interrupt();
        }

    }

    public void drawCanvas(Canvas canvas) {
        if (canvas == null) {
            L.e("canvas == null in surface handler");
        }
        // A null canvas is still passed on, which clears all pending requests.
        asyncRenderer.setRenderCanvas(canvas);
    }

    public void drawLayer(Layer layer, Image mask, LayerDisplayMode displayMode) {
        asyncRenderer.setRenderLayer(layer, mask, displayMode);
    }

    public RectF canvasFrame() {
        return pixomaticWindow.canvasFrame();
    }

    /**
     * Holds one pending request at a time, either a whole canvas or a single layer with its mask;
     * each setter discards the other kind, so only the latest request is drawn.
     */
    private class AsyncRenderer extends PixomaticLooper {

        private Canvas renderCanvas;
        private Layer renderLayer;
        private Image renderMask;
        private LayerDisplayMode layerDisplayMode;
        private CanvasDisplayMode canvasDisplayMode;

        public AsyncRenderer() {
            super();
        }

        /**
         * Replacing the request also drops any pending layer and mask.
         */
        public void setRenderCanvas(Canvas canvas) {
            synchronized (this) {
                renderLayer = null;
                renderMask = null;
                renderCanvas = canvas;
                toggle();
            }
        }

        /**
         * Replacing the request also drops any pending canvas.
         */
        public void setRenderLayer(Layer layer, Image mask, LayerDisplayMode displayMode) {
            synchronized (this) {
                renderCanvas = null;
                renderLayer = layer;
                renderMask = mask;
                layerDisplayMode = displayMode;
                toggle();
            }
        }

        @Override
        protected void inLoop() {
            // Holding the same lock as the setters means requests cannot change mid-render, and
            // setters wait while a frame is drawn. Requests stay untouched while the window is
            // invalid.
            synchronized (this) {

                if (pixomaticWindow.isValid()) {

                    Canvas rc;
                    if (renderCanvas != null) {
                        // Renders a clone and then force-releases it, so the caller's canvas is
                        // never released here; clearing renderCanvas makes each canvas request
                        // draw once.
                        rc = renderCanvas.clone();
                        renderCanvas = null;
                        Renderer.renderCanvas(rc, pixomaticWindow, CanvasDisplayMode.standard);
                        rc.forceRelease();
                    } else if (renderLayer != null && renderMask != null) {
                        Renderer.renderLayer(renderLayer, renderMask, pixomaticWindow, layerDisplayMode);
                        renderLayer = null;
                        renderMask = null;
                    }
                }
            }
        }
    }
}
