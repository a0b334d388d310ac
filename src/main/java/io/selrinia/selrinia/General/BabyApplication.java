/*
 * Builds the app-wide session once, in onCreate: it loads the native library, creates the canvas,
 * history and serializer, and starts the Facebook, Firebase and Batch services. Screens reach it
 * through the static get(), which returns null until onCreate has run. commitToHistory and
 * resetSession keep the history and the saved session in step with the current canvas, while
 * setCanvas swaps the canvas without touching either.
 */
package io.selrinia.selrinia.General;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.selrinia.selrinia.Base.BillingBase;
import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.History;
import io.selrinia.selrinia.Canvas.Serializer;
import io.selrinia.selrinia.Canvas.StateBase;
import io.selrinia.selrinia.Utils.BillingImpl;
import io.selrinia.selrinia.Utils.P;
import io.selrinia.selrinia.Utils.Notifications.BatchManager;

/**
 * The application: holds the session (canvas, history, serializer) and the services every screen
 * shares.
 */
public class BabyApplication extends Application {

    private static final int MAX_IMAGE_SIZE = 2048;
    private static final int ANIMATION_TIME = 300;

    private static BabyApplication instance;

    private Canvas canvas;
    private History history;
    private Serializer serializer;
    private BillingBase billing;
    private AppEventsLogger logger;
    private FirebaseAnalytics firebaseAnalytics;

    public static BabyApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code reached from the steps below, such as Color.SHADOW, can already
        // call get().
        instance = this;
        // the imaging core behind the Canvas, Filters and ImageFile natives
        System.loadLibrary("selrinia");
        // The canvas is created only after the library is loaded, since its natives live there.
        canvas = new Canvas();
        history = new History();
        serializer = new Serializer();
        FacebookSdk.sdkInitialize(this);
        logger = AppEventsLogger.newLogger(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        BatchManager.initBatch();
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public History getHistory() {
        return history;
    }

    public Serializer getSerializer() {
        return serializer;
    }

    /**
     * Commits the state, then saves the session, so the stored canvas follows the history.
     */
    public void commitToHistory(StateBase state) {
        history.commit(state);
        // Serializes whatever canvas the field holds at that moment, so an earlier setCanvas
        // changes what is stored.
        serializer.serialize(canvas, null);
    }

    /**
     * Starts over with the given canvas: a new history, and the saved session cleared.
     */
    public void resetSession(Canvas canvas) {
        this.canvas = canvas;
        // A fresh History drops the old undo steps, so undo can't reach states of the previous
        // canvas.
        history = new History();
        serializer.clearSession();
    }

    public BillingBase getBilling() {
        return billing;
    }

    public void setBilling(BillingBase billing) {
        this.billing = billing;
    }

    public boolean isPremiumUser() {
        // Read from preferences on every call, so premium holds across launches once BillingImpl
        // has stored it.
        return P.g(BillingImpl.PRF_PREMIUM_USER, false);
    }

    public int maxImageSize() {
        return MAX_IMAGE_SIZE;
    }

    public int animationTime() {
        return ANIMATION_TIME;
    }

    public String getFileProviderAuthority() {
        // The package name plus a suffix; for a package a.b this gives a.b.fileprovider. It must
        // match the authority declared for the FileProvider.
        return getPackageName() + ".fileprovider";
    }

    public AppEventsLogger getLogger() {
        return logger;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }
}
