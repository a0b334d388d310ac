package io.selrinia.selrinia.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import io.selrinia.selrinia.General.UIInteraction;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Tools.ToolFragments.EditorFragment;
import io.selrinia.selrinia.Utils.L;

import java.util.ArrayList;

/**
 * Handles the touch events then transfers them to the appropriate tool,
 * and handles all the custom drawing code required per tool,
 * these drawings will not be saved in the final image, it only indicates the tools placement so the user knows where to touch
 *
 */
public class HistoryHelper extends RelativeLayout
{
	/** List of all tools drawings to be drawn */
	private ArrayList<PixomaticDrawable> drawables;

	/** Track touch events for each tool */
	private UIInteraction touchManager;

    /** Hide all children when Fragment is touched */
    private boolean autoHideChildren;

	// Parent fragment
	/** The owner fragment of this view */
	private EditorFragment owner;

    // Buttons
    private ImageButton btnUndo;
    private ImageButton btnRedo;

	/**
	 * Overlay that also hosts the undo and redo buttons for Revertible owners.
	 */
	public HistoryHelper(Context context, AttributeSet attrs)
	{
		super(context, attrs);

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.OverlayOptions,0,0);
        // Defaults to true, unlike CanvasOverlay.
        autoHideChildren = styledAttributes.getBoolean(R.styleable.OverlayOptions_autoHideChildren, true);
        styledAttributes.recycle();

        this.drawables = new ArrayList<PixomaticDrawable>();

        // Make sure onDraw is called every time
		this.setWillNotDraw(false);
    }

	/**
	 * Set the user's fragment which contains all the data of the required implementation
	 * @param owner Editor activity current tool
	 */
	public void setOwner(EditorFragment owner)
	{
		// Must be called before any touch or call to updateRevertible, because owner and
		// touchManager are set only here.
		this.owner = owner;

        // The buttons are inflated only for Revertible owners. Otherwise btnUndo and btnRedo stay
        // null, and updateRevertible makes the same check.
        if( this.owner instanceof Revertible){
            View.inflate(getContext(), R.layout.history_buttons, this);

            btnUndo = (ImageButton) this.findViewById(R.id.main_action_bar_undo);
            btnUndo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The undo runs first, then the button states are refreshed from the new
                    // history, and the redraw comes last.
                    HistoryHelper.this.owner.onUndo();
                    updateRevertible();
                    HistoryHelper.this.owner.redraw();
                }
            });

            btnRedo = (ImageButton) this.findViewById(R.id.main_action_bar_redo);
            btnRedo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HistoryHelper.this.owner.onRedo();
                    updateRevertible();
                    HistoryHelper.this.owner.redraw();
                }
            });
        }

        // this should be called when the overlay is create in a Tool,
        // to provide implementation of touch handling
        touchManager = new UIInteraction(HistoryHelper.this.owner);

        // This is the typical implementation of touching in the overlay
		this.setOnTouchListener(new OnTouchListener()
        {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Every event is consumed and exceptions are only logged, so the touch stream
				// continues after a failure.
				try
				{
                    // first get the touch event to the Tool implementation for
                    // UI processing if needed
                    touchManager.updateEvent(event);

					// ask it to redraw since the touching will change the image
					HistoryHelper.this.owner.redraw();
                    // hide all the children if needed
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (autoHideChildren) {
                            // While a finger is down, this view's own drawing is suppressed.
                            setWillNotDraw(true);
                            showChildren(false);
                        }
                    } else if (MotionEvent.ACTION_UP == event.getAction()) {
                        // After a stroke ends, the history may have changed, so the button states
                        // are refreshed on every ACTION_UP.
                        updateRevertible();
                        if (autoHideChildren) {
                            showChildren(true);
                            setWillNotDraw(false);
                        }
                    }
				} catch (Exception e) {
					L.e("Touch: " + e.getMessage());
				}

				return true;
			}
		});
	}


	/**
	 * Add a PixomaticDrawable to the overlay to be drawn until it's removed
     * it can be partial transparent if needed
	 * @param d
	 */
	public void addDrawable(PixomaticDrawable d)
	{
		this.drawables.add(d);
		invalidate();
	}

    /**
     * Remove the given drawable from the overlay
     * @param d
     */
    public void removeDrawable(PixomaticDrawable d) {
        if (drawables.contains(d)) {
            drawables.remove(d);
            invalidate();
        }
    }

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

        // check if the draw need to be refreshed or transparency
        // then post redraw later
        int redrawMs = Integer.MAX_VALUE;
        for (PixomaticDrawable d : drawables) {
            int rt = d.draw(canvas);
            // A return of 0 means no refresh is requested. If none asks, the delay stays at
            // Integer.MAX_VALUE.
            if (rt != 0 && rt < redrawMs)
                redrawMs = rt;
        }

        // redraw after the shortest interval requested by the drawables
        postInvalidateDelayed(redrawMs);
	}


    /**
     * Update the state of the image revert buttons
     */
    public void updateRevertible() {
        // Does nothing for non-Revertible owners, whose buttons were never created.
        if (owner instanceof Revertible) {
            boolean undoState = this.owner.canUndo();
            boolean redoState = this.owner.canRedo();

            // Both buttons are reset to full opacity, and only the unavailable ones are dimmed to
            // 0.5.
            btnUndo.setAlpha(1f);
            btnRedo.setAlpha(1f);

            if (!redoState)
                btnRedo.setAlpha(.5f);
            if (!undoState)
                btnUndo.setAlpha(.5f);

            // A dimmed button also stops taking clicks.
            this.btnUndo.setClickable(undoState);
            this.btnRedo.setClickable(redoState);
        }
    }

    public interface Revertible {
        public boolean canUndo();

        public void onUndo();

        public boolean canRedo();

        public void onRedo();
    }

    // children are shown or hidden as requested
    private void showChildren(boolean visible) {
        for (int ctr = 0; ctr < this.getChildCount(); ctr++) {
            getChildAt(ctr).getVisibility();
            getChildAt(ctr).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
