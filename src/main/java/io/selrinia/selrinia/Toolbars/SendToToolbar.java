/*
 * Shows a list of SendToToolbarItem entries as toolbar rows with a title and an image, and reports
 * taps to the toolbar's click listener instead of drawing a selected state. init installs a
 * SendToToolbarAdapter before the base init. The adapter inflates the send-to row layout, and each
 * holder's bind fills the row and attaches its listeners. Click listeners on the image and on the
 * background both report the same item and position. A touch listener on the background swaps its
 * drawable while the row is pressed.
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

public class SendToToolbar extends BabyToolbar {

    public SendToToolbar(Context context) {
        super(context);
    }

    public SendToToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendToToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(List<BabyToolbarItem> list, int selectedItem, String customerKey, boolean autoScroll) {
        // Set before the base init, so the field already holds this adapter when the base setup
        // runs.
        adapter = new SendToToolbarAdapter(list, selectedItem);
        super.init(list, selectedItem, customerKey, autoScroll);
    }

    @Override
    protected int getItemWidth() {
        return BabyApplication.get().getResources().getDimensionPixelSize(R.dimen.width_bottom_toolbar);
    }

    public class SendToToolbarAdapter extends BabyToolbarAdapter<SendToToolbarItemViewHolder> {

        public SendToToolbarAdapter(List<BabyToolbarItem> items, int selectedItem) {
            super(items, selectedItem);
        }

        @Override
        public SendToToolbarItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View listItem = inflater.inflate(R.layout.bottom_toolbar_item_send_to, parent, false);
            return new SendToToolbarItemViewHolder(listItem);
        }
    }

    public class SendToToolbarItemViewHolder extends BabyToolbarViewHolder {
        public TextView title;
        public ImageView bigImage;
        public LinearLayout background;

        public SendToToolbarItemViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.item_send_to_title);
            this.bigImage = (ImageView) itemView.findViewById(R.id.item_send_to_image);
            this.background = (LinearLayout) itemView.findViewById(R.id.item_send_to_background);
        }

        @Override
        public void bind(final BabyToolbarItem item, final int position) {
            super.bind(item, position);
            this.title.setText(item.getName());


            // The item must be a SendToToolbarItem, or this cast throws ClassCastException.
            this.bigImage.setImageDrawable(((SendToToolbarItem) item).getBigImage());
            // Listeners are replaced on every bind, so a reused holder reports the item and
            // position it was last bound to. lastSelected is read when the tap happens, not when
            // the row was bound.
            this.bigImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onToolbarItemSelected(item, position, lastSelected);
                }
            });
            // The background gets the same callback, so a tap on it reports the item just as a tap
            // on the image does.
            this.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onToolbarItemSelected(item, position, lastSelected);
                }
            });
            // Gives press feedback. DOWN shows a transparent background, while UP and CANCEL
            // restore the white circle, so a cancelled gesture also resets it. Returning false
            // leaves the event unconsumed, so the view's own touch handling still runs and the
            // click listener above can still fire.
            this.background.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        background.setBackground(ContextCompat.getDrawable(BabyApplication.get(), R.mipmap.button_bottom_menu_white_circle));
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        background.setBackground(ContextCompat.getDrawable(BabyApplication.get(), R.drawable.transparent_item));
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        background.setBackground(ContextCompat.getDrawable(BabyApplication.get(), R.mipmap.button_bottom_menu_white_circle));
                    }
                    return false;
                }
            });
        }
    }
}
