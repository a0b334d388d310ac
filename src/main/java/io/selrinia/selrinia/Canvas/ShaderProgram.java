/*
 * Owns a native shader program built from vertex and fragment sources or from a kernel name. use()
 * makes the program current, and setUniform passes values to native code by type.
 */
package io.selrinia.selrinia.Canvas;

import android.graphics.PointF;

public class ShaderProgram
{
	private long coreHandle;

	private native long init(String vertexSource, String fragmentSource);
	private native void release(long handle);
	private native void duplicate(long handle);
	private native void use(long handle);
	private native void setUniformI(long handle, String name, int value);
	private native void setUniformP(long handle, String name, PointF value);
	private native void setUniformF(long handle, String name, float value);

	public native long initForKernel(String kernel);

	public ShaderProgram(String vertexShader, String fragmentShader)
	{
		coreHandle = init(vertexShader, fragmentShader);
	}

	/**
	 * Builds through initForKernel from a kernel name, as cloneImage does with neitral_kernel.
	 */
	public ShaderProgram(String kernel)
	{
		coreHandle = initForKernel(kernel);
	}

	@Override
	protected void finalize() throws Throwable
	{
		release(coreHandle);
		super.finalize();
	}

	public void use()
	{
		use(coreHandle);
	}

	public long getHandle()
	{
		return coreHandle;
	}

	/**
	 * The overload follows the Java type: setUniform("n", 0) reaches setUniformI, while
	 * setUniform("n", 0f) reaches setUniformF.
	 */
	public void setUniform(String name, int value)
	{
		setUniformI(coreHandle, name, value);
	}

	public void setUniform(String name, PointF value)
	{
		setUniformP(coreHandle, name, value);
	}

	public void setUniform(String name, float value)
	{
		setUniformF(coreHandle, name, value);
	}
}
