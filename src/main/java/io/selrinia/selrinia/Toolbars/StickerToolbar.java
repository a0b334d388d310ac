/*
 * Shows a list of StickerToolbarItem entries as toolbar rows with a title, a main image and a
 * small overlay image. The overlay appears only when the application's billing object reports the
 * item's album as locked. init installs a StickerToolbarAdapter before the base init. The adapter
 * inflates the sticker row layout, and each holder's bind fills the row and queries billing with
 * the item's name.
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

public class StickerToolbar extends BabyToolbar {

    public StickerToolbar(Context context) {
        super(context);
    }

    public StickerToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(List<BabyToolbarItem> list, int selectedItem, String customerKey, boolean autoScroll) {
        // Set before the base init, so the field already holds this adapter when the base setup
        // runs.
        adapter = new StickerToolbarAdapter(list, selectedItem);
        super.init(list, selectedItem, customerKey, autoScroll);
    }

    @Override
    protected int getItemWidth() {
        return BabyApplication.get().getResources().getDimensionPixelSize(R.dimen.width_bottom_toolbar);
    }

    public class StickerToolbarAdapter extends BabyToolbarAdapter<StickerToolbarItemViewHolder> {

        public StickerToolbarAdapter(List<BabyToolbarItem> items, int selectedItem) {
            super(items, selectedItem);
        }

        @Override
        public StickerToolbarItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View listItem = inflater.inflate(R.layout.bottom_toolbar_item_sticker, parent, false);
            return new StickerToolbarItemViewHolder(listItem);
        }
    }

    public class StickerToolbarItemViewHolder extends BabyToolbarViewHolder {
        public TextView title;
        public ImageView bigImage;
        public ImageView smallImage;

        public StickerToolbarItemViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.item_sticker_title);
            this.bigImage = (ImageView) itemView.findViewById(R.id.item_sticker_image);
            this.smallImage = (ImageView) itemView.findViewById(R.id.item_sticker_small_image);
        }

        @Override
        public void bind(BabyToolbarItem item, int position) {
            super.bind(item, position);
            this.title.setText(item.getName());
            // The list must hold only StickerToolbarItem objects, or this cast throws
            // ClassCastException.
            this.bigImage.setImageDrawable(((StickerToolbarItem) item).getBigImage());

            this.smallImage.setVisibility(View.INVISIBLE);
            // The lock check is keyed by the item's display name, so two items with the same name
            // share one lock state. Both branches set visibility because a reused holder may still
            // show the marker from an earlier locked row. INVISIBLE rather than GONE keeps the
            // marker's space, so the row does not shift between locked and unlocked items.
            if (BabyApplication.get().getBilling().isStickerAlbumLocked(item.getName()))
                this.smallImage.setVisibility(View.VISIBLE);
            else
                this.smallImage.setVisibility(View.INVISIBLE);
        }
    }
}
