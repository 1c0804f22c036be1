/*
 * Inflates the property search layout, fills its ViewPager with two child pages, and links the
 * TabLayout to the pager so each tab is labelled with its page's title. Position 0 is the quick
 * search and position 1 the advanced search, in all three adapter methods.
 */
package com.selrarex.app.fragments.property_search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrarex.app.R;

/**
 * The property search screen: a tab each for QuickSearch and the AdvancedSearch wizard.
 */
public class PropertySearch extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_property_search, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.property_search_viewpager);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 yields the advanced search, so only 0 and 1 are
                // expected.
                return position == 0 ? QuickSearch.getInstance() : AdvancedSearch.getInstance();
            }

            @Override
            public int getCount() {
                // This count must stay equal to the number of cases that getItem and getPageTitle
                // handle.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // setupWithViewPager reads these titles for the tab labels.
                return getString(position == 0 ? R.string.action_quick_search : R.string.action_advance_search);
            }
        });
        ((TabLayout) view.findViewById(R.id.property_search_tabs)).setupWithViewPager(viewPager);
        return view;
    }

    /**
     * Implemented by a search screen that hosts its steps in a ViewPager.
     */
    public interface UpdateViewPagerListener {
        void OnAttachAdapter();
    }
}
