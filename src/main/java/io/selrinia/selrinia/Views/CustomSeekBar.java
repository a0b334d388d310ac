/*
 * A SeekBar that treats progress 50 as its zero point. onDraw paints a thin gray track between the
 * thumb offsets, then a fill from the centre to the thumb, and only then lets SeekBar draw its own
 * track and thumb over them. addSeekBarListener resets progress to 50. On each change it shows the
 * signed offset from 50 in the TextView given by setTextView, moves that label over the thumb and
 * hands the raw progress to an Adjuster. setTextView must come before any progress change, since
 * the listener writes to that label.
 */
package io.selrinia.selrinia.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Tools.Interfaces.Adjuster;

/**
 * Custom {@link android.widget.SeekBar} centred at 50 that fills its track
 * from the middle towards the current progress
 *
 */
public class CustomSeekBar extends SeekBar
{
    private TextView seekText;
    private Rect rect;
    private Paint paint;
    /**
     * Track thickness in pixels, fixed at 6 by every constructor; the track spans height / 2 = 3
     * px above and below the vertical centre.
     */
    private int height;

    public CustomSeekBar(Context context) {
        super(context);
        rect = new Rect();
        paint = new Paint();
        height = 6;
    }

	public CustomSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        rect = new Rect();
        paint = new Paint();
        height = 6;
	}
	
	public CustomSeekBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
        rect = new Rect();
        paint = new Paint();
        height = 6;
	}   
	 
	@Override
	protected synchronized void onDraw(Canvas cv)
	{
		// With a view height of 40, the gray track covers y 17 to 23 and runs from the thumb
		// offset to the width minus that offset.
		rect.set(getThumbOffset(),
                getHeight() / 2 - height / 2,
                getWidth() - getThumbOffset(),
                getHeight() / 2 + height / 2);

            paint.setColor(ContextCompat.getColor(BabyApplication.get(),
                    android.R.color.darker_gray));
            cv.drawRect(rect, paint);

            // The pink fill runs from the centre to the thumb. With a width of 1000, a thumb offset
            // of 25 and progress 70 of 100, it covers x 500 to 25 + 950*70/100 = 690.
            if(getProgress() > 50) {
                // The fill's centre edge is getWidth() / 2 and the switch point is progress 50;
                // these meet only when getMax() is 100.
                rect.set(getWidth() / 2,
                        getHeight() / 2 - height / 2,
                        getThumbOffset() + (getWidth() - 2 * getThumbOffset()) * getProgress() / getMax(),
                        getHeight() / 2 + height / 2);
                paint.setColor(ContextCompat.getColor(BabyApplication.get(),
                        R.color.light_pink));
                cv.drawRect(rect, paint);

            }
            // The mirror of the above. With a width of 1000, a thumb offset of 25 and progress 30,
            // the fill covers x 310 to 500. At exactly 50, only the gray track is drawn.
            if(getProgress() < 50){
                rect.set(getThumbOffset() + (getWidth() - 2 * getThumbOffset()) * getProgress() / getMax(),
                        getHeight() / 2 - height / 2,
                        getWidth() / 2,
                        getHeight() / 2 + height / 2);
                paint.setColor(ContextCompat.getColor(BabyApplication.get(),
                        R.color.light_pink));
                cv.drawRect(rect, paint);
            }
		    // Called last so the standard SeekBar drawing lands on top of both rectangles.
		    super.onDraw(cv);
	}

    public void addSeekBarListener(final Adjuster adjuster) {

        // Set before the listener is attached, so this reset reaches neither the label nor the
        // adjuster.
        setProgress(50);

        this.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                // Multiplying before dividing keeps integer precision. Width 1000, thumb offset
                // 25, progress 70 and max 100 give 950 * 70 / 100 = 665, so the label goes to the
                // bar's x + 665 + 12.
                int val = (seekBar.getWidth() - 2 * seekBar.getThumbOffset()) * progress
                        / seekBar.getMax();
                // Progress 70 shows "+20", 30 shows "-20" (the minus comes from the number
                // itself), and 50 shows "0".
                int text = progress - 50;
                seekText.setText(text > 0 ? "+" + text : text + "");
                seekText.setX(seekBar.getX() + val + seekBar.getThumbOffset() / 2);

                // The adjuster gets the raw 0..max progress, not the signed offset shown in the
                // label.
                adjuster.onValueChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setTextView(TextView seekText) {
        this.seekText = seekText;
    }
}
