package io.selrinia.selrinia.Tools.ToolFragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.selrinia.selrinia.Base.BaseFragment;
import io.selrinia.selrinia.Base.Pickable;
import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.Renderer;
import io.selrinia.selrinia.Canvas.StateBase;
import io.selrinia.selrinia.Dialogs.ResetDialog;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.General.UIInteraction;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Toolbars.BabyToolbar;
import io.selrinia.selrinia.Toolbars.BabyToolbarItem;
import io.selrinia.selrinia.Utils.L;
import io.selrinia.selrinia.Utils.ToolWrapper;
import io.selrinia.selrinia.Views.CanvasOverlay;
import io.selrinia.selrinia.Views.HeaderContainer;
import io.selrinia.selrinia.Views.HistoryHelper;

import java.util.List;

/**
 * Base for editing screens: inflates the child's layout, keeps a screen-sized working canvas,
 * wires toolbar, overlay and history helper, and runs undo/redo on the application history.
 */
public abstract class EditorFragment extends BaseFragment
                                    implements BabyToolbar.BabyToolbarListener, UIInteraction.OnTap1Listener, HistoryHelper.Revertible{

    protected CanvasOverlay      canvasOverlay;
    protected BabyToolbar        babyToolbar;
    protected HistoryHelper      historyHelper;
    protected HeaderContainer    headerContainer; //Hold the current header for the edited fragments
    protected TextView           actionBarNextBtn;

    /**
     * Optional second canvas; every use checks it for null. It follows the active index and frame
     * of pixomaticCanvas.
     */
    protected Canvas constCanvas;
    /**
     * Working canvas drawn to screen; subclasses assign it in initCanvases.
     */
    protected Canvas pixomaticCanvas;

    protected boolean isResizeMode   = false;
    protected float  pointerX, pointerY;       //location of the pointer

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayout(), container, false);  //get the fragment layout from the CHILD
        // Canvases are built before the header and toolbar are wired, because their callbacks use
        // pixomaticCanvas.
        initCanvases(BabyApplication.get().getCanvas());    //init the canvases
        this.initBasicHeader(v);

        this.protectionView = (LinearLayout)v.findViewById(R.id.protection_view);  //get the protection view
        // A tap on the protection view is handled as animateLowerToolbar.
        this.protectionView.setOnClickListener(new View.OnClickListener() {        //set the protection view listener
            @Override
            public void onClick(View v) {
                animateLowerToolbar();
            }
        });

        canvasOverlay = (CanvasOverlay) v.findViewById(R.id.canvas_overlay);
        historyHelper = (HistoryHelper)v.findViewById(R.id.history_helper);

        historyHelper.setOwner(this);  //set history helper owner to this fragment
        canvasOverlay.setOwner(this);  //set canvas owner to this fragment

        initBabyToolbar(v);            //init toolbar (set its items)

        return v;
    }

	@Override
    public void onResume(){
        super.onResume();

        // Sensor rotation is requested only when the resource allows it; otherwise orientation is
        // left unchanged here.
        if (!getResources().getBoolean(R.bool.portrait_only))
            communicator.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);  //activity can be oriented by sensor
        showToolbars();  //show all toolbars
    }

    @Override
    public void onFragmentResume(){
        super.onFragmentResume();

        showToolbars();

        // Overlay and history helper are hidden on pause and shown again only when this fragment
        // is on top.
        if(this.isTop()){
            this.canvasOverlay.setVisibility(View.VISIBLE);
            this.historyHelper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

        this.canvasOverlay.setVisibility(View.INVISIBLE);
        this.historyHelper.setVisibility(View.INVISIBLE);
    }

    @Override
    public Drawable getCanvasBackground(){
        // The checker pattern is used only for a cutout background layer; a null canvas or layer
        // falls back to white.
        boolean isTransparentBg = this.pixomaticCanvas != null && 
			this.pixomaticCanvas.layer() != null &&
			this.pixomaticCanvas.layer().isCutout();

        return (isTransparentBg)
                    ? ContextCompat.getDrawable(BabyApplication.get(), R.drawable.chessboard1)
                    : new ColorDrawable(Color.WHITE);
    }

    @Override
    public void onLayoutChanged(RectF r){
        super.onLayoutChanged(r);

        //need to re-draw toolbars after changed
        //they react to height and width
        showToolbars();
    }

	/******************************abstract methods**********************************/
	
	protected abstract void initCanvases(Canvas mainCanvas);
	
    protected abstract int getLayout();

    protected abstract int getFragmentId();

    protected abstract void animateLowerToolbar();
	
	protected abstract void updateUI();

    /******************************methods for toolbars**************************************/

    /**
     * Puts the toolbar items to the baby toolbar
     * @param v the view of the fragment
     */
    protected void initBabyToolbar(View v){
        this.babyToolbar = (BabyToolbar) v.findViewById(R.id.baby_toolbar);

        if (this.babyToolbar != null){
            // The toolbar may be absent from a layout; then no items are set and no listener is
            // attached.
            this.babyToolbar.init(
                    this.getToolbarItems(this.getActivity()),
                    this.getToolbarSelectedItem(),
                    this.getToolbarCustomKey(),
                    this.getToolbarAutoScroll()
            );

            this.babyToolbar.setClickListener(this);  //set the object that listens
        }
    }

    /**
     * Initializes the layout header to appear in edit mode
     * @param v the view of the fragment
     */
    private void initBasicHeader(View v){
        //get the actionBar buttons
        actionBarNextBtn = (TextView)v.findViewById(R.id.basic_action_bar_next);
        ImageView actionBarBackBtn = (ImageView)v.findViewById(R.id.basic_action_bar_back);

        //add the appropriate listeners for these buttons (go back & go forward)
        actionBarBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.getSessionDialog().setDialogResult(new ResetDialog.OnDialogResult() {
                    @Override
                    public void finish(int result) {
                        communicator.getSessionDialog().forceClose();

                        // Result 1 replaces the working canvas with a new Canvas and resets the
                        // session; any other result only closes the dialog.
                        if(result == 1){
                            //create and assign a new layered canvas
                            pixomaticCanvas = new Canvas();

                            //the application should be reset from now on
                            BabyApplication.get().resetSession(pixomaticCanvas);
                            communicator.resetFragmentsSession();  //reset fragment session
                        }
                    }
                });

                communicator.getSessionDialog().show();
            }
        });

        actionBarNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionBarNextBtn.setVisibility(View.INVISIBLE); //make the nextBtn invisible and
                communicator.addSendToFragment();               //open the send-to fragment
            }
        });
    }

	/********************************drawing the canvas functions*****************************/
	
	/** 
	 * Requests the activity to draw the canvas
	 */
	public void redraw(){
		// Does nothing while communicator is null.
		if (this.communicator != null)
            this.communicator.drawCanvas(this.pixomaticCanvas);  //request to draw the canvas from the activity
    }
	
	/********************************toolbar functions****************************************/
	
	protected void showToolbars(){
		// Only the top fragment refreshes and redraws. Both canvases are fitted to the same frame
		// so they stay aligned.
		if (this.isTop()){
            this.historyHelper.updateRevertible();
            this.historyHelper.invalidate();
            this.canvasOverlay.invalidate();

            //send the canvas again
            this.pixomaticCanvas.transformToRect(-1, this.communicator.getCanvasFrame(), true);    //now take this frame and resize original canvas
            if(this.constCanvas != null){//now take this frame and resize original canvas
                    this.constCanvas.transformToRect(-1, this.communicator.getCanvasFrame(), true);
            }

            this.redraw();
        }
	}

    /**
     * Commit the current state to the history and update the ui
     * @param sb the state that will be added to the history
     */
    protected void commitToHistory(StateBase sb){
        // The UI is updated after the commit so undo/redo state reflects the new entry.
        BabyApplication.get().commitToHistory(sb);
        updateUI();
    }

    /**
     * Gets the toolbar items to be used based on the current fragment
     * @return a list with the menu items based on the fragment type
     */
    protected List<BabyToolbarItem> getToolbarItems(Context context){
        return ToolWrapper.getItems(context, this.getFragmentId());
    }

    /**
     * Needed to be overridden from fragments which require their toolbar's default selected item
     * to be different than the default when it is initialized
     * @return the selected item that will be used from the toolbar
     */
    protected int getToolbarSelectedItem(){
        // FiltersFragment starts with item 0 selected; every other fragment passes -1.
        return (this instanceof FiltersFragment) ? 0 : -1;
    }

    /**
     * Needed to be overridden from fragments which require a custom key(string) to access
     * their toolbar
     * @return the simple class name
     */
    protected String getToolbarCustomKey(){
        return this.getClass().getSimpleName();
    }

    /**
     * Needed to be overridden from fragments which require their toolbar to support autoscrolling
     * @return false as default
     */
    protected boolean getToolbarAutoScroll(){
        return false;
    }


    /**
     * Find a new editor fragment instance
     * @param clazz the child class of the EditorFragment
     * @return a new instance depending on the type
     */
    public static EditorFragment newInstance(Class clazz){
        EditorFragment newFragment = null;
        try {
            // Needs a public no-arg constructor. Any failure is logged and null is returned, so
            // callers must handle null; fades are set only on success.
            newFragment = (EditorFragment) clazz.getConstructor().newInstance();

            //enable fade in/out animation
            newFragment.setEnterFadeIn();
            newFragment.setExitFadeOut();
        } catch (Exception e) {
            L.e("Editor new instance: " + e.getMessage());
            newFragment = null;
        }

        return newFragment;
    }

    // setters && getters

    public boolean isResizeMode() {
        return isResizeMode;
    }

    public float getPointerY(){
        return this.pointerY;
    }

    public float getPointerX(){
        return this.pointerX;
    }

    /*************************************listeners*******************************************/
    @Override
    public void onTap1(PointF pt){
        //get the new index
        int newIndex = Renderer.layerAtPoint(this.pixomaticCanvas, pt);
        // -1 from layerAtPoint means the background. The toolbar moves, and Pickable fragments
        // still get the pick.
        if(newIndex == -1)                 //if this index is -1 then we have touched the background
            this.animateLowerToolbar();    //so move the lower toolbar

        if(this instanceof Pickable){       //fragments that can pick layers
            //get the old index
            int oldIndex = this.pixomaticCanvas.activeIndex();

            //set the new layer we touched to be the active index
            if(newIndex != oldIndex){
                // Both canvases are kept on the same active index.
                this.pixomaticCanvas.setActiveIndex(newIndex, true);

                //set the new index to our const canvas
                if(this.constCanvas != null)
                    this.constCanvas.setActiveIndex(newIndex, true);
            }

            //triggers a change to foreground or background layers
            ((Pickable) this).onActiveChanged(newIndex, oldIndex);
        }
    }

    @Override
    public void onToolbarItemSelected(BabyToolbarItem item, int index, int lastIndex){
        //show the protection view
        this.showProtectionView(true);
    }

	/********************************************History Revertible************************************************************/
	
	@Override
	public boolean canUndo(){
		// Undo is possible while history is not empty; redo while it is not at its top.
		return !BabyApplication.get().getHistory().isEmpty();
	}
	
	@Override
	public boolean canRedo(){
		return !BabyApplication.get().getHistory().isTop();
	}
	
	@Override
	public void onUndo(){
		BabyApplication.get().getHistory().undo();
        // Serialized again after each undo and redo, so the stored canvas follows the current
        // history step.
        BabyApplication.get().getSerializer().serialize(pixomaticCanvas, null); //serialize

        updateUI();
	}
	
	@Override
	public void onRedo(){
		BabyApplication.get().getHistory().redo();
        BabyApplication.get().getSerializer().serialize(pixomaticCanvas, null); //serialize

        updateUI();
	}
}
