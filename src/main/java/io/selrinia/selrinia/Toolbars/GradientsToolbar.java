/*
 * Shows a list of GradientsToolbarItem entries as toolbar rows, each with a title, an image and a
 * background that marks the selected row. init builds a GradientsToolbarAdapter around the
 * caller's list and then hands off to the base toolbar. The adapter inflates one row layout per
 * view holder, and the holder's bind fills it from the item. The view holder is an inner class,
 * which lets it read the outer toolbar's adapter field to find the selected position.
 */
package io.selrinia.selrinia.Toolbars;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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

public class GradientsToolbar extends BabyToolbar {

    public GradientsToolbar(Context context) {
        super(context);
    }

    public GradientsToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientsToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(List<BabyToolbarItem> list, int selectedItem, String customerKey, boolean autoScroll) {
        // The field is assigned before the base init runs, so it already holds this toolbar's own
        // adapter when the base setup starts.
        adapter = new GradientsToolbarAdapter(list, selectedItem);
        super.init(list, selectedItem, customerKey, autoScroll);
    }

    @Override
    protected int getItemWidth() {
        // Width in whole pixels from a dimension resource. Every toolbar shown here returns this
        // same resource, so all their rows share one width.
        return BabyApplication.get().getResources().getDimensionPixelSize(R.dimen.width_bottom_toolbar);
    }

    public class GradientsToolbarAdapter extends BabyToolbarAdapter<GradientsToolbarItemViewHolder> {

        public GradientsToolbarAdapter(List<BabyToolbarItem> items, int selectedItem) {
            super(items, selectedItem);
        }

        @Override
        public GradientsToolbarItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Passing parent with attachToRoot false gives the row root layout params from the
            // parent but leaves it unattached for the caller to add.
            View listItem = inflater.inflate(R.layout.bottom_toolbar_item_gradient, parent, false);
            return new GradientsToolbarItemViewHolder(listItem);
        }
    }

    public class GradientsToolbarItemViewHolder extends BabyToolbarViewHolder {
        public TextView title;
        public ImageView bigImage;
        public LinearLayout background;

        public GradientsToolbarItemViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.item_gradient_title);
            this.bigImage = (ImageView) itemView.findViewById(R.id.item_gradient_image);
            this.background = (LinearLayout) itemView.findViewById(R.id.item_gradient_background);
        }

        @Override
        public void bind(final BabyToolbarItem item, final int position) {
            super.bind(item, position);
            this.title.setText(item.getName());
            // The cast assumes the list holds only GradientsToolbarItem objects; any other
            // BabyToolbarItem here throws ClassCastException.
            this.bigImage.setImageDrawable(((GradientsToolbarItem) item).getBigImage());

            // Both branches set a background because holders are reused for other positions. For
            // example, a holder last bound at selected position 2 and now bound at 5 must drop the
            // selected rectangle.
            if (position == adapter.getSelectedItem()) {
                this.background.setBackground(ContextCompat.getDrawable(BabyApplication.get(), R.mipmap.button_bottom_menu_white_rect_selected));
            } else {
                this.background.setBackground(ContextCompat.getDrawable(BabyApplication.get(), R.mipmap.button_bottom_menu_white_rect));
            }
        }
    }
}
