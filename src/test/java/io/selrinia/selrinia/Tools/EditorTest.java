/*
 * Robolectric tests of the home editor's tools. Each test starts from StickersTest.editor(),
 * selects a tab, taps a toolbar entry, saves or cancels, and then checks pixels of a fresh export
 * of the application canvas. The editor's picture is expected to be blue at the points read. Undo
 * and redo go through the shared history, so each test also checks how many history steps one edit
 * made.
 */
package io.selrinia.selrinia.Tools;

import static io.selrinia.selrinia.Fragments.StickersTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import io.selrinia.selrinia.Canvas.Renderer;
import io.selrinia.selrinia.Dialogs.ResetDialog;
import io.selrinia.selrinia.Fragments.LibraryFragment;
import io.selrinia.selrinia.Fragments.StickersTest;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Run;
import io.selrinia.selrinia.Tools.ToolFragments.AdjustFragment;
import io.selrinia.selrinia.Tools.ToolFragments.FiltersFragment;
import io.selrinia.selrinia.Tools.ToolFragments.FramesFragment;
import io.selrinia.selrinia.Tools.ToolFragments.GradientsFragment;
import io.selrinia.selrinia.Tools.ToolFragments.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Opaque blue in ARGB: the colour expected at every sampled point before an edit and after it
     * is undone.
     */
    static final int BLUE = 0xFF0000FF;

    static int pixel(int x, int y) {
        // Exports the whole canvas again on every call, so a read after an undo or a tap shows the
        // current state rather than a cached bitmap.
        return Renderer.exportBitmap(BabyApplication.get().getCanvas()).getPixel(x, y);
    }

    static RecyclerView tab(Activity main, int tab, int toolbar) throws Exception {
        ((TabLayout) main.findViewById(R.id.home_tabs)).getTabAt(tab).select();
        // Settle before the lookup so that the tab's toolbar is attached. The RecyclerView is then
        // searched in the whole activity, not only in the top fragment.
        Run.settle();
        return (RecyclerView) main.findViewById(toolbar);
    }

    @Test
    public void anEffectFilterIsPreviewedAndSavedAsOneUndoStep() throws Exception {
        Activity main = StickersTest.editor();
        RecyclerView effects = tab(main, 2, R.id.baby_toolbar_filter);
        // The effects tab holds a single entry, which opens FiltersFragment with its own 16-item
        // toolbar.
        assertEquals(1, effects.getAdapter().getItemCount());
        tap(effects, 0);
        assertTrue(Run.top(main) instanceof FiltersFragment);
        RecyclerView filters = (RecyclerView) Run.view(main, R.id.baby_toolbar);
        assertEquals(16, filters.getAdapter().getItemCount());
        tap(filters, 2);
        Run.click(main, R.id.save_bar_save_button);
        assertTrue(Run.top(main) instanceof HomeFragment);
        assertNotEquals(BLUE, pixel(5, 5));
        // A single undo brings back blue, so previewing and saving the filter added exactly one
        // history step.
        BabyApplication.get().getHistory().undo();
        assertEquals(BLUE, pixel(5, 5));
    }

    @Test
    public void eachAdjustmentOpensItsSliderAndHighlightsAreAdjusted() throws Exception {
        Activity main = StickersTest.editor();
        RecyclerView adjust = tab(main, 3, R.id.baby_toolbar_adjust);
        // The expected titles in toolbar order; index 5 is "Highlights", which the second half of
        // the test adjusts.
        String[] names = {"Brightness", "Warmth", "Contrast", "Saturation", "Exposure", "Highlights", "Shadow", "Sharpen"};
        assertEquals(names.length, adjust.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            tap(adjust, i);
            assertTrue(Run.top(main) instanceof AdjustFragment);
            assertEquals(names[i], ((TextView) Run.view(main, R.id.tools_toolbar_title)).getText().toString());
            assertTrue(Run.view(main, R.id.adjust_bar).isShown());
            // Cancel after each entry so that the next tap starts from the home screen. The blue
            // pixel afterwards shows that none of the eight cancels changed the canvas.
            Run.click(main, R.id.save_bar_cancel_button);
        }
        assertEquals(BLUE, pixel(5, 5));

        tap(adjust, 5);
        ((SeekBar) Run.view(main, R.id.adjust_bar)).setProgress(20);
        Run.settle();
        Run.click(main, R.id.save_bar_save_button);
        assertTrue(Run.top(main) instanceof HomeFragment);
        int p = pixel(5, 5);
        // Opaque blue has a blue byte of 0xFF, so any lower value means the Highlights change
        // reached the pixel. The hex string is the failure message.
        assertTrue(Integer.toHexString(p), (p & 0xFF) < 0xFF);
    }

    /** Picks the pure colour of the plate bar (red at its start). */
    static void pickRed(Activity main) throws Exception {
        ((ViewGroup) Run.view(main, R.id.bottom_colored_squares)).getChildAt(0).performClick();
        // Settle so that the colour reaches the open tool before the test saves.
        Run.settle();
    }

    @Test
    public void aFrameIsTintedSavedAndRemovedByNoFrame() throws Exception {
        Activity main = StickersTest.editor();
        RecyclerView frames = tab(main, 4, R.id.baby_toolbar_frames);
        tap(frames, 1);
        assertTrue(Run.top(main) instanceof FramesFragment);
        pickRed(main);
        Run.click(main, R.id.save_bar_save_button);
        assertTrue(Run.top(main) instanceof HomeFragment);
        // Frame item 1 tinted red is expected to cover the corner point (2,2) and leave the centre
        // point (100,50) blue.
        assertEquals(0xFFFF0000, pixel(2, 2));
        assertEquals(BLUE, pixel(100, 50));

        tap(frames, 0);
        // Choosing item 0 removes the frame at once, without a save. Undo then brings the red
        // back, so the removal was a history step of its own.
        assertEquals(BLUE, pixel(2, 2));
        BabyApplication.get().getHistory().undo();
        assertEquals(0xFFFF0000, pixel(2, 2));
    }

    @Test
    public void aGradientIsLaidWhereItsNameSays() throws Exception {
        Activity main = StickersTest.editor();
        RecyclerView gradients = tab(main, 5, R.id.baby_toolbar_gradients);
        tap(gradients, 1);
        assertTrue(Run.top(main) instanceof GradientsFragment);
        pickRed(main);
        Run.click(main, R.id.save_bar_save_button);
        int top = pixel(100, 5);
        // A red byte above 0x80 at the top centre, while the point near the bottom stays blue,
        // places gradient item 1 along the top edge.
        assertTrue(Integer.toHexString(top), ((top >> 16) & 0xFF) > 0x80);
        assertEquals(BLUE, pixel(100, 90));
        tap(gradients, 0);
        // Item 0 takes the gradient off straight away.
        assertEquals(BLUE, pixel(100, 5));
    }

    static boolean enabled(Activity main, int button) {
        View view = Run.view(main, button);
        // A button counts as enabled only when it is clickable and fully opaque, so a dimmed but
        // clickable button counts as disabled.
        return view.isClickable() && view.getAlpha() == 1f;
    }

    @Test
    public void undoAndRedoAreEnabledOnlyWhenThereIsSomethingToUndoOrRedo() throws Exception {
        Activity main = StickersTest.editor();
        // A freshly opened editor has nothing in its history, so both buttons are expected to
        // start disabled.
        assertFalse(enabled(main, R.id.main_action_bar_undo));
        assertFalse(enabled(main, R.id.main_action_bar_redo));
        tap(tab(main, 4, R.id.baby_toolbar_frames), 1);
        Run.click(main, R.id.save_bar_save_button);
        assertTrue(enabled(main, R.id.main_action_bar_undo));
        assertFalse(enabled(main, R.id.main_action_bar_redo));

        Run.click(main, R.id.main_action_bar_undo);
        assertEquals(BLUE, pixel(2, 2));
        // After the one saved frame is undone, only redo remains available.
        assertFalse(enabled(main, R.id.main_action_bar_undo));
        assertTrue(enabled(main, R.id.main_action_bar_redo));
        Run.click(main, R.id.main_action_bar_redo);
        assertNotEquals(BLUE, pixel(2, 2));
    }

    @Test
    public void theSessionComesBackAndTheBackArrowStartsOver() throws Exception {
        // Commits a session with a sticker; the following start then uses a plain MAIN intent
        // without the launcher category.
        StickerEditTest.editorWithSticker(false);
        Activity main = Run.start(new Intent(Intent.ACTION_MAIN));
        assertTrue(Run.top(main) instanceof HomeFragment);
        // A single layer is expected after the reopen.
        assertEquals(1, BabyApplication.get().getCanvas().layersCount());
        assertEquals(BLUE, pixel(5, 5));

        Run.click(main, R.id.basic_action_bar_back);
        Dialog reset = ShadowDialog.getLatestDialog();
        assertTrue(reset instanceof ResetDialog);
        // Confirming the reset dialog is expected to open the library, leave the canvas invalid
        // and delete the canvas_canvas file from the cache folder.
        reset.findViewById(R.id.dialog_button_ok).performClick();
        Run.settle();
        assertTrue(Run.top(main) instanceof LibraryFragment);
        assertFalse(BabyApplication.get().getCanvas().isValid());
        assertFalse(new File(BabyApplication.get().getCacheDir(), "canvas_canvas").exists());
    }
}
