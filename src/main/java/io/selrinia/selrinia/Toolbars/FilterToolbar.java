/*
 * Horizontal toolbar of filter previews, each a bitmap with a title, using BabyToolbar's selection
 * and scrolling. init creates a FilterToolbarAdapter before the base init, which needs it. Each
 * holder's bind runs the base bind and then styles the item by whether its position equals the
 * adapter selection. Because of this, the selection change and notifyDataSetChanged in the base
 * click handler restyle every visible item. Below API 21, bind also makes the card transparent and
 * shows a rounded backing view.
 */
package io.selrinia.selrinia.Toolbars;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;

import java.util.List;

public class FilterToolbar extends BabyToolbar {

    public FilterToolbar(Context context) {
        super(context);
    }

    public FilterToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void init(List<BabyToolbarItem> items, int selected, String customerKey, boolean autoScroll) {
        // Assigned before super.init, which attaches this adapter and may change its selected
        // position.
        this.adapter = new FilterToolbarAdapter(items, selected);
        super.init(items, selected, customerKey, autoScroll);
    }

    protected int getItemWidth() {
        // Minimum width per item; the base class uses it when the toolbar width divided by the
        // item count is smaller.
        return BabyApplication.get().getResources().getDimensionPixelSize(R.dimen.width_bottom_toolbar);
    }



     public class FilterToolbarAdapter extends BabyToolbarAdapter<FilterToolbarItemViewHolder> {

         public FilterToolbarAdapter(List<BabyToolbarItem> items, int selected) {
            super(items, selected);
        }

        public FilterToolbarItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bottom_toolbar_item_filter, parent, false);
            return new FilterToolbarItemViewHolder(itemView);
        }
    }

    public class FilterToolbarItemViewHolder extends BabyToolbarViewHolder {
        public TextView title;
        public ImageView bigImage;
        public LinearLayout background;
        public View roundedView;
        public CardView cardView;

        public FilterToolbarItemViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.item_filter_title);
            this.bigImage = (ImageView) view.findViewById(R.id.item_filter_image);
            this.background = (LinearLayout) view.findViewById(R.id.item_filter_background);
            this.cardView = (CardView) view.findViewById(R.id.filters_card_view);
            this.roundedView = view.findViewById(R.id.filter_item_rounded_shape_view);
        }


        public void bind(BabyToolbarItem item, int position) {
            super.bind(item, position);
            this.title.setText(item.getName());
            // Items must be FilterToolbarItem instances, or this cast throws ClassCastException.
            bigImage.setImageBitmap(((FilterToolbarItem) item).getBitmap());

            // Both branches set both drawables, so a recycled view never keeps the look of the
            // position it showed before.
            if(position == adapter.getSelectedItem()){
                roundedView.setBackground(ContextCompat.getDrawable(BabyApplication.get(), R.drawable.rounded_shape_white));
                background.setBackground(ContextCompat.getDrawable(BabyApplication.get(), R.mipmap.button_bottom_menu_white_rect_selected));

            } else {
                roundedView.setBackground(ContextCompat.getDrawable(BabyApplication.get(), R.drawable.rounded_shape_ashy));
                background.setBackground(ContextCompat.getDrawable(BabyApplication.get(), R.mipmap.button_bottom_menu_dark_rect));

            }

            // On API 21 and later this bind leaves cardView and the visibility of roundedView as
            // the layout inflated them.
            if (Build.VERSION.SDK_INT < 21) {
                {

                    cardView.setBackgroundColor(BabyApplication.get().getResources().getColor(R.color.transparent));
                    cardView.setBackground(ContextCompat.getDrawable(BabyApplication.get(), R.drawable.transparent_item));

                    roundedView.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
