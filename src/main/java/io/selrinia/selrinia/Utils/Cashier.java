/*
 * Copies an image from a content URI or URL into the app cache on a background thread, then
 * decodes the cached copy into an Image and hands it to a listener. load starts an AsyncTask whose
 * doInBackground resolves content URIs to file URLs through regularUrlFromContentURI, streams the
 * bytes into a file from ImageFile.generateCacheFile, optionally deletes or rescans the source,
 * and reads the EXIF rotation before calling ImageFile.readImage. The copy must be fully written
 * and closed before exifRotation and readImage open it. Failures in these steps are logged, and
 * the listener then gets a null Image in onPostExecute.
 */
package io.selrinia.selrinia.Utils;

import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.General.BabyApplication;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Cashier {

  /**
   * Upper bound on the bytes copied in one pass of the copy loop.
   */
  private static final int DOWNLOAD_CHUNK_SIZE = 1024;

  public interface CashierListener {
    void onImageLoaded(Image image);
  }

  /**
   * param may be null, C.VALUE_PIXOMATIC_URI_DELETE or C.VALUE_PIXOMATIC_URI_REFRESH. The listener
   * runs on the main thread and receives null if any step fails.
   */
  public static void load(String path, final String param, final int maxSize, final CashierListener listener) {

    new AsyncTask<String, String, Image>() {

      @Override
      protected Image doInBackground(String... params) {
        Image image = null;
        InputStream input = null;
        FileOutputStream fileOutputStream = null;
        try {
          Uri uri = Uri.parse(params[0]);
          URL url;

          // Content URIs are turned into a file URL through the media store. Anything else must
          // already be a string that java.net.URL accepts, or the constructor throws and the task
          // returns null.
          if (uri.getScheme().equals("content")) {
            url = regularUrlFromContentURI(uri);
          } else {
            url = new URL(params[0]);
          }

          L.w("Final URL: " + url);

          // Read the source file
          input = url.openConnection().getInputStream();

          // The extension comes from the original path string, not from the resolved URL, and
          // becomes the cache file's extension.
          String extension = MimeTypeMap.getFileExtensionFromUrl(params[0]);

          // And write it to local cache
          File fileOutput = ImageFile.generateCacheFile(extension);

          fileOutputStream = new FileOutputStream(fileOutput);

          BufferedInputStream bufferInput = new BufferedInputStream(input);

          byte[] buffer = new byte[DOWNLOAD_CHUNK_SIZE];
          int bufferLength;

          while ( (bufferLength = bufferInput.read(buffer)) > 0 ) {
            fileOutputStream.write(buffer, 0, bufferLength);
          }

          fileOutputStream.flush();
          fileOutputStream.close();

          // Delete and refresh act on the source file only after its bytes are in the cache, so
          // the cached copy survives a delete.
          if (params[1] != null) {
            if (params[1].equals(C.VALUE_PIXOMATIC_URI_DELETE)) {
              deleteFile(url);
            } else
            if (params[1].equals(C.VALUE_PIXOMATIC_URI_REFRESH)) {
              updateImages(new File(url.getPath()));
            }
          }

          image = ImageFile.readImage(fileOutput.getAbsolutePath(), maxSize, exifRotation(fileOutput));

        } catch (Exception err) {
          L.e("Image downloader: " +  err.getMessage());
        } finally {
          // The source and the cache file are closed on every path; closing one twice is harmless.
          close(input);
          close(fileOutputStream);
        }
        return image;
      }

      @Override
      protected void onPostExecute(Image image) {
        super.onPostExecute(image);
        if (listener != null)
          listener.onImageLoaded(image);
      }

    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path, param);
  }

  /**
   * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. Mirrored orientations and any
   * error while reading the tag give 0.
   */
  private static int exifRotation(File file) throws IOException {
    int rotate = 0;
    try {
      ExifInterface exif = new ExifInterface(file.getAbsolutePath());
      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_270:
          rotate = 270;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          rotate = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_90:
          rotate = 90;
          break;
        default:
          break;
      }
    } catch (Exception err) {
      L.e("exifRotation: " + err.getMessage());
    }
    return rotate;
  }

  /**
   * The media scan is sent only after a successful delete, so the gallery is told about the
   * removal only when it happened.
   */
  private static void deleteFile(URL url) {
    File fDelete = new File(url.getPath());

    if (fDelete.exists()) {
      if(fDelete.delete()) {
        updateImages(fDelete);
      }
    }
  }

  private static void updateImages(File file) {
    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    Uri contentUri = Uri.fromFile(file);
    mediaScanIntent.setData(contentUri);
    BabyApplication.get().sendBroadcast(mediaScanIntent);
  }

  /**
   * Reads the DATA column of the first row and prefixes it with C.FILE_URI_PREFIX. On any failure
   * it returns null, and calling openConnection on that null then fails inside load's catch.
   */
  private static URL regularUrlFromContentURI(Uri uri) {
    URL url = null;
    Cursor cursor = null;

    try {
      String[] proj = { MediaStore.Images.Media.DATA };
      cursor = BabyApplication.get().getContentResolver().query(uri, proj, null, null, null);

      int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      cursor.moveToFirst();
      String path = cursor.getString(column_index);
      cursor.close();
      url = new URL(C.FILE_URI_PREFIX + path);
    } catch (Exception err) {
      L.e("regularUrlFromContentURI: " +  err.getMessage());
    } finally {
      close(cursor);
    }
    return url;
  }

  /**
   * Ignores null and logs instead of throwing, so cleanup in a finally block never hides the
   * earlier result.
   */
  private static void close(Closeable closeable) {
    try {
      if (closeable != null)
        closeable.close();
    } catch (IOException err) {
      L.e("close: " + err.getMessage());
    }
  }
}
