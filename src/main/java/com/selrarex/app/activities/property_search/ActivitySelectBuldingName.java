/*
 * Lets the user find a building by name through a server search and pick it, or keep the typed
 * name as a new building, then closes. The choice is left in shared static state, the DataCache
 * and PostProperty fields. Typing three or more characters sends getBuildings with the text. A
 * response whose query no longer matches the field is dropped, so only results for the current
 * text fill the list. Picking a result stores its city, a blank default plan and a copy of the
 * building, while the add-new button clears city, locality and plan ids and stores only the typed
 * text.
 */
package com.selrarex.app.activities.property_search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.adapters.property_search.BuldingsAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.fragments.PostProperty;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.models.property_search.Buildings;
import com.selrarex.app.models.property_search.BuldingPlan;
import com.selrarex.app.models.property_search.City;
import com.selrarex.app.utils.DataCache;

import java.util.ArrayList;

public class ActivitySelectBuldingName extends AppCompatActivity {

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.actionbar_title_textview)
    TextView tvToolbarTitle;
    @BindView(R.id.city_listview)
    ListView lvCity;
    @BindView(R.id.direct_search_edittext)
    EditText etSearchText;

    @BindView(R.id.add_new_plan_btn)
    Button addNewPlan;

    private Activity mActivity;
    private App mApp;
    /**
     * Stays null until the first search response arrives; the watcher's before and after callbacks
     * wrap their calls in try/catch, so a null adapter there only prints a stack trace.
     */
    private BuldingsAdapter cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bulding_name);
        ButterKnife.bind(this);
        mApp = (App) getApplication();
        mActivity = this;


        // Free users get the demo screen event in addition to one of the two events below, so a
        // single open can send two screen events.
        if (mApp.getPreferences().getUser().isFreeUser()) {
            AnalyticsHelper.sendScreen(R.string.analytics_demo_select_property_plan);
        }

        if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_select_property_plan));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_select_property_plan);
        }

        setSupportActionBar(toolbar);
        // The action bar's own title is hidden; the TextView inside the toolbar carries the title
        // instead, left empty here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvToolbarTitle.setText("");

        DataCache.setSelectedCity(DataCache.getSelectedCity());
        DataCache.getAdvanceSearchParam().setCityId(DataCache.getAdvanceSearchParam().getCityId());

        etSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                try {
                    cityAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Query the server for buildings once at least three characters are typed
                if (s.length() >= 3) {
                    // Clearing the adapter empties the list while the request runs; text shorter
                    // than three characters sends nothing and leaves the list and spinner as they
                    // are.
                    lvCity.setAdapter(null);
                    progressBar.setVisibility(View.VISIBLE);
                    // Copy of the text actually sent, compared when the response arrives to tell
                    // current results from stale ones.
                    final String query = "" + s;
                    mApp.getAPIHelper().getBuildings(PostProperty.paramPropertyType, "", "", query, new APIHelper.OnRequestComplete<ArrayList<Buildings>>() {
                        @Override
                        public void onSuccess(ArrayList<Buildings> responseData) {
                            // Typing "abcd" sends "abc" and then "abcd"; if the "abc" reply
                            // arrives while the field reads "abcd", it is discarded here and the
                            // list waits for the "abcd" reply.
                            if (!query.equals(etSearchText.getText().toString())) {
                                // A newer request hides the spinner, unless the text became too
                                // short to send one.
                                if (etSearchText.length() < 3) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                return;
                            }
                            // A new adapter is built for each accepted response, replacing the
                            // previous one and its click handler.
                            cityAdapter = new BuldingsAdapter(mActivity, responseData, new BuldingsAdapter.OnCityClick() {
                                @Override
                                public void onCitySelected(Buildings obj) {
                                    if (obj != null) {

                                        // The city and building steps sit in separate try blocks,
                                        // so a failure while building the city still lets the plan
                                        // and building be stored.
                                        try {
                                            City city = new City();
                                            city.setId(obj.getCity_id());
                                            city.setTitle(obj.getCity_name());
                                            DataCache.setSelectedCity(city);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            // A blank plan flagged as default-selected marks that
                                            // no specific plan of this building has been chosen
                                            // yet.
                                            BuldingPlan obj2 = new BuldingPlan();
                                            obj2.setId("");
                                            obj2.setDefultSelected(true);
                                            obj2.setBhk("");
                                            obj2.setBhk_type("");
                                            obj2.setBuilding_type("");
                                            obj2.setCarpet_area("");
                                            DataCache.setSelectedDefultPlan(obj2);

                                            PostProperty.paramBuldingPlanId = "";


                                            // The shared city parameter receives the building's
                                            // zone id, not its city id.
                                            PostProperty.paramCityId = obj.getZone_id();

                                            Buildings temp = new Buildings();
                                            temp.setBuilding_id(obj.getBuilding_id());
                                            // The stored name joins building and complex, so
                                            // "Tower A" in complex "Green Park" becomes "Tower A,
                                            // Green Park".
                                            temp.setBuilding_name(obj.getBuilding_name() + ", " + obj.getComplex_name());
                                            temp.setCity_id(obj.getCity_id());
                                            temp.setCity_name(obj.getCity_name());
                                            temp.setComplex_name(obj.getComplex_name());
                                            temp.setLocality_id(obj.getLocality_id());
                                            temp.setLocality_name(obj.getLocality_name());
                                            temp.setZone_id(obj.getZone_id());
                                            temp.setZone_name(obj.getZone_name());
                                            DataCache.setSelectedTypeBuildings(temp);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Runs even when obj is null, closing the screen without
                                    // storing anything.
                                    finish();
                                }
                            });
                            lvCity.setAdapter(cityAdapter);
                            cityAdapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(APIResponse.Error error) {

                            // Only the spinner is hidden; the list stays empty because its adapter
                            // was set to null when the request was sent.
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    cityAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick(R.id.add_new_plan_btn)
    public void onPlanClick() {


        // Same blank default plan as the list-selection path stores.
        BuldingPlan obj2 = new BuldingPlan();
        obj2.setId("");
        obj2.setDefultSelected(true);
        obj2.setBhk("");
        obj2.setBhk_type("");
        obj2.setBuilding_type("");
        obj2.setCarpet_area("");
        DataCache.setSelectedDefultPlan(obj2);


        PostProperty.paramBuldingPlanId = "";
        // Unlike picking from the list, this path also clears the building id, the localities and
        // the city parameter.
        PostProperty.buldingID = "";


        DataCache.setSelectedLocalities(new ArrayList<>());
        PostProperty.paramCityId = "";
        PostProperty.paramLocalities = "";

        // Changes the existing selectedCity object in place, so DataCache.selectedCity must be
        // non-null here.
        DataCache.selectedCity.setId(null);
        DataCache.selectedCity.setTitle(null);

        Buildings temp = new Buildings();
        temp.setBuilding_id(null);
        // Only the name is set, taken from the field at any length, including empty; every id
        // stays null.
        temp.setBuilding_name(etSearchText.getText().toString());
        temp.setCity_id(null);
        temp.setCity_name(null);
        temp.setComplex_name(null);
        temp.setLocality_id(null);
        temp.setLocality_name(null);
        temp.setZone_id(null);
        temp.setZone_name(null);
        DataCache.setSelectedTypeBuildings(temp);

        finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item is handled, but every item returns true and is reported as
        // consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
