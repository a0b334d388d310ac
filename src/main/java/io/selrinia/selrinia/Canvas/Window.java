/*
 * Wraps a native window bound to an android Surface made from a SurfaceTexture. update rebuilds
 * both, and the listener receives the new bounds each time a window is created.
 */
package io.selrinia.selrinia.Canvas;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.Surface;

public class Window
{
	private long coreHandle;
	private Surface surface;
	private WindowListener listener;

	public interface WindowListener
	{
		void onWindowUpdated(RectF canvasFrame);
	}

	public Window(WindowListener l)
	{
		listener = l;
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();

		if(0L != coreHandle)
		{
			release(coreHandle);
			coreHandle = 0L;
		}
	}

	private native long init(Surface surface);
	private native void release(long handle);

	private native RectF bounds(long handle);

	public long getHandle()
	{
		return coreHandle;
	}

	public boolean isValid()
	{
		return 0L != coreHandle;
	}

	/**
	 * Passing null leaves no native window, so isValid returns false and getHandle returns 0.
	 */
	public void update(SurfaceTexture javaSurface)
	{
		if(0L != coreHandle)
		{
			release(coreHandle);
			coreHandle = 0L;
		}

		// The surface of the released handle goes with it.
		if(null != surface)
		{
			surface.release();
			surface = null;
		}

		if(null != javaSurface)
		{
			surface = new Surface(javaSurface);
			coreHandle = init(surface);
			if(null != listener)
			{
				listener.onWindowUpdated(bounds(coreHandle));
			}
		}
	}

	/**
	 * Asks native code for the bounds on every call rather than caching them.
	 */
	public RectF canvasFrame()
	{
		return bounds(coreHandle);
	}
}
