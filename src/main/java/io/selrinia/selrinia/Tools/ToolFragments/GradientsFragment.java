/*
 * Shows a resource image as a gradient over the canvas and commits it, mirroring the frame tool
 * through the gradient setters. setSelectedImageId must be called before the view is created,
 * since onViewCreated decodes that image straight away. The canvas's previous gradient image and
 * colour are captured first and end up in the GradientState that is committed. The preview uses
 * the shadow colour until selectedColor changes it, and saving writes the image and colour to the
 * shared canvas from BabyApplication.
 */
package io.selrinia.selrinia.Tools.ToolFragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.Color;
import io.selrinia.selrinia.Canvas.GradientState;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.Canvas.StateBase;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Views.HeaderContainer;
import io.selrinia.selrinia.Views.SaveBar;

public class GradientsFragment extends Decorator {

    /**
     * Drawable resource id, read once by changeImageGradient when the view is created.
     */
    private int selectedImageId;

    @Override
    protected int getFragmentId() {
        return C.GRADIENTS_ID;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before changeImageGradient replaces the preview gradient, so they hold the gradient
        // as it was when the tool opened.
        oldColor = pixomaticCanvas.gradientColor();
        oldImage = pixomaticCanvas.gradientImage();
        areLayersLocked = true;
        showShadowContour(false);
        toolsActionBarTitle.setText(getActivity().getString(R.string.toolbar_title_gradients));
        headerContainer.showHeader(HeaderContainer.TOOLS_ACTION_BAR);

        changeImageGradient();
    }

    private void changeImageGradient() {
        // Decodes the chosen drawable into selectedImage, which applyFunction later puts on the
        // main canvas.
        Bitmap anImage = BitmapFactory.decodeResource(getResources(), selectedImageId);
        selectedImage = Image.createFromBitmap(anImage);
        pixomaticCanvas.setGradientImage(selectedImage);
        // Starts in the shadow colour, the same fallback saveSelected uses when no colour was
        // picked.
        pixomaticCanvas.setGradientColor(Color.SHADOW());
        // Unlike the frame tool, the UI is refreshed once the preview gradient is set.
        updateUI();
    }

    @Override
    protected void changeDecorationColor(int color) {
        pixomaticCanvas.setGradientColor(selectedColor);
    }

    @Override
    public SaveBar.OnSaveBarListener getSaveBarListener() {
        return new SaveBar.OnSaveBarListener() {
            @Override
            public void saveSelected() {
                // Without a pick the main canvas gets the shadow colour, matching the preview,
                // rather than null.
                if (selectedColor == null) {
                    selectedColor = Color.SHADOW();
                }

                commitToHistory(applyFunction());
                goBackFromTool();
            }

            @Override
            public void cancelSelected() {
                goBackFromTool();
            }
        };
    }

    @Override
    protected StateBase applyFunction() {
        // Changes the shared canvas directly; the returned state is what carries the previous
        // values.
        Canvas mainCanvas = BabyApplication.get().getCanvas();
        mainCanvas.setGradientColor(selectedColor);
        mainCanvas.setGradientImage(selectedImage);

        // The state holds the previous gradient image and colour, and a missing old colour becomes
        // the shadow colour.
        return new GradientState(mainCanvas, oldImage, (oldColor == null ? Color.SHADOW() : oldColor));
    }

    public void setSelectedImageId(int selectedImageId) {
        this.selectedImageId = selectedImageId;
    }
}
