/*
 * Turns a stream of Android MotionEvents into gesture callbacks on one owner object, which opts
 * into each gesture by implementing the matching listener interface; updateEvent must be fed every
 * event of a touch sequence in order. Each call resets the per-event scroll, scale and angle,
 * compares the current touch point, two-finger midpoint and finger vector with those kept from the
 * previous event, then calls the down, up, tap, pointer, pinch, rotate or combined expand
 * listeners at once. One- and two-finger pans for OnPan1Listener and OnPan2Listener owners are
 * instead stored as timestamped reports and delivered later by a Handler pass. A long press is
 * scheduled on each finger down and cancelled by a lift, a cancel or enough travel.
 */
package io.selrinia.selrinia.General;

import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import io.selrinia.selrinia.Tools.ToolFragments.EditorFragment;
import io.selrinia.selrinia.Utils.L;

import java.util.ArrayList;
import java.util.Iterator;

public class UIInteraction
{
    /**
     * Tags for queued reports; the shown code only ever queues and delivers Pan1 and Pan2.
     */
    public enum GestureType
    {
        Pan1, Pan2, Pinch, Rotate, Up, Down, PointerUp, PointerDown, LongPress, Tap1
    }

    /**
     * Receives every callback; each dispatch tests owner with instanceof, so a listener interface
     * the owner lacks just turns that gesture off.
     */
    private Object owner;

    // Listeners for capabilities to be supported

    public interface OnPan1Listener
    {
        /**
         * delta is the finger's move since the previous MOVE event; this call arrives late, from
         * the report queue.
         */
        public void onPan1(final PointF delta, PointF touchPoint);
    }

    public interface OnPan1FastListener
    {
        /**
         * Same delta as onPan1 but called at once from updateEvent, and only for owners that are
         * not an OnPan1Listener.
         */
        public void onPan1Fast(final PointF delta, PointF touchPoint);
    }

    public interface OnPan2Listener
    {
        public void onPan2(final PointF delta);
    }

    public interface OnPinchListener
    {
        /**
         * scale is the new finger distance over the previous one; center is the current midpoint
         * between the fingers.
         */
        public void onPinch(final float scale, final PointF center);
    }

    public interface OnRotateListener
    {
        /**
         * angle is in radians, from getSignedAngleBetween on the new and previous finger vectors.
         */
        public void onRotate(final float angle, final PointF center);
    }

    public interface OnExpandListener
    {
        public void onExpand(final float scale, final float angle, final PointF center);
    }

    public interface OnDownListener
    {
        public void onDown(final PointF touchPoint);
    }

    public interface OnNotDownListener
    {
        /**
         * Called on a full up, on an extra finger down and on an extra finger up.
         */
        public void onNotDown(final PointF touchPoint);
    }

    public interface OnPointerDownListener
    {
        public void onPointerDown(final PointF touchPoint);
    }

    public interface OnUpListener
    {
        public void onUp(final PointF touchPoint);
    }

    public interface OnPointerUpListener
    {
        public void onPointerUp(final PointF touchPoint);
    }

    public interface OnLongPressListener
    {
        public void onLongPress(final PointF touchPoint);
    }

    public interface OnTap1Listener
    {
        public void onTap1(final PointF touchPoint);
    }

    /**
     * touchPoint is the last single-finger position, centerPoint and touchVector the last
     * two-finger midpoint and first-to-second finger vector; null means no earlier sample, so the
     * next MOVE only seeds them and yields no scroll, scale or angle.
     */
    private PointF scroll, touchPoint, centerPoint, touchVector, downPoint;
    /**
     * totalScrollLength sums per-event scroll lengths since the latest down; scale and angle hold
     * only the current event's change, neutral at 1 and 0.
     */
    private float totalScrollLength, scale, angle;
    private int maxPointers;

    private ArrayList<GestureReport> reportQueue;
    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this object
     * must be built on a thread that has one.
     */
    private Handler longPressTimer, queuePusher;

    /**
     * Wall-clock times of the latest down and up, compared with report timestamps in queueFlusher.
     */
    private long downTime, upTime;

    /**
     * Milliseconds a pan report waits before delivery.
     */
    private static final int GESTURE_REPORT_DELAY = 43;
    /**
     * Travel in event coordinates below which a touch can still count as a tap or long press.
     */
    private static final float SCROLL_TOLERANCE_MAX = 30;

    public UIInteraction(Object owner)
    {
        this.owner = owner;

        scroll = null;
        totalScrollLength = 0;
        centerPoint = null;

        scale = 1;
        angle = 0;
        reportQueue = new ArrayList<GestureReport>();
        longPressTimer = new Handler();
        queuePusher = new Handler();
    }

