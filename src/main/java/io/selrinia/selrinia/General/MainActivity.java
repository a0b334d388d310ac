/*
 * Hosts the app's single fragment container and is the hub that fragments call back into. onCreate
 * wires up the views and billing, then checks Play services, starts anonymous sign-in and checks
 * premium status. endValidation then builds the first screen, either from an image URI in the
 * launching intent or from the deserialized canvas, while the splash zooms out. Screen changes go
 * through createTransition, which tags added fragments by simple class name so they can later be
 * found by tag. Drawing requests are forwarded to a SurfaceHandler, whose surface is set up in
 * onResume and released in onPause.
 */
package io.selrinia.selrinia.General;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import io.selrinia.selrinia.Base.BabyActivity;
import io.selrinia.selrinia.Base.BaseFragment;
import io.selrinia.selrinia.Base.BillingBase;
import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.Base.TransitionMode;
import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.Canvas.Layer;
import io.selrinia.selrinia.Canvas.LayerDisplayMode;
import io.selrinia.selrinia.Canvas.Serializer;
import io.selrinia.selrinia.Canvas.Window;
import io.selrinia.selrinia.Dialogs.ResetDialog;
import io.selrinia.selrinia.Fragments.LibraryFragment;
import io.selrinia.selrinia.Fragments.PagerFragment;
import io.selrinia.selrinia.Fragments.SendToFragment;
import io.selrinia.selrinia.Fragments.SettingsFragment;
import io.selrinia.selrinia.Fragments.SplashFragment;
import io.selrinia.selrinia.Fragments.UnlockFragment;
import io.selrinia.selrinia.Model.Sticker;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Tools.ToolFragments.HomeFragment;
import io.selrinia.selrinia.Utils.L;
import io.selrinia.selrinia.Utils.BillingImpl;
import io.selrinia.selrinia.Utils.Cashier;
import io.selrinia.selrinia.Utils.InfoWrapper;

import java.util.ArrayList;

public class MainActivity extends BabyActivity implements Window.WindowListener, BaseFragment.MainCommunicator {

    /**
     * Overlay shown and hidden by showSuperProtectionView; while it is visible, onBackPressed
     * ignores the back button.
     */
    private View superProtectionView;

    /**
     * Progress overlay whose visibility is both the switch set by runProgressBar and the state
     * read back by isProgressBarRunning.
     */
    private RelativeLayout progressContainer;

    private FirebaseAuth auth;

    /**
     * Owns the canvas TextureView and the rendering thread; it is created in initParams, so it
     * exists before onResume first uses it.
     */
    private SurfaceHandler surfaceHandler;

    private RelativeLayout canvasWrapper;

    /**
     * Fragment seen on top by createTransition or by the back stack listener, kept so the listener
     * can pause it before resuming the new top.
     */
    private BaseFragment lastActiveFragment;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initParams();
        runActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with releaseSurface in onPause; each call starts a new rendering thread inside
        // SurfaceHandler.
        surfaceHandler.initSurface();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // on 'Pay'-button result
        if (!BabyApplication.get().getBilling().onActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles image shares that arrive while the activity already exists; any other intent
        // yields null and leaves the current session alone.
        String uri = uriFromIntent(intent);
        L.d("Starting session with external uri: " + uri);
        if (uri != null)
            openWithUri(uri);

    }

    @Override
    protected void onPause() {
        super.onPause();
        surfaceHandler.releaseSurface();

    }

    @Override
    public void onBackPressed() {
        // Back is swallowed for as long as the protection overlay is visible.
        if (superProtectionView.getVisibility() != View.VISIBLE)
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Billing is told first because it was handed this activity in initParams.
        BabyApplication.get().getBilling().onDestroy();
        super.onDestroy();
    }

    private void initParams() {
        superProtectionView = findViewById(R.id.super_protection_view);
        canvasWrapper = (RelativeLayout) findViewById(R.id.canvas_wrapper);
        progressContainer = (RelativeLayout) findViewById(R.id.main_activity_progress_container);
        // Looks up views, so initParams must run after setContentView, as onCreate orders it.
        surfaceHandler = new SurfaceHandler(this);

        // Initialiase billing system and give a reference to BabyApplication
        BillingBase billing = new BillingImpl();
        billing.setActivity(this);
        BabyApplication.get().setBilling(billing);
    }

    public void emptyClick(View view) {
        // prevent layout click through
    }

