/*
 * Renders a user-entered string into an offscreen bitmap and places that bitmap on a canvas
 * through a matrix that carries pan, rotation and pinch-zoom. Text flows from setDrawingText
 * through initWords, which splits it into words and keeps each line break as a leading \n on the
 * next word, then through getNormalizedText, which wraps the words greedily to the bounding rect
 * width, and finally into setTextBoardImage, which redraws textBitmap in left, center, right or
 * justified layout. Setters that change the paint or the layout rerun part of that chain, while
 * the plain setters only store values. Matrix helpers convert the translation to and from units
 * relative to the bounding rect for screen changes, and saveTextParams/loadParams round-trip the
 * state through a Bundle.
 */
package io.selrinia.selrinia.Views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;

import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * creates text board. deals with its properties -- rotate, pan, set alignment etc.
 */

public class TextLayer implements PixomaticDrawable{

    /**
     * True until setTextBoardImage first renders non-empty text and centers it once via
     * initialMove; loadParams can restore it.
     */
    private boolean firstInit = true;
    private float angleInDegrees = 0f;
    /**
     * Snap targets for correctTextOrientation; index 0 is skipped there, so only 90, 180 and 270
     * are snapped to.
     */
    private float[] normalAngles = new float[]{0f, 90f, 180f, 270f};
    private Bitmap textBitmap;
    private Paint bitmapPaint;
    /**
     * Zero alpha here, but initTextPaint calls setAlpha(255) after setColor, so the initial paint
     * draws opaque white.
     */
    private int textColor = 0x00FFFFFF;
    private float textSize = BabyApplication.get().getResources().getDimension(R.dimen.text_mean_size);
    public static final float MIN_TEXT_SIZE = BabyApplication.get().getResources().getDimension(R.dimen.text_min_size);
    public static final float MAX_TEXT_SIZE = BabyApplication.get().getResources().getDimension(R.dimen.text_max_size);
    private int fontIndex = 0;
    private int textToolbarIndexAlign = ALIGNMENT_ID_CENTER;
    private String enteredText = "";
    private TextPaint textPaint;
    private Matrix textMatrix;
    private RectF boundingRect;

    private boolean showShadow;

    /**
     * Output of initWords: the entered text split on single spaces; a word that followed a line
     * break starts with '\n'.
     */
    private ArrayList<String> words;
    /**
     * Output of getNormalizedText: one inner list per rendered line, holding words with a trailing
     * space, or pieces of one over-wide word.
     */
    private ArrayList<ArrayList<String>> normalText;

    public static final int ALIGNMENT_ID_LEFT = 0;
    public static final int ALIGNMENT_ID_CENTER = 1;
    public static final int ALIGNMENT_ID_RIGHT = 2;
    public static final int ALIGNMENT_ID_JUSTIFY = 3;

    public static final String KEY_FIRST_INIT = "first_init";
    public static final String KEY_EDITED_TEXT = "edited_text";
    public static final String KEY_FONT_INDEX = "font_index";
    public static final String KEY_TOOLBAR_INDEX_ALIGN = "toolbar_index_align";
    public static final String KEY_TEXT_COLOR = "text_color";
    public static final String KEY_TEXT_SIZE = "text_size";
    public static final String KEY_ENTERED_TEXT = "entered_text";
    public static final String KEY_IS_SHADOW = "is_shadow";
    public static final String KEY_MATRIX_VALUES = "matrix_values";

    /**
     * Builds the paint before initWords/getNormalizedText because wrapping measures text with it;
     * the final call also creates textBitmap, so the bitmap exists once construction ends.
     */
    public TextLayer(RectF br) {
        boundingRect = br;
        textMatrix = new Matrix();
        initFonts();
        initTextPaint();
        firstInit = true;
        showShadow = false;
        initWords();
        getNormalizedText();
    }

    /**
     * Rewraps the text because the line width is taken from this rect.
     */
    public void setBoundingRect(RectF boundingRect){
        this.boundingRect = boundingRect;
        initWords();
        getNormalizedText();
    }

    /**
     * Draws the cached bitmap through textMatrix, so panning, rotating and zooming only change the
     * matrix and never redraw the glyphs; returns 0.
     */
    @Override
    public int draw(Canvas canvas) {
        if (textBitmap != null) {
            canvas.drawBitmap(textBitmap, textMatrix, bitmapPaint);
        }
        return 0;
    }

