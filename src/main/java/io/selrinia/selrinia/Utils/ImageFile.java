/*
 * Builds time-stamped image file paths under the external storage, internal files and cache
 * directories, and links to native code that decodes and saves images. Callers pick a location
 * with a generate method, each of which goes through createNewFile and generateFileName, and then
 * write to the returned File. For example, saveImageAsync runs the native save on a background
 * thread and reports back on the main thread. scanPhoto makes a saved file visible to the media
 * store.
 */
package io.selrinia.selrinia.Utils;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;

import java.io.File;
import java.util.Calendar;

public class ImageFile {

  /**
   * Subdirectory of the app cache directory that both generateCacheFile overloads write into.
   */
  private static final String IMAGE_DIR_IN_CACHE = "pixomatic_image_cache";

  /**
   * edgeSize receives the caller's maximum size, and rotateRequested takes degrees as returned by
   * Cashier.exifRotation.
   */
  public static native Image readImage(String fileSpec, int edgeSize, int rotateRequested);

  /**
   * Takes the Image's native handle rather than the Image; it is called only from saveImageAsync
   * with image.getHandle().
   */
  private static native void saveImage(long handle, String path, int format);

  public static native boolean saveBitmap(Bitmap result, String path, int format);

  /**
   * Does nothing for a null image, so the listener is never called in that case. Otherwise, once
   * the native save returns, the listener receives the same File that was passed in.
   */
  public static void saveImageAsync(final Image image, final File imageFile, final int format,
                                    final SaveImageListener listener) {
    if (image != null) {
      new AsyncTask<File, Void, File>() {
        @Override
        protected File doInBackground(File... fileOutput) {
          saveImage(image.getHandle(), fileOutput[0].getAbsolutePath(), format);
          return fileOutput[0];
        }

        @Override
        protected void onPostExecute(File file) {
          super.onPostExecute(file);
          if (listener != null)
            listener.onImageSaved(file);
        }
      }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageFile);
    }
  }

  // IMAGE_FORMAT_PNG is saved as PNG, any other format as JPG.
  public static File generateExportFile(int imageFormat) {
    return createNewFile(Environment.getExternalStorageDirectory().getAbsolutePath(),
      BabyApplication.get().getResources().getString(R.string.app_name),
      imageFormat == C.IMAGE_FORMAT_PNG ? "png" : "jpg");
  }


  public static File generateInternalFile(int imageFormat) {
    return createNewFile(BabyApplication.get().getFilesDir().getAbsolutePath(),
      BabyApplication.get().getResources().getString(R.string.pix_init_files),
      imageFormat == C.IMAGE_FORMAT_PNG ? "png" : "jpg");
  }

  public static File generateCacheFile(int imageFormat) {
    return createNewFile(BabyApplication.get().getCacheDir().getAbsolutePath(), IMAGE_DIR_IN_CACHE,
      imageFormat == C.IMAGE_FORMAT_PNG ? "png" : "jpg");
  }

  /**
   * Uses the extension exactly as given, with no PNG/JPG mapping, so Cashier can keep the source
   * file's extension.
   */
  public static File generateCacheFile(String imageExtension) {
    return createNewFile(BabyApplication.get().getCacheDir().getAbsolutePath(),
      IMAGE_DIR_IN_CACHE, imageExtension);
  }

  public static File generateCutoutFile(int imageFormat) {
    return createNewFile(BabyApplication.get().getFilesDir().getAbsolutePath(),
      BabyApplication.get().getResources().getString(R.string.pix_dir_name),
      imageFormat == C.IMAGE_FORMAT_PNG ? "png" : "jpg");
  }

  /**
   * Passing null MIME types lets the scanner infer the type from the file. The completion callback
   * only logs the path.
   */
  public static void scanPhoto(String imageFileName) {
    MediaScannerConnection.scanFile(BabyApplication.get(), new String[]{imageFileName}, null,
      new MediaScannerConnection.OnScanCompletedListener() {
        @Override
        public void onScanCompleted(String path, Uri uri) {
          L.d("Scanned path: " + path);
        }
      });
  }

  /**
   * mkdir creates one level only, so dir must already exist, and null is returned if mkdir fails.
   * No file is created on disk; only the File path is built.
   */
  private static File createNewFile(String dir, String subDir, String extension) {

    File destDir = new File(dir, subDir);
    boolean success = true;
    if (!destDir.exists()) {
      success = destDir.mkdir();
    }

    return success ? new File(destDir, generateFileName(extension)) : null;
  }

  /**
   * Joins the calendar fields with no padding or separators, and MONTH is zero-based. For example,
   * hour 9, minute 5, second 3 and millisecond 7 add 9537 after the date digits.
   */
  private static String generateFileName(String extension) {
    Calendar c = Calendar.getInstance();
    return "Pix_" + Integer.toString(c.get(Calendar.MONTH)) + Integer.toString(c.get(Calendar.DATE))
      + Integer.toString(c.get(Calendar.YEAR)) + Integer.toString(c.get(Calendar.HOUR_OF_DAY))
      + Integer.toString(c.get(Calendar.MINUTE)) + Integer.toString(c.get(Calendar.SECOND))
      + Integer.toString(c.get(Calendar.MILLISECOND)) + "." + extension;
  }

  public interface SaveImageListener {
    void onImageSaved(File file);
  }
}
