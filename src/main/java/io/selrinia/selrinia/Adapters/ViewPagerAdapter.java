package io.selrinia.selrinia.Adapters;

import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import io.selrinia.selrinia.Fragments.StickerFragment;

import java.util.ArrayList;

/**
 * Tab pager over supplied StickerFragments; the page count comes from the constructor, not from
 * the list size.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter{
    private CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    private int numbOfTabs;      // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created

    private ArrayList<StickerFragment>fragmentList;

	// Build a Constructor and assign the passed Values to appropriate values in the class
    public ViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs)
    {
        super(fm);
        
        this.Titles = mTitles;
        this.numbOfTabs = mNumbOfTabs;

        fragmentList = new ArrayList<StickerFragment>();
    }

    public void addFragment(StickerFragment fragment){

        fragmentList.add(fragment);
    }

    public StickerFragment getStickerFragment(int index){

        // Out-of-range indexes return null instead of throwing.
        return (index < 0 || index >= fragmentList.size()) ? null : fragmentList.get(index);
    }

    @Override

    public CharSequence getPageTitle(int position)
    {
        // Titles must hold at least numbOfTabs entries, or this throws
        // ArrayIndexOutOfBoundsException.
        return Titles[position];
    }

    @Override
    public int getCount()
    {
        return numbOfTabs;
    }

	@Override
    public StickerFragment getItem(int position)
    {
        // Fragments must be added for every position below numbOfTabs before the pager asks for
        // them.
        return (position < 0 || position >= fragmentList.size()) ? null : fragmentList.get(position);
    }
}
