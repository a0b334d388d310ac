/*
 * Horizontal toolbar of frame previews, each a title and a drawable, using BabyToolbar's selection
 * and scrolling. init builds a FramesToolbarAdapter before the base init attaches it. bind runs
 * the base bind and fills the title and image. It then hides the background image of the item at
 * the adapter's selected position and shows it on the rest.
 */
package io.selrinia.selrinia.Toolbars;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;

import java.util.List;

public class FramesToolbar extends BabyToolbar {

    public FramesToolbar(Context context) {
        super(context);
    }

    public FramesToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FramesToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void init(List<BabyToolbarItem> list, int lastSelected, String customerKey, boolean autoScroll) {
        // Set first because super.init attaches this adapter and may set its selection.
        this.adapter = new FramesToolbarAdapter(list, lastSelected);
        super.init(list, lastSelected, customerKey, autoScroll);
    }

    protected int getItemWidth() {
        // Floor for the per-item minimum width used by the base width calculation.
        return BabyApplication.get().getResources().getDimensionPixelSize(R.dimen.width_bottom_toolbar);
    }




    public class FramesToolbarAdapter extends BabyToolbarAdapter<FramesToolbarItemViewHolder>{


        public FramesToolbarAdapter(List<BabyToolbarItem> list, int lastSelected) {
            super(list, lastSelected);
        }

        @Override
        public FramesToolbarItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bottom_toolbar_item_frame, parent, false);
            return new FramesToolbarItemViewHolder(itemView);
        }
    }

    public class FramesToolbarItemViewHolder extends BabyToolbarViewHolder {
        public TextView title;
        public ImageView bigImage;
        public ImageView background;

        public FramesToolbarItemViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.item_frame_title);
            this.bigImage = (ImageView) view.findViewById(R.id.item_frame_image);
            this.background = (ImageView) view.findViewById(R.id.item_frame_background);
        }


        public void bind(BabyToolbarItem item, int position) {
            super.bind(item, position);
            this.title.setText(item.getName());
            // Items must be FramesToolbarItem instances, or this cast throws ClassCastException.
            bigImage.setImageDrawable(((FramesToolbarItem) item).getBigImage());
            if(position == adapter.getSelectedItem()){
                // INVISIBLE keeps the background's space, so the selected item keeps its size; the
                // else branch restores visibility on recycled views.
                background.setVisibility(View.INVISIBLE);
            } else {
                background.setVisibility(View.VISIBLE);
            }
        }
    }
}
