/*
 * A native state object built from a foreground layer's handle and released in finalize; getHandle
 * returns the same field that StateBase returns.
 */
package io.selrinia.selrinia.Canvas;

public class ShadowState extends StateBase
{
	private native long init(long layerHandle);
	private native void release(long handle);

	public ShadowState(ForegroundLayer layer)
	{
		coreHandle = init(layer.getHandle());
	}

	@Override
	protected void finalize() throws Throwable
	{
		release(coreHandle);
		super.finalize();
	}

	@Override
	public long getHandle()
	{
		return coreHandle;
	}
}
