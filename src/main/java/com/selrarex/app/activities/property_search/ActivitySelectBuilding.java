/*
 * Lets the user pick buildings within the localities cached in DataCache. The candidate list is
 * fetched once in onCreate through the API helper and filtered as the user types. Picks live in
 * three structures that must stay in step: the chips added to vgSelectedBuildingContainer, the
 * selectedBuildings list, and viewsMap, which maps a building name to its chip and decides whether
 * a tap adds or removes. Buildings already in DataCache.selectedBuildings are pre-selected when
 * the response arrives. The done action writes the list back to DataCache, while Up and any error
 * just finish.
 */
package com.selrarex.app.activities.property_search;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.adapters.BuildingAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.dtos.AdvanceSearchParam;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.models.property_search.Buildings;
import com.selrarex.app.models.property_search.Locality;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;
import com.selrarex.app.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySelectBuilding extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.actionbar_title_textview)
    TextView tvToolbarTitle;
    @BindView(R.id.building_list_view)
    ListView lvBuilding;
    @BindView(R.id.selected_buildings_container)
    ViewGroup vgSelectedBuildingContainer;
    @BindView(R.id.buildings_scroll_view)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.search_edit_text)
    EditText etSearch;

    private Activity mActivity;

    private App mApp;
    /**
     * The progress dialog shown during the building request. It is dismissed in both callbacks and
     * in onDestroy.
     */
    private Dialog pDialog;
    private BuildingAdapter buildingAdapter;
    /**
     * Chosen buildings in the order they were picked. They reach DataCache only through the done
     * action.
     */
    private List<Buildings> selectedBuildings;
    /**
     * Maps a building name to its chip view. Because it is keyed by name, two buildings with the
     * same name share one entry.
     */
    private Map<String, View> viewsMap;
    private AdvanceSearchParam advanceSearchParam;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_building);
        ButterKnife.bind(this);
        mApp = (App) getApplication();

        mActivity = this;

        // The screen name depends on the kind of user. Free users get the demo name, sub-realtors
        // get the plain name prefixed with the sub-realtor string, and everyone else gets the
        // plain name.
        if (mApp.getPreferences().getUser().isFreeUser()) {
            AnalyticsHelper.sendScreen(R.string.analytics_demo_search_building);
        } else if(mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_search_building));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_search_building);
        }

        // The analytics category is the sub-realtor or realtor string, paired with the building
        // search action.
        if(mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_building_search));
        } else {
            AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_building_search));
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvToolbarTitle.setText(getString(R.string.search_buildings));

        selectedBuildings = new ArrayList<>();
        viewsMap = new HashMap<>();
        String localityString = "";

        // Appends each cached locality id followed by a comma.
        for (Locality locality : DataCache.getSelectedLocalities()) {
         localityString += locality.getId() +",";
        }

        // The ids are joined with a trailing comma, which substring drops: ids 4 and 9 give "4,9,"
        // and then "4,9". With no localities, substring(0, -1) throws, the catch logs it, shows an
        // error and closes the screen without a request.
        try {
            localityString = localityString.trim();
            String newString1 = localityString.substring(0, localityString.length() - 1);
            getBuildings(newString1,DataCache.getAdvanceSearchParam().getPropertyType());
        } catch (Exception e) {
            Logger.error(e.getMessage());
            mApp.showToast(R.string.error_something_went_wrong);
            finish();
        }

        // Filtering starts at two characters. Typing "pa" filters the list, and deleting back to
        // "p" restores the full list through resetBuildingAdapter. Text changes are ignored until
        // the request has created the adapter.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (buildingAdapter == null) {
                    return;
                }
                if (s != null && s.length() >= 2) {
                    buildingAdapter.getFilter().filter(s);
                } else if(s == null || s.length() < 2) {
                    buildingAdapter.resetBuildingAdapter();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getBuildings(String localityId, String propertyType) {
        // An empty locality string shows a prompt to select a location and closes the screen
        // without a request.
        if (!TextUtils.isEmpty(localityId) ) {

            pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_loading, true);
            pDialog.show();

            String ct = "";
            String dt = "";
            String pu = "";

            advanceSearchParam = DataCache.getAdvanceSearchParam();
            // Property type codes "1" and "2" map to residential and commercial. Any other code
            // leaves ct empty.
            if (advanceSearchParam.getPropertyType().equalsIgnoreCase("1")) {
                ct = "residential";
            } else if (advanceSearchParam.getPropertyType().equalsIgnoreCase("2")) {
                ct = "commercial";
            }

            // The deal type is compared ignoring case, so "SALE" gives "sale". An unrecognised
            // deal type sends an empty dt.
            if (advanceSearchParam.getDealType().equalsIgnoreCase("Sale")) {
                dt = "sale";
            } else if (advanceSearchParam.getDealType().equalsIgnoreCase("Rent")) {
                dt = "rent";
            } else if (advanceSearchParam.getDealType().equalsIgnoreCase("preleased")) {
                dt = "preleased";
            }
            // postedBy is a comma list of codes. Each known code appends ",name" and unknown codes
            // are skipped. For example, "1,3" builds ",owner,developer".
            String[] postedBy = advanceSearchParam.getPostedBy().split(",");
            for (int i = 0; i < postedBy.length; i++) {
                if (postedBy[i].equalsIgnoreCase("1")) {
                    pu += "," + "owner";
                } else if (postedBy[i].equalsIgnoreCase("2")) {
                    pu += "," + "realtor";
                } else if (postedBy[i].equalsIgnoreCase("3")) {
                    pu += "," + "developer";
                }
            }
            // Drops the leading comma, so ",owner,developer" becomes "owner,developer". An empty
            // pu stays empty.
            pu = pu.length() > 0 ? pu.substring(1, pu.length()) : pu;
            mApp.getAPIHelper().getBuildingsAdvanceSearch(ct.toLowerCase(), advanceSearchParam.getCityId(),
                    advanceSearchParam.getLocalityId(), advanceSearchParam.getExpectedPriceFrom(),
                    advanceSearchParam.getExpectedPriceTo(), advanceSearchParam.getBuiltAreaFrom(),
                    advanceSearchParam.getBuiltAreaTo(), pu.toLowerCase(), advanceSearchParam.getPropertyUse(),
                    dt, new APIHelper.OnRequestComplete<ArrayList<Buildings>>() {
                        @Override
                        public void onSuccess(ArrayList<Buildings> response) {
                            // A null body is handled like an error: show a toast and close.
                            if (response != null) {

                                // Pre-selection depends on how Buildings implements equality in
                                // contains. Each match gets a chip before the adapter is built, so
                                // earlier picks show in the chip row.
                                if(DataCache.selectedBuildings != null) {
                                    for(Buildings building : response) {
                                        if(DataCache.selectedBuildings.contains(building)) {
                                            building.setSelected(true);
                                            selectBuilding(building);
                                        }
                                    }
                                }
                                // A tap toggles the building: if a chip exists under its name it
                                // is removed, otherwise one is added. Clearing the search text
                                // afterwards fires the text watcher with length 0, which resets
                                // the list.
                                buildingAdapter = new BuildingAdapter(mActivity, response, new BuildingAdapter.OnBuildingClick() {
                                    @Override
                                    public void onSelectedBuilding(Buildings building) {

                                        if (viewsMap.get(building.getBuilding_name()) != null) {
                                            removeBuilding(building);
                                        } else {
                                            selectBuilding(building);
                                        }
                                        etSearch.setText("");
                                    }
                                });
                                lvBuilding.setAdapter(buildingAdapter);
                            } else {
                                mApp.showToast(R.string.error_something_went_wrong);
                                finish();
                            }
                            // The dialog is dismissed in both branches, including after finish was
                            // requested for a null response.
                            pDialog.dismiss();
                        }

                        @Override
                        public void onFailure(APIResponse.Error error) {
                            // On failure the dialog is dismissed first, then the error message is
                            // shown and the screen closes.
                            pDialog.dismiss();
                            mApp.showToast(error.getMessage());
                            finish();
                        }
                    });
        }else {
            mApp.showToast(R.string.error_please_select_location);
            finish();
        }
    }

    /**
     * Adds a chip tagged with the building and records it in both the list and the map. The scroll
     * to the right end is posted with a 100 ms delay, so it runs after the chip has been added and
     * the newest chip ends up visible.
     */
    private void selectBuilding(final Buildings buildings) {
        TextView tvSelectedBuilding = (TextView) getLayoutInflater()
                .inflate(R.layout.item_selected_city, vgSelectedBuildingContainer, false);

        tvSelectedBuilding.setTag(buildings);
        tvSelectedBuilding.setText(buildings.getBuilding_name());
        vgSelectedBuildingContainer.addView(tvSelectedBuilding);
        selectedBuildings.add(buildings);
        viewsMap.put(buildings.getBuilding_name(), tvSelectedBuilding);


        horizontalScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100L);
    }

    /**
     * Reverses selectBuilding. The chip is found by name in viewsMap, while the list entry is
     * removed through Buildings equality.
     */
    private void removeBuilding(Buildings buildings) {
        vgSelectedBuildingContainer.removeView(viewsMap.get(buildings.getBuilding_name()));
        selectedBuildings.remove(buildings);
        viewsMap.remove(buildings.getBuilding_name());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_done, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Done stores the selection and closes. Up closes without storing, so picks made on this
     * screen are dropped. Every item, handled or not, returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_done) {
            DataCache.setSelectedBuildings(selectedBuildings);
            finish();
            return true;
        } else if (i == android.R.id.home) {
            finish();
            return true;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing when the screen is destroyed during a request.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }
}
