/*
 * Shows a list of TextToolbarItem entries as toolbar rows with a title and an image. init installs
 * a TextToolbarAdapter before the base init. The adapter inflates the text row layout, and each
 * holder's bind copies the item's name and drawable into it. The items' alignment and shadow
 * values are not read here.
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

public class TextToolbar extends BabyToolbar {

    public TextToolbar(Context context) {
        super(context);
    }

    public TextToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(List<BabyToolbarItem> list, int selectedItem, String customerKey, boolean autoScroll) {
        // Set before the base init, so the field already holds this adapter when the base setup
        // runs.
        adapter = new TextToolbarAdapter(list, selectedItem);
        super.init(list, selectedItem, customerKey, autoScroll);
    }

    @Override
    protected int getItemWidth() {
        return BabyApplication.get().getResources().getDimensionPixelSize(R.dimen.width_bottom_toolbar);
    }

    public class TextToolbarAdapter extends BabyToolbarAdapter<TextToolbarItemViewHolder> {

        public TextToolbarAdapter(List<BabyToolbarItem> items, int selectedItem) {
            super(items, selectedItem);
        }

        @Override
        public TextToolbarItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // StickerEditToolbar inflates this same layout, so both toolbars depend on the same
            // item_text ids.
            View listItem = inflater.inflate(R.layout.bottom_toolbar_item_text, parent, false);
            return new TextToolbarItemViewHolder(listItem);
        }
    }

    public class TextToolbarItemViewHolder extends BabyToolbarViewHolder {
        public TextView title;
        public ImageView bigImage;

        public TextToolbarItemViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.item_text_title);
            this.bigImage = (ImageView) itemView.findViewById(R.id.item_text_image);
        }

        @Override
        public void bind(BabyToolbarItem item, int position) {
            super.bind(item, position);
            this.title.setText(item.getName());
            // The list must hold only TextToolbarItem objects, or this cast throws
            // ClassCastException.
            this.bigImage.setImageDrawable(((TextToolbarItem) item).getBigImage());
        }
    }
}
