/*
 * Shows a list of StickerEditToolbarItem entries as toolbar rows with a title and an image. init
 * installs a StickerEditToolbarAdapter before the base init. The adapter inflates the rows, and
 * each holder's bind copies the item's name and drawable into them. The toolbar reuses
 * TextToolbar's row layout and view ids, so a change to that layout affects both toolbars.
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

public class StickerEditToolbar extends BabyToolbar {

    public StickerEditToolbar(Context context) {
        super(context);
    }

    public StickerEditToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerEditToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(List<BabyToolbarItem> list, int selectedItem, String customerKey, boolean autoScroll) {
        // Set before the base init, so the field already holds this adapter when the base setup
        // runs.
        adapter = new StickerEditToolbarAdapter(list, selectedItem);
        super.init(list, selectedItem, customerKey, autoScroll);
    }

    @Override
    protected int getItemWidth() {
        return BabyApplication.get().getResources().getDimensionPixelSize(R.dimen.width_bottom_toolbar);
    }

    public class StickerEditToolbarAdapter extends BabyToolbarAdapter<StickerEditToolbarItemViewHolder> {

        public StickerEditToolbarAdapter(List<BabyToolbarItem> items, int selectedItem) {
            super(items, selectedItem);
        }

        @Override
        public StickerEditToolbarItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // This is the same layout resource TextToolbar inflates, which is why the holder below
            // looks up the item_text ids.
            View listItem = inflater.inflate(R.layout.bottom_toolbar_item_text, parent, false);
            return new StickerEditToolbarItemViewHolder(listItem);
        }
    }

    public class StickerEditToolbarItemViewHolder extends BabyToolbarViewHolder {
        public TextView title;
        public ImageView bigImage;

        public StickerEditToolbarItemViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.item_text_title);
            this.bigImage = (ImageView) itemView.findViewById(R.id.item_text_image);
        }

        @Override
        public void bind(BabyToolbarItem item, int position) {
            super.bind(item, position);
            this.title.setText(item.getName());
            // The list must hold only StickerEditToolbarItem objects, or this cast throws
            // ClassCastException.
            this.bigImage.setImageDrawable(((StickerEditToolbarItem) item).getBigImage());
        }
    }
}
