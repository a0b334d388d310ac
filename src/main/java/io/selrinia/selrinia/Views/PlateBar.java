/*
 * Shows a colour picker: a seek bar selects a column of the colormap bitmap, and two rows of ten
 * squares offer shades of that colour. changeColor reads the pixel at the seek position and
 * repaints every square. A tap on any square reads its background colour and hands it to the
 * Painter set through setColorChangeListener. init colours all twenty squares, so each one has a
 * plain colour background before a tap can reach detectSelectedColor.
 */
package io.selrinia.selrinia.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Tools.Interfaces.Painter;

public class PlateBar extends LinearLayout {

    private Bitmap rainbowBitmap;
    private LinearLayout topColorView;
    private LinearLayout bottomColorView;
    private SeekBar seekBar;

    /**
     * Receives chosen colours; square taps and user drags of the seek bar call it directly, so it
     * must be set before either can happen.
     */
    private Painter painter;

    public void setColorChangeListener(Painter painter){
        this.painter = painter;
    }

    public PlateBar(Context context) {
        super(context);
        init(context);
    }

    public PlateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlateBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PlateBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.toolbar_bottom_text_color,
                this, true);
        initParams(v);
        createSmallViews();
        // Passes false because no Painter can be set while the constructor is still running; this
        // call only paints the squares.
        changeColor(false);
    }

    private void createSmallViews(){
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // Each square is a tenth of the screen width, so ten squares span it exactly; for example,
        // a 1080 px wide screen gives 108 px squares.
        int size = width / 10;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size,size);
        for(int i = 0 ; i < 10 ; i ++){
            ImageView imageView = new ImageView(getContext());
            topColorView.addView(imageView,i,layoutParams);
            imageView.setOnClickListener(imageColorDetector);
        }
        for(int i = 0 ; i < 10 ; i ++){
            ImageView imageView = new ImageView(getContext());
            bottomColorView.addView(imageView,i,layoutParams);
            imageView.setOnClickListener(imageColorDetector);
        }
    }

    View.OnClickListener imageColorDetector = new OnClickListener() {
        @Override
        public void onClick(View v) {
            detectSelectedColor(v);
        }
    };

    void detectSelectedColor(View v){
        // The cast relies on changeColor having given every square a plain colour background.
        int selectedColor = ((ColorDrawable) v.getBackground()).getColor();
        painter.onColorChanged(selectedColor);
    }

    private void initParams(View v) {
        rainbowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.colormap);
        topColorView = (LinearLayout) v.findViewById(R.id.top_colored_squares);
        bottomColorView = (LinearLayout) v.findViewById(R.id.bottom_colored_squares);
        seekBar = (SeekBar) v.findViewById(R.id.seek_bar_rainbow);
        seekBar.setProgress(0);
        // Max is width minus one, so every progress value is a valid x coordinate for getPixel.
        seekBar.setMax(rainbowBitmap.getWidth() - 1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags reach changeColor; programmatic setProgress calls, such as the
                // one in resetValue, leave the squares unchanged.
                if(fromUser) {
                    changeColor(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void resetValue(){
        seekBar.setProgress(0);
    }

    public void changeColor(boolean changeCanvasColor) {
        // Only row 0 of the bitmap is sampled, at the column chosen by the seek bar.
        int pixel = rainbowBitmap.getPixel(seekBar.getProgress(), 0);
        for (int i = 1; i < 10; i++) {
            int color = Color.argb(0xff, Color.red(pixel), Color.green(pixel), Color.blue(pixel));
            float[] HSV = new float[3];
            Color.colorToHSV(color, HSV);
            // Top squares 1 to 9 darken the colour by scaling its HSV value by 0.1 to 0.9. For
            // example, square 3 keeps 30% of the brightness. Square 0 is set to black below.
            HSV[2] = HSV[2] * (0.1f * i);
            int newColor = Color.HSVToColor(HSV);
            topColorView.getChildAt(i).setBackgroundColor(newColor);
        }
        for (int i = 1; i < 9; i++) {
            int color = Color.argb(0xff, Color.red(pixel), Color.green(pixel), Color.blue(pixel));
            float[] HSV = new float[3];
            Color.colorToHSV(color, HSV);
            // Bottom squares 1 to 8 pale the colour by scaling its saturation from 0.8 down to
            // 0.1. For example, square 1 keeps 80% and square 8 keeps 10%; square 9 is set to
            // white below.
            HSV[1] = HSV[1] * (0.1f * (9-i));
            int newColor = Color.HSVToColor(HSV);
            bottomColorView.getChildAt(i).setBackgroundColor(newColor);
        }
        topColorView.getChildAt(0).setBackgroundColor(Color.BLACK);
        bottomColorView.getChildAt(9).setBackgroundColor(Color.WHITE);
        // Bottom square 0 shows the sampled colour at full opacity, and it is the colour reported
        // to the Painter when the user drags the seek bar.
        int color = Color.argb(0xff, Color.red(pixel), Color.green(pixel), Color.blue(pixel));
        bottomColorView.getChildAt(0).setBackgroundColor(color);
        if(changeCanvasColor)
            detectSelectedColor(bottomColorView.getChildAt(0));
    }
}
