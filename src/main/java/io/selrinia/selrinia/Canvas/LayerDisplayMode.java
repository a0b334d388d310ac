/*
 * Display modes that reach native rendering as their explicit int values 0, 1 and 2.
 */
package io.selrinia.selrinia.Canvas;

public enum LayerDisplayMode
{
	standard(0), cut_preview(1), cut_preview_alpha(2);

	private int value;

	LayerDisplayMode(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
}
