/*
 * Start screen that plays a looping video behind two buttons, one opening the camera and one the
 * library. Both paths need READ_EXTERNAL_STORAGE and the camera path also needs CAMERA; each
 * missing permission is requested with its own code, and onRequestPermissionsResult resumes the
 * matching step on a grant. The camera writes into cameraFile, which onActivityResult then adds to
 * the canvas. The protection view is raised on a tap and lowered when a permission request or a
 * failed launch ends the step.
 */
package io.selrinia.selrinia.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v13.app.FragmentCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.VideoView;

import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Utils.ImageFile;
import io.selrinia.selrinia.Utils.L;
import io.selrinia.selrinia.Utils.P;

import java.io.File;

public class SplashFragment extends ActivityFragment {

    /**
     * Each code selects one branch in onRequestPermissionsResult. With neither permission granted,
     * a camera tap asks for storage under 103; a grant runs tryToTakePic, which asks for the
     * camera under 102, and that grant runs requestCameraImage.
     */
    private final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 101;
    private final int PERMISSIONS_REQUEST_CAMERA                = 102;
    private final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_FOR_CAMERA = 103;
    /**
     * Buttons shrink to 90% while pressed and return to full size on release or cancel.
     */
    private final float BUTTONS_NORMAL_SCALE = 1.0f;
    private final float BUTTONS_ZOOM_SCALE = 0.9f;

    private VideoView videoview;
    private View.OnTouchListener buttonsListener;
    /**
     * The capture result is read from this file rather than from the returned intent, so the path
     * is kept between requestCameraImage and onActivityResult.
     */
    private File cameraFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateView runs, because initButtons installs this listener on both
        // buttons and would otherwise pass null.
        initButtonListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater,container,savedInstanceState);
        initButtons(v);
        initVideoView(v);
       return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
        // The video URI was set in onCreateView; playback is started on each resume.
        videoview.start();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Lets the layout extend under the system bars; SettingsFragment clears the same flag on
        // its resume.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getActivity().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),
                R.drawable.splash_restore));
        if(!getResources().getBoolean(R.bool.portrait_only)) {
            communicator.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The code matches the one passed to startActivityForResult in requestCameraImage, which
        // also sets cameraFile. A cancelled capture loads nothing.
        if (requestCode == C.REQUEST_CODE_CAMERA_IMAGE && resultCode == Activity.RESULT_OK && cameraFile != null) {
            showProtectionView(true);
            // toURI().toString() turns the path into a file URI string, e.g. /a/b.png becomes
            // file:/a/b.png.
            addImageToCanvasAndQuit(cameraFile.toURI().toString(), false, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // An empty grantResults array arrives when the request is interrupted; a denial
                // does nothing more, since the protection view was already lowered when the
                // request was made.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    communicator.addLibraryFragment();
                }
            }
            break;
            case PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestCameraImage();
                }
            }
            break;
            case PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_FOR_CAMERA: {
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    tryToTakePic();
                }
            }
            break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_splash_layout;
    }

    /*
    * Buttons listener section
    * */

    private void initButtonListener(){
        buttonsListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Returning false leaves the event unconsumed, so the click listeners still
                // receive the tap; ACTION_CANCEL restores the size when the gesture is taken away
                // from the button.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    scaleView(view, BUTTONS_NORMAL_SCALE);
                }
                else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    scaleView(view,BUTTONS_ZOOM_SCALE);
                }
                else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                    scaleView(view, BUTTONS_NORMAL_SCALE);
                }
                return false;
            }
        };
    }

    private void scaleView(View v,final float f){
        v.setScaleX(f);
        v.setScaleY(f);
    }

    /*
    * Buttons setup section
    * */

    private void initButtons(View v){

        LinearLayout camera_layout = (LinearLayout)v.findViewById(R.id.splash_fragment_open_camera_view);
        LinearLayout library_layout = (LinearLayout)v.findViewById(R.id.splash_fragment_open_library_view);
        camera_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProtectionView(true);
                // Storage is checked before the camera, so the camera permission is asked for only
                // once storage is granted.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    FragmentCompat.requestPermissions(SplashFragment.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_FOR_CAMERA);
                    // Lowered right away because the answer arrives later through
                    // onRequestPermissionsResult, not in this call.
                    showProtectionView(false);
                } else {
                    tryToTakePic();
                }
            }
        });

        library_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProtectionView(true);
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    FragmentCompat.requestPermissions(SplashFragment.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    showProtectionView(false);
                } else {
                    communicator.addLibraryFragment();
                }
            }
        });

        camera_layout.setOnTouchListener(buttonsListener);
        library_layout.setOnTouchListener(buttonsListener);
    }

    /*
    * Video view section
    * */

    private void initVideoView(View v){
        videoview = (VideoView)v.findViewById(R.id.splash_fragment_video_view);

        Uri videoUri = Uri.parse("android.resource://"+getActivity().getPackageName()+"/"+ R.raw.camera);
        videoview.setVideoURI(videoUri);
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping can only be set on the MediaPlayer, which the VideoView exposes in this
                // callback.
                mp.setLooping(true);
            }
        });
    }

    /*
    * Camera section
    * */

    private void tryToTakePic(){
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            FragmentCompat.requestPermissions(SplashFragment.this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSIONS_REQUEST_CAMERA);
            showProtectionView(false);
        } else {
            requestCameraImage();
        }
    }

    public void requestCameraImage() {

        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no app handles image capture; the method then
            // falls through to lower the protection view.
            if (takePictureIntent.resolveActivity(BabyApplication.get().getPackageManager()) != null) {
                // The stored export-format preference, default PNG, selects the file the camera
                // writes to.
                int format = P.g(C.PREF_EXPORT_IMAGE_FORMAT, C.IMAGE_FORMAT_PNG);
                cameraFile = ImageFile.generateExportFile(format);
                // A null file also falls through without launching anything.
                if (cameraFile != null) {
                    L.i("Requesting camera picture: " + this + ", file: " + cameraFile);
                    // From Android N a file URI in an intent throws FileUriExposedException, so a
                    // FileProvider content URI is passed instead; older versions take the raw file
                    // URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri fileUri = FileProvider.getUriForFile(BabyApplication.get(),BabyApplication.get().getFileProviderAuthority(),cameraFile);
                        L.w("Android N camera URI: " + fileUri);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    } else {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    }

                    String nativePackage = P.g(C.KEY_CAMERA_PACKAGE, "");
                    // A non-empty value pins the intent to that package; otherwise the system
                    // resolves any camera app.
                    if (!nativePackage.isEmpty()) {
                        takePictureIntent.setPackage(nativePackage);
                    }

                    startActivityForResult(takePictureIntent, C.REQUEST_CODE_CAMERA_IMAGE);
                    // Returning here skips the lowering below, leaving the protection view up
                    // while the camera runs.
                    return;
                }
            }
            // Nothing was launched, so input is unblocked.
            showProtectionView(false);
        } catch (Exception e) {
            showProtectionView(false);
            L.e("Native camera: " + e.getMessage());
        }
    }
}
