/*
 * Shared base for color-decorating tools. When a color is picked, it records the color, passes it
 * to the subclass through changeDecorationColor, then refreshes the UI. It finds its own title and
 * header views after the parent builds the layout. It works on a screen-scaled copy of the main
 * canvas and closes itself on back.
 */
package io.selrinia.selrinia.Tools.ToolFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.Color;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.General.Validator;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Tools.Interfaces.Painter;
import io.selrinia.selrinia.Tools.Interfaces.Saver;
import io.selrinia.selrinia.Views.HeaderContainer;

public abstract class Decorator extends ToolFragment
								implements Saver, Painter{

	protected Color   selectedColor;

	/**
	 * Starts transparent so there is a previous color before any pick.
	 */
	protected Color   oldColor = Color.TRANSPARENT();				// color previously used
	protected Image   selectedImage, oldImage;	// the image selected and previous one

	protected TextView	 toolsActionBarTitle;

    protected abstract void changeDecorationColor(int colorSelected);

	@Override
	protected void animateLowerToolbar() {
        // Moves the color plate bar while it is shown, otherwise the main toolbar.
        if (babyPlateBar.getVisibility() == View.VISIBLE)
            translateView(babyPlateBar);
        else
            translateView(babyToolbar);
    }

	@Override
	public void onColorChanged(int colorSelected) {
		// Stored before the subclass hook runs so changeDecorationColor and updateUI can read the
		// new color.
		selectedColor = new Color(colorSelected);
		changeDecorationColor(colorSelected);
		updateUI();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Views are looked up only when the parent returned a layout; a null view is passed
		// through unchanged.
		if(v != null){
			//get the action bar views
			toolsActionBarTitle = (TextView)v.findViewById(R.id.tools_toolbar_title);
			headerContainer = (HeaderContainer)v.findViewById(R.id.tool_fragment_header_container);
		}

		return v;
	}

	@Override
	public void onResume(){
		super.onResume();
		updateUI();
	}

    @Override
    protected void initCanvases(Canvas mainCanvas){
		pixomaticCanvas = mainCanvas.resize(Validator.CanvasScale.CANVAS_SCALE_SCREEN);
    }

	/**
	 * Closes the current fragment
	 */
	protected void goBackFromTool(){
		closeFragment();
	}
}
