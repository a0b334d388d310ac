/*
 * Tests that call AdjustFilter, UIInteraction and MatrixHelper directly, with no activity.
 * Gestures are fed as hand-built MotionEvents, and Owner records each pinch, rotate and tap
 * callback in order so that the tests can read the values delivered.
 */
package io.selrinia.selrinia.Tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.Canvas.Quad;
import io.selrinia.selrinia.Filters.AdjustFilter;
import io.selrinia.selrinia.Filters.Values.AdjustValues;
import io.selrinia.selrinia.General.UIInteraction;
import io.selrinia.selrinia.Utils.MatrixHelper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureAndMatrixRulesTest {

    @Test
    public void sliderValuesMapNeutralAdjustmentsToTheMiddle() {
        // A 4 by 4 black image and an empty Bundle give the filter its default parameters.
        AdjustFilter filter = new AdjustFilter(Image.create(4, 4, 4, new io.selrinia.selrinia.Canvas.Color(0xFF000000)), new Bundle());
        int[] neutral = new int[8];
        for (int i = 0; i < 8; i++)
            neutral[i] = filter.getActiveSliderValue(i);
        // Expected positions: the first six sliders start at the midpoint 50, slider 6 starts at 0
        // and slider 7 at 100. Index 12, past all eight, reads 0.
        assertArrayEquals(new int[]{50, 50, 50, 50, 50, 50, 0, 100}, neutral);
        assertEquals(0, filter.getActiveSliderValue(12));
        AdjustValues values = filter.getParams();
        values.set_brightness(2f);
        values.set_contrast(1.5f);
        filter.setParams(values);
        // With brightness raised to 2 and contrast to 1.5, slider 0 is still expected at 50 and
        // slider 2 at 100, and the filter no longer counts as trivial.
        assertEquals(50, filter.getActiveSliderValue(0));
        assertEquals(100, filter.getActiveSliderValue(2));
        assertTrue(!filter.isTrivial());
    }

    static class Owner implements UIInteraction.OnPinchListener, UIInteraction.OnRotateListener, UIInteraction.OnTap1Listener {
        /**
         * The first entry of each list is read, so the order of callbacks matters.
         */
        final List<Float> scales = new ArrayList<>(), angles = new ArrayList<>();
        final List<PointF> taps = new ArrayList<>();

        @Override
        public void onTap1(PointF point) {
            taps.add(point);
        }

        @Override
        public void onPinch(float scale, PointF center) {
            scales.add(scale);
        }

        @Override
        public void onRotate(float angle, PointF center) {
            angles.add(angle);
        }
    }

    static MotionEvent twoFingers(int action, float x1, float y1, float x2, float y2) {
        // Fingers with ids 0 and 1, built by StickerEditTest.fingers with a down time one second
        // in the past.
        return StickerEditTest.fingers(action, new int[]{0, 1}, new float[]{x1, y1}, new float[]{x2, y2});
    }

    @Test
    public void twoFingersPinchAndTurnByTheChangeOfTheirSpan() {
        Owner owner = new Owner();
        UIInteraction touch = new UIInteraction(owner);
        // The first move only sets the span, 100 along x. The next move stretches it to 150, a
        // scale of 150/100 = 1.5. The third move turns it from +x to +y at the same length.
        touch.updateEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 0, 100, 0));
        touch.updateEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 0, 150, 0));
        touch.updateEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 0, 0, 150));
        assertEquals(1.5f, owner.scales.get(0), 1e-6);
        // This turn is reported as -π/2, the opposite sign of getSignedAngleBetween((1,0),(0,1)),
        // which returns +π/2. A zero-length vector gives an angle of 0.
        assertEquals(-Math.PI / 2, owner.angles.get(0), 1e-6);
        assertEquals(Math.PI / 2, touch.getSignedAngleBetween(new PointF(1, 0), new PointF(0, 1)), 1e-6);
        assertEquals(0, touch.getSignedAngleBetween(new PointF(0, 0), new PointF(0, 1)), 0);
    }

    @Test
    public void aQuickDragIsNoTapAndTheNextTouchStartsItsTravelAnew() {
        Owner owner = new Owner();
        UIInteraction touch = new UIInteraction(owner);
        touch.updateEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        touch.updateEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 10, 0));
        touch.updateEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 70, 10, 0));
        // The finger travels 60 pixels along x within 30 ms, and no tap is expected.
        touch.updateEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 70, 10, 0));
        assertTrue(owner.taps.isEmpty());
        touch.updateEvent(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
        touch.updateEvent(MotionEvent.obtain(100, 130, MotionEvent.ACTION_UP, 10, 10, 0));
        // A new down and up at one point counts as a tap, so the travel of the earlier drag is not
        // carried over.
        assertEquals(1, owner.taps.size());
    }

    @Test
    public void matrixHelperFoldsAnglesAndPlacesTheQuad() {
        // Worked values: 30 and 60 both give 30, -120 gives 30 and 200 gives 0.
        assertEquals(30, MatrixHelper.getDiffAngle(30), 1e-6);
        assertEquals(30, MatrixHelper.getDiffAngle(60), 1e-6);
        assertEquals(30, MatrixHelper.getDiffAngle(-120), 1e-6);
        assertEquals(0, MatrixHelper.getDiffAngle(200), 0);

        Quad turned = new Quad(new RectF(0, 0, 10, 10), new PointF[]{
                new PointF(5, 5), new PointF(15, 5), new PointF(15, -5), new PointF(5, -5)});
        assertEquals(90, MatrixHelper.getRotAngle(turned), 1e-6);
        // The expected matrix maps x' = y + 5 and y' = -x + 5, so (0,0) goes to (5,5) and (10,0)
        // goes to (5,-5): a 90 degree turn plus a shift.
        assertArrayEquals(new float[]{0, 1, 5, -1, 0, 5, 0, 0, 1}, MatrixHelper.transform(turned), 0);
        float[] upright = MatrixHelper.transform(new Quad(new RectF(3, 4, 13, 14)));
        // An upright quad over (3,4,13,14) gives a pure translation by (3,4).
        assertArrayEquals(new float[]{1, 0, 3, 0, 1, 4, 0, 0, 1}, upright, 0);
    }
}
