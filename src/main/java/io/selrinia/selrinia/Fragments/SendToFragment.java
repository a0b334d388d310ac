/*
 * Shows a screen-sized preview of the app-wide canvas and a toolbar of share destinations, then
 * acts on the picked one. A pick raises the protection view and either opens the rating dialog or
 * has shareImage route the recipient to a gallery save, a chooser of every app taking an image, or
 * one named package. Each share path exports the full canvas from BabyApplication afresh; the two
 * app paths first write it to a cache PNG asynchronously and wrap it in a content URI. The dialog,
 * install, error and saved-notice paths lower the protection view, while a successful launch of
 * another app leaves it up.
 */
package io.selrinia.selrinia.Fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;

import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.Canvas.Renderer;
import io.selrinia.selrinia.Dialogs.EnjoyingDialog;
import io.selrinia.selrinia.Dialogs.InstallDialog;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.General.Validator;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Toolbars.BabyToolbar;
import io.selrinia.selrinia.Toolbars.BabyToolbarItem;
import io.selrinia.selrinia.Toolbars.SendToToolbar;
import io.selrinia.selrinia.Toolbars.SendToToolbarItem;
import io.selrinia.selrinia.Utils.Exporter;
import io.selrinia.selrinia.Utils.ImageFile;
import io.selrinia.selrinia.Utils.InfoWrapper;
import io.selrinia.selrinia.Utils.L;
import io.selrinia.selrinia.Utils.ToolWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendToFragment extends ActivityFragment implements BabyToolbar.BabyToolbarListener{


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView supplies the root view that initCanvas and initToolbar look their
        // children up in.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initCanvas(v);
        initToolbar(v);
        return v;
    }

    @Override
    public void onResume() {

        super.onResume();
        onFragmentResume();
    }

    @Override
    public void onToolbarItemSelected(BabyToolbarItem item, int index, int lastIndex) {
        // Raised before any branch runs; each branch below decides when, or whether, to lower it
        // again.
        communicator.showSuperProtectionView(true);
        // Runs on every pick, ahead of the rate-dialog check, including picks that end in the
        // dialog rather than a share.
        InfoWrapper.iterateShareEvent();
        if(InfoWrapper.canShowRateDialog()){
            showEnjoyingDialog();
            // When the dialog is shown the picked destination is dropped, so the user has to pick
            // again to share; the protection view comes down at once because no async work was
            // started.
            communicator.showSuperProtectionView(false);
        }
        else{
            // The cast holds only for SendToToolbarItem entries; the recipient is either one of
            // the two ToolWrapper labels or a package name, as shareImage expects.
            shareImage(((SendToToolbarItem)item).getRecipient());
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_send_to_layout;
    }


    private void initCanvas(View v){
        Canvas babyCanvas = BabyApplication.get().getCanvas();
        // The preview is exported from the canvas resized to screen scale, while every share path
        // below exports the canvas without resizing.
        Bitmap b = Renderer.exportBitmap(babyCanvas.resize(Validator.CanvasScale.CANVAS_SCALE_SCREEN));
        ImageView canvasImage = (ImageView)v.findViewById(R.id.canvas_image_view);
        canvasImage.setImageBitmap(b);
    }

    private void initToolbar(View v){

        SendToToolbar toolbar = (SendToToolbar)v.findViewById(R.id.toolbar_send);
        // The fragment itself receives selections, through onToolbarItemSelected.
        toolbar.setClickListener(this);

        List<BabyToolbarItem> items = ToolWrapper.getSendToList(getActivity());
        toolbar.init(items,1, ToolWrapper.STICKERS,true);

    }

    /*
    * Dialogs section
    * */

    private void showEnjoyingDialog(){

        EnjoyingDialog enjoyingDialog = new EnjoyingDialog(getActivity());
        Window window = enjoyingDialog.getWindow();
        if(window != null) {
            // A transparent window background leaves only the dialog's own layout visible, without
            // the default dialog frame behind it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        enjoyingDialog.show();
    }

    private void showInstallDialog(String recipient){
        // Takes the second dot-separated segment as the app name, so the recipient needs at least
        // one dot: "com.example.app" gives "example", which the next line turns into "Example" for
        // the message.
        String title  = recipient.split("\\.")[1];
        final String capTitle = title.substring(0, 1).toUpperCase() + title.substring(1);

        InstallDialog installDialog = new InstallDialog(getActivity(),getActivity().getString(R.string.please_install) +
                " " + capTitle);
        installDialog.show();
    }

    /*
    * Sharing section
    * */

    private void shareImage(String recipient){
        // Any recipient other than the two labels is treated as an Android package name.
        switch (recipient){
            case ToolWrapper.OTHER_APPS: shareOtherApps();
                break;
            case ToolWrapper.SAVE_TO_GALLERY: saveImage();
                break;
            default: shareBySuggestedApps(recipient);
                break;
        }
    }

    private void saveImage(){
        // Full canvas, not the screen-scaled preview; showSaveBar lowers the protection view only
        // after its fade-out ends.
        Image exportImage = Renderer.exportImage(BabyApplication.get().getCanvas());
        Exporter.saveImage(exportImage, new Exporter.OnImageSavedListener() {
            @Override
            public void onImageSaved() {
                showSaveBar();
            }
        });
    }

    private void shareBySuggestedApps(final String recipient){
        // Only an installed package gets the export; otherwise the install dialog names the app
        // and nothing is written.
        if(InfoWrapper.isPackageExisted(getActivity(),recipient)) {
            Image exportImage = Renderer.exportImage(BabyApplication.get().getCanvas());
            File cacheFile = ImageFile.generateCacheFile(C.IMAGE_FORMAT_PNG);
            // The callback runs once the PNG is written; launching the app, and lowering the
            // protection view on failure, happen there rather than in this method.
            ImageFile.saveImageAsync(exportImage, cacheFile, C.IMAGE_FORMAT_PNG, new ImageFile.SaveImageListener() {
                @Override
                public void onImageSaved(File result) {
                    try {
                        // A content URI from the FileProvider lets the target app read a file in
                        // this app's storage. getUriForFile throws if the file is outside the
                        // provider's configured paths; the catch below logs and unblocks input.
                        Uri uri = FileProvider.getUriForFile(BabyApplication.get(),BabyApplication.get().getFileProviderAuthority(),result);
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.putExtra(Intent.EXTRA_STREAM, uri);
                        i.setType("image/*");
                        // setPackage restricts the send to the chosen app, so no chooser appears.
                        i.setPackage(recipient);
                        getActivity().startActivity(i);
                    } catch (Exception e) {
                        L.e("shareBySuggestedApps : " + e.toString());
                        communicator.showSuperProtectionView(false);
                    }
                }
            });
        } else {
            showInstallDialog(recipient);
            communicator.showSuperProtectionView(false);
        }
    }

    /*
    * Saved notification bar
    * */

    private void showSaveBar(){
        // With a non-null root, View.inflate attaches the inflated layout to fragment_container
        // and returns that container, so the lookup below searches the whole container for the
        // notifier.
        View canvas = View.inflate(getActivity(),R.layout.view_image_saved, (RelativeLayout) getActivity().findViewById(R.id.fragment_container));
        final RelativeLayout saveBar = (RelativeLayout)canvas.findViewById(R.id.saved_notifier);
        Animation inAnim = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.image_board_type_fade_in);
        // Fill-after keeps the bar in its faded-in state until the fade-out starts; without it the
        // bar would jump back to the animation's start state in between.
        inAnim.setFillAfter(true);
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The fade-out is built only when the fade-in has ended, which chains the two
                // animations in order.
                final Animation outAnim = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.image_board_type_fade_out);

                outAnim.setFillAfter(true);
                outAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ((RelativeLayout) getActivity().findViewById(R.id.fragment_container)).removeView(saveBar);
                        communicator.showSuperProtectionView(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // The 300 ms delay holds the bar fully visible before it fades; new Handler()
                // binds to the looper of the thread that delivered onAnimationEnd.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveBar.startAnimation(outAnim);
                    }
                },300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        saveBar.startAnimation(inAnim);
    }

    /*
    * General Share section
    * */
    private void shareOtherApps(){
        // Same export as the single-app path, but the targets come from the package manager rather
        // than from the toolbar.
        Image exportImage = Renderer.exportImage(BabyApplication.get().getCanvas());
        File cacheFile = ImageFile.generateCacheFile(C.IMAGE_FORMAT_PNG);
        ImageFile.saveImageAsync(exportImage, cacheFile, C.IMAGE_FORMAT_PNG, new ImageFile.SaveImageListener() {
            @Override
            public void onImageSaved(File result) {
                try {
                    Uri uri = FileProvider.getUriForFile(BabyApplication.get(),BabyApplication.get().getFileProviderAuthority(),result);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("image/*");
                    final List<Intent> shareIntentsLists = new ArrayList<>();
                    // Lists every activity that accepts an image ACTION_SEND; an explicit intent
                    // is then made for each so the chooser shows them as separate entries.
                    List<ResolveInfo> resInfos = BabyApplication.get().getPackageManager().queryIntentActivities(shareIntent, 0);
                    if (!resInfos.isEmpty()) {
                        for (ResolveInfo resInfo : resInfos) {
                            String packageName = resInfo.activityInfo.packageName;
                            // Skips any package whose name contains the shae_pack_name string,
                            // ignoring case; for example, if that string were "abc", a package
                            // "com.ABC.share" would be dropped.
                            if (packageName.toLowerCase().contains(BabyApplication.get().getString(R.string.shae_pack_name).toLowerCase())) continue;
                            Intent appIntent = new Intent();
                            // The component pins the intent to one exact activity, not just to the
                            // package.
                            appIntent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            appIntent.setAction(Intent.ACTION_SEND);
                            appIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            appIntent.setType("image/*");
                            appIntent.setPackage(packageName);
                            shareIntentsLists.add(appIntent);
                        }
                        if (!shareIntentsLists.isEmpty()) {
                            // The first intent becomes the chooser's base and the rest go into
                            // EXTRA_INITIAL_INTENTS. Removing it first keeps it from appearing
                            // twice. The toast shows only when every match was filtered out; with
                            // no matches at all only input is unblocked.
                            Intent chooserIntent = Intent.createChooser(shareIntentsLists.remove(0), BabyApplication.get().getString(R.string.choose_app_to_share));
                            // add the rest intents
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntentsLists.toArray(new Parcelable[]{}));
                            getActivity().startActivity(chooserIntent);
                        } else {
                            L.t(getActivity().getString(R.string.no_application_can_perform));
                            communicator.showSuperProtectionView(false);
                        }
                    } else {
                        communicator.showSuperProtectionView(false);
                    }
                } catch (Exception e) {
                    // A failure anywhere in the callback, such as startActivity finding no
                    // activity, ends here with nothing launched.
                    L.e("shareOtherApps : " + e.toString());
                    communicator.showSuperProtectionView(false);
                }
            }
        });
    }
}
