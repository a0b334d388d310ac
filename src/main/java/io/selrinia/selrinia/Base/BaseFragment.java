/*
 * Base for the app's screens as fragments. It binds each fragment to the hosting activity through
 * MainCommunicator, offers preset slide and fade animators for fragment transitions, and keeps the
 * canvas background and protection views in step with whether the fragment is on top. The
 * communicator is set on attach and cleared on detach, so methods that reach the host first check
 * it directly or through isTop. addImageToCanvasAndQuit loads an image asynchronously and places
 * it on the shared canvas as a new foreground layer or a replacement main layer. It then records
 * an undo step and asks the host to start a new session.
 */
package io.selrinia.selrinia.Base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.CanvasLayerState;
import io.selrinia.selrinia.Canvas.CanvasState;
import io.selrinia.selrinia.Canvas.CombinedState;
import io.selrinia.selrinia.Canvas.CutState;
import io.selrinia.selrinia.Canvas.ForegroundLayer;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.Canvas.Layer;
import io.selrinia.selrinia.Canvas.LayerDisplayMode;
import io.selrinia.selrinia.Dialogs.ResetDialog;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.Model.Sticker;
import io.selrinia.selrinia.Utils.Cashier;
import io.selrinia.selrinia.Utils.L;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {

    protected Bundle argumentsBundle;
    protected MainCommunicator communicator;  //fragments communicate with the activity through MainCommunicator
    protected LinearLayout protectionView;

    /**
     * Both animators stay null until a set-method runs. onCreateAnimator uses them only once both
     * an enter and an exit animator have been set.
     */
    private Animator enterAnimator, exitAnimator;
    /**
     * Only setEnterDownUp uses this 400 ms value. Its matching exit uses 200 ms, and every other
     * preset uses the app-wide animationTime.
     */
    private final int ANIMATION_TIME = 400;
    /**
     * Set through setResetMode and left for subclasses to read.
     */
    protected boolean resetMode;

    public BaseFragment(){

    }

    /**
     * Whichever overload the platform calls, the context is cast to MainCommunicator, so the
     * hosting activity must implement it or attaching throws ClassCastException.
     */
    @Override
    public void onAttach(Context context){

        super.onAttach(context);

        communicator = (MainCommunicator)context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity)
    {
    	super.onAttach(activity);

        communicator = (MainCommunicator)activity;
    }

    @Override
    public void onDetach(){

        super.onDetach();

        // Clearing the reference lets isTop and the image-load callback detect that the fragment
        // has left its host.
        communicator = null;
    }

    /**
     * Without both custom animators set, the superclass decides, for example from the nextAnim
     * resource.
     */
    @Override
    public Animator onCreateAnimator (int transit, boolean enter, int nextAnim){

        if(enterAnimator != null && exitAnimator != null)
            return enter ? enterAnimator : exitAnimator;

        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public void onResume(){

        super.onResume();

        // Only the top fragment may set the canvas background, so fragments resumed underneath
        // don't overwrite it.
        if (isTop())
            communicator.setCanvasBackground(getCanvasBackground());
    }

    //when this fragment is on top, hides the protection views and restores the canvas background
    public void onFragmentResume(){

        if(isTop()){

            showProtectionView(false);
            // The host-wide protection view stays up while a progress bar is running, so only the
            // fragment's own view is lifted.
            if(!communicator.isProgressBarRunning())
                communicator.showSuperProtectionView(false);

            communicator.setCanvasBackground(getCanvasBackground());
        }
    }

    /**
     * Empty hook for subclasses that need a pause step paired with onFragmentResume.
     */
    public void onFragmentPause(){

    }

    public Bundle getArgumentsBundle() {
        return argumentsBundle;
    }

    public void setArgumentsBundle(Bundle argumentsBundle) {
        this.argumentsBundle = argumentsBundle;
    }

    public void setResetMode(boolean resetMode){

        this.resetMode = resetMode;
    }

    public void onLayoutChanged(RectF framingRect){
        //please override
    }

    /**
     * Subclasses override this to give their own background. The default is a new white drawable
     * on each call.
     */
    protected Drawable getCanvasBackground(){
        return new ColorDrawable(Color.WHITE);
    }

    public void setEnterDownUp(){

        // The display height is read when this method runs, so a later rotation keeps the old
        // distance. On a 1920 px high screen the fragment slides up from 1920 to 0 over 400 ms.
        enterAnimator =  ObjectAnimator.ofFloat(this, "translationY", displayHeight(), 0);
        enterAnimator.setDuration(ANIMATION_TIME);
    }

    public void setExitDownBottom(){

        exitAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, displayHeight());
        // The exit covers the same distance in 200 ms, half the enter time.
        exitAnimator.setDuration(200);
    }

    public void setEnterTopDown(){

        enterAnimator =  ObjectAnimator.ofFloat(this, "translationY", -displayHeight(), 0);
        enterAnimator.setDuration(BabyApplication.get().animationTime());
    }

    public void setExitTopUp(){

        exitAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, -displayHeight());
        exitAnimator.setDuration(BabyApplication.get().animationTime());
    }

    public void setEnterRightIn(){

        enterAnimator =  ObjectAnimator.ofFloat(this, "translationX", displayWidth(), 0);
        enterAnimator.setDuration(BabyApplication.get().animationTime());
    }

    public void setExitRightOut(){

        exitAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, displayWidth());
        exitAnimator.setDuration(BabyApplication.get().animationTime());
    }

    public void setEnterFadeIn(){

        // The fade starts from 0.8 opacity, not from zero, so the fragment never becomes fully
        // transparent.
        enterAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.8f, 1f);
        enterAnimator.setDuration(BabyApplication.get().animationTime());
    }

    public void setExitFadeOut(){

        exitAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.8f);
        exitAnimator.setDuration(BabyApplication.get().animationTime());
    }

    //loads the image, adds it to the canvas as foreground or main layer and starts a new session
    protected void addImageToCanvasAndQuit(String imgPath, final boolean addingForeground, final boolean addingCutout) {

        // The progress bar is turned off again in the load callback, on both success and failure,
        // through the host that turned it on, even when this fragment has been detached meanwhile.
        communicator.runProgressBar(true);
        final MainCommunicator host = communicator;

        // The image is limited by the app's maxImageSize. The listener may run after this method
        // has returned.
        Cashier.load(imgPath, null, BabyApplication.get().maxImageSize(), new Cashier.CashierListener() {

            @Override
            public void onImageLoaded(Image image) {

                // A null image or a detached fragment only logs. The canvas and history stay
                // untouched, but the progress bar is still stopped below.
                if(image == null || communicator == null) {
                    L.e("Image adding failed, isCutout: " + addingCutout + ", isForeground: " + addingForeground);
                }
                else {

                    // Stays null when a main layer is added to a canvas that has none, and null is
                    // then what gets committed to history.
                    CombinedState undoRedoState = null;
                    //add foreground layer
                    if (addingForeground) {

                        ForegroundLayer layer = new ForegroundLayer();

                        layer.setIsCutout(addingCutout);
                        int layerIndex = BabyApplication.get().getCanvas().addLayer(layer);

                        // The undo state is built after the layer is added but before its image is
                        // set.
                        undoRedoState = new CombinedState();
                        undoRedoState.append(new CanvasState(BabyApplication.get().getCanvas(), layer));

                        BabyApplication.get().getCanvas().setLayerImage(layerIndex, image);
                        // The new layer is placed in the middle half of the main layer's bounds.
                        // An 800x600 rect is inset by 200 and 150 on each side, leaving 400x300
                        // centred.
                        RectF layerPlacingRect = BabyApplication.get().getCanvas().layer().boundingRect();
                        layerPlacingRect.inset(layerPlacingRect.width() / 4.f, layerPlacingRect.height() / 4.f);
                        BabyApplication.get().getCanvas().transformToRect(layerIndex, layerPlacingRect, true);

                        //when adding main layer
                    } else {

                        // The old main layer and the cut state of every layer are recorded only
                        // when a main layer already exists.
                        if (BabyApplication.get().getCanvas().layer() != null) {

                            undoRedoState = new CombinedState();
                            undoRedoState.append(new CanvasLayerState(BabyApplication.get().getCanvas(), BabyApplication.get().getCanvas().layer()));

                            for (int i = 0; i < BabyApplication.get().getCanvas().layersCount(); i++)
                                undoRedoState.append(new CutState(BabyApplication.get().getCanvas().layerAtIndex(i)));
                        }

                        Layer layer = new Layer();

                        layer.setIsCutout(addingCutout);
                        BabyApplication.get().getCanvas().setLayer(layer);
                        // After setLayer, both the image call and the transform call address the
                        // layer with index -2, not with an index returned by addLayer.
                        BabyApplication.get().getCanvas().setLayerImage(-2, image);
                        // The main layer is fitted to the host's current canvas frame.
                        BabyApplication.get().getCanvas().transformToRect(-2, communicator.getCanvasFrame(), true);
                    }

                    BabyApplication.get().commitToHistory(undoRedoState);

                    // The exit animator is switched to slide up before the host starts the new
                    // session.
                    setExitTopUp();
                    communicator.startANewSession();
                }
                host.runProgressBar(false);
            }
        });
    }

    /**
     * protectionView must be assigned by the subclass before this runs. INVISIBLE keeps the view's
     * layout space, unlike GONE.
     */
    protected void showProtectionView(boolean shouldShow){

        protectionView.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
    }

    protected float displayWidth(){

        return BabyApplication.get().getResources().getDisplayMetrics().widthPixels;
    }

    protected float displayHeight(){

        return BabyApplication.get().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * False whenever the fragment is detached, which blocks every host call guarded by it.
     */
    protected boolean isTop(){

        return communicator != null && communicator.isTop(this);
    }

    //each fragment that communicates with main should have the following callback interface
    public interface MainCommunicator {

        RectF getCanvasFrame();
        void setCanvasBackground(Drawable drawable);
        ResetDialog getSessionDialog();

        int createTransition(BaseFragment fragment, TransitionMode transitionMode, Bundle bundle);
        void removeLastFragment(View view);

        void startANewSession();
        void resetFragmentsSession();

        void drawLayer(Layer layer, Image image, LayerDisplayMode layerDisplayMode);
        void drawCanvas(Canvas canvas);
        void runProgressBar(boolean onOff);

        void setRequestedOrientation(int orientation);
        boolean isTop(Fragment fragment);
        boolean isProgressBarRunning();

        void showSuperProtectionView(boolean shouldShow);

        void addImages(ArrayList<Sticker>selectedStickers);

        void addLibraryFragment();
        void addSendToFragment();

        void hideKeyBoard();

        //Sticker fragment methods
        void activateStickers();
        void showStickers(int filteredOrTransformedLayerIndex);

        void showUnlockFragment(Sticker sticker);
    }

}