    private void runActivity() {

        // Check 1: is google play services present?
        if (InfoWrapper.arePlayServicesAvailable()) {
            // Sign-in runs asynchronously and nothing after it waits for the result.
            authenticateUser();

            // Check 2: Is the user a premium user?
            if (BabyApplication.get().isPremiumUser()) {
                endValidation();
            } else {
                // Without premium status, endValidation runs only when the billing inventory query
                // reports back, so the first screen waits on that query.
                BabyApplication.get().getBilling().setQueryingListener(new OnInventoryQueryingListener() {
                    @Override
                    public void onInventoryQueryFinished() {
                        endValidation();
                    }
                });
                // finds out if any premium feature has been purchased by this user
                BabyApplication.get().getBilling().setupBillingHelper();
            }
        } else
            showServicesDialog();
    }

    private void authenticateUser() {
        auth = FirebaseAuth.getInstance();
        // Binding the listener to this activity means the Tasks API drops it if the activity stops
        // before sign-in completes.
        auth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    L.d("signInAnonymously:success");
                    auth.getCurrentUser();
                } else
                    L.w("signInAnonymously:failure" + task.getException());
            }
        });


    }

    private void endValidation() {

        // Registered before the first screens are created, so every later back stack change pauses
        // the old top fragment and resumes the new one.
        initFragmentStack();

        // Check 3: do we come from an external source?
        initSession();

        // Finally init zoom out animation for splash screen
        Animation zoomOut = AnimationUtils.loadAnimation(MainActivity.this, R.anim.zoom_out);
        zoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                endSplash();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // endSplash runs only when this animation ends.
        findViewById(R.id.main_activity_splash_animation).startAnimation(zoomOut);

        checkForNotifications();
    }

    private void initFragmentStack() {
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (lastActiveFragment != null)
                    lastActiveFragment.onFragmentPause();
                // The container can be empty after the last entry is popped, which is why both
                // steps check for null.
                lastActiveFragment = (BaseFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
                if (lastActiveFragment != null)
                    lastActiveFragment.onFragmentResume();
            }
        });

    }

    /**
     * Remove Splash screen animator, enable navigation bar in the background and
     * release locked views
     */
    public void endSplash() {
        // finally enable links clicking
        findViewById(R.id.drawer_main).setVisibility(View.VISIBLE);

        // clean
        findViewById(R.id.main_activity_splash_animator).setVisibility(View.INVISIBLE);

        // restore toolbar
        BaseFragment bf = (BaseFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
        if (bf != null && bf instanceof HomeFragment)
            setAshyToolbar();
    }

    private void openWithUri(String uri) {
        // The drawer stays hidden while the image loads and is shown again only once the Home
        // screen has been requested.
        findViewById(R.id.drawer_main).setVisibility(View.INVISIBLE);
        // Replaces the current session with an empty canvas before the shared image arrives.
        BabyApplication.get().resetSession(new Canvas());

        Cashier.load(uri, null, BabyApplication.get().maxImageSize(), new Cashier.CashierListener() {
            @Override
            public void onImageLoaded(Image image) {
                if (image != null) {
                    BabyApplication.get().getCanvas().setLayer(new Layer());
                    BabyApplication.get().getCanvas().setLayerImage(-1, image);
                }
                // Runs even when loading yields a null image, so the user lands on Home with the
                // empty canvas.
                createTransition(new HomeFragment(), TransitionMode.REPLACE, null);
                findViewById(R.id.drawer_main).setVisibility(View.VISIBLE);
            }
        });
    }

    private void initSession() {
        // Check if another app sent an image to this activity
        String uri = uriFromIntent(getIntent());
        // An image from the intent takes priority over the saved session.
        if (uri != null)
            openWithUri(uri);
        else
            // User has launched the app
            BabyApplication.get().getSerializer().deserialize(new Serializer.OnSerializeListener() {
                @Override
                public void onSerializeFinished(Canvas deserCanvas) {
                    // The deserialized canvas becomes the session in both cases; only the choice
                    // of first screen depends on isValid.
                    BabyApplication.get().setCanvas(deserCanvas);
                    // if canvas is not valid, override HomeFragment with SplashFragment (fresh start)
                    createTransition(
                            deserCanvas.isValid() ? new HomeFragment() : new SplashFragment(),
                            TransitionMode.REPLACE, null);
                }
            });
    }

    @Override
    public void resetFragmentsSession() {
        // build the stack again
        SplashFragment splashFragment = new SplashFragment();
        splashFragment.setEnterTopDown();
        splashFragment.setExitTopUp();
        createTransition(splashFragment, TransitionMode.REPLACE, null);
        LibraryFragment libraryFragment = new LibraryFragment();
        libraryFragment.setEnterTopDown();
        libraryFragment.setExitTopUp();
        createTransition(libraryFragment, TransitionMode.ADD, null);
    }

    @Override
    public void startANewSession() {
        // POP_OFF clears every back stack entry; the replace is committed after it, leaving Home
        // alone in the container.
        createTransition(null, TransitionMode.POP_OFF, null);
        createTransition(new HomeFragment(), TransitionMode.REPLACE, null);
    }

    @Override
    public void runProgressBar(boolean b) {
        progressContainer.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isTop(Fragment frg) {
        // Compares with whatever is currently in the container, so it is false when the container
        // is empty.
        return frg.equals(getFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Override
    public void setCanvasBackground(Drawable drawable) {
        // A null drawable leaves the previous background in place.
        if (drawable != null)
            canvasWrapper.setBackground(drawable);
    }

    @Override
    public void drawCanvas(Canvas canvas) {
        surfaceHandler.drawCanvas(canvas);
    }

    @Override
    public void drawLayer(Layer layer, Image mask, LayerDisplayMode displayMode) {
        surfaceHandler.drawLayer(layer, mask, displayMode);

    }

    @Override
    public RectF getCanvasFrame() {
        return surfaceHandler.canvasFrame();
    }

    /**
     *
     * @param mainIntent intent to test; only image intents of type ACTION_VIEW or ACTION_SEND give a uri
     * @return uri if it was valid, else uri is null
     */
    private String uriFromIntent(Intent mainIntent) {
        // Was the app launched by the main activity or by an external call?
        if (mainIntent != null && mainIntent.getType() != null) {

            // normalizeMimeType lowercases the type and drops its parameters, so "Image/PNG; q=1"
            // becomes "image/png" and passes the check below.
            String mime = Intent.normalizeMimeType(mainIntent.getType());

            if (mime.toLowerCase().contains("image")) {
                // When the intent is a VIEW i.e. another app asking for us to show them a specific image?
                // One without its image gives no uri.
                if (Intent.ACTION_VIEW.equals(mainIntent.getAction()) && mainIntent.getData() != null)
                    return mainIntent.getData().toString();
                else if (Intent.ACTION_SEND.equals(mainIntent.getAction()) && mainIntent.getParcelableExtra(Intent.EXTRA_STREAM) != null)
                    return mainIntent.getParcelableExtra(Intent.EXTRA_STREAM).toString();
            }
        }

        return null;
    }

    @Override
    public int createTransition(BaseFragment dstFragment, TransitionMode mode, Bundle bundle) {

        // Only POP changes this: it becomes the back stack count after the pop. Every other mode
        // returns 0.
        int ret = 0;

        try {
            lastActiveFragment = (BaseFragment) getFragmentManager().findFragmentById(R.id.fragment_container);

            // Example: with 3 entries, the entry at index 1 names the fragment that will be on top
            // after popping, and it is found by that tag; ret goes from 3 to 2. With 1 entry,
            // dstFragment stays as passed and ret becomes 0.
            if (TransitionMode.POP == mode) {
                ret = getFragmentManager().getBackStackEntryCount();
                if (ret > 1) {
                    FragmentManager.BackStackEntry be =  getFragmentManager().getBackStackEntryAt(ret - 2);
                dstFragment = (BaseFragment) getFragmentManager().findFragmentByTag(be.getName());
                }
                ret--;
            }

            // For POP, this hands the fragment about to reappear a fresh empty Bundle unless one
            // was passed.
            if (dstFragment != null)
                dstFragment.setArgumentsBundle( bundle == null ? new Bundle() : bundle);

            if (TransitionMode.POP == mode || TransitionMode.POP_OFF == mode) {
                // POP removes only the top entry. POP_OFF, with a null name and the inclusive
                // flag, clears the whole back stack.
                getFragmentManager().popBackStack(null, (TransitionMode.POP_OFF == mode ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0));
            } else {
                final FragmentTransaction ft = getFragmentManager().beginTransaction();
                // REPLACE adds no back stack entry. ADD uses the simple class name as both the tag
                // and the entry name, and findFragmentByTag(C.TAG_HOME_FRAGMENT) and
                // (C.TAG_PAGER_FRAGMENT) depend on that naming.
                if (TransitionMode.REPLACE == mode) {
                    if (dstFragment != null)
                        ft.replace(R.id.fragment_container, dstFragment, dstFragment.getClass().getSimpleName());
                } else if (TransitionMode.ADD == mode) {
                    if (dstFragment != null) {
                        ft.add(R.id.fragment_container, dstFragment, dstFragment.getClass().getSimpleName());
                        ft.addToBackStack(dstFragment.getClass().getSimpleName());
                    }
                }
                // Committed even when dstFragment is null, in which case the transaction is empty.
                ft.commit();
            }
        } catch (Exception e) {
            // Any failure while switching screens is logged and the activity is finished.
            L.e("createTransition: " + e.getMessage());
            finish();
        }
        return ret;
    }

    @Override
    public void onWindowUpdated(RectF rect) {

        BaseFragment bf = (BaseFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
        // Window layout changes reach only the fragment currently on top.
        if (bf != null)
            bf.onLayoutChanged(rect);
    }

    @Override
    public void activateStickers() {
        // Found through the tag that ADD gives it in createTransition; nothing happens unless it
        // is present and visible.
        PagerFragment pagerFragment = (PagerFragment) getFragmentManager().findFragmentByTag(C.TAG_PAGER_FRAGMENT);
        if (pagerFragment != null && pagerFragment.isVisible())
            pagerFragment.activateAlbum();
    }

    public void addSettingsFragment(View view) {
        SettingsFragment settingsFragment = new SettingsFragment();
        settingsFragment.setEnterTopDown();
        settingsFragment.setExitTopUp();
        createTransition(settingsFragment, TransitionMode.ADD, null);
    }

    @Override
    public void removeLastFragment(View v) {
        // Pops the top back stack entry; the entry below receives a fresh argument bundle through
        // createTransition.
        createTransition(null, TransitionMode.POP, null);
    }

    @Override
    public void addSendToFragment() {
        final SendToFragment fragment = new SendToFragment();
        fragment.setEnterRightIn();
        fragment.setExitRightOut();

        createTransition(fragment, TransitionMode.ADD, null);
    }

    @Override
    public ResetDialog getSessionDialog() {
        return resetDialog;
    }

    @Override
    public void addImages(ArrayList<Sticker> images) {
        // Closes the top entry first, then hands the images to Home only if Home is found by tag
        // and visible; otherwise the images are dropped.
        createTransition(null, TransitionMode.POP, null);
        HomeFragment homeFragment = (HomeFragment) getFragmentManager().findFragmentByTag(C.TAG_HOME_FRAGMENT);
        if (homeFragment != null && homeFragment.isVisible())
            homeFragment.addImagesAndUpdate(images);

    }

    @Override
    public void showSuperProtectionView(boolean b) {
        superProtectionView.setVisibility( b ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isProgressBarRunning() {
        return progressContainer.getVisibility() == View.VISIBLE;
    }


    @Override
    public void addLibraryFragment() {
        final LibraryFragment libraryFragment = new LibraryFragment();
        libraryFragment.setEnterTopDown();
        libraryFragment.setExitTopUp();

        createTransition(libraryFragment, TransitionMode.ADD, null);
    }

    @Override
    public void showStickers(int fragPos) {
        Bundle b = new Bundle();
        // The page index reaches the pager through its argument bundle, which createTransition
        // sets.
        b.putInt(C.BUNDLE_KEY_VIEW_PAGER_POSITION, fragPos);
        PagerFragment pagerFragment = new PagerFragment();
        pagerFragment.setEnterDownUp();
        pagerFragment.setExitDownBottom();

        createTransition(pagerFragment, TransitionMode.ADD, b);
    }

    @Override
    public void showUnlockFragment(Sticker item) {
        UnlockFragment unlockFragment = new UnlockFragment();
        // The sticker is set directly on the fragment; createTransition still gives it an empty
        // argument bundle.
        unlockFragment.setSticker(item);
        unlockFragment.setEnterFadeIn();
        unlockFragment.setExitFadeOut();

        createTransition(unlockFragment, TransitionMode.ADD, null);
    }

    /**
     * Billing calls this when its inventory query ends; runActivity uses it to continue to
     * endValidation.
     */
    public interface OnInventoryQueryingListener {
        void onInventoryQueryFinished();
    }
}
