/*
 * Static bridge from Java objects to native rendering and export: each public method turns Canvas,
 * Layer, Image and Window into handles, and display-mode enums into their int values.
 */
package io.selrinia.selrinia.Canvas;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class Renderer
{
	private native static void renderCanvas(long canvasHandle, long windowHandle, int displayMode);
	private native static void renderLayer(long layerHandle, long activeMask, long windowHandle, int displayMode);
	private native static int layerAtPoint(long canvasHandle, PointF point);

	private native static Image exportMask(long canvasHandle);
	private native static Image exportImage(long canvasHandle, int width, int height);
	private native static Bitmap exportBitmap(long canvasHandle);


	public static void renderCanvas(Canvas c, Window w, CanvasDisplayMode d)
	{
		renderCanvas(c.getHandle(), w.getHandle(), d.getValue());
	}

	/**
	 * The mask's handle is read, so m must be non-null.
	 */
	public static void renderLayer(Layer l, Image m, Window w, LayerDisplayMode d)
	{
		renderLayer(l.getHandle(), m.getHandle(),  w.getHandle(), d.getValue());
	}

	public static int layerAtPoint(Canvas c, PointF p)
	{
		return layerAtPoint(c.getHandle(), p);
	}

	public static Image exportMask(Canvas canvas)
	{
		return exportMask(canvas.getHandle());
	}

	/**
	 * The size comes from the canvas's current layer image, cut to int; for example, 1080.6 by
	 * 720.3 exports at 1080 by 720.
	 */
	public static Image exportImage(Canvas canvas)
	{
		int imageWidth = (int)canvas.layer().image().width();
		int imageHeight = (int)canvas.layer().image().height();

		return exportImage(canvas.getHandle(), imageWidth, imageHeight);
	}

	public static Bitmap exportBitmap(Canvas canvas)
	{
		return exportBitmap(canvas.getHandle());
	}
}
