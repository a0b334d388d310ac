package io.selrinia.selrinia.Tools.ToolFragments;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;

import io.selrinia.selrinia.Base.BasicFilter;
import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.Base.TransitionMode;
import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.Canvas.StateBase;
import io.selrinia.selrinia.Filters.AdjustFilter;
import io.selrinia.selrinia.Filters.Values.AdjustValues;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.General.CanvasFilterTask;
import io.selrinia.selrinia.General.FilteringTask;
import io.selrinia.selrinia.General.Validator;
import io.selrinia.selrinia.Tools.Interfaces.Adjuster;
import io.selrinia.selrinia.Tools.Interfaces.Saver;
import io.selrinia.selrinia.Views.HeaderContainer;
import io.selrinia.selrinia.Views.SaveBar;

import java.util.HashMap;

/**
 * Adjust tool: previews one adjustment on the screen-sized canvas, and on save rebuilds the
 * filters on the application canvas from the stored values.
 */
public class AdjustFragment extends ToolFragment
							implements Saver, Adjuster, FilteringTask.BasicFilterListener {

	/**
	 * Indices compared against activatedFilter in changeAdjustValue, so they must match the
	 * selected index this fragment is opened with.
	 */
	public static final int BRIGHTNESS = 0;
	public static final int WARMTH = 1;
	public static final int CONTRAST = 2;
	public static final int SATURATION = 3;
	public static final int EXPOSURE = 4;
	public static final int SHADOW = 6;
	public static final int SHARPEN = 7;
	public static final int HIGHLIGHTS = 5;
	public static final int TINT = 8;
	public static final int SEPIA = 9;
	public static final int GAMMA = 10;
	public static final int HUE = 11;

	/**
	 * Per-layer filter state keyed by layer index, with -1 as the background. Each Bundle holds
	 * AdjustValues under AdjustFilter.KEY_ADJUST_VALUES, which applyFunction reads back.
	 */
	private HashMap<Integer, Bundle> bundles;
	private AdjustFilter 			 activeFilter;

	private int			activatedFilter = 0;
	private String   	toolTitle;

	@Override
	protected int getFragmentId(){
		// Id passed to ToolWrapper.getItems to choose this tool's toolbar items.
		return C.ADJUST_ID;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		areLayersLocked = true;						//draw the active layer locked
		initAdjustFilter();						//init parameters for our filters
		showShadowContour(false);
		// The adjustment kind is fixed when the view is created; the slider only changes its
		// amount.
		activatedFilter = selectedIndex;

		adjustBar.addSeekBarListener(this);		//init seekBar

		toolsActionBarTitle.setText(toolTitle);		//set the title of the toolbar
		headerContainer.showHeader(HeaderContainer.TOOLS_ACTION_BAR);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reapplies the current slider position so the preview matches the bar after returning.
		changeAdjustValue(adjustBar.getProgress());
		updateUI();							//update the actionBar ui
	}

	@Override
	protected void initCanvases(Canvas mainCanvas) {
		pixomaticCanvas = mainCanvas.resize(Validator.CanvasScale.CANVAS_SCALE_SCREEN);
	}

	@Override
	public void onFilteringDone(HashMap<Integer, Image> table) {
		//set the new images for the layers and refresh the canvas
		for(Integer k : table.keySet())
			pixomaticCanvas.setLayerImage(k, table.get(k));

		redraw();			//draw the canvas
	}

	@Override
	public void onValueChanged(int sliderValue) {
		changeAdjustValue(sliderValue);
	}

	/**
	 * Initializes adjust filter
	 */
	private void initAdjustFilter(){
		// The map survives view recreation, and the background entry is added only once, so stored
		// values are not reset here.
		if(bundles == null)
			bundles = new HashMap<>();

		//get the filter for the background
		activeFilter = new AdjustFilter(pixomaticCanvas.layer().image(), null);

		//add the background layer to the bundles hashMap
		if(!bundles.containsKey(-1)){
			Bundle b = new Bundle();

			AdjustValues av = activeFilter.getParams();
			b.putSerializable(AdjustFilter.KEY_ADJUST_VALUES, av);

			bundles.put(-1, b);
		}

		// Clears earlier filters so only the background filter under key -1 is queued.
		filteringTask.removeAll();

		//add the initial filter for the background
		filteringTask.addFilter(-1, activeFilter);
	}

	/**
	 * Change the active filter values to a new value
	 * @param sliderValue the new value of the adjust
	 */
	private void changeAdjustValue(int sliderValue){
		AdjustValues values = activeFilter.getParams();

		//map the slider value into the range of the selected filter
		switch (activatedFilter) {
			// Each case changes one field and leaves the rest as they were. Slider 50 gives
			// brightness 0, contrast 1, saturation 1, exposure 0, shadow 0, highlights 1, tint 0,
			// sepia 0, gamma 1 and hue 0, while sharpen gets 0.5.
			case BRIGHTNESS:values.set_brightness(sliderValue / 100.0f - 0.5f);     break;
			case WARMTH:	values.set_warmth(sliderValue / 100f - 0.5f);			break;
			case CONTRAST:  values.set_contrast(sliderValue / 100f + 0.5f);   		break;
			case SATURATION:values.set_saturation(sliderValue / 50f);				break;
			case EXPOSURE:  values.set_exposure(sliderValue / 50f - 1);				break;
			case SHADOW:    values.set_shadow(sliderValue * 6f - 300);		 		break;
			case SHARPEN:   values.set_sharpen(sliderValue / 100f);					break;
			case HIGHLIGHTS:values.set_highlights((sliderValue + 50) / 100f);		break;
			case TINT:      values.set_tint(sliderValue / 50f - 1f);				break;
			case SEPIA:		values.set_sepia(sliderValue / 50f - 1f);				break;
			case GAMMA:		values.set_gamma(0.25f + sliderValue * 0.75f / 50f);	break;
			case HUE:		values.set_hue(sliderValue / 20f - 2.5f);				break;
			default:break;
		}

		//now apply them to the new filter
		activeFilter.setParams(values);

		//add the background filter to the bundles hashMap
		Bundle backgroundBundle = bundles.get(-1);
		// bundles.get(-1) is non-null only because initAdjustFilter created the entry first;
		// applyFunction rebuilds the saved result from this copy.
		backgroundBundle.putSerializable(AdjustFilter.KEY_ADJUST_VALUES, activeFilter.getParams());
		bundles.put(-1, backgroundBundle);

		//now apply the filter
		filteringTask.toggle();
	}

	@Override
	protected void goBackFromTool(){
		//delete the current fragment from the backstack
		communicator.createTransition(null,
							TransitionMode.POP,
							null);
	}

	@Override
	public void onTap1(PointF point) {
		translateView(adjustBar);
	}

	@Override
	protected void animateLowerToolbar(){
		translateView(adjustBar);
	}

	/**
	 *  Give the listener we use the savebar
	 */
	public SaveBar.OnSaveBarListener getSaveBarListener(){
		return new SaveBar.OnSaveBarListener() {

			@Override
			public void saveSelected() {
				// Commits before leaving, so the result is in history when the fragment is popped.
				commitToHistory(applyFunction());
				goBackFromTool();
			}

			@Override
			public void cancelSelected() {
				goBackFromTool();
			}
		};
	}

	/**
	 * Apply the filter to all the layers and composite the layers
	 * @return the resulting state
	 */
	protected StateBase applyFunction(){
		//get the canvas to operate with
		Canvas cnv = BabyApplication.get().getCanvas();

		//apply adjust filters to all layers
		AdjustFilter bgFilter = null;
		//for the background
		if(bundles.containsKey(-1))
			bgFilter = new AdjustFilter(cnv.layer().image(), bundles.get(-1));

		//for the foreground layers
		HashMap<Integer, BasicFilter> fgFilters = new HashMap<>();
		// Every key other than -1 is used as a layer index into cnv.
		for(Integer k : bundles.keySet())
			if(k != -1)
				fgFilters.put(k, new AdjustFilter(cnv.layerAtIndex(k).image(), bundles.get(k)));

		// Works on the application canvas, not the screen-sized preview canvas.
		return CanvasFilterTask.filterCanvas(cnv,
							bgFilter,
							fgFilters);
	}

	public void setToolTitle(String toolTitle){
		this.toolTitle = toolTitle;
	}
}
