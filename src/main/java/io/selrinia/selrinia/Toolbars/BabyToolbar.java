/*
 * Horizontal RecyclerView toolbar whose items act as single-select, toggle, pressed or plain
 * buttons, with subclasses supplying the adapter, item layout and minimum item width. A subclass's
 * init assigns adapter first. The base init then sets up the layout manager, restores the scroll
 * position and selection through keys built from customerKey, and attaches the adapter. The inner
 * adapter and view holder are non-static, so bind and its click handler read and change the
 * toolbar's own fields: itemMinWidth, lastSelected, adapter and both listeners. Item width is
 * recomputed on init and on every size change.
 */
package io.selrinia.selrinia.Toolbars;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

import io.selrinia.selrinia.Utils.P;

import java.util.List;

public class BabyToolbar extends RecyclerView {

    /**
     * Suffixes appended to customerKey to form the keys passed to P.g and P.s, one for the first
     * visible position and one for the selected position.
     */
    public static final String EXT_VISIBLE = "_ext_visible";
    public static final String EXT_SELECTED = "_ext_selected";
    /**
     * MODE_INDIFFERENT falls into the branch of bind that clears selection.
     */
    public static final int MODE_SELECTABLE = 0;
    public static final int MODE_INDIFFERENT = 1;
    public static final int MODE_TOGGLEABLE = 2;
    public static final int MODE_PRESSED = 3;

    protected BabyToolbarListener clickListener;
    protected BabyToolbarToggleListener toggleListener;
    protected BabyToolbarAdapter adapter;
    protected int itemMinWidth;
    /**
     * Position of the most recent click, or the init value before any click.
     */
    protected int lastSelected;
    protected String customerKey;
    protected boolean autoScroll;

    public BabyToolbar(Context context) {
        super(context);
    }

