/*
 * Checks a Quad built from a RectF. tl() is the left x with the rect's bottom y, and lr() is the
 * right x with its top y. A shift of 1 on each axis still counts as equal, but 1.5 on one axis
 * does not. boundingRect returns the rect.
 */
package io.selrinia.selrinia.Canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuadTest {

    @Test
    public void cornersMatchWithinOneUnitOnEachAxis() {
        Quad quad = new Quad(new RectF(0, 0, 10, 20));
        assertEquals(new PointF(0, 20), quad.tl());
        assertEquals(new PointF(10, 0), quad.lr());

        Quad near = new Quad(new RectF(1, 1, 11, 21));
        Quad far = new Quad(new RectF(1.5f, 0, 11.5f, 20));
        assertTrue(quad.equals(near));
        assertFalse(quad.equals(far));
        assertEquals(new RectF(1, 1, 11, 21), near.boundingRect());
    }
}
