/*
 * Hosts a three-step advanced search form in a ViewPager, with a numbered step indicator and one
 * button that reads next or search. onActivityCreated builds the pager adapter, handing it a
 * callback that runs onSearchButtonClick. It also adds a page listener that recolors the
 * indicators and relabels the button on each page change. onSearchButtonClick advances one page at
 * a time and, from the last page, opens AdvanceSearchHome; tapping an indicator jumps to that page
 * directly. The views bound in onCreateView must exist before onActivityCreated uses them.
 */
package com.selrarex.app.fragments.property_search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.property_search.advance_search.AdvanceSearchHome;
import com.selrarex.app.adapters.property_search.AdvanceSearchAdapter;
import com.selrarex.app.interfaces.OnClickNext;
import com.selrarex.app.utils.CommonUtils;

public class AdvancedSearch extends Fragment implements PropertySearch.UpdateViewPagerListener {

    /**
     * Holds the most recent fragment made by getInstance.
     */
    private static AdvancedSearch instance;
    @BindView(R.id.indicator1_number1)
    TextView tvIndicator_1;
    @BindView(R.id.indicator1_number2)
    TextView tvIndicator_2;
    @BindView(R.id.indicator1_number3)
    TextView tvIndicator_3;
    @BindView(R.id.connector_1)
    View connector_line_1;
    @BindView(R.id.connector_2)
    View connector_line_2;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.advance_search_button)
    Button btnAdvancedSearch;
    private App app;
    private AdvanceSearchAdapter adapter;

    /**
     * Creates a new fragment on every call and overwrites the static reference with it.
     */
    public static AdvancedSearch getInstance() {
        instance = new AdvancedSearch();
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advanced_search, container, false);
        // bind xml with Java code
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = ((App) getActivity().getApplication());

        // pan the window so the focused field stays visible above the keyboard
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // three transition tabs
        viewPager.setOffscreenPageLimit(2);
        // Child pages receive this callback, so a next action inside a page advances the flow
        // exactly as onSearchButtonClick does.
        adapter = new AdvanceSearchAdapter(getChildFragmentManager(), new OnClickNext() {
            @Override
            public void onClick() {
                onSearchButtonClick();
            }
        });
        viewPager.setAdapter(adapter);

        // Adding the page listener does not fire onPageSelected for the starting page, so step one
        // is marked here by hand.
        tvIndicator_1.setSelected(true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //hide the soft input keyboard
                CommonUtils.hideKeyboard(getActivity());

                // Selection is cumulative: for position 1, indicators one and two and the first
                // connector are selected, and the rest are cleared. Positions other than 0 to 2
                // change nothing.
                switch (position) {
                    case 0:
                        tvIndicator_1.setSelected(true);
                        tvIndicator_2.setSelected(false);
                        tvIndicator_3.setSelected(false);

                        connector_line_1.setSelected(false);
                        connector_line_2.setSelected(false);
                        // change the text
                        btnAdvancedSearch.setText(getActivity().getResources().getString(R.string.next));

                        // Puts the next arrow on the right of the text, 8 pixels from it.
                        btnAdvancedSearch.setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, R.mipmap.ic_next, 0);
                        btnAdvancedSearch.setCompoundDrawablePadding(8);

                        break;

                    case 1:
                        tvIndicator_1.setSelected(true);
                        tvIndicator_2.setSelected(true);
                        tvIndicator_3.setSelected(false);

                        connector_line_1.setSelected(true);
                        connector_line_2.setSelected(false);
                        // change the text
                        btnAdvancedSearch.setText(getActivity().getResources().getString(R.string.next));

                        btnAdvancedSearch.setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, R.mipmap.ic_next, 0);
                        btnAdvancedSearch.setCompoundDrawablePadding(8);

                        break;

                    case 2:
                        tvIndicator_1.setSelected(true);
                        tvIndicator_2.setSelected(true);
                        tvIndicator_3.setSelected(true);

                        connector_line_1.setSelected(true);
                        connector_line_2.setSelected(true);
                        // change the text
                        btnAdvancedSearch.setText(getActivity().getResources().getString(R.string.search));

                        // The last step shows plain search text with no arrow; the padding set
                        // earlier stays but has no drawable to space.
                        btnAdvancedSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Pages 0 and 1 move to the following page; on page 2 it starts AdvanceSearchHome with
     * SEARCH_TYPE_ADVANCE set to true. Any other current item does nothing.
     */
    public void onSearchButtonClick() {
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(1);
        } else if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(2);
        } else if (viewPager.getCurrentItem() == 2) {
            Intent intent=new Intent(getActivity(), AdvanceSearchHome.class);
            intent.putExtra("SEARCH_TYPE_ADVANCE",true);
            startActivity(intent);
        }
    }

    /**
     * Only selects the page. If the page actually changes, the page listener then updates the
     * indicators and button.
     */
    @OnClick(R.id.indicator1_number1)
    public void thirdScreenOne() {
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.indicator1_number2)
    public void thirdScreenTwo() {
        viewPager.setCurrentItem(1);
    }

    @OnClick(R.id.indicator1_number3)
    public void thirdScreenThree() {
        viewPager.setCurrentItem(2);
    }

    public void notifyPriceAdapterChange() {
        // The adapter's item at index 1 must implement Refresh, or this cast throws
        // ClassCastException.
        Refresh fragment = (Refresh) adapter.getItem(1);
        fragment.onRefresh();
    }

    /**
     * The body is empty, so this listener callback has no effect on this fragment.
     */
    @Override
    public void OnAttachAdapter() {

    }

    /**
     * Implemented by the second page so that notifyPriceAdapterChange can ask it to reload.
     */
    public interface Refresh {
        void onRefresh();
    }
}
