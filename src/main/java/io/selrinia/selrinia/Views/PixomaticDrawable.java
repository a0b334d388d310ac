/*
 * Contract for objects that paint themselves onto a given Canvas.
 */
package io.selrinia.selrinia.Views;

import android.graphics.Canvas;

public interface PixomaticDrawable {
    int draw(Canvas canvas);
}
