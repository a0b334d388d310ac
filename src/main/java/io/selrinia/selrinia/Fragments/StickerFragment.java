/*
 * Shows one album's stickers in a three-column grid, filled from a live Firebase value listener at
 * DatabaseHelper.getStickersRef(position), and lets the user pick stickers to hand to the editor.
 * The host must call setPosition, setPagerManager and setCommunicator before the view exists,
 * because reload returns early without a pager manager and the click handlers use the
 * communicator. The adapter reports taps through onClickListener, which keeps selectedItems and
 * reports its size to the pager manager, and through onActivated, which shows an unlock bar for
 * albums the billing object reports as locked. The listener is swapped on each load and removed in
 * onDestroyView.
 */
package io.selrinia.selrinia.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import io.selrinia.selrinia.Adapters.StickersAdapter;
import io.selrinia.selrinia.Base.BaseFragment;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.Model.Sticker;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Utils.DatabaseHelper;
import io.selrinia.selrinia.Utils.InfoWrapper;
import io.selrinia.selrinia.Utils.L;

import java.util.ArrayList;

public class StickerFragment extends Fragment implements StickersAdapter.OnPacksThumbsAdapterListener,
        StickersAdapter.OnActivationStateChanged {

    /**
     * Host callbacks that receive this page's counts: albumLoaded gets the page position and the
     * number of countable stickers, and stickerSelected gets the current selection size.
     */
    public interface PagerManager  {
        public void albumLoaded(int position, int stickerSize);
        public void stickerSelected(int count);
    }

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout unlockLayout;
    private TextView unlockText;

    private int position;
    private StickersAdapter adapter;
    private BaseFragment.MainCommunicator communicator;
    private PagerManager pagerManager;
    /**
     * Mirrors the adapter's selection; it is created once in onCreate, so it outlives view
     * recreation, and it is emptied by cancelAdding and addStickers.
     */
    private ArrayList<Sticker> selectedItems;
    /**
     * Column count read only when the grid is built, so changing it affects only later views.
     */
    public static int GRID_LAYOUT_ITEMS_SIZE = 3;
    /**
     * Last sticker activated from a locked album; an unlocked activation only hides the bar and
     * leaves this value in place.
     */
    private Sticker selectedItem;
    /**
     * Current database listener, or null when none is attached; it is needed to detach the exact
     * instance later.
     */
    private ValueEventListener stickersListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the adapter and refreshLayout must exist before reload runs, since reload
        // returns without an adapter and its offline branch and load callbacks touch
        // refreshLayout.
        initUnlockView();
        initRecyclerView();

        setScrollBarVisibility(false);
        initSwipeRefresh();

        reload();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Runs when the page changes visibility, so a bar left enabled from scrolling is hidden.
        setScrollBarVisibility(false);
    }

    @Override
    public void onDestroyView() {
        // Detaching here stops later data callbacks from writing into the adapter and refresh
        // layout of a view that is gone.
        removeStickersListener();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        adapter.deselectAll();
        super.onDestroy();
    }

    private void initUnlockView() {
        View v = getView();
        if(v != null) {
            unlockLayout = (LinearLayout) v.findViewById(R.id.pack_fragment_unlock_sticker);
            unlockText = (TextView) v.findViewById(R.id.pack_fragment_unlock_sticker_txt);

            // Clicks do nothing until onActivated has stored a sticker from a locked album.
            unlockLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedItem != null) {
                        communicator.showUnlockFragment(selectedItem);
                    }
                }
            });
        }
    }


    private void initRecyclerView() {
        View v = getView();
        if(v != null) {
            // The adapter starts with no data; setThumbs supplies it once a load finishes, and
            // this fragment serves as both of its listeners.
            adapter = new StickersAdapter(getActivity(), null, this, this);
            recyclerView = (RecyclerView) v.findViewById(R.id.pack_fragment_recycler_view);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), GRID_LAYOUT_ITEMS_SIZE, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    changeScrollBarVisibility(newState);
                }
            });

            // Zero delay and zero fade make the bar vanish at once when it is disabled on reaching
            // idle.
            recyclerView.setScrollBarDefaultDelayBeforeFade(0);
            recyclerView.setScrollBarFadeDuration(0);
        }
    }

    private void initSwipeRefresh() {
        View v = getView();
        if(v != null) {
            refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    L.i("onRefresh called from SwipeRefreshLayout");

                    // This method performs the actual data-refresh operation.
                    reload();

                    // The spinner is cleared after 1000 ms whether or not loading has finished;
                    // the load callbacks may clear it sooner.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                }
            });

            // The spinner starts visible for the first load, and that load's callbacks or the
            // offline branch turn it off.
            refreshLayout.setRefreshing(true);
        }
    }

    private void changeScrollBarVisibility(int newState) {
        // SCROLL_STATE_SETTLING changes nothing, so the bar stays visible through a fling.
        boolean hasStarted = newState == RecyclerView.SCROLL_STATE_DRAGGING;
        boolean hasEnded = newState == RecyclerView.SCROLL_STATE_IDLE;

        if (hasStarted) {
            setScrollBarVisibility(true);
        }

        if (hasEnded) {
            setScrollBarVisibility(false);
        }
    }

    private void setScrollBarVisibility(boolean b) {
         if(recyclerView != null) {
             recyclerView.setVerticalScrollBarEnabled(b);
         }
    }

    /**
     * Before loading, the selection is cleared and both counts are reported as zero, so the pager
     * shows empty values until data arrives. Offline, a toast is shown and the grid is emptied
     * instead.
     */
    public void reload() {
        if(adapter != null && pagerManager != null) {
            cancelAdding();
            pagerManager.albumLoaded(position, 0);
            pagerManager.stickerSelected(0);

            if(InfoWrapper.isConnectedToInternet()) {
                getStickers();
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_connection_available), Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
                adapter.setThumbs(null);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void getStickers() {
        // A value listener stays attached after the first result, so onDataChange runs again on
        // every later change at this path, until the next load or the view's end replaces it.
        removeStickersListener();
        stickersListener = DatabaseHelper.getStickersRef(position).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The anonymous subclass keeps the list's element type for deserialization. An
                // empty path gives null, which setThumbs receives and updateAlbumInfoText counts
                // as 0.
                GenericTypeIndicator<ArrayList<Sticker>> typeSticker = new GenericTypeIndicator<ArrayList<Sticker>>() {};
                ArrayList<Sticker> stickers = dataSnapshot.getValue(typeSticker);
                adapter.setThumbs(stickers);
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                updateAlbumInfoText(stickers);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                L.e("getStickers: " + databaseError);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void removeStickersListener() {
        if (stickersListener != null) {
            // The reference is looked up again from position, so position must stay unchanged
            // while a listener is attached or the removal targets another path.
            DatabaseHelper.getStickersRef(position).removeEventListener(stickersListener);
            stickersListener = null;
        }
    }

    /**
     * Counts stickers that are neither first-floor nor leftover. For example, five stickers with
     * one first-floor and one leftover report 3.
     */
    private void updateAlbumInfoText(ArrayList<Sticker> list) {
        int i = 0;
        if (list != null) {
            for (Sticker s : list) {
                if(!s.isInFirstFloor()
                        && !s.isLeftover()) {
                    i++;
                }
            }
        }

        pagerManager.albumLoaded(position, i);
    }


    /**
     * Clears both this list and the adapter's selection so they stay in step.
     */
    public void cancelAdding() {
        selectedItems.clear();
        adapter.deselectAll();
    }

    public void addStickers() {
        adapter.deselectAll();
        // The editor gets its own copy, as it loads the stickers one after another.
        communicator.addImages(new ArrayList<>(selectedItems));
        // Clearing after the copy is handed over makes the next selection start at zero.
        selectedItems.clear();
    }

    public StickersAdapter getAdapter() {
        return adapter;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCommunicator(BaseFragment.MainCommunicator communicator) {
        this.communicator = communicator;
    }

    public void setPagerManager(PagerManager pagerManager) {
        this.pagerManager = pagerManager;
    }

    @Override
    public void onClickListener(Sticker item) {
        if(item.isSelected()) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }

        pagerManager.stickerSelected(selectedItems.size());
    }

    @Override
    public void onActivated(Sticker item) {
        // The billing object decides per sticker whether its album is unlocked. A locked album
        // shows the bar with its name and keeps the sticker for the unlock click.
        if(BabyApplication.get().getBilling().isAlbumUnlocked(item)) {
            unlockLayout.setVisibility(View.GONE);
        } else {
            selectedItem = item;
            unlockLayout.setVisibility(View.VISIBLE);
            unlockText.setText(getActivity().getString(R.string.unlock) + " " + item.getAlbumName());
        }
    }
}
