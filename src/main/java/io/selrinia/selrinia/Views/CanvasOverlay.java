package io.selrinia.selrinia.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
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
public class CanvasOverlay extends RelativeLayout
{
	/** List of all tools drawings to be drawn */
	private ArrayList<PixomaticDrawable> drawables;

	/** Track touch events for each tool */
	private UIInteraction touchManager;

	// Parent fragment
	/** The owner fragment of this view */
	private EditorFragment owner;

    /** Hide all children when Fragment is touched */
    private boolean autoHideChildren;
	
	/**
	 * Lays out PixomaticDrawables over the editor and forwards touches to the owner fragment's
	 * UIInteraction.
	 */
	public CanvasOverlay(Context context, AttributeSet attrs)
	{
		super(context, attrs);

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.OverlayOptions,0,0);
        // Off unless the layout's OverlayOptions turn it on; setAutoHideChildren changes it later.
        autoHideChildren = styledAttributes.getBoolean(R.styleable.OverlayOptions_autoHideChildren, false);
        styledAttributes.recycle();

        drawables = new ArrayList<PixomaticDrawable>();

		// Make sure ondraw is called every time
		setWillNotDraw(false);
	}


	/**
	 * Set the user's tool getOverlay which contains all the data of the required implementation
	 * @param owner Editor activity current tool
	 */
	public void setOwner(EditorFragment owner)
	{
		// Must be called before the first touch, because the listener uses touchManager and owner.
		this.owner = owner;

        // this should be called when the overlay is create in a Tool,
        // to provide implementation of touch handling
		touchManager = new UIInteraction(this.owner);

        // This is the typical implementation of touching in the overlay
		setOnTouchListener(new OnTouchListener()
        {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// The touch goes to the tool first, and the redraw comes after, so the redraw sees
				// the updated state.
				try
				{
                    // first get the touch event to the Tool implementation for
                    // UI processing if needed
					touchManager.updateEvent(event);

                    // ask it to redraw since the touching will change the image
					CanvasOverlay.this.owner.redraw();

                    // hide all the children if needed
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // While a finger is down, the overlay's own drawing is suppressed and all
                        // children are hidden. ACTION_UP restores both.
                        if (autoHideChildren) {
                            setWillNotDraw(true);
                            showChildren(false);
                        }
                    } else if (MotionEvent.ACTION_UP == event.getAction()) {
                        if (autoHideChildren) {
                            showChildren(true);
                            setWillNotDraw(false);
                        }
                    }
				}
                catch (Exception e) {
					L.e("Touch: " + e.getMessage());
				}

				// Every event is consumed, even after an exception, so later MOVE and UP events
				// keep arriving here.
				return true;
			}
		});
	}
	
	/**
	 * Add a PixomaticDrawable to the getOverlay to be drawn until it's removed
     * it can be partial transparent if needed
	 * @param d 
	 */
	public void addDrawable(PixomaticDrawable d)
	{
		this.drawables.add(d);
		invalidate();
	}

    /**
     * Check whether the given drawable is in the overlay
     * @param d
     */
	public boolean containsDrawable(PixomaticDrawable d) {
		return drawables.contains(d);
	}

    /**
     * Remove the given drawable from the overlay
     * @param d
     */
    public void removeDrawable(PixomaticDrawable d) 
	{
		// When the drawable is absent, nothing changes and no invalidate is triggered.
		if (drawables.contains(d))
		{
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
            // A return of 0 means the drawable asks for no refresh. If none asks, the delay stays
            // at Integer.MAX_VALUE.
            if (rt != 0 && rt < redrawMs)
                redrawMs = rt;
        }

        // redraw after the shortest interval requested by the drawables
        postInvalidateDelayed(redrawMs);
	}

    /**
     * With visible false, every child becomes GONE. With visible true, the visibility is toggled
     * per child.
     */
    private void showChildren(boolean visible) {
        if (visible) {
            for (int ctr = 0; ctr < this.getChildCount(); ctr++) {
                int vv = getChildAt(ctr).getVisibility();
                // GONE children become VISIBLE and any other becomes GONE, so after the hide on
                // ACTION_DOWN, all children come back.
                getChildAt(ctr).setVisibility(View.GONE == vv ? View.VISIBLE : View.GONE); // toggle visibility
            }
        } else {
            for (int ctr = 0; ctr < this.getChildCount(); ctr++) {
                getChildAt(ctr).setVisibility(View.GONE);
            }
        }
    }

    public void setAutoHideChildren(boolean autoHideChildren) {
        this.autoHideChildren = autoHideChildren;
    }
}
