/*
 * Robolectric tests that drive the editor through adding and changing a text layer. textTool opens
 * the editor, taps the font tab, types into the edit screen and saves, which leaves the text
 * profile screen on top. Each test starts from there, taps numbered positions of that screen's
 * toolbar and presses save buttons. It then checks, through text(), the layer at index 0 of the
 * application's canvas: its text, alignment, colour, font, shadow and bounds, or the canvas layer
 * count.
 */
package io.selrinia.selrinia.Tools;

import static io.selrinia.selrinia.Fragments.StickersTest.tap;
import static io.selrinia.selrinia.Tools.StickerEditTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.ForegroundLayer;
import io.selrinia.selrinia.Fragments.StickersTest;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Run;
import io.selrinia.selrinia.Tools.ToolFragments.EditTextFragment;
import io.selrinia.selrinia.Tools.ToolFragments.HomeFragment;
import io.selrinia.selrinia.Tools.ToolFragments.TextProfFragment;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

    /**
     * Index 0 is the typed text because the tests start with an empty canvas; the first test
     * asserts exactly one layer after saving.
     */
    static ForegroundLayer text() {
        return BabyApplication.get().getCanvas().layerAtIndex(0);
    }

    /** Types text with a free font; the text tool opens on it. */
    static Activity textTool(String typed) throws Exception {
        Activity main = StickersTest.editor();
        tap(EditorTest.tab(main, 1, R.id.baby_toolbar_font), 0);
        assertTrue(Run.top(main) instanceof EditTextFragment);
        ((EditText) Run.view(main, R.id.edit_text_view)).setText(typed);
        // Saving the edit screen is the step that carries the typed string to the text profile
        // screen, so setText must come before this click.
        Run.click(main, R.id.edit_txt_action_bar_save);
        assertTrue(Run.top(main) instanceof TextProfFragment);
        return main;
    }

    static RecyclerView toolbar(Activity main) {
        return (RecyclerView) Run.view(main, R.id.baby_toolbar);
    }

    @Test
    public void typedTextBecomesATextLayerThatATapOpensAgain() throws Exception {
        Activity main = textTool("Hello");
        Run.click(main, R.id.save_bar_save_button);
        assertTrue(Run.top(main) instanceof HomeFragment);
        assertEquals(1, BabyApplication.get().getCanvas().layersCount());
        assertTrue(text().isText());
        assertEquals("Hello", text().getText());

        // Touching the centre of the saved layer's bounding rectangle must reopen the text profile
        // screen. Toolbar position 0 there then leads back to an edit field already holding
        // "Hello".
        RectF placed = text().boundingRect();
        touch(main, new float[]{placed.centerX(), placed.centerY()});
        assertTrue(Run.top(main) instanceof TextProfFragment);
        tap(toolbar(main), 0);
        assertEquals("Hello", ((EditText) Run.view(main, R.id.edit_text_view)).getText().toString());
    }

    @Test
    public void theTextToolChangesAlignmentColourFontShadowAndPlace() throws Exception {
        Activity main = textTool("Hi");
        // Alignment and bounds are captured before any change so that the final assertions can
        // compare against them.
        int align = text().getAlign();
        RectF placed = text().boundingRect();
        // Position 1 is expected to change alignment. Position 2 opens the colour squares, and
        // clicking the first square is expected to give the colour 0xFFFF0000 checked below.
        tap(toolbar(main), 1);
        tap(toolbar(main), 2);
        ((ViewGroup) Run.view(main, R.id.bottom_colored_squares)).getChildAt(0).performClick();
        Run.click(main, R.id.save_bar_save_button);
        // Position 3 opens the font toolbar, and its item 2 is expected to make getFont return 2.
        tap(toolbar(main), 3);
        tap((RecyclerView) Run.view(main, R.id.font_toolbar), 2);
        Run.click(main, R.id.save_bar_save_button);
        tap(toolbar(main), 4);
        // The points run from (100,50) to (110,60), a shift of 10 on each axis. The final
        // assertions expect that shift on the bounding rectangle's left and top, within 1.
        touch(main, new float[]{100, 50}, new float[]{100, 50}, new float[]{110, 60});
        Run.click(main, R.id.save_bar_save_button);

        assertTrue(Run.top(main) instanceof HomeFragment);
        assertNotEquals(align, text().getAlign());
        assertEquals(0xFFFF0000, text().getTextColor());
        assertEquals(2, text().getFont());
        assertTrue(text().isShadow());
        assertEquals(placed.left + 10, text().boundingRect().left, 1);
        assertEquals(placed.top + 10, text().boundingRect().top, 1);
    }

    @Test
    public void deleteRemovesTheText() throws Exception {
        Activity main = textTool("Bye");
        // Toolbar position 6 is expected to delete the layer, so after saving, the canvas has 0
        // layers.
        tap(toolbar(main), 6);
        Run.click(main, R.id.save_bar_save_button);
        assertEquals(0, BabyApplication.get().getCanvas().layersCount());
    }
}
