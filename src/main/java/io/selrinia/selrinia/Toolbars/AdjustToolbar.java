/*
 * Shows a horizontal toolbar of adjustment entries, each a title over a drawable, using
 * BabyToolbar's selection and scroll logic. init builds an AdjustToolbarAdapter before handing off
 * to the base init, which needs the adapter to be set. The adapter inflates one item layout per
 * holder. Each holder's bind first runs the base bind, then fills the title and image, sends a
 * click on the inner background straight to clickListener, and swaps that background's drawable
 * while it is pressed.
 */
package io.selrinia.selrinia.Toolbars;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;

import java.util.List;

public class AdjustToolbar extends BabyToolbar {

    public AdjustToolbar(Context context) {
        super(context);
    }

    public AdjustToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(List<BabyToolbarItem> list, int lastSelected, String customerKey, boolean autoScroll) {
        // The adapter must be assigned before super.init, which passes it to setAdapter and may
        // change its selected position.
        this.adapter = new AdjustToolbarAdapter(list, lastSelected);
        super.init(list, lastSelected, customerKey, autoScroll);
    }

    protected int getItemWidth() {
        // Floor for each item's minimum width: the base class divides the toolbar width by the
        // item count and raises the result to this size when it is smaller.
        return BabyApplication.get().getResources().getDimensionPixelSize(R.dimen.width_bottom_toolbar);
    }




    public class AdjustToolbarAdapter extends BabyToolbarAdapter<AdjustToolbarItemViewHolder>{


        public AdjustToolbarAdapter(List<BabyToolbarItem> list, int lastSelected) {
            super(list, lastSelected);
        }

        @Override
        public AdjustToolbarItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bottom_toolbar_item_adjust, parent, false);
            return new AdjustToolbarItemViewHolder(itemView);
        }
    }

    public class AdjustToolbarItemViewHolder extends BabyToolbarViewHolder {
        public TextView title;
        public ImageView bigImage;
        public LinearLayout background;

        public AdjustToolbarItemViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.item_adjust_title);
            this.bigImage = (ImageView) view.findViewById(R.id.item_adjust_image);
            this.background = (LinearLayout) view.findViewById(R.id.item_adjust_background);
        }


        public void bind(BabyToolbarItem item, int position) {
            super.bind(item, position);
            this.title.setText(item.getName());
            // Every item in the list must be an AdjustToolbarItem, or this cast throws
            // ClassCastException.
            bigImage.setImageDrawable(((AdjustToolbarItem) item).getBigImage());
            // This listener calls clickListener directly with the current lastSelected, so it
            // skips work the base click handler does: the adapter selection update, the
            // customerKey storage, autoscroll and the lastSelected update.
            this.background.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clickListener.onToolbarItemSelected(item, position, lastSelected);
                }
            });

            background.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    // Pressing shows the transparent drawable, and release or cancel restores the
                    // white circle.
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        background.setBackground(ContextCompat.getDrawable(BabyApplication.get(), R.mipmap.button_bottom_menu_white_circle));
                    } else if(event.getAction() == MotionEvent.ACTION_DOWN){
                        background.setBackground(ContextCompat.getDrawable(BabyApplication.get(), R.drawable.transparent_item));
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL){
                        background.setBackground(ContextCompat.getDrawable(BabyApplication.get(), R.mipmap.button_bottom_menu_white_circle));
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // receives the tap after the drawable swap.
                    return false;
                }

            });
        }
    }
}
