/*
 * Robolectric tests of the sticker tool on the canvas overlay. editorWithSticker commits a sticker
 * layer to history; touch, fingers and hold then drive it with real MotionEvents. After each save
 * or cancel the tests check the layer's bounding rect, its quad points or the undo state.
 * EditorTest also reuses these setup and touch helpers.
 */
package io.selrinia.selrinia.Tools;

import static io.selrinia.selrinia.Fragments.StickersTest.tap;
import static io.selrinia.selrinia.Run.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.CanvasState;
import io.selrinia.selrinia.Canvas.CombinedState;
import io.selrinia.selrinia.Canvas.ForegroundLayer;
import io.selrinia.selrinia.Fragments.StickersTest;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Run;
import io.selrinia.selrinia.Tools.ToolFragments.HomeFragment;
import io.selrinia.selrinia.Tools.ToolFragments.StickersProfFragment;
import io.selrinia.selrinia.Utils.ImageFile;

@RunWith(RobolectricTestRunner.class)
public class StickerEditTest {

    static Canvas canvas() {
        // Read through BabyApplication on every call, so it always returns the current canvas.
        return BabyApplication.get().getCanvas();
    }

    /** The home editor with a 40 by 40 sticker in the middle of a 200 by 100 picture. */
    public static Activity editorWithSticker(boolean white) throws Exception {
        Activity main = StickersTest.editor();
        ForegroundLayer sticker = new ForegroundLayer();
        sticker.setIsWhite(white);
        // The CanvasState is appended right after addLayer and before the image and placement are
        // set, and this CombinedState is what commitToHistory records.
        int index = canvas().addLayer(sticker);
        CombinedState added = new CombinedState();
        added.append(new CanvasState(canvas(), sticker));
        canvas().setLayerImage(index, ImageFile.readImage(photo("s.png", 10, 10, 0xFFFFFFFF).getPath(), 100, 0));
        // The 10 by 10 image is placed into (80,30)-(120,70), a 40 by 40 square centred at
        // (100,50). The later geometry checks start from these numbers.
        canvas().transformToRect(index, new RectF(80, 30, 120, 70), true);
        BabyApplication.get().commitToHistory(added);
        Run.settle();
        return main;
    }

