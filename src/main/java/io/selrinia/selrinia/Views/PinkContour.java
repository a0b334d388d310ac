/*
 * Draws a quadrilateral's outline as a white dashed stroke, and maps a touch point to the nearest
 * of nine reference points on that quadrilateral. initCommon derives those points (four corners,
 * four edge midpoints and one center) from the current Quad. setAnchor picks the closest of them,
 * and getAnchorVertexes turns that choice into corner indices through the parallel points list.
 * setQuad and setAnchor both refresh the reference points, so an anchor is always measured against
 * the quad's current geometry.
 */
package io.selrinia.selrinia.Views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import io.selrinia.selrinia.Canvas.Quad;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Utils.Bridge;

import java.util.ArrayList;
import java.util.Arrays;

public class PinkContour implements PixomaticDrawable {

    /**
     * Indexed in step with shadowVertices: corner slots hold one index, midpoint slots hold two
     * indices, and the last slot, for the center, holds all four.
     */
    private ArrayList<int[]> points;

    private Paint pathPaint;
    private Paint contourPaint;
    private Quad quad;
    /**
     * Dash pattern of 20 px drawn then 10 px skipped, repeating every 30 px.
     */
    private float[] intervals = new float[]{20f, 10f,};
    private int anchorVertex;
    /**
     * Filled by initCommon. Slots 0, 2, 4 and 6 are the corners ll, lr, tr and tl. Odd slots are
     * the midpoints between their neighbours, with slot 7 joining tl back to ll. Slot 8 is the
     * average of the four corners.
     */
    private PointF[] shadowVertices = new PointF[9];
    private Paint squarePaint;
    private float angle;

    public PinkContour(Quad quad) {
        this.quad = quad;
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke width comes from a dimension resource converted to pixels, so the outline keeps
        // the same physical thickness across screen densities.
        pathPaint.setStrokeWidth(Bridge.dpResourceToPixel(R.dimen.d1));
        pathPaint.setStyle(Paint.Style.STROKE);
        squarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        squarePaint.setColor(Color.WHITE);

        contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        contourPaint.setColor(Color.WHITE);
        int[] pointIndex0 = new int[]{0};
        int[] pointIndex3 = new int[]{3};
        int[] pointIndex2 = new int[]{2};
        int[] pointIndex1 = new int[]{1};
        points = new ArrayList<>(Arrays.asList(pointIndex0, new int[]{0, 3}
                , pointIndex3, new int[]{3, 2}
                , pointIndex2, new int[]{2, 1}
                , pointIndex1, new int[]{1, 0}
                , new int[]{0, 1, 2, 3}));
        initCommon();
    }

    public void setQuad(Quad quad) {
        this.quad = quad;
        initCommon();
    }

    private void initCommon() {
        shadowVertices[0] = quad.ll();
        // Min plus half the span equals the plain average of the two coordinates; for example, x
        // values 10 and 30 give 10 + 20/2 = 20.
        shadowVertices[1] = new PointF(Math.min(quad.ll().x, quad.lr().x) + (Math.max(quad.ll().x, quad.lr().x) - Math.min(quad.ll().x, quad.lr().x)) / 2, Math.min(quad.ll().y, quad.lr().y) + (Math.max(quad.ll().y, quad.lr().y) - Math.min(quad.ll().y, quad.lr().y)) / 2);
        shadowVertices[2] = quad.lr();
        shadowVertices[3] = new PointF(Math.min(quad.tr().x, quad.lr().x) + (Math.max(quad.tr().x, quad.lr().x) - Math.min(quad.tr().x, quad.lr().x)) / 2, Math.min(quad.tr().y, quad.lr().y) + (Math.max(quad.tr().y, quad.lr().y) - Math.min(quad.tr().y, quad.lr().y)) / 2);
        shadowVertices[4] = quad.tr();
        shadowVertices[5] = new PointF(Math.min(quad.tr().x, quad.tl().x) + (Math.max(quad.tr().x, quad.tl().x) - Math.min(quad.tr().x, quad.tl().x)) / 2, Math.min(quad.tr().y, quad.tl().y) + (Math.max(quad.tr().y, quad.tl().y) - Math.min(quad.tr().y, quad.tl().y)) / 2);
        shadowVertices[6] = quad.tl();
        shadowVertices[7] = new PointF(Math.min(quad.ll().x, quad.tl().x) + (Math.max(quad.ll().x, quad.tl().x) - Math.min(quad.ll().x, quad.tl().x)) / 2, Math.min(quad.ll().y, quad.tl().y) + (Math.max(quad.ll().y, quad.tl().y) - Math.min(quad.ll().y, quad.tl().y)) / 2);
        shadowVertices[8] = new PointF((quad.ll().x + quad.lr().x + quad.tl().x + quad.tr().x) / 4, (quad.ll().y + quad.lr().y + quad.tl().y + quad.tr().y) / 4);
    }

    public void setAnchor(PointF anchor) {
        initCommon();
        // -1 means no distance has been seen yet, so slot 0 is always taken first; the strict <
        // then keeps the lower slot when two distances tie.
        float minDistance = -1;
        anchorVertex = -1;
        for (int i = 0; i < shadowVertices.length; i++) {
            float d = getDistance(shadowVertices[i], anchor);
            if (d < minDistance || minDistance < 0) {
                this.anchorVertex = i;
                minDistance = d;
            }
        }
    }

    private float getDistance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow(p2.x - p1.x, 2.0) + Math.pow(p2.y - p1.y, 2.0));
    }

    /**
     * Before any setAnchor call, anchorVertex is still 0, so this returns {0}. For example, an
     * anchor closest to slot 3, the tr-lr midpoint, returns {3, 2}, and one closest to the center
     * returns all four indices.
     */
    public int[] getAnchorVertexes() {
        return points.get(anchorVertex);
    }

    @Override
    public int draw(Canvas canvas) {

        /**
         * START CONTOUR DRAWER
         */
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);
        DashPathEffect offsetDashPathEffect = new DashPathEffect(intervals, 30);
        pathPaint.setPathEffect(dashPathEffect);
        pathPaint.setColor(Color.TRANSPARENT);
        canvas.drawPath(quad.getPath(), pathPaint);
        pathPaint.setPathEffect(offsetDashPathEffect);
        // The visible outline is this white dashed pass along the quad's path.
        pathPaint.setColor(Color.WHITE);
        canvas.drawPath(quad.getPath(), pathPaint);
        /**
         * END CONTOUR DRAWER
         */
        return 0;
    }

    private Bitmap rotateBitmap(Bitmap source)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public PointF getExpandPoint(){
        return new PointF(0,0);
    }

    public void setAngle(float angle){
    }
}