    private class GestureReport
    {
        public GestureType type;
        public PointF position;
        public PointF delta;
        public float param;
        public long timestamp;

        public GestureReport(GestureType _type, float _param, PointF _delta, PointF _position)
        {
            type = _type;
            param = _param;
            delta = _delta;
            position = _position;
            timestamp = System.currentTimeMillis();
        }
    }

    /**
     * Returns false at once, leaving all state untouched, when any pointer id is 2 or more;
     * otherwise updates state, fires callbacks and returns true.
     */
    public boolean updateEvent(MotionEvent event)
    {
        boolean ret = true;

        // Only the first two pointers are handled
        for (int i = 0; i < event.getPointerCount(); i++)
        {
            if (event.getPointerId(i) >= 2)

            {
                ret = false;

                return ret;
            }
        }

        // Cleared on every event so a down or up never reports a pan, pinch or rotate; only a MOVE
        // with an earlier sample sets them again.
        scroll = null;

        scale = 1;
        angle = 0;

        // Masking strips the pointer index bits so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        if ((MotionEvent.ACTION_DOWN == action) || (MotionEvent.ACTION_POINTER_DOWN == action))
        {
            downTime = System.currentTimeMillis();

            // Clearing the samples makes the next MOVE a seed, so a finger joining or leaving does
            // not show up as a jump.
            centerPoint = null;
            touchVector = null;
            touchPoint = null;

            downPoint = new PointF(event.getX(), event.getY());
            maxPointers = event.getPointerCount();
            // Travel counts from the latest finger down, so an up still sees the travel before it.
            totalScrollLength = 0;

            if ((owner instanceof OnLongPressListener))

            {
                // The conditions are checked when the timer fires, not when it is posted, so a
                // second finger or travel past the tolerance in the meantime suppresses the long
                // press.
                longPressTimer.postDelayed(new Runnable() { public void run() { if ((1 == maxPointers) && (totalScrollLength < SCROLL_TOLERANCE_MAX))

                {
                    ((OnLongPressListener)owner).onLongPress(downPoint);
                }
                } }, ViewConfiguration.getLongPressTimeout());
            }
        }

        else
        {
            if (event.getPointerCount() > maxPointers)

                maxPointers = event.getPointerCount();

            if (MotionEvent.ACTION_MOVE == action)
            {
                // In resize mode the second point comes from the owner's getPointerX and
                // getPointerY rather than from the event.
                if ((owner instanceof EditorFragment) && ((EditorFragment)owner).isResizeMode())
                {
                    touchPoint = null;

                    int primaryIndex = 0;
                    PointF secondaryPoint = new PointF(((EditorFragment)owner).getPointerX(), ((EditorFragment)owner).getPointerY());
                    PointF primaryPoint = new PointF(event.getX(primaryIndex), event.getY(primaryIndex));

                    // Midpoint of the two points: primary (100,100) and secondary (300,200) give
                    // (200,150).
                    PointF newCenterPoint = new PointF(primaryPoint.x + ((secondaryPoint.x - primaryPoint.x) / 2), primaryPoint.y + ((secondaryPoint.y - primaryPoint.y) / 2));

                    if (null != centerPoint)
                    {
                        scroll = new PointF(newCenterPoint.x - centerPoint.x, newCenterPoint.y - centerPoint.y);
                    }

                    centerPoint = newCenterPoint;

                    PointF newTouchVector = new PointF(secondaryPoint.x - primaryPoint.x, secondaryPoint.y - primaryPoint.y);

                    if (null != touchVector)
                    {
                        // Ratio of vector lengths: 100 to 150 gives 1.5; a previous length of 0
                        // gives 1, avoiding a division by zero.
                        scale = (0 != getLength(touchVector)) ? (getLength(newTouchVector) / getLength(touchVector)) : 1;

                        angle = getSignedAngleBetween(newTouchVector, touchVector);
                    }

                    touchVector = newTouchVector;
                }

                else

                if (2 == event.getPointerCount())
                {
                    touchPoint = null;

                    int primaryIndex = 0;
                    int secondaryIndex = 1;

                    int primaryID = event.getPointerId(primaryIndex);
                    int secondaryID = event.getPointerId(secondaryIndex);

                    // Same midpoint and vector arithmetic as the resize branch, but both points
                    // are read from the event.
                    PointF newCenterPoint = new PointF(event.getX(primaryID) + ((event.getX(secondaryID) - event.getX(primaryID)) / 2), event.getY(primaryID) + ((event.getY(secondaryID) - event.getY(primaryID)) / 2));

                    if (null != centerPoint)
                    {
                        scroll = new PointF(newCenterPoint.x - centerPoint.x, newCenterPoint.y - centerPoint.y);
                    }

                    centerPoint = newCenterPoint;

                    PointF newTouchVector = new PointF(event.getX(secondaryID) - event.getX(primaryID), event.getY(secondaryID) - event.getY(primaryID));

                    if (null != touchVector)
                    {
                        scale = (0 != getLength(touchVector)) ? (getLength(newTouchVector) / getLength(touchVector)) : 1;
                        angle = getSignedAngleBetween(newTouchVector, touchVector);
                    }

                    touchVector = newTouchVector;
                }

                else

                if (1 == event.getPointerCount())
                {
                    // Clearing the two-finger samples makes a later return to two fingers start
                    // with a seed sample.
                    centerPoint = null;

                    PointF primaryPoint = new PointF(event.getX(), event.getY());

                    if (null != touchPoint)
                    {
                        // Move since the last sample: (50,80) then (53,84) gives a scroll of
                        // (3,4), length 5.
                        scroll = new PointF(primaryPoint.x - touchPoint.x, primaryPoint.y - touchPoint.y);
                    }

                    touchPoint = primaryPoint;
                }

                // getLength of null is 0, so seed events add no travel.
                totalScrollLength += getLength(scroll);
            }

            else

            if ((MotionEvent.ACTION_UP == action) || (MotionEvent.ACTION_POINTER_UP == action) || (MotionEvent.ACTION_CANCEL == action))
            {
                // queueFlusher drops pan reports created within GESTURE_REPORT_DELAY after this
                // time.
                upTime = System.currentTimeMillis();
                // Any finger lifting, or a cancel, ends a pending long press.
                longPressTimer.removeCallbacksAndMessages(null);

                centerPoint = null;
                touchVector = null;
                touchPoint = null;
            }
        }

        if (MotionEvent.ACTION_DOWN == action)
        {
            if ((owner instanceof OnDownListener))
            {
                ((OnDownListener)owner).onDown(new PointF(event.getX(), event.getY()));
            }
        }

        else

        if (MotionEvent.ACTION_UP == action)
        {
            // A tap needs travel under the tolerance since the latest down, counting a second
            // finger's down, and a gesture shorter than the platform tap timeout.
            if ((owner instanceof OnTap1Listener) && ((totalScrollLength < SCROLL_TOLERANCE_MAX) && (event.getEventTime() - event.getDownTime() < ViewConfiguration.getTapTimeout())))
            {
                ((OnTap1Listener)owner).onTap1(new PointF(event.getX(), event.getY()));
            }

            if ((owner instanceof OnUpListener))
            {
                ((OnUpListener)owner).onUp(new PointF(event.getX(), event.getY()));
            }

            if ((owner instanceof OnNotDownListener))
            {
                ((OnNotDownListener)owner).onNotDown(new PointF(event.getX(), event.getY()));
            }
        }

        else

        if (MotionEvent.ACTION_POINTER_DOWN == action)
        {
            // The new finger's position, at the event's action index.
            if ((owner instanceof OnPointerDownListener))
            {
                ((OnPointerDownListener)owner).onPointerDown(new PointF(event.getX(event.getActionIndex()), event.getY(event.getActionIndex())));
            }

            if ((owner instanceof OnNotDownListener))
            {
                ((OnNotDownListener)owner).onNotDown(new PointF(event.getX(event.getActionIndex()), event.getY(event.getActionIndex())));
            }
        }

        else

        if (MotionEvent.ACTION_POINTER_UP == action)
        {
            if ((owner instanceof OnPointerUpListener))
            {
                ((OnPointerUpListener)owner).onPointerUp(new PointF(event.getX(), event.getY()));
            }

            if ((owner instanceof OnNotDownListener))
            {
                ((OnNotDownListener)owner).onNotDown(new PointF(event.getX(), event.getY()));
            }
        }

        // Pans are reported only for an event that produced a non-zero scroll.
        if (0 < getLength(scroll))
        {
            if (1 == event.getPointerCount())
            {
                if ((owner instanceof OnPan1Listener))
                {
                    // Queued rather than called directly, so the owner receives it at least one
                    // delay later.
                    addGestureReport(GestureType.Pan1, 0, scroll, new PointF(event.getX(), event.getY()));
                }

                else

                    if ((owner instanceof OnPan1FastListener))
                {
                     ((OnPan1FastListener)owner).onPan1Fast(scroll, new PointF(event.getX(),event.getY()));
                }
            }

            else

            if (2 == event.getPointerCount())
            {
                if ((owner instanceof OnPan2Listener))
                {
                    // Two-finger pans carry no position.
                    addGestureReport(GestureType.Pan2, 0, scroll, null);
                }
            }
        }

        if (totalScrollLength > SCROLL_TOLERANCE_MAX)
        {
            // Travel past the tolerance cancels a pending long press; the timer's own check covers
            // smaller travel that ends later.
            longPressTimer.removeCallbacksAndMessages(null);
        }

        // Expand is used only in resize mode, when the owner implements expand, pinch and rotate
        // and both scale and angle changed in this event; otherwise pinch and rotate are reported
        // separately.
        if ((owner instanceof EditorFragment) && (((EditorFragment)owner).isResizeMode()) && ((owner instanceof OnExpandListener)) && (1 != scale) && ((owner instanceof OnPinchListener)) && (0 != angle) && ((owner instanceof OnRotateListener)))
        {
            ((OnExpandListener)owner).onExpand(scale, angle, centerPoint);
        }

        else
        {
            if ((1 != scale) && ((owner instanceof OnPinchListener)))
            {
                ((OnPinchListener)owner).onPinch(scale, centerPoint);
            }

            if ((0 != angle) && ((owner instanceof OnRotateListener)))
            {
                ((OnRotateListener)owner).onRotate(angle, centerPoint);
            }
        }

        return ret;
    }