    public BabyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BabyToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    public void setClickListener(BabyToolbarListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setToggleListener(BabyToolbarToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public void init(List<BabyToolbarItem> list, int lastSelected, String customerKey, boolean autoScroll) {
        this.customerKey = customerKey;
        this.autoScroll = autoScroll;
        BabyLayoutManager layoutManager = new BabyLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        // Scrolling starts at the value P.g gives for customerKey + EXT_VISIBLE, with 0 passed as
        // the second argument, or at position 0 when there is no key.
        layoutManager.scrollToPosition(customerKey != null ? P.g(customerKey + EXT_VISIBLE, 0) : 0);
        setLayoutManager(layoutManager);
        // A passed lastSelected of -1 with a non-null customerKey is replaced by what P.g gives
        // for customerKey + EXT_SELECTED. For example, init(list, -1, "adj", false) uses the
        // result for "adj_ext_selected", while init(list, 2, "adj", false) keeps 2.
        this.lastSelected = (customerKey == null || -1 != lastSelected) ? lastSelected : P.g(customerKey + EXT_SELECTED, -1);
        // -1 means no selection, so the adapter keeps the value it was constructed with.
        if (this.lastSelected != -1) {
            this.adapter.setSelectedItem(this.lastSelected);
        }
        setAdapter(this.adapter);
        // Before the first layout getWidth() is 0 and this does nothing; onSizeChanged repeats it
        // once the view has a size.
        updateItemWidth();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateItemWidth();
    }

    public void setSelectedItem(int position) {
        if (this.adapter != null) {
            this.adapter.setSelectedItem(position);
            this.adapter.notifyDataSetChanged();
        }
    }

    public int getSelectedItem(){
       return adapter.getSelectedItem();
    }

    /**
     * The base floor is 0, so a toolbar without an override sizes its items only by dividing its
     * width.
     */
    protected int getItemWidth() {
        return 0;
    }

    private void updateItemWidth() {
        if (this.adapter != null && this.adapter.getItemCount() != 0 && getWidth() > 0) {
            // Integer division: 1080 px over 4 items gives 270; with getItemWidth() at 300 the
            // floor raises it to 300, making the items wider in total than the toolbar, so they
            // scroll.
            this.itemMinWidth = getWidth() / this.adapter.getItemCount();
            if (this.itemMinWidth < getItemWidth()) {
                this.itemMinWidth = getItemWidth();
            }
            // Rebinding every holder applies the new itemMinWidth, which bind sets as each view's
            // minimum width.
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Subclasses supply onCreateViewHolder; binding always delegates to the holder's bind with the
     * item at that position.
     */
    public abstract class BabyToolbarAdapter<ViewHolderType extends BabyToolbarViewHolder> extends Adapter<ViewHolderType> {
        protected List<BabyToolbarItem> items;
        /**
         * The single selected position shared by all MODE_SELECTABLE items; bind compares each
         * position against it.
         */
        protected int selectedItem;
        /** The toggle state of each position, kept apart from the views that show it. */
        protected SparseBooleanArray toggled = new SparseBooleanArray();

        public BabyToolbarAdapter(List<BabyToolbarItem> items, int selectedItem) {
            this.items = items;
            this.selectedItem = selectedItem;
        }

        public void onBindViewHolder(ViewHolderType holder, int position) {
            holder.bind(this.items.get(position), position);
        }

        public int getItemCount() {
            // A null list counts as empty, which also keeps updateItemWidth from dividing by zero.
            return this.items != null ? this.items.size() : 0;
        }

        public int getSelectedItem() {
            return this.selectedItem;
        }

        public void setSelectedItem(int selectedItem) {
            this.selectedItem = selectedItem;
        }
    }

    public class BabyToolbarViewHolder extends ViewHolder {
        public BabyToolbarViewHolder(View view) {
            super(view);
        }

        public void bind(final BabyToolbarItem item, final int position) {
            // itemMinWidth is the outer toolbar's field, set by updateItemWidth.
            itemView.setMinimumWidth(itemMinWidth);
            // A recycled view drops the pressed state and touch listener of a MODE_PRESSED item.
            itemView.setPressed(false);
            itemView.setOnTouchListener(null);
            // MODE_SELECTABLE reads its selection from the adapter on every bind, and
            // MODE_TOGGLEABLE its toggle state, which only a click flips. Other modes are cleared.
            if (item.getMode() == MODE_SELECTABLE) {
                itemView.setSelected(position == adapter.getSelectedItem());
            } else if (MODE_PRESSED == item.getMode()) {
                this.itemView.setPressed(true);
                this.itemView.setOnTouchListener(new OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        BabyToolbarViewHolder.this.itemView.setPressed(true);
                        return true;
                    }
                });
            } else {
                // Positions never toggled read as false from the SparseBooleanArray.
                itemView.setSelected(MODE_TOGGLEABLE == item.getMode() && adapter.toggled.get(position));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A toggle flips its state and tells toggleListener. The adapter selection
                    // and clickListener are not involved.
                    if (MODE_TOGGLEABLE == item.getMode()) {
                        BabyToolbarViewHolder.this.itemView.setSelected(!BabyToolbarViewHolder.this.itemView.isSelected());
                        // The state is stored by position, so a recycled view bound to this
                        // position later shows the same state.
                        adapter.toggled.put(position, BabyToolbarViewHolder.this.itemView.isSelected());
                        if (toggleListener != null) {
                            toggleListener.onToolbarItemToggled(item, BabyToolbarViewHolder.this.itemView.isSelected());
                        }
                    } else {
                        if (item.getMode() == MODE_SELECTABLE) {
                            adapter.setSelectedItem(position);
                            // Rebinding all views clears the old selection mark and sets the new
                            // one.
                            adapter.notifyDataSetChanged();
                            if (customerKey != null)
                                P.s(customerKey + EXT_SELECTED, position);
                        }

                        if (clickListener != null) {
                            // lastSelected is still the previous click's position here; it becomes
                            // position only at the end of this handler.
                            clickListener.onToolbarItemSelected(item, position, lastSelected);
                            BabyLayoutManager lm = (BabyLayoutManager) getLayoutManager();
                            int firstFull = lm.findFirstCompletelyVisibleItemPosition();
                            int lastFull = lm.findLastCompletelyVisibleItemPosition();
                            int first = lm.findFirstVisibleItemPosition();
                            int last = lm.findLastVisibleItemPosition();

                            if (autoScroll) {
                                // Autoscroll reveals one neighbour of an edge item: with positions
                                // 3 to 7 visible, clicking 3 scrolls toward 2 and clicking 7
                                // toward 8, unless the clicked item is the first or last in the
                                // list.
                                if ((firstFull == position || first == position) && position > 0) {
                                    smoothScrollToPosition(position - 1);
                                } else if ((lastFull == position || last == position) && position < (adapter.getItemCount() - 1)) {
                                    smoothScrollToPosition(position + 1);
                                }
                            }

                            // The position is read right after the scroll request, and like
                            // autoscroll it is saved only when clickListener is set.
                            if (customerKey != null)
                                P.s(customerKey + EXT_VISIBLE, lm.findFirstCompletelyVisibleItemPosition());
                        }
                    }
                    // Runs for every mode, toggles included.
                    lastSelected = position;
                }
            });
        }
    }

    /**
     * i is the clicked position and lastselected the position clicked before it, or the init value
     * if nothing has been clicked yet.
     */
    public interface BabyToolbarListener {
        void onToolbarItemSelected(BabyToolbarItem item, int i, int lastselected);
    }

    public interface BabyToolbarToggleListener {
        void onToolbarItemToggled(BabyToolbarItem item, boolean isOn);
    }
}
