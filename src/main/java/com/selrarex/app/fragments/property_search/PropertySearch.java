package com.selrarex.app.fragments.property_search;

public class PropertySearch {

    /**
     * Implemented by a search screen that hosts its steps in a ViewPager.
     */
    public interface UpdateViewPagerListener {
        void OnAttachAdapter();
    }
}
