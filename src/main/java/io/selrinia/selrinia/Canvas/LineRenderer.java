/*
 * Drives a native brush-mask renderer: callers add an item with a radius and an erase flag, feed
 * it points, read the mask back as an Image, and step through undo and redo. Each of these calls
 * passes coreHandle. A handle can be duplicated and then adopted by another LineRenderer, which
 * releases it in finalize.
 */
package io.selrinia.selrinia.Canvas;

import android.graphics.PointF;

public class LineRenderer
{
	private long coreHandle;

	private native long init(float width, float height, int maskType);
	private native void release(long handle);
	private native long duplicateHandle(long handle);
	private native void addItem(long maskHandle, float radius, boolean erase);
	private native boolean addPoint(long maskHandle, PointF point);
	private native void setCurrentMask(long currentMask, long layerHandle);
	private native Image currentMask(long currentMask);
	private native int getItemCount(long currentMask);
	private native float getMaskScale(long handle, long layerHandle);
	private native boolean canUndo(long handle);
	private native boolean canRedo(long handle);
	private native void undo(long handle);
	private native void redo(long handle);

	/**
	 * A zero handle makes a fresh renderer with init(0, 0, 1); any other handle, such as one from
	 * duplicateHandle, is adopted as it is.
	 */
	public LineRenderer(long coreHandle)
	{
		this.coreHandle = 0L == coreHandle
				? init(0, 0, 1)
				: coreHandle;
	}

	public LineRenderer(float canvasWidth, float canvasHeight, int maskType)
	{
		coreHandle = init(canvasWidth, canvasHeight, maskType);
	}

	@Override
	protected void finalize() throws Throwable
	{
		release(coreHandle);
		super.finalize();
	}

	public long duplicateHandle()
	{
		return duplicateHandle(coreHandle);
	}

	public void setCurrentMask(Image maskImage)
	{
		setCurrentMask(coreHandle, maskImage.getHandle());
	}

	public Image currentMask()
	{
		return currentMask(coreHandle);
	}

	/**
	 * size is passed to native code as the radius.
	 */
	public void addItem(float size, boolean erase)
	{
		addItem(coreHandle, size, erase);
	}

	public int getItemCount()
	{
		return getItemCount(coreHandle);
	}

	public boolean addPoint(PointF point)
	{
		return addPoint(coreHandle, point);
	}

	/**
	 * The active layer's handle is read, so activeLayer must be non-null.
	 */
	public float getMaskScale(Layer activeLayer)
	{
		return getMaskScale(coreHandle, activeLayer.getHandle());
	}

	public boolean canUndo()
	{
		return canUndo(coreHandle);
	}

	public boolean canRedo()
	{
		return canRedo(coreHandle);
	}

	public void undo()
	{
		undo(coreHandle);
	}

	public void redo()
	{
		redo(coreHandle);
	}
}
