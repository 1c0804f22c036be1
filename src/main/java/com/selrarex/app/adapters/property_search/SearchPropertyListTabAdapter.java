/*
 * Supplies a ViewPager with four search-tab fragments and their titles. getItem builds a fresh
 * fragment for positions 0 to 3 and falls back to the first tab for any other position.
 * getPageTitle names position 0 "Quick Search" and every other position "Advanced Search".
 */
package com.selrarex.app.adapters.property_search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.selrarex.app.activities.property_search.advance_search.AdvanceSearchTabFour;
import com.selrarex.app.activities.property_search.advance_search.AdvanceSearchTabOne;
import com.selrarex.app.activities.property_search.advance_search.AdvanceSearchTabThree;
import com.selrarex.app.activities.property_search.advance_search.AdvanceSearchTabTwo;

public class SearchPropertyListTabAdapter extends FragmentPagerAdapter {


    public SearchPropertyListTabAdapter(FragmentManager fm, ViewPager pager) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
        // position yet, so each tab is normally created once and then reused.
        if (position == 0) {
            return new AdvanceSearchTabOne();
        } else if (position == 1) {
            return new AdvanceSearchTabTwo();
        } else if (position == 2) {
            return new AdvanceSearchTabThree();
        } else if (position == 3) {
            return new AdvanceSearchTabFour();
        } else {
            return new AdvanceSearchTabOne();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return "Quick Search";
        else
            return "Advanced Search";
    }
}
