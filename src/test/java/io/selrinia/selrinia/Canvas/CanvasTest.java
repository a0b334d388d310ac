/*
 * Drives the Canvas model from loaded pixels to exported bitmaps. canvasWithPhoto writes a solid
 * blue image, reads it with ImageFile.readImage and sets it as the background at index -1. Tests
 * add ForegroundLayer objects, place, move and flip them, and read pixels back from
 * Renderer.exportBitmap. Others cover readImage fitting and rotation, resize scales, filters,
 * History over a CombinedState and a Serializer round trip.
 */
package io.selrinia.selrinia.Canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.selrinia.selrinia.Filters.AdjustFilter;
import io.selrinia.selrinia.Filters.EffectFilter;
import io.selrinia.selrinia.Filters.Values.AdjustValues;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.General.Validator;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Utils.ImageFile;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static io.selrinia.selrinia.Run.photo;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CanvasTest {

    static final int BLUE = 0xFF0000FF, RED = 0xFFFF0000;

    static Canvas canvasWithPhoto(int w, int h) throws Exception {
        Canvas canvas = new Canvas();
        // The 4000 limit is above every size used here, so the image keeps its size, such as the
        // 3000 width in the resize test.
        canvas.setLayerImage(-1, ImageFile.readImage(photo("bg.png", w, h, BLUE).getPath(), 4000, 0));
        return canvas;
    }

    @Test
    public void aStickerOnAPhotoIsPlacedMovedFlippedAndExported() throws Exception {
        Canvas canvas = canvasWithPhoto(200, 100);
        assertTrue(canvas.isValid());
        ForegroundLayer sticker = new ForegroundLayer();
        int index = canvas.addLayer(sticker);
        canvas.setLayerImage(index, ImageFile.readImage(photo("s.png", 10, 10, RED).getPath(), 4000, 0));
        // The 10 by 10 sticker is stretched into a 20 by 20 rect at the origin, then shifted by
        // (100, 40) to (100, 40, 120, 60). The flip leaves that box unchanged.
        canvas.transformToRect(index, new RectF(0, 0, 20, 20), true);
        canvas.move(index, new PointF(100, 40));
        canvas.flip(index, true);

        assertEquals(new RectF(100, 40, 120, 60), canvas.layerAtIndex(index).boundingRect());
        Bitmap picture = Renderer.exportBitmap(canvas);
        // Export is at the background's size. (110, 50) lies inside the sticker and (90, 50) left
        // of it, and layerAtPoint gives -1 where only the background is hit.
        assertEquals(200, picture.getWidth());
        assertEquals(RED, picture.getPixel(110, 50));
        assertEquals(BLUE, picture.getPixel(90, 50));
        assertEquals(index, Renderer.layerAtPoint(canvas, new PointF(110, 50)));
        assertEquals(-1, Renderer.layerAtPoint(canvas, new PointF(10, 10)));
    }

    @Test
    public void readImageFitsTheLongerSideAndTurnsClockwise() throws Exception {
        // 400 by 100 fitted to 200 on the longer side is 200 by 50. Turning by 90 swaps it to 50
        // wide and 200 high. A missing file gives null.
        Image image = ImageFile.readImage(photo("p.png", 400, 100, BLUE).getPath(), 200, 90);
        assertEquals(50, image.width(), 0);
        assertEquals(200, image.height(), 0);
        assertNull(ImageFile.readImage(new File(BabyApplication.get().getCacheDir(), "none.png").getPath(), 200, 0));
    }

    @Test
    public void resizeFollowsItsThreeScales() throws Exception {
        Canvas canvas = canvasWithPhoto(3000, 1000);
        // screen is the larger display side. A 3000-wide image resized to SCREEN or MINI takes
        // that width, NONE keeps 3000, and the layer's bounding rect is the same at every scale.
        int screen = Math.max(BabyApplication.get().getResources().getDisplayMetrics().widthPixels,
                BabyApplication.get().getResources().getDisplayMetrics().heightPixels);
        int mini = BabyApplication.get().getResources().getDimensionPixelSize(R.dimen.width_filters_toolbar);
        assertEquals(screen, canvas.resize(Validator.CanvasScale.CANVAS_SCALE_SCREEN).layer().image().width(), 0);
        assertEquals(mini, canvas.resize(Validator.CanvasScale.CANVAS_SCALE_MINI).layer().image().width(), 0);
        assertEquals(3000, canvas.resize(Validator.CanvasScale.CANVAS_SCALE_NONE).layer().image().width(), 0);
        // nothing moves on the canvas
        assertEquals(canvas.layer().boundingRect(),
                canvas.resize(Validator.CanvasScale.CANVAS_SCALE_MINI).layer().boundingRect());
    }

    @Test
    public void filtersChangeThePixelsAndNeutralAdjustKeepsThem() throws Exception {
        Image image = canvasWithPhoto(20, 20).layer().image();
        EffectFilter effect = new EffectFilter(image, null);
        // Without a type the effect filter produces nothing. Type 2 must change the pixel at (5,
        // 5), whatever colour results.
        assertNull(effect.process());
        effect.setType(2);
        Canvas out = new Canvas();
        out.setLayerImage(-1, effect.process());
        assertNotEquals(BLUE, Renderer.exportBitmap(out).getPixel(5, 5));

        // An empty Bundle gives neutral settings that keep blue exactly. Raising brightness
        // through the getParams/setParams round trip changes it.
        AdjustFilter adjust = new AdjustFilter(image, new Bundle());
        out.setLayerImage(-1, adjust.process());
        assertEquals(BLUE, Renderer.exportBitmap(out).getPixel(5, 5));
        AdjustValues values = adjust.getParams();
        values.set_brightness(0.5f);
        adjust.setParams(values);
        out.setLayerImage(-1, adjust.process());
        assertNotEquals(BLUE, Renderer.exportBitmap(out).getPixel(5, 5));
    }

    @Test
    public void historyUndoesAndRedoesACombinedState() throws Exception {
        Canvas canvas = canvasWithPhoto(20, 20);
        History history = new History();
        // A null state is refused. The committed state records the canvas with its newly added
        // layer, so undo removes that layer. layersCount leaves out the background, hence 0, and
        // redo restores the layer and reaches the top.
        assertFalse(history.commit(null));
        ForegroundLayer layer = new ForegroundLayer();
        canvas.addLayer(layer);
        CombinedState state = new CombinedState();
        state.append(new CanvasState(canvas, layer));
        assertTrue(history.commit(state));
        assertFalse(history.isEmpty());

        history.undo();
        assertEquals(0, canvas.layersCount());
        assertTrue(history.isEmpty());
        assertFalse(history.isTop());
        history.redo();
        assertEquals(1, canvas.layersCount());
        assertTrue(history.isTop());
    }

    @Test
    public void textIsKeptAsUtf8() {
        ForegroundLayer layer = new ForegroundLayer();
        layer.setText("Bébé \uD83D\uDC76");
        assertEquals("Bébé \uD83D\uDC76", layer.getText());
    }

    @Test
    public void aSerializedCanvasComesBackWithItsLayers() throws Exception {
        Canvas canvas = canvasWithPhoto(30, 20);
        ForegroundLayer text = new ForegroundLayer();
        text.setIsText(true);
        text.setText("hello");
        canvas.setLayerImage(canvas.addLayer(text), canvas.layer().image());
        canvas.setFrameColor(new Color(1f, 0f, 0f, 1f));

        Serializer serializer = BabyApplication.get().getSerializer();
        final Canvas[] back = new Canvas[1];
        // Serialization and deserialization finish asynchronously. The loop therefore sleeps and
        // advances the main looper in 20 ms steps, up to 50 times, until the callback stores a
        // canvas. If none comes, back[0] stays null and the asserts below fail.
        serializer.serialize(canvas, c -> serializer.deserialize(d -> back[0] = d));
        for (int i = 0; i < 50 && back[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(1, back[0].layersCount());
        assertEquals("hello", back[0].layerAtIndex(0).getText());
        assertEquals(1f, back[0].frameColor().r, 0);
        assertEquals(BLUE, Renderer.exportBitmap(back[0]).getPixel(3, 3));
    }
}
