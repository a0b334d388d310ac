/*
 * Creates a native state object from the given layer's handle, keeps it in StateBase's coreHandle
 * and releases it in finalize.
 */
package io.selrinia.selrinia.Canvas;

public class ImageState extends StateBase
{
	private native long init(long layerHandle);
	private native void release(long handle);

	public ImageState(Layer layer)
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
