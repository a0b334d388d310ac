/*
 * Tests the SendToFragment share toolbar on an edited picture. sendTo() opens the editor on a 200
 * by 100 blue picture through StickersTest.editor, adds a red sticker squeezed into the 20 by 20
 * rect around the centre (100, 50), then taps next. share taps a toolbar position through
 * StickersTest.tap. As the tests use them, position 0 sends to an installed app, 2 names an app
 * that is missing, 3 saves to the gallery and 4 opens other apps.
 */
package io.selrinia.selrinia.Fragments;

import static io.selrinia.selrinia.Run.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.ForegroundLayer;
import io.selrinia.selrinia.Dialogs.EnjoyingDialog;
import io.selrinia.selrinia.Dialogs.InstallDialog;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Run;
import io.selrinia.selrinia.Utils.ImageFile;
import io.selrinia.selrinia.Utils.P;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SendToTest {

    static Activity sendTo() throws Exception {
        Activity main = StickersTest.editor();
        Canvas canvas = BabyApplication.get().getCanvas();
        int sticker = canvas.addLayer(new ForegroundLayer());
        // The limit 100 is above the sticker's 10 by 10 size, so readImage keeps that size before
        // transformToRect stretches it.
        canvas.setLayerImage(sticker, ImageFile.readImage(photo("sticker.png", 10, 10, 0xFFFF0000).getPath(), 100, 0));
        canvas.transformToRect(sticker, new RectF(90, 40, 110, 60), true);
        Run.click(main, R.id.basic_action_bar_next);
        assertTrue(Run.top(main) instanceof SendToFragment);
        return main;
    }

    static void share(Activity main, int item) throws Exception {
        StickersTest.tap((RecyclerView) main.findViewById(R.id.toolbar_send), item);
    }

    static String title(Dialog dialog, int id) {
        // Reads the text of a TextView inside the dialog. The id must name a TextView or the cast
        // fails.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void saveToGalleryWritesTheFullPictureWithItsStickers() throws Exception {
        Activity main = sendTo();
        ImageView preview = (ImageView) main.findViewById(R.id.canvas_image_view);
        assertTrue(preview.getDrawable() instanceof BitmapDrawable);

        share(main, 3);
        // The save makes exactly one PNG in the Selrinia folder of external storage. It has the
        // background's full 200 width, red where the sticker covers (100, 50) and blue at (10,
        // 10). The file is handed to the media scanner, and the protection view is hidden again.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Selrinia").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(200, picture.getWidth());
        assertEquals(0xFFFF0000, picture.getPixel(100, 50));
        assertEquals(0xFF0000FF, picture.getPixel(10, 10));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.super_protection_view).getVisibility());
    }

    @Test
    public void anInstalledAppReceivesTheImageAndAMissingOneIsNamed() throws Exception {
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Installing a package under that name lets position 0 send ACTION_SEND straight to it,
        // with the image as a file-provider URI. Position 2's app is not installed, so an
        // InstallDialog names it.
        shadowOf(BabyApplication.get().getPackageManager()).installPackage(instagram);
        Activity main = sendTo();

        share(main, 0);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(BabyApplication.get().getFileProviderAuthority(), image.getAuthority());

        share(main, 2);
        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(install instanceof InstallDialog);
        assertEquals("Please install Twitter", title(install, R.id.dialog_title));
    }

    @Test
    public void aShareThatNoAppTakesUnblocksTheScreen() throws Exception {
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(BabyApplication.get().getPackageManager()).installPackage(instagram);
        // checkActivities(true) makes startActivity throw when no activity resolves, so both
        // shares fail. The protection view must still end invisible.
        shadowOf(BabyApplication.get()).checkActivities(true);
        Activity main = sendTo();
        View protection = main.findViewById(R.id.super_protection_view);

        share(main, 0);
        assertEquals(View.INVISIBLE, protection.getVisibility());
        share(main, 4);
        assertEquals(View.INVISIBLE, protection.getVisibility());
    }

    @Test
    public void otherAppsOpensAChooserOfTheAppsThatTakeImages() throws Exception {
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new android.content.pm.ActivityInfo();
        viewer.activityInfo.packageName = "org.example.viewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(BabyApplication.get().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), viewer);
        Activity main = sendTo();

        share(main, 4);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.viewer", target.getPackage());
    }

    @Test
    public void theFourthShareAsksForARating() throws Exception {
        // A stored count of 3 makes this share the fourth, which shows the EnjoyingDialog. The
        // first yes swaps the message to the review request, and the second starts the store page
        // of the app's own package from the application.
        P.s("rate_count", 3);
        Activity main = sendTo();
        share(main, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EnjoyingDialog);
        assertEquals(main.getString(R.string.are_you_enjoying), title(dialog, R.id.dialog_message));

        dialog.findViewById(R.id.dialog_btn_yes).performClick();
        assertEquals(main.getString(R.string.please_write_review), title(dialog, R.id.dialog_message));
        dialog.findViewById(R.id.dialog_btn_yes).performClick();
        Intent market = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=io.selrinia.selrinia", market.getDataString());
        assertNotNull(market);
    }
}
