/*
 * Hosts the sticker albums as tabs of a BabyPager, with one StickerFragment per album name from
 * ToolWrapper. onCreate builds the adapter and the child fragments. onViewCreated then finds the
 * views, wires the cancel and add bar, and attaches the pager and tabs. Children report back
 * through PagerManager: stickerSelected toggles the selection bar and paging. albumLoaded records
 * per-album sticker counts, which changeInfoText shows beside the tab title. A scroll listener
 * moves the pager to the other end when a drag ends without the pager settling.
 */
package io.selrinia.selrinia.Fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.selrinia.selrinia.Adapters.ViewPagerAdapter;
import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Utils.ToolWrapper;
import io.selrinia.selrinia.Views.BabyPager;

public class PagerFragment extends ActivityFragment implements StickerFragment.PagerManager {

    /**
     * Scroll-state callbacks counted from the start of a drag. DRAGGING makes the count 1, and
     * going straight to IDLE makes it 2. A drag that passes through SETTLING reaches IDLE at 3
     * instead.
     */
    private final int PAGER_DRAG_COUNT = 2;

    private TabLayout tabLayout;
    private TextView actionBarTitle;
    private TextView info;
    private TextView quantityTxt;
    /**
     * Count of scroll-state callbacks since the last drag began; it is reset on each DRAGGING.
     */
    private int dragCount;
    private BabyPager viewPager;
    private LinearLayout stickersSelectLayout;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Sticker counts keyed by album index, filled by albumLoaded and read by changeInfoText.
     */
    private SparseArray<Integer> stickersQuantityArray;

    @Override
    protected int getLayout() {
        return R.layout.fragment_pager_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initParams runs first so stickersQuantityArray exists before any child can call
        // albumLoaded.
        initParams();
        initPagerAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initStickersLayout();
        initViewPager();
    }

    private void initParams() {
        stickersQuantityArray = new SparseArray<>();
    }

    private void initPagerAdapter() {
        // Tab titles and the page count come from the same album-name array. Fragment i gets
        // position i, so a tab position always equals an album index.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), ToolWrapper.getStickersAlbumNames(), ToolWrapper.getStickersAlbumNames().length);
        for (int i = 0; i < ToolWrapper.getStickersAlbumNames().length; i++) {
            StickerFragment fragment = new StickerFragment();
            // Each child gets this fragment as its PagerManager, so its stickerSelected and
            // albumLoaded calls come back here.
            fragment.setPagerManager(this);
            fragment.setPosition(i);
            fragment.setCommunicator(communicator);
            viewPagerAdapter.addFragment(fragment);
        }
    }
    private void initViews() {
        View v = getView();
        if (v != null) {
            actionBarTitle = (TextView) getView().findViewById(R.id.pager_fragment_action_bar_title);
            info = (TextView) getView().findViewById(R.id.pager_fragment_pack_quantity_txt);
        }
    }

    private void initStickersLayout() {
        View v = getView();
        if (v != null) {
            stickersSelectLayout = (LinearLayout) v.findViewById(R.id.pager_fragment_selected_pack_quantity_layout);
            quantityTxt = (TextView) v.findViewById(R.id.stickers_select_circle_txt);
            TextView cancelView = (TextView) v.findViewById(R.id.pager_fragment_cancel_txt);
            TextView addView = (TextView) v.findViewById(R.id.pager_fragment_stickers_txt);

            // Hides the bar and tells the current tab's fragment to drop its selection. It then
            // re-enables the paging that stickerSelected disabled.
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stickersSelectLayout.setVisibility(View.INVISIBLE);
                    StickerFragment stickerFragment = viewPagerAdapter.getStickerFragment(tabLayout.getSelectedTabPosition());
                    stickerFragment.cancelAdding();
                    viewPager.setPagingEnabled(true);
                }
            });

            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike cancel, this click leaves paging as it is.
                    stickersSelectLayout.setVisibility(View.INVISIBLE);
                    StickerFragment stickerFragment = viewPagerAdapter.getStickerFragment(tabLayout.getSelectedTabPosition());
                    stickerFragment.addStickers();
                }
            });
        }
    }

    private void initViewPager() {
        View v = getView();
        if (v != null) {
            viewPager = (BabyPager) v.findViewById(R.id.pager_fragment_view_pager);
            viewPager.setAdapter(viewPagerAdapter);
            tabLayout = (TabLayout) v.findViewById(R.id.pager_fragment_tabs);
            tabLayout.setupWithViewPager(viewPager);

            viewPager.addOnPageChangeListener(createPagerListener());
            tabLayout.addOnTabSelectedListener(createTabsListener());

            if (argumentsBundle != null) {
                // Starting page; a bundle without it gives page 0.
                viewPager.setCurrentItem(argumentsBundle.getInt(C.BUNDLE_KEY_VIEW_PAGER_POSITION));
            }
        }
    }

    /**
     * Only a new selection updates the title and count; unselecting and reselecting change
     * nothing.
     */
    private TabLayout.OnTabSelectedListener createTabsListener() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeInfoText(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
    }

    private ViewPager.OnPageChangeListener createPagerListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A new drag restarts the count, and every state change, the DRAGGING one
                // included, adds one to it.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragCount = 0;
                }
                dragCount++;

                // a drag that settled without changing page wraps around to the other end
                if (state == ViewPager.SCROLL_STATE_IDLE && dragCount == PAGER_DRAG_COUNT) {
                    // From the first tab the target is getCount(), one past the last index, which
                    // ViewPager clamps to the last page. From any other tab the target is page 0.
                    // The false argument makes the jump without animation.
                    viewPager.setCurrentItem(tabLayout.getSelectedTabPosition() == 0 ? viewPagerAdapter.getCount() : 0, false);
                }
            }
        };
    }

    private void changeInfoText(int i) {
        View v = getView();
        if (v != null) {
            String title = String.valueOf(viewPagerAdapter.getPageTitle(i));
            actionBarTitle.setText(title);

            // The info line changes only once albumLoaded has stored a count for this index; until
            // then the previous text stays.
            if (stickersQuantityArray.get(i) != null) {
                info.setText(title + " (" + (stickersQuantityArray.get(i) != null ? stickersQuantityArray.get(i) : "0") + " " + getActivity().getString(R.string.stickers) + ")");
            }
        }
    }

    public void activateAlbum() {
        // Redraws the sticker grid of the page currently shown.
        viewPagerAdapter.getStickerFragment(viewPager.getCurrentItem()).getAdapter().notifyDataSetChanged();
    }

    @Override
    public void stickerSelected(int quantity) {
        // A positive count shows the bar with the number and locks paging. Zero or less hides the
        // bar and unlocks paging.
        if (quantity > 0) {
            stickersSelectLayout.setVisibility(View.VISIBLE);
            quantityTxt.setText(String.valueOf(quantity));
            viewPager.setPagingEnabled(false);
        } else {
            stickersSelectLayout.setVisibility(View.INVISIBLE);
            quantityTxt.setText(String.valueOf(quantity));
            viewPager.setPagingEnabled(true);
        }
    }

    @Override
    public void albumLoaded(int index, int quantity) {
        // Stores the sticker count by album index; a repeat call for the same album replaces the
        // old count. The album on the selected tab shows it at once.
        stickersQuantityArray.put(index, quantity);
        // tabLayout is null until onViewCreated, so counts that arrive earlier are only stored.
        // They appear once their tab is selected.
        if (tabLayout != null && index == tabLayout.getSelectedTabPosition())
            changeInfoText(index);
    }
}
