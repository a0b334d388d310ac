/*
 * Shows a resource image as a frame over the canvas and commits it. The image id must be set
 * through setSelectedImageId before the view is created, because onViewCreated decodes it straight
 * away. The previous frame image and colour are captured first so that the committed FrameState
 * holds them. The preview gets the frame in the shadow colour, colour changes go through
 * selectedColor, and saving writes image and colour to the shared canvas from BabyApplication.
 */
package io.selrinia.selrinia.Tools.ToolFragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Canvas.Color;
import io.selrinia.selrinia.Canvas.FrameState;
import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.Canvas.StateBase;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Views.HeaderContainer;
import io.selrinia.selrinia.Views.SaveBar;

public class FramesFragment extends Decorator {

    /**
     * Drawable resource id, read once by changeImageFrame when the view is created.
     */
    private int selectedImageId;

    @Override
    protected int getFragmentId() {
        return C.FRAMES_ID;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Captured before changeImageFrame replaces the preview frame, so they hold the frame as
        // it was when the tool opened.
        oldColor = pixomaticCanvas.frameColor();
        oldImage = pixomaticCanvas.frameImage();
        areLayersLocked = true;
        showShadowContour(false);
        toolsActionBarTitle.setText(getActivity().getString(R.string.toolbar_title_frames));
        headerContainer.showHeader(HeaderContainer.TOOLS_ACTION_BAR);

        changeImageFrame();
    }

    private void changeImageFrame() {
        // Decodes the chosen drawable and keeps it in selectedImage, which applyFunction later
        // puts on the main canvas.
        Bitmap anImage = BitmapFactory.decodeResource(getResources(), selectedImageId);
        selectedImage = Image.createFromBitmap(anImage);
        pixomaticCanvas.setFrameImage(selectedImage);
        // The preview starts in the shadow colour, the same colour saveSelected falls back to when
        // none was picked.
        pixomaticCanvas.setFrameColor(Color.SHADOW());
    }

    @Override
    protected void changeDecorationColor(int color) {
        pixomaticCanvas.setFrameColor(selectedColor);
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
        Canvas mainCanvas = BabyApplication.get().getCanvas();
        // Changes the shared canvas directly; the returned state is what carries the previous
        // values.
        mainCanvas.setFrameColor(selectedColor);
        mainCanvas.setFrameImage(selectedImage);

        // The state holds the previous image and colour, and a missing old colour becomes the
        // shadow colour.
        return new FrameState(mainCanvas, oldImage, (oldColor == null ? Color.SHADOW() : oldColor));
    }

    public void setSelectedImageId(int selectedImageId) {
        this.selectedImageId = selectedImageId;
    }
}
