/*
 * Robolectric tests of how the app starts. Each test launches through Run.start, which builds
 * LauncherActivity, follows the activity it starts and settles the loopers, then reads the
 * fragment in the fragment container. The third test first seeds the canvas and history held by
 * the BabyApplication singleton, so the launch finds a saved session instead of a fresh install.
 */
package io.selrinia.selrinia.General;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Fragments.SplashFragment;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Run;
import io.selrinia.selrinia.Tools.ToolFragments.HomeFragment;
import io.selrinia.selrinia.Utils.ImageFile;

import static io.selrinia.selrinia.Run.photo;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Sent the way the home screen would send it: action MAIN with category LAUNCHER. It is shared
     * by all three tests.
     */
    static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Test
    public void aFreshInstallShowsTheSplashScreen() throws Exception {
        Activity main = Run.start(LAUNCHER);
        // With the default phone-sized configuration, the launcher is expected to forward to the
        // portrait-locked activity.
        assertTrue(main instanceof MainActivityPortrait);
        assertTrue(Run.top(main) instanceof SplashFragment);
        assertTrue(main.findViewById(R.id.splash_fragment_open_camera_view).isShown());
        assertTrue(main.findViewById(R.id.splash_fragment_open_library_view).isShown());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletOpensTheActivityOfFreeOrientation() throws Exception {
        Activity main = Run.start(LAUNCHER);
        assertTrue(main instanceof MainActivityUnspecified);
        assertTrue(Run.top(main) instanceof SplashFragment);
    }

    @Test
    public void aSavedSessionOpensTheHomeEditor() throws Exception {
        Canvas canvas = new Canvas();
        // Run.photo writes a 40 by 30 green PNG into the cache folder, and the decoded image
        // becomes the canvas layer.
        canvas.setLayerImage(-1, ImageFile.readImage(photo("p.png", 40, 30, 0xFF00FF00).getPath(), 100, 0));
        BabyApplication.get().setCanvas(canvas);
        BabyApplication.get().commitToHistory(null);
        // Settling lets the commit's queued work finish before the launch, so the launch sees the
        // saved session.
        Run.settle();

        Activity main = Run.start(LAUNCHER);
        assertTrue(Run.top(main) instanceof HomeFragment);
        assertEquals(6, ((TabLayout) main.findViewById(R.id.home_tabs)).getTabCount());
        // A width of 40 shows that the restored canvas holds the seeded photo and not some other
        // image.
        assertEquals(40, BabyApplication.get().getCanvas().layer().image().width(), 0);
    }
}
