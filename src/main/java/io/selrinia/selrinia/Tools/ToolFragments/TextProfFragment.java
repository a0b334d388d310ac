/*
 * Lets the user add or edit a text overlay on a screen-scaled working copy of the canvas. On view
 * creation the active layer's text settings are copied into the arguments bundle and that layer is
 * removed from the working canvas. The settings are then loaded into a TextLayer drawable on the
 * canvas overlay, which gestures move, rotate and scale and which toolbar items restyle. The pink
 * contour is measured by briefly rasterising the text into the scratch canvas constCanvas. On save
 * the text becomes a ForegroundLayer, and the main canvas layers are swapped for the working ones
 * as one history state; oldColor, newFontIndex and toolBarFontIndex hold the values that cancel
 * restores or save accepts.
 */
package io.selrinia.selrinia.Tools.ToolFragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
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
import io.selrinia.selrinia.Canvas.Renderer;
import io.selrinia.selrinia.Canvas.StateBase;
import io.selrinia.selrinia.Fragments.UnlockFragment;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.General.UIInteraction;
import io.selrinia.selrinia.General.Validator;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Toolbars.BabyToolbar;
import io.selrinia.selrinia.Toolbars.BabyToolbarItem;
import io.selrinia.selrinia.Toolbars.FontToolbar;
import io.selrinia.selrinia.Toolbars.TextToolbarItem;
import io.selrinia.selrinia.Tools.Interfaces.Painter;
import io.selrinia.selrinia.Tools.Interfaces.Saver;
import io.selrinia.selrinia.Utils.MatrixHelper;
import io.selrinia.selrinia.Utils.P;
import io.selrinia.selrinia.Utils.ToolWrapper;
import io.selrinia.selrinia.Views.EditTextView;
import io.selrinia.selrinia.Views.HeaderContainer;
import io.selrinia.selrinia.Views.PinkContour;
import io.selrinia.selrinia.Views.SaveBar;
import io.selrinia.selrinia.Views.ScissorDrawer;
import io.selrinia.selrinia.Views.TextLayer;

import java.util.List;

/**
 * Tools with text feature
 */
