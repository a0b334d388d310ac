/*
 * Runs the app once from the launcher intent, as the start command. It prints the simple name of
 * the top fragment, the visible texts found by Run.texts, and the path of a PNG snapshot of the
 * decor view.
 */
package io.selrinia.selrinia;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: runs the program from the launcher intent, prints the screen that shows and
 * writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Activity main = Run.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Fragment top = Run.top(main);
        // Prints "none" when no fragment sits in the container, so the output still names the
        // screen that is showing.
        System.out.println("Screen: " + (top == null ? "none" : top.getClass().getSimpleName()));
        System.out.println("Texts: " + Run.texts(main));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target folder does not exist.
        File out = new File("target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Run.screenshot draws the decor view at its laid-out size. PNG is lossless, so the
            // quality value 100 has no effect.
            Run.screenshot(main).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
