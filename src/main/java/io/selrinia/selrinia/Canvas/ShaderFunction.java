/*
 * A callback handed to Image.withSelfAsFrameBuffer; cloneImage uses it to set shader state.
 */
package io.selrinia.selrinia.Canvas;

public interface ShaderFunction
{
	void lambdaFunction();
}
