/*
 * Holds a native state object made from a layer's handle and releases it in finalize; StateBase
 * supplies getHandle and duplicateHandle.
 */
package io.selrinia.selrinia.Canvas;

public class QuadState extends StateBase
{
	private native long init(long layerHandle);
	private native void release(long handle);

	public QuadState(Layer layer)
	{
		coreHandle = init(layer.getHandle());
	}

	@Override
	protected void finalize() throws Throwable
	{
		release(coreHandle);
		super.finalize();
	}
}
