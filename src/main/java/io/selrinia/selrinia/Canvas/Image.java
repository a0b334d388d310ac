/*
 * Wraps a native image handle for GPU work: the factories create images natively, instance methods
 * pass coreHandle to native calls, and cloneImage draws one image into another through
 * withSelfAsFrameBuffer and a ShaderProgram. The handle is released once, either by forceRelease,
 * which zeroes it, or by finalize, which skips a zero handle.
 */
package io.selrinia.selrinia.Canvas;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class Image
{
	private long coreHandle;

	/**
	 * Adopts an existing native handle without creating a new one; this object then releases it.
	 */
	private Image(long coreHandle)
	{
		this.coreHandle = coreHandle;
	}

	private native void bind(long handle, int textureUnit);
	private native void release(long handle);
	private native float width(long handle);
	private native float height(long handle);

	private native static Image crop(long handle, PointF d, PointF s, PointF e);

	public native static Image create(int width, int height, int channels, Color background);

	public static Image crop(Image source, PointF d, PointF s, PointF e)
	{
		return Image.crop(source.getHandle(), d, s, e);
	}

	private native void withSelfAsFrameBuffer(long handle, ShaderFunction function);

	public void withSelfAsFrameBuffer(ShaderFunction fnc)
	{
		withSelfAsFrameBuffer(coreHandle, fnc);
	}

	/**
	 * Example: a 640.7 by 480.2 source gives a 640 by 480 image, because both sizes are cut to
	 * int, and it starts opaque white. In the callback the program is made current first, then the
	 * source is bound to texture unit 0 and input_image is set to 0 to match that unit.
	 */
	public static Image cloneImage(final Image source)
	{
		Image img = Image.create((int)source.width(), (int)source.height(), 2, new Color(1.0F, 1.0F, 1.0F, 1.0F));
		img.withSelfAsFrameBuffer(new ShaderFunction() {
			@Override
			public void lambdaFunction()
			{
				ShaderProgram program = new ShaderProgram("neitral_kernel");
				program.use();

				source.bind(0);
				program.setUniform("input_image", 0);
			}
		});

		return img;
	}

	public void bind(int textureUnit)
	{
		bind(coreHandle, textureUnit);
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

	public native static Image createFromBitmap(Bitmap bitmap);

	public long getHandle()
	{
		return coreHandle;
	}

	/**
	 * Zeroing the handle stops finalize, or a second call here, from releasing it again.
	 */
	public void forceRelease()
	{
		if(0L != coreHandle)
		{
			release(coreHandle);
			coreHandle = 0L;
		}
	}

	public float width()
	{
		return width(coreHandle);
	}

	public float height()
	{
		return height(coreHandle);
	}

	public native static PointF findPointInImage(Quad source, Quad target, PointF point, float rateInside);

	public native static Image createTextImage(Bitmap original, Bitmap text, float red, float green, float blue,
											   boolean shadow);
}