    /**
     * Each report schedules a flush after one delay, and that flush schedules one more a delay
     * later if reports remain.
     */
    private void addGestureReport(GestureType type, float param, PointF delta, PointF position)
    {
        reportQueue.add(new GestureReport(type, param, delta, position));

        queuePusher.postDelayed(new Runnable() { public void run() { queueFlusher(); if (reportQueue.size() > 0) { queuePusher.postDelayed(new Runnable() { public void run() { queueFlusher(); } }, GESTURE_REPORT_DELAY); } } }, GESTURE_REPORT_DELAY);
    }

    /**
     * Runs on the Handler's thread and walks the queue in insertion order, removing through the
     * iterator so the walk stays valid; the casts rely on addGestureReport having checked the
     * owner's interfaces.
     */
    private void queueFlusher()
    {
        long currMs = System.currentTimeMillis();
        Iterator<GestureReport> it = reportQueue.iterator();

        while (it.hasNext())
        {
            GestureReport r = it.next();

            // A report is delivered once it is at least the delay old, was created more than the
            // delay after the latest up, and after the latest down. Younger reports stay queued
            // for a later pass.
            if ((currMs - r.timestamp >= GESTURE_REPORT_DELAY) && (r.timestamp - upTime > GESTURE_REPORT_DELAY) && (r.timestamp - downTime > 0))
            {
                try
                {
                    if (GestureType.Pan1 == r.type )
                    {
                        ((OnPan1Listener)owner).onPan1(r.delta, r.position);
                    }

                    else

                    if (GestureType.Pan2 == r.type )
                    {
                        ((OnPan2Listener)owner).onPan2(r.delta);
                    }

                }

                catch(Exception e)

                {
                    L.e("UIInteraction: " + e.getMessage());
                }

                // Removed even when the listener threw, so a failing report is not retried.
                it.remove();
            }

            else

            // Old enough but created too near an up or before a down: as upTime and downTime
            // only grow, it would fail on every later pass too.
            if (currMs - r.timestamp >= GESTURE_REPORT_DELAY)
            {
                // Reports younger than the delay fall through both tests and stay queued.
                it.remove();
            }
        }
    }

    private float getLength(PointF p)
    {
        // Euclidean length; a null vector counts as length 0.
        return ((null != p) ?  ((float)Math.sqrt((p.x * p.x) + (p.y * p.y))) : 0);
    }

    /**
     * Returns the direction of b minus the direction of a, in radians; for a = (1,0) and b = (0,1)
     * that is 0 − π/2 ≈ −1.571. The result is not wrapped, so it lies between −2π and 2π, and
     * either vector of zero length gives 0.
     */
    public float getSignedAngleBetween(PointF a, PointF b)
    {
        float angle = 0;

        float aLength = getLength(a);
        float bLength = getLength(b);

        if ((aLength > 0) && (bLength > 0))
        {
            // Dividing by the length does not change the atan2 direction.
            PointF na = new PointF(a.x / aLength, a.y / aLength);
            PointF nb = new PointF(b.x / bLength, b.y / bLength);

            angle = (float)(Math.atan2(nb.y, nb.x) - Math.atan2(na.y, na.x));
        }

        return angle;
    }
}
