/*
 * Feeds a ViewPager with the three steps of the advance search flow. getItem creates each step
 * fragment the first time it is requested and keeps it in a field. It passes the constructor's
 * OnClickNext callback to the fragment on every request. Returning POSITION_NONE makes the pager
 * treat every page as changed whenever notifyDataSetChanged runs, for example after addItems.
 */
package com.selrarex.app.adapters.property_search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selrarex.app.fragments.property_search.AdvanceSearchFlow1;
import com.selrarex.app.fragments.property_search.AdvanceSearchFlow2;
import com.selrarex.app.fragments.property_search.AdvanceSearchFlow3;
import com.selrarex.app.interfaces.OnClickNext;

import java.util.ArrayList;

public class AdvanceSearchAdapter extends FragmentPagerAdapter {

    /**
     * Fixed page count; positions 0 to 2 match the switch in getItem, and any other position would
     * get null back.
     */
    int pagerCount = 3;

    private OnClickNext onClickNext;
    ArrayList<android.support.v4.app.Fragment> fragments;

    public AdvanceSearchAdapter(FragmentManager fragmentManager, OnClickNext onNext) {
        super(fragmentManager);
        this.onClickNext = onNext;
    }

    public void addItems(ArrayList<android.support.v4.app.Fragment> mfragments) {
        this.fragments = mfragments;
        notifyDataSetChanged();
    }

    /**
     * One cached instance per step, so asking for the same position again returns the same
     * fragment rather than a new one.
     */
    private AdvanceSearchFlow1 asf1;
    private AdvanceSearchFlow2 asf2;
    private AdvanceSearchFlow3 asf3;

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        android.support.v4.app.Fragment fragment = null;

        switch (position) {
            case 0:
                if (asf1 == null) {
                    asf1 = new AdvanceSearchFlow1();
                }
                asf1.setOnClickNext(onClickNext);
                fragment = asf1;
                break;
            case 1:
                if (asf2 == null) {
                    asf2 = new AdvanceSearchFlow2();
                }
                asf2.setOnClickNext(onClickNext);
                fragment = asf2;
                break;
            case 2:
                if (asf3 == null) {
                    asf3 = new AdvanceSearchFlow3();
                }
                asf3.setOnClickNext(onClickNext);
                fragment = asf3;
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pagerCount;
    }


    /**
     * POSITION_NONE tells the pager to drop and re-request its pages on each data change instead
     * of keeping them in place.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void addItem(android.support.v4.app.Fragment profileEditFragment) {

    }
}
