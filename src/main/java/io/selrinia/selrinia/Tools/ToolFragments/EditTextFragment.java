package io.selrinia.selrinia.Tools.ToolFragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.Base.TransitionMode;
import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.CanvasState;
import io.selrinia.selrinia.Canvas.CombinedState;
import io.selrinia.selrinia.Canvas.ForegroundLayer;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.Canvas.StateBase;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.General.Validator;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Views.EditTextView;
import io.selrinia.selrinia.Views.HeaderContainer;
import io.selrinia.selrinia.Views.TextLayer;

/**
 * Text tool: takes typed text into a TextLayer on the overlay, and on confirm commits it as a new
 * foreground text layer.
 */
public class EditTextFragment extends ToolFragment {

    private int    		  fontIndex;
    private TextLayer 	  textLayer;
    private EditTextView editTextView;


    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTextLayer();  	//init text layer (create it, load params)
        initEditTextView(); 		//init editText view
        headerContainer.showHeader(HeaderContainer.TEXT_ACTION_BAR);
    }

    public void onResume() {
        super.onResume();
        // The soft keyboard opens on resume and is hidden on pause, so it does not outlive this
        // screen.
        editTextView.showSoftInput();
    }
    public void onPause() {
        super.onPause();
        editTextView.hideKeyBoard();
    }

    @Override
    protected void initCanvases(Canvas mainCanvas){
        pixomaticCanvas = mainCanvas.resize(Validator.CanvasScale.CANVAS_SCALE_SCREEN);
    }

    @Override
    protected int getFragmentId() {
        // Id passed to ToolWrapper.getItems to choose this tool's toolbar items.
        return C.TEXT_EDT_ID;
    }

    @Override
    protected void animateLowerToolbar() {

    }

    @Override
    protected void goBackFromTool(){
        // Order matters: this fragment is popped first, then a fresh text editor fragment is
        // added.
        communicator.createTransition(null,
                TransitionMode.POP,
                null);

        //add the text fragment after the pop
        communicator.createTransition(EditorFragment.newInstance(TextProfFragment.class),
                TransitionMode.ADD,
                null);
    }

    //add the text as a new layer of the canvas
    protected StateBase applyFunction(){
        ForegroundLayer fl = new ForegroundLayer();
        addForegroundLayerParams(fl);  //put properties into foreground layer

        Canvas cnv = BabyApplication.get().getCanvas();
        // The layer is added first because its returned index is needed to set the image.
        int index = cnv.addLayer(fl);
        int color = textLayer.getTextColor();  //text color
        // Channels are scaled to 0..1 for createTextImage, e.g. red 255 gives 1.0 and 128 about
        // 0.502. Alpha is not passed.
        float r = Color.red(color)/255.0f,
                g = Color.green(color)/255.0f,
                b = Color.blue(color)/255.0f;
        Bitmap original = textLayer.getOriginalBitmap(); //original bitmap
        Bitmap bmp = textLayer.getTextBitmap();   //get text bitmap
        cnv.setLayerImage(index, Image.createTextImage(original, bmp, r, g, b, textLayer.isShowShadow()));
        fl.setMatrix(textLayer.getTextMatrix());   //put parameters into foreground layer

        // The history entry wraps the canvas state for the new layer.
        CombinedState cs = new CombinedState();
        cs.append(new CanvasState(cnv, fl));

        return cs;
    }

    /**
     * Creates the text layer if needed and loads its params
     */
    private void initTextLayer(){
        //init the text layer
        if(textLayer == null){
            // Bounds come from the screen-sized canvas. The TextLayer is created once and reused
            // across view recreation.
            RectF br = pixomaticCanvas.layer().boundingRect();
            textLayer = new TextLayer(br);
        }

        // Params are reloaded every time the view is created.
        textLayer.loadParams(getArgumentsBundle());   //load params if they exist
    }


    /**
     * The edit text view appears as soon as the text fragment is opened
     */
    private void initEditTextView(){
        View v = getView();
        if(v != null){
            ImageView editTextBackBtn = (ImageView)v.findViewById(R.id.edit_txt_action_bar_back);
            TextView  editTextSaveBtn = (TextView)v.findViewById(R.id.edit_txt_action_bar_save);

            editTextView = (EditTextView) v.findViewById(R.id.tool_fragment_edit_text_layout);
            editTextView.addParams(getActivity(), editTextSaveBtn, editTextBackBtn);
            // Starts with empty text. fontIndex must be a valid index into TextLayer.allFonts and
            // defaults to 0 unless setFontIndex ran first.
            editTextView.openEnterTextBar("", TextLayer.allFonts.get(fontIndex), createTextListener());
        }
    }

    /**
     * Fills textLayer from the typed text, using the same fontIndex as the edit view.
     */
    private void addTextLayerParams(String enteredText){
        //the text is newly created
                textLayer.setIsUserEditedText(true);
                //set enteredText
                textLayer.setEnteredText(enteredText);

                //set the text to draw
                textLayer.setDrawingText(enteredText);
                textLayer.setIsFirstInit(false);

                //set the font
                textLayer.setTypeface(fontIndex);

        // The overlay draws textLayer until the fragment closes.
        canvasOverlay.addDrawable(textLayer);
        canvasOverlay.invalidate();  //add the textLayer to the overlay view

        //show the text in the edit text
        editTextView.getEditText().setText(textLayer.getEnteredText());
    }

    private EditTextView.OnTextEnteredListener createTextListener(){
        return new EditTextView.OnTextEnteredListener() {
            @Override
            public void textEntered(String enteredText) {
                //add the enteredText string to the text layer
                addTextLayerParams(enteredText);

                //center the text in the layer bounds
                textLayer.centerText(pixomaticCanvas.layer().boundingRect());

                // applyFunction reads the text matrix, so it runs after centering and before
                // leaving.
                commitToHistory(applyFunction());

                //go back from the tool
                goBackFromTool();
            }

            @Override
            public void textEnterCancelled() {
                // Cancel removes the fragment without committing anything.
                communicator.removeLastFragment(null);
            }
        };
    }

    /**
     * Adds custom parameters to the foreground layer
     * @param fl the layer to add parameters to
     */
    private void addForegroundLayerParams(ForegroundLayer fl){
        fl.setIsText(true);
        fl.setText(textLayer.getEnteredText());
        fl.setTextColor(textLayer.getTextColor());
        fl.setIsShadow(textLayer.isShowShadow());
        fl.setFont(textLayer.getFontIndex());
        fl.setAlign(textLayer.getTextToolbarIndexAlign());

        fl.setTextSize(textLayer.getTextSize());
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }
}
