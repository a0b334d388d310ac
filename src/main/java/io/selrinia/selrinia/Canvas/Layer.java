/*
 * Java side of a native layer: each accessor passes coreHandle to a native method and returns its
 * result, and matrix() and setMatrix convert between an android Matrix and a nine-float array. A
 * public Layer creates its own native layer, the private constructor adopts an existing handle,
 * and finalize releases any nonzero handle.
 */
package io.selrinia.selrinia.Canvas;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class Layer
{
	private native long init();
	private native void release(long handle);
	private native void applyQuad(long handle, long sourceHandle);
	private native void setOverlayColor(long handle, Color color);
	private native Color overlayColor(long handle);
	private native void setMatrix(long handle, float[] matrix);
	private native float[] matrix(long handle);
	private native Image image(long handle);
	private native Quad quad(long handle);
	private native boolean isCutout(long handle);
	private native void setIsCutout(long handle, boolean cutout);
	private native RectF boundingRect(long handle);
	private native PointF center(long handle);
	private native ArrayList<PointF> cutContour(long handle, long foregroundHandle);
	private native float scale(long handle);

	protected long coreHandle;

	public Layer()
	{
		coreHandle = init();
	}

	@Override
	protected void finalize() throws Throwable
	{
		if(0L != coreHandle)
		{
			release(coreHandle);
		}

		super.finalize();
	}

	/**
	 * Wraps the handle without calling init, so no second native layer is made.
	 */
	private Layer(long coreHandle)
	{
		this.coreHandle = coreHandle;
	}

	public long getHandle()
	{
		return coreHandle;
	}

	public Quad quad()
	{
		return quad(coreHandle);
	}

	/**
	 * Both handles go to native code, so source must be non-null.
	 */
	public void applyQuad(Layer source)
	{
		applyQuad(coreHandle, source.getHandle());
	}

	/**
	 * Matrix.setValues reads nine values in row-major order, so the native array must hold nine
	 * floats.
	 */
	public Matrix matrix()
	{
		Matrix m = new Matrix();
		float[] v = matrix(coreHandle);
		m.setValues(v);

		return m;
	}

	/**
	 * getValues fills all nine entries of v; for example, the identity matrix gives
	 * 1,0,0,0,1,0,0,0,1.
	 */
	public void setMatrix(Matrix m)
	{
		float[] v = new float[9];
		m.getValues(v);
		setMatrix(coreHandle, v);
	}

	public Image image()
	{
		return image(coreHandle);
	}

	public PointF center()
	{
		return center(coreHandle);
	}

	public RectF boundingRect()
	{
		return boundingRect(coreHandle);
	}

	public float scale()
	{
		return scale(coreHandle);
	}

	public boolean isCutout()
	{
		return isCutout(coreHandle);
	}

	public void setIsCutout(boolean c)
	{
		setIsCutout(coreHandle, c);
	}

	public Color overlayColor()
	{
		return overlayColor(coreHandle);
	}

	public void setOverlayColor(Color c)
	{
		setOverlayColor(coreHandle, c);
	}

	public ArrayList<PointF> cutContour(ForegroundLayer layer)
	{
		return cutContour(coreHandle, layer.getHandle());
	}
}