    /** The finger rests a moment: UIInteraction delivers pans after a delay of the wall clock. */
    static void hold() throws Exception {
        // Real sleep lets wall-clock time pass; idleFor then advances the main looper's own clock
        // by the same 50 ms so that posted work runs.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A finger on the canvas: down at the first point, moving through the others, then up. */
    public static void touch(Activity main, float[]... points) throws Exception {
        View overlay = Run.view(main, R.id.canvas_overlay);
        // Every event shares one down time, and each later event is 1 ms later than the one
        // before.
        long down = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (int i = 1; i < points.length; i++) {
            // A pause before each move and before the up lets the delayed pans arrive in order.
            hold();
            overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + i, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
        }
        hold();
        float[] last = points[points.length - 1];
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + points.length, MotionEvent.ACTION_UP, last[0], last[1], 0));
        Run.settle();
    }

    /** Fingers ids[i] at at[i], long after they first touched. */
    static MotionEvent fingers(int action, int[] ids, float[]... at) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[i][0];
            coords[i].y = at[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // The down time sits 1000 ms before now. The trailing arguments are meta state 0, button
        // state 0, precision 1 on both axes, then device, edge flags, source and flags all 0.
        return MotionEvent.obtain(now - 1000, now, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static Activity stickerTool(boolean white) throws Exception {
        Activity main = editorWithSticker(white);
        // A tap on the sticker's centre is expected to open StickersProfFragment.
        touch(main, new float[]{100, 50});
        assertTrue(Run.top(main) instanceof StickersProfFragment);
        return main;
    }

    static RecyclerView toolbar(Activity main) {
        return (RecyclerView) Run.view(main, R.id.baby_toolbar);
    }

    @Test
    public void aDraggedStickerIsSavedAsOneUndoStep() throws Exception {
        Activity main = stickerTool(false);
        // Dragging by (20,10) is expected to move (80,30,120,70) to (100,40,140,80). One undo
        // moves it back.
        touch(main, new float[]{100, 50}, new float[]{100, 50}, new float[]{120, 60});
        Run.click(main, R.id.save_bar_save_button);
        assertTrue(Run.top(main) instanceof HomeFragment);
        assertEquals(new RectF(100, 40, 140, 80), canvas().layerAtIndex(0).boundingRect());
        BabyApplication.get().getHistory().undo();
        assertEquals(new RectF(80, 30, 120, 70), canvas().layerAtIndex(0).boundingRect());
    }

    @Test
    public void aCornerDragScalesAndTurnsAboutTheCentreAndCancelDropsAnEdit() throws Exception {
        Activity main = stickerTool(false);
        // Measured from the centre (100,50), the corner moves from (-20,-20) to (-30,-30), a scale
        // of 1.5. The square grows to (70,20,130,80).
        touch(main, new float[]{80, 30}, new float[]{80, 30}, new float[]{70, 20});
        Run.click(main, R.id.save_bar_save_button);
        assertEquals(new RectF(70, 20, 130, 80), canvas().layerAtIndex(0).boundingRect());

        // Saving returned to the home screen, so a tap on the centre opens the tool again.
        touch(main, new float[]{100, 50});
        // The corner vector from the centre turns from (-30,-30) to (30,-30), a quarter turn at
        // the same length, which should leave the quad's ll point at (130,20).
        touch(main, new float[]{70, 20}, new float[]{70, 20}, new float[]{130, 20});
        Run.click(main, R.id.save_bar_save_button);
        PointF turned = canvas().layerAtIndex(0).quad().ll();
        assertEquals(130, turned.x, 0.01);
        assertEquals(20, turned.y, 0.01);

        touch(main, new float[]{100, 50});
        touch(main, new float[]{100, 50}, new float[]{100, 50}, new float[]{120, 60});
        Run.click(main, R.id.save_bar_cancel_button);
        assertTrue(Run.top(main) instanceof HomeFragment);
        // Cancel drops the drag, and ll is still at x 130.
        assertEquals(130, canvas().layerAtIndex(0).quad().ll().x, 0.01);
    }

    @Test
    public void theSecondFingerGoesOnScalingWhenTheCornerFingerLifts() throws Exception {
        Activity main = stickerTool(false);
        View overlay = Run.view(main, R.id.canvas_overlay);
        float[] corner = {80, 30}, other = {150, 90};
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, new int[]{0}, corner));
        // The pointer index in the action bits marks finger 1 as the one that went down.
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new int[]{0, 1}, corner, other));
        // With no index bits, the POINTER_UP lifts pointer index 0, the corner finger, and finger
        // 1 keeps the gesture going.
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP, new int[]{0, 1}, corner, other));
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, new int[]{1}, new float[]{70, 20}));
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, new int[]{1}, new float[]{60, 10}));
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, new int[]{1}, new float[]{60, 10}));
        Run.settle();
        Run.click(main, R.id.save_bar_save_button);
        // from the centre the finger went from 30 to 40 along the diagonal: a third larger
        assertEquals(40 * 4 / 3f, canvas().layerAtIndex(0).boundingRect().width(), 0.01);
    }

    @Test
    public void flipDuplicateResetAndDeleteActOnTheActiveSticker() throws Exception {
        Activity main = stickerTool(false);
        // A non-white sticker shows five actions; a white one shows six.
        assertEquals(5, toolbar(main).getAdapter().getItemCount());
        tap(toolbar(main), 0);
        tap(toolbar(main), 1);
        tap(toolbar(main), 2);
        Run.click(main, R.id.save_bar_save_button);
        // After items 0, 1 and 2 and a save, two layers exist. The second sits 20 to the right of
        // the original box, at (100,30,140,70), and layer 0's ll point is at (120,70).
        assertEquals(2, canvas().layersCount());
        assertEquals(new PointF(120, 70), canvas().layerAtIndex(0).quad().ll());
        assertEquals(new RectF(100, 30, 140, 70), canvas().layerAtIndex(1).boundingRect());

        // The point (130,50) lies only inside the second layer's box, so this tap opens the tool
        // on that layer.
        touch(main, new float[]{130, 50});
        tap(toolbar(main), 3);
        tap(toolbar(main), 4);
        Run.click(main, R.id.save_bar_save_button);
        assertEquals(1, canvas().layersCount());
        // Items 3 and 4 leave one layer, whose ll point is still (120,70), the first layer's.
        assertEquals(new PointF(120, 70), canvas().layerAtIndex(0).quad().ll());
    }

    @Test
    public void aWhiteStickerTakesAColour() throws Exception {
        Activity main = stickerTool(true);
        assertEquals(6, toolbar(main).getAdapter().getItemCount());
        tap(toolbar(main), 0);
        ((ViewGroup) Run.view(main, R.id.bottom_colored_squares)).getChildAt(0).performClick();
        Run.click(main, R.id.save_bar_save_button);
        Run.click(main, R.id.save_bar_save_button);
        assertNotNull(canvas().layerAtIndex(0).overlayColor());
        // After both saves the sticker has an overlay colour, and its centre pixel is expected to
        // be pure red.
        assertEquals(0xFFFF0000, EditorTest.pixel(100, 50));
    }
}
