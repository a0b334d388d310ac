/*
 * Base for the native state wrappers: it holds coreHandle, which subclasses set, and asks native
 * code for a duplicate of that handle.
 */
package io.selrinia.selrinia.Canvas;

public class StateBase
{
	private native long duplicate(long handle);

	protected long coreHandle;

	public StateBase()
	{
	}

	public StateBase(long coreHandle)
	{
		this.coreHandle = coreHandle;
	}

	public long getHandle()
	{
		return coreHandle;
	}

	public long duplicateHandle()
	{
		return duplicate(coreHandle);
	}
}
