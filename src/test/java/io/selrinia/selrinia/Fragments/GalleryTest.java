/*
 * Tests the routes by which a picture reaches the home editor: the photo library, the camera and
 * intents sent by other apps. The library reads a ContentProvider registered under
 * MediaStore.AUTHORITY that lists the paths in Gallery.paths. The camera route needs installCamera
 * so a capture activity resolves, and its result is a file the test writes through the requested
 * output URI. Each test starts the main activity through Run, answers its permission prompts, and
 * checks the top fragment and the width of the background image in the application's canvas.
 */
package io.selrinia.selrinia.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Run;
import io.selrinia.selrinia.Tools.ToolFragments.HomeFragment;

import java.nio.file.Files;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static io.selrinia.selrinia.Run.photo;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** The gallery's MediaStore: the image files a test puts there, oldest first. */
    public static class Gallery extends ContentProvider {
        /**
         * The list is static, so every test that fills it clears it first.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and order are ignored, and each path becomes a row of the path
            // and "Camera". The requested projection must therefore have exactly two columns,
            // since MatrixCursor.addRow rejects a row of any other length.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths)
                cursor.addRow(new Object[]{path, "Camera"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A camera app that takes the capture intent. */
    static void installCamera() {
        // Registers an activity for ACTION_IMAGE_CAPTURE with the shadow package manager. Without
        // it the camera button starts nothing, as the last camera test shows.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "org.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(BabyApplication.get().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    static Activity splash() throws Exception {
        // ACTION_MAIN opens the app on its splash screen, the state the library and camera buttons
        // are clicked from.
        return Run.start(new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void aPhotoPickedInTheLibraryOpensTheHomeEditor() throws Exception {
        Gallery.paths.clear();
        Gallery.paths.add(photo("old.jpg", 60, 40, 0xFF0000FF).getPath());
        // The text file is not listed: the grid shows 2 of the 3 rows. Position 0 opens an 80-wide
        // image, so the newest entry, added last, comes first.
        Gallery.paths.add(photo("notes.txt", 5, 5, 0xFF000000).getPath());
        Gallery.paths.add(photo("new.png", 80, 50, 0xFFFF0000).getPath());
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Activity main = splash();

        Run.click(main, R.id.splash_fragment_open_library_view);
        // The library click raises a permission prompt that must be granted before the
        // LibraryFragment opens.
        Run.answerPermissions(main, true);
        assertTrue(Run.top(main) instanceof LibraryFragment);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.library_fragment_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Run.settle();

        assertTrue(Run.top(main) instanceof HomeFragment);
        assertEquals(80, BabyApplication.get().getCanvas().layer().image().width(), 0);
    }

    @Test
    public void leavingTheLibraryWhileThePhotoLoadsEndsTheProgress() throws Exception {
        Gallery.paths.clear();
        Gallery.paths.add(photo("slow.png", 80, 50, 0xFFFF0000).getPath());
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Activity main = splash();
        Run.click(main, R.id.splash_fragment_open_library_view);
        Run.answerPermissions(main, true);
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is queued in loads instead of being run, so the photo is still loading
        // when the back stack is popped. Running it afterwards checks that a load finishing
        // off-screen still hides the progress overlay.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.library_fragment_recycler_view);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // the back key leaves the library while the photo still loads
        main.getFragmentManager().popBackStackImmediate();
        Run.settle();
        loads.forEach(Runnable::run);
        Run.settle();

        assertTrue(Run.top(main) instanceof SplashFragment);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_activity_progress_container).getVisibility());
    }

    @Test
    public void theCameraPhotoBecomesThePicture() throws Exception {
        installCamera();
        Activity main = splash();

        Run.click(main, R.id.splash_fragment_open_camera_view);
        // The camera click raises two permission prompts in a row, and both are granted before the
        // capture intent starts.
        Run.answerPermissions(main, true);
        Run.answerPermissions(main, true);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The output URI belongs to the app's file provider. Writing the photo through it and
        // returning RESULT_OK is what a camera app does, and the 70-wide background shows that
        // file became the picture.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(BabyApplication.get().getFileProviderAuthority(), output.getAuthority());
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            Files.copy(photo("shot.png", 70, 30, 0xFF00FF00).toPath(), out);
        }
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        Run.settle();

        assertTrue(Run.top(main) instanceof HomeFragment);
        assertEquals(70, BabyApplication.get().getCanvas().layer().image().width(), 0);
    }

    @Test
    public void withoutACameraAppOrAPictureTheSplashStays() throws Exception {
        // Permissions are granted up front so no prompt appears. With no capture activity, the
        // click leaves the protection view invisible and nothing else happens.
        shadowOf(BabyApplication.get()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity main = splash();
        Run.click(main, R.id.splash_fragment_open_camera_view);
        assertEquals(View.INVISIBLE, Run.view(main, R.id.protection_view).getVisibility());

        installCamera();
        Run.click(main, R.id.splash_fragment_open_camera_view);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        try (OutputStream out = main.getContentResolver().openOutputStream(request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(photo("unwanted.png", 70, 30, 0xFF00FF00).toPath(), out);
        }
        // A file is written, yet RESULT_CANCELED means it is ignored and the splash stays on top.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        Run.settle();
        assertTrue(Run.top(main) instanceof SplashFragment);
    }

    @Test
    public void anImageSentByAnotherAppReplacesTheSession() throws Exception {
        Uri first = Uri.fromFile(photo("first.png", 30, 20, 0xFF0000FF));
        // launch returns the controller, so later intents reach the same activity through
        // newIntent.
        ActivityController<? extends Activity> main = Run.launch(
                new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, first));
        assertTrue(Run.top(main.get()) instanceof HomeFragment);
        assertEquals(30, BabyApplication.get().getCanvas().layer().image().width(), 0);

        Uri second = Uri.fromFile(photo("second.png", 50, 20, 0xFF0000FF));
        // ACTION_VIEW with data replaces the 30-wide picture with the 50-wide one and leaves the
        // history empty.
        main.newIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(second, "image/png"));
        Run.settle();
        assertTrue(Run.top(main.get()) instanceof HomeFragment);
        assertEquals(50, BabyApplication.get().getCanvas().layer().image().width(), 0);
        assertTrue(BabyApplication.get().getHistory().isEmpty());

        // Neither intent carries data or a stream, so the 50-wide picture stays.
        main.newIntent(new Intent(Intent.ACTION_VIEW).setType("image/png"));
        main.newIntent(new Intent(Intent.ACTION_SEND).setType("image/png"));
        Run.settle();
        assertEquals(50, BabyApplication.get().getCanvas().layer().image().width(), 0);
    }
}
