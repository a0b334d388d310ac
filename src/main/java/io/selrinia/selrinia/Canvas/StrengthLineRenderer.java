/*
 * Drives a native strength-mask renderer: an active image is set, items are added with a radius, a
 * modify type and sx, sy values, points are fed in, and the mask is read back as an Image, with
 * undo and redo over the edits. Each call passes coreHandle, and a duplicated handle can be
 * adopted by another instance, which then releases it in finalize.
 */
package io.selrinia.selrinia.Canvas;

import android.graphics.PointF;

public class StrengthLineRenderer
{
	private long coreHandle;

	private native long init();
	private native void release(long handle);
	private native long duplicateHandle(long handle);
	private native void setActiveImage(long handle, long image);
	private native int active(long handle);
	private native void addItem(long maskHandle, float radius, int modifyType, float sx, float sy);
	private native boolean addPoint(long maskHandle, PointF point, float result, int modifyType);
	private native void addStrengthLayer(long maskHandle, float range);
	private native void changeParams(long maskHandle, int modifyType, float sx, float sy);
	private native Image currentMask(long currentMask);
	private native float getMaskScale(long handle, long layerHandle);
	private native boolean canUndo(long handle);
	private native boolean canRedo(long handle);
	private native void undo(long handle);
	private native void redo(long handle);

	/**
	 * A zero handle creates a fresh renderer with init(); any other value, for example one from
	 * duplicateHandle, is adopted.
	 */
	public StrengthLineRenderer(long coreHandle)
	{
		this.coreHandle = 0L == coreHandle
				? init()
				: coreHandle;
	}

	public StrengthLineRenderer()
	{
		coreHandle = init();
	}

	@Override
	protected void finalize() throws Throwable
	{
		release(coreHandle);
		super.finalize();
	}

	/**
	 * The image's handle is read, so maskImage must be non-null.
	 */
	public void setActiveImage(Image maskImage)
	{
		setActiveImage(coreHandle, maskImage.getHandle());
	}

	public long duplicateHandle()
	{
		return duplicateHandle(coreHandle);
	}

	public int active()
	{
		return active(coreHandle);
	}

	public Image currentMask()
	{
		return currentMask(coreHandle);
	}

	/**
	 * size is passed to native code as the radius, with modifyType, sx and sy unchanged.
	 */
	public void addItem(float size, int modifyType, float sx, float sy)
	{
		addItem(coreHandle, size, modifyType, sx, sy);
	}

	public boolean addPoint(PointF p, float result, int modifyType)
	{
		return addPoint(coreHandle, p, result, modifyType);
	}

	public void addLayer(float range)
	{
		addStrengthLayer(coreHandle, range);
	}

	public void changeParams(int modifyType, float sx, float sy)
	{
		changeParams(coreHandle, modifyType, sx, sy);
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
