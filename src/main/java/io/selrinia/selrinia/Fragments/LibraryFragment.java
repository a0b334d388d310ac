/*
 * Shows the device's images in a four-column grid and opens the one tapped. onCreateView builds
 * the adapter and RecyclerView first, then queries MediaStore for file paths. It keeps paths whose
 * file name contains a jpg, jpeg, png or bmp extension, prefixes them with C.FILE_URI_PREFIX and
 * hands the reversed list to the adapter. onResume restyles the window and lets the sensor drive
 * orientation unless the portrait_only resource is true. A tap passes the item's path to the
 * inherited addImageToCanvasAndQuit.
 */
package io.selrinia.selrinia.Fragments;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import io.selrinia.selrinia.Adapters.LibraryPhotosAdapter;
import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.R;

import java.util.ArrayList;
import java.util.Collections;

public class LibraryFragment extends ActivityFragment implements LibraryPhotosAdapter.OnPhotosAdapterListener {

    /**
     * Column count of the grid layout manager.
     */
    private final int LIST_IMAGE_QUANTITY = 4;
    /**
     * Extension substrings matched case-insensitively by isSupportedImage.
     */
    private final String SUPPORTED_IMAGE_FORMAT1 = ".jpg";
    private final String SUPPORTED_IMAGE_FORMAT2 = ".jpeg";
    private final String SUPPORTED_IMAGE_FORMAT3 = ".png";
    private final String SUPPORTED_IMAGE_FORMAT4 = ".bmp";

    private LibraryPhotosAdapter libraryPhotosAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the view. setRecyclerViewParams must run before loadPhotos
        // because loadPhotos uses the adapter it creates.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setRecyclerViewParams(v);
        loadPhotos();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        changeWindowParams();
        // Portrait-only builds keep the orientation the activity already has; all others follow
        // the sensor.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            communicator.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds the grid cells after a configuration change without querying the images again.
        libraryPhotosAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_library_layout;
    }

    private void setRecyclerViewParams(View v) {
        // The adapter starts with no list; loadPhotos supplies it right after.
        libraryPhotosAdapter = new LibraryPhotosAdapter(getActivity(), null, this);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.library_fragment_recycler_view);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), LIST_IMAGE_QUANTITY, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(libraryPhotosAdapter);
    }

    private void loadPhotos() {
        libraryPhotosAdapter.setPhotos(getAllImagesPath());
        libraryPhotosAdapter.notifyDataSetChanged();
    }

    public void changeWindowParams() {
        // Drops FLAG_LAYOUT_NO_LIMITS. On API 21 and newer it also drops the translucent status
        // flag and paints the status bar with R.color.shadow. getActivity must be non-null, so
        // this works only while the fragment is attached.
        Window w = getActivity().getWindow();
        w.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.transparent_item));
        w.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.shadow));
        }
    }

    private ArrayList<LibraryPhotosAdapter.PhotosItem> getAllImagesPath() {
        Uri uri;
        Cursor cursor;
        int column_index_data;
        String absolutePathOfImage;
        // Queries every image on external storage, projecting the file path (DATA) and the bucket
        // name, of which only the path is read. The query has no selection and no sort order, so
        // rows come in the provider's default order.
        uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

        cursor = getActivity().getContentResolver().query(uri, projection, null,
                null, null);

        ArrayList<LibraryPhotosAdapter.PhotosItem> listOfAllImages = new ArrayList<>();
        // A null cursor leaves the list empty, and the adapter then shows no photos.
        if (cursor != null) {
            try {
                column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                while (cursor.moveToNext()) {
                    absolutePathOfImage = cursor.getString(column_index_data);
                    // The substring starts at the last '/', so "/sdcard/DCIM/a.JPG" yields
                    // "/a.JPG", which lowercases to "/a.jpg" and matches ".jpg".
                    if (isSupportedImage(absolutePathOfImage.substring(absolutePathOfImage.lastIndexOf('/'), absolutePathOfImage.length()))) {
                        absolutePathOfImage = C.FILE_URI_PREFIX + absolutePathOfImage;
                        LibraryPhotosAdapter.PhotosItem photo = new LibraryPhotosAdapter.PhotosItem(absolutePathOfImage);
                        listOfAllImages.add(photo);
                    }
                }
            } finally {
                // Runs even if the column lookup or a row read throws, so the cursor is closed on
                // every path out of the try.
                cursor.close();
            }
        }
        // Reverses the provider order so the last rows returned appear first in the grid.
        Collections.reverse(listOfAllImages);
        return listOfAllImages;
    }

    private boolean isSupportedImage(String fileName) {
        String flc = fileName.toLowerCase();
        // Uses contains rather than an ending check, so a name such as "a.png.txt" also passes.
        if (flc.contains(SUPPORTED_IMAGE_FORMAT1) || flc.contains(SUPPORTED_IMAGE_FORMAT2) || flc.contains(SUPPORTED_IMAGE_FORMAT3) || flc.contains(SUPPORTED_IMAGE_FORMAT4)) {
            return true;
        }
        return false;
    }

    @Override
    public void onClickListener(LibraryPhotosAdapter.PhotosItem item) {
        // showProtectionView is called before the path check, so it runs even when the item has no
        // path.
        showProtectionView(true);
        String imagePath = item.getImageUri();
        if (imagePath != null) {
            addImageToCanvasAndQuit(imagePath, false, false);
        }
    }
}