    /**
     * Recreates both paints from the stored color, size and font index; the paint's own alignment
     * stays LEFT because drawAlignText and drawJustifyText compute every x offset themselves.
     */
    public void initTextPaint() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(allFonts.get(fontIndex));

        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setAlpha(255);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
    }

    /**
     * With shadow on, the offset is 5 px down and right, and the blur radius is 5.99 on Lollipop
     * and later or 1.25 before it; with shadow off the offset is 0 and the radius is 0.99 or 0.
     */
    private void initShadowLayer() {
        float shadowSize = showShadow ? 5.0f : 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.setShadowLayer(shadowSize + .99f, shadowSize, shadowSize, Color.argb(255, 0, 0, 0));
        } else {
            textPaint.setShadowLayer(shadowSize / 4f, shadowSize, shadowSize, Color.argb(255, 0, 0, 0));
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        correctBitmap();
    }

    /**
     * When no lines exist yet it rebuilds the whole chain; otherwise it only redraws the bitmap
     * from the existing lines, which is enough for a change that leaves text widths alone, such as
     * color.
     */
    private void correctBitmap() {
        if (normalText == null) {
            initWords();
            getNormalizedText();
        } else {
            setTextBoardImage();
        }
    }

    /**
     * Pinch handler that scales the text size, clamps it to [MIN_TEXT_SIZE, MAX_TEXT_SIZE],
     * rewraps and redraws, then moves the bitmap origin so its offset from the pivot grows by the
     * same ratio as the bitmap.
     */
    public void setTextSizeFromZoom(float scale, PointF pivot) {
        // Read before the rebuild replaces textBitmap; the bitmap must already exist, which the
        // constructor ensures.
        float oldWidth = textBitmap.getWidth();
        float oldHeight = textBitmap.getHeight();

        float result = getTextSize() * scale;
        if (result > MAX_TEXT_SIZE) {
             result = MAX_TEXT_SIZE;
        } else if (result < MIN_TEXT_SIZE) {
             result = MIN_TEXT_SIZE;
        }
        textSize = result;
        textPaint.setTextSize(textSize);

        initWords();
        getNormalizedText(); //here image updating

        float newWidth = textBitmap.getWidth();
        float newHeight = textBitmap.getHeight();

        float scaleX = newWidth / oldWidth;
        float scaleY = newHeight / oldHeight;

        float[] values = new float[9];
        textMatrix.getValues(values);
        float tx = values[Matrix.MTRANS_X];
        float ty = values[Matrix.MTRANS_Y];
        // Example: tx 100 with pivot.x 150 gives dx -50; if the width goes from 200 to 300, scaleX
        // is 1.5, and the two translations move tx to 150 - 75 = 75.
        float dx = tx - pivot.x;
        float dy = ty - pivot.y;
        textMatrix.postTranslate(-dx, -dy);
        textMatrix.postTranslate(dx * scaleX, dy * scaleY);
    }

    /**
     * Clears the paint's shadow and re-renders before returning, so the paint keeps no shadow
     * until setShadow runs again, even though showShadow is unchanged.
     */
    public Bitmap getTextBitmap() {
        textPaint.setShadowLayer(.0f, .0f, .0f, Color.argb(0, 0, 0, 0));
        getNormalizedText();
        return textBitmap;
    }

    public Bitmap getOriginalBitmap() {
        getNormalizedText();
        return textBitmap;
    }

    /**
     * Unlike setTextToolbarIndexAlign, this redraws at once; the lines themselves do not depend on
     * alignment, so no rewrap is needed.
     */
    public void setAlignment(int position){
        textToolbarIndexAlign = position;
        setTextBoardImage();
    }

    /**
     * Lays every line into a bitmap sized by the widest and tallest line, with a margin of one
     * line height on each side horizontally and one extra line height vertically.
     */
    private void drawAlignText() {
        PointF mWH = maxTextWidthHeight();
        // The first baseline sits one line height down plus half of -(ascent+descent); for
        // example, height 40, ascent -30 and descent 8 give 40 + 11 = 51, and each later line is
        // 48 lower.
        float yPos = mWH.y - (textPaint.descent() + textPaint.ascent()) / 2;
        int maxWidth = (int) (mWH.x + 2 * mWH.y);
        int maxHeight = (int) ((mWH.y + textPaint.descent()) * normalText.size()) + (int) mWH.y;
        textBitmap = Bitmap.createBitmap(Math.max(maxWidth, 1), Math.max(maxHeight, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);

        if (normalText != null) {
            for (int i = 0; i < normalText.size(); i++) {
                String strToDraw = "";
                for (String s : normalText.get(i)) {
                    // Strips the '\n' marker that addSpaces left on a word that opened a new line,
                    // so it is not drawn.
                    strToDraw += s.charAt(0) == '\n' ? s.substring(1, s.length()) : s;
                }
                Rect bounds = new Rect();
                textPaint.getTextBounds(strToDraw, 0, strToDraw.length(), bounds);
                switch (textToolbarIndexAlign) {
                    case ALIGNMENT_ID_LEFT:
                        canvas.drawText(strToDraw, mWH.y, yPos, textPaint);
                        break;
                    case ALIGNMENT_ID_CENTER:
                        canvas.drawText(strToDraw, mWH.y + (mWH.x - bounds.width()) / 2, yPos, textPaint);
                        break;
                    case ALIGNMENT_ID_RIGHT:
                        canvas.drawText(strToDraw, mWH.y + mWH.x - bounds.width(), yPos, textPaint);
                        break;
                }
                yPos += mWH.y + textPaint.descent();
            }
        }
    }

    /**
     * Spreads the words of each line so that they fill the width of the longest summed-word line,
     * leaving a margin of three line heights in total width.
     */
    private void drawJustifyText() {
        PointF mWH = maxTextWidthHeightForJustify();
        float yPos = mWH.y - (textPaint.descent() + textPaint.ascent()) / 2;
        int maxWidth = (int) (mWH.x + 3 * mWH.y);
        int maxHeight = (int) ((mWH.y + textPaint.descent()) * normalText.size()) + (int) mWH.y;
        textBitmap = Bitmap.createBitmap(Math.max(maxWidth, 1), Math.max(maxHeight, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);

        if (normalText != null) {
            int maxLine = getMaxLine();
            for (int i = 0; i < normalText.size(); i++) {
                float xPos = mWH.y;
                int curWidth = 0;
                for (String s : normalText.get(i)) {
                    String strToDraw = s.charAt(0) == '\n' ? s.substring(1, s.length()) : s;
                    Rect bounds = new Rect();
                    // Measures each word without its last character, which is the trailing space
                    // for normal words, to get the pure ink width of the line.
                    textPaint.getTextBounds(strToDraw.substring(0, strToDraw.length() - 1), 0, strToDraw.length() - 1, bounds);
                    curWidth += bounds.width();
                }
                // The leftover width is split over the gaps between words; a one-word line has no
                // gap, so it gets only the space width added below.
                float widthBetweenWords = normalText.get(i).size() - 1 == 0? 0 : (mWH.x - curWidth) / (normalText.get(i).size() - 1);
                widthBetweenWords += textPaint.measureText(" ");
                for (int j = 0; j < normalText.get(i).size(); j++) {
                    String strToDraw = normalText.get(i).get(j);
                    strToDraw = strToDraw.charAt(0) == '\n' ? strToDraw.substring(1, strToDraw.length()) : strToDraw;
                    Rect bounds = new Rect();
                    textPaint.getTextBounds(strToDraw, 0, strToDraw.length(), bounds);
                    canvas.drawText(strToDraw, xPos, yPos, textPaint);
                    // On a line with fewer words than the longest line, extra space widths are
                    // inserted before its last word, one for each word it lacks.
                    if ((maxLine != normalText.get(i).size() && (j == normalText.get(i).size() - 2))) {
                        xPos += textPaint.measureText(" ") * (maxLine - normalText.get(i).size());
                    }
                    xPos += bounds.width() + widthBetweenWords;
                }
                yPos += mWH.y + textPaint.descent();
            }
        }
    }

    /**
     * Largest word count of any line; 0 when there are no lines.
     */
    private int getMaxLine() {
        int maxLine = 0;
        if (normalText != null) {
            for (int i = 0; i < normalText.size(); i++) {
                maxLine = Math.max(normalText.get(i).size(), maxLine);
            }
        }
        return maxLine;
    }

    /**
     * The index selects a key in allFonts, which holds 0 to 16; this rewraps without re-splitting,
     * since the words themselves do not change.
     */
    public void setTypeface(int index) {
        fontIndex = index;
        textPaint.setTypeface(allFonts.get(fontIndex));
        getNormalizedText();
    }

    public void setShadow(boolean isShadow) {
        showShadow = isShadow;
        initShadowLayer();
        setTextBoardImage();
    }

    /**
     * Returns the paint's alignment, which initTextPaint sets to LEFT; the layout chosen by the
     * user is textToolbarIndexAlign.
     */
    public Paint.Align getAlignment() {
        return textPaint.getTextAlign();
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public float getTextSize() {
        return textPaint.getTextSize();
    }


    /**
     * Returns the live matrix, so changes made by the caller move the drawn text directly.
     */
    public Matrix getTextMatrix() {
        return textMatrix;
    }

    /**
     * Main entry for new text: split, wrap and redraw, in that order, since each step reads the
     * previous step's output.
     */
    public void setDrawingText(String drawingText) {
        enteredText = drawingText;
        initWords();
        getNormalizedText();
    }

    /**
     * Greedy line wrapping to boundingRect.width(), ending with a redraw; it needs words to be
     * current, so callers run initWords first after the text changes.
     */
    public void getNormalizedText() {
        normalText = new ArrayList<>();
        float drawableWidth = boundingRect.width();

        for (int i = 0; i < words.size(); i++) {
            // breakText returns how many leading characters fit in the width; fewer than the word
            // length means the word alone is too wide.
            int subsLen = textPaint.breakText(words.get(i), true, drawableWidth, null);

            if (subsLen < words.get(i).length()) {
                // word is wider than the drawable area: split it across several lines
                String newWordRemains = words.get(i);
                // Chops the word into consecutive pieces of as many characters as fit, each on its
                // own line and without a trailing space; for example, a 25-character word with 10
                // fitting becomes lines of 10, 10 and 5.
                while (!newWordRemains.equals("")) {
                    normalText.add(new ArrayList<>(Collections.singletonList(newWordRemains.substring(0, subsLen))));
                    newWordRemains = newWordRemains.substring(subsLen, newWordRemains.length());
                    subsLen = textPaint.breakText(newWordRemains, true, drawableWidth, null);
                }
            } else {
                // Starts a new line with this word and tracks the width left, counting the space
                // after it.
                float remainsWidth = drawableWidth - textPaint.measureText(words.get(i) + " ");
                normalText.add(new ArrayList<>(Collections.singletonList(words.get(i) + " ")));

                if (i + 1 < words.size()) {
                    subsLen = textPaint.breakText(words.get(i + 1), true, remainsWidth, null);
                    // Keeps appending following words while each fits whole in the remaining
                    // width; a word that carries '\n' stops the loop, so it always opens a new
                    // line.
                    while ((i + 1 < words.size()) && (subsLen == words.get(i + 1).length()) && (!words.get(i + 1).contains("\n"))) {
                        i++;
                        normalText.get(normalText.size() - 1).add(words.get(i) + " ");
                        remainsWidth -= textPaint.measureText(words.get(i) + " ");
                        if (i + 1 < words.size())
                            subsLen = textPaint.breakText(words.get(i + 1), true, remainsWidth, null);
                    }
                }
            }
        }
        setTextBoardImage();
    }

    /**
     * Chooses the renderer from textToolbarIndexAlign, and any unknown value falls back to the
     * aligned layout; the first non-empty render also centers the bitmap in the bounding rect
     * once.
     */
    public void setTextBoardImage(){
        switch (textToolbarIndexAlign) {
            case ALIGNMENT_ID_JUSTIFY:
                drawJustifyText();
                break;
            case ALIGNMENT_ID_LEFT:
            case ALIGNMENT_ID_CENTER:
            case ALIGNMENT_ID_RIGHT:
            default:
                drawAlignText();
                break;
        }
        if (firstInit && !enteredText.equals("")) {
            initialMove();
            firstInit = false;
        }
    }


    /**
     * Rotates about the pivot by the negated angle; for example, radians π/6 applies -30°, which
     * getAngleInDegrees then reports as 30.
     */
    public void rotateText(float radians, PointF pivot) {
        float px = pivot.x;
        float py = pivot.y;
        textMatrix.postTranslate(-px, -py);
        textMatrix.postRotate((float)Math.toDegrees(-radians));
        textMatrix.postTranslate(px, py);
    }

    public void moveText(PointF delta){
        textMatrix.postTranslate(delta.x, delta.y);
    }

    /**
     * atan2 of the skew and scale terms gives the rotation angle; after postRotate(-30), MSKEW_X
     * is 0.5 and MSCALE_X is 0.866, so the result is 30.
     */
    public float getAngleInDegrees(){
        float[] values = new float[9];
        textMatrix.getValues(values);
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
    }

    /**
     * Adds to the current translation; from an identity matrix this puts the bitmap's center on
     * the rect's center.
     */
    public void initialMove(){
        textMatrix.postTranslate(boundingRect.centerX() - textBitmap.getWidth() / 2f,
                         boundingRect.centerY() - textBitmap.getHeight() / 2f);
    }

    /**
     * Overwrites only the translation and keeps rotation and scale, so the centering is exact only
     * for an unrotated, unscaled bitmap.
     */
    public void centerText(RectF rect) {
        float[] values = new float[9];
        textMatrix.getValues(values);
        values[Matrix.MTRANS_X] = rect.centerX() - textBitmap.getWidth() / 2f;
        values[Matrix.MTRANS_Y] = rect.centerY() - textBitmap.getHeight() / 2f;
        setMatrixValues(values);
    }

    /**
     * Expresses the translation as an offset from the bounding rect center divided by its size,
     * keeping the other matrix terms; for example, tx 700 in a 1000-wide rect starting at 0
     * becomes 0.2.
     */
    public Matrix applyMatrixToAnotherScreen() {
        PointF trans = getTranslation();

        float xTrans = trans.x - boundingRect.centerX();
        float yTrans = trans.y - boundingRect.centerY();
        xTrans = xTrans / boundingRect.width();
        yTrans = yTrans / boundingRect.height();

        Matrix newMatrix = new Matrix();
        float[] values = new float[9];
        textMatrix.getValues(values);
        values[Matrix.MTRANS_X] = xTrans;
        values[Matrix.MTRANS_Y] = yTrans;
        newMatrix.setValues(values);
        return newMatrix;
    }

    public PointF getTranslation() {
        float[] values = new float[9];
        textMatrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    /**
     * Ink bounds of each line, including any '\n' prefix, joined as it is; both components start
     * at 1, so the result is never below 1 px.
     */
    public PointF maxTextWidthHeight() {
        PointF res = new PointF(1, 1);
        for (int i = 0; i < normalText.size(); i++) {
            String stringToDraw = "";
            for (String s : normalText.get(i)) {
                stringToDraw += s;
            }
            Rect bounds = new Rect();
            textPaint.getTextBounds(stringToDraw, 0, stringToDraw.length(), bounds);
            res.y = Math.max(bounds.height(), res.y);
            res.x = Math.max(bounds.width(), res.x);
        }
        return res;
    }

    /**
     * Unlike maxTextWidthHeight, width is the sum of each word's own bounds on a line, and y is
     * the tallest single word; both can be 0 on empty input.
     */
    public PointF maxTextWidthHeightForJustify() {
        PointF res = new PointF(0, 0);
        for (int i = 0; i < normalText.size(); i++) {
            float tempHeight = 0;
            for (String s : normalText.get(i)) {
                Rect bounds = new Rect();
                textPaint.getTextBounds(s, 0, s.length(), bounds);
                tempHeight += bounds.width();
                res.y = Math.max(bounds.height(), res.y);
            }
            res.x = Math.max(tempHeight, res.x);
        }
        return res;
    }

    /**
     * Splits on single spaces after addSpaces; two spaces in a row give an empty word, and an
     * empty text gives no words.
     */
    public void initWords(){
        words = new ArrayList<>();
        String drawingText = addSpaces();
        while (!drawingText.equals("")) {
            int index = drawingText.indexOf(" ");
            words.add(drawingText.substring(0, index == -1 ? drawingText.length() : index));
            drawingText = index == -1 ? "" : drawingText.substring(index + 1, drawingText.length());
        }
    }

    /**
     * Turns each "\n" into " \n" so a line break becomes its own split point and stays on the next
     * word; for example, "ab\ncd" becomes "ab \ncd", which splits into "ab" and "\ncd".
     */
    private String addSpaces() {
        words = new ArrayList<>();
        String drawingText = enteredText;
        int index = drawingText.indexOf("\n");
        String res = index == -1 ? "" : drawingText.substring(0, index) + " \n";

        while (index != -1) {
            drawingText = drawingText.substring(index + 1, drawingText.length());
            index = drawingText.indexOf("\n");
            res += index == -1 ? "" : drawingText.substring(0, index) + " \n";
        }
        return res + drawingText;
    }

    /**
     * Returns the degrees needed to snap angleInDegrees onto 90, 180 or 270 when it is within 5°
     * of one; for example, 93 returns -3, and angles near 0 return 0.
     */
    private float correctTextOrientation() {
        for (int i = 1; i < normalAngles.length; i++) {
            if ((angleInDegrees >= normalAngles[i] - 5f) && (angleInDegrees <= normalAngles[i] + 5f)) {
                return (normalAngles[i] - angleInDegrees);
            }
        }
        return 0f;
    }


    /**
     * Carries the layer across a screen-size change: the position is kept relative to the rect,
     * and the text size scales with the width ratio, without the clamp used on zoom.
     */
    public void orientationChanged(RectF oldBr, RectF br) {
        Matrix previousMatrix = applyMatrixToAnotherScreen();
        float[] mVals = createMatrixFromRotate(previousMatrix, br);
        if (!oldBr.equals(br)) {
            float scaleParam = br.width() / oldBr.width();
            // The size is set before setBoundingRect so the rewrap there uses the new size and the
            // new width together.
            setTextSize(getTextSize() * scaleParam);
            setMatrixValues(mVals);
            setBoundingRect(br);
        }
    }

    /**
     * Inverse of applyMatrixToAnotherScreen: the relative offsets are scaled by the new rect size
     * and moved onto its center; for example, 0.2 in an 800-wide rect at 0 gives 560.
     */
    private float[] createMatrixFromRotate(Matrix newMat, RectF newRect) {
        float[] values = new float[9];
        newMat.getValues(values);
        values[Matrix.MTRANS_X] = values[Matrix.MTRANS_X] * newRect.width();
        values[Matrix.MTRANS_Y] = values[Matrix.MTRANS_Y] * newRect.height();
        values[Matrix.MTRANS_X] = values[Matrix.MTRANS_X] + newRect.centerX();
        values[Matrix.MTRANS_Y] = values[Matrix.MTRANS_Y] + newRect.centerY();
        return values;
    }


    public static HashMap<Integer, Typeface> allFonts;

    /**
     * Rebuilds the shared static map each time a TextLayer is constructed, loading every typeface
     * from the application assets.
     */
    private static void initFonts() {
        allFonts = new HashMap<Integer, Typeface>() {{
            put(0, Typeface.createFromAsset(BabyApplication.get().getAssets(), "fonts/Amatic-Bold.ttf"));
            put(1, Typeface.createFromAsset(BabyApplication.get().getAssets(), "fonts/AnnieUseYourTelescope.ttf"));
            put(2, Typeface.createFromAsset(BabyApplication.get().getAssets(), "fonts/BalooBhaina-Regular.ttf"));
            put(3, Typeface.createFromAsset(BabyApplication.get().getAssets(), "fonts/BerkshireSwash-Regular.ttf"));
            put(4, Typeface.createFromAsset(BabyApplication.get().getAssets(), "fonts/CabinSketch-Bold.ttf"));
            put(5, Typeface.createFromAsset(BabyApplication.get().getAssets(), "fonts/Caveat-Regular.ttf"));
            put(6, Typeface.createFromAsset(BabyApplication.get().getAssets(), "fonts/ComingSoon.ttf"));
            put(7, Typeface.createFromAsset(BabyApplication.get().getAssets(), "fonts/FreckleFace-Regular.ttf"));
            put(8, Typeface.createFromAsset(BabyApplication.get().getAssets(), "fonts/FrederickatheGreat.ttf"));
            put(9, Typeface.createFromAsset(BabyApplication.get().getAssets(), "fonts/FredokaOne-Regular.ttf"));
            put(10, Typeface.createFromAsset(BabyApplication.get().getAssets(), "fonts/JotiOne-Regular.ttf"));
            put(11, Typeface.createFromAsset(BabyApplication.get().getAssets(), "fonts/Kranky.ttf"));
            put(12, Typeface.createFromAsset(BabyApplication.get().getAssets(), "fonts/MountainsofChristmas-Bold.ttf"));
            put(13, Typeface.createFromAsset(BabyApplication.get().getAssets(), "fonts/PatrickHand-Regular.ttf"));
            put(14, Typeface.createFromAsset(BabyApplication.get().getAssets(), "fonts/Rochester-Regular.ttf"));
            put(15, Typeface.createFromAsset(BabyApplication.get().getAssets(), "fonts/Sacramento-Regular.ttf"));
            put(16, Typeface.createFromAsset(BabyApplication.get().getAssets(), "fonts/TheGirlNextDoor.ttf"));
        }};
    }

    /**
     * Only stored, saved and restored here; nothing in this class reads it for rendering.
     */
    private boolean userEditedText = false;

    /**
     * Captures everything needed to rebuild the layer, including the full 3x3 matrix, under the
     * KEY_ constants that loadParams reads.
     */
    public Bundle saveTextParams() {
        Bundle outState = new Bundle();
        outState.putBoolean(KEY_FIRST_INIT, isFirstInit());
        outState.putBoolean(KEY_EDITED_TEXT, isUserEditedText());
        outState.putInt(KEY_FONT_INDEX, getFontIndex());
        outState.putInt(KEY_TOOLBAR_INDEX_ALIGN, getTextToolbarIndexAlign());
        outState.putInt(KEY_TEXT_COLOR, getTextColor());
        outState.putFloat(KEY_TEXT_SIZE, getTextSize());
        outState.putString(KEY_ENTERED_TEXT, getEnteredText());
        outState.putBoolean(KEY_IS_SHADOW, isShowShadow());
        outState.putFloatArray(KEY_MATRIX_VALUES, matrixValues());

        return outState;
    }

    /**
     * An empty bundle is ignored; setters that redraw run with partly restored state, so the
     * closing split and wrap rebuild everything from the restored text, size, font and alignment.
     */
    public void loadParams(Bundle savedInstanceState){
        if (savedInstanceState.keySet().size() > 0) {
            setIsFirstInit(savedInstanceState.getBoolean(KEY_FIRST_INIT));
            setIsUserEditedText(savedInstanceState.getBoolean(KEY_EDITED_TEXT));
            setTypeface(savedInstanceState.getInt(KEY_FONT_INDEX));
            setTextToolbarIndexAlign(savedInstanceState.getInt(KEY_TOOLBAR_INDEX_ALIGN));
            setTextColor(savedInstanceState.getInt(KEY_TEXT_COLOR));
            setTextSize(savedInstanceState.getFloat(KEY_TEXT_SIZE));
            // Stores the text only, so the rebuild at the end of the method is what lays it out.
            setEnteredText(savedInstanceState.getString(KEY_ENTERED_TEXT));
            setShadow(savedInstanceState.getBoolean(KEY_IS_SHADOW));
            setMatrixValues(savedInstanceState.getFloatArray(KEY_MATRIX_VALUES));
            initWords();
            getNormalizedText();
        }
    }

    public boolean isFirstInit() {
        return firstInit;
    }

    public void setIsFirstInit(boolean b){
        firstInit = b;
    }



    public float[] matrixValues() {
        float[] values = new float[9];
        textMatrix.getValues(values);
        return values;
    }



    /**
     * Expects the 9 values in Matrix order, as produced by matrixValues.
     */
    public void setMatrixValues(float[] values) {
        textMatrix.setValues(values);
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public int getTextToolbarIndexAlign() {
        return textToolbarIndexAlign;
    }

    /**
     * Stores the alignment without redrawing, unlike setAlignment.
     */
    public void setTextToolbarIndexAlign(int align) {
        textToolbarIndexAlign = align;
    }

    public String getEnteredText() {
        return enteredText;
    }

    public void setEnteredText(String enteredText) {
        this.enteredText = enteredText;
    }

    public boolean isUserEditedText() {
        return userEditedText;
    }

    public void setIsUserEditedText(boolean isEdited) {
        this.userEditedText = isEdited;
    }

    /**
     * Neither clamps nor rewraps; callers must rebuild the lines afterwards, as orientationChanged
     * and loadParams do.
     */
    public void setTextSize(float v) {
        textSize = v;
        textPaint.setTextSize(v);
    }

    /**
     * Replaces the matrix object, so later pans and rotations change the caller's instance.
     */
    public void setTextMatrix(Matrix textMatrix) {
        this.textMatrix = textMatrix;
    }

    public boolean isShowShadow() {
        return showShadow;
    }

    /**
     * Sets the flag only; the paint shadow is applied through setShadow.
     */
    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    public RectF getBoundingRect() {
        return boundingRect;
    }

}
