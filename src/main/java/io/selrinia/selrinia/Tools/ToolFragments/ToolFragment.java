package io.selrinia.selrinia.Tools.ToolFragments;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.Base.Pickable;
import io.selrinia.selrinia.Base.TransitionMode;
import io.selrinia.selrinia.Canvas.ForegroundLayer;
import io.selrinia.selrinia.Canvas.Quad;
import io.selrinia.selrinia.Canvas.StateBase;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.General.FilteringTask;
import io.selrinia.selrinia.General.UIInteraction;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Tools.Interfaces.Painter;
import io.selrinia.selrinia.Tools.Interfaces.Saver;
import io.selrinia.selrinia.Utils.Bridge;
import io.selrinia.selrinia.Utils.ToolWrapper;
import io.selrinia.selrinia.Views.CustomSeekBar;
import io.selrinia.selrinia.Views.HeaderContainer;
import io.selrinia.selrinia.Views.PinkContour;
import io.selrinia.selrinia.Views.PlateBar;
import io.selrinia.selrinia.Views.SaveBar;

/**
 * Base of the tool fragments: their bars, the pink contour around the active layer, and the
 * gestures that move, scale and turn it. In the home editor a picked layer opens its tool.
 */
public abstract class ToolFragment extends EditorFragment implements Pickable, UIInteraction.OnDownListener,
        UIInteraction.OnUpListener, UIInteraction.OnPan1FastListener, UIInteraction.OnPinchListener,
        UIInteraction.OnRotateListener, UIInteraction.OnExpandListener {

    /**
     * Only a tool that saves its work may move layers, since only it commits the change.
     */
    protected boolean areLayersLocked = !(this instanceof Saver);
    protected int selectedIndex;
    protected FilteringTask filteringTask;
    protected CustomSeekBar adjustBar;
    protected PlateBar babyPlateBar;
    protected PinkContour pinkContour;
    protected TextView toolsActionBarTitle;
    protected SaveBar saveBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        headerContainer = (HeaderContainer) v.findViewById(R.id.tool_fragment_header_container);
        toolsActionBarTitle = (TextView) v.findViewById(R.id.tools_toolbar_title);
        saveBar = (SaveBar) v.findViewById(R.id.save_bar);
        if (this instanceof Saver)
            saveBar.addOnClickListener(((Saver) this).getSaveBarListener());
        babyPlateBar = (PlateBar) v.findViewById(R.id.plate_bar);
        if (babyPlateBar != null && this instanceof Painter)
            babyPlateBar.setColorChangeListener((Painter) this);
        adjustBar = (CustomSeekBar) v.findViewById(R.id.adjust_bar);
        if (adjustBar != null)
            adjustBar.setTextView((TextView) v.findViewById(R.id.adjust_bar_text));
        if (this instanceof FilteringTask.BasicFilterListener) {
            filteringTask = new FilteringTask((FilteringTask.BasicFilterListener) this);
            filteringTask.start();
        }
        return v;
    }

    @Override
    public void onDestroy() {
        if (filteringTask != null)
            filteringTask.interrupt();
        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return ToolWrapper.getToolLayout(getFragmentId());
    }

    @Override
    protected void updateUI() {
        historyHelper.updateRevertible();
        updateShadowContour();
        redraw();
    }

    /**
     * The state of the tool's work, applied to the application canvas; null when there is none.
     */
    protected StateBase applyFunction() {
        return null;
    }

    protected void goBackFromTool() {
        closeFragment();
    }

    protected void closeFragment() {
        communicator.createTransition(null, TransitionMode.POP, null);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /*************************************bars*******************************************/

    /**
     * Slides a lower bar out of sight, or back when it is out.
     */
    protected void translateView(View view) {
        view.animate().translationY(view.getTranslationY() == 0 ? view.getHeight() : 0)
                .setDuration(BabyApplication.get().animationTime());
    }

    protected void animateViewUp(View view) {
        view.animate().translationY(0).setDuration(BabyApplication.get().animationTime());
    }

    protected void showBabyToolbar(boolean show) {
        babyToolbar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    protected void showPlateBar(boolean show) {
        babyPlateBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    protected void showSaveBar(boolean show) {
        saveBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    protected void animateBabyToolbarUp() {
        animateViewUp(babyToolbar);
    }

    protected void animatePlateBarUp() {
        animateViewUp(babyPlateBar);
    }

    /*************************************contour*******************************************/

    protected void showShadowContour(boolean show) {
        if (show)
            updateShadowContour();
        else
            canvasOverlay.removeDrawable(pinkContour);
    }

    /**
     * Puts the pink contour around the active layer while layers can be moved.
     */
    protected void updateShadowContour() {
        ForegroundLayer active = pixomaticCanvas.activeLayer();
        if (areLayersLocked || active == null) {
            canvasOverlay.removeDrawable(pinkContour);
        } else {
            if (pinkContour == null)
                pinkContour = new PinkContour(active.quad());
            else
                pinkContour.setQuad(active.quad());
            if (!canvasOverlay.containsDrawable(pinkContour))
                canvasOverlay.addDrawable(pinkContour);
            canvasOverlay.invalidate();
        }
    }

    /*************************************picking*******************************************/

    /**
     * In the home editor the picked layer opens its tool: the text tool for text, the sticker
     * tool for a sticker.
     */
    @Override
    public void onActiveChanged(int newIndex, int oldIndex) {
        ForegroundLayer active = pixomaticCanvas.activeLayer();
        if (getFragmentId() == C.HOME_ID && newIndex >= 0 && active != null) {
            EditorFragment tool = EditorFragment.newInstance(
                    ToolWrapper.getToolClass(active.isText() ? C.TEXT_ID : C.STICKERS_EDT_ID));
            if (tool != null) {
                showProtectionView(true);
                communicator.createTransition(tool, TransitionMode.ADD, null);
            }
        }
    }

    /*************************************gestures*******************************************/

    /**
     * A touch on a corner of the contour starts resize mode: the layer then scales and turns about
     * its centre as the finger moves.
     */
    @Override
    public void onDown(PointF point) {
        ForegroundLayer active = pixomaticCanvas.activeLayer();
        isResizeMode = false;
        if (!areLayersLocked && active != null && canvasOverlay.containsDrawable(pinkContour)) {
            Quad quad = active.quad();
            pinkContour.setAnchor(point);
            int[] anchor = pinkContour.getAnchorVertexes();
            if (anchor.length == 1) {
                PointF corner = new PointF[]{quad.ll(), quad.tl(), quad.tr(), quad.lr()}[anchor[0]];
                if (Math.hypot(corner.x - point.x, corner.y - point.y) < Bridge.dpToPixel(32)) {
                    PointF centre = quad.center();
                    pointerX = centre.x;
                    pointerY = centre.y;
                    isResizeMode = true;
                }
            }
        }
    }

    @Override
    public void onUp(PointF point) {
        isResizeMode = false;
    }

    @Override
    public void onPan1Fast(PointF delta, PointF touchPoint) {
        if (!areLayersLocked && !isResizeMode && pixomaticCanvas.activeLayer() != null) {
            pixomaticCanvas.move(pixomaticCanvas.activeIndex(), delta);
            updateShadowContour();
        }
    }

    /**
     * Two fingers scale and turn about their middle; a corner drag about the layer's centre.
     */
    private PointF pivot(PointF center) {
        return isResizeMode ? new PointF(pointerX, pointerY) : center;
    }

    @Override
    public void onPinch(float scale, PointF center) {
        if (!areLayersLocked && pixomaticCanvas.activeLayer() != null) {
            pixomaticCanvas.zoom(pixomaticCanvas.activeIndex(), scale, scale, pivot(center));
            updateShadowContour();
        }
    }

    /**
     * The angle comes from UIInteraction as old minus new, so the layer turns by its negative.
     */
    @Override
    public void onRotate(float angle, PointF center) {
        if (!areLayersLocked && pixomaticCanvas.activeLayer() != null) {
            pixomaticCanvas.rotate(pixomaticCanvas.activeIndex(), -angle, pivot(center), 0, 0, 1);
            updateShadowContour();
        }
    }

    @Override
    public void onExpand(float scale, float angle, PointF center) {
        onRotate(angle, center);
        onPinch(scale, center);
    }
}
