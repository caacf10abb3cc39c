/*
 * Feeds a ViewPager from a list of TabItem entries, using each entry's stored fragment as the page
 * and its title as the tab label.
 */
package com.ixberix.hi_world;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private List<TabItem> tabItems;

    public TabPagerAdapter(FragmentManager supportFragmentManager, List<TabItem> tabs) {
        super(supportFragmentManager);
        this.tabItems = tabs;
    }

    @Override
    public int getCount() {
        return tabItems.size();
    }

    @Override
    public Fragment getItem(int position) 
    {
        // Returns the stored fragment instance instead of creating a new one for each position.
        return tabItems.get(position).getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabItems.get(position).getTitle();
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // all pages are rebuilt.
        return POSITION_NONE;
    }
}