public class TextProfFragment extends ToolFragment implements Saver, Painter,
        UIInteraction.OnPan2Listener, UIInteraction.OnPinchListener, UIInteraction.OnRotateListener,
        UIInteraction.OnPan1FastListener, UIInteraction.OnPan1Listener {

    /**
     * Text view for editing
     */
    private EditTextView editTextView;

    /**
     * Pink contour around selected text
     */
    private PinkContour textPinkContour;

    private FontToolbar fontToolbar;
    /**
     * Drawable holding the text being edited; while it is on canvasOverlay, applyFunction and
     * updatePinkTextContour treat the text as present and rasterise it.
     */
    private TextLayer textLayer;

    /**
     * Indices of the text toolbar items
     */
    private final int EDIT_TEXT = 0;
    /**
     * These values are compared with the index passed to onToolbarItemSelected for the toolbar
     * built by ToolWrapper.getTextList, so they follow the order of that list.
     */
    private final int ALIGNMENT = 1;
    private final int COLOUR = 2;
    private final int FONT = 3;
    private final int SHADOW = 4;
    private final int RESET = 5;
    private final int DELETE = 6;

    /**
     * Rebuilt on every layout change for the new bounding rect and overlay size; the previous
     * instance is removed first so only one is drawn.
     */
    private ScissorDrawer scissorDrawer;

    /**
     * Color before user changes text color
     */
    private int oldColor;

    /**
     * Saving user selected font
     */
    private int newFontIndex;

    /**
     * Font index selected in the font toolbar, applied only when the user saves
     */
    private int toolBarFontIndex;


    /**
     * Both font indices start from the stored selected-font value read through P.g, defaulting to
     * 0; updateBundleParams later replaces newFontIndex with the active layer's font.
     */
    public TextProfFragment() {
        super();
        newFontIndex = P.g(C.BUNDLE_KEY_SELECTED_FONT_INDEX, 0);
        toolBarFontIndex = P.g(C.BUNDLE_KEY_SELECTED_FONT_INDEX, 0);
    }

    /**
     * Order matters here: oldColor must be read before updateBundleParams removes the active
     * layer, and the font toolbar and edit view must exist before changeEditStyle uses them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolsActionBarTitle.setText(getActivity().getString(R.string.tool_text));

        initFontToolbar(view);
        initEditTextView(view);

        // The TextLayer outlives view recreation, so it is only built on first creation, sized to
        // the working canvas layer's bounding rect.
        if (textLayer == null) {
            RectF br = pixomaticCanvas.layer().boundingRect();
            textLayer = new TextLayer(br);
        }

        // remember the text colour of the active layer
        oldColor = pixomaticCanvas.activeLayer().getTextColor();

        // Updates parameters in arguments bundle from current layer
        updateBundleParams();

        // after we fill arguments bundle with text params we can load them here
        textLayer.loadParams(getArgumentsBundle());

        // Adding it to the overlay makes containsDrawable(textLayer) true, which is what later
        // makes the text be measured for the contour and committed on save.
        canvasOverlay.addDrawable(textLayer);
        canvasOverlay.invalidate();

        updatePinkTextContour();
        // Empty entered text opens the text entry view straight away; otherwise the save bar and
        // toolbar are shown.
        changeEditStyle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard so it does not stay open over other screens.
        communicator.hideKeyBoard();    // force keyboard hide
    }

    @Override
	protected int getFragmentId() {
		return C.TEXT_ID;
	}

    @Override
    protected void initCanvases(Canvas mainCanvas) {
        // Edits happen on a screen-scaled resize of the main canvas; constCanvas is a separate
        // clone used only as scratch space for measuring the text contour.
        pixomaticCanvas = mainCanvas.resize(Validator.CanvasScale.CANVAS_SCALE_SCREEN);
        constCanvas = pixomaticCanvas.clone();
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        // The contour is refreshed together with the base UI so it follows any canvas change.
        updatePinkTextContour();
    }

    @Override
    public void onLayoutChanged(RectF rect) {
        // Read before the canvas is fitted to the new layout.
        RectF oldBr = pixomaticCanvas.layer().boundingRect();
        super.onLayoutChanged(rect);
        // Both rects are passed so the text layer can move its placement from the old bounds to
        // the new ones.
        RectF br = pixomaticCanvas.layer().boundingRect();
        textLayer.orientationChanged(oldBr, br);

        if (scissorDrawer != null)
            canvasOverlay.removeDrawable(scissorDrawer);

        scissorDrawer = new ScissorDrawer(br, canvasOverlay.getWidth(), canvasOverlay.getHeight());
        canvasOverlay.addDrawable(scissorDrawer);
        canvasOverlay.invalidate();
    }

    @Override
    protected void animateLowerToolbar() {
        // Only the first visible bar, in the order plate bar, font toolbar, baby toolbar, is
        // animated.
        if (babyPlateBar.getVisibility() == View.VISIBLE)
            translateView(babyPlateBar);
        else if (fontToolbar.getVisibility() == View.VISIBLE)
            translateView(fontToolbar);
        else if (babyToolbar.getVisibility() == View.VISIBLE)
            translateView(babyToolbar);
    }

    @Override
    protected void goBackFromTool() {
        // Leaves the tool without committing anything; the save path commits through applyFunction
        // before calling this.
        communicator.removeLastFragment(null);
    }

    @Override
    public void onToolbarItemSelected(BabyToolbarItem item, int index, int lastIndex) {
        switch (index) {
            case EDIT_TEXT:
                openEditBar();
                break;
            case ALIGNMENT:
                changeTextAlignment((TextToolbarItem) item);
                break;
            case COLOUR:
                openPlateBar(true);
                break;
            case FONT:
                showFontsList();
                break;
            case SHADOW:
                changeTextShadow((TextToolbarItem) item);
                break;
            case RESET:
                resetEdits();
                break;
            case DELETE:
                deleteImage();
                break;
        }
    }

    /**
     * Builds the history state for a save. If the text is still on the overlay it is first
     * rasterised into the working canvas. Every main canvas layer is then removed and every
     * working layer added, with a CanvasState appended before each step. Example: 3 main layers
     * and 4 working layers give 7 states.
     */
    @Override
    protected StateBase applyFunction() {
        Canvas mainCanvas = BabyApplication.get().getCanvas();
        CombinedState cs = new CombinedState();

        if (canvasOverlay.containsDrawable(textLayer)) {
            addNewForegroundLayer(pixomaticCanvas);
        }

        // The count is taken before the loop because each removal shrinks the canvas, which is
        // also why index 0 is always the one removed.
        int count = mainCanvas.layersCount();
        for (int i = 0; i < count; i++) {
            ForegroundLayer ml = mainCanvas.layerAtIndex(0);
            cs.append(new CanvasState(mainCanvas, ml));
            mainCanvas.removeLayer(0);
        }

        for (int i = 0; i < pixomaticCanvas.layersCount(); i++) {
            ForegroundLayer pl = pixomaticCanvas.layerAtIndex(i);
            cs.append(new CanvasState(mainCanvas, pl));
            mainCanvas.addLayer(pl);
        }
        return cs;
    }

    /**
     * Fonts list initialisation
     *
     * @param v inflated view
     */
    private void initFontToolbar(View v) {
        fontToolbar = (FontToolbar) v.findViewById(R.id.font_toolbar);
        fontToolbar.setClickListener(new BabyToolbar.BabyToolbarListener() {
            @Override
            public void onToolbarItemSelected(BabyToolbarItem item, int index, int lastIndex) {
                // A locked font opens the unlock screen instead of applying it; the SKU is built
                // from the lowercased item name, for example a font named Bold gives
                // sku_font_bold.
                if (!BabyApplication.get().getBilling().isFontUnlocked(item.getName())) {
                    UnlockFragment fragment = new UnlockFragment();
                    fragment.setAccessibility(4);
                    fragment.setSku("sku_font_" + item.getName().toLowerCase());
                    communicator.createTransition(fragment, TransitionMode.ADD, null);
                } else {
                    // The font is only previewed here and kept as pending; saveSelected copies it
                    // into newFontIndex, while cancelSelected restores newFontIndex.
                    toolBarFontIndex = fontToolbar.getSelectedItem();
                    textLayer.setTypeface(index);
                    updatePinkTextContour();
                }
            }
        });
    }

    /**
     * EditTextView initialisation
     *
     * @param v inflated view
     */
    private void initEditTextView(View v) {
        ImageView editTextBackBtn = (ImageView) v.findViewById(R.id.edit_txt_action_bar_back);
        TextView editTextSaveBtn = (TextView) v.findViewById(R.id.edit_txt_action_bar_save);
        editTextView = (EditTextView) v.findViewById(R.id.tool_fragment_edit_text_layout);
        // The edit view receives the activity and the text action bar's save and back buttons so
        // it can drive them itself.
        editTextView.addParams(getActivity(), editTextSaveBtn, editTextBackBtn);
    }

    /**
     * Updating pink contour when user selects text
     */
    private void updatePinkTextContour() {
        if (canvasOverlay.containsDrawable(textLayer)) {
            addNewForegroundLayer(constCanvas);

            if (textPinkContour == null) {
                textPinkContour = new PinkContour(constCanvas.activeLayer().quad());
                canvasOverlay.addDrawable(textPinkContour);
            } else {
                textPinkContour.setQuad(constCanvas.activeLayer().quad());
            }

            constCanvas.removeLayer(constCanvas.activeIndex());

            // re-apply the shadow to the current text
            if (textLayer.isShowShadow()) {
                textLayer.setShadow(true);
            }
        } else if (canvasOverlay != null && textPinkContour != null && canvasOverlay.containsDrawable(textPinkContour)) {
            canvasOverlay.removeDrawable(textPinkContour);
        }

        canvasOverlay.invalidate();
    }

    /**
     * Shows the edit text view when there is no text yet, otherwise the save bar and toolbar
     */
    private void changeEditStyle() {
        // Empty entered text means there is nothing to position or style yet, so the text entry
        // view and its header replace the save bar and toolbar.
        if (textLayer.getEnteredText().equals("")) {
            editTextView.setVisibility(View.VISIBLE);
            headerContainer.showHeader(HeaderContainer.TEXT_ACTION_BAR);
            showSaveBar(false);
            showBabyToolbar(false);
        } else {
            editTextView.setVisibility(View.INVISIBLE);
            headerContainer.showHeader(HeaderContainer.TOOLS_ACTION_BAR);
            showSaveBar(true);
            showBabyToolbar(true);
        }
    }

    /**
     * Called when the text was added to text layer
     *
     * @param text entered text by user
     */
    private void addLastText(String text) {
        // The text is marked as user-edited and past first init, and both the entered and drawn
        // text get the new value.
        textLayer.setIsUserEditedText(true);
        textLayer.setEnteredText(text);
        textLayer.setDrawingText(text);
        textLayer.setIsFirstInit(false);

        // Re-adds the text layer because deleteImage may have taken it off the overlay.
        canvasOverlay.addDrawable(textLayer);
        canvasOverlay.invalidate();
        // Keeps the edit field in step with the layer so reopening the editor shows the same text.
        editTextView.getEditText().setText(textLayer.getEnteredText());
        changeEditStyle();
    }

    /**
     * Baby Toolbar initialization
     */
    private void updateBabyToolbar() {
        // Rebuilds the toolbar so its alignment and shadow items show the current text layer's
        // state.
        List<BabyToolbarItem> items = ToolWrapper.getTextList(getActivity(),
                textLayer.getTextToolbarIndexAlign(),
                textLayer.isShowShadow() ? ToolWrapper.SHADOW_ON_ID : ToolWrapper.SHADOW_OFF_ID);
        babyToolbar.init(items, 1, ToolWrapper.TEXT, true);
    }

    /**
     * Filling arguments bundle with data from current layer for later
     * use in textLayer.loadParams(getArgumentsBundle())
     */
    private void updateBundleParams() {
        // Copies every text setting of the active layer into the bundle; the placement is stored
        // as matrix values derived from the layer's quad.
        ForegroundLayer fl = pixomaticCanvas.activeLayer();

        getArgumentsBundle().putBoolean(TextLayer.KEY_FIRST_INIT, false);
        getArgumentsBundle().putBoolean(TextLayer.KEY_EDITED_TEXT, true);
        getArgumentsBundle().putInt(TextLayer.KEY_FONT_INDEX, fl.getFont());
        getArgumentsBundle().putInt(TextLayer.KEY_TOOLBAR_INDEX_ALIGN, fl.getAlign());
        getArgumentsBundle().putInt(TextLayer.KEY_TEXT_COLOR, fl.getTextColor());
        getArgumentsBundle().putString(TextLayer.KEY_ENTERED_TEXT, fl.getText());
        getArgumentsBundle().putFloatArray(TextLayer.KEY_MATRIX_VALUES, MatrixHelper.transform(fl.quad()));
        getArgumentsBundle().putFloat(TextLayer.KEY_TEXT_SIZE, fl.getTextSize());
        getArgumentsBundle().putBoolean(TextLayer.KEY_IS_SHADOW, fl.isShadow());

        int shadowOnType;
        if (fl.isShadow())
            shadowOnType = ToolWrapper.SHADOW_ON_ID;
        else
            shadowOnType = ToolWrapper.SHADOW_OFF_ID;

        List<BabyToolbarItem> items = ToolWrapper.getTextList(getActivity(), fl.getAlign(), shadowOnType);
        babyToolbar.init(items, 1, ToolWrapper.TEXT, true);

        // The layer is removed so the text is drawn only by textLayer while editing and not twice;
        // applyFunction or onTap1 puts it back as a new layer.
        pixomaticCanvas.removeLayer(pixomaticCanvas.activeIndex());

        newFontIndex = fl.getFont();
        updateUI();
    }

    /**
     * Switch between font bar and baby tool bar
     *
     * @param showBabyToolbar if true it shows baby toolbar, else it shows font toolbar
     */
    private void switchBabyToolbar(boolean showBabyToolbar) {
        // The font toolbar and the baby toolbar are shown one at a time, never together.
        fontToolbar.setVisibility(showBabyToolbar ? View.INVISIBLE : View.VISIBLE);
        showBabyToolbar(showBabyToolbar);
    }

    /**
     * Rasterises the current text into a new text layer of the given canvas, storing its settings
     * so it can be made editable again later.
     */
    private void addNewForegroundLayer(Canvas canvas) {
        Bitmap original = textLayer.getOriginalBitmap();
        Bitmap bmp = textLayer.getTextBitmap();

        ForegroundLayer fl = new ForegroundLayer();
        setForegroundLayerParams(fl);

        int index = canvas.addLayer(fl);

        int color = textLayer.getTextColor();
        // Colour channels are scaled to 0..1 and alpha is not passed; for example 0xFF8000 gives r
        // = 1.0, g = 128/255 ≈ 0.502, b = 0.
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;
        canvas.setLayerImage(index, Image.createTextImage(original, bmp, r, g, b, textLayer.isShowShadow()));
        // The matrix is not part of setForegroundLayerParams, so it is set here after the image.
        fl.setMatrix(textLayer.getTextMatrix());
    }

    /**
     * Stores exactly the settings that setTextLayerParams and updateBundleParams read back.
     */
    private void setForegroundLayerParams(ForegroundLayer fl) {
        fl.setIsText(true);
        fl.setText(textLayer.getEnteredText());
        fl.setTextColor(textLayer.getTextColor());
        fl.setIsShadow(textLayer.isShowShadow());
        fl.setFont(textLayer.getFontIndex());
        fl.setAlign(textLayer.getTextToolbarIndexAlign());
        fl.setTextSize(textLayer.getTextSize());
    }

    /**
     * Sets all params to current text layer
     *
     * @param fl text layer being actually used
     */
    private void setTextLayerParams(ForegroundLayer fl) {
        textLayer.setMatrixValues(MatrixHelper.transform(fl.quad()));
        textLayer.setTypeface(fl.getFont());
        textLayer.setEnteredText(fl.getText());
        textLayer.setDrawingText(fl.getText());
        textLayer.setShadow(fl.isShadow());
        textLayer.setTextColor(fl.getTextColor());
        textLayer.setTextToolbarIndexAlign(fl.getAlign());
        textLayer.setTextSize(fl.getTextSize());
        textLayer.setTextSizeFromZoom(1.0f, fl.quad().ll());
        // oldColor and newFontIndex are reset so a later colour or font cancel returns to this
        // layer's values, not to those of the previously edited text.
        oldColor = textLayer.getTextColor();
        newFontIndex = fl.getFont();
    }

    /**
     * Finds the topmost text layer of the canvas
     *
     * @return last text layer index or -1 if it does not exist
     */
    private int getLastTextLayerIndex() {
        // Scans from the top layer down; for example with text at indices 1 and 2 of 4 layers it
        // returns 2.
        int i = pixomaticCanvas.layersCount() - 1;
        while (i >= 0) {
            if (pixomaticCanvas.layerAtIndex(i).isText())
                return i;
            i--;
        }
        return -1;
    }


    private void changeTextShadow(TextToolbarItem item) {
        int shadowType = item.getShadowType();

        // This flips the item's current shadow code, so each tap toggles the shadow, and the
        // toolbar is rebuilt with the new code.
        if (shadowType == ToolWrapper.SHADOW_ON_ID)
            shadowType = ToolWrapper.SHADOW_OFF_ID;
        else
            shadowType = ToolWrapper.SHADOW_ON_ID;

        textLayer.setShadow(shadowType == ToolWrapper.SHADOW_ON_ID);
        canvasOverlay.invalidate();

        // Baby Toolbar initialisation
        List<BabyToolbarItem> items = ToolWrapper.getTextList(getActivity(),
                item.getAlignmentType(), shadowType);
        babyToolbar.init(items, 1, ToolWrapper.TEXT, true);
    }

    /**
     * Showing fonts list toolbar
     */
    private void showFontsList() {
        // The font list opens with the current font selected and scrolled into view.
        fontToolbar.init(ToolWrapper.getFontsList(getActivity()), textLayer.getFontIndex(),
                ToolWrapper.FONTS, true);
        fontToolbar.scrollToPosition(textLayer.getFontIndex());
        switchBabyToolbar(false);
    }

    /**
     * true shows the colour plate and hides the toolbar; false does the reverse.
     */
    private void openPlateBar(boolean b) {
        showPlateBar(b);
        showBabyToolbar(!b);
    }

    /**
     * Updating alignment type for text by clicking it in Baby Toolbar,
     * also it changes alignment type for text that is drawn
     *
     * @param item item that is selected in Baby Toolbar
     */
    private void changeTextAlignment(TextToolbarItem item) {
        int newAlignment;
        // Alignment cycles left → centre → right → left. Any other value leaves the text layer as
        // it is and only rebuilds the toolbar with the centre alignment.
        switch (item.getAlignmentType()) {
            case TextLayer.ALIGNMENT_ID_LEFT:
                textLayer.setAlignment(TextLayer.ALIGNMENT_ID_CENTER);
                newAlignment = TextLayer.ALIGNMENT_ID_CENTER;
                break;
            case TextLayer.ALIGNMENT_ID_CENTER:
                textLayer.setAlignment(TextLayer.ALIGNMENT_ID_RIGHT);
                newAlignment = TextLayer.ALIGNMENT_ID_RIGHT;
                break;
            case TextLayer.ALIGNMENT_ID_RIGHT:
                textLayer.setAlignment(TextLayer.ALIGNMENT_ID_LEFT);
                newAlignment = TextLayer.ALIGNMENT_ID_LEFT;
                break;
            default:
                newAlignment = TextLayer.ALIGNMENT_ID_CENTER;
                break;
        }
        canvasOverlay.invalidate();

        // The shadow state comes from the tapped item, so only the alignment entry changes.
        List<BabyToolbarItem> items = ToolWrapper.getTextList(getActivity(),
                newAlignment, item.getShadowType());
        babyToolbar.init(items, 1, ToolWrapper.TEXT, true);
    }

    /**
     * Showing text edit view
     */
    private void openEditBar() {
        editTextView.setVisibility(View.VISIBLE);
        headerContainer.showHeader(HeaderContainer.TEXT_ACTION_BAR);
        showSaveBar(false);
        showBabyToolbar(false);
        // The editor opens with the current text in the current typeface so typing previews the
        // chosen font.
        editTextView.openEnterTextBar(textLayer.getEnteredText(),
                TextLayer.allFonts.get(textLayer.getFontIndex()),
                createTextListener());
    }

    private EditTextView.OnTextEnteredListener createTextListener() {
        return new EditTextView.OnTextEnteredListener() {
            @Override
            public void textEntered(String text) {
                addLastText(text);
                updatePinkTextContour();
            }

            @Override
            public void textEnterCancelled() {
                // Cancelling with no text leaves nothing to keep, so the tool closes; otherwise
                // the toolbar mode returns.
                if (textLayer.getEnteredText().equals(""))
                    communicator.removeLastFragment(null);
                else
                    changeEditStyle();
            }
        };
    }

    /**
     * Discards the text being edited. If the working canvas still has a text layer, the topmost
     * one replaces it as the edited text and leaves the canvas; otherwise the text is taken off
     * the overlay so a save adds no text layer.
     */
    private void deleteImage() {
        int i = getLastTextLayerIndex();
        if (i >= 0) {
            setTextLayerParams(pixomaticCanvas.layerAtIndex(i));
            pixomaticCanvas.removeLayer(i);
        } else {
            canvasOverlay.removeDrawable(textLayer);
        }
        canvasOverlay.invalidate();
        updateUI();
    }

    /**
     * Drops this fragment and adds a new one, so all unsaved edits held here are discarded; the
     * protection view is shown during the swap.
     */
    private void resetEdits() {
        showProtectionView(true);
        communicator.createTransition(null, TransitionMode.POP, null);
        TextProfFragment textProfFragment = new TextProfFragment();
        communicator.createTransition(textProfFragment, TransitionMode.ADD, null);
    }

    @Override
    public void onDown(PointF point) {
        super.onDown(point);
        updatePinkTextContour();
    }

    @Override
    public void onTap1(PointF point) {
        // Tapping empty space only animates the lower toolbar. Tapping a text layer while the font
        // list is closed swaps texts: the current text goes back into the canvas as a layer and
        // the tapped layer is loaded into textLayer and removed.
        int oldIndex = pixomaticCanvas.activeIndex();
        int newIndex = Renderer.layerAtPoint(pixomaticCanvas, point);

        if (newIndex == -1)
            animateLowerToolbar();
        else if (fontToolbar.getVisibility() != View.VISIBLE &&
                pixomaticCanvas.layerAtIndex(newIndex).isText()) {

            addNewForegroundLayer(pixomaticCanvas);
            setTextLayerParams(pixomaticCanvas.layerAtIndex(newIndex));
            pixomaticCanvas.removeLayer(newIndex);

            if (newIndex != oldIndex)
                pixomaticCanvas.setActiveIndex(newIndex, true);

            updateBabyToolbar();
        }
        canvasOverlay.invalidate();
        updateUI();
    }

    @Override
    public void onPinch(float scale, PointF position) {
        // Each gesture changes only textLayer and then refreshes the contour so the outline
        // follows the text.
        textLayer.setTextSizeFromZoom(scale, position);
        canvasOverlay.invalidate();
        updatePinkTextContour();
    }

    @Override
    public void onRotate(float angleDelta, PointF position) {
        textLayer.rotateText(angleDelta, position);
        canvasOverlay.invalidate();
        updatePinkTextContour();
    }

    @Override
    public void onPan2(PointF delta) {
        textLayer.moveText(delta);
        canvasOverlay.invalidate();
        updatePinkTextContour();
    }

    @Override
    public void onPan1Fast(PointF delta, PointF position) {
        textLayer.moveText(delta);
        canvasOverlay.invalidate();
        updatePinkTextContour();
    }

    @Override
    public void onPan1(PointF delta, PointF position) {
        textLayer.moveText(delta);
        canvasOverlay.invalidate();
        updatePinkTextContour();
    }

    @Override
    public void onExpand(float scale, float angleDelta, PointF position) {
        // Rotation is applied before scaling, both around the same position.
        onRotate(angleDelta, position);
        onPinch(scale, position);
        updatePinkTextContour();
    }

    /**
     * saving action bar implementation to apply and cancel changes
     * made when user chooses color or font
     *
     * @return action bar listener with methods for apply and cancel
     */
    @Override
    public SaveBar.OnSaveBarListener getSaveBarListener() {
        // Save and cancel act on whichever mode is open, checked in the order colour plate, font
        // list, then the tool itself.
        return new SaveBar.OnSaveBarListener() {
            @Override
            public void saveSelected() {
                if (babyPlateBar.getVisibility() == View.VISIBLE) {
                    // Accepting the colour makes the current colour the one a later cancel returns
                    // to.
                    oldColor = textLayer.getTextColor();
                    canvasOverlay.invalidate();
                    babyPlateBar.resetValue();
                    openPlateBar(false);
                } else if (fontToolbar.getVisibility() == View.VISIBLE) {
                    switchBabyToolbar(true);
                    newFontIndex = toolBarFontIndex;
                } else {
                    // Only here is the work committed: the history state is built and recorded
                    // before leaving.
                    commitToHistory(applyFunction());
                    goBackFromTool();
                }
            }

            @Override
            public void cancelSelected() {
                if (babyPlateBar.getVisibility() == View.VISIBLE) {
                    // Restores the colour from before the plate was opened, undoing the previews
                    // from onColorChanged.
                    textLayer.setTextColor(oldColor);
                    canvasOverlay.invalidate();
                    babyPlateBar.resetValue();
                    openPlateBar(false);
                } else if (fontToolbar.getVisibility() == View.VISIBLE) {
                    // Restores the last accepted font, undoing previews from the font list.
                    textLayer.setTypeface(newFontIndex);
                    canvasOverlay.invalidate();
                    switchBabyToolbar(true);
                } else {
                    goBackFromTool();
                }
            }
        };
    }

    @Override
    public void onColorChanged(int color) {
        // Preview only; oldColor keeps the previous value until the user saves.
        textLayer.setTextColor(color);
        canvasOverlay.invalidate();
    }
}
