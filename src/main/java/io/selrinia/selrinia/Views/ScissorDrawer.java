/*
 * Darkens everything outside a rectangle on the canvas with opaque black, leaving the rectangle
 * itself uncovered.
 */
package io.selrinia.selrinia.Views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class ScissorDrawer implements PixomaticDrawable {
    private RectF rect;
    private Paint overlayPaint;
    private int canvasWidth;
    private int canvasHeight;

    public ScissorDrawer(RectF rect, int canvasWidth, int canvasHeight){
        this.rect = rect;
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setColor(Color.BLACK);
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    @Override
    public int draw(Canvas canvas) {
        // Top and bottom bands span the full width and side bands the full height, so the corner
        // areas are painted twice, within the canvas size given at construction.
        canvas.drawRect(0,0,canvasWidth,rect.top,overlayPaint);
        canvas.drawRect(0,rect.bottom,canvasWidth,canvasHeight,overlayPaint);
        canvas.drawRect(0,0,rect.left,canvasHeight,overlayPaint);
        canvas.drawRect(rect.right,0,canvasWidth,canvasHeight,overlayPaint);
        return 0;
    }
}
