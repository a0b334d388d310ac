/*
 * Horizontal toolbar of font choices, each a title and a sample text set in the item's typeface,
 * using BabyToolbar's selection and scrolling. init creates the FontToolbarAdapter before calling
 * the base init, which attaches it. bind runs the base bind and applies the typeface. It gives the
 * item at the adapter's selected position a transparent background and the others a white
 * rectangle.
 */
package io.selrinia.selrinia.Toolbars;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;

import java.util.List;

public class FontToolbar extends BabyToolbar {

    public FontToolbar(Context context) {
        super(context);
    }

    public FontToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(List<BabyToolbarItem> list, int lastSelected, String customerKey, boolean autoScroll) {
        // Must come before super.init, which uses this adapter.
        this.adapter = new FontToolbarAdapter(list, lastSelected);
        super.init(list, lastSelected, customerKey, autoScroll);
    }

    protected int getItemWidth() {
        // Lower bound on each item's minimum width, applied when the toolbar width split over the
        // items is narrower.
        return BabyApplication.get().getResources().getDimensionPixelSize(R.dimen.width_bottom_toolbar);
    }

    public class FontToolbarAdapter extends BabyToolbarAdapter<FontToolbarItemViewHolder>{


        public FontToolbarAdapter(List<BabyToolbarItem> list, int lastSelected) {
            super(list, lastSelected);
        }

        @Override
        public FontToolbarItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bottom_toolbar_item_font, parent, false);
            return new FontToolbarItemViewHolder(itemView);
        }
    }

    public class FontToolbarItemViewHolder extends BabyToolbarViewHolder {
        public TextView title;
        public TextView abc;
        public LinearLayout background;

        public FontToolbarItemViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.item_font_title);
            this.abc = (TextView) view.findViewById(R.id.item_font_abc);
            this.background = (LinearLayout) view.findViewById(R.id.item_font_background);
        }


        public void bind(BabyToolbarItem item, int position) {
            super.bind(item, position);
            this.title.setText(item.getName());
            // Items must be FontToolbarItem instances; the typeface goes on the sample text, not
            // on the title.
            abc.setTypeface(((FontToolbarItem)item).getTypeface());

            // Both branches set a background, so a recycled view never keeps its previous
            // selection look.
            if(position == adapter.getSelectedItem()){
                background.setBackground(ContextCompat.getDrawable(BabyApplication.get(), R.drawable.transparent_item));
            } else {
                background.setBackground(ContextCompat.getDrawable(BabyApplication.get(), R.mipmap.button_bottom_menu_white_rect));
            }
        }
    }

}
